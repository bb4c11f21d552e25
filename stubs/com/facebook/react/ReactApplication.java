// Stand-in for React Native: the interface an Application implements to hand its one
// ReactNativeHost to the activities that show React content.
package com.facebook.react;

public interface ReactApplication {

    ReactNativeHost getReactNativeHost();
}
