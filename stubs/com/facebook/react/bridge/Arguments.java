// Stand-in for React Native: makes the maps native code sends to JS.
package com.facebook.react.bridge;

public final class Arguments {

    private Arguments() {
    }

    public static WritableMap createMap() {
        return new HashWritableMap();
    }
}
