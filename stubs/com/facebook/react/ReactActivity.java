// Stand-in for React Native: an activity that shows one React component. Its lifecycle calls go
// through a ReactActivityDelegate, created once on first use.
package com.facebook.react;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ReactActivity extends AppCompatActivity {

    private ReactActivityDelegate mDelegate;

    /** Name the JS app registers its root component under; null shows nothing. */
    protected String getMainComponentName() {
        return null;
    }

    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName());
    }

    public ReactNativeHost getReactNativeHost() {
        return ((ReactApplication) getApplication()).getReactNativeHost();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getReactDelegate().onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getReactDelegate().onResume();
    }

    @Override
    protected void onDestroy() {
        getReactDelegate().onDestroy();
        super.onDestroy();
    }

    private ReactActivityDelegate getReactDelegate() {
        if (mDelegate == null) {
            mDelegate = createReactActivityDelegate();
        }
        return mDelegate;
    }
}
