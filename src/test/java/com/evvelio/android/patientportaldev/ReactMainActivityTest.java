/*
 * Tests the React host screen and the native modules it exposes to JavaScript. setUp starts the
 * process and a ReactMainActivity through Host, which records in the events list each event sent
 * to JavaScript. Tests call native methods by module and method name, then check the last event,
 * the activity started for a result, dialogs, toasts, alarms or stored reminder rows. The alarm
 * tests follow the whole path: setAlarm opens a picker chosen by frequency, the picker's result
 * reaches JavaScript, and turning off or removing a reminder clears its alarms, rows and any
 * notification already shown.
 */
package com.evvelio.android.patientportaldev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;

import com.evvelio.android.patientportaldev.pha.DrugAlarmMonthlyTimetableActivity;
import com.evvelio.android.patientportaldev.pha.DrugAlarmTimetableActivity;
import com.evvelio.android.patientportaldev.pha.DrugAlarmWeeklyTimetableActivity;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mirolix.uh.MainActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReactMainActivityTest {

    /**
     * The tag under which reminders for the drug built by Host.drug are stored; the tests count
     * rows and shown notifications by it.
     */
    private static final String TAG = "A12_3_77";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Receives events in the order they are sent, so the last element is the most recent one.
     */
    private final List<Host.Event> events = new ArrayList<>();
    private ActivityController<ReactMainActivity> controller;
    private ReactMainActivity react;
    /**
     * The running React context, used to call native module methods the way JavaScript would.
     */
    private ReactContext js;

    @Before
    public void setUp() {
        Host.startProcess();
        controller = Host.startReact(new Intent(app, ReactMainActivity.class), events);
        react = controller.get();
        js = Host.reactContext(react);
    }

    private static ReactRootView root(Activity activity) {
        // The React root is the first child of the content frame.
        return (ReactRootView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private Host.Event lastEvent() {
        return events.get(events.size() - 1);
    }

    @Test
    public void reactRootStartsWithTheLaunchExtrasAsProps() {
        Intent intent = new Intent(app, ReactMainActivity.class)
                .putExtra("fcmToken", "no_firebase_1").putExtra("appVersion", "2.1.8")
                .putExtra("initialRoute", "MenuHome").putExtra("oldAppJson", "").putExtra("other", "x");
        // Five extras go in, but only the four launch values become props, so any other extra does
        // not reach JavaScript.
        ReactRootView root = root(Robolectric.buildActivity(ReactMainActivity.class, intent).setup().get());

        assertEquals("PatientPortalReact", root.getJSModuleName());
        Bundle props = root.getAppProperties();
        assertEquals(4, props.size());
        assertEquals("no_firebase_1", props.getString("fcmToken"));
        assertEquals("MenuHome", props.getString("initialRoute"));
        assertFalse(props.containsKey("other"));
        // Entering the React screen sets this application-wide flag.
        assertTrue(MainApplication.sHasEnteredReactMain);
    }

    @Test
    public void plainReactHostScreenStartsTheSameComponent() {
        // A second host activity mounts the same JavaScript component name.
        ReactRootView root = root(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals("PatientPortalReact", root.getJSModuleName());
    }

    @Test
    public void newIntentWithRouteNavigatesTheRunningApp() {
        // A new intent to the running screen is forwarded to JavaScript as a navToPage event
        // carrying the route.
        controller.newIntent(new Intent().putExtra("initialRoute", "/login?code=1"));

        assertEquals("navToPage", lastEvent().name);
        assertEquals("/login?code=1", lastEvent().params.getString("initialRoute"));
    }

    private Class<?> pickerFor(String frequency, boolean prn) {
        // The drug has no alarm yet (the empty last argument), so setAlarm opens a picker directly
        // instead of asking to turn the reminder off.
        js.callNativeMethod("SCEE", "setAlarm", Host.drug(frequency, prn, "en", ""));
        ShadowActivity.IntentForResult started = shadowOf(react).getNextStartedActivityForResult();
        assertEquals(ReactMainActivity.SET_ALARM, started.requestCode);
        // The picker receives the drug JSON unchanged as reactJsonStr.
        assertEquals(Host.drug(frequency, prn, "en", ""), started.intent.getStringExtra("reactJsonStr"));
        try {
            return Class.forName(started.intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void setAlarmOpensThePickerThatFitsTheFrequency() {
        // From these cases: BD, an empty frequency and any PRN drug get the daily picker; WK, 13WK
        // and q2d get the weekly one; WK2, a non-PRN QOD, 72H, Q3M and EVENDAY get the monthly
        // one.
        assertEquals(DrugAlarmTimetableActivity.class, pickerFor("BD", false));
        assertEquals(DrugAlarmTimetableActivity.class, pickerFor("", false));
        assertEquals(DrugAlarmTimetableActivity.class, pickerFor("QOD", true));
        assertEquals(DrugAlarmWeeklyTimetableActivity.class, pickerFor("WK", false));
        assertEquals(DrugAlarmWeeklyTimetableActivity.class, pickerFor("13WK", false));
        assertEquals(DrugAlarmWeeklyTimetableActivity.class, pickerFor("q2d", false));
        assertEquals(DrugAlarmMonthlyTimetableActivity.class, pickerFor("WK2", false));
        assertEquals(DrugAlarmMonthlyTimetableActivity.class, pickerFor("QOD", false));
        assertEquals(DrugAlarmMonthlyTimetableActivity.class, pickerFor("72H", false));
        assertEquals(DrugAlarmMonthlyTimetableActivity.class, pickerFor("Q3M", false));
        assertEquals(DrugAlarmMonthlyTimetableActivity.class, pickerFor("EVENDAY", false));
    }

    @Test
    public void pickerResultGoesToJs() {
        js.callNativeMethod("SCEE", "setAlarm", Host.drug("2WK", false, "en", ""));
        ShadowActivity.IntentForResult started = shadowOf(react).getNextStartedActivityForResult();
        // The picker is built by hand from the intent the screen requested, and Host.idle lets
        // pending main-thread work run before Done is pressed.
        Activity picker = Robolectric.buildActivity(DrugAlarmWeeklyTimetableActivity.class, started.intent).setup().get();
        Host.idle();
        picker.findViewById(R.id.btnDone).performClick();
        // Done asks for confirmation, and the positive answer sets the picker's result.
        Host.answer(AlertDialog.BUTTON_POSITIVE);

        // Passes the picker's result code and data back, as the system would on return.
        shadowOf(react).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("drugAlarmResult", lastEvent().name);
        assertEquals(7, lastEvent().params.getInt("drugId"));
        // The event carries the drug id and the picker's alarm text: the time, a newline, then the
        // days joined by " | ".
        assertEquals("8:00 AM\nMON | THU", lastEvent().params.getString("alarmStr"));

        events.clear();
        // A cancelled picker sends nothing to JavaScript.
        shadowOf(react).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertTrue(events.isEmpty());
    }

    /** Schedules the WK reminder (Monday, preselected) through the weekly picker. */
    private void scheduleWeekly() {
        Activity picker = Host.startPicker(DrugAlarmWeeklyTimetableActivity.class, Host.drug("WK", false, "en", ""));
        picker.findViewById(R.id.btnDone).performClick();
        Host.answer(AlertDialog.BUTTON_POSITIVE);
        // One WK reminder means exactly one alarm and one row under TAG, which the later tests
        // then clear.
        assertEquals(1, Host.alarms().size());
        assertEquals(1, Host.storedReminders(TAG));
    }

    @Test
    public void setAlarmOnADrugWithAnAlarmAsksToTurnItOffInItsLanguage() {
        // Each pair holds the drug's language code and the dialog message expected for that
        // language.
        String[][] cases = {{"en", "Turn Off Drug Reminder?"}, {"zh-Hant", "關閉用藥通知？"}, {"zh-Hans", "关闭用药通知？"}};
        for (String[] c : cases) {
            js.callNativeMethod("SCEE", "setAlarm", Host.drug("2WK", false, c[0], "8:00 AM\nMON | THU"));
            assertEquals(c[1], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            // Answering no keeps the reminder, so no event is sent and no picker opens.
            Host.answer(AlertDialog.BUTTON_NEGATIVE);
        }
        assertTrue(events.isEmpty());
        assertNull(shadowOf(react).getNextStartedActivityForResult());
    }

    @Test
    public void turningOffCancelsTheDrugsAlarmsAndRows() {
        scheduleWeekly();
        js.callNativeMethod("SCEE", "setAlarm", Host.drug("WK", false, "en", "8:00 AM\nMON"));
        // Declining leaves the scheduled alarm in place.
        Host.answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, Host.alarms().size());

        js.callNativeMethod("SCEE", "setAlarm", Host.drug("WK", false, "en", "8:00 AM\nMON"));
        // Confirming cancels the alarm and deletes its rows, then tells JavaScript that the drug's
        // alarm string is now empty.
        Host.answer(AlertDialog.BUTTON_POSITIVE);

        assertTrue(Host.alarms().isEmpty());
        assertEquals(0, Host.storedReminders(TAG));
        assertEquals("drugAlarmResult", lastEvent().name);
        assertEquals(7, lastEvent().params.getInt("drugId"));
        assertEquals("", lastEvent().params.getString("alarmStr"));
    }

    @Test
    public void removeAlarmClearsAlarmsRowsAndTheReminderAlreadyShown() throws Exception {
        scheduleWeekly();
        // The alarm fires: NotificationPublisher posts the reminder.
        Host.alarms().get(0).operation.send();
        // Lets the broadcast from the alarm run so the reminder gets posted.
        Host.idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, manager.getActiveNotifications().length);
        assertEquals(TAG, manager.getActiveNotifications()[0].getTag());

        // removeAlarm also clears the reminder already on screen, which it finds by tag.
        js.callNativeMethod("SCEE", "removeAlarm", Host.drug("WK", false, "en", "8:00 AM\nMON"));

        assertEquals(0, manager.getActiveNotifications().length);
        assertTrue(Host.alarms().isEmpty());
        assertEquals(0, Host.storedReminders(TAG));
        assertEquals("", lastEvent().params.getString("alarmStr"));
    }

    @Test
    public void showToastsTheMessage() {
        // SCEE exposes Toast durations as constants so that JavaScript can pass them back to show.
        assertEquals(Toast.LENGTH_LONG, ((SCEE) js.getNativeModule("SCEE")).getConstants().get("LONG"));
        js.callNativeMethod("SCEE", "show", "Saved", Toast.LENGTH_SHORT);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void encryptedTextDecryptsWithItsKeyOnly() {
        AtomicReference<Object[]> encrypted = new AtomicReference<>();
        js.callNativeMethod("SCEE", "encryptString", "HKID A123456(7)", (Callback) args -> encrypted.set(args));
        String cipherText = (String) encrypted.get()[0];
        String key = (String) encrypted.get()[1];
        // The callback receives the cipher text first and a 32-character key second.
        assertEquals(32, key.length());
        assertNotEquals("", cipherText);

        AtomicReference<Object> decrypted = new AtomicReference<>();
        js.callNativeMethod("SCEE", "decryptString", cipherText, key, (Callback) args -> decrypted.set(args[0]));
        assertEquals("HKID A123456(7)", decrypted.get());
        // A different key of the same length returns an empty string through the callback rather
        // than raising an error.
        js.callNativeMethod("SCEE", "decryptString", cipherText, "0".repeat(32), (Callback) args -> decrypted.set(args[0]));
        assertEquals("", decrypted.get());
    }

    /** A promise as the JS side holds it. */
    static class JsPromise implements Promise {
        /**
         * value holds what resolve received; code holds the rejection code, or ? when a rejection
         * carries only a Throwable.
         */
        Object value;
        String code;

        @Override public void resolve(Object value) { this.value = value; }
        @Override public void reject(String code) { this.code = code; }
        @Override public void reject(String code, String message) { this.code = code; }
        @Override public void reject(String code, Throwable throwable) { this.code = code; }
        @Override public void reject(String code, Throwable throwable, WritableMap userInfo) { this.code = code; }
        @Override public void reject(String code, String message, WritableMap userInfo) { this.code = code; }
        @Override public void reject(String code, WritableMap userInfo) { this.code = code; }
        @Override public void reject(String code, String message, Throwable throwable, WritableMap userInfo) { this.code = code; }
        @Override public void reject(String code, String message, Throwable throwable) { this.code = code; }
        @Override public void reject(Throwable throwable) { this.code = "?"; }
        @Override public void reject(Throwable throwable, WritableMap userInfo) { this.code = "?"; }
    }

    @Test
    public void defaultBrowserIsTheHttpHandlerOrNull() {
        JsPromise none = new JsPromise();
        js.callNativeMethod("DefaultBrowser", "getDefaultBrowser", none);
        // With no app handling http links, neither a value nor a rejection is recorded.
        assertNull(none.value);
        assertNull(none.code);

        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        // A filter for VIEW with the default category and the http scheme is what makes this
        // activity count as the http handler.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
        JsPromise found = new JsPromise();
        js.callNativeMethod("DefaultBrowser", "getDefaultBrowser", found);
        // The promise resolves with the handler's package name.
        assertEquals("org.example.browser", found.value);
    }
}
