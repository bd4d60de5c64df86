// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.client.resources.model.geometry;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Direction;

public class QuadCollection {
    private final List<BakedQuad> unculled;
    private final Map<Direction, List<BakedQuad>> culled;

    private QuadCollection(List<BakedQuad> unculled, Map<Direction, List<BakedQuad>> culled) {
        this.unculled = unculled;
        this.culled = culled;
    }

    // null gives the faces that are never culled
    public List<BakedQuad> getQuads(Direction side) {
        return side == null ? unculled : culled.getOrDefault(side, List.of());
    }

    public List<BakedQuad> getAll() {
        List<BakedQuad> all = new ArrayList<>(unculled);
        culled.values().forEach(all::addAll);
        return all;
    }

    public static class Builder {
        private final List<BakedQuad> unculled = new ArrayList<>();
        private final Map<Direction, List<BakedQuad>> culled = new EnumMap<>(Direction.class);

        public Builder addUnculledFace(BakedQuad quad) {
            unculled.add(quad);
            return this;
        }

        public Builder addCulledFace(Direction side, BakedQuad quad) {
            culled.computeIfAbsent(side, d -> new ArrayList<>()).add(quad);
            return this;
        }

        public QuadCollection build() {
            Map<Direction, List<BakedQuad>> sides = new EnumMap<>(Direction.class);
            culled.forEach((side, quads) -> sides.put(side, List.copyOf(quads)));
            return new QuadCollection(List.copyOf(unculled), sides);
        }
    }
}
