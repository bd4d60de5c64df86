// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.world.level.block.state;

import net.minecraft.core.Holder;
import net.minecraft.core.TypedInstance;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class BlockState implements TypedInstance<Block> {
    private final Block owner;

    public BlockState(Block owner) {
        this.owner = owner;
    }

    public Block getBlock() {
        return owner;
    }

    @Override
    public Holder<Block> typeHolder() {
        return owner.builtInRegistryHolder();
    }

    public boolean is(Block block) {
        return owner == block;
    }

    public boolean isAir() {
        // Only Blocks.AIR counts as air here; Minecraft also treats cave air and void air as air.
        return owner == Blocks.AIR;
    }

    public boolean isSignalSource() {
        return owner.isSignalSource(this);
    }

    @Override
    public String toString() {
        return owner.toString();
    }
}
