// Stand-in for Fabric Loader: only what mcjty.lib calls.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.metadata.ModDependency;
import net.fabricmc.loader.api.metadata.ModMetadata;

// The mods are the fabric.mod.json files on the classpath.
public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();
    private volatile EnvType env = EnvType.SERVER;
    private Map<String, Mod> mods;

    private FabricLoaderImpl() {
    }

    record Dep(ModDependency.Kind getKind, String getModId) implements ModDependency {
    }

    record Mod(String getId, Collection<ModDependency> getDependencies, JsonObject json)
            implements ModContainer, ModMetadata {
        @Override
        public ModMetadata getMetadata() {
            return this;
        }
    }

    public void setEnvironmentType(EnvType env) {
        this.env = env;
    }

    @Override
    public EnvType getEnvironmentType() {
        return env;
    }

    @Override
    public boolean isDevelopmentEnvironment() {
        return Boolean.getBoolean("fabric.development");
    }

    private synchronized Map<String, Mod> mods() {
        // Only fabric.mod.json files on the classpath become mods, so ids that Fabric Loader adds
        // itself, such as minecraft, java and fabricloader, are absent. A repeated id replaces the
        // earlier entry, while the loader refuses duplicate mods.
        if (mods == null) {
            mods = new LinkedHashMap<>();
            try {
                for (URL url : Collections.list(getClass().getClassLoader().getResources("fabric.mod.json"))) {
                    try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
                        String id = json.get("id").getAsString();
                        List<ModDependency> deps = new ArrayList<>();
                        for (ModDependency.Kind kind : ModDependency.Kind.values()) {
                            JsonObject o = json.getAsJsonObject(kind.name().toLowerCase(Locale.ROOT));
                            if (o != null) o.keySet().forEach(d -> deps.add(new Dep(kind, d)));
                        }
                        mods.put(id, new Mod(id, List.copyOf(deps), json));
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("Could not read fabric.mod.json", e);
            }
        }
        return mods;
    }

    @Override
    public Collection<ModContainer> getAllMods() {
        return List.copyOf(mods().values());
    }

    // A new instance of each class named under the key, mod by mod.
    @Override
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (Mod mod : mods().values()) {
            JsonObject entrypoints = mod.json().getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has(key)) continue;
            for (JsonElement e : entrypoints.getAsJsonArray(key)) {
                // Only a class with a no-argument constructor works here. Fabric's default adapter
                // also accepts a static field or method reference written after ::, and it honours
                // the adapter key, which is read nowhere here.
                String name = e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString();
                try {
                    result.add(type.cast(Class.forName(name).getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException ex) {
                    throw new IllegalStateException("Could not create " + key + " entrypoint " + name + " of " + mod.getId(), ex);
                }
            }
        }
        return result;
    }
}
