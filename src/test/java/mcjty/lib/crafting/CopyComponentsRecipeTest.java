/*
 * Tests CopyComponentsRecipe. It checks that the shaped pattern matches only in ingredient order,
 * and that assembly copies only the components each input declares through IComponentsToPreserve.
 * It also checks that a stream codec round trip keeps every recipe field, and that the Fabric
 * entrypoint registers the serializer under mcjtylib:copy_components.
 */
package mcjty.lib.crafting;

import static net.minecraft.core.component.DataComponents.*;
import static org.junit.jupiter.api.Assertions.*;

import io.netty.buffer.Unpooled;
import java.util.*;
import mcjty.lib.fabric.McJtyLibFabric;
import net.minecraft.core.*;
import net.minecraft.core.component.*;
import net.minecraft.core.registries.*;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.*;
import net.minecraft.world.item.*;
import net.minecraft.world.item.crafting.*;
import net.minecraft.world.level.block.Block;
import org.junit.jupiter.api.Test;

class CopyComponentsRecipeTest {
    /**
     * Every key uses the id t:k in the given registry; it fills the ResourceKey that item and
     * block properties are given here.
     */
    static <T> ResourceKey<T> key(ResourceKey<Registry<T>> r) { return ResourceKey.create(r, Identifier.parse("t:k")); }

    static class KeepDamage extends Item implements IComponentsToPreserve {
        KeepDamage() { super(new Properties().setId(key(Registries.ITEM))); }
        /**
         * The item itself lists DAMAGE as the only component to keep.
         */
        public Collection<DataComponentType<?>> getComponentsToPreserve() { return List.of(DAMAGE); }
    }

    static class KeepName extends Block implements IComponentsToPreserve {
        KeepName() { super(Properties.of().setId(key(Registries.BLOCK))); }
        /**
         * A block lists CUSTOM_NAME, and its BlockItem is checked through this block.
         */
        public Collection<DataComponentType<?>> getComponentsToPreserve() { return List.of(CUSTOM_NAME); }
    }

    @Test
    void matchesAssemblesAndRoundTrips() {
        Item keeper = Registry.register(BuiltInRegistries.ITEM, Identifier.parse("t:k"), new KeepDamage());
        Item named = Registry.register(BuiltInRegistries.ITEM, Identifier.parse("t:n"), new BlockItem(new KeepName(), new Item.Properties().setId(key(Registries.ITEM))));
        // The pattern "KN" is one row of two slots. The result is 2 diamonds with no components.
        CopyComponentsRecipe r = new CopyComponentsRecipe(new Recipe.CommonInfo(false), new CraftingRecipe.CraftingBookInfo("g"),
                ShapedRecipePattern.of(Map.of('K', Ingredient.of(keeper), 'N', Ingredient.of(named)), "KN"), new ItemStackTemplate(Items.DIAMOND, 2, DataComponentPatch.EMPTY));
        ItemStack k = new ItemStack(keeper), n = new ItemStack(named);
        k.set(DAMAGE, 5);
        n.set(DAMAGE, 9);
        n.set(CUSTOM_NAME, Component.literal("n"));
        assertTrue(r.matches(CraftingInput.of(2, 1, List.of(k, n)), null));
        // With n in the first slot the keeper ingredient is missing, so the inputs do not match.
        assertFalse(r.matches(CraftingInput.of(2, 1, List.of(n, n)), null));
        // only what the item, or a block item's block, lists
        ItemStack out = r.assemble(CraftingInput.of(2, 1, List.of(k, n)));
        // DAMAGE 5 comes from k, whose item lists DAMAGE. n's DAMAGE 9 is not copied because its
        // block lists only CUSTOM_NAME, but its name "n" is. The count of 2 comes from the result
        // template.
        assertEquals("2 minecraft:diamond 5 n", out.getCount() + " " + out.getItem() + " " + out.get(DAMAGE) + " " + out.get(CUSTOM_NAME).getString());
        var codec = CopyComponentsRecipeSerializer.SERIALIZER.streamCodec();
        var buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.BUILTIN);
        codec.encode(buf, r);
        var d = codec.decode(buf);
        // The decoded recipe is checked field by field: common info, book info, pattern and
        // result.
        assertEquals(List.of(r.getCommonInfo(), r.getBookInfo(), r.getPattern(), r.getResult()), List.of(d.getCommonInfo(), d.getBookInfo(), d.getPattern(), d.getResult()));
        // the entrypoint registers the serializer, so a data pack can name the type
        new McJtyLibFabric().onInitialize();
        assertEquals(Identifier.parse("mcjtylib:copy_components"), BuiltInRegistries.RECIPE_SERIALIZER.getKey(r.getSerializer()));
    }
}
