// Stand-in for React Native: the view the JS app renders into. The JS app cannot run here, so
// once started it shows the component name and its initial props as plain text.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.TreeSet;

public class ReactRootView extends FrameLayout {

    private String mJSModuleName;
    private Bundle mAppProperties;

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName,
            Bundle initialProperties) {
        mJSModuleName = moduleName;
        mAppProperties = initialProperties;
        reactInstanceManager.attachRootView(this);

        // One line for the name, then one "key: value" line per prop, keys sorted.
        StringBuilder text = new StringBuilder(String.valueOf(moduleName));
        if (initialProperties != null) {
            for (String key : new TreeSet<>(initialProperties.keySet())) {
                text.append('\n').append(key).append(": ").append(initialProperties.get(key));
            }
        }
        TextView textView = new TextView(getContext());
        textView.setText(text);
        removeAllViews();
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public String getJSModuleName() {
        return mJSModuleName;
    }

    public Bundle getAppProperties() {
        return mAppProperties;
    }
}
