/*
 * Tests the Jade tooltip bridge for BaseBlock drivers. block() places a block at (x, 0, 0) in one
 * shared level, and each test uses a different x. look() reads the lines Jade builds there and
 * turns each element into "item WxH" or "el WxH", so the expected styled text components can be
 * compared directly. The first test checks each builder call's color, line layout and probe mode.
 * The second checks a driver that throws and an accessor whose block differs from the level's.
 */
package mcjty.lib.compat.jade;

import static net.minecraft.ChatFormatting.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.function.BiConsumer;
import mcjty.lib.blocks.BaseBlock;
import mcjty.lib.compat.CompatIntegration;
import mcjty.lib.compat.probe.*;
import mcjty.lib.compat.theoneprobe.TOPDriver;
import net.fabricmc.loader.impl.StandInHost;
import net.minecraft.*;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.*;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.*;
import net.minecraft.resources.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.*;
import org.junit.jupiter.api.*;
import snownee.jade.api.BlockAccessor;
import snownee.jade.api.ui.*;
import snownee.jade.impl.JadeStandIn;

class DriverComponentProviderTest {
    static Level level = new Level(false);
    static Identifier BAR = Identifier.parse("t:bar");

    static BlockState block(String id, int x, BiConsumer<ProbeMode, ProbeInfoBuilder> f) {
        BlockState s = new BaseBlock(BlockBehaviour.Properties.of().setId(ResourceKey.create(Registries.BLOCK, Identifier.parse(id))), new TOPDriver() {
            // The driver only forwards the probe mode and builder to f, so each test writes its
            // tooltip as a lambda.
            public void addProbeInfo(ProbeMode m, ProbeInfoBuilder b, Player p, Level w, BlockState s, BlockPos pos) { f.accept(m, b); }
        }).defaultBlockState();
        level.setBlock(new BlockPos(x, 0, 0), s, 3);
        return s;
    }

    static MutableComponent lit(String s, ChatFormatting f) { return Component.literal(s).withStyle(f); }

    /**
     * d is the details flag, and it selects EXTENDED or NORMAL mode for the driver. Item elements
     * show their item, any other element shows "el", and both show width x height.
     */
    static List<List<Object>> look(int x, boolean d) {
        return JadeStandIn.lookAt(level, null, new BlockPos(x, 0, 0), Direction.UP, d).lines().stream().map(l -> l.stream()
                .map(o -> o instanceof Element e ? (e instanceof JadeUI.ItemElement i ? i.getStack().getItem() : "el") + " " + e.getWidth() + "x" + e.getHeight() : o).toList()).toList();
    }

    @BeforeAll
    static void start() {
        StandInHost.run("--client");
        // BAR's width is the tag's "w" int, or 0 when absent, and its height is always 3.
        ProbeElements.register(BAR, new ProbeElementRenderer() {
            public int getWidth(CompoundTag d) { return d.getIntOr("w", 0); }
            public int getHeight(CompoundTag d) { return 3; }
            public void render(GuiGraphicsExtractor g, int x, int y, CompoundTag d) {}
        });
    }

    @Test
    void pluginRegistersAndTooltipShowsEachKind() {
        // The Jade plugin was registered exactly once.
        assertEquals(1, CompatIntegration.registrations().get("jade/mcjtylib"));
        CompoundTag d = new CompoundTag();
        d.putInt("w", 7);
        block("t:all", 0, (mode, b) -> {
            b.label("mode ", mode); b.info("i"); b.error("e"); b.warning("w"); b.highlighted("h"); b.ok("o");
            // The expected output shows no trace of the unregistered t:none element. The append
            // calls and the final BAR element join the line that the first BAR element began.
            b.item(new ItemStack(Items.DIAMOND)); b.element(BAR, d, false); b.element(Identifier.parse("t:none"), d, true);
            b.appendLabel("l ", 1); b.appendInfo("ai"); b.appendError("ae"); b.appendOk("ao"); b.element(BAR, d, true);
        });
        // BAR shows as 7x3 because "w" is 7 and its height is always 3. The diamond item element
        // measures 16x13.
        assertEquals(List.of(List.of(lit("mode ", GRAY).append(lit("EXTENDED", WHITE))), List.of(lit("i", WHITE)), List.of(lit("e", RED)),
                List.of(lit("w", YELLOW)), List.of(lit("h", GOLD)), List.of(lit("o", GREEN)), List.of("minecraft:diamond 16x13"),
                List.of("el 7x3", lit("l ", GRAY).append(lit("1", WHITE)), lit("ai", WHITE), lit("ae", RED), lit("ao", GREEN), "el 7x3")), look(0, true));
        // Without details the driver receives NORMAL.
        assertEquals(lit("mode ", GRAY).append(lit("NORMAL", WHITE)), look(0, false).get(0).get(0));
    }

    @Test
    void throwingDriverAndOtherBlock() {
        BlockState bad = block("t:bad", 1, (m, b) -> { throw new RuntimeException(); });
        // An exception from the driver becomes one red error line instead of a broken tooltip.
        assertEquals(List.of(List.of(lit("Error building overlay info", RED))), look(1, false));
        // the level holds another block (air) there
        CompoundTag tag = new CompoundTag();
        DriverComponentProvider.INSTANCE.appendServerData(tag, new BlockAccessor(level, null, new BlockPos(2, 0, 0), Direction.UP, true, tag) {
            public BlockState getBlockState() { return bad; }
        });
        // When the accessor's state differs from the level's block, no server data is written.
        assertTrue(tag.isEmpty());
    }
}
