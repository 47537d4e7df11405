/*
 * Serves as the mod entry point. The constructor attaches the block, item, block entity and
 * capability registers and the creative tab listener to the mod bus, then subscribes this instance
 * to the game bus for server events. It also drives a FIFO queue of drill tasks. On every fourth
 * server tick one task is taken, DRILLING_MACHINE_TOP_EMPTY and a fresh DrillPipeBlockEntity are
 * placed at its position, and the position one block below is queued. A column therefore descends
 * until its dimension is missing or a placement fails.
 */
package com.soldavel.nuclear;

import com.soldavel.nuclear.block.DrillPipeBlockEntity;
import com.mojang.logging.LogUtils;

import java.util.LinkedList;
import java.util.Queue;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;

@Mod(nuclearwastedisposal.MODID)
public class nuclearwastedisposal {

    public static final String MODID = "nuclearwastedisposal";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Static and shared by every dimension. Each processed task queues only its successor, so the
     * queue holds one pending position per active column.
     */
    private static final Queue<DrillTask> drillQueue = new LinkedList<>();
    /**
     * Counts every post tick, and only ticks 4, 8, 12 and so on process a task.
     */
    private static int tickCounter = 0;

    public nuclearwastedisposal(IEventBus modEventBus) {
        ModBlocks.BLOCKS.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModBlockEntities.register(modEventBus);
        ModCapabilities.register(modEventBus);

        modEventBus.addListener(this::addCreative);
        NeoForge.EVENT_BUS.register(this);
    }

    private void addCreative(BuildCreativeModeTabContentsEvent event) {
        // Only the INGREDIENTS tab lists the drilling machine item.
        if (event.getTabKey() == CreativeModeTabs.INGREDIENTS) {
            event.accept(new ItemStack(ModItems.DRILLING_MACHINE_ITEM.get()));
        }
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        LOGGER.info("[nuclear waste disposal] server starting");
        // Columns left descending in a world that was closed must not carry over into this one.
        drillQueue.clear();
    }

    @SubscribeEvent
    public void onServerTick(ServerTickEvent.Post event) {
        tickCounter++;

        // 每4 tick 处理一次钻孔任务
        if (tickCounter % 4 != 0) return;

        if (drillQueue.isEmpty()) return;

        DrillTask task = drillQueue.poll();
        if (task == null) return;

        // A task whose dimension the server does not return is dropped, which ends that column.
        ServerLevel level = event.getServer().getLevel(task.dimension);
        if (level == null) return;

        // 放置钻孔空心方块
        boolean success = level.setBlock(task.pos, ModBlocks.DRILLING_MACHINE_TOP_EMPTY.get().defaultBlockState(), Block.UPDATE_CLIENTS);
        // A failed placement ends that column and queues nothing further. UPDATE_CLIENTS sends the
        // change to clients without neighbour updates.
        if (!success) return;

        // 初始化BlockEntity
        level.setBlockEntity(new DrillPipeBlockEntity(task.pos, ModBlocks.DRILLING_MACHINE_TOP_EMPTY.get().defaultBlockState()));

        // 添加下一个位置到任务队列
        BlockPos nextPos = task.pos.below();
        // With N columns queued, they advance round-robin, and each column moves down once every
        // 4×N ticks.
        drillQueue.add(new DrillTask(nextPos, task.dimension));
    }

    /**
     * Starts a column at pos. Its first block is placed on a later processing tick, after every
     * task already queued.
     */
    public static void addDrillTarget(BlockPos pos, ResourceKey<Level> dimension) {
        drillQueue.add(new DrillTask(pos, dimension));
    }

    /**
     * Immutable pair of a target position and its dimension key.
     */
    public static class DrillTask {
        public final BlockPos pos;
        public final ResourceKey<Level> dimension;

        public DrillTask(BlockPos pos, ResourceKey<Level> dimension) {
            this.pos = pos;
            this.dimension = dimension;
        }
    }
}
