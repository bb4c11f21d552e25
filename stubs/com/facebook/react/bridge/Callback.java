// Stand-in for React Native: a JS function passed to a native module method; invoking it hands
// the arguments back to JS.
package com.facebook.react.bridge;

public interface Callback {

    void invoke(Object... args);
}
