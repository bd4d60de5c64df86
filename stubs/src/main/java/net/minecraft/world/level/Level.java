// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

// Holds block states and block entities by position; unset positions read as air.
public class Level implements LevelReader, AttachmentTarget {
    public final boolean isClientSide;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();

    public Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }

    @Override
    public Map<AttachmentType<?>, Object> fabricAttachments() {
        return attachments;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.BUILTIN;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return states.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        // Always empty here; Minecraft derives the fluid from the block state.
        return Fluids.EMPTY.defaultFluidState();
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity be) {
        be.setLevel(this);
        blockEntities.put(be.getBlockPos(), be);
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags, 512);
    }

    /**
     * Ignores flags and recursionLeft, so there are no neighbour updates and no block entity
     * creation, both of which Minecraft's setBlock performs.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        BlockState old = getBlockState(pos);
        if (old == state) {
            return false;
        }
        pos = pos.immutable();
        if (state.isAir()) {
            states.remove(pos);
        } else {
            states.put(pos, state);
        }
        if (old.getBlock() != state.getBlock()) {
            blockEntities.remove(pos);
        }
        return true;
    }

    /**
     * dropBlock is ignored, so nothing drops.
     */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity entity, int recursionLeft) {
        return !getBlockState(pos).isAir() && setBlock(pos, Blocks.AIR.defaultBlockState(), 3, recursionLeft);
    }
}
