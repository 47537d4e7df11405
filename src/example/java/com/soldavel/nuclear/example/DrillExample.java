package com.soldavel.nuclear.example;

import com.soldavel.nuclear.ModBlocks;
import com.soldavel.nuclear.nuclearwastedisposal;
import com.soldavel.nuclear.nuclearwastedisposalClient;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

/**
 * Does the host's part, as NeoForge and the game would: loads the mod on the client dist, starts a
 * stand-in server, and places a drilling machine as a player would.
 */
public class DrillExample {
    public static void main(String[] args) throws Exception {
        ModLoader.load(Dist.CLIENT, nuclearwastedisposal.class, nuclearwastedisposalClient.class);
        for (ItemStack stack : ModLoader.tabContents(CreativeModeTabs.INGREDIENTS)) {
            System.out.println("Ingredients tab holds: " + BuiltInRegistries.ITEM.getKey(stack.getItem()));
        }

        MinecraftServer server = MinecraftServer.start();
        ServerLevel level = server.getLevel(Level.OVERWORLD);
        BlockPos machine = new BlockPos(0, -60, 0);
        level.setBlock(machine, ModBlocks.DRILLING_MACHINE.get().defaultBlockState(), 3);
        // One drill hole every fourth tick; the fifth try falls below the world and ends the column.
        for (int tick = 0; tick < 24; tick++) {
            server.tickServer();
        }
        for (int y = -60; y >= -64; y--) {
            BlockState state = level.getBlockState(new BlockPos(0, y, 0));
            System.out.println("y=" + y + ": " + (state == null ? "air" : BuiltInRegistries.BLOCK.getKey(state.getBlock())));
        }
    }
}
