// Stand-in for Minecraft: only what mcjty.lib calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.texture.AtlasManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.Level;

// Creating one makes it the instance; the host sets player, level and connection.
public class Minecraft {
    private static Minecraft instance;
    public LocalPlayer player;
    public Level level;
    public final Font font = new Font();
    public final Gui gui = new Gui();
    public final GameRenderer gameRenderer = new GameRenderer();
    private final DeltaTracker deltaTracker = new DeltaTracker();
    private final Window window = new Window(854, 480, 2);
    private final ResourceManager resourceManager = new ResourceManager("assets");
    private final AtlasManager atlasManager = new AtlasManager();
    private final ModelManager modelManager = new ModelManager(atlasManager);
    private ClientPacketListener connection;

    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /**
     * Returns whatever setConnection stored, null until then, where the game takes the connection
     * from its current player.
     */
    public ClientPacketListener getConnection() {
        return connection;
    }

    public void setConnection(ClientPacketListener connection) {
        this.connection = connection;
    }

    public DeltaTracker getDeltaTracker() {
        return deltaTracker;
    }

    public Window getWindow() {
        return window;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public AtlasManager getAtlasManager() {
        return atlasManager;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    // The caller is the client thread, so the task runs now.
    public CompletableFuture<Void> submit(Runnable task) {
        return CompletableFuture.runAsync(task, Runnable::run);
    }

    /**
     * Only fires the start and end tick events; the game's tick also advances the level, screens
     * and input.
     */
    public void tick() {
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this);
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    public void renderFrame() {
        LevelRenderEvents.COLLECT_SUBMITS.invoker().collectSubmits(new LevelRenderContext(new PoseStack(), new SubmitNodeCollector() { }));
    }
}
