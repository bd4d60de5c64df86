// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.Holder;
import net.minecraft.core.TypedInstance;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;

// Components live in a plain map; the item's defaults (stack size, durability) stay on the Item.
public final class ItemStack implements TypedInstance<Item> {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);
    public static final MapCodec<ItemStack> MAP_CODEC = ItemStackTemplate.MAP_CODEC.xmap(ItemStackTemplate::create, ItemStackTemplate::fromStack);
    public static final Codec<ItemStack> CODEC = MAP_CODEC.codec();
    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    @Override
    public Holder<Item> typeHolder() {
        return getItem().builtInRegistryHolder();
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) {
            this.count = count;
        }
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        setCount(count - amount);
    }

    public int getMaxStackSize() {
        return getItem().getDefaultMaxStackSize();
    }

    public int getDamageValue() {
        Integer damage = get(DataComponents.DAMAGE);
        return damage == null ? 0 : damage;
    }

    public void setDamageValue(int damage) {
        set(DataComponents.DAMAGE, Math.max(0, Math.min(damage, getItem().getMaxDamage())));
    }

    /**
     * Reads only components set on this stack; Minecraft also falls back to the item's defaults,
     * so an iron pickaxe stack gives 250 for max damage there but null here.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T defaultValue) {
        T value = get(type);
        return value == null ? defaultValue : value;
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, T value) {
        if (this == EMPTY) {
            return null;
        }
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) {
        return this == EMPTY ? null : (T) components.remove(type);
    }

    // A snapshot of the stack's own components.
    @SuppressWarnings({"unchecked", "rawtypes"})
    public DataComponentMap getComponents() {
        // Holds no item defaults, unlike Minecraft, whose getComponents includes them.
        DataComponentMap.Builder builder = DataComponentMap.builder();
        components.forEach((type, value) -> builder.set((DataComponentType) type, value));
        return builder.build();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public DataComponentPatch getComponentsPatch() {
        // Every entry is written as a set value; Minecraft's patch holds only differences from the
        // item's defaults, including removals.
        DataComponentPatch.Builder builder = DataComponentPatch.builder();
        components.forEach((type, value) -> builder.set((DataComponentType) type, value));
        return builder.build();
    }

    // Sets each of the given components; the others stay (as the game's setAll does).
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void applyComponents(DataComponentMap map) {
        if (this != EMPTY) {
            for (DataComponentType<?> type : map.keySet()) {
                components.put(type, map.get((DataComponentType) type));
            }
        }
    }

    public InteractionResult useOn(UseOnContext context) {
        return getItem().useOn(context);
    }

    public ItemStack copy() {
        return copyWithCount(getCount());
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && (a.isEmpty() && b.isEmpty() || Objects.equals(a.components, b.components));
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem() + (components.isEmpty() ? "" : " " + components);
    }
}
