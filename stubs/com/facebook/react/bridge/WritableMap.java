// Stand-in for React Native: a map native code fills to send to JS as an object.
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {

    void putString(String key, String value);

    void putInt(String key, int value);
}
