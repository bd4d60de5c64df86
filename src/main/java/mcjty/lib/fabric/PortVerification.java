/*
 * Runs a fixed series of startup checks once the server has started, but only when a JVM system
 * property enables it. `register` hooks `run` onto server start. `run` calls each check in turn,
 * and the checks append human-readable problem strings to one shared list. The checks read the
 * live registries, the resource manager and the recipe manager, and the recipe, creative tab, loot
 * table and block item checks look only at entries in `CHAIN_NAMESPACES`. The list and the number
 * of checks are then handed to `PortVerifyHalt` and logged line by line.
 */
package mcjty.lib.fabric;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.block.RedStoneWireBlock;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Startup checks that the port's generic Fabric wiring is intact: holder
 * comparisons, the saved item data layout, block item names, recipes, creative
 * tabs, loot tables, the injected mixin methods and payload registration.
 *
 * <p>Opt-in behind {@code -Dmcjtylib.verifyPort}. Every problem is logged as a
 * {@code PROBLEM} line and a clean run as {@code OK}; the results are also
 * recorded with {@link PortVerifyHalt} for its verdict file.
 */
public final class PortVerification {
    private static final Logger LOGGER = LogManager.getLogger();

    /**
     * Read through `Boolean.getBoolean`, so only the value "true" (any case) turns verification
     * on; any other value or no value leaves it off.
     */
    private static final String PROPERTY = "mcjtylib.verifyPort";

    /**
     * Both method names are matched by suffix in `hasInjectedMethod`, so these are the tails of
     * the names the mixins add.
     */
    private static final String REDSTONE_MIXIN_METHOD = "mcjtylib$connectToModBlocks";
    private static final String DESTROY_MIXIN_METHOD = "mcjtylib$onDestroyedByPlayer";

    private PortVerification() {
    }

    /**
     * Computed once when the class loads and shared by every namespace-filtered check. If the set
     * is empty, those checks examine nothing; only the creative tab check turns that into a
     * problem.
     */
    private static final java.util.Set<String> CHAIN_NAMESPACES = mcjty.lib.fabric.ChainNamespaces.get();

    // Compare the recipe files each namespace of this chain ships against the
    // recipes that actually loaded. Recipes with load conditions are only counted.
    private static void recipeLoadProblems(final MinecraftServer server, final List<String> problems) {
        // Holds the id of every recipe that actually loaded, so each shipped file below can be
        // looked up by id in constant time.
        final java.util.Set<Identifier> loaded = new java.util.HashSet<>();
        for (final net.minecraft.world.item.crafting.RecipeHolder<?> holder : server.getRecipeManager().getRecipes()) {
            loaded.add(holder.id().identifier());
        }
        final net.minecraft.server.packs.resources.ResourceManager resources = server.getResourceManager();
        for (final String namespace : CHAIN_NAMESPACES) {
            // Keys come back as full resource paths such as `ns:recipe/machines/press.json`; the
            // filter keeps only this namespace's JSON files.
            final java.util.Map<Identifier, net.minecraft.server.packs.resources.Resource> files = resources.listResources(
                    "recipe", id -> id.getNamespace().equals(namespace) && id.getPath().endsWith(".json"));
            int required = 0;
            int conditional = 0;
            final java.util.List<Identifier> missing = new java.util.ArrayList<>();
            for (final java.util.Map.Entry<Identifier, net.minecraft.server.packs.resources.Resource> entry : files.entrySet()) {
                final String path = entry.getKey().getPath();
                // Strips the `recipe/` prefix and the `.json` suffix, so
                // `recipe/machines/press.json` becomes `ns:machines/press`, which is the form of a
                // loaded recipe's id.
                final Identifier recipeId = Identifier.fromNamespaceAndPath(namespace,
                        path.substring("recipe/".length(), path.length() - ".json".length()));
                boolean hasConditions = false;
                // Read the file directly to see whether it carries Fabric load conditions.
                try (final java.io.Reader reader = entry.getValue().openAsReader()) {
                    hasConditions = com.google.gson.JsonParser.parseReader(reader)
                            .getAsJsonObject().has("fabric:load_conditions");
                } catch (final Exception ignored) {
                    // An unreadable file counts as unconditional.
                }
                // A recipe with load conditions may be absent for a legitimate reason, so it is
                // only counted and never reported as missing.
                if (hasConditions) {
                    conditional++;
                } else {
                    required++;
                    if (!loaded.contains(recipeId)) {
                        missing.add(recipeId);
                    }
                }
            }
            // Namespaces that ship no recipe files get no log line at all.
            if (!files.isEmpty()) {
                LOGGER.info("[port-verify] {} recipes: {} shipped, {} required, {} conditional, {} missing",
                        namespace, files.size(), required, conditional, missing.size());
            }
            if (!missing.isEmpty()) {
                // Only the first five missing ids are listed: with twelve missing, `subList(0,
                // min(5, 12))` shows five, while the message still reports twelve.
                problems.add(missing.size() + " of " + required + " unconditional " + namespace
                        + " recipe(s) ship in the jar and did NOT LOAD - those items are uncraftable. The data-load log"
                        + " names the parse error for each. First: " + missing.subList(0, Math.min(5, missing.size())));
            }
        }
    }

    // Prove that TypedInstanceMixin applied: is(DeferredHolder) must be true for
    // the instance's own type and false for any other.
    private static void holderIdentityProblems(final List<String> problems) {
        // Vanilla stick, apple, stone and dirt exist in every run, so they serve as known entries.
        // Two items and two blocks give each instance kind one holder that should match and one
        // that should not.
        final net.minecraft.core.DefaultedRegistry<net.minecraft.world.item.Item> items = net.minecraft.core.registries.BuiltInRegistries.ITEM;
        final net.minecraft.core.DefaultedRegistry<net.minecraft.world.level.block.Block> blocks = net.minecraft.core.registries.BuiltInRegistries.BLOCK;
        final mcjty.lib.fabric.registries.DeferredHolder<net.minecraft.world.item.Item, net.minecraft.world.item.Item> stick =
                mcjty.lib.fabric.registries.HolderProbe.over(items, Identifier.withDefaultNamespace("stick"));
        final mcjty.lib.fabric.registries.DeferredHolder<net.minecraft.world.item.Item, net.minecraft.world.item.Item> apple =
                mcjty.lib.fabric.registries.HolderProbe.over(items, Identifier.withDefaultNamespace("apple"));
        final mcjty.lib.fabric.registries.DeferredHolder<net.minecraft.world.level.block.Block, net.minecraft.world.level.block.Block> stone =
                mcjty.lib.fabric.registries.HolderProbe.over(blocks, Identifier.withDefaultNamespace("stone"));
        final mcjty.lib.fabric.registries.DeferredHolder<net.minecraft.world.level.block.Block, net.minecraft.world.level.block.Block> dirt =
                mcjty.lib.fabric.registries.HolderProbe.over(blocks, Identifier.withDefaultNamespace("dirt"));

        // The stack is built from the stick and the state from stone, so `is` must be true against
        // the stick and stone holders and false against apple and dirt.
        final net.minecraft.world.item.ItemStack stack = new net.minecraft.world.item.ItemStack(stick.get());
        final net.minecraft.world.level.block.state.BlockState state = stone.get().defaultBlockState();
        final boolean stackSame = stack.is(stick);
        final boolean stackOther = stack.is(apple);
        final boolean stateSame = state.is(stone);
        final boolean stateOther = state.is(dirt);

        LOGGER.info("[port-verify] holder probe: stack.is(own)={} stack.is(other)={} state.is(own)={} state.is(other)={}",
                stackSame, stackOther, stateSame, stateOther);
        // The two failure directions are reported separately: own-type false and other-type true
        // point to different faults.
        if (!stackSame || !stateSame) {
            problems.add("TypedInstance.is(DeferredHolder) is FALSE for the instance's own type (stack="
                    + stackSame + ", state=" + stateSame + "): TypedInstanceMixin did not apply. Every upstream"
                    + " stack.is(Registration.X) / state.is(Registration.X) is silently false (NeoForge"
                    + " TypedInstance.java.patch).");
        }
        if (stackOther || stateOther) {
            problems.add("TypedInstance.is(DeferredHolder) is TRUE for a DIFFERENT type: the by-value compare is wrong.");
        }
    }

    // Build every creative tab of this chain: a tab that throws while building
    // its contents, or builds with no items, shows up empty.
    private static void creativeTabProblems(final MinecraftServer server, final List<String> problems) {
        // Display parameters use the world's enabled feature flags, the permission flag set to
        // true, and the server's registry access, the same inputs a tab needs when building for a
        // player.
        final net.minecraft.world.item.CreativeModeTab.ItemDisplayParameters params =
                new net.minecraft.world.item.CreativeModeTab.ItemDisplayParameters(
                        server.getWorldData().enabledFeatures(), true, server.registryAccess());
        int examined = 0;
        for (final net.minecraft.world.item.CreativeModeTab tab : net.minecraft.core.registries.BuiltInRegistries.CREATIVE_MODE_TAB) {
            final Identifier id = net.minecraft.core.registries.BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab);
            // Tabs with no registry key, or from a namespace outside this chain, are neither built
            // nor counted.
            if (id == null || !CHAIN_NAMESPACES.contains(id.getNamespace())) {
                continue;
            }
            examined++;
            try {
                // `buildContents` fills the list that `getDisplayItems` returns. If it throws,
                // `continue` skips the empty check, so a failing tab yields exactly one problem.
                tab.buildContents(params);
            } catch (final RuntimeException e) {
                problems.add("creative tab " + id + " THROWS while building its contents (" + e.getMessage()
                        + "): it is EMPTY in the creative inventory and in JEI, and the only other trace is one"
                        + " client-side ERROR line. Two tab entries expanding to the same stack is the known cause.");
                continue;
            }
            if (tab.getDisplayItems().isEmpty()) {
                problems.add("creative tab " + id + " built with NO items - populateTab was never fed, or"
                        + " every item was filtered out.");
            }
        }
        LOGGER.info("[port-verify] creative tabs built: {} (of this chain)", examined);
        // Zero examined means no tab of this chain exists at all, which is reported as one problem
        // rather than per tab.
        if (examined == 0) {
            problems.add("no creative tab of this chain is registered - the tab registration itself is broken.");
        }
    }

    // Check that every block loot table this chain ships has loaded, and roll
    // each one that belongs to its block from the block's default state with no
    // tool: a table that failed to load, or rolls nothing, drops nothing.
    private static void lootTableProblems(final MinecraftServer server, final List<String> problems) {
        final net.minecraft.server.packs.resources.ResourceManager resources = server.getResourceManager();
        int examined = 0;
        for (final String namespace : CHAIN_NAMESPACES) {
            // Keys look like `ns:loot_table/blocks/press.json`; only this namespace's JSON files
            // under `blocks` are listed.
            final java.util.Map<Identifier, net.minecraft.server.packs.resources.Resource> files = resources.listResources(
                    "loot_table/blocks", id -> id.getNamespace().equals(namespace) && id.getPath().endsWith(".json"));
            final java.util.List<String> missing = new java.util.ArrayList<>();
            final java.util.List<String> dropless = new java.util.ArrayList<>();
            for (final java.util.Map.Entry<Identifier, net.minecraft.server.packs.resources.Resource> entry : files.entrySet()) {
                final String path = entry.getKey().getPath();
                // Keeps the `blocks/` part: `loot_table/blocks/press.json` becomes `blocks/press`,
                // the path of the loot table id and the name used in messages.
                final String name = path.substring("loot_table/".length(), path.length() - ".json".length());
                final Identifier tableId = Identifier.fromNamespaceAndPath(namespace, name);
                final net.minecraft.world.level.storage.loot.LootTable table = server.reloadableRegistries().getLootTable(
                        net.minecraft.resources.ResourceKey.create(net.minecraft.core.registries.Registries.LOOT_TABLE, tableId));
                // A table id that did not load resolves to `LootTable.EMPTY` here, so identity
                // with `EMPTY` is treated as a failed load.
                if (table == net.minecraft.world.level.storage.loot.LootTable.EMPTY) {
                    missing.add(name);
                    continue;
                }
                // The block id drops `blocks/`, so table `ns:blocks/press` is paired with block
                // `ns:press`.
                final java.util.Optional<net.minecraft.world.level.block.Block> block =
                        net.minecraft.core.registries.BuiltInRegistries.BLOCK.getOptional(
                                Identifier.fromNamespaceAndPath(namespace,
                                        name.substring("blocks/".length())));
                // Only tables that are their block's own loot table get rolled; others still count
                // toward the shipped and missing totals but not toward `examined`.
                if (block.isEmpty() || !block.get().getLootTable().map(k -> k.identifier().equals(tableId)).orElse(false)) {
                    continue; // no block of this name, or the block uses another table
                }
                examined++;
                // Rolls at `BlockPos.ZERO` in the overworld with a null block entity, so any
                // condition needing a tool or block entity sees none.
                final java.util.List<net.minecraft.world.item.ItemStack> drops = net.minecraft.world.level.block.Block.getDrops(
                        block.get().defaultBlockState(), server.overworld(),
                        net.minecraft.core.BlockPos.ZERO, null);
                if (drops.isEmpty()) {
                    dropless.add(name);
                }
            }
            if (!files.isEmpty()) {
                LOGGER.info("[port-verify] {} block loot tables: {} shipped, {} missing, {} drop nothing",
                        namespace, files.size(), missing.size(), dropless.size());
            }
            if (!missing.isEmpty()) {
                problems.add(missing.size() + " of " + files.size() + " " + namespace
                        + " block loot table(s) ship in the jar and did NOT LOAD - those blocks break and drop"
                        + " nothing. The data-load log names the parse error for each. First: "
                        + missing.subList(0, Math.min(5, missing.size())));
            }
            // Dropless tables are reported apart from missing ones, because they did load and the
            // fault lies in their contents.
            if (!dropless.isEmpty()) {
                problems.add(dropless.size() + " " + namespace + " block loot table(s) loaded but DROP NOTHING from"
                        + " the block's default state with no tool - a condition or roll count the conversion got wrong."
                        + " First: " + dropless.subList(0, Math.min(5, dropless.size())));
            }
        }
        LOGGER.info("[port-verify] block loot tables rolled: {} (of this chain)", examined);
    }

    // A block item of this chain must share its block's language key, since the
    // lang files carry only the block key.
    private static void blockItemNameProblems(final List<String> problems) {
        // Counts only the block items checked here, for the log line at the end.
        int examined = 0;
        for (final net.minecraft.world.item.Item item : net.minecraft.core.registries.BuiltInRegistries.ITEM) {
            if (!(item instanceof net.minecraft.world.item.BlockItem blockItem) || item instanceof mcjty.lib.items.INamedByItem) {
                continue; // only block items that take their block's name
            }
            // The key comes from the item registry the loop is walking, so each item seen here has
            // one.
            final Identifier id = net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(item);
            if (!CHAIN_NAMESPACES.contains(id.getNamespace())) {
                continue;
            }
            examined++;
            final String itemKey = item.getDescriptionId();
            final String blockKey = blockItem.getBlock().getDescriptionId();
            // Description ids are compared as plain strings; any difference in namespace or path
            // is a problem.
            if (!itemKey.equals(blockKey)) {
                problems.add("block item " + id + " is named '" + itemKey + "' but its block is '" + blockKey
                        + "'. On 1.21.1 a block item always took its block's name; the lang files carry only the block"
                        + " key, so this item shows an untranslated key everywhere. Its registry name differs from its"
                        + " block's - give its properties overrideDescription(block key).");
            }
        }
        LOGGER.info("[port-verify] block item names checked against their blocks: {}", examined);
    }

    // Prove that the ValueOutput/ValueInput paths keep the 1.21.1 inventory
    // layout and that ValueIOs round-trips a CompoundTag unchanged. Returns a
    // description of the first mismatch, or null.
    private static String itemLayoutProblem(final MinecraftServer server) {
        // The registry provider is needed to serialize item components such as the custom name.
        final net.minecraft.core.HolderLookup.Provider provider = server.registryAccess();
        // Four slots with only 0 and 2 filled, so the layout check also covers empty slots and a
        // stack carrying components (custom name and damage).
        final mcjty.lib.fabric.items.ItemStackHandler handler = new mcjty.lib.fabric.items.ItemStackHandler(4);
        handler.setStackInSlot(0, new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.DIAMOND, 7));
        final net.minecraft.world.item.ItemStack named = new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.IRON_PICKAXE);
        named.set(net.minecraft.core.component.DataComponents.CUSTOM_NAME,
                net.minecraft.network.chat.Component.literal("port-verify"));
        named.setDamageValue(5);
        handler.setStackInSlot(2, named);

        // `serializeNBT` output is the reference layout. The `ValueOutput` path writes into child
        // "items", and that compound is pulled back out and compared by tag equality.
        final net.minecraft.nbt.CompoundTag legacy = handler.serializeNBT(provider);
        final net.minecraft.world.level.storage.TagValueOutput output =
                net.minecraft.world.level.storage.TagValueOutput.createWithContext(
                        net.minecraft.util.ProblemReporter.DISCARDING, provider);
        handler.serialize(output.child("items"));
        // `getCompoundOrEmpty` yields an empty tag if "items" was never written, which then fails
        // the equality check instead of throwing.
        final net.minecraft.nbt.CompoundTag viaValueIo = output.buildResult().getCompoundOrEmpty("items");
        if (!legacy.equals(viaValueIo)) {
            return "ItemStackHandler.serialize(ValueOutput) writes a DIFFERENT tag than 1.21.1's serializeNBT."
                    + " Every Ridgeway block inventory in a world carried forward from 1.21.1 would load EMPTY, with no"
                    + " error. 1.21.1 layout: " + legacy + " / 26.x layout: " + viaValueIo;
        }

        // The same round trip for the CompoundTag helpers.
        final net.minecraft.nbt.CompoundTag sample = new net.minecraft.nbt.CompoundTag();
        // Covers an int, an int array, a byte, a string and a nested compound, so each tag kind
        // the helpers pass through is exercised in both directions.
        sample.putInt("energy", 12345);
        sample.putIntArray("inputs", new int[] {1, 2, 3, 4, 5, 6});
        sample.putByte("p0", (byte) 7);
        sample.putString("name", "port-verify");
        final net.minecraft.nbt.CompoundTag nested = new net.minecraft.nbt.CompoundTag();
        nested.putBoolean("flag", true);
        sample.put("nested", nested);

        final net.minecraft.world.level.storage.TagValueOutput bridgeOut =
                net.minecraft.world.level.storage.TagValueOutput.createWithContext(
                        net.minecraft.util.ProblemReporter.DISCARDING, provider);
        // Writes the sample through `ValueIOs` into child "node" of a fresh output, then compares
        // the built "node" compound with the sample.
        mcjty.lib.varia.ValueIOs.writeAll(bridgeOut.child("node"), sample);
        final net.minecraft.nbt.CompoundTag written = bridgeOut.buildResult().getCompoundOrEmpty("node");
        if (!written.equals(sample)) {
            return "ValueIOs.writeAll changed the data on the way to disk: wrote " + written
                    + ", expected " + sample + ". Every CompoundTag helper routed through it would save a different layout.";
        }
        // For the read direction, the sample is stored under "node" and read back through a
        // `TagValueInput` built over that holder.
        final net.minecraft.nbt.CompoundTag bridgeHolder = new net.minecraft.nbt.CompoundTag();
        bridgeHolder.put("node", sample);
        final net.minecraft.nbt.CompoundTag readBack = mcjty.lib.varia.ValueIOs.readAll(
                net.minecraft.world.level.storage.TagValueInput.create(
                                net.minecraft.util.ProblemReporter.DISCARDING, provider, bridgeHolder)
                        .childOrEmpty("node"));
        if (!readBack.equals(sample)) {
            return "ValueIOs.readAll does not return what was stored: read " + readBack + ", expected " + sample;
        }

        // Reverse direction: the reference-layout tag is placed under "items" and loaded into a
        // new handler, and each of the four slots must match the original.
        final net.minecraft.nbt.CompoundTag holder = new net.minecraft.nbt.CompoundTag();
        holder.put("items", legacy);
        final mcjty.lib.fabric.items.ItemStackHandler reread = new mcjty.lib.fabric.items.ItemStackHandler(4);
        reread.deserialize(net.minecraft.world.level.storage.TagValueInput.create(
                net.minecraft.util.ProblemReporter.DISCARDING, provider, holder), "items");
        for (int i = 0; i < 4; i++) {
            // `ItemStack.matches` compares item, count and components, so the lost name or damage
            // on slot 2 would be caught here.
            if (!net.minecraft.world.item.ItemStack.matches(handler.getStackInSlot(i), reread.getStackInSlot(i))) {
                return "a 1.21.1-layout inventory tag does not load back through ItemStackHandler.deserialize(ValueInput):"
                        + " slot " + i + " was " + handler.getStackInSlot(i) + ", read back as " + reread.getStackInSlot(i);
            }
        }
        // Null means all four comparisons passed; `run` adds any non-null result as a single
        // problem, so only the first mismatch is reported.
        return null;
    }

    /** True only when the JVM was started with {@code -Dmcjtylib.verifyPort=true}. */
    public static boolean enabled() {
        return Boolean.getBoolean(PROPERTY);
    }

    /** Wire the check onto server start. A no-op unless {@link #enabled()}. */
    public static void register() {
        // When disabled, no listener is registered, so nothing in this class runs on server start.
        if (!enabled()) {
            return;
        }
        // Run once the server has started, with its resources and registries loaded.
        ServerLifecycleEvents.SERVER_STARTED.register(PortVerification::run);
    }

    private static void run(final MinecraftServer server) {
        // Collect the problems so they are recorded for the verdict file as well as logged.
        final List<String> problems = new ArrayList<>();
        // Incremented once before each check, so it reaches nine whether a check reports zero, one
        // or several problems.
        int checks = 0;

        checks++;
        holderIdentityProblems(problems);

        checks++;
        final String layout = itemLayoutProblem(server);
        if (layout != null) {
            problems.add(layout);
        }

        checks++;
        blockItemNameProblems(problems);

        checks++;
        recipeLoadProblems(server, problems);

        checks++;
        creativeTabProblems(server, problems);

        checks++;
        lootTableProblems(server, problems);

        checks++;
        // Mixin application is detected by looking for the injected method name on the target
        // class with reflection.
        if (!redstoneMixinApplied()) {
            problems.add("RedStoneWireBlockMixin did NOT apply: " + REDSTONE_MIXIN_METHOD + " is absent from"
                    + " RedStoneWireBlock. Redstone dust will refuse to connect to every IRedstoneConnectable"
                    + " block, silently.");
        }

        checks++;
        if (!hasInjectedMethod(net.minecraft.world.level.Level.class, DESTROY_MIXIN_METHOD)) {
            problems.add("LevelMixin did NOT apply: " + DESTROY_MIXIN_METHOD + " is absent from Level. A block"
                    + " that keeps itself alive when broken (XNet's facaded connectors) will be destroyed along"
                    + " with its facade, silently deleting a node out of the middle of a player's network.");
        }

        checks++;
        // Sums both directions; the problem is raised only when neither direction has a single
        // registered payload type.
        final int payloads = mcjty.lib.fabric.network.PayloadRegistrar.serverboundTypes().size()
                + mcjty.lib.fabric.network.PayloadRegistrar.clientboundTypes().size();
        if (payloads == 0) {
            problems.add("no network payloads registered - every packet in the mod encodes, sends, arrives and"
                    + " is discarded with nothing in any log.");
        }

        // Capability registration counts are only logged, never turned into problems.
        LOGGER.info("[port-verify] capability registrations: item={} fluid={} energy={}",
                mcjty.lib.fabric.capabilities.CapabilityRegistration.itemHandlerRegistrations(),
                mcjty.lib.fabric.capabilities.CapabilityRegistration.fluidHandlerRegistrations(),
                mcjty.lib.fabric.capabilities.CapabilityRegistration.energyRegistrations());

        // The per-serializer recipe counts are also log-only, labelled as the server side.
        final Map<String, Integer> serverSync = recipeSyncCounts(server.getRecipeManager().getRecipes());
        LOGGER.info("[port-verify] recipe sync, server: {}", serverSync);

        // Recorded under the phase name `mcjtylib:startup`, which `PortVerifyHalt` prefixes to
        // each problem and lists among the phases in its verdict.
        PortVerifyHalt.record("mcjtylib:startup", checks, problems);
        LOGGER.info("[port-verify] {} check(s) run, {} problem(s)", checks, problems.size());
        for (final String problem : problems) {
            LOGGER.error("[port-verify] PROBLEM: {}", problem);
        }
        // "OK" is logged only when no check added a problem.
        if (problems.isEmpty()) {
            LOGGER.info("[port-verify] OK");
        }
    }

    /** True when RedStoneWireBlockMixin added its method to RedStoneWireBlock. */
    private static boolean redstoneMixinApplied() {
        return hasInjectedMethod(RedStoneWireBlock.class, REDSTONE_MIXIN_METHOD);
    }

    /**
     * Count, per recipe-serializer id, how many of {@code recipes} use a
     * non-vanilla serializer. Serializers without a registry key are skipped.
     */
    public static Map<String, Integer> recipeSyncCounts(final Collection<? extends net.minecraft.world.item.crafting.RecipeHolder<?>> recipes) {
        // A `TreeMap` keeps the serializer ids sorted, so the logged map is stable between runs.
        final Map<String, Integer> counts = new java.util.TreeMap<>();
        for (final net.minecraft.world.item.crafting.RecipeHolder<?> holder : recipes) {
            final Identifier key = net.minecraft.core.registries.BuiltInRegistries.RECIPE_SERIALIZER
                    .getKey(holder.value().getSerializer());
            // Unregistered serializers have no key and are skipped, and the `minecraft` namespace
            // is excluded. For example, three recipes using `ns:press` give `{ns:press=3}`.
            if (key != null && !key.getNamespace().equals("minecraft")) {
                counts.merge(key.toString(), 1, Integer::sum);
            }
        }
        return counts;
    }

    /**
     * True when {@code target} declares a method whose name ends with
     * {@code name}; matching on the suffix tolerates a prefix on the injected name.
     */
    private static boolean hasInjectedMethod(final Class<?> target, final String name) {
        // `getDeclaredMethods` sees only methods declared on `target` itself, not inherited ones.
        // The first name ending in the suffix wins, so `handler$x$mcjtylib$connectToModBlocks`
        // would match.
        for (final Method method : target.getDeclaredMethods()) {
            if (method.getName().endsWith(name)) {
                return true;
            }
        }
        return false;
    }
}
