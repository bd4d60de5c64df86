package mcjty.lib.fabric.client.model.geometry;

/**
 * What a geometry may ask of the model it bakes for. Fabric's model pipeline hands geometries no
 * such context, so they bake with {@link #EMPTY}.
 */
public interface IGeometryBakingContext {

    IGeometryBakingContext EMPTY = new IGeometryBakingContext() {
    };
}
