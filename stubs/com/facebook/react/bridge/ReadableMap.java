// Stand-in for React Native: a read-only view of a JS object's string keys and values.
package com.facebook.react.bridge;

public interface ReadableMap {

    /** Throws IllegalArgumentException when the key is absent. */
    String getString(String name);

    /** Throws IllegalArgumentException when the key is absent. */
    int getInt(String name);
}
