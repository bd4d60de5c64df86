package mcjty.lib.compat.probe;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.nbt.CompoundTag;

/**
 * Standalone element renderer for McJtyLib's Probe → Jade bridge (see
 * {@link ProbeInfoBuilder#element}). Measure and draw use the same data the
 * server recorded, so a block paints icons / progress bars next to its text
 * without any Probe class crossing the wire.
 *
 * <p>Register instances per element id in {@link ProbeElements}.
 */
public interface ProbeElementRenderer {

    /** Width in pixels the element needs, given its recorded data. */
    int getWidth(CompoundTag data);

    /** Height in pixels. */
    int getHeight(CompoundTag data);

    /** Draw at (x, y) using the recorded data. */
    void render(GuiGraphicsExtractor graphics, int x, int y, CompoundTag data);
}
