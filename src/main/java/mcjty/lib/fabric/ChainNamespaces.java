/*
 * On each call, builds an insertion-ordered set that starts with mcjtylib and then adds the ids of
 * loaded mods declaring a DEPENDS dependency on it, in the loader's listing order.
 */
package mcjty.lib.fabric;

import java.util.LinkedHashSet;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.metadata.ModDependency;

/**
 * The namespaces of this chain: mcjtylib and every loaded mod that depends on it.
 */
public final class ChainNamespaces {

    private static final String MODID = "mcjtylib";

    private ChainNamespaces() {
    }

    public static Set<String> get() {
        Set<String> namespaces = new LinkedHashSet<>();
        namespaces.add(MODID);
        for (ModContainer mod : FabricLoader.getInstance().getAllMods()) {
            for (ModDependency dependency : mod.getMetadata().getDependencies()) {
                // Other dependency kinds are ignored, and a mod that lists the dependency twice
                // still appears once.
                if (dependency.getKind() == ModDependency.Kind.DEPENDS && MODID.equals(dependency.getModId())) {
                    namespaces.add(mod.getMetadata().getId());
                }
            }
        }
        return namespaces;
    }
}
