/*
 * Holds an array of item stacks that callers read, set, insert into and extract from by slot, with
 * the onContentsChanged hook after each real change and onLoad after a read. insertItem and
 * extractItem compute the moved count from the slot limit, the item's own max stack size and the
 * amounts at hand, and they write the array only when not simulating. Both save forms list the
 * non-empty slots with their index plus the size, and deserialize resizes before it fills slots.
 */
package mcjty.lib.fabric.items;

import java.util.Arrays;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * An inventory of a fixed number of slots, saved as {@code {Items: [{Slot, <stack>}...], Size}} by both
 * {@link #serializeNBT} and {@link #serialize}.
 */
public class ItemStackHandler implements IItemHandlerModifiable {

    /**
     * setSize fills every slot with ItemStack.EMPTY, and the other methods call isEmpty on
     * entries, so the array is expected to hold no null.
     */
    protected ItemStack[] stacks;

    public ItemStackHandler(int size) {
        setSize(size);
    }

    /**
     * Discards all current contents; any slot index at or beyond the new size throws
     * ArrayIndexOutOfBoundsException on later access.
     */
    public void setSize(int size) {
        stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.EMPTY);
    }

    @Override
    public int getSlots() { return stacks.length; }

    @Override
    public ItemStack getStackInSlot(int slot) { return stacks[slot]; }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        // Stores the caller's stack object itself, with no validity or limit check.
        stacks[slot] = stack;
        onContentsChanged(slot);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        ItemStack existing = stacks[slot];
        if (stack.isEmpty() || !isItemValid(slot, stack)
                || !existing.isEmpty() && !ItemStack.isSameItemSameComponents(existing, stack)) {
            return stack;
        }
        // Example: slot limit 99, an item with max stack 16, 10 already in the slot and 20
        // offered: min(99, 16) - 10 = 6, min(6, 20) = 6 moved, 14 returned.
        int moved = Math.min(Math.min(getSlotLimit(slot), stack.getMaxStackSize()) - existing.getCount(), stack.getCount());
        // Zero or negative when the slot is already at or above its cap.
        if (moved <= 0) {
            return stack;
        }
        if (!simulate) {
            // Writes a copy with the new total, so the slot never shares an object with the
            // caller's stack.
            stacks[slot] = stack.copyWithCount(existing.getCount() + moved);
            onContentsChanged(slot);
        }
        return stack.copyWithCount(stack.getCount() - moved);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack existing = stacks[slot];
        // Asking 40 of a slot holding 25 moves 25 and leaves a zero-count copy, which isEmpty
        // reports as empty.
        int moved = Math.min(Math.min(amount, existing.getMaxStackSize()), existing.getCount());
        // An empty slot or a request of zero or less returns ItemStack.EMPTY and leaves the slot
        // untouched.
        if (moved <= 0) {
            return ItemStack.EMPTY;
        }
        if (!simulate) {
            stacks[slot] = existing.copyWithCount(existing.getCount() - moved);
            onContentsChanged(slot);
        }
        return existing.copyWithCount(moved);
    }

    /**
     * insertItem also caps at the item's own max stack size, so the lower of the two limits wins.
     */
    @Override
    public int getSlotLimit(int slot) { return 99; }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) { return true; }

    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        ListTag items = new ListTag();
        for (int i = 0; i < stacks.length; i++) {
            if (!stacks[i].isEmpty()) {
                // getOrThrow raises if a stack cannot be encoded, so one bad stack aborts the
                // whole save.
                CompoundTag item = (CompoundTag) ItemStack.CODEC.encodeStart(
                        provider.createSerializationContext(NbtOps.INSTANCE), stacks[i]).getOrThrow();
                // The slot index is added into the stack's own compound, beside the item fields.
                item.putInt("Slot", i);
                items.add(item);
            }
        }
        CompoundTag tag = new CompoundTag();
        tag.put("Items", items);
        // Size is needed because empty slots are not written; without it, deserialize could not
        // restore trailing empty slots.
        tag.putInt("Size", stacks.length);
        return tag;
    }

    public void serialize(ValueOutput output) {
        ValueOutput.ValueOutputList items = output.childrenList("Items");
        for (int i = 0; i < stacks.length; i++) {
            if (!stacks[i].isEmpty()) {
                ValueOutput item = items.addChild();
                item.putInt("Slot", i);
                item.store(ItemStack.MAP_CODEC, stacks[i]);
            }
        }
        output.putInt("Size", stacks.length);
    }

    /** Reads what either form wrote under {@code key}. */
    public void deserialize(ValueInput input, String key) {
        ValueInput tag = input.childOrEmpty(key);
        // Resizing empties every slot, so slots missing from Items read back empty; with no Size,
        // the current length is kept.
        setSize(tag.getIntOr("Size", stacks.length));
        for (ValueInput item : tag.childrenListOrEmpty("Items")) {
            int slot = item.getIntOr("Slot", -1);
            // Entries without a Slot (read as -1) or with an index outside the new size are
            // skipped rather than throwing.
            if (slot >= 0 && slot < stacks.length) {
                // An entry that fails to decode leaves its slot empty.
                stacks[slot] = item.read(ItemStack.MAP_CODEC).orElse(ItemStack.EMPTY);
            }
        }
        // Runs only after every slot has been filled.
        onLoad();
    }

    protected void onLoad() {
    }

    protected void onContentsChanged(int slot) {
    }
}
