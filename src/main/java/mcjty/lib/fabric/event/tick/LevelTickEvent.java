package mcjty.lib.fabric.event.tick;

import mcjty.lib.fabric.eventbus.Event;

import net.minecraft.world.level.Level;

/** Posted for each level before ({@link Pre}) and after ({@link Post}) it ticks. */
public class LevelTickEvent extends Event {

    private final Level level;

    protected LevelTickEvent(Level level) {
        this.level = level;
    }

    public Level getLevel() { return level; }

    public static class Pre extends LevelTickEvent {
        public Pre(Level level) { super(level); }
    }

    public static class Post extends LevelTickEvent {
        public Post(Level level) { super(level); }
    }
}
