// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.Level;

public class Entity implements AttachmentTarget {
    private final Level level;
    private double x;
    private double y;
    private double z;
    protected UUID uuid = UUID.randomUUID();
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();

    public Entity(Level level) {
        this.level = level;
    }

    @Override
    public Map<AttachmentType<?>, Object> fabricAttachments() {
        return attachments;
    }

    public Level level() {
        return level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public RegistryAccess registryAccess() {
        return level.registryAccess();
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public boolean isSpectator() {
        return false;
    }

    /**
     * Always false in this stub; Minecraft's Entity returns whether the entity is sneaking.
     */
    public boolean isSecondaryUseActive() {
        return false;
    }
}
