// Stand-in for Fabric API: only what mcjty.lib calls.
package net.fabricmc.fabric.api.client.model.loading.v1;

import com.mojang.serialization.MapCodec;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;

public interface CustomUnbakedBlockStateModel {
    Map<Identifier, MapCodec<? extends CustomUnbakedBlockStateModel>> CODECS = new ConcurrentHashMap<>();

    static void register(Identifier id, MapCodec<? extends CustomUnbakedBlockStateModel> codec) {
        CODECS.put(id, codec);
    }
}
