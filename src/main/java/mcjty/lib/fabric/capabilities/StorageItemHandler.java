/*
 * Presents a foreign item Storage as indexed slots. The view list is fetched again through
 * StorageFluidHandler.views on every call, and each operation resolves its slot afresh. Inserts
 * and extracts each run in an outer transaction that is committed only when not simulating, and
 * isItemValid is a simulated insert. A non-slotted storage gets one extra slot past its views,
 * which only takes inserts and hands them to the storage as a whole.
 */
package mcjty.lib.fabric.capabilities;

import java.util.List;

import mcjty.lib.fabric.items.IItemHandler;

import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.SlottedStorage;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageView;
import net.fabricmc.fabric.api.transfer.v1.storage.base.SingleSlotStorage;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.minecraft.world.item.ItemStack;

/**
 * An {@link IItemHandler} over a foreign item {@link Storage}: a slot per view (a storage without slots
 * has one more, empty, that takes inserts as a whole). Each operation runs in its own transaction,
 * committed unless simulating.
 */
public class StorageItemHandler implements IItemHandler {

    private final Storage<ItemVariant> storage;

    public StorageItemHandler(Storage<ItemVariant> storage) {
        this.storage = storage;
    }

    private List<StorageView<ItemVariant>> views() {
        return StorageFluidHandler.views(storage);
    }

    private StorageView<ItemVariant> view(int slot) {
        List<StorageView<ItemVariant>> views = views();
        // Out-of-range slots, the extra slot included, yield null, which callers treat as empty or
        // absent.
        return slot >= 0 && slot < views.size() ? views.get(slot) : null;
    }

    private static int clamp(long amount) {
        return (int) Math.min(Integer.MAX_VALUE, amount);
    }

    /**
     * For example, a non-slotted storage with two views reports three slots, and slot 2 is the
     * insert-only one.
     */
    @Override
    public int getSlots() { return views().size() + (storage instanceof SlottedStorage ? 0 : 1); }

    @Override
    public ItemStack getStackInSlot(int slot) {
        StorageView<ItemVariant> view = view(slot);
        return view == null || view.isResourceBlank() ? ItemStack.EMPTY : view.getResource().toStack(clamp(view.getAmount()));
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        StorageView<ItemVariant> view = view(slot);
        // Rejects an empty stack and any slot without a view, except the extra slot of a
        // non-slotted storage; in those cases the stack comes back unchanged.
        if (stack.isEmpty() || view == null && (slot != views().size() || storage instanceof SlottedStorage)) {
            return stack;
        }
        // A view that is itself a single-slot storage takes the insert directly; otherwise,
        // including for the extra slot, the whole storage decides where the items go.
        Storage<ItemVariant> target = view instanceof SingleSlotStorage<ItemVariant> single ? single : storage;
        try (Transaction transaction = Transaction.openOuter()) {
            int inserted = clamp(target.insert(ItemVariant.of(stack), stack.getCount(), transaction));
            if (!simulate) {
                transaction.commit();
            }
            return stack.copyWithCount(stack.getCount() - inserted);
        }
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        StorageView<ItemVariant> view = view(slot);
        if (amount <= 0 || view == null || view.isResourceBlank()) {
            return ItemStack.EMPTY;
        }
        ItemVariant resource = view.getResource();
        try (Transaction transaction = Transaction.openOuter()) {
            // At most one max-size stack is taken per call, so asking for 100 of an item that
            // stacks to 64 extracts no more than 64.
            int extracted = clamp(view.extract(resource, Math.min(amount, resource.toStack().getMaxStackSize()), transaction));
            if (!simulate) {
                transaction.commit();
            }
            return extracted == 0 ? ItemStack.EMPTY : resource.toStack(extracted);
        }
    }

    @Override
    public int getSlotLimit(int slot) {
        StorageView<ItemVariant> view = view(slot);
        return view == null ? 0 : clamp(view.getCapacity());
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return insertItem(slot, stack, true).getCount() < stack.getCount();
    }
}
