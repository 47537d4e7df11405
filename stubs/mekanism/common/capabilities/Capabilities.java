// Stand-in for Mekanism's API: the chemical handler capability, of which this mod reaches the
// block form alone.
package mekanism.common.capabilities;

import mekanism.api.chemical.IChemicalHandler;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.capabilities.BlockCapability;

public final class Capabilities {
    public static final Capability<IChemicalHandler> CHEMICAL =
        new Capability<>(BlockCapability.createSided(new ResourceLocation("mekanism", "chemical_handler"), IChemicalHandler.class));

    public record Capability<H>(BlockCapability<H, Direction> block) {
    }
}
