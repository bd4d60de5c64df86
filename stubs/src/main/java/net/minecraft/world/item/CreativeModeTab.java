// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.flag.FeatureFlagSet;

public class CreativeModeTab {
    private final DisplayItemsGenerator generator;
    private final List<ItemStack> displayItems = new ArrayList<>();

    public CreativeModeTab(DisplayItemsGenerator generator) {
        this.generator = generator;
    }

    // Adding the same stack twice throws, as the real tab builder does.
    public void buildContents(ItemDisplayParameters parameters) {
        // Only the display list is rebuilt; Minecraft's tab also fills a separate search-tab list.
        displayItems.clear();
        generator.accept(parameters, stack -> {
            for (ItemStack s : displayItems) {
                if (ItemStack.isSameItemSameComponents(s, stack)) {
                    throw new IllegalStateException("Accidentally adding the same item stack twice " + stack + " to a Creative Mode Tab");
                }
            }
            displayItems.add(stack);
        });
    }

    public Collection<ItemStack> getDisplayItems() {
        return displayItems;
    }

    public record ItemDisplayParameters(FeatureFlagSet enabledFeatures, boolean hasPermissions, HolderLookup.Provider holders) {
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    @FunctionalInterface
    public interface Output {
        void accept(ItemStack stack);
    }
}
