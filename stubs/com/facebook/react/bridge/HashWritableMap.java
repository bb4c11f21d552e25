// Stand-in for React Native: the WritableMap that Arguments.createMap() returns, backed by a
// HashMap.
package com.facebook.react.bridge;

import java.util.HashMap;

/**
 * A put replaces any value under its key; getString throws ClassCastException on a stored int.
 */
final class HashWritableMap implements WritableMap {

    private final HashMap<String, Object> mEntries = new HashMap<>();

    @Override
    public String getString(String name) {
        return (String) get(name);
    }

    @Override
    public int getInt(String name) {
        return ((Number) get(name)).intValue();
    }

    @Override
    public void putString(String key, String value) {
        mEntries.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        mEntries.put(key, value);
    }

    @Override
    public String toString() {
        return mEntries.toString();
    }

    private Object get(String name) {
        if (!mEntries.containsKey(name)) {
            throw new IllegalArgumentException("No such key: " + name);
        }
        return mEntries.get(name);
    }
}
