/*
 * An event exposing the stack, the optional player, the tooltip's line list and the tooltip flags.
 * It keeps the list it was given, so adding or removing lines edits the tooltip being built, and
 * it does not override isCancelable.
 */
package mcjty.lib.fabric.event.entity.player;

import java.util.List;

import javax.annotation.Nullable;

import mcjty.lib.fabric.eventbus.Event;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/** An item tooltip is being built; listeners edit the live list of lines. */
public class ItemTooltipEvent extends Event {

    private final ItemStack itemStack;
    /**
     * Listeners must null-check getEntity before using the player.
     */
    @Nullable
    private final Player player;
    private final List<Component> toolTip;
    private final TooltipFlag flags;

    public ItemTooltipEvent(ItemStack itemStack, @Nullable Player player, List<Component> toolTip, TooltipFlag flags) {
        this.itemStack = itemStack;
        this.player = player;
        this.toolTip = toolTip;
        this.flags = flags;
    }

    public ItemStack getItemStack() { return itemStack; }

    /** Null while no world is loaded. */
    @Nullable
    public Player getEntity() { return player; }

    public List<Component> getToolTip() { return toolTip; }

    public TooltipFlag getFlags() { return flags; }
}
