/*
 * Checks what the launch screen passes to the React screen after its one-second delay: the
 * version, the route, a push token and a JSON export of the older app's Realm data. Each test
 * starts from Host.startProcess, builds the activity from an intent, advances the main looper
 * clock by one second and reads the next started intent from the activity's shadow. Legacy records
 * are written in one Realm transaction before launch. The tests check that the export is sent on
 * the first launch only and that a url extra skips React entirely.
 */
package com.evvelio.android.patientportaldev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.evvelio.android.patientportaldev.emc.PatientRegistrationForm;
import com.evvelio.android.patientportaldev.emc.Profile_EMC;
import com.evvelio.android.patientportaldev.pha.Admission;
import com.evvelio.android.patientportaldev.pha.Drug;
import com.evvelio.android.patientportaldev.pha.DrugDetail;
import com.evvelio.android.patientportaldev.pha.Profile_PHA;
import com.facebook.react.bridge.ReactContext;

import io.realm.Realm;
import io.realm.RealmObject;

import java.time.Duration;
import java.util.ArrayList;

import org.acra.ACRA;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchScreenActivityTest {

    /**
     * Robolectric's application for the current test; the helpers build intents and look up system
     * services from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before every test; the first test checks the channel, crash reporting and React
        // modules straight after it, with no activity started, so that setup must follow from this
        // call.
        Host.startProcess();
    }

    /** Starts the launch screen and returns what it starts after its one-second hand-off. */
    private Intent launch(Intent intent) {
        // At this point nothing has been started yet; the hand-off waits on the main looper.
        LaunchScreenActivity activity = Robolectric.buildActivity(LaunchScreenActivity.class, intent).setup().get();
        // Robolectric's paused looper runs only what is due, so moving the clock forward one
        // second is what lets the delayed hand-off fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    private Intent launcherIntent() {
        // The same intent the home-screen launcher sends, so the activity sees no route, url or
        // app-link data.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    @Test
    public void applicationStartSetsUpChannelCrashReportsAndReactPackages() {
        // No activity has run yet, so the default channel and ACRA must already exist from
        // application start.
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel("default"));
        assertTrue(ACRA.isInitialised());

        // The list would collect events sent to JavaScript; this test does not read it.
        ReactMainActivity react = Host.startReact(new Intent(app, ReactMainActivity.class), new ArrayList<>()).get();
        ReactContext context = Host.reactContext(react);
        // JavaScript reaches each module by these names, so each one must be registered by the
        // app's React packages.
        assertNotNull(context.getNativeModule("SCEE"));
        assertNotNull(context.getNativeModule("DefaultBrowser"));
        assertNotNull(context.getNativeModule("CustomWebViewModule"));
    }

    @Test
    public void launcherShowsVersionAndOpensReactWithPlaceholderTokenAfterOneSecond() {
        LaunchScreenActivity activity = Robolectric.buildActivity(LaunchScreenActivity.class, launcherIntent()).setup().get();
        // The version label is filled in at creation, before the delay, and the same string later
        // goes to React as appVersion.
        assertEquals("2.1.8", ((TextView) activity.findViewById(R.id.versionNumber)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent react = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReactMainActivity.class.getName(), react.getComponent().getClassName());
        assertEquals("2.1.8", react.getStringExtra("appVersion"));
        assertEquals("MenuHome", react.getStringExtra("initialRoute"));
        // Only the prefix of the placeholder token is known, so the test checks the prefix and
        // keeps the whole value to compare with the next launch.
        String token = react.getStringExtra("fcmToken");
        assertTrue(token.startsWith("no_firebase_"));

        // The stored placeholder is reused on the next launch.
        assertEquals(token, launch(launcherIntent()).getStringExtra("fcmToken"));
    }

    @Test
    public void routeComesFromExtraOrAppLinkPath() {
        // A route extra on the launcher intent replaces the default MenuHome.
        assertEquals("MedHome", launch(launcherIntent().putExtra("initialRoute", "MedHome")).getStringExtra("initialRoute"));

        // An app link's URI path takes precedence over a route extra; the host and the query ?x=1
        // are dropped, which leaves /emc/ticket.
        Intent appLink = new Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/emc/ticket?x=1"))
                .setClass(app, LaunchScreenActivity.class)
                .putExtra("initialRoute", "MedHome");
        assertEquals("/emc/ticket", launch(appLink).getStringExtra("initialRoute"));
    }

    @Test
    public void urlExtraOpensTheLinkAndClosesWithoutReact() {
        // With a url extra, the screen is already finishing when setup returns, without waiting
        // for the delay.
        LaunchScreenActivity activity = Robolectric.buildActivity(LaunchScreenActivity.class,
                launcherIntent().putExtra("url", "https://portal.example/news")).setup().get();
        assertTrue(activity.isFinishing());

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://portal.example/news", view.getDataString());
        assertTrue(view.hasCategory(Intent.CATEGORY_BROWSABLE));
        // Having no component means the link goes to whichever app resolves a browsable VIEW, not
        // to a screen of this app.
        assertNull(view.getComponent());

        // Two seconds is past the one-second hand-off, so the empty result shows that React is not
        // started for this launch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static void insert(final RealmObject... objects) {
        // A single transaction on the default Realm holds every insert, because Realm accepts
        // writes only inside a transaction.
        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (RealmObject object : objects) {
                    realm.insert(object);
                }
            }
        });
    }

    private static Profile profile(String id, String name) {
        Profile profile = new Profile();
        profile.id = id;
        profile.name = name;
        return profile;
    }

    /**
     * Each detail is one language entry of a drug; the export places the entries by their position
     * in the list.
     */
    private static DrugDetail detail(String instruction, String... attachments) {
        DrugDetail detail = new DrugDetail();
        detail.instruction = instruction;
        for (String attachment : attachments) {
            detail.attachments.add(attachment);
        }
        return detail;
    }

    private static PatientRegistrationForm form(String sex) {
        PatientRegistrationForm form = new PatientRegistrationForm();
        form.english_first_name = "Tai Man";
        form.english_last_name = "Chan";
        form.chinese_name = "陳大文";
        form.sex = sex;
        form.mobile = "91234567";
        form.email = "tm@example.org";
        form.address = "1 Main Street";
        return form;
    }

    private static Profile_EMC emc(String id, String sex) {
        // Shares the id of its Profile, which is how each exported profile in these tests gets its
        // own emcForm.
        Profile_EMC emc = new Profile_EMC(id);
        emc.form = form(sex);
        return emc;
    }

    @Test
    public void firstLaunchExportsLegacyDataOnce() throws Exception {
        Drug drug = new Drug();
        drug.section = "A";
        drug.id = "3";
        drug.an = "A12";
        drug.desc = "Paracetamol";
        drug.frequency = "BD";
        drug.prn = false;
        drug.alarm = "8:00 AM | 8:00 PM";
        // Details export by position: index 0 goes under en and index 1 under zh_Hant.
        drug.details.add(detail("Take two", "leaflet.pdf"));
        drug.details.add(detail("每次兩粒"));
        Admission admission = new Admission("ADM1");
        admission.list.add("2019-03-01");
        Profile_PHA pha = new Profile_PHA("p1");
        pha.drugs.add(drug);
        pha.admissions.add(admission);
        // The Profile, PHA record and EMC record share the id p1 and are merged into one exported
        // profile.
        insert(profile("p1", "Chan Tai Man"), pha, emc("p1", "男"));

        JSONObject json = new JSONObject(launch(launcherIntent()).getStringExtra("oldAppJson"));
        // This test stores no reminders, so the exported list of notification ids is empty.
        assertEquals(0, json.getJSONArray("notificationIDs").length());
        JSONObject profile = json.getJSONArray("profiles").getJSONObject(0);
        assertEquals("Chan Tai Man", profile.getString("name"));
        JSONObject exported = profile.getJSONArray("drugs").getJSONObject(0);
        assertEquals("A12", exported.getString("an"));
        // The drug has no modification date, and the export writes an empty string rather than
        // leaving the key out.
        assertEquals("", exported.getString("modify_date"));
        JSONObject languages = exported.getJSONObject("detail");
        assertEquals("Take two", languages.getJSONObject("en").getString("instruction"));
        assertEquals("leaflet.pdf", languages.getJSONObject("en").getJSONArray("attachments").getString(0));
        assertEquals("每次兩粒", languages.getJSONObject("zh_Hant").getString("instruction"));
        // With only two details there is no third language entry.
        assertFalse(languages.has("zh_Hans"));
        JSONObject exportedAdmission = profile.getJSONArray("admissions").getJSONObject(0);
        assertEquals("ADM1", exportedAdmission.getString("id"));
        assertEquals("2019-03-01", exportedAdmission.getJSONArray("list").getString(0));
        // A sex of 男 exports as 0, and the form's mobile number appears under the key phone.
        assertEquals(0, profile.getJSONObject("emcForm").getInt("sex"));
        assertEquals("91234567", profile.getJSONObject("emcForm").getString("phone"));

        // The repeat launch carries no export extra at all, so React receives the legacy data only
        // once.
        assertFalse(launch(launcherIntent()).hasExtra("oldAppJson"));
    }

    @Test
    public void legacyExportMapsSexAndLeavesOutMissingParts() throws Exception {
        // Profiles p1 and p2 have only an EMC record, and p3 has only an empty PHA record.
        insert(profile("p1", "A"), emc("p1", "M"),
                profile("p2", "B"), emc("p2", "Female"),
                profile("p3", "C"), new Profile_PHA("p3"));

        JSONArray profiles = new JSONObject(launch(launcherIntent()).getStringExtra("oldAppJson")).getJSONArray("profiles");
        // M maps to 0, the same as 男, and Female maps to 1.
        assertEquals(0, profiles.getJSONObject(0).getJSONObject("emcForm").getInt("sex"));
        assertEquals(1, profiles.getJSONObject(1).getJSONObject("emcForm").getInt("sex"));
        // A profile with no PHA record has no drugs or admissions keys, while one with an empty
        // PHA record gets an empty drugs array.
        assertFalse(profiles.getJSONObject(0).has("drugs"));
        assertFalse(profiles.getJSONObject(0).has("admissions"));
        JSONObject noEmc = profiles.getJSONObject(2);
        assertFalse(noEmc.has("emcForm"));
        assertEquals(0, noEmc.getJSONArray("drugs").length());
    }

    @Test
    public void noLegacyProfileExportsAnEmptyString() {
        // With nothing to export the extra is still present but empty, unlike the repeat launch,
        // where it is left out.
        assertEquals("", launch(launcherIntent()).getStringExtra("oldAppJson"));
    }
}
