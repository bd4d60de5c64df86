package mcjty.lib.crafting;

import static net.minecraft.core.component.DataComponents.*;
import static org.junit.jupiter.api.Assertions.*;

import io.netty.buffer.Unpooled;
import java.util.*;
import net.minecraft.core.*;
import net.minecraft.core.component.*;
import net.minecraft.core.registries.*;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.*;
import net.minecraft.world.item.*;
import net.minecraft.world.item.crafting.*;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import org.junit.jupiter.api.Test;

class CopyComponentsRecipeTest {
    static class Keeper extends Item implements IComponentsToPreserve {
        Keeper() { super(new Item.Properties().setId(ResourceKey.create(Registries.ITEM, Identifier.parse("t:k")))); }
        public Collection<DataComponentType<?>> getComponentsToPreserve() { return List.of(DAMAGE); }
    }

    static class KeeperBlock extends Block implements IComponentsToPreserve {
        KeeperBlock() { super(BlockBehaviour.Properties.of().setId(ResourceKey.create(Registries.BLOCK, Identifier.parse("t:b")))); }
        public Collection<DataComponentType<?>> getComponentsToPreserve() { return List.of(CUSTOM_NAME); }
    }

    @Test
    void matchesAssemblesAndRoundTrips() {
        Item keeper = Registry.register(BuiltInRegistries.ITEM, Identifier.parse("t:k"), new Keeper());
        Item blockItem = Registry.register(BuiltInRegistries.ITEM, Identifier.parse("t:b"), new BlockItem(new KeeperBlock(), new Item.Properties().setId(ResourceKey.create(Registries.ITEM, Identifier.parse("t:b")))));
        CopyComponentsRecipe r = new CopyComponentsRecipe(new Recipe.CommonInfo(false), new CraftingRecipe.CraftingBookInfo("g"),
                ShapedRecipePattern.of(Map.of('K', Ingredient.of(keeper), 'B', Ingredient.of(blockItem)), "KB"),
                new ItemStackTemplate(Items.DIAMOND, 2, DataComponentPatch.EMPTY));
        ItemStack k = new ItemStack(keeper), b = new ItemStack(blockItem);
        k.set(DAMAGE, 5);
        k.set(CUSTOM_NAME, Component.literal("k"));
        b.set(DAMAGE, 9);
        b.set(CUSTOM_NAME, Component.literal("b"));
        assertTrue(r.matches(CraftingInput.of(2, 1, List.of(k, b)), null));
        assertFalse(r.matches(CraftingInput.of(2, 1, List.of(b, b)), null));
        // an item, or a block item's block, hands over only what it lists
        ItemStack out = r.assemble(CraftingInput.of(2, 1, List.of(k, b)));
        assertEquals("2 minecraft:diamond 5 b", out.getCount() + " " + out.getItem() + " " + out.get(DAMAGE) + " " + out.get(CUSTOM_NAME).getString());

        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.BUILTIN);
        var codec = CopyComponentsRecipeSerializer.SERIALIZER.streamCodec();
        codec.encode(buf, r);
        CopyComponentsRecipe d = codec.decode(buf);
        assertEquals(List.of(r.getCommonInfo(), r.getBookInfo(), r.getPattern(), r.getResult()), List.of(d.getCommonInfo(), d.getBookInfo(), d.getPattern(), d.getResult()));
    }
}
