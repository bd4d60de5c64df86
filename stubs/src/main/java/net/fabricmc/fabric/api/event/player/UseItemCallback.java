// Stand-in for Fabric API: only what mcjty.lib calls.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public interface UseItemCallback {
    // The first listener answering other than PASS decides.
    Event<UseItemCallback> EVENT = Event.create(l -> (p, w, h) -> {
        for (UseItemCallback c : l) {
            InteractionResult r = c.interact(p, w, h);
            if (r != InteractionResult.PASS) return r;
        }
        return InteractionResult.PASS;
    });

    InteractionResult interact(Player player, Level level, InteractionHand hand);
}
