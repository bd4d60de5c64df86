/*
 * Base of cancelable player interaction events, holding the player, the hand and an optional
 * clicked position and face. RightClickItem passes null for both. LeftClickBlock always uses the
 * main hand and adds the player action from the action packet.
 */
package mcjty.lib.fabric.event.entity.player;

import javax.annotation.Nullable;

import mcjty.lib.fabric.eventbus.Event;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** A player interacts with an item or a block; canceling stops the interaction. */
public class PlayerInteractEvent extends Event {

    private final Player player;
    private final InteractionHand hand;
    @Nullable
    private final BlockPos pos;
    @Nullable
    private final Direction face;

    protected PlayerInteractEvent(Player player, InteractionHand hand, @Nullable BlockPos pos, @Nullable Direction face) {
        this.player = player;
        this.hand = hand;
        this.pos = pos;
        this.face = face;
    }

    @Override
    public boolean isCancelable() { return true; }

    public Player getEntity() { return player; }

    public InteractionHand getHand() { return hand; }

    /**
     * Read from the player's hand on each call, so it reflects the held item at call time rather
     * than when the event was built.
     */
    public ItemStack getItemStack() { return player.getItemInHand(hand); }

    /** The clicked block; null for an item used in the air. */
    @Nullable
    public BlockPos getPos() { return pos; }

    /**
     * Null together with the position for RightClickItem; LeftClickBlock supplies both.
     */
    @Nullable
    public Direction getFace() { return face; }

    public static class RightClickItem extends PlayerInteractEvent {
        public RightClickItem(Player player, InteractionHand hand) {
            super(player, hand, null, null);
        }
    }

    public static class LeftClickBlock extends PlayerInteractEvent {
        /**
         * The packet action behind this click, which lets listeners tell, for example, the start
         * of breaking from an abort.
         */
        private final ServerboundPlayerActionPacket.Action action;

        public LeftClickBlock(Player player, BlockPos pos, Direction face, ServerboundPlayerActionPacket.Action action) {
            super(player, InteractionHand.MAIN_HAND, pos, face);
            this.action = action;
        }

        public ServerboundPlayerActionPacket.Action getAction() { return action; }
    }
}
