// Stand-in for Minecraft 1.21.1's HolderLookup: the registries a save or load may consult.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
