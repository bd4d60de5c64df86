package mcjty.lib.fabric.client.model.geometry;

import net.minecraft.client.renderer.block.dispatch.ModelState;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ModelDebugName;
import net.minecraft.client.resources.model.geometry.QuadCollection;
import net.minecraft.client.resources.model.sprite.TextureSlots;

/**
 * Unbaked geometry, as returned by geometry loaders
 */
public interface IUnbakedGeometry<T extends IUnbakedGeometry<T>> {
    /**
     * Bakes the geometry into a {@link QuadCollection}.
     *
     * @param context the baking context
     * @param textureSlots the model's texture slots
     * @param baker the baker used to resolve materials to sprites
     * @param modelState the transformation of the model
     * @param name the name of the model
     */
    QuadCollection bake(
            IGeometryBakingContext context,
            TextureSlots textureSlots,
            ModelBaker baker,
            ModelState modelState,
            ModelDebugName name
    );
}
