// Stand-in for react-native-gesture-handler: its root view routes touches to the JS gesture
// handlers. No JS runs here, so it is a plain ReactRootView.
package com.swmansion.gesturehandler.react;

import android.content.Context;

import com.facebook.react.ReactRootView;

public class RNGestureHandlerEnabledRootView extends ReactRootView {

    public RNGestureHandlerEnabledRootView(Context context) {
        super(context);
    }
}
