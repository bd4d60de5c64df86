package mcjty.lib.fabric.capabilities;

import java.util.ArrayList;
import java.util.List;

import mcjty.lib.fabric.fluids.FluidStack;
import mcjty.lib.fabric.fluids.FluidType;
import mcjty.lib.fabric.fluids.capability.IFluidHandler;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.SlottedStorage;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageView;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;

/**
 * Wraps a Transfer API {@link Storage} (a {@link FluidVariant} storage) as an {@link IFluidHandler},
 * bridging Fabric's droplet-based fluid amounts to the millibucket-based tank API.
 * <p>Only whole millibuckets (81 droplets) are moved: amounts are rounded DOWN to a
 * millibucket on both {@link #fill} and {@link #drain}. Sub-millibucket fluid in the Storage is
 * treated as inaccessible.
 */
public class StorageFluidHandler implements IFluidHandler {

    private final Storage<FluidVariant> storage;

    public StorageFluidHandler(Storage<FluidVariant> storage) {
        this.storage = storage;
    }

    private List<StorageView<FluidVariant>> views() {
        return views(storage);
    }

    /** The views of a storage: one per slot when it has slots, else as it iterates them. */
    static <T> List<StorageView<T>> views(Storage<T> storage) {
        List<StorageView<T>> list = new ArrayList<>();
        // The view list is rebuilt on every call, so a tank index refers to the storage's order at
        // that moment.
        if (storage instanceof SlottedStorage<T> slotted) {
            for (int i = 0; i < slotted.getSlotCount(); i++) {
                list.add(slotted.getSlot(i));
            }
        } else {
            for (StorageView<T> view : storage) {
                list.add(view);
            }
        }
        return list;
    }

    @Override
    public int getTanks() {
        return views().size();
    }

    @Override
    public FluidStack getFluidInTank(int tank) {
        List<StorageView<FluidVariant>> v = views();
        // An out-of-range tank index returns EMPTY rather than throwing.
        if (tank < 0 || tank >= v.size()) {
            return FluidStack.EMPTY;
        }
        StorageView<FluidVariant> view = v.get(tank);
        if (view.isResourceBlank()) {
            return FluidStack.EMPTY;
        }
        int mb = FluidType.dropletsToMb(view.getAmount());
        if (mb <= 0) {
            return FluidStack.EMPTY;// only sub-millibucket fluid
        }
        return FluidStack.fromVariant(view.getResource(), mb);
    }

    @Override
    public int getTankCapacity(int tank) {
        List<StorageView<FluidVariant>> v = views();
        if (tank < 0 || tank >= v.size()) {
            return 0;
        }
        return FluidType.dropletsToMb(v.get(tank).getCapacity());
    }

    @Override
    public boolean isFluidValid(int tank, FluidStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        // The tank index is ignored. Validity means a simulated fill into the whole storage
        // accepts at least one millibucket.
        return fill(stack, FluidAction.SIMULATE) > 0;
    }

    @Override
    public int fill(FluidStack resource, FluidAction action) {
        if (resource.isEmpty()) {
            return 0;
        }
        FluidVariant variant = resource.toVariant();
        try (Transaction tx = Transaction.openOuter()) {
            // For SIMULATE the outer transaction is never committed, so closing it rolls
            // everything back and the storage is left unchanged.
            long inserted = moveWholeMillibuckets(true, variant, FluidType.mbToDroplets(resource.getAmount()), tx);
            if (action.execute()) {
                tx.commit();
            }
            return FluidType.dropletsToMb(inserted);
        }
    }

    @Override
    public FluidStack drain(FluidStack resource, FluidAction action) {
        if (resource.isEmpty()) {
            return FluidStack.EMPTY;
        }
        FluidVariant variant = resource.toVariant();
        try (Transaction tx = Transaction.openOuter()) {
            long extracted = moveWholeMillibuckets(false, variant, FluidType.mbToDroplets(resource.getAmount()), tx);
            if (action.execute()) {
                tx.commit();
            }
            int mb = FluidType.dropletsToMb(extracted);
            return FluidStack.fromVariant(variant, mb);
        }
    }

    @Override
    public FluidStack drain(int maxDrain, FluidAction action) {
        if (maxDrain <= 0) {
            return FluidStack.EMPTY;
        }
        for (StorageView<FluidVariant> view : storage.nonEmptyViews()) {
            // Views holding under 81 droplets would drain 0 mB, so they are skipped.
            if (FluidType.dropletsToMb(view.getAmount()) <= 0) {
                continue;// only sub-millibucket fluid
            }
            FluidVariant variant = view.getResource();
            // Only the fluid of the first drainable view is drained, up to maxDrain. This happens
            // even if that view holds less and other views hold more.
            return drain(FluidStack.fromVariant(variant, maxDrain), action);
        }
        return FluidStack.EMPTY;
    }

    /**
     * Tries to insert/extract droplets in nested transactions: first the requested amount,
     * then, if that moved a partial millibucket, the whole millibuckets of what it moved. Only an
     * attempt that moves a whole number of millibuckets is committed to the outer transaction.
     * Returns the amount actually moved (0 if no whole-millibucket result was possible).
     */
    private long moveWholeMillibuckets(boolean insert, FluidVariant variant, long droplets, TransactionContext outer) {
        long whole;
        // first try the requested amount
        try (Transaction attempt = outer.openNested()) {
            long moved = insert ? storage.insert(variant, droplets, attempt) : storage.extract(variant, droplets, attempt);
            // Round the moved droplets down to whole millibuckets of 81 droplets. For example, 250
            // droplets moved gives 250 % 81 = 7 and whole = 243, which is 3 mB.
            whole = moved - (moved % 81L);
            // An exact multiple of 81 is kept as is. Otherwise this nested attempt closes without
            // a commit, so its partial move is undone.
            if (moved == whole) {
                attempt.commit();
                return whole;
            }
            // fall through: this attempt is aborted when it closes; retry with the whole millibuckets
        }
        // Less than one millibucket could move, so a retry cannot succeed.
        if (whole == 0) {
            return 0;
        }
        try (Transaction attempt = outer.openNested()) {
            long moved = insert ? storage.insert(variant, whole, attempt) : storage.extract(variant, whole, attempt);
            // The storage may move less on the retry. Anything other than exactly the whole amount
            // is rolled back and reported as 0.
            if (moved == whole) {
                attempt.commit();
                return whole;
            }
            // nothing committed; fully aborted
            return 0;
        }
    }
}
