// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.client.gui;

import net.minecraft.client.gui.screens.Overlay;

public class Gui {
    private Overlay overlay;

    public Overlay overlay() {
        return overlay;
    }

    public void setOverlay(Overlay overlay) {
        this.overlay = overlay;
    }
}
