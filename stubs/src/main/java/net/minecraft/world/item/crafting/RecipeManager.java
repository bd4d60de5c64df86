// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.world.item.crafting;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.apache.logging.log4j.LogManager;

// Decodes data/<ns>/recipe/*.json with the serializer registered under the file's "type".
public class RecipeManager {
    private final List<RecipeHolder<?>> recipes = new ArrayList<>();

    /**
     * Loads recipes once, in the constructor; Minecraft's manager reloads them with each resource
     * reload.
     */
    public RecipeManager(ResourceManager resources) {
        for (Map.Entry<Identifier, Resource> e : resources.listResources("recipe", id -> id.getPath().endsWith(".json")).entrySet()) {
            String path = e.getKey().getPath();
            Identifier id = Identifier.fromNamespaceAndPath(e.getKey().getNamespace(), path.substring(7, path.length() - 5));
            try (Reader reader = e.getValue().openAsReader()) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.getValue(Identifier.parse(json.get("type").getAsString()));
                if (serializer == null) {
                    throw new IllegalStateException("unknown recipe type " + json.get("type"));
                }
                recipes.add(new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, id), serializer.codec().codec().parse(JsonOps.INSTANCE, json).getOrThrow()));
            } catch (Exception ex) {
                LogManager.getLogger().error("Parsing error loading recipe {}", id, ex);
            }
        }
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return recipes;
    }
}
