// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.network.chat;

import com.mojang.serialization.Codec;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.FormattedCharSequence;

// Saved and sent as plain text.
public interface Component extends FormattedText {
    Codec<Component> CODEC = Codec.STRING.xmap(Component::literal, Component::getString);
    StreamCodec<FriendlyByteBuf, Component> STREAM_CODEC = ByteBufCodecs.STRING_UTF8.map(Component::literal, Component::getString);

    default FormattedCharSequence getVisualOrderText() { return this::getString; }

    static MutableComponent literal(String text) { return new MutableComponent(text); }

    // No language is loaded: the text reads as its key.
    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(key); }

    static MutableComponent empty() { return literal(""); }
}
