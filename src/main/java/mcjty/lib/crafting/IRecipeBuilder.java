/*
 * Declares a fluent builder for patterned crafting recipes. Character keys map to tags, items or
 * ingredients, pattern lines lay those keys out, and a build overload sends the finished recipe to
 * a recipe output.
 */
package mcjty.lib.crafting;

import net.minecraft.data.recipes.RecipeOutput;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

/**
 * T is the implementing type itself, so each chained call returns the concrete builder.
 */
public interface IRecipeBuilder<T extends IRecipeBuilder<T>> {
    T define(Character key, TagKey<Item> tag);

    T define(Character key, ItemLike item);

    T define(Character key, Ingredient ing);

    T patternLine(String s);

    T setGroup(String group);

    void build(RecipeOutput consumer);

    void build(RecipeOutput consumer, String string);

    void build(RecipeOutput consumer, Identifier identifier);
}
