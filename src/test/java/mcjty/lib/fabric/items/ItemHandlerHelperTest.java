/*
 * Checks that `insertItemStacked` first tops up slots already holding a matching item and only
 * then uses empty slots. It returns what did not fit, and in simulate mode leaves the handler
 * untouched.
 */
package mcjty.lib.fabric.items;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class ItemHandlerHelperTest {
    @Test
    void insertItemStackedFillsMatchingThenEmpty() {
        ItemStackHandler h = new ItemStackHandler(3);
        h.setStackInSlot(1, new ItemStack(Items.APPLE, 3));
        h.setStackInSlot(2, new ItemStack(Items.STICK, 60));
        assertTrue(ItemHandlerHelper.insertItemStacked(h, new ItemStack(Items.STICK, 10), true).isEmpty());
        // The simulated insert left slot 0 empty, so nothing was written.
        assertTrue(h.getStackInSlot(0).isEmpty());
        assertTrue(ItemHandlerHelper.insertItemStacked(h, new ItemStack(Items.STICK, 10), false).isEmpty());
        assertEquals(64, h.getStackInSlot(2).getCount());
        // 10 sticks: 4 bring slot 2 from 60 to 64, and the other 6 go into empty slot 0; the apple
        // slot is never touched.
        assertEquals(6, h.getStackInSlot(0).getCount());
        assertEquals(3, h.getStackInSlot(1).getCount());
        // Of 100 sticks, slot 2 is full and slot 0 takes 58 to reach 64, so 42 come back.
        assertEquals(42, ItemHandlerHelper.insertItemStacked(h, new ItemStack(Items.STICK, 100), false).getCount());
    }
}
