// Stand-in for Fabric API: only what mcjty.lib calls.
package net.fabricmc.fabric.api.client.renderer.v1.mesh;

import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;

// Receives each emitted quad with its cull face (null: never culled).
@FunctionalInterface
public interface QuadEmitter {
    void emit(BakedQuad quad, Direction cullFace);
}
