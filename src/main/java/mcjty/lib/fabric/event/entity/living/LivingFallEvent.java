/*
 * A cancelable event holding a living entity's fall distance and damage multiplier, both
 * replaceable by listeners; a change only matters if the poster reads them back after posting.
 */
package mcjty.lib.fabric.event.entity.living;

import mcjty.lib.fabric.eventbus.Event;

import net.minecraft.world.entity.LivingEntity;

/** A living entity is about to take fall damage; listeners may change distance or multiplier, or cancel. */
public class LivingFallEvent extends Event {

    private final LivingEntity entity;
    private double distance;
    private float damageMultiplier;

    public LivingFallEvent(LivingEntity entity, double distance, float damageMultiplier) {
        this.entity = entity;
        this.distance = distance;
        this.damageMultiplier = damageMultiplier;
    }

    @Override
    public boolean isCancelable() { return true; }

    public LivingEntity getEntity() { return entity; }

    public double getDistance() { return distance; }

    /**
     * Neither setter checks its value, so a distance of 0 or a negative multiplier is stored as
     * given.
     */
    public void setDistance(double distance) { this.distance = distance; }

    public float getDamageMultiplier() { return damageMultiplier; }

    public void setDamageMultiplier(float damageMultiplier) { this.damageMultiplier = damageMultiplier; }
}
