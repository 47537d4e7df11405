// Stand-in for Minecraft 1.21.1's server: an overworld that ticks, and the NeoForge events it posts.
package net.minecraft.server;

import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = Map.of(Level.OVERWORLD, new ServerLevel(Level.OVERWORLD));

    /** Starts a server with an overworld alone, posting ServerStartingEvent on the game bus. */
    public static MinecraftServer start() {
        MinecraftServer server = new MinecraftServer();
        NeoForge.EVENT_BUS.post(new ServerStartingEvent());
        return server;
    }

    /** The level of that dimension, or null where the server has none. */
    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    /** One server tick: every level's block entities tick, then ServerTickEvent.Post is posted. */
    public void tickServer() {
        levels.values().forEach(ServerLevel::tickBlockEntities);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }
}
