/*
 * Stores float values by string key; lookups of absent keys read 0, and the array views copy the
 * values out in insertion order.
 */
package app.filter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named float parameters of an art style, kept in insertion order. The array views are 1-based:
 * the n-th put is read at index n and index 0 stays unused.
 */
public class ParamSet {
    private final Map<String, Float> values = new LinkedHashMap<>();

    public void put(String key, float value) {
        // Putting an existing key again changes its value but keeps its original position in the
        // order.
        values.put(key, value);
    }

    public void setValue(String key, float value) {
        put(key, value);
    }

    public float getFloat(String key) {
        Float value = values.get(key);
        return value == null ? 0f : value;
    }

    public float get(String key) {
        return getFloat(key);
    }

    public float[] toFloatArray() {
        // Example: put a = 1, then b = 2, gives {0, 1, 2}; an empty set gives {0}.
        float[] array = new float[values.size() + 1];
        int i = 1;
        for (float value : values.values()) {
            array[i++] = value;
        }
        return array;
    }

    public float[] values() {
        return toFloatArray();
    }

    public float[] toArray() {
        return toFloatArray();
    }
}
