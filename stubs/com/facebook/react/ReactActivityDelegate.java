// Stand-in for React Native: does a ReactActivity's React work. On create it starts a root view
// with the main component and the launch options and shows it; on resume it makes the activity
// the current one.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

public class ReactActivityDelegate {

    private final Activity mActivity;
    private final String mMainComponentName;

    public ReactActivityDelegate(Activity activity, String mainComponentName) {
        mActivity = activity;
        mMainComponentName = mainComponentName;
    }

    /** Without a main component name nothing is started and the activity stays empty. */
    protected void onCreate(Bundle savedInstanceState) {
        if (mMainComponentName == null) {
            return;
        }
        ReactRootView rootView = createRootView();
        rootView.startReactApplication(getReactInstanceManager(), mMainComponentName, getLaunchOptions());
        mActivity.setContentView(rootView);
    }

    protected Bundle getLaunchOptions() {
        return null;
    }

    protected ReactRootView createRootView() {
        return new ReactRootView(mActivity);
    }

    protected void onResume() {
        getReactInstanceManager().onHostResume(mActivity);
    }

    protected void onDestroy() {
        getReactInstanceManager().onHostDestroy(mActivity);
    }

    private ReactInstanceManager getReactInstanceManager() {
        return ((ReactApplication) mActivity.getApplication()).getReactNativeHost().getReactInstanceManager();
    }
}
