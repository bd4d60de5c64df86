// Stand-in for Fabric API: only what mcjty.lib calls.
package net.fabricmc.fabric.api.client.model.loading.v1;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.resources.model.UnbakedModel;
import net.minecraft.resources.Identifier;

// Kept per "fabric:type" id; a later registration of the same id replaces the earlier.
@FunctionalInterface
public interface UnbakedModelDeserializer {
    Map<Identifier, UnbakedModelDeserializer> REGISTERED = new ConcurrentHashMap<>();

    UnbakedModel deserialize(JsonObject json, JsonDeserializationContext context) throws JsonParseException;

    static void register(Identifier id, UnbakedModelDeserializer deserializer) {
        REGISTERED.put(id, deserializer);
    }

    static UnbakedModelDeserializer get(Identifier id) {
        return REGISTERED.get(id);
    }
}
