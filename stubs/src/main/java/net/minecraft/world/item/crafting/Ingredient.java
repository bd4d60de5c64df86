// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

// Matches stacks of any of its items; written as one item id or a list of them.
public record Ingredient(List<Item> items) implements Predicate<ItemStack> {
    public static final Codec<Ingredient> CODEC = new Codec<>() {
        public <T> DataResult<T> encode(Ingredient input, DynamicOps<T> ops, T prefix) {
            return BuiltInRegistries.ITEM.byNameCodec().listOf().encode(input.items, ops, prefix);
        }

        public <T> DataResult<Ingredient> parse(DynamicOps<T> ops, T input) {
            DataResult<Item> one = BuiltInRegistries.ITEM.byNameCodec().parse(ops, input);
            // Tag references such as '#namespace:tag' fail to parse here, and an empty list gives
            // an ingredient that matches nothing; Minecraft's codec accepts tags and rejects empty
            // lists.
            return one.isSuccess() ? one.map(Ingredient::of) : BuiltInRegistries.ITEM.byNameCodec().listOf().parse(ops, input).map(Ingredient::new);
        }
    };
    public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> STREAM_CODEC = StreamCodec.of((b, i) -> {
        b.writeVarInt(i.items.size());
        i.items.forEach(item -> b.writeVarInt(BuiltInRegistries.ITEM.getId(item)));
    }, b -> {
        List<Item> items = new ArrayList<>();
        for (int n = b.readVarInt(); n > 0; n--) {
            items.add(BuiltInRegistries.ITEM.byId(b.readVarInt()));
        }
        return new Ingredient(items);
    });

    public static Ingredient of(ItemLike... items) {
        List<Item> list = new ArrayList<>();
        for (ItemLike item : items) {
            list.add(item.asItem());
        }
        return new Ingredient(list);
    }

    @Override
    public boolean test(ItemStack stack) {
        return !stack.isEmpty() && items.contains(stack.getItem());
    }
}
