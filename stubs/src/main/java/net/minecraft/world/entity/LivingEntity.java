// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private final ItemStack[] hands = {ItemStack.EMPTY, ItemStack.EMPTY};

    public LivingEntity(Level level) {
        super(level);
    }

    /**
     * Only reports whether the amount is positive; health never drops here, unlike Minecraft.
     */
    public boolean hurt(DamageSource source, float amount) {
        return amount > 0;
    }

    // Falls beyond three blocks hurt, scaled by the multiplier.
    public boolean causeFallDamage(double fallDistance, float damageMultiplier, DamageSource source) {
        int damage = (int) Math.ceil((fallDistance - 3) * damageMultiplier);
        return damage > 0 && hurt(source, damage);
    }

    /**
     * Always moves and succeeds; Minecraft's version can fail.
     */
    public boolean randomTeleport(double x, double y, double z, boolean showParticles) {
        setPos(x, y, z);
        return true;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hands[hand.ordinal()];
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        hands[hand.ordinal()] = stack;
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack getOffhandItem() {
        return getItemInHand(InteractionHand.OFF_HAND);
    }
}
