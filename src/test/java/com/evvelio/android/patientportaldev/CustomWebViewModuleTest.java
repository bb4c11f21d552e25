/*
 * Checks how CustomWebViewModule.openIntentUrl turns intent: and iamsmart: links into activity
 * starts. It calls the module through the React bridge as JS does and reads the outcome from a
 * promise. Each test installs fake handler activities in Robolectric's package manager, so whether
 * a URL opens depends on the filters set up there. The test then takes the next started intent.
 * Because checkActivities is on, an intent with no handler throws, and that throw drives the
 * module into its fallbacks or rejections. The last test passes URLs through
 * IntentInterceptingWebViewClient to show which ones go to the module and which ones the WebView
 * loads itself.
 */
package com.evvelio.android.patientportaldev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.evvelio.android.patientportaldev.module.CustomWebViewModule;
import com.evvelio.android.patientportaldev.module.IntentInterceptingWebViewClient;
import com.facebook.react.bridge.ReactContext;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomWebViewModuleTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ReactContext js;

    @Before
    public void setUp() {
        Host.startProcess();
        // The JS context comes from a real ReactMainActivity start, so the module under test is
        // the one the React host registered; the recorded events are not used here.
        js = Host.reactContext(Host.startReact(new Intent(app, ReactMainActivity.class), new ArrayList<>()).get());
        // Starting an activity nothing handles throws, as on a device.
        shadowOf(app).checkActivities(true);
    }

    /**
     * Registers a fake activity whose filter takes VIEW intents for one scheme in both the DEFAULT
     * and BROWSABLE categories, so both plain and browsable intents resolve to it.
     */
    private void installHandler(String packageName, String scheme) {
        ComponentName handler = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme(scheme);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(handler);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(handler, filter);
    }

    /** Calls openIntentUrl as JS does; returns "resolved" or the rejection code. */
    private String open(String url) {
        ReactMainActivityTest.JsPromise promise = new ReactMainActivityTest.JsPromise();
        js.callNativeMethod("CustomWebViewModule", "openIntentUrl", url, promise);
        // promise.code is only set on rejection, so null maps to "resolved".
        return promise.code == null ? "resolved" : promise.code;
    }

    private Intent started() {
        // Robolectric removes each started intent as it is read, so repeated calls walk the starts
        // in order and return null when none remain.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void iamSmartLinkOpensDirectly() {
        installHandler("hk.gov.iamsmart", "iamsmart");
        assertEquals("resolved", open("iamsmart://auth?ticket=1"));
        assertEquals("iamsmart://auth?ticket=1", started().getDataString());
    }

    @Test
    public void intentUrlOpensItsHandlerOrFallsBack() {
        installHandler("org.example.wallet", "wallet");
        assertEquals("resolved", open("intent://pay/1#Intent;scheme=wallet;end"));
        Intent handled = started();
        assertEquals("wallet://pay/1", handled.getDataString());
        assertTrue(handled.hasCategory(Intent.CATEGORY_BROWSABLE));

        // No handler for the intent: scheme://path is rebuilt and opened.
        installHandler("org.example.maps", "geo");
        assertEquals("resolved", open("intent://0,0#Intent;scheme=geo;package=org.missing;end"));
        assertEquals("geo://0,0", started().getDataString());

        // Nothing opens geo2://: the browser fallback, when it is http(s).
        installHandler("org.example.browser", "https");
        assertEquals("resolved", open("intent://x#Intent;scheme=geo2;S.browser_fallback_url=https%3A%2F%2Fmaps.example%2Fx;end"));
        assertEquals("https://maps.example/x", started().getDataString());
    }

    @Test
    public void badOrUnopenableUrlsAreRejectedWithTheirCode() {
        // A plain https URL and a null URL are both rejected as INVALID_URL before any intent
        // parsing.
        assertEquals("INVALID_URL", open("https://portal.example"));
        assertEquals("INVALID_URL", open(null));
        assertEquals("NO_SCHEME", open("intent://x#Intent;end"));
        assertEquals("NO_APP", open("intent://x#Intent;scheme=geo2;end"));
        // A javascript: fallback is not http(s), so it is ignored and the result is the same
        // NO_APP as with no fallback.
        assertEquals("NO_APP", open("intent://x#Intent;scheme=geo2;S.browser_fallback_url=javascript%3Aalert(1);end"));
        // The i. prefix declares an integer extra, so a non-numeric value makes the intent URI
        // unparsable, which is reported as ERROR.
        assertEquals("ERROR", open("intent://x#Intent;i.n=notanumber;end"));
        // None of the rejected URLs may have started an activity.
        assertNull(started());
    }

    @Test
    public void webViewHandsIntentAndIamSmartLinksToTheModuleAndLoadsWebLinks() {
        installHandler("hk.gov.iamsmart", "iamsmart");
        WebView webView = new WebView(app);
        IntentInterceptingWebViewClient client =
                new IntentInterceptingWebViewClient(js.getNativeModule(CustomWebViewModule.class));
        webView.setWebViewClient(client);

        // true means the client took the URL away from the WebView, and the module has already
        // opened the iamsmart link.
        assertTrue(client.shouldOverrideUrlLoading(webView, "iamsmart://auth"));
        assertEquals("iamsmart://auth", started().getDataString());
        // An intent: URL is intercepted even when it cannot be opened, so the WebView never tries
        // to load it itself.
        assertTrue(client.shouldOverrideUrlLoading(webView, "intent://x#Intent;end"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://portal.example"));
        assertNull(started());
    }
}
