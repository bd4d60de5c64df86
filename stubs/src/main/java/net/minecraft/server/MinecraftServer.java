// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.server;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.storage.WorldData;

public class MinecraftServer {
    private final Thread thread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final PlayerList playerList = new PlayerList();
    private final ServerLevel overworld = new ServerLevel(this);
    private final ResourceManager resourceManager = new ResourceManager("data");
    private final WorldData worldData = new WorldData(FeatureFlagSet.VANILLA);
    private RecipeManager recipeManager;
    private ReloadableServerRegistries.Holder reloadableRegistries;
    private volatile boolean running = true;
    private int tickCount;

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public Iterable<ServerLevel> getAllLevels() {
        return List.of(overworld);
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.BUILTIN;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public WorldData getWorldData() {
        return worldData;
    }

    // Recipes and loot tables load from data/ on first use, after the mods have registered.
    public synchronized RecipeManager getRecipeManager() {
        if (recipeManager == null) {
            recipeManager = new RecipeManager(resourceManager);
        }
        return recipeManager;
    }

    public synchronized ReloadableServerRegistries.Holder reloadableRegistries() {
        if (reloadableRegistries == null) {
            reloadableRegistries = new ReloadableServerRegistries.Holder(resourceManager);
        }
        return reloadableRegistries;
    }

    // On the server thread the work runs at once, from elsewhere at the next tick.
    public CompletableFuture<Void> submit(Runnable task) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        Runnable run = () -> {
            try {
                task.run();
                future.complete(null);
            } catch (Throwable t) {
                future.completeExceptionally(t);
            }
        };
        if (Thread.currentThread() == thread) {
            run.run();
        } else {
            tasks.add(run);
        }
        return future;
    }

    /**
     * Only counts the tick and drains queued tasks, including any added while draining; the game's
     * tick also runs the levels, players and network.
     */
    public void tickServer() {
        tickCount++;
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
    }

    public int getTickCount() {
        return tickCount;
    }

    /**
     * Only clears the running flag; waitForShutdown is ignored and no thread is stopped or joined.
     */
    public void halt(boolean waitForShutdown) {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
