// Stand-in for Minecraft 1.21.1's Registry: the ids of the registered values of one kind.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<T, ResourceLocation> keys = new IdentityHashMap<>();

    public <V extends T> V register(ResourceLocation id, V value) {
        keys.put(value, id);
        return value;
    }

    /** The id of a registered value, or null for one that is not registered. */
    public ResourceLocation getKey(T value) {
        return keys.get(value);
    }
}
