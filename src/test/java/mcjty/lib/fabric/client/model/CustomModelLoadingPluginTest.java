/*
 * Checks that the model loading plugin handles a geometry loader registered after the plugin
 * itself was registered with no loaders. The late loader must still be returned by
 * `UnbakedModelDeserializer` for its id, and a client tick must mark the plugin verified.
 */
package mcjty.lib.fabric.client.model;

import static org.junit.jupiter.api.Assertions.*;

import mcjty.lib.fabric.client.event.ModelEvent;
import mcjty.lib.fabric.client.model.geometry.IGeometryLoader;
import mcjty.lib.fabric.client.model.obj.ObjGeometry;
import net.fabricmc.fabric.api.client.model.loading.v1.UnbakedModelDeserializer;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import org.junit.jupiter.api.Test;

class CustomModelLoadingPluginTest {
    @Test
    void loaderAddedAfterAnEmptyRegisterIsRegisteredAndVerified() {
        Minecraft mc = new Minecraft();
        // Registering here, before any loader exists, is the case under test; the loader only
        // arrives afterwards through the event.
        CustomModelLoadingPlugin.register();
        Identifier id = Identifier.parse("t:late");
        IGeometryLoader<ObjGeometry> loader = (json, context) -> null;
        new ModelEvent.RegisterGeometryLoaders().register(id, loader);
        assertNotNull(UnbakedModelDeserializer.get(id));
        // Verification happens on a client tick; no overlay is set in this test.
        mc.tick();
        assertTrue(CustomModelLoadingPlugin.hasVerified());
    }
}
