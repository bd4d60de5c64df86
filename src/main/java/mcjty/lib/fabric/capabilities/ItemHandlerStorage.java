/*
 * Exposes a modifiable item handler to the Fabric transfer API as a slotted storage with one view
 * per slot. Storages come from a weakly keyed cache, one per handler. The outer insert spreads
 * items over all slots through a stacked insert, the outer extract walks the slots in order, and
 * each slot view works on its own slot. Every mutating path simulates first and calls
 * updateSnapshots only when something would change, and readSnapshot rewrites the slots and any
 * handler-specific state on abort.
 */
package mcjty.lib.fabric.capabilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import mcjty.lib.fabric.items.IItemHandler;
import mcjty.lib.fabric.items.IItemHandlerModifiable;
import mcjty.lib.fabric.items.ITransactionStateItemHandler;
import mcjty.lib.fabric.items.ItemHandlerHelper;

import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.SlottedStorage;
import net.fabricmc.fabric.api.transfer.v1.storage.StoragePreconditions;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageView;
import net.fabricmc.fabric.api.transfer.v1.storage.base.SingleSlotStorage;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.fabricmc.fabric.api.transfer.v1.transaction.base.SnapshotParticipant;
import net.minecraft.world.item.ItemStack;

/**
 * {@link SlottedStorage} over an {@link IItemHandlerModifiable}. The handler receives all real
 * changes; this is a transaction-aware view over it. Only modifiable handlers can be exposed,
 * since rollback has to put stacks back into slots. On rollback a stack that was changed in place
 * gets its count restored when the item is still the same, so it keeps its identity; otherwise
 * the snapshot copy is put back.
 */
public class ItemHandlerStorage extends SnapshotParticipant<ItemHandlerStorage.SlotsSnapshot> implements SlottedStorage<ItemVariant> {

    /**
     * The values are weak references so that a storage, which holds its handler, does not keep its
     * own key alive.
     */
    private static final Map<IItemHandlerModifiable, WeakReference<ItemHandlerStorage>> CACHE =
            Collections.synchronizedMap(new WeakHashMap<>());

    private final IItemHandlerModifiable handler;
    private final List<SingleSlotStorage<ItemVariant>> slots;

    private ItemHandlerStorage(IItemHandlerModifiable handler) {
        this.handler = handler;
        List<SingleSlotStorage<ItemVariant>> views = new ArrayList<>(handler.getSlots());
        for (int i = 0; i < handler.getSlots(); i++) {
            views.add(new SlotView(i));
        }
        this.slots = List.copyOf(views);
    }

    /**
     * Returns a cached storage for the handler, or {@code null} if the handler is not modifiable.
     */
    public static ItemHandlerStorage of(IItemHandler handler) {
        // Handlers that are not modifiable are refused because rollback needs setStackInSlot.
        if (!(handler instanceof IItemHandlerModifiable modifiable)) {
            return null;
        }
        // The lookup and put happen under the map's lock, so concurrent callers get the same
        // instance and share its snapshot state.
        synchronized (CACHE) {
            WeakReference<ItemHandlerStorage> ref = CACHE.get(modifiable);
            ItemHandlerStorage storage = ref == null ? null : ref.get();
            if (storage == null) {
                storage = new ItemHandlerStorage(modifiable);
                CACHE.put(modifiable, new WeakReference<>(storage));
            }
            return storage;
        }
    }

    public IItemHandlerModifiable handler() {
        return handler;
    }

    static final class SlotsSnapshot {
        final ItemStack[] originals;    // identities to detect in-place restoration
        final ItemStack[] contents;     // owned copies to restore from
        final Object extra;             // handler-specific transaction state

        SlotsSnapshot(ItemStack[] originals, ItemStack[] contents, Object extra) {
            this.originals = originals;
            this.contents = contents;
            this.extra = extra;
        }
    }

    /**
     * Keeps each slot's stack object and a copy of it, so rollback can tell an in-place mutation
     * from a replaced stack.
     */
    @Override
    protected SlotsSnapshot createSnapshot() {
        int size = handler.getSlots();
        ItemStack[] originals = new ItemStack[size];
        ItemStack[] contents = new ItemStack[size];
        for (int i = 0; i < size; i++) {
            originals[i] = handler.getStackInSlot(i);
            contents[i] = originals[i].copy();
        }
        // Handlers that carry state beyond their slots hand it over here and get it back after the
        // slots on rollback. Other handlers store null.
        Object extra = handler instanceof ITransactionStateItemHandler stateful ? stateful.captureTransactionState() : null;
        return new SlotsSnapshot(originals, contents, extra);
    }

    @Override
    protected void readSnapshot(SlotsSnapshot snapshot) {
        for (int i = 0; i < snapshot.originals.length && i < handler.getSlots(); i++) {
            ItemStack original = snapshot.originals[i];
            ItemStack contents = snapshot.contents[i];
            // A mismatch between the saved object and its copy means the handler mutated that very
            // object during the transaction.
            boolean changedInPlace = !ItemStack.matches(original, contents);
            if (changedInPlace) {
                // If the item and components are the same, only the count is put back, so the
                // object keeps its identity. For example, an original of 10 drained in place to 4
                // is set back to 10. Otherwise a fresh copy of the saved contents replaces it.
                if (ItemStack.isSameItemSameComponents(original, contents)) {
                    original.setCount(contents.getCount());
                } else {
                    original = contents.copy();
                }
            }
            // A slot is rewritten when its stack was repaired above or when the handler now holds
            // a different object. An untouched slot that still holds the same object is left
            // alone.
            if (changedInPlace || handler.getStackInSlot(i) != original) {
                handler.setStackInSlot(i, original);
            }
        }
        if (handler instanceof ITransactionStateItemHandler stateful) {
            stateful.restoreTransactionState(snapshot.extra);
        }
    }

    @Override
    public long insert(ItemVariant resource, long maxAmount, TransactionContext transaction) {
        StoragePreconditions.notBlankNotNegative(resource, maxAmount);
        // Clamp to the most the handler could possibly accept.
        long capacity = (long) handler.getSlots() * resource.toStack().getMaxStackSize();
        // Caps the request at slots times the item's max stack size, and at the int range. For
        // example, 4 slots of a 64-stack item with 1000 requested gives toInsert 256.
        int toInsert = (int) Math.min(Math.min(maxAmount, capacity), Integer.MAX_VALUE);
        if (toInsert <= 0) {
            return 0;
        }

        ItemStack stack = resource.toStack(toInsert);
        // Simulate the stacked insert over all slots first; nothing to do if none of it fits.
        if (ItemHandlerHelper.insertItemStacked(handler, stack.copy(), true).getCount() >= toInsert) {
            return 0;
        }

        // Taken before the executing insert. Fabric keeps only the first snapshot per transaction
        // level.
        updateSnapshots(transaction);
        ItemStack remainder = ItemHandlerHelper.insertItemStacked(handler, stack, false);
        // Reports what the executing call placed: with a remainder of 200 from the 256 above, it
        // returns 56.
        return toInsert - remainder.getCount();
    }

    @Override
    public long extract(ItemVariant resource, long maxAmount, TransactionContext transaction) {
        StoragePreconditions.notBlankNotNegative(resource, maxAmount);
        long extracted = 0;
        // Walks the slots in order until the request is met. For example, asking for 20 with 12
        // matching in slot 0 and 16 in slot 3 takes 12, then asks slot 3 for 8.
        for (int i = 0; i < handler.getSlots() && extracted < maxAmount; i++) {
            if (resource.matches(handler.getStackInSlot(i))) {
                int want = (int) Math.min(maxAmount - extracted, Integer.MAX_VALUE);
                ItemStack simulated = handler.extractItem(i, want, true);
                if (!simulated.isEmpty()) {
                    // Called once per slot, but repeated calls within one transaction keep the
                    // first snapshot, so rollback restores the state before the whole extract.
                    updateSnapshots(transaction);
                    ItemStack taken = handler.extractItem(i, want, false);
                    extracted += taken.getCount();
                }
            }
        }
        return extracted;
    }

    @Override
    public Iterator<StorageView<ItemVariant>> iterator() {
        // Iterates over a copy of the slot views.
        return new ArrayList<StorageView<ItemVariant>>(slots).iterator();
    }

    @Override
    public int getSlotCount() {
        return slots.size();
    }

    @Override
    public SingleSlotStorage<ItemVariant> getSlot(int slot) {
        return slots.get(slot);
    }

    /**
     * Single-slot view: its insert and extract touch only its own index but share the outer
     * storage's snapshots.
     */
    private class SlotView implements SingleSlotStorage<ItemVariant> {

        private final int index;

        SlotView(int index) {
            this.index = index;
        }

        @Override
        public long insert(ItemVariant resource, long maxAmount, TransactionContext transaction) {
            StoragePreconditions.notBlankNotNegative(resource, maxAmount);
            // Clamp to the int range the handler works with.
            int toInsert = (int) Math.min(maxAmount, Integer.MAX_VALUE);
            // No clamp to the stack size here: the handler's insert decides how much fits, and the
            // simulation avoids a snapshot when nothing does.
            if (handler.insertItem(index, resource.toStack(toInsert), true).getCount() >= toInsert) {
                return 0;
            }
            updateSnapshots(transaction);
            ItemStack remainder = handler.insertItem(index, resource.toStack(toInsert), false);
            return toInsert - remainder.getCount();
        }

        @Override
        public long extract(ItemVariant resource, long maxAmount, TransactionContext transaction) {
            StoragePreconditions.notBlankNotNegative(resource, maxAmount);
            // Checked before simulating, so a slot that holds a different item returns 0 without
            // asking the handler.
            if (!resource.matches(handler.getStackInSlot(index))) {
                return 0;
            }
            int want = (int) Math.min(maxAmount, Integer.MAX_VALUE);
            if (handler.extractItem(index, want, true).isEmpty()) {
                return 0;
            }
            updateSnapshots(transaction);
            return handler.extractItem(index, want, false).getCount();
        }

        @Override
        public boolean isResourceBlank() {
            return handler.getStackInSlot(index).isEmpty();
        }

        @Override
        public ItemVariant getResource() {
            return ItemVariant.of(handler.getStackInSlot(index));
        }

        @Override
        public long getAmount() {
            return handler.getStackInSlot(index).getCount();
        }

        @Override
        public long getCapacity() {
            // The handler's raw slot limit, not reduced by the item's max stack size.
            return handler.getSlotLimit(index);
        }
    }
}
