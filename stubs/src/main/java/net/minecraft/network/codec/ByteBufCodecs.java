// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.network.codec;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceKey;

public final class ByteBufCodecs {
    public static final StreamCodec<FriendlyByteBuf, Integer> VAR_INT = StreamCodec.of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt);
    public static final StreamCodec<FriendlyByteBuf, String> STRING_UTF8 = StreamCodec.of(FriendlyByteBuf::writeUtf, FriendlyByteBuf::readUtf);
    public static final StreamCodec<FriendlyByteBuf, byte[]> BYTE_ARRAY = StreamCodec.of(FriendlyByteBuf::writeByteArray, FriendlyByteBuf::readByteArray);

    // An entry travels as its numeric id in the registry of the buffer's registry access.
    public static <T> StreamCodec<RegistryFriendlyByteBuf, Holder<T>> holderRegistry(ResourceKey<? extends Registry<T>> key) {
        return StreamCodec.of((buf, holder) -> buf.writeVarInt(buf.registryAccess().<T>lookupOrThrow(key).getId(holder.value())), buf -> {
            Registry<T> registry = buf.registryAccess().lookupOrThrow(key);
            return registry.wrapAsHolder(registry.byId(buf.readVarInt()));
        });
    }
}
