// Stand-in for Jade: only what mcjty.lib calls.
package snownee.jade.api;

import net.minecraft.resources.Identifier;

import snownee.jade.api.config.IPluginConfig;

public interface IBlockComponentProvider {
    Identifier getUid();

    void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config);
}
