// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

// Held items live in the inventory: the selected slot and the offhand slot.
public class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private boolean spectator;
    public AbstractContainerMenu containerMenu;

    public Player(Level level, GameProfile gameProfile) {
        super(level);
        this.gameProfile = gameProfile;
        // A null profile is allowed here and keeps the entity's own UUID, while Minecraft's
        // constructor reads the profile's id without this check.
        if (gameProfile != null) {
            uuid = gameProfile.id();
        }
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    @Override
    public boolean isSpectator() {
        return spectator;
    }

    public void setSpectator(boolean spectator) {
        this.spectator = spectator;
    }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        // The offhand is slot 36 here, while Minecraft's inventory keeps it at 40.
        return inventory.getItem(hand == InteractionHand.MAIN_HAND ? inventory.getSelectedSlot() : 36);
    }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        inventory.setItem(hand == InteractionHand.MAIN_HAND ? inventory.getSelectedSlot() : 36, stack);
    }
}
