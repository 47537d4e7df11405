/*
 * Block for the drilling machine: each placed machine gets a DrillingMachineBlockEntity, and only
 * server levels tick it. Placing it in a server level switches the entity to drilling and queues
 * the position below as the first drill target in that level's dimension.
 */
package com.soldavel.nuclear.block;

import com.soldavel.nuclear.nuclearwastedisposal;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The drilling machine. Once placed in a server level it drills, and queues a column of drill
 * holes that starts right beneath it.
 */
public class DrillingMachineBlock extends Block implements EntityBlock {

    public DrillingMachineBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new DrillingMachineBlockEntity(pos, state);
    }

    /**
     * Only the server ticks the machine.
     */
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return level instanceof ServerLevel ? (tickLevel, pos, tickState, blockEntity) -> ((DrillingMachineBlockEntity) blockEntity).tickServer() : null;
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        // Placement on a client level, or before the entity exists, does nothing, so no target is
        // queued.
        if (level instanceof ServerLevel && level.getBlockEntity(pos) instanceof DrillingMachineBlockEntity machine) {
            machine.setDrilling(true);
            // Only the first hole is queued here; DrillingTest shows each later one following four
            // ticks after the last.
            nuclearwastedisposal.addDrillTarget(pos.below(), level.dimension());
        }
    }
}
