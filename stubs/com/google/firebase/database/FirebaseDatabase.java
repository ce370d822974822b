// Stand-in for the Firebase Realtime Database: one tree of nested maps in memory per JVM, never
// synced anywhere. Stored values are normalised as the real database does: whole numbers become
// Long, other numbers Double, maps HashMap (null and empty children dropped); Strings and Booleans
// stay. Public static test hook: resetTestData().
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Returns a single instance that needs no app setup or database URL, unlike the real class, whose
 * getInstance() throws when no default FirebaseApp has been initialized; all references share one
 * tree held in the static root.
 */
public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private static Object root;

    private FirebaseDatabase() {}

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(Collections.<String>emptyList());
    }

    /** Test hook: empties the whole tree. */
    public static synchronized void resetTestData() {
        root = null;
    }

    static synchronized Object read(List<String> path) {
        return copy(walk(root, path));
    }

    static synchronized void write(List<String> path, Object value) {
        root = set(root, path, 0, normalize(value));
    }

    /** Splits a child path on '/', as the real child() does, and checks each key. */
    static List<String> append(List<String> base, String path) {
        if (path == null) throw new NullPointerException("Can't pass null for argument 'pathString' in child()");
        List<String> out = new ArrayList<>(base);
        for (String key : path.split("/")) {
            if (key.isEmpty()) continue;
            if (key.matches(".*[.#$\\[\\]].*")) {
                throw new DatabaseException("Invalid Firebase Database path: " + path
                        + ". Firebase Database paths must not contain '.', '#', '$', '[', or ']'");
            }
            out.add(key);
        }
        return out;
    }

    static Object walk(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private static Object set(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) return value;
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new HashMap<>();
        String key = path.get(index);
        Object child = set(map.get(key), path, index + 1, value);
        if (child == null) map.remove(key); else map.put(key, child);
        return map.isEmpty() ? null : map;
    }

    private static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) return ((Number) value).doubleValue();
        if (value instanceof Map) {
            Map<?, ?> in = (Map<?, ?>) value;
            if (in.size() == 1 && "timestamp".equals(in.get(".sv"))) return System.currentTimeMillis();
            Map<String, Object> out = new HashMap<>();
            for (Map.Entry<?, ?> e : in.entrySet()) {
                Object child = normalize(e.getValue());
                if (child != null) out.put(String.valueOf(e.getKey()), child);
            }
            return out.isEmpty() ? null : out;
        }
        // Lists and plain objects also end up here and throw, unlike the real database, which
        // stores a List as a map keyed by index and serialises an object through its bean
        // properties.
        throw new DatabaseException("The in-memory database cannot store a " + value.getClass().getName());
    }

    static Object copy(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) out.put((String) e.getKey(), copy(e.getValue()));
        return out;
    }
}
