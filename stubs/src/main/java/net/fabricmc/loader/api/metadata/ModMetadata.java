// Stand-in for Fabric Loader: only what mcjty.lib calls.
package net.fabricmc.loader.api.metadata;

import java.util.Collection;

public interface ModMetadata {
    String getId();

    Collection<ModDependency> getDependencies();
}
