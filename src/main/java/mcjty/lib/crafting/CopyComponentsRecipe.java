/*
 * Defines a shaped crafting recipe whose result picks up data components from its ingredients.
 * MAP_CODEC reads and writes the recipe through the four getters, matching defers entirely to the
 * shaped pattern, and assemble builds a fresh result stack, then copies from each ingredient the
 * component types that ingredient's preserver lists. getSerializer ties the recipe back to
 * CopyComponentsRecipeSerializer.
 */
package mcjty.lib.crafting;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import javax.annotation.Nullable;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipePattern;
import net.minecraft.world.level.Level;

/**
 * A shaped crafting recipe that carries data components over from the ingredients to the result:
 * an ingredient whose item (or, for a block item, whose block) is an {@link IComponentsToPreserve}
 * hands the components it lists to the crafted stack.
 */
public class CopyComponentsRecipe implements CraftingRecipe {

    /**
     * The group's field order must match the constructor's parameter order, because apply passes
     * the decoded values to CopyComponentsRecipe::new by position.
     */
    public static final MapCodec<CopyComponentsRecipe> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Recipe.CommonInfo.MAP_CODEC.forGetter(CopyComponentsRecipe::getCommonInfo),
            CraftingRecipe.CraftingBookInfo.MAP_CODEC.forGetter(CopyComponentsRecipe::getBookInfo),
            ShapedRecipePattern.MAP_CODEC.forGetter(CopyComponentsRecipe::getPattern),
            ItemStackTemplate.CODEC.fieldOf("result").forGetter(CopyComponentsRecipe::getResult)
    ).apply(i, CopyComponentsRecipe::new));

    private final Recipe.CommonInfo commonInfo;
    private final CraftingRecipe.CraftingBookInfo bookInfo;
    private final ShapedRecipePattern pattern;
    private final ItemStackTemplate result;

    public CopyComponentsRecipe(Recipe.CommonInfo commonInfo, CraftingRecipe.CraftingBookInfo bookInfo,
                                ShapedRecipePattern pattern, ItemStackTemplate result) {
        this.commonInfo = commonInfo;
        this.bookInfo = bookInfo;
        this.pattern = pattern;
        this.result = result;
    }

    public Recipe.CommonInfo getCommonInfo() { return commonInfo; }

    public CraftingRecipe.CraftingBookInfo getBookInfo() { return bookInfo; }

    public ShapedRecipePattern getPattern() { return pattern; }

    public ItemStackTemplate getResult() { return result; }

    @Override
    public boolean matches(CraftingInput input, Level level) { return pattern.matches(input); }

    @Override
    public ItemStack assemble(CraftingInput input) {
        ItemStack output = result.create();
        // Ingredients are visited in input order, so when two ingredients carry the same component
        // type, the later one's value overwrites the earlier one's on the output.
        for (ItemStack ingredient : input.items()) {
            IComponentsToPreserve preserve = preserver(ingredient);
            if (preserve != null) {
                preserve.getComponentsToPreserve().forEach(type -> copy(ingredient, output, type));
            }
        }
        return output;
    }

    @Override
    public RecipeSerializer<CopyComponentsRecipe> getSerializer() { return CopyComponentsRecipeSerializer.SERIALIZER; }

    @Nullable
    private static IComponentsToPreserve preserver(ItemStack stack) {
        // The block behind a block item is checked first, and the item itself only gets a chance
        // if that block is not a preserver, so a block preserver wins when both implement the
        // interface.
        if (stack.getItem() instanceof BlockItem blockItem && blockItem.getBlock() instanceof IComponentsToPreserve preserve) {
            return preserve;
        }
        return stack.getItem() instanceof IComponentsToPreserve preserve ? preserve : null;
    }

    private static <T> void copy(ItemStack from, ItemStack to, DataComponentType<T> type) {
        // A component absent on the ingredient is skipped rather than cleared, so the result keeps
        // whatever value the template created for that type.
        T value = from.get(type);
        if (value != null) {
            to.set(type, value);
        }
    }
}
