package mcjty.lib.fabric.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/**
 * Item counterpart of {@link DeferredBlock}: an {@link ItemLike} holder with
 * {@link #toStack()} convenience methods like NeoForge's DeferredItem.
 */
public class DeferredItem<T extends Item> extends DeferredHolder<Item, T> implements ItemLike {

    DeferredItem(ResourceKey<? extends Registry<Item>> registryKey, Identifier id) {
        super(registryKey, id);
    }

    @Override
    public Item asItem() {
        // The value is already an Item. Throws IllegalStateException before the register is
        // flushed.
        return get();
    }

    public ItemStack toStack() {
        return toStack(1);
    }

    /** A new stack of this item with the given count. */
    public ItemStack toStack(int count) {
        // count goes straight to the new stack and is not checked here.
        return new ItemStack(get(), count);
    }
}
