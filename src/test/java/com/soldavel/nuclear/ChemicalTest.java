/*
 * Tests the Mekanism chemical side of both block entities, reached through the sided chemical
 * capability on their UP face. They check that loading logs the capability registration and
 * exposes it on a drill pipe and on a machine. A drill pipe must share one capacity between fluid
 * and chemical and never give anything back. A machine must swallow every insert whole while
 * recording the chemical's id. Each test gets the fresh server and level that TestGame sets up.
 */
package com.soldavel.nuclear;

import static org.junit.jupiter.api.Assertions.*;

import com.soldavel.nuclear.block.DrillPipeBlockEntity;
import com.soldavel.nuclear.block.DrillingMachineBlockEntity;

import mekanism.api.Action;
import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.common.capabilities.Capabilities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;
import org.junit.jupiter.api.Test;

class ChemicalTest extends TestGame {
    static final Chemical HYDROGEN = new Chemical(new ResourceLocation("mekanism", "hydrogen"));
    static final Chemical OXYGEN = new Chemical(new ResourceLocation("mekanism", "oxygen"));

    /** The entity of the block placed there; machines go at y = -64, where their column ends at once. */
    <T> T place(Block block, BlockPos pos) {
        level.setBlock(pos, block.defaultBlockState(), 3);
        @SuppressWarnings("unchecked")
        T entity = (T) level.getBlockEntity(pos);
        return entity;
    }

    IChemicalHandler chemicalSide(BlockPos pos) {
        return level.getCapability(Capabilities.CHEMICAL.block(), pos, Direction.UP);
    }

    @Test
    void loadingRegistersTheChemicalCapabilityOnBothEntityTypes() throws Exception {
        IEventBus modBus = modBus();
        // Posting RegisterCapabilitiesEvent on the mod bus drives the registration whose message
        // logOf captures from System.err.
        String log = logOf(() -> modBus.post(new RegisterCapabilitiesEvent()));
        assertTrue(log.contains("[nuclear waste disposal] Successfully registered Mekanism chemical capability"), log);

        BlockPos pipe = new BlockPos(0, 0, 0);
        BlockPos machine = new BlockPos(5, -64, 0);
        place(ModBlocks.DRILLING_MACHINE_TOP_EMPTY.get(), pipe);
        place(ModBlocks.DRILLING_MACHINE.get(), machine);
        assertNotNull(chemicalSide(pipe));
        assertNotNull(chemicalSide(machine));
        // Lets the machine's queued target at y = -65 come up and fail below the world.
        tick(8);
    }

    @Test
    void drillPipeSharesItsCapacityBetweenChemicalsAndFluids() {
        BlockPos pos = new BlockPos(0, 0, 0);
        DrillPipeBlockEntity pipe = place(ModBlocks.DRILLING_MACHINE_TOP_EMPTY.get(), pos);
        level.getCapability(net.neoforged.neoforge.capabilities.Capabilities.FluidHandler.BLOCK, pos, Direction.UP)
            .fill(new FluidStack(Fluids.WATER, 900_000), FluidAction.EXECUTE);
        IChemicalHandler handler = chemicalSide(pos);

        // Room is 1,024,000 capacity minus 900,000 water, which is 124,000, so 300,000 hydrogen
        // hands back 176,000; SIMULATE leaves the store as it was.
        assertEquals(176_000, handler.insertChemical(new ChemicalStack(HYDROGEN, 300_000), Action.SIMULATE).getAmount());
        assertEquals(900_000, pipe.getStoredAmount());
        // The chemical tank reads empty while only water is stored.
        assertTrue(handler.getChemicalInTank(0).isEmpty());
        assertEquals(176_000, handler.insertChemical(0, new ChemicalStack(HYDROGEN, 300_000), Action.EXECUTE).getAmount());
        assertEquals(1_024_000, pipe.getStoredAmount());
        // Once hydrogen is in, the tank reports the whole shared store, water included, as
        // hydrogen.
        assertEquals(1_024_000, handler.getChemicalInTank(0).getAmount());
        assertSame(ChemicalStack.EMPTY, handler.insertChemical(ChemicalStack.EMPTY, Action.EXECUTE));
        assertTrue(handler.extractChemical(1_000, Action.EXECUTE).isEmpty());
        assertEquals("mekanism:hydrogen", pipe.saveWithoutMetadata(null).getString("chemicalType"));
        tick(20);
        // Twenty ticks bring one 1,000 mB absorb step.
        assertEquals(1_023_000, pipe.getStoredAmount());

        // Setting the tank replaces the whole store rather than adding to it, and EMPTY clears it.
        handler.setChemicalInTank(0, new ChemicalStack(OXYGEN, 5_000));
        assertEquals(5_000, pipe.getStoredAmount());
        handler.setChemicalInTank(0, ChemicalStack.EMPTY);
        assertEquals(0, pipe.getStoredAmount());
        assertTrue(handler.getChemicalInTank(0).isEmpty());
    }

    @Test
    void drillingMachineTakesEveryInsertWholeAndRecordsTheChemical() {
        BlockPos pos = new BlockPos(0, -64, 0);
        DrillingMachineBlockEntity machine = place(ModBlocks.DRILLING_MACHINE.get(), pos);
        IChemicalHandler handler = chemicalSide(pos);

        assertTrue(handler.insertChemical(new ChemicalStack(HYDROGEN, 5_000_000), Action.EXECUTE).isEmpty());
        // A SIMULATE insert also reports nothing left over, but it changes neither the total nor
        // the type.
        assertTrue(handler.insertChemical(new ChemicalStack(OXYGEN, 1_000), Action.SIMULATE).isEmpty());
        assertEquals(5_000_000, machine.getTotalProcessed());
        assertEquals("mekanism:hydrogen", machine.getChemicalType());
        // Unlike the pipe, setting the machine's tank adds to its running total and switches the
        // recorded chemical.
        handler.setChemicalInTank(0, new ChemicalStack(OXYGEN, 2_000));
        assertEquals(5_002_000, machine.getTotalProcessed());
        assertEquals("mekanism:oxygen", machine.getChemicalType());
        assertTrue(handler.extractChemical(1_000, Action.EXECUTE).isEmpty());
        tick(8);
    }
}
