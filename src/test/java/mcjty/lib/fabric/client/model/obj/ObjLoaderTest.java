/*
 * Checks the OBJ geometry loader through the same path a JSON model takes: select the deserializer
 * by `fabric:type`, deserialize, then bake against a block atlas. OBJ files are written into a
 * temporary directory placed on the context class loader, so a model id like `t:3.obj` resolves to
 * a file written by the test. The tests cover quad output, sprites, UV flipping, rotation, fan
 * splitting, cull faces and error messages. They also check that the plugin verifies its expected
 * loaders only after the overlay closes.
 */
package mcjty.lib.fabric.client.model.obj;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.*;
import com.mojang.math.Transformation;
import java.net.*;
import java.nio.file.*;
import java.util.List;
import mcjty.lib.fabric.McJtyLibFabricClient;
import mcjty.lib.fabric.client.event.ModelEvent;
import mcjty.lib.fabric.client.model.CustomModelLoadingPlugin;
import mcjty.lib.fabric.client.model.geometry.IGeometryLoader;
import net.fabricmc.fabric.api.client.model.loading.v1.UnbakedModelDeserializer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.model.geom.builders.UVPair;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.*;
import net.minecraft.client.resources.model.geometry.*;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.*;

class ObjLoaderTest {
    /**
     * Registered as a loader but never referenced by a model, so verification must list it as
     * unused.
     */
    static final Identifier UNUSED = Identifier.parse("objtest:unused");
    static final TextureAtlas ATLAS = new TextureAtlas(TextureAtlas.LOCATION_BLOCKS);
    /**
     * Five vertices on the y=0 plane: the unit square's corners 1 to 4 plus a fifth at (-1, 0,
     * 0.5), shared by the polygon tests.
     */
    static final String V = "v 0 0 0\nv 1 0 0\nv 1 0 1\nv 0 0 1\nv -1 0 .5\n";
    static Minecraft mc;
    static Path dir;
    /**
     * Counter for unique file names; each `obj` call bumps it first, so the first file is `1.obj`.
     */
    static int n;

    @BeforeAll
    static void start() throws Exception {
        mc = new Minecraft();
        // An open overlay holds back verification on tick, which the first test relies on.
        mc.gui.setOverlay(new Overlay());
        new McJtyLibFabricClient().onInitializeClient();
        IGeometryLoader<ObjGeometry> none = (j, c) -> null;
        new ModelEvent.RegisterGeometryLoaders().register(UNUSED, none);
        dir = Files.createTempDirectory("obj");
        // Files written under `dir` become visible as classpath resources through this context
        // class loader.
        Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] {dir.toUri().toURL()}, ObjLoaderTest.class.getClassLoader()));
    }

    private static QuadCollection bake(String json, Matrix4f rotation) {
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        UnbakedModel m = UnbakedModelDeserializer.get(Identifier.parse(o.get("fabric:type").getAsString())).deserialize(o, null);
        // Bakes with the resolved texture slots, an atlas-backed baker and the given rotation as
        // the model transform.
        return m.geometry().bake(m.textureSlots().resolve(), new ModelBaker(ATLAS), () -> new Transformation(rotation), () -> "t");
    }

    private static QuadCollection obj(String text) throws Exception {
        // Files land under `assets/t/`, matching the `t:` namespace of the model id built below.
        Path p = dir.resolve("assets/t/" + ++n + ".obj");
        Files.createDirectories(p.getParent());
        Files.writeString(p, text);
        return bake("{'fabric:type':'neoforge:obj','model':'t:" + n + ".obj'}", new Matrix4f());
    }

    private static void fails(String obj, String message) {
        // The expected text also serves as the failure message when it is not found.
        assertTrue(assertThrows(JsonParseException.class, () -> obj(obj)).getMessage().contains(message), message);
    }

    @Test
    void objModelBakesOneQuadPerFaceRotatedAndVerifiesAfterOverlay() throws Exception {
        CustomModelLoadingPlugin.expectUsed(ObjLoader.ID);
        CustomModelLoadingPlugin.expectUsed(UNUSED);
        // With the overlay still set from `start`, this tick must not verify.
        mc.tick();
        assertFalse(CustomModelLoadingPlugin.hasVerified()); // overlay still open

        String json = new String(ObjLoaderTest.class.getResourceAsStream("/assets/objtest/models/cube.json").readAllBytes());
        // A quarter turn about Y; the vertex checks below are taken after this rotation.
        QuadCollection q = bake(json, new Matrix4f().rotationY((float) Math.PI / 2));
        assertEquals(2, q.getAll().size());
        BakedQuad side = q.getQuads(Direction.WEST).get(0), top = q.getQuads(Direction.UP).get(0);
        assertSame(ATLAS.getSprite(Identifier.parse("objtest:block/side")), side.materialInfo().sprite()); // #side
        assertSame(ATLAS.getSprite(Identifier.parse("objtest:top")), top.materialInfo().sprite());
        assertEquals(side.materialInfo().sprite().getV1(), UVPair.unpackV(side.packedUV0())); // flip_v
        assertTrue(side.position0().equals(new Vector3f(0, 0, 1), 1e-5f));
        assertTrue(top.position1().equals(new Vector3f(1, 1, 1), 1e-5f)); // -2: the fifth vertex

        mc.gui.setOverlay(null);
        mc.tick();
        // Clearing the overlay and ticking runs verification. The OBJ loader was used by the bake
        // above, so only `UNUSED` is reported.
        assertTrue(CustomModelLoadingPlugin.hasVerified());
        assertEquals(List.of(UNUSED), CustomModelLoadingPlugin.unusedExpectedLoaders());
    }

    @Test
    void polygonsSplitAsFansAndOnlyOutwardFlatFacesCull() throws Exception {
        // The reversed `f 1 4 3` faces into the plane and ends up uncullable, while the other
        // faces give five quads that cull DOWN.
        QuadCollection q = obj(V + "f 1 2 3\nf 1 2 3 4\nf 1 2 3 4 5\nf 1 2\nf 1 4 3\n");
        List<BakedQuad> down = q.getQuads(Direction.DOWN);
        assertEquals(5, down.size());
        assertEquals(down.get(0).position2(), down.get(0).position3()); // triangle repeats its last corner
        assertEquals(List.of(new Vector3f(), new Vector3f(-1, 0, .5f)), List.of(down.get(4).position0(), down.get(4).position2())); // fan from corner 1
        assertEquals(1, q.getQuads(null).size()); // on the bottom plane but facing in
        assertEquals(6, q.getAll().size());
    }

    @Test
    void badObjFilesFailWithTheirMessages() {
        // A relative index of -9 reaches past the 5 declared vertices.
        fails(V + "f -9 1 2", "references vertex -9, which does not exist (5 declared)");
        // The `1/3` form asks for texcoord 3, but `V` declares none.
        fails(V + "f 1/3 2 3", "references texcoord 3, which does not exist (0 declared)");
        // Vertices alone, with no `f` line, are rejected.
        fails(V, "declares no faces");
        // A model id with no matching resource fails with this exact message.
        JsonParseException e = assertThrows(JsonParseException.class, () -> bake("{'fabric:type':'neoforge:obj','model':'t:none.obj'}", new Matrix4f()));
        assertEquals("OBJ resource t:none.obj not found", e.getMessage());
    }
}
