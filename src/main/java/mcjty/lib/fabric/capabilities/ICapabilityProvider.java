/*
 * Single-method lookup from an object and a context to a capability, or null.
 */
package mcjty.lib.fabric.capabilities;

import javax.annotation.Nullable;

/**
 * Answers item capability queries.
 */
@FunctionalInterface
public interface ICapabilityProvider<O, C, T> {

    @Nullable
    T getCapability(O object, C context);
}
