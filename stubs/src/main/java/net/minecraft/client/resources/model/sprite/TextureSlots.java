// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.client.resources.model.sprite;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class TextureSlots {
    private final Map<String, Material> materials;

    public TextureSlots(Map<String, Material> materials) {
        this.materials = Map.copyOf(materials);
    }

    public Material getMaterial(String name) {
        return materials.get(name);
    }

    public static Data parseTextureMap(JsonObject json) {
        Map<String, String> values = new HashMap<>();
        json.entrySet().forEach(e -> {
            String value = e.getValue().getAsString();
            if (!value.startsWith("#")) {
                Identifier.parse(value);
            }
            values.put(e.getKey(), value);
        });
        return new Data(values);
    }

    // A value is a texture id or "#slot", a reference to another slot.
    public record Data(Map<String, String> values) {
        public static final Data EMPTY = new Data(Map.of());

        public TextureSlots resolve() {
            Map<String, Material> out = new HashMap<>();
            values.forEach((slot, value) -> {
                for (int i = 0; value != null && value.startsWith("#") && i <= values.size(); i++) {
                    value = values.get(value.substring(1));
                }
                if (value != null && !value.startsWith("#")) {
                    out.put(slot, new Material(Identifier.parse(value)));
                }
            });
            return new TextureSlots(out);
        }
    }
}
