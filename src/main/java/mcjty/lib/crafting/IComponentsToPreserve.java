package mcjty.lib.crafting;

import java.util.Collection;

import net.minecraft.core.component.DataComponentType;

/**
 * Lists the data component types to preserve.
 */
public interface IComponentsToPreserve {
    /**
     * The wildcard lets one collection hold component types with different value types.
     */
    Collection<DataComponentType<?>> getComponentsToPreserve();
}
