// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.client.renderer.block.dispatch;

import java.util.List;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.client.renderer.v1.mesh.QuadEmitter;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;

public interface BlockStateModelPart {
    List<BakedQuad> getQuads(Direction direction);

    // Each side's quads with that side as cull face, unless cullTest culls the side; then the unculled ones.
    default void emitQuads(QuadEmitter emitter, Predicate<Direction> cullTest) {
        for (Direction side : Direction.values()) {
            if (!cullTest.test(side)) {
                getQuads(side).forEach(quad -> emitter.emit(quad, side));
            }
        }
        getQuads(null).forEach(quad -> emitter.emit(quad, null));
    }
}
