// Stand-in for Minecraft 1.21.1's Fluids: water and lava, registered under minecraft.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Fluids {
    public static final Fluid WATER = register("water");
    public static final Fluid LAVA = register("lava");

    private static Fluid register(String name) {
        return BuiltInRegistries.FLUID.register(new ResourceLocation("minecraft", name), new Fluid());
    }
}
