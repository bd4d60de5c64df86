// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public record ItemStackTemplate(Item item, int count, DataComponentPatch components) {
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStackTemplate> STREAM_CODEC = StreamCodec.of(
            (b, t) -> {
                b.writeIdentifier(BuiltInRegistries.ITEM.getKey(t.item));
                b.writeVarInt(t.count);
                DataComponentPatch.STREAM_CODEC.encode(b, t.components);
            },
            b -> new ItemStackTemplate(BuiltInRegistries.ITEM.getValue(b.readIdentifier()), b.readVarInt(),
                    DataComponentPatch.STREAM_CODEC.decode(b)));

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
