/*
 * Exposes a tank-based fluid handler to the Fabric transfer API as a slotted storage, with one
 * view per tank and transaction rollback. Storages come from a weakly keyed cache, one per
 * handler, and their snapshot state is tracked by the transaction system. Insert and extract
 * simulate against the handler first and take a snapshot only when fluid would really move, then
 * execute and convert millibuckets to droplets. On abort, readSnapshot finds the tanks that differ
 * from the snapshot and puts their contents back, either tank by tank or by draining and refilling
 * the whole handler.
 */
package mcjty.lib.fabric.capabilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import mcjty.lib.fabric.fluids.FluidStack;
import mcjty.lib.fabric.fluids.FluidType;
import mcjty.lib.fabric.fluids.capability.IFluidHandler;
import mcjty.lib.fabric.fluids.capability.IRestorableFluidHandler;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.SlottedStorage;
import net.fabricmc.fabric.api.transfer.v1.storage.StoragePreconditions;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageView;
import net.fabricmc.fabric.api.transfer.v1.storage.base.SingleSlotStorage;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.fabricmc.fabric.api.transfer.v1.transaction.base.SnapshotParticipant;

/**
 * {@link SlottedStorage} over a tank-based {@link IFluidHandler}. The handler itself receives all
 * real changes; this is a transaction-aware view over it that snapshots the current tank contents
 * and restores them on abort.
 */
public class FluidHandlerStorage extends SnapshotParticipant<FluidHandlerStorage.TanksSnapshot> implements SlottedStorage<FluidVariant> {

    /**
     * Keyed weakly by handler. The value is a WeakReference because the storage holds its handler
     * strongly, and a strongly held value would keep its own key reachable forever.
     */
    private static final Map<IFluidHandler, WeakReference<FluidHandlerStorage>> CACHE =
            Collections.synchronizedMap(new WeakHashMap<>());

    private final IFluidHandler handler;
    private final List<SingleSlotStorage<FluidVariant>> tanks;

    /**
     * The tank count is read once here, and the view list is immutable afterwards, so the number
     * of views never follows later changes in the handler.
     */
    private FluidHandlerStorage(IFluidHandler handler) {
        this.handler = handler;
        List<SingleSlotStorage<FluidVariant>> views = new ArrayList<>(handler.getTanks());
        for (int i = 0; i < handler.getTanks(); i++) {
            views.add(new TankView(i));
        }
        this.tanks = List.copyOf(views);
    }

    /**
     * Returns the cached storage, or builds and caches one when there is none or its reference was
     * cleared. The lookup and put happen under the map's lock, so concurrent callers get one
     * instance and share one set of snapshots.
     */
    public static FluidHandlerStorage of(IFluidHandler handler) {
        synchronized (CACHE) {
            WeakReference<FluidHandlerStorage> ref = CACHE.get(handler);
            FluidHandlerStorage storage = ref == null ? null : ref.get();
            if (storage == null) {
                storage = new FluidHandlerStorage(handler);
                CACHE.put(handler, new WeakReference<>(storage));
            }
            return storage;
        }
    }

    public IFluidHandler handler() {
        return handler;
    }

    /**
     * Bypasses the cache: each call gives a new instance with its own snapshot state, separate
     * from the one that of returns.
     */
    public FluidHandlerStorage(IFluidHandler handler, boolean unused) {
        this(handler);
    }

    static final class TanksSnapshot {
        final FluidStack[] originals;   // identities to detect replaced tank stacks
        final FluidStack[] contents;    // owned copies to restore from

        TanksSnapshot(FluidStack[] originals, FluidStack[] contents) {
            this.originals = originals;
            this.contents = contents;
        }
    }

    /**
     * Keeps both the stack object the handler returns and a copy of it, so rollback can tell an
     * in-place mutation from a replaced stack.
     */
    @Override
    protected TanksSnapshot createSnapshot() {
        int size = handler.getTanks();
        FluidStack[] originals = new FluidStack[size];
        FluidStack[] contents = new FluidStack[size];
        for (int i = 0; i < size; i++) {
            originals[i] = handler.getFluidInTank(i);
            contents[i] = originals[i].copy();
        }
        return new TanksSnapshot(originals, contents);
    }

    /**
     * Two empty stacks are equal whatever fluid they name; otherwise fluid, components and amount
     * must all match.
     */
    private static boolean sameContents(FluidStack a, FluidStack b) {
        if (a.isEmpty() || b.isEmpty()) {
            return a.isEmpty() && b.isEmpty();
        }
        return FluidStack.isSameFluidSameComponents(a, b) && a.getAmount() == b.getAmount();
    }

    /**
     * A tank is unchanged only when the handler still returns the same stack object and that
     * object still matches its copy. For example, a 1000 mB stack drained in place to 400 mB fails
     * the second test, and a swapped-in stack fails the first.
     */
    private boolean unchanged(TanksSnapshot snapshot, int tank) {
        return handler.getFluidInTank(tank) == snapshot.originals[tank]
                && sameContents(snapshot.originals[tank], snapshot.contents[tank]);
    }

    @Override
    protected void readSnapshot(TanksSnapshot snapshot) {
        int tanks = Math.min(snapshot.originals.length, handler.getTanks());
        if (handler instanceof IRestorableFluidHandler restorable) {
            for (int i = 0; i < tanks; i++) {
                if (!unchanged(snapshot, i)) {
                    restorable.restoreTank(i, snapshot.contents[i].copy());
                }
            }
            return;
        }

        // Plain handlers only expose drain/fill; drain everything and refill from the snapshot.
        boolean anyChanged = false;
        // This only checks; the drain and refill below are skipped when every tank still matches.
        for (int i = 0; i < tanks; i++) {
            anyChanged |= !unchanged(snapshot, i);
        }
        if (!anyChanged) {
            return;
        }
        for (int i = 0; i < handler.getTanks(); i++) {
            handler.drain(Integer.MAX_VALUE, IFluidHandler.FluidAction.EXECUTE);
        }
        // Refilling goes through fill, so the handler decides which tank takes each stack and how
        // much of it is accepted.
        for (FluidStack stack : snapshot.contents) {
            if (!stack.isEmpty()) {
                handler.fill(stack.copy(), IFluidHandler.FluidAction.EXECUTE);
            }
        }
    }

    /**
     * Acts on the whole handler rather than one tank. A request that converts to zero millibuckets
     * or less returns 0 without calling the handler.
     */
    @Override
    public long insert(FluidVariant resource, long maxAmount, TransactionContext transaction) {
        StoragePreconditions.notBlankNotNegative(resource, maxAmount);
        int mb = FluidType.dropletsToMb(maxAmount);
        if (mb <= 0) {
            return 0;
        }
        // The simulated fill lets a transaction snapshot be taken only when some fluid would
        // really go in.
        int filled = handler.fill(FluidStack.fromVariant(resource, mb),
                IFluidHandler.FluidAction.SIMULATE);
        if (filled <= 0) {
            return 0;
        }
        // This must come before the executing fill so that the saved state predates the change.
        // Fabric records only the first snapshot per transaction level.
        updateSnapshots(transaction);
        filled = handler.fill(FluidStack.fromVariant(resource, mb),
                IFluidHandler.FluidAction.EXECUTE);
        // Reports what the executing call filled, converted back to droplets, which can differ
        // from the simulation.
        return FluidType.mbToDroplets(filled);
    }

    @Override
    public long extract(FluidVariant resource, long maxAmount, TransactionContext transaction) {
        StoragePreconditions.notBlankNotNegative(resource, maxAmount);
        int mb = FluidType.dropletsToMb(maxAmount);
        if (mb <= 0) {
            return 0;
        }
        // Drains by a stack of the requested fluid rather than by a raw amount, so only matching
        // fluid is asked for.
        FluidStack simulated = handler.drain(
                FluidStack.fromVariant(resource, mb), IFluidHandler.FluidAction.SIMULATE);
        if (simulated.isEmpty()) {
            return 0;
        }
        updateSnapshots(transaction);
        FluidStack drained = handler.drain(
                FluidStack.fromVariant(resource, mb), IFluidHandler.FluidAction.EXECUTE);
        return drained.isEmpty() ? 0 : FluidType.mbToDroplets(drained.getAmount());
    }

    /**
     * Copying into a new list widens the element type to StorageView. Removing through this
     * iterator then touches only the copy.
     */
    @Override
    public Iterator<StorageView<FluidVariant>> iterator() {
        return new ArrayList<StorageView<FluidVariant>>(tanks).iterator();
    }

    @Override
    public int getSlotCount() {
        return tanks.size();
    }

    @Override
    public SingleSlotStorage<FluidVariant> getSlot(int slot) {
        return tanks.get(slot);
    }

    /**
     * Per-tank view whose getters read only its own tank. Its insert and extract route to the
     * outer storage and so share that storage's snapshots.
     */
    private class TankView implements SingleSlotStorage<FluidVariant> {

        private final int tank;

        private TankView(int tank) {
            this.tank = tank;
        }

        @Override
        public long insert(FluidVariant resource, long maxAmount, TransactionContext transaction) {
            // Delegates to the whole handler; the tank index is not used here.
            return FluidHandlerStorage.this.insert(resource, maxAmount, transaction);
        }

        @Override
        public long extract(FluidVariant resource, long maxAmount, TransactionContext transaction) {
            return FluidHandlerStorage.this.extract(resource, maxAmount, transaction);
        }

        @Override
        public boolean isResourceBlank() {
            return handler.getFluidInTank(tank).isEmpty();
        }

        @Override
        public FluidVariant getResource() {
            return handler.getFluidInTank(tank).toVariant();
        }

        @Override
        public long getAmount() {
            return FluidType.mbToDroplets(handler.getFluidInTank(tank).getAmount());
        }

        @Override
        public long getCapacity() {
            return FluidType.mbToDroplets(handler.getTankCapacity(tank));
        }
    }
}
