// Stand-in for Fabric API: only what mcjty.lib calls.
package net.fabricmc.fabric.api.lookup.v1.item;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

// Providers by item, then fallbacks; the first non-null answer wins.
@SuppressWarnings("unchecked")
public final class ItemApiLookup<A, C> {
    private static final Map<Identifier, ItemApiLookup<?, ?>> LOOKUPS = new ConcurrentHashMap<>();
    private final Map<Item, List<ItemApiProvider<A, C>>> byItem = new ConcurrentHashMap<>();
    private final List<ItemApiProvider<A, C>> fallbacks = new CopyOnWriteArrayList<>();

    private ItemApiLookup() {
    }

    public static <A, C> ItemApiLookup<A, C> get(Identifier id, Class<A> apiClass, Class<C> contextClass) {
        // Both classes are ignored here, while Fabric throws when they differ from those the id
        // was first requested with.
        return (ItemApiLookup<A, C>) LOOKUPS.computeIfAbsent(id, k -> new ItemApiLookup<>());
    }

    public A find(ItemStack stack, C context) {
        for (ItemApiProvider<A, C> p : byItem.getOrDefault(stack.getItem(), List.of())) {
            A api = p.find(stack, context);
            if (api != null) return api;
        }
        for (ItemApiProvider<A, C> p : fallbacks) {
            A api = p.find(stack, context);
            if (api != null) return api;
        }
        return null;
    }

    public void registerForItems(ItemApiProvider<A, C> provider, ItemLike... items) {
        // An empty item list adds nothing here, while Fabric throws.
        for (ItemLike item : items) byItem.computeIfAbsent(item.asItem(), i -> new CopyOnWriteArrayList<>()).add(provider);
    }

    public void registerFallback(ItemApiProvider<A, C> provider) {
        fallbacks.add(provider);
    }

    @FunctionalInterface
    public interface ItemApiProvider<A, C> {
        A find(ItemStack stack, C context);
    }
}
