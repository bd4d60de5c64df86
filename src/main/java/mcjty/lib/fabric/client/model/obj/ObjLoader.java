/*
 * Reads an OBJ model description from JSON, parses the named .obj resource and any .mtl files it
 * references, and returns an ObjGeometry that holds the faces and a map from material name to
 * texture. read checks the JSON settings and calls parse. parse sends each line of the .obj to a
 * handler by its keyword: vertex data goes into three lists, "mtllib" files go through sibling,
 * parseMtl and texture, and each "f" goes through addFace, reference, buildFace and element. The
 * lists only grow as lines are read, so a face can use only data declared above it. Every failure
 * to read or resolve the file is reported as a JsonParseException.
 */
package mcjty.lib.fabric.client.model.obj;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import mcjty.lib.fabric.client.event.ModelEvent;
import mcjty.lib.fabric.client.model.geometry.IGeometryLoader;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Environment(EnvType.CLIENT)
public final class ObjLoader implements IGeometryLoader<ObjGeometry> {

    private static final Logger LOGGER = LogManager.getLogger();

    public static final Identifier ID = Identifier.fromNamespaceAndPath("neoforge", "obj");

    /**
     * The constructor is private, so register is the only place this class creates a loader.
     */
    private ObjLoader() {
    }

    public static void register() {
        new ModelEvent.RegisterGeometryLoaders().register(ID, new ObjLoader());
    }

    @Override
    public ObjGeometry read(JsonObject jsonObject, JsonDeserializationContext context) throws JsonParseException {
        if (!jsonObject.has("model")) {
            throw new JsonParseException("An " + ID + " model must declare \"model\": the .obj file");
        }
        Identifier objId = Identifier.parse(jsonObject.get("model").getAsString());
        // flip_v defaults to false when it is absent; when it is true, ObjGeometry bakes each v as
        // 1 - v.
        boolean flipV = jsonObject.has("flip_v") && jsonObject.get("flip_v").getAsBoolean();

        // None of these settings are implemented; they are named so a model relying on one
        // is not silently changed
        for (String unsupported : new String[] {"emissive_ambient", "ambient_toggle", "diffuse_lighting", "automatic_culling", "shade_quads"}) {
            if (jsonObject.has(unsupported)) {
                LOGGER.warn("Model declares \"{}\", which this OBJ loader does not implement. The model will still bake; that setting is being ignored.", unsupported);
            }
        }

        // The .obj and .mtl files are read here, while the model JSON is being read, so a missing
        // or broken file fails that read rather than the later bake.
        ObjFile parsed = parse(objId);
        Identifier parent = jsonObject.has("parent") ? Identifier.parse(jsonObject.get("parent").getAsString()) : null;
        return new ObjGeometry(objId, parsed.faces(), parsed.materials(), flipV, parent);
    }

    private record ObjFile(List<ObjGeometry.Face> faces, Map<String, Identifier> materials) {
    }

    private static ObjFile parse(Identifier objId) {
        List<float[]> positions = new ArrayList<>();
        List<float[]> uvs = new ArrayList<>();
        List<float[]> normals = new ArrayList<>();
        List<ObjGeometry.Face> faces = new ArrayList<>();
        Map<String, Identifier> materials = new HashMap<>();
        // This holds the material from the most recent usemtl. A face records it when its "f" line
        // is read, so a usemtl affects only the faces that follow it.
        String current = null;

        for (String line : readLines(objId)) {
            // readLines has already trimmed each line and dropped blank lines and comment lines,
            // so parts[0] is always a keyword.
            String[] parts = line.trim().split("\\s+");
            switch (parts[0]) {
                case "v" -> positions.add(floats(parts, 3));
                case "vt" -> uvs.add(floats(parts, 2));
                case "vn" -> normals.add(floats(parts, 3));
                // usemtl can appear before any mtllib, or name a material the .mtl does not
                // define; both fall back to the particle sprite where the face is baked
                case "usemtl" -> current = parts.length > 1 ? parts[1] : null;
                case "mtllib" -> {
                    if (parts.length > 1) {
                        // The .mtl path is resolved relative to the .obj's folder. putAll lets a
                        // later library overwrite a material name defined by an earlier one.
                        materials.putAll(parseMtl(sibling(objId, parts[1])));
                    }
                }
                case "f" -> addFace(parts, positions, uvs, normals, current, faces, objId);
                default -> { /* g, o, s, vp: face groups and smoothing don't affect a baked quad */ }
            }
        }

        if (faces.isEmpty()) {
            throw new JsonParseException("OBJ " + objId + " declares no faces - the block would render as nothing at all");
        }
        return new ObjFile(faces, materials);
    }

    private static void addFace(String[] parts, List<float[]> positions, List<float[]> uvs,
                                List<float[]> normals, String material, List<ObjGeometry.Face> faces,
                                Identifier objId) {
        // Every token after "f" is one corner, so "f 1 2 3 4" gives 4 corners.
        int corners = parts.length - 1;
        if (corners < 3) {
            LOGGER.warn("OBJ {} has a face with {} vertices; skipped", objId, corners);
            return;
        }
        // A quad is kept whole; any other polygon is split into a fan: (1,2,3), (1,3,4), ...
        int[][] refs = new int[corners][];
        for (int i = 0; i < corners; i++) {
            refs[i] = reference(parts[i + 1]);
        }
        // Four corners are kept as one face even if they do not lie in a plane; ObjGeometry takes
        // the face normal from the first three positions.
        if (corners == 4) {
            faces.add(buildFace(refs, positions, uvs, normals, material, objId));
            return;
        }
        // For 5 corners, i runs from 1 to 3 and gives the triangles (1,2,3), (1,3,4) and (1,4,5).
        // For 3 corners the loop runs once.
        for (int i = 1; i + 1 < corners; i++) {
            int[][] tri = {refs[0], refs[i], refs[i + 1]};
            faces.add(buildFace(tri, positions, uvs, normals, material, objId));
        }
    }

    private static ObjGeometry.Face buildFace(int[][] corners, List<float[]> positions, List<float[]> uvs,
                                              List<float[]> normals, String material, Identifier objId) {
        float[][] pos = new float[4][];
        float[][] uv = new float[4][];
        float[][] norm = new float[4][];
        for (int i = 0; i < 4; i++) {
            // For a triangle, corners.length is 3, so i = 3 reuses corner 2. This fills the four
            // slots that the baked quad format needs.
            int[] ref = corners[Math.min(i, corners.length - 1)];
            pos[i] = element(positions, ref[0], objId, "vertex");
            // A missing texcoord becomes (0, 0) and a missing normal becomes null, which
            // ObjGeometry's rotation step skips. A position index of 0 is not treated as missing:
            // element rejects it.
            uv[i] = ref[1] == 0 ? new float[] {0, 0} : element(uvs, ref[1], objId, "texcoord");
            norm[i] = ref[2] == 0 ? null : element(normals, ref[2], objId, "normal");
        }
        return new ObjGeometry.Face(pos, uv, norm, material);
    }

    private static float[] element(List<float[]> list, int index, Identifier objId, String what) {
        // OBJ indices are 1-based; negative counts back from the end of what is declared so far
        int resolved = index > 0 ? index - 1 : list.size() + index;
        if (resolved < 0 || resolved >= list.size()) {
            throw new JsonParseException("OBJ " + objId + " references " + what + " " + index + ", which does not exist (" + list.size() + " declared)");
        }
        return list.get(resolved);
    }

    /**
     * A face corner is written "v", "v/t", "v//n" or "v/t/n"; missing pieces are 0
     */
    private static int[] reference(String token) {
        // The -1 limit keeps empty pieces in the middle, so "1//3" gives 1, 0, 3 and "1/2" gives
        // 1, 2, 0. A piece that is not a number throws NumberFormatException.
        String[] bits = token.split("/", -1);
        int[] out = new int[3];
        for (int i = 0; i < 3; i++) {
            out[i] = i < bits.length && !bits[i].isEmpty() ? Integer.parseInt(bits[i]) : 0;
        }
        return out;
    }

    private static float[] floats(String[] parts, int count) {
        float[] out = new float[count];
        for (int i = 0; i < count; i++) {
            // Missing coordinates become 0, so "v 1 2" gives {1, 2, 0}. Extra values, such as a
            // fourth w, are ignored.
            out[i] = i + 1 < parts.length ? Float.parseFloat(parts[i + 1]) : 0;
        }
        return out;
    }

    private static Map<String, Identifier> parseMtl(Identifier mtlId) {
        Map<String, Identifier> out = new HashMap<>();
        String current = null;
        for (String line : readLines(mtlId)) {
            String[] parts = line.trim().split("\\s+");
            // A line with only a keyword has no value and is skipped.
            if (parts.length < 2) {
                continue;
            }
            // newmtl is matched exactly, while map_Kd is matched in any letter case. A map_Kd that
            // appears before any newmtl is ignored. A second map_Kd for the same material replaces
            // the first.
            if (parts[0].equals("newmtl")) {
                current = parts[1];
            } else if (parts[0].toLowerCase(Locale.ROOT).equals("map_kd") && current != null) {
                // mtllib options ("-blendu on", "-s 1 1 1", ...) precede the file name, so take the last token
                String value = parts[parts.length - 1];
                // A "#name" value becomes a reference that ObjGeometry resolves against the
                // model's own texture slots when it bakes.
                out.put(current, value.startsWith("#")
                        ? ObjGeometry.reference(value.substring(1))
                        : texture(value, mtlId));
            }
        }
        return out;
    }

    /**
     * A bare name resolves in the namespace of the file that names it, so a model from another
     * mod still finds its own textures; backslashes become slashes and the file extension is dropped
     */
    private static Identifier texture(String value, Identifier mtlId) {
        String cleaned = value.replace('\\', '/');
        int dot = cleaned.lastIndexOf('.');
        // The extension is cut only if the last dot comes after the last slash. So "block/foo.png"
        // becomes "block/foo", but "my.dir/foo" stays as it is.
        if (dot > cleaned.lastIndexOf('/')) {
            cleaned = cleaned.substring(0, dot);
        }
        // A value that already has a namespace, such as "mymod:block/foo", is parsed as written.
        if (cleaned.contains(":")) {
            return Identifier.parse(cleaned);
        }
        return Identifier.fromNamespaceAndPath(mtlId.getNamespace(), cleaned);
    }

    private static Identifier sibling(Identifier objId, String fileName) {
        String path = objId.getPath();
        int slash = path.lastIndexOf('/');
        // For "models/block/x.obj" and "x.mtl" the result is "models/block/x.mtl". If the path has
        // no slash, the file name is used alone.
        String dir = slash < 0 ? "" : path.substring(0, slash + 1);
        return Identifier.fromNamespaceAndPath(objId.getNamespace(), dir + fileName);
    }

    private static List<String> readLines(Identifier id) {
        Minecraft minecraft = Minecraft.getInstance();
        ResourceManager manager = minecraft == null ? null : minecraft.getResourceManager();
        if (manager == null) {
            throw new JsonParseException("No resource manager while reading " + id);
        }
        Optional<Resource> resource = manager.getResource(id);
        if (resource.isEmpty()) {
            throw new JsonParseException("OBJ resource " + id + " not found");
        }
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = resource.get().openAsReader()) {
            String line;
            while ((line = reader.readLine()) != null) {
                String trimmed = line.trim();
                // Only lines that start with "#" are dropped. A "#" after data on the same line
                // stays in the line.
                if (!trimmed.isEmpty() && !trimmed.startsWith("#")) {
                    lines.add(trimmed);
                }
            }
        } catch (Exception e) {
            // Every exception thrown while reading, including I/O errors, is wrapped in a
            // JsonParseException, with the original exception kept as the cause.
            throw new JsonParseException("Could not read " + id, e);
        }
        return lines;
    }
}
