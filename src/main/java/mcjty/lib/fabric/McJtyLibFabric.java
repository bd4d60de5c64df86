/*
 * Bootstraps the library on Fabric by turning Fabric tick, interaction, block-break and command
 * callbacks into event objects posted on a shared game bus, then firing setup and registration
 * events on the mod bus. Pre events fire at the start of a tick and Post events at its end. When a
 * listener cancels an interaction or break event, the Fabric callback refuses the action;
 * otherwise the callback passes and leaves the outcome to later handling. Order matters: hooks are
 * installed first, McJtyLib.init then registers its mod-bus listeners, and the common setup,
 * payload and capability events are posted after that, in that sequence.
 */
package mcjty.lib.fabric;

import mcjty.lib.McJtyLib;
import mcjty.lib.fabric.capabilities.RegisterCapabilitiesEvent;
import mcjty.lib.fabric.event.RegisterCommandsEvent;
import mcjty.lib.fabric.event.entity.player.PlayerInteractEvent;
import mcjty.lib.fabric.event.level.BlockEvent;
import mcjty.lib.fabric.event.tick.LevelTickEvent;
import mcjty.lib.fabric.event.tick.PlayerTickEvent;
import mcjty.lib.fabric.eventbus.Buses;
import mcjty.lib.fabric.eventbus.IEventBus;
import mcjty.lib.fabric.eventbus.lifecycle.FMLCommonSetupEvent;
import mcjty.lib.fabric.items.IItemExtension;
import mcjty.lib.fabric.network.ChannelHandshakeAudit;
import mcjty.lib.fabric.network.RegisterPayloadHandlersEvent;
import mcjty.lib.fabric.server.FakePlayerFactory;
import mcjty.lib.fabric.server.ServerLifecycleHooks;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;

/**
 * Fabric server-side bootstrap.
 */
public class McJtyLibFabric implements ModInitializer {

    /**
     * Both buses are the shared instances from Buses, so anything posting on Buses.MOD or
     * Buses.GAME reaches the same listeners.
     */
    public static final IEventBus MOD_BUS = Buses.MOD;
    public static final IEventBus GAME_BUS = Buses.GAME;

    @Override
    public void onInitialize() {
        ServerLifecycleHooks.init();
        FakePlayerFactory.init();
        ChannelHandshakeAudit.register();
        // Port-init verification; arms the deferred halt.
        PortVerification.register();
        PortVerifyHalt.arm();

        // ----- Level tick → LevelTickEvent.Pre / .Post on GAME bus -----
        ServerTickEvents.START_LEVEL_TICK.register(level ->
                GAME_BUS.post(new LevelTickEvent.Pre(level)));
        ServerTickEvents.END_LEVEL_TICK.register(level ->
                GAME_BUS.post(new LevelTickEvent.Post(level)));

        // ----- Server tick → per-player PlayerTickEvent.Pre / .Post -----
        ServerTickEvents.START_SERVER_TICK.register(server -> {
            // Player tick events are emitted once per connected player per server tick, not per
            // level. With no players online, nothing is posted.
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                GAME_BUS.post(new PlayerTickEvent.Pre(player));
            }
        });
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                GAME_BUS.post(new PlayerTickEvent.Post(player));
            }
        });

        // ----- Right-click item supply -----
        // A canceled event is reported as FAIL.
        UseItemCallback.EVENT.register((player, level, hand) -> {
            // Spectators and items on cooldown skip the event entirely, so listeners never see
            // those clicks.
            if (player.isSpectator()) return InteractionResult.PASS;
            if (player.getCooldowns().isOnCooldown(player.getItemInHand(hand))) {
                return InteractionResult.PASS;
            }
            PlayerInteractEvent.RightClickItem event =
                    GAME_BUS.post(new PlayerInteractEvent.RightClickItem(player, hand));
            // FAIL stops Fabric's callback chain and the use. PASS leaves the result to later
            // callbacks and vanilla.
            return event.isCanceled() ? InteractionResult.FAIL : InteractionResult.PASS;
        });

        // ----- Left-click block supply -----
        // Same cancel-honours-FAIL pattern as right-click.
        AttackBlockCallback.EVENT.register((player, level, hand, pos, dir) -> {
            // The action is always START_DESTROY_BLOCK because this callback fires when the player
            // begins hitting a block.
            PlayerInteractEvent.LeftClickBlock event =
                    GAME_BUS.post(new PlayerInteractEvent.LeftClickBlock(
                            player, pos, dir,
                            ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK));
            return event.isCanceled() ? InteractionResult.FAIL : InteractionResult.PASS;
        });

        // ----- Left-click entity supply -----
        // Dispatches to held IItemExtension items via onLeftClickEntity.
        // Returning SUCCESS cancels vanilla attack.
        AttackEntityCallback.EVENT.register((player, level, hand, entity, hit) -> {
            // Only the main-hand item is checked, whatever hand Fabric passes in. An empty hand
            // falls through to PASS.
            if (player.isSpectator()) return InteractionResult.PASS;
            var held = player.getMainHandItem();
            if (held.isEmpty()) return InteractionResult.PASS;
            var item = held.getItem();
            if (item instanceof IItemExtension ext && ext.onLeftClickEntity(held, player, entity)) {
                return InteractionResult.SUCCESS;
            }
            return InteractionResult.PASS;
        });

        // ----- Block break supply -----
        // PlayerBlockBreakEvents.BEFORE returns false to cancel.
        PlayerBlockBreakEvents.BEFORE.register((level, player, pos, state, blockEntity) -> {
            BlockEvent.BreakEvent event = GAME_BUS.post(
                    new BlockEvent.BreakEvent(level, pos, state, player));
            // Fabric's BEFORE callback expects true to allow the break, so the canceled flag is
            // inverted.
            return !event.isCanceled();
        });

        // ----- /command registration → RegisterCommandsEvent on GAME bus -----
        CommandRegistrationCallback.EVENT.register((dispatcher, registry, selection) ->
                GAME_BUS.post(new RegisterCommandsEvent(dispatcher, selection,
                        registry)));

        // ----- MOD-bus FMLCommonSetupEvent equivalent -----
        McJtyLib.init(MOD_BUS);
        // Posted after McJtyLib.init so that listeners it registered on MOD_BUS receive common
        // setup.
        MOD_BUS.post(new FMLCommonSetupEvent());
        // Cross-loader chunk-reassembly handler (sender + receiver). Must
        // register before payload-registering events fire.
        mcjty.lib.fabric.network.PayloadSplitter.register();
        // Payload handlers are registered before capabilities. Both events are one-shot posts made
        // during mod init.
        MOD_BUS.post(new RegisterPayloadHandlersEvent());
        MOD_BUS.post(new RegisterCapabilitiesEvent());
    }

}
