// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.DependantName;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    private final String descriptionId;
    private final int maxStackSize;
    private final int maxDamage;

    public Item(Properties properties) {
        this.descriptionId = properties.effectiveDescriptionId();
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    public int getMaxDamage() {
        return maxDamage;
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public Holder.Reference<Item> builtInRegistryHolder() {
        return BuiltInRegistries.ITEM.wrapAsHolder(this);
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {
        };
    }

    public static class Properties {
        private static final DependantName<Item, String> ITEM_DESCRIPTION_ID = k -> k.identifier().toLanguageKey("item");
        private ResourceKey<Item> id;
        private DependantName<Item, String> descriptionId = ITEM_DESCRIPTION_ID;
        private int maxStackSize = 64;
        private int maxDamage;

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        public Properties stacksTo(int max) {
            this.maxStackSize = max;
            return this;
        }

        /**
         * Only sets two fields; Minecraft stores max damage, stack size 1 and damage 0 as item
         * components.
         */
        public Properties durability(int max) {
            this.maxDamage = max;
            this.maxStackSize = 1;
            return this;
        }

        public Properties useBlockDescriptionPrefix() {
            descriptionId = k -> k.identifier().toLanguageKey("block");
            return this;
        }

        protected ResourceKey<Item> itemIdOrThrow() {
            return Objects.requireNonNull(id, "Item id not set");
        }

        protected String effectiveDescriptionId() {
            // Gives null when no id is set, where Minecraft's Properties throws.
            return id == null ? null : descriptionId.get(itemIdOrThrow()); // no id: the port's mixin would supply it
        }
    }
}
