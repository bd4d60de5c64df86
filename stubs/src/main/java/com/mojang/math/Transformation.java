// Stand-in for Minecraft: only what mcjty.lib calls.
package com.mojang.math;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;

public record Transformation(Matrix4fc matrix) {
    public static final Transformation IDENTITY = new Transformation(new Matrix4f());

    /**
     * A null matrix fails here, while Minecraft treats null as identity.
     */
    public Transformation {
        matrix = new Matrix4f(matrix);
    }

    public Matrix4f getMatrix() {
        return new Matrix4f(matrix);
    }
}
