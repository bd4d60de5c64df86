// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

// Item, count and component patch of a stack; also the saved form of ItemStack.
public record ItemStackTemplate(Item item, int count, DataComponentPatch components) {
    public static final MapCodec<ItemStackTemplate> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            BuiltInRegistries.ITEM.byNameCodec().fieldOf("id").forGetter(ItemStackTemplate::item),
            Codec.INT.optionalFieldOf("count", 1).forGetter(ItemStackTemplate::count),
            DataComponentPatch.CODEC.optionalFieldOf("components", DataComponentPatch.EMPTY).forGetter(ItemStackTemplate::components)
    ).apply(i, ItemStackTemplate::new));
    public static final Codec<ItemStackTemplate> CODEC = MAP_CODEC.codec();
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStackTemplate> STREAM_CODEC = StreamCodec.of(
            (b, t) -> {
                b.writeIdentifier(BuiltInRegistries.ITEM.getKey(t.item));
                b.writeVarInt(t.count);
                DataComponentPatch.STREAM_CODEC.encode(b, t.components);
            },
            b -> new ItemStackTemplate(BuiltInRegistries.ITEM.getValue(b.readIdentifier()), b.readVarInt(),
                    DataComponentPatch.STREAM_CODEC.decode(b)));

    public static ItemStackTemplate fromStack(ItemStack stack) {
        return new ItemStackTemplate(stack.getItem(), stack.getCount(), stack.getComponentsPatch());
    }

    public ItemStack create() {
        ItemStack stack = new ItemStack(item, count);
        components.entrySet().forEach(e -> set(stack, e.getKey(), e.getValue().orElse(null)));
        return stack;
    }

    @SuppressWarnings("unchecked")
    private static <T> void set(ItemStack stack, DataComponentType<T> type, Object value) {
        stack.set(type, (T) value);
    }
}
