// Stand-in for Minecraft 1.21.1's CreativeModeTab; only its keys are used here.
package net.minecraft.world.item;

public class CreativeModeTab {
}
