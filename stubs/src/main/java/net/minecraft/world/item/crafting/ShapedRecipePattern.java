// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.world.item.crafting;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

// Pattern rows of key characters; a space is an empty cell. Matches anywhere in the grid, also mirrored.
public record ShapedRecipePattern(Map<Character, Ingredient> key, List<String> pattern) {
    private static final Codec<Map<Character, Ingredient>> KEY_CODEC = new Codec<>() {
        public <T> DataResult<T> encode(Map<Character, Ingredient> input, DynamicOps<T> ops, T prefix) {
            Map<String, T> out = new LinkedHashMap<>();
            input.forEach((c, i) -> out.put(String.valueOf(c), Ingredient.CODEC.encodeStart(ops, i).getOrThrow()));
            return DataResult.success(ops.createMap(out));
        }

        public <T> DataResult<Map<Character, Ingredient>> parse(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(map -> {
                Map<Character, Ingredient> key = new HashMap<>();
                for (Map.Entry<String, T> e : map.entrySet()) {
                    DataResult<Ingredient> i = Ingredient.CODEC.parse(ops, e.getValue());
                    if (i.isError() || e.getKey().length() != 1) {
                        return DataResult.error(() -> "Invalid key entry '" + e.getKey() + "'");
                    }
                    key.put(e.getKey().charAt(0), i.getOrThrow());
                }
                return DataResult.success(key);
            });
        }
    };
    public static final MapCodec<ShapedRecipePattern> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            KEY_CODEC.fieldOf("key").forGetter(ShapedRecipePattern::key),
            Codec.STRING.listOf().fieldOf("pattern").forGetter(ShapedRecipePattern::pattern)).apply(i, ShapedRecipePattern::new));
    public static final StreamCodec<RegistryFriendlyByteBuf, ShapedRecipePattern> STREAM_CODEC = StreamCodec.of((b, p) -> {
        b.writeVarInt(p.pattern.size());
        p.pattern.forEach(b::writeUtf);
        b.writeVarInt(p.key.size());
        p.key.forEach((c, i) -> {
            b.writeChar(c);
            Ingredient.STREAM_CODEC.encode(b, i);
        });
    }, b -> {
        String[] rows = new String[b.readVarInt()];
        for (int n = 0; n < rows.length; n++) {
            rows[n] = b.readUtf();
        }
        Map<Character, Ingredient> key = new HashMap<>();
        for (int n = b.readVarInt(); n > 0; n--) {
            key.put(b.readChar(), Ingredient.STREAM_CODEC.decode(b));
        }
        return new ShapedRecipePattern(key, List.of(rows));
    });

    /**
     * Checks only row widths and undefined symbols; Minecraft also rejects unused key symbols, a
     * space in the key and patterns beyond three by three, and trims empty edge rows and columns.
     */
    public ShapedRecipePattern {
        if (pattern.isEmpty() || pattern.stream().anyMatch(row -> row.length() != pattern.get(0).length())) {
            throw new IllegalArgumentException("Pattern rows must be non-empty and of equal width: " + pattern);
        }
        for (String row : pattern) {
            for (char c : row.toCharArray()) {
                if (c != ' ' && !key.containsKey(c)) {
                    throw new IllegalArgumentException("Pattern references symbol '" + c + "' but it's not defined in the key");
                }
            }
        }
    }

    public static ShapedRecipePattern of(Map<Character, Ingredient> key, String... pattern) {
        return new ShapedRecipePattern(key, List.of(pattern));
    }

    public int width() {
        return pattern.get(0).length();
    }

    public int height() {
        return pattern.size();
    }

    /**
     * Slides the pattern over the whole grid; Minecraft compares it against the input trimmed to
     * its filled cells, and first rejects an input whose count of filled cells differs.
     */
    public boolean matches(CraftingInput input) {
        for (int dx = 0; dx <= input.width() - width(); dx++) {
            for (int dy = 0; dy <= input.height() - height(); dy++) {
                if (matches(input, dx, dy, false) || matches(input, dx, dy, true)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean matches(CraftingInput input, int dx, int dy, boolean mirrored) {
        for (int x = 0; x < input.width(); x++) {
            for (int y = 0; y < input.height(); y++) {
                int px = x - dx;
                int py = y - dy;
                boolean inside = px >= 0 && py >= 0 && px < width() && py < height();
                Ingredient ingredient = inside ? key.get(pattern.get(py).charAt(mirrored ? width() - 1 - px : px)) : null;
                ItemStack stack = input.getItem(x, y);
                if (ingredient == null ? !stack.isEmpty() : !ingredient.test(stack)) {
                    return false;
                }
            }
        }
        return true;
    }
}
