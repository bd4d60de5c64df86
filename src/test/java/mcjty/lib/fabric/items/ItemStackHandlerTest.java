/*
 * Fills two of four slots, one with a named, damaged pickaxe, and checks that serializeNBT and the
 * ValueOutput-based serialize give the same compound. It then checks that deserialize restores the
 * stored slot count and every stack, and that a lowered Size on a second read shrinks the handler
 * but keeps slot 0.
 */
package mcjty.lib.fabric.items;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import org.junit.jupiter.api.Test;

class ItemStackHandlerTest {

    private static final HolderLookup.Provider P = RegistryAccess.BUILTIN;

    @Test
    void valueOutputKeepsLegacyLayoutAndLoadsBack() {
        ItemStackHandler handler = new ItemStackHandler(4);
        handler.setStackInSlot(0, new ItemStack(Items.DIAMOND, 7));
        ItemStack named = new ItemStack(Items.IRON_PICKAXE);
        named.set(DataComponents.CUSTOM_NAME, Component.literal("x"));
        named.setDamageValue(5);
        handler.setStackInSlot(2, named);

        CompoundTag legacy = handler.serializeNBT(P);
        // Only the two filled slots are written, so empty slots 1 and 3 leave no entry in the
        // list.
        assertEquals(2, legacy.getListOrEmpty("Items").size());
        TagValueOutput out = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, P);
        handler.serialize(out.child("items"));
        // Both writers must give equal compounds, so data written either way reads back alike.
        assertEquals(legacy, out.buildResult().getCompoundOrEmpty("items"));

        CompoundTag holder = new CompoundTag();
        holder.put("items", legacy);
        // Starting from one slot shows that the count of 4 comes from the stored data, not the
        // constructor.
        ItemStackHandler read = new ItemStackHandler(1);
        read.deserialize(TagValueInput.create(ProblemReporter.DISCARDING, P, holder), "items");
        assertEquals(4, read.getSlots());
        for (int i = 0; i < 4; i++) {
            assertTrue(ItemStack.matches(handler.getStackInSlot(i), read.getStackInSlot(i)), "slot " + i);
        }
        assertEquals(5, read.getStackInSlot(2).getDamageValue());

        // A slot beyond the stored size is skipped, not thrown on.
        legacy.putInt("Size", 1);
        read.deserialize(TagValueInput.create(ProblemReporter.DISCARDING, P, holder), "items");
        assertEquals(1, read.getSlots());
        assertEquals(7, read.getStackInSlot(0).getCount());
    }
}
