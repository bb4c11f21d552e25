package com.evvelio.android.patientportaldev.module;

import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class IntentInterceptingWebViewClient extends WebViewClient {

    private static final String TAG = "IntentInterceptWVClient";
    private final CustomWebViewModule module;

    public IntentInterceptingWebViewClient(CustomWebViewModule module) {
        this.module = module;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        return handle(url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handle(url);
    }

    private boolean handle(String url) {
        if (url == null) return false;
    
        if (url.startsWith("intent://") || url.startsWith("hk.gov.iamsmart") || url.startsWith("hk.gov.ogcio") || url.startsWith("iamsmart://")) {
            Log.d(TAG, "Intercepted custom scheme: " + url);
            // Results go to a NoopPromise, so failures here show up only in the module's log.
            module.openIntentUrl(url, new NoopPromise());
            // Returning true cancels the WebView's own load even when openIntentUrl could not
            // launch anything.
            return true;
        }

        return false;
    }
}
