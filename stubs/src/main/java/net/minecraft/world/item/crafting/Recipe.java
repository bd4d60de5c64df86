// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<T extends RecipeInput> {
    boolean matches(T input, Level level);

    /**
     * This stub's assemble takes only the input, whereas Minecraft's also takes a registry lookup
     * provider.
     */
    ItemStack assemble(T input);

    RecipeSerializer<? extends Recipe<T>> getSerializer();

    record CommonInfo(boolean showNotification) {
        public static final MapCodec<CommonInfo> MAP_CODEC = Codec.BOOL.optionalFieldOf("show_notification", true)
                .xmap(CommonInfo::new, CommonInfo::showNotification);
        public static final StreamCodec<RegistryFriendlyByteBuf, CommonInfo> STREAM_CODEC = StreamCodec.of(
                (b, i) -> b.writeBoolean(i.showNotification()), b -> new CommonInfo(b.readBoolean()));
    }
}
