// Stand-in for Minecraft 1.21.1's ResourceKey: the key of a dimension or a creative tab.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation location) {
}
