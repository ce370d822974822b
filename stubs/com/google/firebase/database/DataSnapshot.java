// Stand-in for the Realtime Database's DataSnapshot: a copy of one path's data taken when it was read.
package com.google.firebase.database;

import java.util.Collections;
import java.util.List;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public String getKey() {
        return key;
    }

    /** A Map for an inner node, the stored value (String, Long, Double, Boolean) for a leaf, or null. */
    public Object getValue() {
        return value;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> type) {
        if (value == null) return null;
        if (value instanceof Number) {
            Number n = (Number) value;
            if (type == Integer.class) return (T) Integer.valueOf(n.intValue());
            if (type == Long.class) return (T) Long.valueOf(n.longValue());
            if (type == Double.class) return (T) Double.valueOf(n.doubleValue());
        }
        if (type.isInstance(value)) return type.cast(value);
        throw new DatabaseException("Failed to convert value of type " + value.getClass().getName()
                + " to " + type.getName());
    }

    public DataSnapshot child(String path) {
        List<String> keys = FirebaseDatabase.append(Collections.<String>emptyList(), path);
        String childKey = keys.isEmpty() ? key : keys.get(keys.size() - 1);
        return new DataSnapshot(childKey, FirebaseDatabase.copy(FirebaseDatabase.walk(value, keys)));
    }
}
