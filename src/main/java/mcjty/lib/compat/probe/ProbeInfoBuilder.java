package mcjty.lib.compat.probe;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * The canvas handed to a probe driver. A block-info tooltip is described,
 * not drawn, so the same driver code works against any consumer: the Jade
 * bridge records it into NBT for client-side replay.
 *
 * <p>Vocabulary mirrors The One Probe's {@code IProbeInfo}.
 */
public interface ProbeInfoBuilder {

    /** A "name: value" line (label grey, value white). */
    void label(String label, Object value);

    /** A plain white line. */
    void info(String text);

    /** A red line. */
    void error(String text);

    /** A yellow line. */
    void warning(String text);

    /** A gold line. */
    void highlighted(String text);

    /**
     * A probe element by id, drawn by the renderer registered for that id in
     * {@link ProbeElements}; {@code sameLine} places it on the previous line.
     */
    void element(Identifier id, CompoundTag data, boolean sameLine);

    /** A green line. */
    void ok(String text);

    /** An item-stack element; the Jade bridge renders a 16x13 icon. */
    void item(ItemStack stack);

    // Append variants: styled like their line twins, but rendered on the
    // same line as the previous line.

    /** A "name: value" append riding the previous line (label grey, value white). */
    void appendLabel(String label, Object value);

    /** A white append riding the previous line. */
    void appendInfo(String text);

    /** A red append riding the previous line. */
    void appendError(String text);

    /** A green append riding the previous line. */
    void appendOk(String text);
}
