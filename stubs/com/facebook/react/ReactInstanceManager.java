// Stand-in for React Native: builds the React context when the first root view starts (its
// native modules come from the host's packages) and tracks the current activity, which modules
// read through ReactContext.getCurrentActivity().
package com.facebook.react;

import android.app.Activity;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {

    private final ReactNativeHost mHost;
    private ReactApplicationContext mReactContext;
    private Activity mCurrentActivity;

    ReactInstanceManager(ReactNativeHost host) {
        mHost = host;
    }

    /** Null until a root view has been started with this manager. */
    public ReactContext getCurrentReactContext() {
        return mReactContext;
    }

    /** Called when a root view starts: builds the context once and makes its activity current. */
    void attachRootView(ReactRootView rootView) {
        if (mReactContext == null) {
            ReactApplicationContext reactContext = new ReactApplicationContext(mHost.getApplication());
            List<NativeModule> modules = new ArrayList<>();
            for (ReactPackage reactPackage : mHost.getPackages()) {
                modules.addAll(reactPackage.createNativeModules(reactContext));
            }
            reactContext.initializeNativeModules(modules);
            reactContext.setCurrentActivity(mCurrentActivity);
            mReactContext = reactContext;
        }
        if (rootView.getContext() instanceof Activity) {
            onHostResume((Activity) rootView.getContext());
        }
    }

    void onHostResume(Activity activity) {
        mCurrentActivity = activity;
        if (mReactContext != null) {
            mReactContext.setCurrentActivity(activity);
        }
    }

    /** The activity stays current while paused or stopped, until it is destroyed. */
    void onHostDestroy(Activity activity) {
        if (mCurrentActivity == activity) {
            mCurrentActivity = null;
            if (mReactContext != null) {
                mReactContext.setCurrentActivity(null);
            }
        }
    }
}
