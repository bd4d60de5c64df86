package mcjty.lib.fabric.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

/**
 * The context handed to payload handlers: who the payload concerns, and a way to run work on the side's
 * main thread.
 */
public interface IPayloadContext {

    /**
     * The player on the side that received the payload.
     */
    Player player();

    /**
     * Runs the work on the side's main thread. The returned future completes once it has run.
     */
    CompletableFuture<Void> enqueueWork(Runnable work);
}
