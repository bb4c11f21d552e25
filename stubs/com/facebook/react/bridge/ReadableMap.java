// Stand-in for React Native: a read-only view of a JS object's string keys and values.
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {

    boolean hasKey(String name);

    /** Throws IllegalArgumentException when the key is absent. */
    String getString(String name);

    /** Throws IllegalArgumentException when the key is absent. */
    int getInt(String name);

    /** A copy of the entries. */
    HashMap<String, Object> toHashMap();
}
