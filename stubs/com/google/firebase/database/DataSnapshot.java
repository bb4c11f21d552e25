// Stand-in for Firebase Realtime Database: an immutable view of one node of the tree served from
// database.json. Objects give their children in the file's key order; arrays give theirs under
// the keys "0", "1", ... An absent node is an empty snapshot: no children and a null value.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    /** Map, List, String, Long, Double or Boolean; null for an absent node. */
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** The node at a "/"-separated path below this one; empty if it is absent. */
    public DataSnapshot child(String path) {
        Object node = value;
        for (String key : path.split("/")) {
            if (!key.isEmpty()) node = childOf(node, key);
        }
        return new DataSnapshot(node);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map<?, ?> map) {
            for (Object child : map.values()) children.add(new DataSnapshot(child));
        } else if (value instanceof List<?> list) {
            for (Object child : list) {
                if (child != null) children.add(new DataSnapshot(child));
            }
        }
        return children;
    }

    public long getChildrenCount() {
        long count = 0;
        for (DataSnapshot ignored : getChildren()) count++;
        return count;
    }

    /** String, Long, Double or Boolean for a leaf, an unmodifiable Map or List otherwise, or null. */
    public Object getValue() {
        return value;
    }

    /**
     * The value as the given type, or null for an absent node. String gives the text of any leaf
     * (numbers and booleans included); Long and Double accept any number, Long only a whole one.
     */
    public <T> T getValue(Class<T> type) {
        if (value == null) return null;
        boolean leaf = !(value instanceof Map || value instanceof List);
        if (type == String.class && leaf) return type.cast(String.valueOf(value));
        if (type == Long.class && value instanceof Number number
                && number.doubleValue() == number.longValue()) {
            return type.cast(number.longValue());
        }
        if (type == Double.class && value instanceof Number number) {
            return type.cast(number.doubleValue());
        }
        if (type.isInstance(value)) return type.cast(value);
        throw new IllegalStateException("Cannot convert " + value + " to " + type.getSimpleName());
    }

    /** The child of a tree node under one key, or null if there is none. */
    static Object childOf(Object node, String key) {
        if (node instanceof Map<?, ?> map) return map.get(key);
        if (node instanceof List<?> list && key.matches("0|[1-9][0-9]{0,8}")) {
            int index = Integer.parseInt(key);
            return index < list.size() ? list.get(index) : null;
        }
        return null;
    }
}
