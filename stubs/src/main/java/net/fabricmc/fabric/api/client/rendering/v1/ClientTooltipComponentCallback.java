// Stand-in for Fabric API: only what mcjty.lib calls.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.inventory.tooltip.TooltipComponent;

// The first listener that answers non-null wins.
@FunctionalInterface
public interface ClientTooltipComponentCallback {
    Event<ClientTooltipComponentCallback> EVENT = Event.create(l -> data -> {
        for (ClientTooltipComponentCallback h : l) {
            ClientTooltipComponent component = h.getComponent(data);
            if (component != null) {
                return component;
            }
        }
        return null;
    });

    ClientTooltipComponent getComponent(TooltipComponent data);
}
