/*
 * Tests the fluid side of both block entities and their saving. A drill pipe takes any fluid up to
 * 1,024,000 mB, gives none back, absorbs 1,000 mB every twenty ticks, and pulls 256,000 mB in a
 * tick from one of two neighbours. A drilling machine takes every fill whole, keeps its first
 * fluid as its type, pulls from a neighbour the same way, and clears its processing flag on its
 * tick when not drilling. Tank plays a neighbouring tank that only gives water, so these pulls can
 * be measured.
 */
package com.soldavel.nuclear;

import static org.junit.jupiter.api.Assertions.*;

import com.soldavel.nuclear.block.DrillPipeBlockEntity;
import com.soldavel.nuclear.block.DrillingMachineBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;
import org.junit.jupiter.api.Test;

class FluidSinkTest extends TestGame {
    /** A small water tank of the test's own, as another mod's tank beside a sink would be. */
    static class Tank extends BlockEntity {
        static final BlockEntityType<Tank> TYPE = BlockEntityType.Builder.of(Tank::new).build(null);
        /**
         * Starts full at the 600,000 mB capacity its handler reports; drains lower it.
         */
        int amount = 600_000;

        Tank(BlockPos pos, BlockState state) {
            super(TYPE, pos, state);
        }

        static {
            // The static block runs when Tank is first initialised, on the first tankAt call, and
            // registers a handler that refuses every fill and only drains water.
            new RegisterCapabilitiesEvent().registerBlockEntity(Capabilities.FluidHandler.BLOCK, TYPE, (tank, side) -> new IFluidHandler() {
                public int getTanks() { return 1; }
                public FluidStack getFluidInTank(int t) { return new FluidStack(Fluids.WATER, tank.amount); }
                public int getTankCapacity(int t) { return 600_000; }
                public boolean isFluidValid(int t, FluidStack stack) { return false; }
                public int fill(FluidStack resource, FluidAction action) { return 0; }
                // Drains by amount only, ignoring which fluid was asked for.
                public FluidStack drain(FluidStack resource, FluidAction action) { return drain(resource.getAmount(), action); }
                public FluidStack drain(int max, FluidAction action) {
                    int drained = Math.min(max, tank.amount);
                    // SIMULATE only reports the amount; EXECUTE also takes it out of the tank.
                    if (action.execute()) tank.amount -= drained;
                    return new FluidStack(Fluids.WATER, drained);
                }
            });
        }
    }

    DrillPipeBlockEntity pipeAt(BlockPos pos) {
        level.setBlock(pos, ModBlocks.DRILLING_MACHINE_TOP_EMPTY.get().defaultBlockState(), 2);
        return (DrillPipeBlockEntity) level.getBlockEntity(pos);
    }

    /** A machine at the bottom of the world: its column fails at once, within the test's ticks. */
    DrillingMachineBlockEntity machineAt(int x) {
        BlockPos pos = new BlockPos(x, -64, 0);
        level.setBlock(pos, ModBlocks.DRILLING_MACHINE.get().defaultBlockState(), 3);
        return (DrillingMachineBlockEntity) level.getBlockEntity(pos);
    }

    Tank tankAt(BlockPos pos) {
        // The tank is set as a block entity alone, with a null block state.
        Tank tank = new Tank(pos, null);
        level.setBlockEntity(tank);
        return tank;
    }

    IFluidHandler pipeSide(BlockPos pos) {
        return level.getCapability(Capabilities.FluidHandler.BLOCK, pos, Direction.UP);
    }

    @Test
    void drillPipeTakesAnyFluidUpToItsCapacityAndGivesNothingBack() {
        BlockPos pos = new BlockPos(0, 0, 0);
        DrillPipeBlockEntity pipe = pipeAt(pos);
        assertEquals(1_000, pipeSide(pos).fill(new FluidStack(Fluids.WATER, 1_000), FluidAction.EXECUTE));
        // Lava is accepted although water is stored, since the pipe takes any fluid; the SIMULATE
        // leaves the stored 1,000 unchanged.
        assertEquals(5_000, pipeSide(pos).fill(new FluidStack(Fluids.LAVA, 5_000), FluidAction.SIMULATE));
        assertEquals(0, pipeSide(pos).fill(FluidStack.EMPTY, FluidAction.EXECUTE));
        // Draining gives nothing back, whatever the pipe holds.
        assertTrue(pipeSide(pos).drain(1_000, FluidAction.EXECUTE).isEmpty());
        assertEquals(1_000, pipe.getStoredAmount());

        BlockPos empty = new BlockPos(10, 0, 0);
        DrillPipeBlockEntity emptyPipe = pipeAt(empty);
        // From empty, an offer of 2,000,000 fills only up to the 1,024,000 capacity.
        assertEquals(1_024_000, pipeSide(empty).fill(new FluidStack(Fluids.WATER, 2_000_000), FluidAction.EXECUTE));
        assertEquals(1_024_000, emptyPipe.getStoredAmount());
    }

    @Test
    void drillPipeAbsorbsAThousandEveryTwentyTicksAndPullsFromOneNeighbour() {
        BlockPos pos = new BlockPos(0, 0, 0);
        DrillPipeBlockEntity pipe = pipeAt(pos);
        pipeSide(pos).fill(new FluidStack(Fluids.WATER, 5_000), FluidAction.EXECUTE);
        // The 1,000 mB absorb lands on the twentieth tick after filling, not before.
        tick(19);
        assertEquals(5_000, pipe.getStoredAmount());
        tick(1);
        assertEquals(4_000, pipe.getStoredAmount());

        Tank below = tankAt(pos.below());
        Tank above = tankAt(pos.relative(Direction.UP));
        // One tick moves 256,000 mB from the tank below into the pipe, 260,000 in all, while the
        // tank above keeps its 600,000.
        server.tickServer();
        assertEquals(4_000 + 256_000, pipe.getStoredAmount());
        assertEquals(600_000 - 256_000, below.amount);
        assertEquals(600_000, above.amount);
    }

    @Test
    void drillingMachineTakesEverythingKeepsTheFirstFluidAndPullsFromANeighbour() {
        DrillingMachineBlockEntity machine = machineAt(0);
        IFluidHandler handler = level.getCapability(Capabilities.FluidHandler.BLOCK, machine.getBlockPos(), Direction.UP);
        assertEquals(5_000_000, handler.fill(new FluidStack(Fluids.WATER, 5_000_000), FluidAction.EXECUTE));
        // Lava is taken in full, but the type stays minecraft:water, the first fluid; the 7,000
        // SIMULATE counts as accepted yet leaves the total at 5,003,000.
        assertEquals(3_000, handler.fill(new FluidStack(Fluids.LAVA, 3_000), FluidAction.EXECUTE));
        assertEquals(7_000, handler.fill(new FluidStack(Fluids.LAVA, 7_000), FluidAction.SIMULATE));
        assertEquals(5_003_000, machine.getTotalProcessed());
        assertEquals("minecraft:water", machine.getChemicalType());
        assertTrue(machine.isProcessing());

        Tank tank = tankAt(machine.getBlockPos().relative(Direction.EAST));
        // One tick pulls 256,000 from the tank to the east, which the machine adds to its total.
        server.tickServer();
        assertEquals(5_003_000 + 256_000, machine.getTotalProcessed());
        assertEquals(600_000 - 256_000, tank.amount);
        assertTrue(machine.isProcessing());
        // Brings the test to eight ticks, enough for the machine's column to fail at y = -65.
        tick(7);
    }

    @Test
    void drillingMachineThatIsNotDrillingClearsProcessingOnItsTick() {
        DrillingMachineBlockEntity machine = machineAt(0);
        // Undoes the drilling that placement switched on; the fill still sets processing, and the
        // machine's tick clears it within eight ticks.
        machine.setDrilling(false);
        level.getCapability(Capabilities.FluidHandler.BLOCK, machine.getBlockPos(), Direction.UP)
            .fill(new FluidStack(Fluids.WATER, 1_000), FluidAction.EXECUTE);
        assertTrue(machine.isProcessing());
        tick(8);
        assertFalse(machine.isProcessing());
    }

    @Test
    void bothEntitiesSaveTheirStateAndLoadItBack() {
        DrillPipeBlockEntity pipe = pipeAt(new BlockPos(0, 0, 0));
        pipeSide(pipe.getBlockPos()).fill(new FluidStack(Fluids.WATER, 3_000), FluidAction.EXECUTE);
        DrillingMachineBlockEntity machine = machineAt(5);
        level.getCapability(Capabilities.FluidHandler.BLOCK, machine.getBlockPos(), Direction.UP)
            .fill(new FluidStack(Fluids.LAVA, 2_000), FluidAction.EXECUTE);
        // Eight ticks stay short of the pipe's twentieth-tick absorb, so its 3,000 is intact when
        // saved.
        tick(8);

        CompoundTag pipeTag = pipe.saveWithoutMetadata(null);
        DrillPipeBlockEntity loadedPipe = new DrillPipeBlockEntity(pipe.getBlockPos(), null);
        // Loading into a fresh entity at the same position must give back the amount and a tag
        // equal to the saved one.
        loadedPipe.loadWithComponents(pipeTag, null);
        assertEquals(3_000, loadedPipe.getStoredAmount());
        assertEquals(pipeTag.toString(), loadedPipe.saveWithoutMetadata(null).toString());

        CompoundTag machineTag = machine.saveWithoutMetadata(null);
        DrillingMachineBlockEntity loadedMachine = new DrillingMachineBlockEntity(machine.getBlockPos(), null);
        loadedMachine.loadWithComponents(machineTag, null);
        assertEquals(2_000, loadedMachine.getTotalProcessed());
        assertEquals("minecraft:lava", loadedMachine.getChemicalType());
        // Both flags come back from the tag as they were after placement and the fill.
        assertTrue(loadedMachine.isDrilling() && loadedMachine.isProcessing());

        DrillingMachineBlockEntity idle = new DrillingMachineBlockEntity(machine.getBlockPos(), null);
        // An empty tag loads as a zero total, an empty type and both flags off, and a pipe loaded
        // from one holds nothing.
        idle.loadWithComponents(new CompoundTag(), null);
        assertEquals(0, idle.getTotalProcessed());
        assertEquals("", idle.getChemicalType());
        assertFalse(idle.isDrilling() || idle.isProcessing());
        DrillPipeBlockEntity emptyPipe = new DrillPipeBlockEntity(pipe.getBlockPos(), null);
        emptyPipe.loadWithComponents(new CompoundTag(), null);
        assertEquals(0, emptyPipe.getStoredAmount());
    }
}
