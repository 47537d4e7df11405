package com.soldavel.nuclear.block;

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
 * The hollow drill-hole block a drilling machine's column is made of. Its entity swallows what is
 * piped into it.
 */
public class DrillHoleBlock extends Block implements EntityBlock {

    public DrillHoleBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new DrillPipeBlockEntity(pos, state);
    }

    /**
     * Only the server ticks the drill pipe.
     */
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return level instanceof ServerLevel ? (tickLevel, pos, tickState, blockEntity) -> ((DrillPipeBlockEntity) blockEntity).tickServer() : null;
    }
}
