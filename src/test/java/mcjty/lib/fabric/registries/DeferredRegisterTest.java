/*
 * Exercises DeferredRegister and its holders: declared entries stay unbound until the register is
 * handed to the mod bus, after which each holder resolves to the same object as the built-in
 * registry. Reads before the flush and declarations after it throw, RegistrationContext gives a
 * key only while that entry's factory runs, and HolderProbe binds to an entry already in a
 * registry.
 */
package mcjty.lib.fabric.registries;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.serialization.Codec;
import java.util.List;
import mcjty.lib.fabric.eventbus.Buses;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluid;
import org.junit.jupiter.api.Test;

class DeferredRegisterTest {
    private static Identifier id(String path) { return Identifier.fromNamespaceAndPath("rt", path); }

    @Test
    void registersBlocksItemsComponentsAndPlain() {
        var blocks = DeferredRegister.createBlocks("rt");
        var items = DeferredRegister.createItems("rt");
        var comps = DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "rt");
        DeferredRegister<Fluid> fluids = DeferredRegister.create(Registries.FLUID, "rt");
        DeferredBlock<Block> box = blocks.register("box", () -> new Block(BlockBehaviour.Properties.of()));
        // The item's factory reads box, so blocks must be flushed before items; the loop below
        // keeps that order.
        DeferredItem<BlockItem> boxItem = items.register("box", () -> new BlockItem(box.get(), new Item.Properties()));
        var count = comps.<Integer>registerComponentType("count", b -> b.persistent(Codec.INT));
        DeferredHolder<Fluid, Fluid> goo = fluids.register("goo", () -> new Fluid(() -> Items.BUCKET));
        // Declaring only stores factories; nothing is bound until the register goes to the bus.
        assertFalse(box.isBound() || boxItem.isBound() || count.isBound() || goo.isBound());
        assertFalse(blocks.isFlushed());

        for (DeferredRegister<?> r : List.of(blocks, items, comps, fluids)) r.register(Buses.MOD);

        assertTrue(blocks.isFlushed() && box.isBound());
        assertSame(BuiltInRegistries.BLOCK.getValue(id("box")), box.get());
        // getDelegate returns the very holder the block registry keeps for rt:box.
        assertSame(BuiltInRegistries.BLOCK.get(id("box")).orElseThrow(), box.getDelegate());
        assertSame(BuiltInRegistries.ITEM.getValue(id("box")), boxItem.get());
        // asItem on the block holder reaches the BlockItem registered under the same name.
        assertSame(boxItem.get(), box.asItem());
        var stack = boxItem.toStack(3);
        assertSame(boxItem.get(), stack.getItem());
        assertEquals(3, stack.getCount());
        DataComponentType<Integer> type = count.get();
        assertSame(Codec.INT, type.codec());
        assertSame(type, BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(id("count")));
        assertSame(goo.get(), BuiltInRegistries.FLUID.getValue(id("goo")));
        // One declared block, so the entries hold exactly box.
        assertEquals(List.of(box), blocks.getEntries());
        assertEquals(1, fluids.size());
    }

    @Test
    void readBeforeFlushAndDeclareAfterFlush() {
        var items = DeferredRegister.createItems("rt");
        // Counts factory calls; an array so the lambda can change it.
        int[] runs = {0};
        DeferredItem<Item> late = items.register("late", () -> { runs[0]++; return new Item(new Item.Properties()); });
        // Each of get, toStack and is with a tag must throw before the flush and name the entry in
        // its message.
        for (var read : List.<Runnable>of(late::get, () -> late.toStack(1), () -> late.is(TagKey.create(Registries.ITEM, id("t"))))) {
            var e = assertThrows(IllegalStateException.class, read::run);
            assertTrue(e.getMessage().contains("rt:late was read before it was registered. This is a registration-order bug"), e.getMessage());
        }
        items.register(Buses.MOD);
        // Handing the register to the bus a second time must not run the factory again, so runs
        // stays 1.
        items.register(Buses.MOD);
        assertEquals(1, runs[0]);
        var e = assertThrows(IllegalStateException.class, () -> items.register("later", () -> new Item(new Item.Properties())));
        assertTrue(e.getMessage().contains("AFTER it was flushed"), e.getMessage());
        // The refused declaration is not kept, so there is still one entry.
        assertEquals(1, items.size());
    }

    @Test
    void currentKeyOnlyInsideItsFactoryAndRegistry() {
        var blocks = DeferredRegister.createBlocks("rt");
        var items = DeferredRegister.createItems("rt");
        Object[] seen = new Object[4];
        blocks.register("ctx", () -> {
            seen[0] = RegistrationContext.currentKey(Registries.BLOCK);
            return new Block(BlockBehaviour.Properties.of());
        });
        items.register("ctx", () -> {
            // While only the item factory runs, no block key is current.
            seen[1] = RegistrationContext.currentKey(Registries.BLOCK);
            blocks.flush(); // a nested registration restores the outer key
            seen[2] = RegistrationContext.currentKey(Registries.ITEM);
            return new Item(new Item.Properties());
        });
        // Outside any factory no key is current.
        assertNull(RegistrationContext.currentKey(Registries.ITEM));
        // Flushing items runs the item factory, which flushes blocks from inside it, so the block
        // factory runs nested.
        items.flush();
        assertEquals(ResourceKey.create(Registries.BLOCK, id("ctx")), seen[0]);
        assertNull(seen[1]);
        assertEquals(ResourceKey.create(Registries.ITEM, id("ctx")), seen[2]);
        // Both keys are cleared once the outer flush returns.
        assertNull(RegistrationContext.currentKey(Registries.ITEM));
        assertNull(RegistrationContext.currentKey(Registries.BLOCK));
    }

    @Test
    void holderProbeBindsOverAnExistingEntry() {
        // over binds at once to an entry already in the registry, so no flush is needed.
        var stick = HolderProbe.over(BuiltInRegistries.ITEM, Identifier.withDefaultNamespace("stick"));
        assertTrue(stick.isBound());
        assertSame(Items.STICK, stick.get());
        assertSame(Items.STICK.builtInRegistryHolder(), stick.getDelegate());
        assertTrue(stick.is(Items.STICK.builtInRegistryHolder()));
        assertFalse(stick.is(Items.APPLE.builtInRegistryHolder()));
        assertThrows(IllegalStateException.class, () -> HolderProbe.over(BuiltInRegistries.ITEM, id("missing")));
    }
}
