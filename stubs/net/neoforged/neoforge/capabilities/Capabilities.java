// Stand-in for NeoForge 21.1's Capabilities: the fluid handler capability of blocks.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

public final class Capabilities {
    public static final class FluidHandler {
        public static final BlockCapability<IFluidHandler, Direction> BLOCK =
            BlockCapability.createSided(new ResourceLocation("neoforge", "fluid_handler"), IFluidHandler.class);
    }
}
