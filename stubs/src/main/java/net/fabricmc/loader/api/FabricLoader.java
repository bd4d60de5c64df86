// Stand-in for Fabric Loader: only what mcjty.lib calls.
package net.fabricmc.loader.api;

import java.util.Collection;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.impl.FabricLoaderImpl;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return FabricLoaderImpl.INSTANCE;
    }

    EnvType getEnvironmentType();

    boolean isDevelopmentEnvironment();

    Collection<ModContainer> getAllMods();

    <T> List<T> getEntrypoints(String key, Class<T> type);
}
