package mcjty.lib.fabric.capabilities;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import javax.annotation.Nullable;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;

/**
 * A capability looked up against an {@link Entity}. Providers are kept in this capability's own list
 * and resolved only through {@link #getCapability}.
 */
public class EntityCapability<T, C> {
	private final Identifier name;
	private final Class<T> typeClass;
	/**
	 * There is no duplicate check, so a provider added twice is asked twice.
	 */
	private final List<BiFunction<Entity, C, T>> providers = new ArrayList<>();

	public EntityCapability(Identifier name, Class<T> typeClass) {
		this.name = name;
		this.typeClass = typeClass;
	}

	public Identifier name() {
		return name;
	}

	public Class<T> typeClass() {
		return typeClass;
	}

	public void registerProvider(BiFunction<Entity, C, T> provider) {
		providers.add(provider);
	}

	/**
	 * Returns the first non-null result from the registered providers, in registration order, or null.
	 */
	@Nullable
	public T getCapability(Entity entity, C context) {
		// Order matters: the first non-null result hides every later provider. With no providers
		// registered, the result is null.
		for (BiFunction<Entity, C, T> provider : providers) {
			T contribution = provider.apply(entity, context);
			if (contribution != null) {
				return contribution;
			}
		}
		return null;
	}
}
