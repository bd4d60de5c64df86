package mcjty.lib.fabric.event.tick;

import mcjty.lib.fabric.eventbus.Event;

import net.minecraft.world.entity.player.Player;

/** Posted for each player before ({@link Pre}) and after ({@link Post}) the server ticks. */
public class PlayerTickEvent extends Event {

    private final Player player;

    protected PlayerTickEvent(Player player) {
        this.player = player;
    }

    public Player getEntity() { return player; }

    public static class Pre extends PlayerTickEvent {
        public Pre(Player player) { super(player); }
    }

    public static class Post extends PlayerTickEvent {
        public Post(Player player) { super(player); }
    }
}
