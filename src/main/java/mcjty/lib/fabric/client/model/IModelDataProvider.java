package mcjty.lib.fabric.client.model;

import mcjty.lib.fabric.client.model.data.ModelData;

/**
 * Implemented by a block entity whose block's {@link IDynamicBakedModel} renders from per-position data.
 */
public interface IModelDataProvider {

    ModelData getModelData();
}
