/*
 * Runs the mod in one process and prints what happens at each stage. After loading, it lists the
 * ingredients tab, starts a server and places a drilling machine at y = -60 in the overworld. It
 * then ticks until the machine's column of drill holes has reached the bottom. The later steps
 * need that order, because they reach the top hole at y = -61, which exists only after the first
 * ticking loop. It fills the machine and that hole through their fluid capability, ticks again,
 * and prints totals and saved tags. Last, it pushes hydrogen into both through the Mekanism
 * chemical capability and reports what the pipe handed back.
 */
package com.soldavel.nuclear.example;

import com.soldavel.nuclear.ModBlocks;
import com.soldavel.nuclear.nuclearwastedisposal;
import com.soldavel.nuclear.nuclearwastedisposalClient;
import com.soldavel.nuclear.block.DrillPipeBlockEntity;
import com.soldavel.nuclear.block.DrillingMachineBlockEntity;

import mekanism.api.Action;
import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;

/**
 * Does the host's part, as NeoForge and the game would: loads the mod on the client dist, starts a
 * stand-in server, places a drilling machine as a player would, and pipes fluids and a chemical into
 * it.
 */
public class DrillExample {
    public static void main(String[] args) throws Exception {
        ModLoader.load(Dist.CLIENT, nuclearwastedisposal.class, nuclearwastedisposalClient.class);
        // DrillingTest expects the drilling machine item to be the only entry here, so this prints
        // a single line.
        for (ItemStack stack : ModLoader.tabContents(CreativeModeTabs.INGREDIENTS)) {
            System.out.println("Ingredients tab holds: " + BuiltInRegistries.ITEM.getKey(stack.getItem()));
        }

        MinecraftServer server = MinecraftServer.start();
        ServerLevel level = server.getLevel(Level.OVERWORLD);
        BlockPos machine = new BlockPos(0, -60, 0);
        // With flag 3, this placement runs DrillingMachineBlock.onPlace, which switches drilling
        // on and queues y = -61 as the first hole.
        level.setBlock(machine, ModBlocks.DRILLING_MACHINE.get().defaultBlockState(), 3);
        // One drill hole every fourth tick; the fifth try falls below the world and ends the column.
        for (int tick = 0; tick < 24; tick++) {
            // Holes land at y = -61, -62, -63 and -64 by tick 16 at the latest, and the failing
            // try at -65 comes by tick 20, so 24 ticks let the column finish.
            server.tickServer();
        }
        for (int y = -60; y >= -64; y--) {
            BlockState state = level.getBlockState(new BlockPos(0, y, 0));
            // The level reports a position with no block as a null state, so the check prints air;
            // the loop shows the machine and then its four holes.
            System.out.println("y=" + y + ": " + (state == null ? "air" : BuiltInRegistries.BLOCK.getKey(state.getBlock())));
        }

        // A pipe pushes water into the machine and lava into the top drill pipe, as another mod's would.
        BlockPos topPipe = machine.below();
        // The machine takes the whole 5,000 mB, and the pipe, with room for 1,024,000 mB, takes
        // all of the lava as well.
        level.getCapability(Capabilities.FluidHandler.BLOCK, machine, Direction.UP).fill(new FluidStack(Fluids.WATER, 5_000), FluidAction.EXECUTE);
        level.getCapability(Capabilities.FluidHandler.BLOCK, topPipe, Direction.EAST).fill(new FluidStack(Fluids.LAVA, 5_000), FluidAction.EXECUTE);
        for (int tick = 0; tick < 20; tick++) {
            server.tickServer();
        }
        DrillingMachineBlockEntity machineEntity = (DrillingMachineBlockEntity) level.getBlockEntity(machine);
        DrillPipeBlockEntity pipeEntity = (DrillPipeBlockEntity) level.getBlockEntity(topPipe);
        // The machine keeps the first fluid it was given as its type, so this should name
        // minecraft:water with at least the 5,000 mB filled above.
        System.out.println("Machine processed " + machineEntity.getTotalProcessed() + " mB of " + machineEntity.getChemicalType());
        // With one 1,000 mB absorb every twenty ticks, the 5,000 mB of lava drop to 4,000 here
        // unless a neighbour fed the pipe.
        System.out.println("Top drill pipe holds " + pipeEntity.getStoredAmount() + " of " + pipeEntity.getCapacity() + " mB after 20 ticks");
        System.out.println("Machine saves " + machineEntity.saveWithoutMetadata(null));
        System.out.println("Top drill pipe saves " + pipeEntity.saveWithoutMetadata(null));

        // A Mekanism pipe pushes hydrogen into both.
        Chemical hydrogen = new Chemical(new ResourceLocation("mekanism", "hydrogen"));
        // The machine takes every chemical insert whole, so its total grows by the full 2,000,000.
        level.getCapability(mekanism.common.capabilities.Capabilities.CHEMICAL.block(), machine, Direction.UP)
            .insertChemical(new ChemicalStack(hydrogen, 2_000_000), Action.EXECUTE);
        // The pipe's capacity is shared with the lava it holds, so it takes 1,024,000 minus its
        // stored amount and hands back the rest; with 4,000 stored, that is 1,020,000 taken and
        // 980,000 returned.
        ChemicalStack handedBack = level.getCapability(mekanism.common.capabilities.Capabilities.CHEMICAL.block(), topPipe, Direction.EAST)
            .insertChemical(new ChemicalStack(hydrogen, 2_000_000), Action.EXECUTE);
        System.out.println("Machine processed " + machineEntity.getTotalProcessed() + " mB, last chemical " + machineEntity.getChemicalType());
        System.out.println("Top drill pipe holds " + pipeEntity.getStoredAmount() + " mB and handed back " + handedBack.getAmount()
            + " mB of hydrogen; it saves " + pipeEntity.saveWithoutMetadata(null));
    }
}
