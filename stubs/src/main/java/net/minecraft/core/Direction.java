// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int x;
    private final int y;
    private final int z;

    Direction(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static Direction getApproximateNearest(float x, float y, float z) {
        Direction best = NORTH;
        float max = Float.MIN_VALUE;
        for (Direction d : values()) {
            float dot = x * d.x + y * d.y + z * d.z;
            if (dot > max) {
                max = dot;
                best = d;
            }
        }
        return best;
    }

    public int getStepX() { return x; }

    public int getStepY() { return y; }

    public int getStepZ() { return z; }

    public Axis getAxis() { return x != 0 ? Axis.X : y != 0 ? Axis.Y : Axis.Z; }

    public AxisDirection getAxisDirection() { return x + y + z > 0 ? AxisDirection.POSITIVE : AxisDirection.NEGATIVE; }

    // Opposites are neighbours in the declaration order.
    public Direction getOpposite() { return values()[ordinal() ^ 1]; }

    public enum Axis { X, Y, Z }

    public enum AxisDirection { POSITIVE, NEGATIVE }
}
