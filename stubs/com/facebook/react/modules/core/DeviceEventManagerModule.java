// Stand-in for React Native: names the JS module that receives native events. Get one with
// ReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).
package com.facebook.react.modules.core;

public final class DeviceEventManagerModule {

    private DeviceEventManagerModule() {
    }

    public interface RCTDeviceEventEmitter {

        void emit(String eventName, Object data);
    }
}
