package mcjty.lib.fabric.network;

import java.util.concurrent.CompletableFuture;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Handed to {@code playToClient} callbacks on the client. {@code player()} is the local player.
 */
@Environment(EnvType.CLIENT)
public record ClientPayloadContext(LocalPlayer localPlayer) implements IPayloadContext {

    @Override
    public Player player() {
        return localPlayer;
    }

    @Override
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        // Runs the work on the client main thread. The future completes once the work has run
        // there.
        return Minecraft.getInstance().submit(work);
    }
}
