// Stand-in for Minecraft 1.21.1's CreativeModeTabs: the keys of some vanilla tabs.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Holds only three of the game's tab keys; allTabKeys lists just these.
 */
public class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> BUILDING_BLOCKS = key("building_blocks");
    public static final ResourceKey<CreativeModeTab> INGREDIENTS = key("ingredients");
    public static final ResourceKey<CreativeModeTab> TOOLS_AND_UTILITIES = key("tools_and_utilities");

    public static List<ResourceKey<CreativeModeTab>> allTabKeys() {
        return List.of(BUILDING_BLOCKS, INGREDIENTS, TOOLS_AND_UTILITIES);
    }

    private static ResourceKey<CreativeModeTab> key(String name) {
        return new ResourceKey<>(new ResourceLocation("minecraft", name));
    }
}
