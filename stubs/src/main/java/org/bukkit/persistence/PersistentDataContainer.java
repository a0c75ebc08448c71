// Stand-in of the Bukkit PersistentDataContainer: typed values stored under plugin keys.
package org.bukkit.persistence;

import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.NamespacedKey;

public class PersistentDataContainer {
    private final Map<NamespacedKey, Object> values = new LinkedHashMap<>();

    public <Z> void set(NamespacedKey key, PersistentDataType<Z> type, Z value) {
        values.put(key, value);
    }

    /** The value under the key when it has that type, else null. */
    public <Z> Z get(NamespacedKey key, PersistentDataType<Z> type) {
        Object value = values.get(key);
        // A value of another type gives null here, while Bukkit's get throws
        // IllegalArgumentException for it.
        return type.getComplexType().isInstance(value) ? type.getComplexType().cast(value) : null;
    }

    public <Z> boolean has(NamespacedKey key, PersistentDataType<Z> type) {
        return get(key, type) != null;
    }

    public void remove(NamespacedKey key) {
        values.remove(key);
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public PersistentDataContainer copy() {
        PersistentDataContainer copy = new PersistentDataContainer();
        copy.values.putAll(values);
        return copy;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
