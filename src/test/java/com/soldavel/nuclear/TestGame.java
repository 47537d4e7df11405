package com.soldavel.nuclear;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModLoader;
import org.junit.jupiter.api.BeforeEach;

/**
 * Joins the mod as the stand-in host does: loaded once on the client dist, then a new server for
 * each test.
 */
abstract class TestGame {
    MinecraftServer server;
    ServerLevel level;

    @BeforeEach
    void startServer() throws Exception {
        modBus();
        server = MinecraftServer.start();
        level = server.getLevel(Level.OVERWORLD);
    }

    static IEventBus modBus() throws Exception {
        return ModLoader.load(Dist.CLIENT, nuclearwastedisposal.class, nuclearwastedisposalClient.class);
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tickServer();
    }

    /** What the mod logs while the action runs. */
    static String logOf(Runnable action) {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            action.run();
        } finally {
            System.setErr(err);
        }
        return log.toString();
    }
}
