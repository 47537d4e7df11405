/*
 * Tests registration, the creative tab, lifecycle logging and the drilling queue, each on a fresh
 * server. The queue tests place machines and count ticks. The first hole appears within four ticks
 * of placement, and each later hole comes exactly four ticks after the one before. A target whose
 * dimension has no level uses up a step without placing anything. A new server does not carry on a
 * column that was still descending on the old one.
 */
package com.soldavel.nuclear;

import static org.junit.jupiter.api.Assertions.*;

import com.soldavel.nuclear.block.DrillPipeBlockEntity;
import com.soldavel.nuclear.block.DrillingMachineBlockEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.capabilities.Capabilities;
import org.junit.jupiter.api.Test;

class DrillingTest extends TestGame {
    @Test
    void loadingRegistersBlocksItemEntityTypesAndFluidCapabilities() {
        // Block, item and both entity types are all registered under the nuclearwastedisposal
        // namespace; the item and the machine entity share the block's path.
        assertEquals("nuclearwastedisposal:drilling_machine", BuiltInRegistries.BLOCK.getKey(ModBlocks.DRILLING_MACHINE.get()).toString());
        assertEquals("nuclearwastedisposal:drilling_machine_top_empty", BuiltInRegistries.BLOCK.getKey(ModBlocks.DRILLING_MACHINE_TOP_EMPTY.get()).toString());
        assertEquals("nuclearwastedisposal:drilling_machine", BuiltInRegistries.ITEM.getKey(ModItems.DRILLING_MACHINE_ITEM.get()).toString());
        assertEquals("nuclearwastedisposal:drill_pipe", BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(ModBlockEntities.DRILL_PIPE.get()).toString());
        assertEquals("nuclearwastedisposal:drilling_machine", BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(ModBlockEntities.DRILLING_MACHINE.get()).toString());

        BlockPos machine = new BlockPos(0, -64, 0);
        level.setBlock(machine, ModBlocks.DRILLING_MACHINE.get().defaultBlockState(), 3);
        BlockPos hole = new BlockPos(5, 0, 0);
        // Set on its own with no machine above, to show that a lone hole still exposes the fluid
        // capability.
        level.setBlock(hole, ModBlocks.DRILLING_MACHINE_TOP_EMPTY.get().defaultBlockState(), 2);
        assertNotNull(level.getCapability(Capabilities.FluidHandler.BLOCK, machine, Direction.UP));
        assertNotNull(level.getCapability(Capabilities.FluidHandler.BLOCK, hole, Direction.UP));
        tick(4); // the machine's column fails at once below the world
    }

    @Test
    void drillingMachineGoesIntoTheIngredientsTabAlone() {
        List<ItemStack> ingredients = ModLoader.tabContents(CreativeModeTabs.INGREDIENTS);
        // Mapping to items compares the tab by content, so the drilling machine item must be the
        // single ingredients entry.
        assertEquals(List.of(ModItems.DRILLING_MACHINE_ITEM.get()), ingredients.stream().map(ItemStack::getItem).toList());
        assertEquals(List.of(), ModLoader.tabContents(CreativeModeTabs.BUILDING_BLOCKS));
        assertEquals(List.of(), ModLoader.tabContents(CreativeModeTabs.TOOLS_AND_UTILITIES));
    }

    @Test
    void serverStartingAndClientSetupAreLogged() throws Exception {
        var modBus = modBus();
        // Both steps run inside logOf, so their messages on System.err are captured together.
        String log = logOf(() -> {
            MinecraftServer.start();
            modBus.post(new FMLClientSetupEvent());
        });
        assertTrue(log.contains("[nuclear waste disposal] server starting"), log);
        assertTrue(log.contains("[nuclear waste disposal] client setup"), log);
    }

    @Test
    void placingADrillingMachineStartsDrillingAndQueuesAColumnBeneathIt() {
        // At y = -63 the column has one hole to drill, at -64, before the try at -65 fails.
        BlockPos pos = new BlockPos(10, -63, 0);
        level.setBlock(pos, ModBlocks.DRILLING_MACHINE.get().defaultBlockState(), 3);

        assertTrue(((DrillingMachineBlockEntity) level.getBlockEntity(pos)).isDrilling());
        tick(4);
        assertInstanceOf(DrillPipeBlockEntity.class, level.getBlockEntity(pos.below()));
        tick(4);
    }

    @Test
    void columnGrowsOneHoleEveryFourthTickUntilTheBottomAndSkipsUnknownDimensions() {
        level.setBlock(new BlockPos(20, -60, 0), ModBlocks.DRILLING_MACHINE.get().defaultBlockState(), 3);
        // Counts ticks until the first hole appears; the bound of four allows for any point in the
        // four-tick cycle.
        for (int ticks = 1; level.getBlockEntity(new BlockPos(20, -61, 0)) == null; ticks++) {
            assertTrue(ticks <= 4);
            server.tickServer();
        }
        for (int y = -62; y >= -64; y--) {
            // Three ticks after the last hole, the next one is still missing, and the fourth tick
            // places it.
            tick(3);
            assertNull(level.getBlockState(new BlockPos(20, y, 0)));
            tick(1);
            assertSame(ModBlocks.DRILLING_MACHINE_TOP_EMPTY.get(), level.getBlockState(new BlockPos(20, y, 0)).getBlock());
            assertInstanceOf(DrillPipeBlockEntity.class, level.getBlockEntity(new BlockPos(20, y, 0)));
        }
        tick(4); // y = -65 is below the world: the column ends

        // Targets are served one per four-tick step, in queue order. The Nether target uses the
        // first step without placing, so the overworld hole at x = 22 only appears in the step
        // after.
        nuclearwastedisposal.addDrillTarget(new BlockPos(21, -64, 0), Level.NETHER);
        nuclearwastedisposal.addDrillTarget(new BlockPos(22, -64, 0), Level.OVERWORLD);
        tick(4);
        assertNull(level.getBlockState(new BlockPos(21, -64, 0)));
        assertNull(level.getBlockState(new BlockPos(22, -64, 0)));
        tick(4);
        assertNotNull(level.getBlockState(new BlockPos(22, -64, 0)));
        tick(4);
    }

    @Test
    void aColumnStillDescendingWhenTheWorldIsLeftDoesNotCarveTheNextWorld() {
        level.setBlock(new BlockPos(30, -60, 0), ModBlocks.DRILLING_MACHINE.get().defaultBlockState(), 3);
        tick(8);
        assertNotNull(level.getBlockState(new BlockPos(30, -62, 0)));

        MinecraftServer next = MinecraftServer.start();
        // Twelve ticks make three steps, enough to place holes at -63 and below had the old column
        // carried over.
        for (int i = 0; i < 12; i++) next.tickServer();
        for (int y = -61; y >= -64; y--) assertNull(next.getLevel(Level.OVERWORLD).getBlockState(new BlockPos(30, y, 0)));
    }
}
