// Stand-in for Minecraft 1.21.1's ResourceLocation: an id such as minecraft:water.
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {
    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
