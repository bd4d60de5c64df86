package mcjty.lib.fabric.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Handed to {@code playToServer} callbacks. {@code player()} is the player who sent the payload.
 */
public record ServerPayloadContext(ServerPlayer serverPlayer) implements IPayloadContext {

    @Override
    public Player player() {
        return serverPlayer;
    }

    @Override
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        // Runs the work on the server main thread of the sender's server.
        return serverPlayer.level().getServer().submit(work);
    }
}
