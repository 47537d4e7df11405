package com.soldavel.nuclear;

import com.soldavel.nuclear.block.DrillHoleBlock;
import com.soldavel.nuclear.block.DrillingMachineBlock;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Block register, attached to the mod bus in the main mod constructor.
 */
public class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(BuiltInRegistries.BLOCK, nuclearwastedisposal.MODID);

    /**
     * Placing the drilling machine starts a column of drill holes beneath it.
     */
    public static final DeferredHolder<Block, DrillingMachineBlock> DRILLING_MACHINE =
        BLOCKS.register("drilling_machine", () -> new DrillingMachineBlock(Block.Properties.of()));

    /**
     * The hollow drill-hole block the column is made of; each one carries a DrillPipeBlockEntity.
     */
    public static final DeferredHolder<Block, DrillHoleBlock> DRILLING_MACHINE_TOP_EMPTY =
        BLOCKS.register("drilling_machine_top_empty", () -> new DrillHoleBlock(Block.Properties.of()));
}
