// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.server;

import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonParser;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.storage.loot.LootTable;

import org.apache.logging.log4j.LogManager;

public class ReloadableServerRegistries {
    public static class Holder {
        private final Map<ResourceKey<LootTable>, LootTable> lootTables = new HashMap<>();

        /**
         * Minecraft builds this Holder from a registry lookup; here each loot_table JSON is read
         * and parsed at construction, and one that fails is logged and skipped.
         */
        public Holder(ResourceManager resources) {
            for (Map.Entry<Identifier, Resource> e : resources.listResources("loot_table", id -> id.getPath().endsWith(".json")).entrySet()) {
                String path = e.getKey().getPath();
                Identifier id = Identifier.fromNamespaceAndPath(e.getKey().getNamespace(), path.substring(11, path.length() - 5));
                try (Reader reader = e.getValue().openAsReader()) {
                    lootTables.put(ResourceKey.create(Registries.LOOT_TABLE, id), LootTable.parse(JsonParser.parseReader(reader).getAsJsonObject()));
                } catch (Exception ex) {
                    LogManager.getLogger().error("Couldn't parse loot table {}", id, ex);
                }
            }
        }

        public LootTable getLootTable(ResourceKey<LootTable> key) {
            return lootTables.getOrDefault(key, LootTable.EMPTY);
        }
    }
}
