package mcjty.lib.fabric.client.fluids;

import javax.annotation.Nullable;

import mcjty.lib.fabric.fluids.FluidStack;

import net.fabricmc.fabric.api.transfer.v1.client.fluid.FluidVariantRendering;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.FluidModel;
import net.minecraft.client.renderer.block.FluidStateModelSet;
import net.minecraft.client.renderer.texture.MissingTextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/**
 * The client-side Fabric analogue of NeoForge's {@code IClientFluidTypeExtensions}: describes how a fluid
 * renders &mdash; its still and flowing textures and its tint.
 *
 * <p>Textures are resolved from the vanilla {@link FluidModel} for the fluid's default state, and tints
 * from {@link FluidVariantRendering}.
 */
public class IClientFluidTypeExtensions {
    private final Fluid fluid;

    private IClientFluidTypeExtensions(Fluid fluid) {
        this.fluid = fluid;
    }

    public static IClientFluidTypeExtensions of(Fluid fluid) {
        return new IClientFluidTypeExtensions(fluid);
    }

    /* The vanilla model for this fluid, or null for EMPTY and any fluid whose still texture is missing. */
    @Nullable
    private FluidModel model() {
        // A null fluid or EMPTY has no model, so every sprite and texture getter returns null for
        // it.
        if (fluid == null || fluid == Fluids.EMPTY) {
            return null;
        }
        FluidStateModelSet models = Minecraft.getInstance().getModelManager().getFluidStateModelSet();
        if (models == null) {
            return null;
        }
        FluidModel model = models.get(fluid.defaultFluidState());
        // A model whose still texture is the missing sprite counts as no model at all, so the
        // flowing sprite is dropped along with it.
        if (model == null || isMissing(model.stillMaterial())) {
            return null;
        }
        return model;
    }

    private static boolean isMissing(@Nullable Material.Baked material) {
        return material == null || MissingTextureAtlasSprite.getLocation().equals(material.sprite().contents().name());
    }

    /** The still sprite, or null when the fluid has no usable model. */
    @Nullable
    public TextureAtlasSprite getStillSprite() {
        FluidModel model = model();
        return model == null ? null : model.stillMaterial().sprite();
    }

    @Nullable
    public TextureAtlasSprite getFlowingSprite() {
        FluidModel model = model();
        // The flowing material is checked on its own, so a fluid can have a still sprite and no
        // flowing sprite.
        return model == null || isMissing(model.flowingMaterial()) ? null : model.flowingMaterial().sprite();
    }

    /* Textures are identified by the sprite's own name; the stack is not consulted. */
    @Nullable
    public Identifier getStillTexture(FluidStack stack) {
        TextureAtlasSprite sprite = getStillSprite();
        return sprite == null ? null : sprite.contents().name();
    }

    @Nullable
    public Identifier getFlowingTexture(FluidStack stack) {
        TextureAtlasSprite sprite = getFlowingSprite();
        return sprite == null ? null : sprite.contents().name();
    }

    /*
     * The non-stack overloads describe the fluid itself.
     */
    @Nullable
    public Identifier getStillTexture() {
        return getStillTexture(null);
    }

    @Nullable
    public Identifier getFlowingTexture() {
        return getFlowingTexture(null);
    }

    public int getTintColor() {
        return getTintColor(null);
    }

    /** The fluid's tint, including its alpha &mdash; a colour without alpha is made opaque rather than
     * handed out fully transparent. */
    public int getTintColor(FluidStack stack) {
        if (fluid == null) {
            // A null fluid gets opaque white instead of a colour lookup.
            return 0xFFFFFFFF;
        }
        // An empty or null stack is coloured as this fluid; a non-empty stack is coloured from its
        // own variant.
        return withAlpha(FluidVariantRendering.getColor(stack == null || stack.isEmpty()
                ? FluidVariant.of(fluid)
                : stack.toVariant()));
    }

    /** The tint as rendered at a specific world position, so a fluid whose tint varies with biome comes
     * out right. */
    public int getTintColor(FluidState state, @Nullable BlockAndTintGetter level,
                            @Nullable BlockPos pos) {
        if (fluid == null) {
            return 0xFFFFFFFF;
        }
        // The state argument is not consulted; the colour comes from this fluid's plain variant at
        // the given level and position.
        return withAlpha(FluidVariantRendering.getColor(FluidVariant.of(fluid), level, pos));
    }

    private static int withAlpha(int color) {
        // Any colour whose alpha byte is 0 becomes opaque, e.g. 0x3F76E4 becomes 0xFF3F76E4, while
        // a colour that already has alpha, e.g. 0x803F76E4, is returned unchanged.
        return (color >>> 24) == 0 ? color | 0xFF000000 : color;
    }
}
