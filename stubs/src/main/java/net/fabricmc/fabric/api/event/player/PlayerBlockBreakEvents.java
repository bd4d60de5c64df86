// Stand-in for Fabric API: only what mcjty.lib calls.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class PlayerBlockBreakEvents {
    // Any listener answering false stops the break.
    public static final Event<Before> BEFORE = Event.create(l -> (w, p, pos, s, be) -> {
        for (Before c : l) {
            if (!c.beforeBlockBreak(w, p, pos, s, be)) return false;
        }
        return true;
    });

    public interface Before {
        boolean beforeBlockBreak(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity);
    }
}
