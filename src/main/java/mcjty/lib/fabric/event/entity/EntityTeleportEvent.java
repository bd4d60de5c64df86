/*
 * A cancelable event for a pending teleport. The entity is fixed, but each target coordinate
 * starts at the requested position and can be replaced. For a listener's change to matter, the
 * poster has to read the targets back after posting.
 */
package mcjty.lib.fabric.event.entity;

import mcjty.lib.fabric.eventbus.Event;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/** An entity is about to teleport; listeners may change the target or cancel. */
public class EntityTeleportEvent extends Event {

    private final Entity entity;
    private double targetX;
    private double targetY;
    private double targetZ;

    public EntityTeleportEvent(Entity entity, double targetX, double targetY, double targetZ) {
        this.entity = entity;
        this.targetX = targetX;
        this.targetY = targetY;
        this.targetZ = targetZ;
    }

    @Override
    public boolean isCancelable() { return true; }

    public Entity getEntity() { return entity; }

    public double getTargetX() { return targetX; }

    /**
     * Each axis is set on its own, so changing X alone leaves Y and Z as they are.
     */
    public void setTargetX(double targetX) { this.targetX = targetX; }

    public double getTargetY() { return targetY; }

    public void setTargetY(double targetY) { this.targetY = targetY; }

    public double getTargetZ() { return targetZ; }

    public void setTargetZ(double targetZ) { this.targetZ = targetZ; }

    /** An enderman or shulker teleporting on its own. */
    public static class EnderEntity extends EntityTeleportEvent {
        /**
         * Taking a LivingEntity here means getEntityLiving's cast of the stored entity cannot
         * fail.
         */
        public EnderEntity(LivingEntity entity, double targetX, double targetY, double targetZ) {
            super(entity, targetX, targetY, targetZ);
        }

        public LivingEntity getEntityLiving() { return (LivingEntity) getEntity(); }
    }
}
