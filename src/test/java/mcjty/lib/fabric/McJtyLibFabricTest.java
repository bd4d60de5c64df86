/*
 * Tests McJtyLibFabric's bridge from Fabric callbacks to the buses. All tests share one
 * MinecraftServer and the static cancel flag. Listeners stay on the global buses once added, so
 * each test checks only its own listeners' records or post counts. The tests cover MOD setup
 * order, level and player ticks, item use, block left-click and break, entity attack and command
 * registration.
 */
package mcjty.lib.fabric;

import static org.junit.jupiter.api.Assertions.*;
import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static net.minecraft.world.InteractionResult.*;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import java.util.*;
import mcjty.lib.fabric.event.RegisterCommandsEvent;
import mcjty.lib.fabric.event.entity.player.PlayerInteractEvent;
import mcjty.lib.fabric.event.level.BlockEvent;
import mcjty.lib.fabric.event.tick.*;
import mcjty.lib.fabric.eventbus.Buses;
import mcjty.lib.fabric.eventbus.lifecycle.FMLCommonSetupEvent;
import mcjty.lib.fabric.items.IItemExtension;
import mcjty.lib.fabric.network.RegisterPayloadHandlersEvent;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.*;
import net.minecraft.commands.*;
import net.minecraft.core.*;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.resources.*;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.*;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class McJtyLibFabricTest {
    /**
     * Filled by the MOD listeners added in init.
     */
    static final List<String> seen = new ArrayList<>();
    static final MinecraftServer server = new MinecraftServer();
    /**
     * Listeners read this when the event fires, so flipping it between calls changes the outcome.
     */
    static boolean cancel;

    @BeforeAll
    static void init() {
        Buses.MOD.addListener(FMLCommonSetupEvent.class, e -> seen.add("setup"));
        Buses.MOD.addListener(RegisterPayloadHandlersEvent.class, e -> seen.add("payloads"));
        // Listeners are added before onInitialize so they see its MOD posts.
        new McJtyLibFabric().onInitialize();
    }

    static ServerPlayer player(String name) {
        // Each player has a random UUID; the tick test identifies players by name.
        return new ServerPlayer(server, server.overworld(), new GameProfile(UUID.randomUUID(), name));
    }

    @Test
    void modBusGetsSetupThenPayloadsAfterMcJtyLibInit() {
        // Common setup is posted before payload handlers are registered.
        assertEquals(List.of("setup", "payloads"), seen);
        assertEquals(2, Buses.MOD.listenerCount(RegisterPayloadHandlersEvent.class)); // ours + McJtyLib's
    }

    @Test
    void ticksPostPreAndPostForLevelAndEachPlayer() {
        List<String> got = new ArrayList<>();
        Buses.GAME.addListener(LevelTickEvent.Pre.class, e -> got.add("L<" + (e.getLevel() == server.overworld())));
        Buses.GAME.addListener(LevelTickEvent.Post.class, e -> got.add("L>" + (e.getLevel() == server.overworld())));
        Buses.GAME.addListener(PlayerTickEvent.Pre.class, e -> got.add("P<" + e.getEntity().getGameProfile().name()));
        Buses.GAME.addListener(PlayerTickEvent.Post.class, e -> got.add("P>" + e.getEntity().getGameProfile().name()));
        // Players go straight into the list, and their order there sets the order of player
        // events.
        server.getPlayerList().getPlayers().addAll(List.of(player("a"), player("b")));
        for (int i = 0; i < 2; i++) {
            // Fabric's order for one tick is driven by hand: server start, level start, level end,
            // server end.
            ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(server);
            ServerTickEvents.START_LEVEL_TICK.invoker().onStartTick(server.overworld());
            ServerTickEvents.END_LEVEL_TICK.invoker().onEndTick(server.overworld());
            ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
        }
        // For one tick, player Pre events come first in list order, then level Pre and Post, then
        // player Post.
        List<String> tick = List.of("P<a", "P<b", "L<true", "L>true", "P>a", "P>b");
        assertEquals(tick, got.subList(0, 6));
        assertEquals(tick, got.subList(6, 12));
        // Two ticks give exactly 12 events, with no extra posts.
        assertEquals(12, got.size());
    }

    @Test
    void rightClickItemFailsOnlyWhenCanceledAndSkipsSpectatorsAndCooldowns() {
        Buses.GAME.addListener(PlayerInteractEvent.RightClickItem.class, e -> e.setCanceled(cancel));
        ServerPlayer p = player("r");
        p.setItemInHand(MAIN_HAND, new ItemStack(Items.STICK));
        cancel = false;
        // Without a cancel, PASS lets vanilla handling go on; a cancel turns the use into FAIL.
        assertEquals(PASS, use(p));
        cancel = true;
        assertEquals(FAIL, use(p));
        // Both uses were posted.
        assertEquals(2, Buses.GAME.postCount(PlayerInteractEvent.RightClickItem.class));
        p.setSpectator(true);
        // A spectator gets PASS without a post, since the count stays at 2 below.
        assertEquals(PASS, use(p));
        p.setSpectator(false);
        // An item on cooldown also gets PASS and is not posted.
        p.getCooldowns().addCooldown(p.getMainHandItem(), 5);
        assertEquals(PASS, use(p));
        assertEquals(2, Buses.GAME.postCount(PlayerInteractEvent.RightClickItem.class));
    }

    static InteractionResult use(Player p) {
        return UseItemCallback.EVENT.invoker().interact(p, p.level(), MAIN_HAND);
    }

    static class Sword extends Item implements IItemExtension {
        Sword() { super(new Item.Properties().setId(ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("t", "sword")))); }
        /**
         * Returning true marks the hit as handled, which the attack turns into SUCCESS.
         */
        @Override public boolean onLeftClickEntity(ItemStack stack, Player player, Entity entity) { return true; }
    }

    @Test
    void leftClicksAndBreaksFollowCancelAndHeldItem() {
        ServerPlayer p = player("l");
        BlockPos pos = new BlockPos(1, 2, 3);
        List<Object> hit = new ArrayList<>();
        Buses.GAME.addListener(PlayerInteractEvent.LeftClickBlock.class, e -> {
            hit.addAll(List.of(e.getPos(), e.getFace(), e.getAction()));
            e.setCanceled(cancel);
        });
        // Only p's breaks are canceled.
        Buses.GAME.addListener(BlockEvent.BreakEvent.class, e -> e.setCanceled(cancel && e.getPlayer() == p));
        for (boolean c : new boolean[]{false, true}) {
            cancel = c;
            // With cancel false the click passes and the break is allowed. With cancel true the
            // click fails and the break is refused.
            assertEquals(c ? FAIL : PASS, AttackBlockCallback.EVENT.invoker().interact(p, p.level(), MAIN_HAND, pos, Direction.UP));
            assertEquals(!c, PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(p.level(), p, pos, null, null));
        }
        // The first click was reported at pos, on face UP, as START_DESTROY_BLOCK.
        assertEquals(List.of(pos, Direction.UP, ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK), hit.subList(0, 3));

        Entity target = player("t");
        assertEquals(PASS, attack(p, target)); // empty hand
        p.setItemInHand(MAIN_HAND, new ItemStack(new Sword()));
        // The held Sword handles the hit, so the attack succeeds.
        assertEquals(SUCCESS, attack(p, target));
        p.setSpectator(true);
        // A spectator gets PASS even with the Sword.
        assertEquals(PASS, attack(p, target));
    }

    static InteractionResult attack(Player p, Entity e) {
        return AttackEntityCallback.EVENT.invoker().interact(p, p.level(), MAIN_HAND, e, null);
    }

    @Test
    void registerCommandsCarriesDispatcherSelectionAndContext() {
        List<RegisterCommandsEvent> got = new ArrayList<>();
        Buses.GAME.addListener(RegisterCommandsEvent.class, got::add);
        CommandDispatcher<CommandSourceStack> d = new CommandDispatcher<>();
        CommandBuildContext ctx = new CommandBuildContext();
        // One registration call posts one event with the same dispatcher, build context and
        // selection.
        CommandRegistrationCallback.EVENT.invoker().register(d, ctx, Commands.CommandSelection.DEDICATED);
        assertEquals(1, got.size());
        assertSame(d, got.get(0).getDispatcher());
        assertSame(ctx, got.get(0).getBuildContext());
        assertEquals(Commands.CommandSelection.DEDICATED, got.get(0).getCommandSelection());
    }
}
