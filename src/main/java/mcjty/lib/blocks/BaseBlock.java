package mcjty.lib.blocks;

import javax.annotation.Nullable;

import mcjty.lib.compat.theoneprobe.TOPDriver;
import mcjty.lib.compat.theoneprobe.TOPInfoProvider;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * McJtyLib's block base: a block that hands its probe driver to The One Probe and Jade.
 */
public class BaseBlock extends Block implements TOPInfoProvider {

    @Nullable
    private final TOPDriver probeDriver;

    public BaseBlock(BlockBehaviour.Properties properties, @Nullable TOPDriver probeDriver) {
        super(properties);
        this.probeDriver = probeDriver;
    }

    @Override
    @Nullable
    public TOPDriver getProbeDriver() { return probeDriver; }
}
