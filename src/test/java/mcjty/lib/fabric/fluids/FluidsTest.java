/*
 * Checks `FluidStack` serialization, data components and empty handling, and the item fluid
 * handlers reached through `FluidUtil`. Stacks must round-trip through NBT and the stream codec
 * with their components intact. The empty stack must save as an empty tag, decode as the shared
 * `EMPTY` and refuse changes. Buckets fill and drain only in whole buckets into a copy of the
 * stack, and an item backed by Fabric transfer storage is read and drained in droplets.
 */
package mcjty.lib.fabric.fluids;

import static mcjty.lib.fabric.fluids.capability.IFluidHandler.FluidAction.*;
import static net.minecraft.core.component.DataComponents.*;
import static net.minecraft.world.level.material.Fluids.*;
import static org.junit.jupiter.api.Assertions.*;

import io.netty.buffer.Unpooled;
import java.util.Iterator;
import java.util.List;
import mcjty.lib.fabric.fluids.capability.IFluidHandlerItem;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidStorage;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageView;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class FluidsTest {
    static final RegistryAccess REG = RegistryAccess.BUILTIN;

    /**
     * Encodes into a fresh buffer and decodes from the same buffer, so the result depends only on
     * the codec.
     */
    static FluidStack viaStream(FluidStack s) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), REG);
        FluidStack.STREAM_CODEC.encode(buf, s);
        return FluidStack.STREAM_CODEC.decode(buf);
    }

    @Test
    void stackRoundTripsThroughNbtAndStream() {
        FluidStack s = new FluidStack(LAVA, 250);
        s.set(DAMAGE, 7);
        s.set(CUSTOM_NAME, Component.literal("hot"));
        FluidStack nbt = FluidStack.parse(REG, s.save(REG)).orElseThrow();
        FluidStack net = viaStream(s);
        for (FluidStack r : new FluidStack[]{nbt, net}) {
            assertEquals(s, r);
            assertEquals(7, (int) r.get(DAMAGE));
            assertEquals(Component.literal("hot"), r.get(CUSTOM_NAME));
        }
        assertEquals(new CompoundTag(), FluidStack.EMPTY.saveOptional(REG));
        assertSame(FluidStack.EMPTY, FluidStack.parseOptional(REG, new CompoundTag()));
        assertSame(FluidStack.EMPTY, viaStream(FluidStack.EMPTY));
        // A zero-amount stack decodes as the shared empty instance, just like `EMPTY` itself.
        assertSame(FluidStack.EMPTY, viaStream(new FluidStack(WATER, 0)));
    }

    @Test
    void componentsChangeAndEmptyRefuses() {
        FluidStack s = new FluidStack(WATER, 100);
        // `set` returns the previous value, so the first set on a missing component yields null.
        assertNull(s.set(DAMAGE, 1));
        s.set(CUSTOM_NAME, Component.literal("a"));
        assertEquals(1, (int) s.set(DAMAGE, 2));
        // `update` applies the function to the current 2, stores 3 and returns the old 2; `remove`
        // then returns that 3.
        assertEquals(2, (int) s.update(DAMAGE, 0, d -> d + 1));
        assertEquals(3, (int) s.remove(DAMAGE));
        assertFalse(s.has(DAMAGE));
        assertEquals(Component.literal("a"), s.get(CUSTOM_NAME));
        FluidStack t = new FluidStack(WATER, 1);
        // On a missing component `update` starts from the given default 4, stores 5 and returns
        // null as the previous value.
        assertNull(t.update(DAMAGE, 4, d -> d + 1));
        assertEquals(5, (int) t.get(DAMAGE));
        // The shared empty stack refuses every change, so it cannot be altered through one of its
        // references.
        assertThrows(UnsupportedOperationException.class, () -> FluidStack.EMPTY.set(DAMAGE, 1));
        assertThrows(UnsupportedOperationException.class, () -> FluidStack.EMPTY.grow(5));
        assertThrows(UnsupportedOperationException.class, () -> FluidStack.EMPTY.remove(DAMAGE));
    }

    @Test
    void bucketsFillAndDrain() {
        ItemStack bucket = new ItemStack(Items.BUCKET), buckets = new ItemStack(Items.BUCKET, 16);
        IFluidHandlerItem empty = FluidUtil.getFluidHandler(bucket).orElseThrow();
        // Less than a full bucket fills nothing.
        assertEquals(0, empty.fill(new FluidStack(WATER, 999), EXECUTE));
        // A simulated fill reports 1000 but leaves the container an empty bucket.
        assertEquals(1000, empty.fill(new FluidStack(WATER, 1000), SIMULATE));
        assertSame(Items.BUCKET, empty.getContainer().getItem());
        assertEquals(1000, empty.fill(new FluidStack(WATER, 1000), EXECUTE));
        assertSame(Items.WATER_BUCKET, empty.getContainer().getItem());
        // the caller's stack is never changed in place; a full bucket has nowhere to go beside 15 empty ones
        assertEquals(1, bucket.getCount());
        // The full bucket cannot be placed beside the 15 empty ones, so the fill reports 0 and the
        // stack of 16 stays as it was.
        assertEquals(0, new ItemFluidHandler(buckets).fill(new FluidStack(WATER, 1000), EXECUTE));
        assertEquals(16, buckets.getCount());

        IFluidHandlerItem full = FluidUtil.getFluidHandler(new ItemStack(Items.WATER_BUCKET)).orElseThrow();
        assertEquals(new FluidStack(WATER, 1000), full.getFluidInTank(0));
        // Draining a different fluid takes nothing and leaves the water bucket full.
        assertTrue(full.drain(new FluidStack(LAVA, 1000), EXECUTE).isEmpty());
        assertEquals(new FluidStack(WATER, 1000), full.drain(1000, EXECUTE));
        assertSame(Items.BUCKET, full.getContainer().getItem());

        assertEquals(new FluidStack(LAVA, 1000), FluidUtil.getFluidContained(new ItemStack(Items.LAVA_BUCKET)).orElseThrow());
        assertTrue(FluidUtil.getFluidContained(new ItemStack(Items.BUCKET)).isEmpty());
        // An item with no fluid storage has no handler at all.
        assertTrue(FluidUtil.getFluidHandler(new ItemStack(Items.STICK)).isEmpty());
    }

    @Test
    void itemFluidKeepsItsComponents() {
        FluidStack named = new FluidStack(WATER, 500);
        named.set(CUSTOM_NAME, Component.literal("n"));
        // Fabric transfer counts 81 droplets per millibucket, so 500 mB is 40500 droplets.
        long[] droplets = {81 * 500};
        // an item holding 500 mB of named water
        class Held implements Storage<FluidVariant>, StorageView<FluidVariant> {
            public long insert(FluidVariant r, long max, TransactionContext t) { return 0; }
            /**
             * Only the held variant, named water included, can be extracted, up to what is left.
             */
            public long extract(FluidVariant r, long max, TransactionContext t) { long m = r.equals(getResource()) ? Math.min(max, droplets[0]) : 0; droplets[0] -= m; return m; }
            public Iterator<StorageView<FluidVariant>> iterator() { return List.<StorageView<FluidVariant>>of(this).iterator(); }
            public boolean isResourceBlank() { return false; }
            public FluidVariant getResource() { return named.toVariant(); }
            public long getAmount() { return droplets[0]; }
            public long getCapacity() { return 81 * 500; }
        }
        FluidStorage.ITEM.registerForItems((s, c) -> new Held(), Items.APPLE);
        // The contained stack keeps its custom name, so components survive the conversion from the
        // storage variant.
        assertEquals(named, FluidUtil.getFluidContained(new ItemStack(Items.APPLE)).orElseThrow());
        assertEquals(named.copyWithAmount(200), FluidUtil.getFluidHandler(new ItemStack(Items.APPLE)).orElseThrow().drain(200, EXECUTE));
        // Draining 200 mB takes 16200 droplets and leaves 81 × 300 = 24300.
        assertEquals(81 * 300, droplets[0]);
    }
}
