/*
 * Performs the steps around the app's code that Android or JS would otherwise take: creating the
 * content providers, clearing the Realm store and the entered-React flag, building drug JSON,
 * starting pickers and the React screen, and reading back dialogs, alarms and stored reminders.
 * Activity starts call setup() and then idle the main looper so posted work has finished before a
 * test inspects views. Tests call startProcess before anything else, so every test begins with an
 * empty store and the flag false.
 */
package com.evvelio.android.patientportaldev;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.startup.InitializationProvider;
import org.robolectric.RuntimeEnvironment;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.squareup.picasso.PicassoProvider;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * What Android's process start and the JS side do around the app's code in the tests.
 */
final class Host {

    /** An event the React host delivered to JS. */
    static final class Event {
        final String name;
        final ReadableMap params;

        Event(String name, Object params) {
            this.name = name;
            // JS event parameters arrive as Object, and the cast assumes each event carries a
            // ReadableMap.
            this.params = (ReadableMap) params;
        }
    }

    private Host() {
    }

    /**
     * Android creates the manifest's content providers at process start; Robolectric doesn't. The
     * store and the login flag live for the process, which Robolectric shares between tests.
     */
    static void startProcess() {
        createProviders();
        // deleteAll inside a transaction empties every Realm class, including the stored
        // NotificationID rows.
        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.deleteAll();
            }
        });
        // Clearing the flag makes each test start as a cold launch.
        MainApplication.sHasEnteredReactMain = false;
    }

    /** The drug JSON that JS hands to SCEE.setAlarm / removeAlarm: tag "A12_3_77", drugId 7. */
    static String drug(String frequency, boolean prn, String lang, String alarm) {
        try {
            return new JSONObject()
                    .put("drugId", 7).put("ino", "3").put("an", "A12").put("profile_id", "77")
                    .put("profile_name", "Chan").put("desc", "Paracetamol").put("section", "A")
                    .put("frequency", frequency).put("prn", prn).put("lang", lang).put("alarm", alarm)
                    .put("drug_inst_en", "Take one").put("drug_inst_tc", "每次一粒").put("drug_inst_sc", "每次一粒")
                    .toString();
        } catch (JSONException e) {
            // Rethrown as an AssertionError so callers need no checked exception.
            throw new AssertionError(e);
        }
    }

    static <T extends Activity> T startPicker(Class<T> picker, String drugJson) {
        // The pickers read the drug from the reactJsonStr extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), picker).putExtra("reactJsonStr", drugJson);
        T activity = Robolectric.buildActivity(picker, intent).setup().get();
        // Idling runs the work the picker posted during setup before its views are read.
        idle();
        return activity;
    }

    /** Presses a button of the dialog on screen. */
    static void answer(int button) {
        // Acts on the most recently shown AlertDialog and then runs whatever its click posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    static int storedReminders(String tag) {
        return Realm.getDefaultInstance().where(NotificationID.class).equalTo("tag", tag).findAll().size();
    }

    static List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        AlarmManager alarmManager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Robolectric records alarms instead of firing them, so this returns them with their
        // trigger times, intervals and operations.
        return shadowOf(alarmManager).getScheduledAlarms();
    }

    static void createProviders() {
        // Each provider is created and attached under its authority, the way process start would
        // do it.
        Robolectric.setupContentProvider(InitializationProvider.class, "org.exampleclinic.app.androidx-startup");
        Robolectric.setupContentProvider(PicassoProvider.class, "org.exampleclinic.app.com.squareup.picasso");
    }

    static void idle() {
        // Runs every task already due on the paused main looper without advancing the clock, so
        // delayed posts stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the React screen and records the events it sends to JS. */
    static ActivityController<ReactMainActivity> startReact(Intent intent, List<Event> events) {
        ActivityController<ReactMainActivity> controller = Robolectric.buildActivity(ReactMainActivity.class, intent).setup();
        // The listener is attached after setup, so events sent during the first start are not
        // recorded.
        reactContext(controller.get()).addJSEventListener((name, params) -> events.add(new Event(name, params)));
        return controller;
    }

    static ReactContext reactContext(ReactMainActivity activity) {
        // Returns the context of the React instance currently running for this activity.
        return activity.getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
    }

    static List<String> names(List<Event> events) {
        List<String> names = new ArrayList<>();
        for (Event event : events) {
            names.add(event.name);
        }
        return names;
    }
}
