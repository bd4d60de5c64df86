/*
 * Sets up the client side: it registers model loaders, subscribes client setup handlers on the mod
 * bus, and bridges Fabric's client tick, level-render and tooltip callbacks onto the game bus. It
 * then posts the client registration events and client setup synchronously. The mod-bus listeners
 * must be added before their events are posted, or they would miss them. The render bridge also
 * counts how often it runs per stage and how often the render context lacks a pose stack, and
 * static getters expose these counters.
 */
package mcjty.lib.fabric;

import mcjty.lib.fabric.client.event.ModelEvent;
import mcjty.lib.fabric.client.event.RegisterClientTooltipComponentFactoriesEvent;
import mcjty.lib.fabric.client.event.RegisterColorHandlersEvent;
import mcjty.lib.fabric.client.event.RegisterKeyMappingsEvent;
import mcjty.lib.fabric.client.event.RegisterMenuScreensEvent;
import mcjty.lib.fabric.eventbus.lifecycle.FMLClientSetupEvent;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

/**
 * Fabric client-side bootstrap.
 */
@Environment(EnvType.CLIENT)
public class McJtyLibFabricClient implements ClientModInitializer {

    /**
     * Runs once at client mod init, in this order: listeners, bridges, registration posts, client
     * setup, then verification.
     */
    @Override
    public void onInitializeClient() {
        // ----- OBJ model loader -----
        mcjty.lib.fabric.client.model.obj.ObjLoader.register();

        // ----- Register CustomModelLoadingPlugin -----
        mcjty.lib.fabric.client.model.CustomModelLoadingPlugin.register();

        // ----- MOD-bus subscribers (see mcjty.lib.setup.ClientSetup) -----
        McJtyLibFabric.MOD_BUS.addListener(FMLClientSetupEvent.class,
                mcjty.lib.setup.ClientSetup::init);
        McJtyLibFabric.MOD_BUS.addListener(RegisterKeyMappingsEvent.class,
                mcjty.lib.setup.ClientSetup::registerKeyBinds);
        McJtyLibFabric.MOD_BUS.addListener(RegisterClientTooltipComponentFactoriesEvent.class,
                mcjty.lib.setup.ClientSetup::registerClientComponentTooltips);

        // ----- Game-bus bridges: Fabric client tick / world-render /
        //       item-tooltip → our event bus -----
        registerGameBusBridges();
        registerTooltipBridges();

        // ----- Fire the registration events synchronously at client mod-init time -----
        McJtyLibFabric.MOD_BUS.post(new RegisterKeyMappingsEvent());
        McJtyLibFabric.MOD_BUS.post(new RegisterClientTooltipComponentFactoriesEvent());
        McJtyLibFabric.MOD_BUS.post(new RegisterMenuScreensEvent());
        // Block and item color handlers get two separate events, with the block event posted
        // first.
        McJtyLibFabric.MOD_BUS.post(new RegisterColorHandlersEvent.Block());
        McJtyLibFabric.MOD_BUS.post(new RegisterColorHandlersEvent.Item());
        McJtyLibFabric.MOD_BUS.post(new ModelEvent.RegisterGeometryLoaders());

        // ----- FMLClientSetupEvent equivalent -----
        McJtyLibFabric.MOD_BUS.post(new FMLClientSetupEvent());

        // ----- Client-side port-init verification -----
        ClientPortVerification.register();
    }

    // ----- diagnostic counters for the world-render bridge -----
    private static int worldRenderInvocations = 0;
    /**
     * Counts postStage calls that got no pose stack from the render context and used a fresh one
     * instead.
     */
    private static int worldRenderNullMatrix = 0;
    // Per-stage post counters.
    private static final java.util.Map<mcjty.lib.fabric.client.event.RenderLevelStageEvent.Stage, Integer> STAGE_POSTS
            = new java.util.EnumMap<>(mcjty.lib.fabric.client.event.RenderLevelStageEvent.Stage.class);

    /**
     * Returns 0 for a stage that was never posted, since the EnumMap gains an entry only on the
     * first post.
     */
    public static int stagePostCount(mcjty.lib.fabric.client.event.RenderLevelStageEvent.Stage stage) {
        return STAGE_POSTS.getOrDefault(stage, 0);
    }

    /**
     * Each COLLECT_SUBMITS callback adds two, one per stage.
     */
    public static int worldRenderInvocations() { return worldRenderInvocations; }

    public static int worldRenderNullMatrix() { return worldRenderNullMatrix; }

    /**
     * Bridges Fabric's client tick and level-render callbacks onto the game event bus.
     */
    private static void registerGameBusBridges() {
        // ----- ClientTickEvent.Pre / .Post -----
        ClientTickEvents.START_CLIENT_TICK.register(mc -> McJtyLibFabric.GAME_BUS
                .post(new mcjty.lib.fabric.client.event.ClientTickEvent.Pre()));
        ClientTickEvents.END_CLIENT_TICK.register(mc -> McJtyLibFabric.GAME_BUS
                .post(new mcjty.lib.fabric.client.event.ClientTickEvent.Post()));

        // ----- RenderLevelStageEvent: both AFTER_SOLID_BLOCKS and
        //       AFTER_TRANSLUCENT_BLOCKS are posted from the single
        //       COLLECT_SUBMITS callback. -----
        net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents.COLLECT_SUBMITS.register(ctx -> {
            // The same render context serves both stage events, and solid-stage listeners run
            // before translucent ones.
            postStage(mcjty.lib.fabric.client.event.RenderLevelStageEvent.Stage.AFTER_SOLID_BLOCKS, ctx);
            postStage(mcjty.lib.fabric.client.event.RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, ctx);
        });
    }

    private static void postStage(
            mcjty.lib.fabric.client.event.RenderLevelStageEvent.Stage stage,
            net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext ctx) {
        worldRenderInvocations++;
        // merge inserts 1 on the first post and adds 1 after that; for example, three frames give
        // the stage a count of 3.
        STAGE_POSTS.merge(stage, 1, Integer::sum);
        var poseStack = ctx.poseStack();
        if (poseStack == null) {
            // Fall back to an empty pose stack so subscribers don't NPE.
            worldRenderNullMatrix++;
            poseStack = new com.mojang.blaze3d.vertex.PoseStack();
        }
        var mc = net.minecraft.client.Minecraft.getInstance();
        // The camera comes from the game renderer and the partial tick from the global delta
        // tracker, not from the render context; only the pose stack and submit collector come from
        // ctx.
        var event = new mcjty.lib.fabric.client.event.RenderLevelStageEvent(
                stage,
                poseStack,
                mc.gameRenderer.mainCamera(),
                mc.getDeltaTracker().getGameTimeDeltaPartialTick(false),
                ctx.submitNodeCollector());
        McJtyLibFabric.GAME_BUS.post(event);
    }

    /**
     * Registered once, so every tooltip built for any stack posts one ItemTooltipEvent.
     */
    private static void registerTooltipBridges() {
        // ----- ItemTooltipEvent — posted with the tooltip's `lines` list so
        //       subscribers can modify it in place. -----
        net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback.EVENT.register((stack, ctx, type, lines) -> {
            // The event carries the live lines list and the current client player, which is null
            // when no world is loaded.
            McJtyLibFabric.GAME_BUS.post(new mcjty.lib.fabric.event.entity.player.ItemTooltipEvent(
                    stack,
                    net.minecraft.client.Minecraft.getInstance().player,
                    lines,
                    type));
        });
    }

}
