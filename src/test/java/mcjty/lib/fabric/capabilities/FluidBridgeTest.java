/*
 * Tests the fluid bridge between this library's IFluidHandler, which counts millibuckets, and
 * Fabric's FluidVariant storages, which count droplets at 81 per millibucket. Tank and Drops are
 * small handlers, one on each side. The first test puts them on blocks and crosses over through
 * FluidUtil and FluidStorage.SIDED. The second checks that only whole millibuckets cross in either
 * direction. The third checks that aborting a transaction brings tanks back, through restoreTank
 * when the handler offers it and otherwise through the handler's own fill and drain.
 */
package mcjty.lib.fabric.capabilities;

import static mcjty.lib.fabric.fluids.capability.IFluidHandler.FluidAction.*;
import static net.minecraft.world.level.material.Fluids.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Iterator;
import java.util.List;
import mcjty.lib.fabric.McJtyLibFabric;
import mcjty.lib.fabric.eventbus.Buses;
import mcjty.lib.fabric.fluids.FluidStack;
import mcjty.lib.fabric.fluids.FluidUtil;
import mcjty.lib.fabric.fluids.capability.IFluidHandler;
import mcjty.lib.fabric.fluids.capability.IRestorableFluidHandler;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidStorage;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageView;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.fabricmc.fabric.api.transfer.v1.transaction.base.SnapshotParticipant;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class FluidBridgeTest {
    static final FluidVariant W = FluidVariant.of(WATER);

    // A 1000 mB tank that replaces its stack on every change.
    static class Tank implements IFluidHandler {
        /**
         * Every change assigns a new stack instead of modifying this one, so a stack read earlier
         * keeps its old amount.
         */
        FluidStack f = FluidStack.EMPTY;
        public int getTanks() { return 1; }
        public FluidStack getFluidInTank(int t) { return f; }
        public int getTankCapacity(int t) { return 1000; }
        public boolean isFluidValid(int t, FluidStack s) { return true; }
        public int fill(FluidStack r, FluidAction a) {
            // A different fluid is refused while the tank is not empty. Otherwise it fills up to
            // the room left below 1000; for example, 300 held and 800 offered gives 700.
            if (!f.isEmpty() && !FluidStack.isSameFluidSameComponents(f, r)) return 0;
            int n = Math.min(1000 - f.getAmount(), r.getAmount());
            if (a.execute() && n > 0) f = r.copyWithAmount(f.getAmount() + n);
            return n;
        }
        public FluidStack drain(FluidStack r, FluidAction a) { return FluidStack.isSameFluid(f, r) ? drain(r.getAmount(), a) : FluidStack.EMPTY; }
        public FluidStack drain(int max, FluidAction a) {
            // Takes up to what is held and, when executing, keeps the remainder as a new stack.
            FluidStack out = f.copyWithAmount(Math.min(max, f.getAmount()));
            if (a.execute()) f = f.copyWithAmount(f.getAmount() - out.getAmount());
            return out;
        }
    }

    static class RTank extends Tank implements IRestorableFluidHandler {
        int restores;
        /**
         * The counter lets a test confirm that an abort went through this hook.
         */
        public void restoreTank(int t, FluidStack s) { f = s; restores++; }
    }

    // A Fabric storage of water droplets that moves whatever fits.
    static class Drops extends SnapshotParticipant<Long> implements Storage<FluidVariant>, StorageView<FluidVariant> {
        /**
         * n is the amount held and cap the capacity, both in droplets.
         */
        long n, cap;
        Drops(long n, long cap) { this.n = n; this.cap = cap; }
        /**
         * updateSnapshots runs before the change so Fabric can put n back if the transaction
         * aborts.
         */
        public long insert(FluidVariant r, long max, TransactionContext t) { long m = Math.min(max, cap - n); updateSnapshots(t); n += m; return m; }
        public long extract(FluidVariant r, long max, TransactionContext t) { long m = Math.min(max, n); updateSnapshots(t); n -= m; return m; }
        /**
         * The only view is the storage itself.
         */
        public Iterator<StorageView<FluidVariant>> iterator() { return List.<StorageView<FluidVariant>>of(this).iterator(); }
        public boolean isResourceBlank() { return n == 0; }
        public FluidVariant getResource() { return W; }
        public long getAmount() { return n; }
        public long getCapacity() { return cap; }
        protected Long createSnapshot() { return n; }
        protected void readSnapshot(Long s) { n = s; }
    }

    @Test
    void tanksAndStoragesBridgeBothWays() {
        Level level = new Level(false);
        BlockPos ours = new BlockPos(0, 0, 0), theirs = new BlockPos(1, 0, 0);
        level.setBlock(ours, Blocks.STONE.defaultBlockState(), 3);
        level.setBlock(theirs, Blocks.DIRT.defaultBlockState(), 3);
        Tank tank = new Tank();
        // Holds 40 mB out of a 100 mB capacity, expressed in droplets.
        Drops drops = new Drops(81 * 40, 81 * 100);
        // The listener is added before onInitialize, which posts the registration event.
        Buses.MOD.addListener(RegisterCapabilitiesEvent.class, e -> e.registerBlock(Capabilities.FluidHandler.BLOCK, (l, p, s, be, d) -> tank, Blocks.STONE));
        new McJtyLibFabric().onInitialize();
        FluidStorage.SIDED.registerForBlocks((l, p, s, be, d) -> drops, Blocks.DIRT);

        assertSame(tank, FluidUtil.getFluidHandler(level, ours, Direction.UP).orElseThrow());
        Storage<FluidVariant> seen = FluidStorage.SIDED.find(level, ours, Direction.UP);
        try (Transaction tx = Transaction.openOuter()) {
            // 300 mB worth of droplets reaches the tank as a 300 mB water stack, and the view
            // reports it back in droplets.
            assertEquals(81 * 300, seen.insert(W, 81 * 300, tx));
            tx.commit();
        }
        assertEquals(new FluidStack(WATER, 300), tank.f);
        assertEquals(81 * 300, seen.iterator().next().getAmount());

        IFluidHandler h = FluidUtil.getFluidHandler(level, theirs, Direction.UP).orElseThrow();
        // The 3240 droplets in Drops appear as 40 mB.
        assertEquals(new FluidStack(WATER, 40), h.getFluidInTank(0));
        // There is room for 60 of 100 mB, so the offer of 70 is cut to 60. Simulating leaves the
        // droplets unchanged.
        assertEquals(60, h.fill(new FluidStack(WATER, 70), SIMULATE));
        assertEquals(81 * 40, drops.n);
        // Draining 30 mB removes 2430 droplets, leaving 810.
        assertEquals(new FluidStack(WATER, 30), h.drain(30, EXECUTE));
        assertEquals(81 * 10, drops.n);
        // Nothing is registered at x = 2, so the result is empty.
        assertTrue(FluidUtil.getFluidHandler(level, new BlockPos(2, 0, 0), Direction.UP).isEmpty());
    }

    @Test
    void onlyWholeMillibucketsMove() {
        Tank tank = new Tank();
        Storage<FluidVariant> s = FluidHandlerStorage.of(tank);
        try (Transaction tx = Transaction.openOuter()) {
            // 80 droplets is less than one millibucket, so nothing moves. From 890 droplets only
            // 810, which is 10 mB, are taken.
            assertEquals(0, s.insert(W, 80, tx));
            assertEquals(81 * 10, s.insert(W, 81 * 10 + 80, tx));
            // Extracting 200 droplets yields 2 whole mB, which is 162 droplets.
            assertEquals(162, s.extract(W, 200, tx));
            tx.commit();
        }
        // 10 mB in and 2 mB out leaves 8 mB.
        assertEquals(8, tank.f.getAmount());

        Drops d = new Drops(0, 1000); // 12 mB and 28 droplets
        StorageFluidHandler h = new StorageFluidHandler(d);
        // The 1000 droplets of room fit 12 whole mB (972 droplets), so 12 of the 20 offered are
        // taken.
        assertEquals(12, h.fill(new FluidStack(WATER, 20), EXECUTE));
        assertEquals(972, d.n);
        d.n = 100;
        // 100 droplets hold one whole mB, so draining 5 takes 81 and leaves 19.
        assertEquals(new FluidStack(WATER, 1), h.drain(new FluidStack(WATER, 5), EXECUTE));
        assertEquals(19, d.n);
        // 19 droplets is under one millibucket, so the tank reads as empty and a further drain
        // takes nothing.
        assertTrue(h.getFluidInTank(0).isEmpty());
        assertTrue(h.drain(5, EXECUTE).isEmpty());
        assertEquals(19, d.n);
    }

    @Test
    void abortRestoresChangedTanks() {
        RTank r = new RTank();
        try (Transaction tx = Transaction.openOuter()) {
            // The tank is filled at once inside the transaction. Closing without a commit calls
            // restoreTank once, putting the empty stack back.
            FluidHandlerStorage.of(r).insert(W, 81 * 100, tx);
            assertEquals(100, r.f.getAmount());
        }
        assertTrue(r.f.isEmpty());
        assertEquals(1, r.restores);

        Tank plain = new Tank();
        plain.fill(new FluidStack(WATER, 300), EXECUTE);
        try (Transaction tx = Transaction.openOuter()) {
            // Tank has no restore hook, yet the abort still returns it to a 300 mB water stack.
            FluidHandlerStorage.of(plain).extract(W, 81 * 100, tx);
            assertEquals(200, plain.f.getAmount());
        }
        assertEquals(new FluidStack(WATER, 300), plain.f);

        // two plain tanks: an abort empties both before it refills them
        Tank a = new Tank(), b = new Tank();
        a.fill(new FluidStack(WATER, 300), EXECUTE);
        b.fill(new FluidStack(LAVA, 200), EXECUTE);
        // Every fill and drain tries tank a first and falls back to tank b, so a restore on this
        // handler cannot target a single tank.
        IFluidHandler two = new IFluidHandler() {
            public int getTanks() { return 2; }
            public FluidStack getFluidInTank(int t) { return (t == 0 ? a : b).f; }
            public int getTankCapacity(int t) { return 1000; }
            public boolean isFluidValid(int t, FluidStack s) { return true; }
            public int fill(FluidStack r, FluidAction x) { int n = a.fill(r, x); return n > 0 ? n : b.fill(r, x); }
            public FluidStack drain(FluidStack r, FluidAction x) { FluidStack d = a.drain(r, x); return d.isEmpty() ? b.drain(r, x) : d; }
            public FluidStack drain(int max, FluidAction x) { FluidStack d = a.drain(max, x); return d.isEmpty() ? b.drain(max, x) : d; }
        };
        try (Transaction tx = Transaction.openOuter()) {
            // Draining 50 mB of lava empties none of b, and after the abort both tanks match their
            // starting stacks again.
            FluidHandlerStorage.of(two).extract(FluidVariant.of(LAVA), 81 * 50, tx);
            assertEquals(150, b.f.getAmount());
        }
        assertEquals(new FluidStack(WATER, 300), a.f);
        assertEquals(new FluidStack(LAVA, 200), b.f);
    }
}
