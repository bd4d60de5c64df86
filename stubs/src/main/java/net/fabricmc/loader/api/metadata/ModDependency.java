// Stand-in for Fabric Loader: only what mcjty.lib calls.
package net.fabricmc.loader.api.metadata;

public interface ModDependency {
    Kind getKind();

    String getModId();

    enum Kind {
        DEPENDS, RECOMMENDS, SUGGESTS, CONFLICTS, BREAKS
    }
}
