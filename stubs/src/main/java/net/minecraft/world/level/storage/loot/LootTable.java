// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

// A loot table JSON rolled with no tool and no explosion: the first fitting entry of each pool, rolls taken at their minimum,
// one of each item (callers only ask whether anything drops).
public class LootTable {
    public static final LootTable EMPTY = new LootTable(new JsonArray());
    private final JsonArray pools;

    private LootTable(JsonArray pools) {
        this.pools = pools;
    }

    public static LootTable parse(JsonObject json) {
        return new LootTable(json.has("pools") ? json.getAsJsonArray("pools") : new JsonArray());
    }

    public List<ItemStack> getRandomItems() {
        List<ItemStack> drops = new ArrayList<>();
        for (JsonElement e : pools) {
            JsonObject pool = e.getAsJsonObject();
            for (int i = passes(pool) ? number(pool.get("rolls")) : 0; i > 0; i--) {
                for (JsonElement entry : pool.getAsJsonArray("entries")) {
                    if (roll(entry.getAsJsonObject(), drops)) {
                        break;
                    }
                }
            }
        }
        return drops;
    }

    private static boolean roll(JsonObject entry, List<ItemStack> drops) {
        if (!passes(entry)) {
            return false;
        }
        String type = entry.get("type").getAsString().replace("minecraft:", "");
        if (type.equals("item")) {
            return drops.add(new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(entry.get("name").getAsString()))));
        }
        // Entries of other types, such as empty, tag or loot_table, produce nothing and count as
        // failed here, so the pool moves on to its next entry; in Minecraft a tag or loot_table
        // entry can yield items, and an empty entry can be chosen and yields nothing.
        boolean any = false;
        for (JsonElement child : entry.has("children") ? entry.getAsJsonArray("children") : new JsonArray()) {
            if (roll(child.getAsJsonObject(), drops)) {
                any = true;
                if (type.equals("alternatives")) {
                    break;
                }
            } else if (type.equals("sequence")) {
                break;
            }
        }
        return any;
    }

    private static boolean passes(JsonObject holder) {
        for (JsonElement c : holder.has("conditions") ? holder.getAsJsonArray("conditions") : new JsonArray()) {
            if (!test(c.getAsJsonObject())) {
                return false;
            }
        }
        return true;
    }

    // Without tool, entity or explosion only these conditions can hold.
    private static boolean test(JsonObject condition) {
        String type = condition.get("condition").getAsString().replace("minecraft:", "");
        switch (type) {
            case "survives_explosion":
                return true;
            case "inverted":
                return !test(condition.getAsJsonObject("term"));
            case "all_of":
            case "any_of":
                boolean all = type.equals("all_of");
                for (JsonElement t : condition.getAsJsonArray("terms")) {
                    if (test(t.getAsJsonObject()) != all) {
                        return !all;
                    }
                }
                return all;
            default:
                // Conditions such as random_chance or table_bonus always count as false here,
                // while Minecraft evaluates them and they can hold.
                return false;
        }
    }

    private static int number(JsonElement value) {
        if (value == null) {
            return 1;
        }
        return value.isJsonPrimitive() ? value.getAsInt() : number(value.getAsJsonObject().get("min"));
    }
}
