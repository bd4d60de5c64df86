package mcjty.lib.fabric.client.model.obj;

import com.mojang.blaze3d.platform.Transparency;
import com.mojang.math.Transformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mcjty.lib.fabric.client.model.geometry.IGeometryBakingContext;
import mcjty.lib.fabric.client.model.geometry.IUnbakedGeometry;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.model.geom.builders.UVPair;
import net.minecraft.client.renderer.block.dispatch.ModelState;
import net.minecraft.client.renderer.texture.MissingTextureAtlasSprite;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ModelDebugName;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.geometry.QuadCollection;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.client.resources.model.sprite.TextureSlots;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

@Environment(EnvType.CLIENT)
public final class ObjGeometry implements IUnbakedGeometry<ObjGeometry> {

    private static final Logger LOGGER = LogManager.getLogger();
    private static final float EPSILON = 1.0e-4f;

    private final Identifier objId;
    private final List<Face> faces;
    private final Map<String, Identifier> materials;
    private final boolean flipV;
    /**
     * The "parent" named by the model, if any
     */
    @Nullable
    private final Identifier parent;

    ObjGeometry(Identifier objId, List<Face> faces, Map<String, Identifier> materials,
                boolean flipV, @Nullable Identifier parent) {
        this.objId = objId;
        this.faces = faces;
        this.materials = materials;
        this.flipV = flipV;
        this.parent = parent;
    }

    @Nullable
    public Identifier parent() {
        return parent;
    }

    /**
     * One quad or triangle. Positions, uvs and normals always carry four corners; for a
     * triangle the fourth repeats the third (the baked format is a quad)
     */
    record Face(float[][] positions, float[][] uvs, float[][] normals, @Nullable String material) {
        @Nullable
        public String material() {
            return material;
        }
    }

    /**
     * Where a mtl "#name" texture refers to, waiting for the model's own "textures" to resolve it.
     */
    static final String REFERENCE_NAMESPACE = "mcjtylib_obj_ref";

    static Identifier reference(String name) {
        return Identifier.fromNamespaceAndPath(REFERENCE_NAMESPACE, name);
    }

    /**
     * Sprites are resolved again on every bake, because "#name" references depend on the texture
     * slots of the model being baked.
     */
    @Override
    public QuadCollection bake(IGeometryBakingContext context, TextureSlots textureSlots, ModelBaker baker,
                               ModelState modelState, ModelDebugName name) {
        // A mtl "#name" reference must be resolved here, because the material of a face comes from
        // the usemtl inside the .obj and not from the "textures" section of the model. A reference
        // that names no texture slot is reported and left out
        Map<String, Material.Baked> sprites = resolveSprites(baker, textureSlots, name);

        // "particle" is a plain texture slot and not a reference to the .mtl
        Material particleSlot = textureSlots.getMaterial("particle");
        // With no "particle" slot, the first resolved sprite is taken. HashMap order makes the
        // choice among several materials unspecified. With none resolved, the missing texture is
        // used.
        Material.Baked particle = particleSlot != null
                ? baker.materials().get(particleSlot, name)
                : sprites.values().stream().findFirst().orElseGet(() -> baker.materials().get(new Material(MissingTextureAtlasSprite.getLocation()), name));

        QuadCollection.Builder builder = new QuadCollection.Builder();
        for (Face face : rotated(faces, modelState)) {
            // A face with no usemtl has a null material, and a name that resolved to nothing is
            // absent from the map; both get the particle sprite.
            Material.Baked material = sprites.getOrDefault(face.material(), particle);
            float[] normal = normalOf(face);
            BakedQuad quad = bakeFace(face, normal, material, baker);
            // A face on a side of the block is culled like that side; anything else is drawn always
            Direction cullface = cullFace(face, normal);
            if (cullface == null) {
                builder.addUnculledFace(quad);
            } else {
                builder.addCulledFace(cullface, quad);
            }
        }

        LOGGER.info("[obj] {} baked {} quad(s)", objId, faces.size());
        return builder.build();
    }

    private BakedQuad bakeFace(Face face, float[] normal, Material.Baked material,
                               ModelBaker baker) {
        Vector3f[] positions = new Vector3f[4];
        long[] uvs = new long[4];
        // Starting at min 1 and max 0 means the loop leaves the exact covered range. A uv of
        // (0.25, 0.75) with flipV gives v = 0.25.
        float minU = 1, minV = 1, maxU = 0, maxV = 0;
        for (int i = 0; i < 4; i++) {
            float[] position = face.positions()[i];
            positions[i] = new Vector3f(position[0], position[1], position[2]);
            float[] uv = face.uvs()[i];
            // Uvs outside 0..1 are clamped rather than tiled, since the sprite is only one region
            // of the atlas.
            float u = Mth.clamp(uv[0], 0, 1);
            float v = Mth.clamp(flipV ? (1 - uv[1]) : uv[1], 0, 1);
            minU = Math.min(minU, u);
            minV = Math.min(minV, v);
            maxU = Math.max(maxU, u);
            maxV = Math.max(maxV, v);
            // The quad's uvs are offsets into the atlas, so the sprite's own bounds are applied now
            uvs[i] = UVPair.pack(material.sprite().getU(u), material.sprite().getV(v));
        }

        // The transparency comes from the part of the sprite the face covers, unless the
        // material forces translucency
        Transparency transparency = material.forceTranslucent() ? Transparency.TRANSLUCENT
                : material.sprite().contents().computeTransparency(minU, minV, maxU, maxV);

        ModelBaker.Interner interner = baker.interner();
        BakedQuad.MaterialInfo info = interner.materialInfo(BakedQuad.MaterialInfo.of(material, transparency, -1, true, 0));

        return new BakedQuad(
                positions[0], positions[1], positions[2], positions[3],
                uvs[0], uvs[1], uvs[2], uvs[3],
                Direction.getApproximateNearest(normal[0], normal[1], normal[2]),
                info
        );
    }

    /**
     * Bakes the model state's transformation into the positions and normals, rotating about
     * the centre of the block
     */
    private static List<Face> rotated(List<Face> faces, ModelState modelState) {
        Transformation transformation = modelState.transformation();
        // Untransformed states return the same list, so callers must not modify the faces.
        if (transformation == null || transformation.equals(Transformation.IDENTITY)) {
            return faces;
        }
        // The translations rotate about the block centre. A 180° turn about Y maps corner (0, y,
        // 0) to (1, y, 1).
        Matrix4f matrix = new Matrix4f()
                .translate(0.5f, 0.5f, 0.5f)
                .mul(transformation.getMatrix())
                .translate(-0.5f, -0.5f, -0.5f);
        // The inverse transpose keeps normals perpendicular to their face under non-uniform
        // scaling; each result is renormalised.
        Matrix3f normalMatrix = new Matrix3f(transformation.getMatrix()).invert().transpose();
        List<Face> out = new ArrayList<>(faces.size());
        for (Face face : faces) {
            float[][] positions = new float[face.positions().length][];
            float[][] faceNormals = new float[face.normals().length][];
            for (int i = 0; i < positions.length; i++) {
                float[] position = face.positions()[i];
                Vector3f transformed = matrix.transformPosition(new Vector3f(position[0], position[1], position[2]));
                positions[i] = new float[] { transformed.x, transformed.y, transformed.z };
            }
            for (int i = 0; i < faceNormals.length; i++) {
                float[] normal = face.normals()[i];
                // Corners without a normal stay null after rotation.
                if (normal != null) {
                    Vector3f transformed = normalMatrix.transform(new Vector3f(normal[0], normal[1], normal[2])).normalize();
                    faceNormals[i] = new float[] { transformed.x, transformed.y, transformed.z };
                }
            }
            out.add(new Face(positions, face.uvs(), faceNormals, face.material()));
        }
        return out;
    }

    private Map<String, Material.Baked> resolveSprites(ModelBaker baker, TextureSlots textureSlots,
                                                       ModelDebugName name) {
        Map<String, Material.Baked> out = new HashMap<>();
        materials.forEach((material, texture) -> {
            if (REFERENCE_NAMESPACE.equals(texture.getNamespace())) {
                Material slot = textureSlots.getMaterial(texture.getPath());
                if (slot == null) {
                    LOGGER.warn("OBJ {}: material texture #{} is not defined by the model's \"textures\"", objId, texture.getPath());
                    return;
                }
                out.put(material, baker.materials().get(slot, name));
            } else {
                out.put(material, baker.materials().get(new Material(texture), name));
            }
        });
        if (out.isEmpty()) {
            LOGGER.warn("OBJ {} resolved no materials; every quad will use the missing texture", objId);
        }
        return out;
    }

    /**
     * This is the cross product (b - a) × (c - a), so counter-clockwise corners face outward. For
     * a = (0,0,0), b = (1,0,0) and c = (0,1,0) it gives (0,0,1). Only the first three corners are
     * used, which also covers a triangle's repeated fourth.
     */
    private static float[] normalOf(Face face) {
        float[] a = face.positions()[0];
        float[] b = face.positions()[1];
        float[] c = face.positions()[2];
        float[] ab = {b[0] - a[0], b[1] - a[1], b[2] - a[2]};
        float[] ac = {c[0] - a[0], c[1] - a[1], c[2] - a[2]};
        float[] normal = {
                ab[1] * ac[2] - ab[2] * ac[1],
                ab[2] * ac[0] - ab[0] * ac[2],
                ab[0] * ac[1] - ab[1] * ac[0]
        };
        float length = Mth.sqrt(normal[0] * normal[0] + normal[1] * normal[1] + normal[2] * normal[2]);
        if (length < 1.0e-6f) {
            // Degenerate faces (a sliver, or a line from a bad export) have no orientation
            return new float[] {0, 1, 0};
        }
        return new float[] {normal[0] / length, normal[1] / length, normal[2] / length};
    }

    /**
     * The side of the block a face lies flat on, if its normal points off the block through
     * that side. Such a face is culled when the neighbouring block covers it; anything tilted,
     * or pointing inward, is drawn always
     */
    @Nullable
    private static Direction cullFace(Face face, float[] normal) {
        for (Direction direction : Direction.values()) {
            // The axis ordinal indexes x, y and z as 0, 1 and 2. Block sides lie at 0 and 1 in
            // model units.
            int axis = direction.getAxis().ordinal();
            float plane = direction.getAxisDirection() == Direction.AxisDirection.POSITIVE ? 1 : 0;
            boolean flat = true;
            for (float[] position : face.positions()) {
                // All four corners must lie within EPSILON of the plane; one corner off the plane
                // makes the face unculled for this side.
                if (Math.abs(position[axis] - plane) > EPSILON) {
                    flat = false;
                    break;
                }
            }
            if (flat) {
                float facing = normal[0] * direction.getStepX() + normal[1] * direction.getStepY() + normal[2] * direction.getStepZ();
                // The normal has unit length, so a dot product above 0.5 means it is within 60° of
                // the side's outward direction.
                if (facing > 0.5f) {
                    return direction;
                }
            }
        }
        return null;
    }
}
