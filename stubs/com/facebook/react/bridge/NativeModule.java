// Stand-in for React Native: a Java object JS can call, known to JS by its name.
package com.facebook.react.bridge;

public interface NativeModule {

    String getName();
}
