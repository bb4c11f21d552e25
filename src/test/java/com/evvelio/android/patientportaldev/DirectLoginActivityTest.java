/*
 * Checks DirectLoginActivity, which receives login callbacks, finishes at once and forwards an
 * initialRoute extra. After a plain Host.startProcess, which clears the entered-React flag, it
 * starts LaunchScreenActivity in a new, cleared task. Once Host.startReact has brought up the
 * React screen, it targets ReactMainActivity instead. Delivering that intent to the running screen
 * then produces a navToPage event carrying the route. The route rules are covered case by case for
 * callback URIs and for code, code_verifier and error_code extras.
 */
package com.evvelio.android.patientportaldev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mirolix.uh.DirectLoginActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DirectLoginActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.startProcess();
    }

    /** Delivers a login callback and returns what DirectLoginActivity starts. */
    private Intent callback(Intent intent) {
        DirectLoginActivity activity = Robolectric.buildActivity(DirectLoginActivity.class, intent).setup().get();
        // The activity must finish during setup, having only forwarded the callback.
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    private String route(Intent intent) {
        return callback(intent).getStringExtra("initialRoute");
    }

    @Test
    public void coldStartGoesThroughTheLaunchScreen() {
        Intent next = callback(new Intent(app, DirectLoginActivity.class).putExtra("code", "c1"));

        assertEquals(LaunchScreenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/login?code=c1", next.getStringExtra("initialRoute"));
        // Exactly these two flags: the launch screen opens as a new task with any activities above
        // it cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
    }

    @Test
    public void warmStartNavigatesTheRunningReactScreen() {
        List<Host.Event> events = new ArrayList<>();
        ActivityController<ReactMainActivity> react = Host.startReact(new Intent(app, ReactMainActivity.class), events);

        Intent next = callback(new Intent(app, DirectLoginActivity.class)
                .setData(Uri.parse("hk.gov.iamsmart.portal://callback?code=c1&state=s")));
        assertEquals(ReactMainActivity.class.getName(), next.getComponent().getClassName());
        // Delivering the forwarded intent through onNewIntent is what makes the running screen
        // emit navToPage.
        react.newIntent(next);

        assertEquals("navToPage", events.get(0).name);
        // The callback URI's query is carried over, so code=c1&state=s becomes
        // /login?code=c1&state=s.
        assertEquals("/login?code=c1&state=s", events.get(0).params.getString("initialRoute"));
    }

    @Test
    public void routeIsBuiltFromTheUriOrTheExtras() {
        Intent base = new Intent(app, DirectLoginActivity.class);
        // A URI with host callback maps to /login, while other URIs pass through whole; once a URI
        // is set, extras such as code are ignored.
        assertEquals("/login", route(new Intent(base).setData(Uri.parse("portal://callback"))));
        assertEquals("portal://done?code=1", route(new Intent(base).setData(Uri.parse("portal://done?code=1"))));
        assertEquals("/login", route(new Intent(base).setData(Uri.parse("portal://callback")).putExtra("code", "x")));
        // Without a URI the route is built from extras in the order code, code_verifier,
        // error_code.
        assertEquals("/login?code=c&code_verifier=v&error_code=e",
                route(new Intent(base).putExtra("code", "c").putExtra("code_verifier", "v").putExtra("error_code", "e")));
        assertEquals("/login?error_code=e", route(new Intent(base).putExtra("error_code", "e")));
        assertEquals("/login?code_verifier=v&error_code=e",
                route(new Intent(base).putExtra("code_verifier", "v").putExtra("error_code", "e")));
        // code_verifier on its own yields bare /login, although it is kept when it comes with
        // error_code.
        assertEquals("/login", route(new Intent(base).putExtra("code_verifier", "v")));
        assertEquals("/login", route(base));
    }
}
