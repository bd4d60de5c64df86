package mcjty.lib.fabric.fluids;

import static mcjty.lib.fabric.fluids.capability.IFluidHandler.FluidAction.*;
import static net.minecraft.core.component.DataComponents.*;
import static net.minecraft.world.level.material.Fluids.*;
import static org.junit.jupiter.api.Assertions.*;

import io.netty.buffer.Unpooled;
import mcjty.lib.fabric.fluids.capability.IFluidHandlerItem;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class FluidsTest {
    static final RegistryAccess REG = RegistryAccess.BUILTIN;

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
        assertSame(FluidStack.EMPTY, viaStream(new FluidStack(WATER, 0)));
    }

    @Test
    void componentsChangeAndEmptyRefuses() {
        FluidStack s = new FluidStack(WATER, 100);
        assertNull(s.set(DAMAGE, 1));
        s.set(CUSTOM_NAME, Component.literal("a"));
        assertEquals(1, (int) s.set(DAMAGE, 2));
        assertEquals(2, (int) s.update(DAMAGE, 0, d -> d + 1));
        assertEquals(3, (int) s.remove(DAMAGE));
        assertFalse(s.has(DAMAGE));
        assertEquals(Component.literal("a"), s.get(CUSTOM_NAME));
        FluidStack t = new FluidStack(WATER, 1);
        assertNull(t.update(DAMAGE, 4, d -> d + 1));
        assertEquals(5, (int) t.get(DAMAGE));
        assertThrows(UnsupportedOperationException.class, () -> FluidStack.EMPTY.set(DAMAGE, 1));
        assertThrows(UnsupportedOperationException.class, () -> FluidStack.EMPTY.grow(5));
        assertThrows(UnsupportedOperationException.class, () -> FluidStack.EMPTY.remove(DAMAGE));
    }

    @Test
    void bucketsFillAndDrain() {
        IFluidHandlerItem empty = FluidUtil.getFluidHandler(new ItemStack(Items.BUCKET)).orElseThrow();
        assertEquals(0, empty.fill(new FluidStack(WATER, 999), EXECUTE));
        assertEquals(1000, empty.fill(new FluidStack(WATER, 1000), SIMULATE));
        assertSame(Items.BUCKET, empty.getContainer().getItem());
        assertEquals(1000, empty.fill(new FluidStack(WATER, 1000), EXECUTE));
        assertSame(Items.WATER_BUCKET, empty.getContainer().getItem());

        IFluidHandlerItem full = FluidUtil.getFluidHandler(new ItemStack(Items.WATER_BUCKET)).orElseThrow();
        assertEquals(new FluidStack(WATER, 1000), full.getFluidInTank(0));
        assertTrue(full.drain(new FluidStack(LAVA, 1000), EXECUTE).isEmpty());
        assertEquals(new FluidStack(WATER, 1000), full.drain(1000, EXECUTE));
        assertSame(Items.BUCKET, full.getContainer().getItem());

        assertEquals(new FluidStack(LAVA, 1000), FluidUtil.getFluidContained(new ItemStack(Items.LAVA_BUCKET)).orElseThrow());
        assertTrue(FluidUtil.getFluidContained(new ItemStack(Items.BUCKET)).isEmpty());
        assertTrue(FluidUtil.getFluidHandler(new ItemStack(Items.STICK)).isEmpty());
    }
}
