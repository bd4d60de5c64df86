/*
 * Checks `stackBypassesSneak`. An empty stack always bypasses, and an item implementing
 * `IItemExtension` decides through its own `doesSneakBypassUse`. A stick does not bypass even as a
 * stack of two.
 */
package mcjty.lib.fabric.items;

import static mcjty.lib.fabric.items.IItemExtension.stackBypassesSneak;
import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.*;
import net.minecraft.world.level.LevelReader;
import org.junit.jupiter.api.Test;

class IItemExtensionTest {
    /**
     * Test item whose id is set on its properties before construction.
     */
    static class Wrench extends Item implements IItemExtension {
        Wrench() { super(new Item.Properties().setId(ResourceKey.create(Registries.ITEM, Identifier.parse("t:w")))); }

        /**
         * Bypasses only when the stack holds more than one item, which lets the test cover both
         * answers with one item.
         */
        public boolean doesSneakBypassUse(ItemStack stack, LevelReader level, BlockPos pos, Player player) { return stack.getCount() > 1; }
    }

    @Test
    void stackBypassesSneakRule() {
        Wrench w = new Wrench();
        assertTrue(stackBypassesSneak(ItemStack.EMPTY, null, null, null));
        assertTrue(stackBypassesSneak(new ItemStack(w, 2), null, null, null));
        assertFalse(stackBypassesSneak(new ItemStack(w, 1), null, null, null));
        assertFalse(stackBypassesSneak(new ItemStack(Items.STICK, 2), null, null, null));
    }
}
