// Stand-in for Fabric Loader: only what mcjty.lib calls.
package net.fabricmc.loader.impl;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;

import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.Commands;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.inventory.MenuType;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import snownee.jade.api.IWailaPlugin;
import snownee.jade.impl.JadeStandIn;

// Does the part of Fabric Loader and the game that starts the mods: entrypoints, a server, ticks and a local client.
public final class StandInHost {
    private static final Logger LOGGER = LogManager.getLogger("StandInHost");

    public static void main(String[] args) {
        run(args);
    }

    // Args: [--client] [--ticks N]. Returns the stopped server.
    public static MinecraftServer run(String... args) {
        boolean client = false;
        int ticks = 20;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--client")) client = true;
            else if (args[i].equals("--ticks")) ticks = Integer.parseInt(args[++i]);
            else throw new IllegalArgumentException("Unknown argument " + args[i] + "; use [--client] [--ticks N]");
        }
        FabricLoaderImpl.INSTANCE.setEnvironmentType(client ? EnvType.CLIENT : EnvType.SERVER);
        FabricLoader loader = FabricLoader.getInstance();
        LOGGER.info("Stand-in host: {} environment, development {}, {} tick(s), mods {}; mixins are not applied",
                loader.getEnvironmentType(), loader.isDevelopmentEnvironment(), ticks,
                loader.getAllMods().stream().map(m -> m.getMetadata().getId()).toList());
        Minecraft mc = client ? new Minecraft() : null;
        for (ModInitializer init : loader.getEntrypoints("main", ModInitializer.class)) {
            LOGGER.info("Initialising main entrypoint {}", init.getClass().getName());
            init.onInitialize();
        }
        if (client) {
            for (ClientModInitializer init : loader.getEntrypoints("client", ClientModInitializer.class)) {
                LOGGER.info("Initialising client entrypoint {}", init.getClass().getName());
                init.onInitializeClient();
            }
        }
        JadeStandIn.load(loader.getEntrypoints("jade", IWailaPlugin.class), client);

        MinecraftServer server = new MinecraftServer();
        // The dispatcher is dropped right after registration, so registered commands can't be run,
        // while the game keeps its dispatcher for executing them.
        CommandRegistrationCallback.EVENT.invoker().register(new CommandDispatcher<>(), new CommandBuildContext(),
                client ? Commands.CommandSelection.INTEGRATED : Commands.CommandSelection.DEDICATED);
        LOGGER.info("Server starting");
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        LOGGER.info("Server started");
        ServerGamePacketListenerImpl handler = client ? join(server, mc) : null;

        int tick = 0;
        while (server.isRunning() && tick < ticks) {
            tick++;
            ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(server);
            server.tickServer();
            // Both level events fire back to back after tickServer, with no level tick between
            // them, while the game fires them around each level's own tick inside the server tick.
            for (ServerLevel level : server.getAllLevels()) {
                ServerTickEvents.START_LEVEL_TICK.invoker().onStartTick(level);
                ServerTickEvents.END_LEVEL_TICK.invoker().onEndTick(level);
            }
            ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
            if (client) {
                mc.tick();
                mc.renderFrame();
            }
            LOGGER.info("Tick {} done{}", tick, client ? ", client ticked, frame rendered" : "");
        }
        LOGGER.info(server.isRunning() ? "Ran {} tick(s), stopping" : "Server halted itself after {} tick(s), stopping", tick);
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        if (handler != null) {
            ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(handler, server);
            ClientPlayNetworking.disconnect();
            server.getPlayerList().getPlayers().remove(handler.player);
        }
        server.halt(false);
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server);
        LOGGER.info("Server stopped");
        return server;
    }

    // The local player joins over a loopback connection; a menu opened on the server is built on the client too.
    private static ServerGamePacketListenerImpl join(MinecraftServer server, Minecraft mc) {
        // The id hashes the bare name, whereas the game's offline-mode id hashes the name with an
        // OfflinePlayer: prefix, so the two ids differ.
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("Player".getBytes()), "Player");
        ServerPlayer player = new ServerPlayer(server, server.overworld(), profile);
        ServerGamePacketListenerImpl handler = new ServerGamePacketListenerImpl(player) {
            @Override
            public void openScreen(int containerId, MenuType<?> type) {
                // The client menu is created directly from the type and the server's container id,
                // without the open-screen packet the game sends to the client.
                mc.player.containerMenu = type.create(containerId, mc.player.getInventory());
            }
        };
        server.getPlayerList().getPlayers().add(player);
        mc.level = server.overworld();
        mc.player = new LocalPlayer(mc.level, profile);
        mc.setConnection(new ClientPacketListener(server.registryAccess()));
        ClientPlayNetworking.connect(player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, p -> ServerPlayNetworking.send(player, p), server);
        LOGGER.info("Player {} joined the world", profile.name());
        return handler;
    }
}
