/*
 * Serializes CopyComponentsRecipe for Minecraft's recipe system by pairing the recipe's map codec
 * with a network stream codec. The stream codec writes the recipe's common info, crafting-book
 * info, shaped pattern and result template. The decoder reads those four parts back and passes
 * them straight to the recipe constructor.
 */
package mcjty.lib.crafting;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipePattern;

public class CopyComponentsRecipeSerializer {

    /**
     * The encoder and decoder must keep the same order: common info, book info, pattern, then
     * result. Reordering either side alone would misread the buffer.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, CopyComponentsRecipe> STREAM_CODEC = StreamCodec.of(
            (b, r) -> {
                Recipe.CommonInfo.STREAM_CODEC.encode(b, r.getCommonInfo());
                CraftingRecipe.CraftingBookInfo.STREAM_CODEC.encode(b, r.getBookInfo());
                ShapedRecipePattern.STREAM_CODEC.encode(b, r.getPattern());
                ItemStackTemplate.STREAM_CODEC.encode(b, r.getResult());
            },
            b -> new CopyComponentsRecipe(
                    Recipe.CommonInfo.STREAM_CODEC.decode(b),
                    CraftingRecipe.CraftingBookInfo.STREAM_CODEC.decode(b),
                    ShapedRecipePattern.STREAM_CODEC.decode(b),
                    ItemStackTemplate.STREAM_CODEC.decode(b)
            )
    );
    public static final RecipeSerializer<CopyComponentsRecipe> SERIALIZER = new RecipeSerializer<>(CopyComponentsRecipe.MAP_CODEC, STREAM_CODEC);


}
