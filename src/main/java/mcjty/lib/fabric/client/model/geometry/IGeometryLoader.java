package mcjty.lib.fabric.client.model.geometry;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

/**
 * Reads a custom geometry from the model JSON that names the loader under {@code "fabric:type"}.
 */
public interface IGeometryLoader<T extends IUnbakedGeometry<T>> {

    T read(JsonObject jsonObject, JsonDeserializationContext deserializationContext) throws JsonParseException;
}
