// Stand-in for React Native: holds the app's React configuration (packages, JS entry module) and
// owns the one ReactInstanceManager. No JS bundle is loaded: the JS runtime needs native
// libraries that cannot run on this JVM.
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {

    private final Application mApplication;
    private ReactInstanceManager mReactInstanceManager;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    public abstract boolean getUseDeveloperSupport();

    protected abstract List<ReactPackage> getPackages();

    /** Name of the JS entry module, without extension. */
    protected String getJSMainModuleName() {
        return "index";
    }

    /** Created on first use, then the same instance every time. */
    public ReactInstanceManager getReactInstanceManager() {
        if (mReactInstanceManager == null) {
            mReactInstanceManager = new ReactInstanceManager(this);
        }
        return mReactInstanceManager;
    }

    Application getApplication() {
        return mApplication;
    }
}
