/*
 * Lets blocks whose class implements TOPInfoProvider show their probe info in Jade by running
 * their probe driver on the server and replaying the result on the client. appendServerData runs
 * the driver against a RecordingBuilder, which turns each builder call into a flat compound with
 * keys k (kind), a, b, and optionally same and d. It stores the list under KEY in Jade's server
 * data. Client reads that list back and maps each kind to a styled Component, an item icon or a
 * ProbeElement. The two static sets make each failing block id and each unrenderable element id
 * log only once.
 */
package mcjty.lib.compat.jade;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import mcjty.lib.compat.probe.ProbeElementRenderer;
import mcjty.lib.compat.probe.ProbeElements;
import mcjty.lib.compat.probe.ProbeInfoBuilder;
import mcjty.lib.compat.probe.ProbeMode;
import mcjty.lib.compat.theoneprobe.TOPDriver;
import mcjty.lib.compat.theoneprobe.TOPInfoProvider;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.config.IPluginConfig;
import snownee.jade.api.ui.Element;
import snownee.jade.api.ui.JadeUI;

/**
 * Server -> client bridge: asks the block's Probe Driver for its info
 * lines (against a recording builder) and ships the lines through the
 * Jade server-data channel. The client renders every line via Jade's own
 * components.
 */
public class DriverComponentProvider implements IServerDataProvider<BlockAccessor> {

    private static final Logger LOGGER = LogManager.getLogger();
    /**
     * Written by appendServerData and read by Client.appendTooltip; both sides must use the same
     * key or the client sees an empty list.
     */
    private static final String KEY = "mcjtylib_driver_lines";
    /**
     * Keyed by block registry id, so a driver that throws on every look logs a single error rather
     * than one per tooltip refresh.
     */
    private static final Set<Identifier> LOGGED_FAILURES = ConcurrentHashMap.newKeySet();
    /**
     * Keyed by the raw element string, including strings that fail to parse as an Identifier.
     */
    private static final Set<String> LOGGED_MISSING_ELEMENTS = ConcurrentHashMap.newKeySet();

    public static final DriverComponentProvider INSTANCE = new DriverComponentProvider();

    /**
     * Returned by both this provider and Client, which is how Jade pairs the server data with the
     * client component.
     */
    private static final Identifier UID = Identifier.fromNamespaceAndPath("mcjtylib", "driver");

    private DriverComponentProvider() {}

    @Override
    public Identifier getUid() {
        return UID;
    }

    /**
     * Returns early without writing KEY for blocks without a driver, a missing level or a
     * mismatched block; the client then finds an empty list and adds nothing.
     */
    @Override
    public void appendServerData(CompoundTag tag, BlockAccessor accessor) {
        Block block = accessor.getBlock();
        if (!(block instanceof TOPInfoProvider topBlock)) {
            return;
        }
        TOPDriver driver = topBlock.getProbeDriver();
        if (driver == null) {
            return;
        }
        Level level = accessor.getLevel();
        if (level == null) {
            return;
        }
        // Only describe the live state when it is this block at the hit position.
        if (level.getBlockState(accessor.getPosition()).getBlock() != block) {
            return;
        }
        // Jade's detail toggle selects the probe mode, so drivers can add extra lines only in
        // EXTENDED.
        ProbeMode mode = accessor.showDetails() ? ProbeMode.EXTENDED : ProbeMode.NORMAL;
        ListTag lines = new ListTag();
        // Lines recorded before an exception are kept, and the error line is added after them. For
        // example, a driver that adds two lines and then throws yields three lines, the last a red
        // "Error building overlay info".
        try {
            driver.addProbeInfo(mode, new RecordingBuilder(lines), accessor.getPlayer(),
                    level, accessor.getBlockState(), accessor.getPosition(), accessor.getSide());
        } catch (RuntimeException e) {
            Identifier id = BuiltInRegistries.BLOCK.getKey(block);
            // Set.add is true only for the first failure of this block id, which gates the log
            // call.
            if (LOGGED_FAILURES.add(id)) {
                LOGGER.error("[jade] probe driver for {} threw; its overlay shows an error line", id, e);
            }
            lines.add(line("error", "Error building overlay info", ""));
        }
        // Written even when the driver added nothing, leaving an empty list.
        tag.put(KEY, lines);
    }

    /**
     * Recording {@link ProbeInfoBuilder}: each call becomes one flat NBT
     * line. Probe elements are stored as (element id, element part-data); the
     * client resolves the renderer from {@link ProbeElements}, so no probe
     * class ever crosses the wire.
     */
    private record RecordingBuilder(ListTag lines) implements ProbeInfoBuilder {
        /**
         * String.valueOf turns a null value into the text "null" rather than failing.
         */
        @Override public void label(String label, Object value) { lines.add(DriverComponentProvider.line("label", label, String.valueOf(value))); }
        @Override public void info(String text) { lines.add(DriverComponentProvider.line("info", text, "")); }
        @Override public void error(String text) { lines.add(DriverComponentProvider.line("error", text, "")); }
        @Override public void warning(String text) { lines.add(DriverComponentProvider.line("warning", text, "")); }
        @Override public void highlighted(String text) { lines.add(DriverComponentProvider.line("highlighted", text, "")); }
        @Override public void ok(String text) { lines.add(DriverComponentProvider.line("ok", text, "")); }
        /**
         * Only the item's registry id is recorded; count and other stack data are lost, and the
         * client rebuilds a stack of one.
         */
        @Override public void item(ItemStack stack) { lines.add(DriverComponentProvider.line("item", BuiltInRegistries.ITEM.getKey(stack.getItem()).toString(), "")); }
        @Override public void appendLabel(String label, Object value) { lines.add(DriverComponentProvider.appended("label", label, String.valueOf(value))); }
        @Override public void appendInfo(String text) { lines.add(DriverComponentProvider.appended("info", text, "")); }
        @Override public void appendError(String text) { lines.add(DriverComponentProvider.appended("error", text, "")); }
        @Override public void appendOk(String text) { lines.add(DriverComponentProvider.appended("ok", text, "")); }
        /**
         * The same flag is always written here, unlike plain lines where it is present only for
         * appended ones.
         */
        @Override public void element(Identifier elementId, CompoundTag elementData, boolean append) {
            CompoundTag tag = DriverComponentProvider.line("element", elementId.toString(), "");
            // Copied so later changes by the driver to its tag do not alter the recorded line.
            tag.put("d", elementData.copy());
            tag.putBoolean("same", append);
            lines.add(tag);
        }
    }

    /**
     * Record format shared by every kind: k selects the rendering, a is the main text or id, b is
     * the label value or empty.
     */
    private static CompoundTag line(String kind, String a, String b) {
        CompoundTag tag = new CompoundTag();
        tag.putString("k", kind);
        tag.putString("a", a);
        tag.putString("b", b);
        return tag;
    }

    /** Like {@link #line} but rendered appended to the previous line. */
    private static CompoundTag appended(String kind, String a, String b) {
        // Marks the line so the client calls tooltip.append instead of tooltip.add.
        CompoundTag tag = line(kind, a, b);
        tag.putBoolean("same", true);
        return tag;
    }

    /**
     * Client-side registration: replays the recorded lines as Jade
     * components.
     */
    public static final class Client implements IBlockComponentProvider {

        public static final Client INSTANCE = new Client();

        private Client() {}

        @Override
        public Identifier getUid() {
            return UID;
        }

        @Override
        public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
            CompoundTag tag = accessor.getServerData();
            ListTag lines = tag.getListOrEmpty(KEY);
            if (lines.isEmpty()) {
                return;
            }
            for (int i = 0; i < lines.size(); i++) {
                // Missing fields read as empty strings or false, so a malformed entry becomes an
                // empty white line rather than an exception.
                CompoundTag line = lines.getCompoundOrEmpty(i);
                String k = line.getStringOr("k", "");
                String a = line.getStringOr("a", "");
                String b = line.getStringOr("b", "");
                boolean same = line.getBooleanOr("same", false);
                // For item, element and unknown kinds the switch gives null, which sends them to
                // the branches below; only unknown kinds reach the final else.
                Component c = switch (k) {
                    // Label and value are joined with no separator, so any ": " must already be in
                    // the label text.
                    case "label" -> Component.literal(a).withStyle(ChatFormatting.GRAY).append(Component.literal(b).withStyle(ChatFormatting.WHITE));
                    case "info" -> Component.literal(a).withStyle(ChatFormatting.WHITE);
                    case "error" -> Component.literal(a).withStyle(ChatFormatting.RED);
                    case "warning" -> Component.literal(a).withStyle(ChatFormatting.YELLOW);
                    case "highlighted" -> Component.literal(a).withStyle(ChatFormatting.GOLD);
                    case "ok" -> Component.literal(a).withStyle(ChatFormatting.GREEN);
                    case "item" -> null; // handled below with a Jade item element
                    case "element" -> null; // handled below via the renderer registry
                    default -> null;
                };
                if ("item".equals(k)) {
                    Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(a));
                    // The icon is sized 16 by 13 and is always added as a new line, even though
                    // the recorded line has no same flag.
                    tooltip.add(JadeUI.item(new ItemStack(item)).size(16, 13));
                } else if ("element".equals(k)) {
                    // tryParse gives null for a malformed id, which takes the same logged skip
                    // path as an id with no registered renderer.
                    Identifier elementId = Identifier.tryParse(a);
                    ProbeElementRenderer renderer = elementId == null ? null : ProbeElements.get(elementId);
                    if (renderer == null) {
                        if (LOGGED_MISSING_ELEMENTS.add(a)) {
                            LOGGER.warn("[jade] no ProbeElementRenderer registered for probe element '{}'; it is not drawn", a);
                        }
                    } else {
                        // A missing d tag gives an empty compound, so the renderer must cope with
                        // absent keys.
                        ProbeElement element = new ProbeElement(renderer, line.getCompoundOrEmpty("d"));
                        if (same) {
                            tooltip.append(element);
                        } else {
                            tooltip.add(element);
                        }
                    }
                } else if (c != null) {
                    if (same) {
                        tooltip.append(c);
                    } else {
                        tooltip.add(c);
                    }
                } else {
                    // Unknown kinds fall back to a plain white line.
                    tooltip.add(Component.literal(a).withStyle(ChatFormatting.WHITE));
                }
            }
        }
    }

    /**
     * Adapts a Probe {@link ProbeElementRenderer} to Jade's {@link Element}:
     * the renderer draws itself at the element's position, so one element can
     * stand in both the same-line and next-line paths.
     */
    private static final class ProbeElement extends Element {

        /**
         * Width and height are taken once from the recorded data in the constructor, so the
         * renderer must return sizes consistent with what render draws.
         */
        private final ProbeElementRenderer renderer;
        private final CompoundTag data;

        private ProbeElement(ProbeElementRenderer renderer, CompoundTag data) {
            this.renderer = renderer;
            this.data = data;
            this.width = renderer.getWidth(data);
            this.height = renderer.getHeight(data);
        }

        @Override
        public Component getNarration() {
            // Narration is empty, so screen narration skips these elements.
            return Component.empty();
        }

        @Override
        public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            // Drawing uses the position Jade assigned to the element, so the same code works
            // whether it was added or appended.
            renderer.render(graphics, getX(), getY(), data);
        }
    }
}
