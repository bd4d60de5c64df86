// Stand-in for Fabric Loader: only what mcjty.lib calls.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
