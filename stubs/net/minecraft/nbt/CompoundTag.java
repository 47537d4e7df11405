// Stand-in for Minecraft 1.21.1's CompoundTag: named values saved with a block entity.
package net.minecraft.nbt;

import java.util.Map;
import java.util.TreeMap;

/**
 * Numbers keep their Java type, so getLong of a putInt value gives 0, where the game converts
 * numeric tags.
 */
public class CompoundTag {
    private final Map<String, Object> tags = new TreeMap<>();

    public void putLong(String key, long value) {
        tags.put(key, value);
    }

    public void putInt(String key, int value) {
        tags.put(key, value);
    }

    public void putString(String key, String value) {
        tags.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        tags.put(key, value);
    }

    // A missing key reads as 0, "" or false, as in the game.
    public long getLong(String key) {
        return tags.get(key) instanceof Long value ? value : 0;
    }

    public int getInt(String key) {
        return tags.get(key) instanceof Integer value ? value : 0;
    }

    public String getString(String key) {
        return tags.get(key) instanceof String value ? value : "";
    }

    public boolean getBoolean(String key) {
        return tags.get(key) instanceof Boolean value && value;
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    @Override
    public String toString() {
        return tags.toString();
    }
}
