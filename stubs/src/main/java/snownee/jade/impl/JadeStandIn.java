// Stand-in for Jade: only what mcjty.lib calls.
package snownee.jade.impl;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.config.IPluginConfig;
import snownee.jade.api.ui.Element;

// Jade's part: loads the plugins, and for a looked-at block gathers server data and builds the tooltip from it.
public final class JadeStandIn {
    private static final Logger LOGGER = LogManager.getLogger("jade");
    private static final List<Registration> REGISTRATIONS = new ArrayList<>();
    private static final IPluginConfig CONFIG = new IPluginConfig() {
    };

    private record Registration(Object provider, Class<? extends Block> blockClass, boolean client) {
    }

    public static synchronized void load(List<IWailaPlugin> plugins, boolean client) {
        REGISTRATIONS.clear();
        IWailaCommonRegistration common = (p, c) -> REGISTRATIONS.add(new Registration(p, c, false));
        IWailaClientRegistration clientReg = (p, c) -> REGISTRATIONS.add(new Registration(p, c, true));
        for (IWailaPlugin plugin : plugins) {
            plugin.register(common);
            if (client) plugin.registerClient(clientReg);
        }
        LOGGER.info("Loaded {} Jade plugin(s), {} provider(s)", plugins.size(), REGISTRATIONS.size());
    }

    @SuppressWarnings("unchecked")
    public static synchronized ITooltip lookAt(Level level, Player player, BlockPos pos, Direction side, boolean showDetails) {
        BlockAccessor server = new BlockAccessor(level, player, pos, side, showDetails, new CompoundTag());
        Block block = server.getBlock();
        // Providers run in registration order here, whereas Jade sorts them by their priority.
        for (Registration r : REGISTRATIONS) {
            if (!r.client() && r.blockClass().isInstance(block)) {
                ((IServerDataProvider<BlockAccessor>) r.provider()).appendServerData(server.getServerData(), server);
            }
        }
        BlockAccessor client = new BlockAccessor(level, player, pos, side, showDetails, server.getServerData().copy());
        Tooltip tooltip = new Tooltip();
        for (Registration r : REGISTRATIONS) {
            if (r.client() && r.blockClass().isInstance(block)) {
                ((IBlockComponentProvider) r.provider()).appendTooltip(tooltip, client, CONFIG);
            }
        }
        return tooltip;
    }

    public static final class Tooltip implements ITooltip {
        private final List<List<Object>> lines = new ArrayList<>();

        private void put(Object o, boolean append) {
            if (!append || lines.isEmpty()) lines.add(new ArrayList<>());
            lines.get(lines.size() - 1).add(o);
        }

        @Override
        public void add(Component text) {
            put(text, false);
        }

        @Override
        public void add(Element element) {
            put(element, false);
        }

        @Override
        public void append(Component text) {
            put(text, true);
        }

        @Override
        public void append(Element element) {
            put(element, true);
        }

        @Override
        public List<List<Object>> lines() {
            return lines;
        }
    }
}
