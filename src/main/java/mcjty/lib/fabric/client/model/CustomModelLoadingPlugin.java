package mcjty.lib.fabric.client.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mcjty.lib.fabric.client.event.ModelEvent;
import mcjty.lib.fabric.client.model.geometry.IGeometryBakingContext;
import mcjty.lib.fabric.client.model.geometry.IGeometryLoader;
import mcjty.lib.fabric.client.model.geometry.IUnbakedGeometry;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.model.loading.v1.CustomUnbakedBlockStateModel;
import net.fabricmc.fabric.api.client.model.loading.v1.UnbakedModelDeserializer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.model.UnbakedModel;
import net.minecraft.client.resources.model.geometry.UnbakedGeometry;
import net.minecraft.client.resources.model.sprite.TextureSlots;
import net.minecraft.resources.Identifier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.Nullable;

/**
 * The registration half of fabric:type models.
 *
 * <ul>
 *   <li>An {@link IGeometryLoader} is registered with Fabric's {@link UnbakedModelDeserializer}; the model
 *       JSON's {@code parent} and {@code textures} are parsed here and the loader reads its geometry from
 *       the {@link JsonObject}.</li>
 *   <li>A {@link MapCodec} is registered as a {@link CustomUnbakedBlockStateModel} for blockstate JSONs.</li>
 *   <li>{@link GeometryUnbakedModel} hangs a custom geometry on vanilla's model hierarchy.</li>
 * </ul>
 *
 * <h3>Verification</h3>
 * An unmatched loader fails open: every block using it renders from whatever else its JSON declares.
 * {@link #verify()} logs which loaders matched no model.
 */
@Environment(EnvType.CLIENT)
public final class CustomModelLoadingPlugin {

    private static final Logger LOGGER = LogManager.getLogger();

    /** Loaders that bound at least one model. Populated while models load, read at {@code verify}. */
    private static final Set<Identifier> USED = Collections.synchronizedSet(new HashSet<>());

    private static boolean verified = false;

    private CustomModelLoadingPlugin() {
    }

    /**
     * Register one deserializer/codec per custom loader id.
     */
    public static void register() {
        Map<Identifier, Object> loaders = ModelEvent.RegisterGeometryLoaders.loaders();
        // Clearing lets a repeated register() count matches afresh; EXPECTED is left as it is, so
        // expectations survive it.
        USED.clear();
        // Set before the map is walked, so from here on onLoaderAdded registers new loaders
        // directly instead of dropping them.
        started = true;
        // Every call to register() adds one more tick listener; each runs verify() once and then
        // does nothing.
        scheduleVerify();
        if (loaders.isEmpty()) {
            // The per-loader lines below are only emitted for loaders that exist, so say something here
            // rather than stay silent.
            LOGGER.warn("No custom model loaders were registered yet; loaders added later are registered as "
                    + "they arrive.");
            return;
        }
        loaders.forEach(CustomModelLoadingPlugin::registerOne);
    }

    /**
     * A loader added after {@link #register()} has run would otherwise be missed; register it now instead.
     */
    public static void onLoaderAdded(Identifier id, Object loader) {
        // Before register() runs, added loaders are skipped because register() reads the whole map
        // itself.
        if (!started) {
            return; // register() reads the map itself
        }
        registerOne(id, loader);
    }

    /** Set by {@link #register()}; gates {@link #onLoaderAdded}. */
    private static boolean started = false;

    private static void registerOne(Identifier id, Object loader) {
        // A MapCodec is taken as a blockstate model; anything that is neither a codec nor an
        // IGeometryLoader is only logged and never registered.
        if (loader instanceof MapCodec<?> codec) {
            registerBlockStateModel(id, codec);
            return;
        }
        if (loader instanceof IGeometryLoader<?> typed) {
            UnbakedModelDeserializer.register(id, (json, context) -> deserialize(id, typed, json, context));
            LOGGER.info("Registered custom model loader {} under \"fabric:type\"", id);
            return;
        }
        LOGGER.error("Registered loader {} is not an IGeometryLoader ({}); models naming it will bake as "
                + "ordinary models.", id, loader.getClass().getName());
    }

    private static <T extends CustomUnbakedBlockStateModel> void registerBlockStateModel(Identifier id, MapCodec<?> codec) {
        @SuppressWarnings("unchecked")
        MapCodec<T> typed = (MapCodec<T>) codec;
        // The codec is wrapped so that decoding a blockstate model also marks the loader used.
        CustomUnbakedBlockStateModel.register(id, marking(id, typed));
        LOGGER.info("Registered custom block-state model {} under \"fabric:type\" (blockstate JSON)", id);
    }

    /** Carry the codec but mark the loader used on decode, so {@link #verify()} sees block-state models too. */
    private static <T extends CustomUnbakedBlockStateModel> MapCodec<T> marking(Identifier id, MapCodec<T> codec) {
        // Both directions return the model unchanged; only decoding adds the id, so encoding never
        // counts as use.
        return codec.xmap(model -> {
            USED.add(id);
            return model;
        }, model -> model);
    }

    /**
     * Build the unbaked model for one custom-geometry JSON, carrying its {@code parent} and
     * {@code textures} alongside the loader's geometry.
     */
    private static UnbakedModel deserialize(Identifier id, IGeometryLoader<?> loader, JsonObject json,
                                            JsonDeserializationContext context) {
        // Marked before the loader reads, so a loader whose read throws still counts as matched.
        USED.add(id);
        IUnbakedGeometry<?> geometry = loader.read(json, context);
        return new GeometryUnbakedModel(geometry, parentOf(json), texturesOf(json));
    }

    @Nullable
    private static Identifier parentOf(JsonObject json) {
        if (!json.has("parent")) {
            return null;
        }
        try {
            // A malformed parent is logged and dropped; the model still loads, just without a
            // parent.
            return Identifier.parse(json.get("parent").getAsString());
        } catch (RuntimeException e) {
            LOGGER.warn("Custom-geometry model has a malformed \"parent\": {}", json.get("parent"));
            return null;
        }
    }

    private static TextureSlots.Data texturesOf(JsonObject json) {
        if (!json.has("textures")) {
            return TextureSlots.Data.EMPTY;
        }
        try {
            // Malformed textures fall back to no texture slots instead of failing the whole model.
            return TextureSlots.parseTextureMap(json.getAsJsonObject("textures"));
        } catch (RuntimeException e) {
            LOGGER.warn("Custom-geometry model has a malformed \"textures\" block", e);
            return TextureSlots.Data.EMPTY;
        }
    }

    /**
     * Check for unused loaders once the loading overlay has closed, since models may still be matching
     * while it is open.
     */
    private static void scheduleVerify() {
        ClientTickEvents.END_CLIENT_TICK.register(new ClientTickEvents.EndTick() {
            private boolean done = false;

            @Override
            public void onEndTick(Minecraft client) {
                // Waits for the first end tick with no overlay open; done keeps verify() from
                // running again on later ticks.
                if (done || client.gui.overlay() != null) {
                    return;
                }
                done = true;
                verify();
            }
        });
    }

    /**
     * Report custom loaders that bound no model.
     *
     * <p>An unused loader is normal and only logged as info. A loader marked with {@link #expectUsed} that
     * bound nothing is logged as an error.
     */
    public static void verify() {
        // Never reset, so this stays true even if register() is called again afterwards.
        verified = true;
        Map<Identifier, Object> loaders = ModelEvent.RegisterGeometryLoaders.loaders();
        // Walks the loader map as it is now, so loaders added after register() are checked as
        // well.
        for (Identifier id : loaders.keySet()) {
            if (USED.contains(id)) {
                continue;
            }
            if (EXPECTED.contains(id)) {
                // We were told this ships models, so a likely cause is a file still carrying NeoForge's
                // old "loader" key.
                LOGGER.error("Custom model loader {} was registered but matched NO model. Either no model or "
                        + "blockstate declares \"fabric:type\": \"{}\" (26.x renamed NeoForge's \"loader\" "
                        + "key - a file still carrying the old key is ignored without any warning), or the "
                        + "files using it were not loaded. Blocks using it render from whatever else their "
                        + "JSON declares.", id, id);
            } else {
                LOGGER.info("Custom model loader {} is registered and unused - no installed mod declared "
                        + "models for it, which is normal.", id);
            }
        }
        LOGGER.info("Custom model loaders: {} registered, {} matched at least one model",
                loaders.size(), USED.size());
    }

    /* ---- expectations -----------------------------------------------------------------------------------
     *
     * Not every loader has models of its own to match, so only loaders explicitly marked as expected are
     * reported as errors when they bind nothing.
     */

    /** Loaders that are expected to bind a model; {@link #verify()} logs an error if they do not. */
    private static final Set<Identifier> EXPECTED = Collections.synchronizedSet(new HashSet<>());

    /**
     * Mark a loader as one a mod expects to be used.
     */
    public static void expectUsed(Identifier id) {
        EXPECTED.add(id);
    }

    /**
     * Loaders an expectation names that bound no model.
     *
     * <p>Call this after the loading overlay has closed; before that, models may not have been read yet.
     */
    public static List<Identifier> unusedExpectedLoaders() {
        // A fresh list each call; it is empty when every expected loader matched or none was
        // expected.
        List<Identifier> unused = new ArrayList<>();
        for (Identifier id : EXPECTED) {
            if (!USED.contains(id)) {
                unused.add(id);
            }
        }
        return unused;
    }

    /** How many loaders were expected to bind models. */
    public static int expectedLoaderCount() {
        return EXPECTED.size();
    }

    /** How many loaders reached this registry at all. */
    public static int registeredLoaderCount() {
        return ModelEvent.RegisterGeometryLoaders.loaders().size();
    }

    /** True once {@link #verify()} has run, i.e. once models have certainly been read. */
    public static boolean hasVerified() {
        return verified;
    }

    public static Set<Identifier> usedLoaders() {
        // A snapshot; loaders matched after this call do not appear in it.
        return Set.copyOf(USED);
    }

    /**
     * A model with no baked representation of its own: the custom geometry read from a model JSON, baked
     * on demand against the sprites and baker it is given.
     */
    private record GeometryUnbakedModel(IUnbakedGeometry<?> custom, @Nullable Identifier parent,
                                        TextureSlots.Data textureSlots) implements UnbakedModel {
        public UnbakedGeometry geometry() {
            // Geometry is always baked with IGeometryBakingContext.EMPTY, so it gets nothing from
            // the JSON beyond what the loader read and the slots passed to bake.
            return (slots, modelBaker, modelState, name) ->
                    custom.bake(IGeometryBakingContext.EMPTY, slots, modelBaker, modelState, name);
        }

        @Nullable
        public Identifier parent() {
            return parent;
        }
    }
}
