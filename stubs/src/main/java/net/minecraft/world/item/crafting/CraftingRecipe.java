// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public interface CraftingRecipe extends Recipe<CraftingInput> {
    /**
     * This stub holds only the group, whereas Minecraft's CraftingBookInfo also carries a crafting
     * book category.
     */
    record CraftingBookInfo(String group) {
        public static final MapCodec<CraftingBookInfo> MAP_CODEC = Codec.STRING.optionalFieldOf("group", "")
                .xmap(CraftingBookInfo::new, CraftingBookInfo::group);
        public static final StreamCodec<RegistryFriendlyByteBuf, CraftingBookInfo> STREAM_CODEC = StreamCodec.of(
                (b, i) -> b.writeUtf(i.group()), b -> new CraftingBookInfo(b.readUtf()));
    }
}
