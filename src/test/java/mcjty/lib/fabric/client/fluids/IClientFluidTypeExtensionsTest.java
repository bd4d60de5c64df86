/*
 * Checks the client fluid extension for water and the empty fluid. Water maps to the vanilla still
 * and flowing block textures and has a fixed tint, with or without a stack. The empty fluid has no
 * still texture, flowing texture or sprite.
 */
package mcjty.lib.fabric.client.fluids;

import static net.minecraft.world.level.material.Fluids.*;
import static org.junit.jupiter.api.Assertions.*;

import mcjty.lib.fabric.fluids.FluidStack;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import org.junit.jupiter.api.Test;

class IClientFluidTypeExtensionsTest {
    @Test
    void fluidsRenderWithTheirTexturesAndTint() {
        new Minecraft();
        IClientFluidTypeExtensions water = IClientFluidTypeExtensions.of(WATER);
        assertEquals(Identifier.withDefaultNamespace("block/water_still"), water.getStillTexture());
        assertEquals(Identifier.withDefaultNamespace("block/water_flow"), water.getFlowingTexture(new FluidStack(WATER, 1)));
        assertEquals(0xFF3F76E4, water.getTintColor());
        // The stack-taking overload gives the same tint as the plain one.
        assertEquals(0xFF3F76E4, water.getTintColor(new FluidStack(WATER, 1)));
        IClientFluidTypeExtensions empty = IClientFluidTypeExtensions.of(EMPTY);
        // For the empty fluid every texture lookup yields null, so callers must check before
        // drawing.
        assertNull(empty.getStillTexture());
        assertNull(empty.getFlowingTexture());
        assertNull(empty.getStillSprite());
    }
}
