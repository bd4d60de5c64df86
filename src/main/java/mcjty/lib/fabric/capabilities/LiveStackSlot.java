/*
 * Exposes one caller-owned ItemStack as a Fabric single-slot item storage, and every insert or
 * extract changes that same stack in place. Before changing anything, insert and extract call
 * updateSnapshots, which stores a copy from createSnapshot the first time a transaction touches
 * the slot. On abort, readSnapshot writes that copy back through write. The slot accepts only the
 * item the stack held at construction, and that item's default max stack size is its capacity.
 */
package mcjty.lib.fabric.capabilities;

import java.util.List;

import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.base.SingleSlotStorage;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.fabricmc.fabric.api.transfer.v1.transaction.base.SnapshotParticipant;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * A slot over a caller's own stack: changes are written into that stack itself (its count and
 * components; the item stays), and undone on abort.
 */
final class LiveStackSlot extends SnapshotParticipant<ItemStack> implements SingleSlotStorage<ItemVariant> {

    private final ItemStack stack;
    /**
     * Captured once, so the slot keeps the same item and capacity after extraction empties the
     * stack.
     */
    private final Item item;

    LiveStackSlot(ItemStack stack) {
        this.stack = stack;
        this.item = stack.getItem();
    }

    /**
     * applyComponents only adds or overwrites, so components that `from` lacks are removed first.
     * The key set is copied because removing entries changes the live map.
     */
    private void write(ItemStack from) {
        stack.setCount(from.getCount());
        for (DataComponentType<?> type : List.copyOf(stack.getComponents().keySet())) {
            if (!from.has(type)) stack.remove(type);
        }
        stack.applyComponents(from.getComponents());
    }

    @Override
    public long insert(ItemVariant resource, long maxAmount, TransactionContext transaction) {
        // An empty stack accepts any variant of the captured item. A non-empty one needs an exact
        // match, components included.
        if (maxAmount <= 0 || resource.getItem() != item || !stack.isEmpty() && !resource.matches(stack)) return 0;
        // With a default max of 64 and 60 held, asking for 10 inserts 4.
        long inserted = Math.min(maxAmount, item.getDefaultMaxStackSize() - stack.getCount());
        if (inserted <= 0) return 0;
        updateSnapshots(transaction);
        // toStack carries the variant's components, so an empty stack takes them on here.
        write(resource.toStack(stack.getCount() + (int) inserted));
        return inserted;
    }

    @Override
    public long extract(ItemVariant resource, long maxAmount, TransactionContext transaction) {
        if (maxAmount <= 0 || stack.isEmpty() || !resource.matches(stack)) return 0;
        // With 5 held, asking for 10 extracts 5 and empties the stack.
        long extracted = Math.min(maxAmount, stack.getCount());
        updateSnapshots(transaction);
        stack.shrink((int) extracted);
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
        return item.getDefaultMaxStackSize();
    }

    @Override
    protected ItemStack createSnapshot() {
        // The snapshot is a copy, so later in-place changes do not alter it.
        return stack.copy();
    }

    @Override
    protected void readSnapshot(ItemStack snapshot) {
        write(snapshot);
    }
}
