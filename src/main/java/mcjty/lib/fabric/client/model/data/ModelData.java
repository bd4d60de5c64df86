/*
 * Maps model properties to values in an immutable map. Builder collects entries in its own HashMap
 * and copies them on build, so each built instance stays unchanged if the builder is reused. A
 * builder with no entries returns the shared EMPTY.
 */
package mcjty.lib.fabric.client.model.data;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * The data a dynamic model renders from: an immutable map of {@link ModelProperty} to value.
 */
public final class ModelData {

    public static final ModelData EMPTY = new ModelData(Map.of());

    private final Map<ModelProperty<?>, Object> properties;

    private ModelData(Map<ModelProperty<?>, Object> properties) {
        this.properties = properties;
    }

    /**
     * Returns null for an absent property. The unchecked cast holds because with() stores only
     * values of the property's type.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T get(ModelProperty<T> property) { return (T) properties.get(property); }

    public boolean has(ModelProperty<?> property) { return properties.containsKey(property); }

    public static Builder builder() { return new Builder(); }

    public static final class Builder {

        private final Map<ModelProperty<?>, Object> properties = new HashMap<>();

        public <T> Builder with(ModelProperty<T> property, T value) {
            // Calling with() again for the same property replaces the earlier value.
            properties.put(property, value);
            return this;
        }

        public ModelData build() { return properties.isEmpty() ? EMPTY : new ModelData(Collections.unmodifiableMap(new HashMap<>(properties))); }
    }
}
