/*
 * Resolves a capability for an item stack by asking the registered providers in list order and
 * returning the first non-null answer. General providers are appended and item-restricted ones are
 * prepended, so every item-restricted provider is asked before any general one.
 */
package mcjty.lib.fabric.capabilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiFunction;

import javax.annotation.Nullable;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/**
 * A capability looked up by item stack, backed by registered providers. Item-specific providers
 * are consulted before general ones.
 */
public class ItemCapability<T, C> {

    private final Identifier name;
    private final Class<T> typeClass;
    private final List<BiFunction<ItemStack, C, T>> providers = new ArrayList<>();

    public ItemCapability(Identifier name, Class<T> typeClass) {
        this.name = name;
        this.typeClass = typeClass;
    }

    public Identifier name() {
        return name;
    }

    public Class<T> typeClass() {
        return typeClass;
    }

    /**
     * Appended, so this provider is asked after all item-restricted providers and after earlier
     * general ones.
     */
    public void registerProvider(BiFunction<ItemStack, C, T> provider) {
        providers.add(provider);
    }

    public void registerForItems(ICapabilityProvider<ItemStack, C, T> provider, ItemLike... items) {
        Set<Item> targets = new HashSet<>();
        for (ItemLike item : items) {
            targets.add(item.asItem());
        }
        // The item set is fixed at registration. Inserting at index 0 also puts the newest
        // item-restricted provider ahead of older ones.
        providers.add(0, (stack, context) -> targets.contains(stack.getItem()) ? provider.getCapability(stack, context) : null);
    }

    @Nullable
    public T getCapability(ItemStack stack, C context) {
        // An empty stack never reaches any provider.
        if (stack.isEmpty()) {
            return null;
        }
        for (BiFunction<ItemStack, C, T> provider : providers) {
            T result = provider.apply(stack, context);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    public int providerCount() {
        return providers.size();
    }
}
