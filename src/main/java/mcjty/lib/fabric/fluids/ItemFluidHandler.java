/*
 * Adapts an ItemStack to IFluidHandlerItem by placing it in a private single-slot storage and
 * looking up the Fabric item fluid storage through that slot. Fill and drain run inside an outer
 * transaction that is committed only for executed actions. Simulations are therefore rolled back,
 * including any swap of the item in the slot. Amounts are converted between millibuckets and
 * droplets through FluidType, and the storage is exposed as a single tank with index 0.
 */
package mcjty.lib.fabric.fluids;

import mcjty.lib.fabric.fluids.capability.IFluidHandler;
import mcjty.lib.fabric.fluids.capability.IFluidHandlerItem;

import net.fabricmc.fabric.api.transfer.v1.context.ContainerItemContext;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidStorage;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageView;
import net.fabricmc.fabric.api.transfer.v1.storage.base.SingleSlotStorage;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.fabricmc.fabric.api.transfer.v1.transaction.base.SnapshotParticipant;
import net.minecraft.world.item.ItemStack;

public class ItemFluidHandler implements IFluidHandlerItem {

    /**
     * Holds the current item. Fluid operations may replace it, so read the result through
     * getContainer rather than from the stack passed to the constructor.
     */
    private final Slot slot;
    private final ContainerItemContext context;

    public ItemFluidHandler(ItemStack stack) {
        this.slot = new Slot(stack);
        this.context = ContainerItemContext.ofSingleSlot(slot);
    }

    private Storage<FluidVariant> storage() {
        // Looked up on every call because the slot's item can change after a committed fill or
        // drain, and the storage must match the current item.
        return context.find(FluidStorage.ITEM);
    }

    @Override
    public ItemStack getContainer() {
        return slot.stack;
    }

    @Override
    public int getTanks() {
        return storage() == null ? 0 : 1;
    }

    @Override
    public FluidStack getFluidInTank(int tank) {
        Storage<FluidVariant> storage = storage();
        if (storage == null || tank != 0) return FluidStack.EMPTY;
        // Returns the first view whose amount converts to at least one millibucket; views that
        // convert to zero are skipped.
        for (StorageView<FluidVariant> view : storage.nonEmptyViews()) {
            int amount = FluidType.dropletsToMb(view.getAmount());
            if (amount > 0) {
                return FluidStack.fromVariant(view.getResource(), amount);
            }
        }
        return FluidStack.EMPTY;
    }

    @Override
    public int getTankCapacity(int tank) {
        Storage<FluidVariant> storage = storage();
        if (storage == null || tank != 0) return 0;
        long capacity = 0;
        // Sums the capacity of every view, empty or not, in droplets and converts the total only
        // once.
        for (StorageView<FluidVariant> view : storage) {
            capacity += view.getCapacity();
        }
        return FluidType.dropletsToMb(capacity);
    }

    @Override
    public boolean isFluidValid(int tank, FluidStack stack) {
        // The test is a simulated fill, so a container that is already full reports the fluid as
        // invalid, just as one that refuses it does.
        return fill(stack, IFluidHandler.FluidAction.SIMULATE) > 0;
    }

    @Override
    public int fill(FluidStack resource, IFluidHandler.FluidAction action) {
        Storage<FluidVariant> storage = storage();
        if (storage == null || resource.isEmpty()) return 0;
        // If the transaction is not committed, closing it aborts and restores the slot from its
        // snapshot.
        try (Transaction transaction = Transaction.openOuter()) {
            long inserted = storage.insert(resource.toVariant(), FluidType.mbToDroplets(resource.getAmount()), transaction);
            if (action.execute()) {
                transaction.commit();
            }
            return FluidType.dropletsToMb(inserted);
        }
    }

    @Override
    public FluidStack drain(FluidStack resource, IFluidHandler.FluidAction action) {
        Storage<FluidVariant> storage = storage();
        if (storage == null || resource.isEmpty()) return FluidStack.EMPTY;
        try (Transaction transaction = Transaction.openOuter()) {
            long drained = storage.extract(resource.toVariant(), FluidType.mbToDroplets(resource.getAmount()), transaction);
            if (action.execute()) {
                transaction.commit();
            }
            // Built from the requested resource's variant, so the result carries the request's
            // fluid and components. A drain of zero gives EMPTY.
            return FluidStack.fromVariant(resource.toVariant(), FluidType.dropletsToMb(drained));
        }
    }

    @Override
    public FluidStack drain(int maxDrain, IFluidHandler.FluidAction action) {
        FluidStack contained = getFluidInTank(0);
        if (contained.isEmpty()) return FluidStack.EMPTY;
        // Clamps the request to what is held: with 1000 held and maxDrain 250, 250 of that fluid
        // is drained. A maxDrain of zero or less makes copyWithAmount return EMPTY, which drain
        // answers with EMPTY.
        return drain(contained.copyWithAmount(Math.min(maxDrain, contained.getAmount())), action);
    }

    /**
     * The snapshot is just the stack reference. This is enough because insert and extract always
     * replace stack with a new stack instead of changing it, so a saved reference still holds the
     * old contents.
     */
    private static final class Slot extends SnapshotParticipant<ItemStack> implements SingleSlotStorage<ItemVariant> {

        private ItemStack stack;

        private Slot(ItemStack stack) {
            this.stack = stack;
        }

        @Override
        public long insert(ItemVariant resource, long maxAmount, TransactionContext transaction) {
            if (maxAmount <= 0) return 0;
            if (stack.isEmpty()) {
                // An empty slot accepts the given resource up to that item's default max stack
                // size.
                long inserted = Math.min(maxAmount, resource.getItem().getDefaultMaxStackSize());
                // The snapshot is taken before the change so that an aborted transaction restores
                // the earlier stack.
                this.updateSnapshots(transaction);
                this.stack = resource.toStack((int) inserted);
                return inserted;
            }
            if (!resource.matches(stack)) return 0;
            // The int casts below cannot overflow, because inserted is bounded by the free room in
            // the stack.
            long inserted = Math.min(maxAmount, stack.getMaxStackSize() - stack.getCount());
            if (inserted <= 0) return 0;
            this.updateSnapshots(transaction);
            this.stack = stack.copyWithCount(stack.getCount() + (int) inserted);
            return inserted;
        }

        @Override
        public long extract(ItemVariant resource, long maxAmount, TransactionContext transaction) {
            if (maxAmount <= 0 || !resource.matches(stack)) return 0;
            long extracted = Math.min(maxAmount, stack.getCount());
            this.updateSnapshots(transaction);
            this.stack = stack.copyWithCount(stack.getCount() - (int) extracted);
            // A stack reduced to a zero count is replaced by ItemStack.EMPTY.
            if (stack.isEmpty()) {
                this.stack = ItemStack.EMPTY;
            }
            return extracted;
        }

        @Override
        public boolean isResourceBlank() {
            return stack.isEmpty();
        }

        @Override
        public ItemVariant getResource() {
            return ItemVariant.of(stack);
        }

        @Override
        public long getAmount() {
            return stack.getCount();
        }

        @Override
        public long getCapacity() {
            return stack.isEmpty() ? 99 : stack.getMaxStackSize();
        }

        @Override
        protected ItemStack createSnapshot() {
            return stack;
        }

        @Override
        protected void readSnapshot(ItemStack snapshot) {
            this.stack = snapshot;
        }
    }
}
