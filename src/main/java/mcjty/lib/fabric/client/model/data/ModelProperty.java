package mcjty.lib.fabric.client.model.data;

/** A typed key into {@link ModelData}; compared by identity. */
public class ModelProperty<T> {
}
