// Stand-in for Jade: only what mcjty.lib calls.
package snownee.jade.api;

import net.minecraft.world.level.block.Block;

public interface IWailaCommonRegistration {
    void registerBlockDataProvider(IServerDataProvider<BlockAccessor> provider, Class<? extends Block> blockClass);
}
