/*
 * Hosts the React Native app and links it to native drug-reminder screens and alarms. The nested
 * delegate copies launch extras into the app's initial props. Later intents and alarm results
 * reach JavaScript as device events through sendEvent. The SCEE module calls setDrugAlarm and
 * removeDrugAlarm with a drug's JSON. Each call either opens a timetable activity, whose result
 * returns through onActivityResult, or cancels the drug's scheduled alarms and its Realm
 * NotificationID rows and then reports an empty alarm string to JavaScript.
 */
package com.evvelio.android.patientportaldev;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.evvelio.android.patientportaldev.pha.Drug;
import com.evvelio.android.patientportaldev.pha.DrugAlarmMonthlyTimetableActivity;
import com.evvelio.android.patientportaldev.pha.DrugAlarmTimetableActivity;
import com.evvelio.android.patientportaldev.pha.DrugAlarmWeeklyTimetableActivity;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

import io.realm.Realm;
import io.realm.RealmResults;

import org.json.JSONObject;

public class ReactMainActivity extends ReactActivity {

    public static final String TAG = "ReactMainActivity";

    /**
     * Request code shared by all three timetable activities, so onActivityResult treats a result
     * from any of them alike.
     */
    public static final int SET_ALARM = 1;
    /**
     * Holds the last profile_id read by setDrugAlarm or removeDrugAlarm and forms part of the
     * notification tag; it stays empty until one of them runs.
     */
    public String profileId =  "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tells DirectLoginActivity that a login callback is a warm start from now on.
        MainApplication.sHasEnteredReactMain = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The launch props were consumed when the activity was created, so an initialRoute
        // arriving in a new intent is sent to JavaScript as a navToPage event instead.
        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.containsKey("initialRoute")) {
            Log.d(TAG, "initialRoute: " + bundle.getString("initialRoute"));
            WritableMap params = Arguments.createMap();
            params.putString("initialRoute", bundle.getString("initialRoute"));
            ReactContext reactContext = getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
            if (reactContext != null) {
                sendEvent(reactContext, "navToPage", params);
            }
        }

    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        // The delegate takes launch options from the starting intent, and the root view is
        // replaced by the gesture-handler root so gesture-handler components receive touches.
        return new AlarmActivityDelegate(this, getMainComponentName()) {
            @Override
            protected ReactRootView createRootView() {
                return new RNGestureHandlerEnabledRootView(ReactMainActivity.this);
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the timetable screens are handled; a cancelled pick (not RESULT_OK)
        // sends nothing to JavaScript.
        if (requestCode == SET_ALARM) {

            if (resultCode == RESULT_OK) {

                // drugId becomes -1 if the extra is absent, and alarmStr is forwarded as given, so
                // JavaScript receives the same drugAlarmResult shape as after turning a reminder
                // off.
                int drugId = data.getIntExtra("drugId", -1);
                String alarmStr = data.getStringExtra("alarmStr");

                Log.d(TAG,"drugId: " + drugId + "  alarmStr:" + alarmStr);
                WritableMap params = Arguments.createMap();
                params.putInt("drugId", drugId);
                params.putString("alarmStr", alarmStr);
                ReactContext reactContext = getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
                sendEvent(reactContext, "drugAlarmResult", params);
            }
        }
    }

    /**
     * Without a React context (torn down, or not yet created again) there is no JS to receive the
     * event, and it is dropped.
     */
    private void sendEvent(ReactContext reactContext,
                           String eventName,
                           WritableMap params) {
        if (reactContext == null) {
            return;
        }
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    /**
     * Chooses between picking a new reminder and offering to turn the current one off, depending
     * on whether the drug JSON has a non-empty alarm. optInt, optString and optBoolean give 0, an
     * empty string or false for missing keys, so a drug without an alarm key goes to the picker.
     */
    public void setDrugAlarm(String reactJsonStr, JSONObject drug_json){
        final Drug drug = new Drug();
        final int drugId = drug_json.optInt("drugId");
        String imageUrl = drug_json.optString("imageUrl");
        drug.alarm = drug_json.optString("alarm");
        drug.frequency = drug_json.optString("frequency");
        drug.prn = drug_json.optBoolean("prn");
        // Overwrites the shared field, and the dialog's Yes handler builds its tag from the value
        // read here.
        profileId = drug_json.optString("profile_id");
        drug.id = drug_json.optString("ino");
        drug.an = drug_json.optString("an");

        // Only the dialog text depends on this: "en" maps to EN, "zh-Hant" to TC, and anything
        // else, including a missing lang, maps to SC.
        String lng =drug_json.optString("lang");
        String localeCode;
        if (lng.equals("en")) {
            localeCode = "EN";
        } else if (lng.equals("zh-Hant")) {
            localeCode = "TC";
        } else {
            localeCode = "SC";
        }

        //If alarm is not present   Jumps to the alarm selection page
        if(drug.alarm.isEmpty()){

            // Frequency codes choose the picker screen. For example, "2WK" ends with WK and is
            // weekly, "WK1" starts with WK and is monthly, and "WK" alone is forced to weekly. Any
            // lowercase q marks weekly, and QOD, Q3D, 48H, 72H, MON, Q3M, ODDDAY and EVENDAY mark
            // monthly.
            Boolean isWeekly = false;
            Boolean isMonthly = false;

            if(drug.frequency.contains("WK")){
                if(drug.frequency.endsWith("WK")){
                    isWeekly = true;
                }
                if(drug.frequency.startsWith("WK")){
                    isMonthly = true;
                }
                if(drug.frequency.equals("WK")){
                    isWeekly = true;
                    isMonthly = false;
                }
            }

            if (drug.frequency.contains("q")){
                isWeekly = true;
            }
            if(drug.frequency.equals("QOD")
                    ||drug.frequency.equals("Q3D")
                    ||drug.frequency.equals("48H")
                    ||drug.frequency.equals("72H")){
                isMonthly = true;
            }

            if(drug.frequency.equals("MON") || drug.frequency.equals("Q3M")){
                isMonthly = true;
            }

            if(drug.frequency.equals("ODDDAY") || drug.frequency.equals("EVENDAY")){
                isMonthly = true;
            }

            // As-needed (prn) drugs, and frequencies that matched neither rule such as "TID", get
            // the daily timetable.
            if(drug.prn || !(isWeekly||isMonthly) ){
                Intent intent = new Intent(ReactMainActivity.this, DrugAlarmTimetableActivity.class);
                intent.putExtra("reactJsonStr", reactJsonStr);
                startActivityForResult(intent, ReactMainActivity.SET_ALARM);
                return;

            }else{

                // Weekly is checked first, so a code that sets both flags, such as "WK2WK", opens
                // the weekly screen.
                if(isWeekly){
                    Intent intent = new Intent(ReactMainActivity.this, DrugAlarmWeeklyTimetableActivity.class);
                    // The raw JSON string is passed through unchanged for the picker to parse, and
                    // its choice comes back in onActivityResult.
                    intent.putExtra("reactJsonStr", reactJsonStr);
                    startActivityForResult(intent, ReactMainActivity.SET_ALARM);
                    return;
                }
                if(isMonthly){
                    Intent intent = new Intent(ReactMainActivity.this, DrugAlarmMonthlyTimetableActivity.class);
                    intent.putExtra("reactJsonStr", reactJsonStr);
                    startActivityForResult(intent, ReactMainActivity.SET_ALARM);
                    return;
                }
            }

        }else{

            String turnOffDrugReminder = "";
            String yes = "";
            String no = "";

            // An existing alarm leads to a localized yes/no confirmation instead of the picker.
            AlertDialog.Builder builder = new AlertDialog.Builder(ReactMainActivity.this);

            switch (localeCode){
                case "EN":
                    turnOffDrugReminder = "Turn Off Drug Reminder?";
                    yes = "Yes";
                    no = "No";
                    break;
                case "SC":
                    turnOffDrugReminder = "关闭用药通知？";
                    yes = "是";
                    no = "否";
                    break;
                case "TC":
                    turnOffDrugReminder = "關閉用藥通知？";
                    yes = "是";
                    no = "否";
                    break;
                default:
                    turnOffDrugReminder = "";
                    yes = "";
                    no = "";
            }

            builder.setMessage(turnOffDrugReminder);

            // Pressing Back or touching outside dismisses the dialog and leaves the reminder as it
            // is.
            builder.setCancelable(true);

            // The tag has the form an_ino_profileId; for example an "A", ino "7" and profile_id
            // "3" give "A_7_3". It must equal the tag stored on this drug's NotificationID rows,
            // or the query finds nothing.
            final String notificationTag = drug.an + "_" + drug.id + "_" + profileId;

            builder.setPositiveButton( yes,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The default Realm instance is opened for each click and closed once
                            // executeTransaction returns.
                            Realm realm = Realm.getDefaultInstance();
                            realm.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {

                                    // Fetches every row with this tag, one per scheduled alarm.
                                    // The rows are read before the delete at the end of the
                                    // transaction, so each id is still valid inside the loop.
                                    RealmResults<NotificationID> results = realm.where(NotificationID.class)
                                            .equalTo("tag",notificationTag)
                                            .findAll();

                                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                                    for (NotificationID notificationID : results) {

                                        Log.d("DELETE NOTIFICATION TAG",notificationID.tag);
                                        Log.d("DELETE NOTIFICATION ID", String.valueOf(notificationID.id));

                                        //Here cancel the notification by using notificationId, because same notification id the current one is replace by the latest one
                                        Intent i = new Intent(ReactMainActivity.this, NotificationPublisher.class);
                                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        i.putExtra(NotificationPublisher.DRUG_ID,drug.id);
                                        i.putExtra(NotificationPublisher.NOTIFICATION_TAG, notificationID.tag);
                                        i.putExtra(NotificationPublisher.NOTIFICATION_ID, notificationID.id);

                                        // AlarmManager.cancel matches by request code and
                                        // Intent.filterEquals, which ignores extras and flags. So
                                        // the NotificationPublisher component and the stored id
                                        // used as request code are what must match the scheduled
                                        // alarm.
                                        PendingIntent senderPI = PendingIntent.getBroadcast(ReactMainActivity.this, notificationID.id, i, PendingIntent.FLAG_IMMUTABLE);
                                        AlarmManager alarmManager = (AlarmManager) getSystemService(ReactMainActivity.ALARM_SERVICE);
                                        alarmManager.cancel(senderPI);

                                    }

                                    // Deleting inside the same transaction keeps the rows and the
                                    // cancelled alarms in step, and a second Yes then finds no
                                    // rows.
                                    results.deleteAllFromRealm();

                                }
                            });
                            realm.close();

                            // Reports the reminder as off with an empty alarmStr, through the same
                            // event that a picker result produces.
                            WritableMap params = Arguments.createMap();
                            params.putInt("drugId", drugId);
                            params.putString("alarmStr", "");
                            ReactContext reactContext = getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
                            sendEvent(reactContext, "drugAlarmResult", params);

                        }
                    });


            builder.setNegativeButton( no,new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // No only closes the dialog; no alarm or row is touched.
                    dialog.cancel();
                }
            });

            AlertDialog dialog = builder.create();

            dialog.show();

        }
    }

    /**
     * Turns a drug's reminder off without asking. It cancels each scheduled alarm, removes each
     * posted notification for the tag and deletes the NotificationID rows, then sends
     * drugAlarmResult with an empty alarmStr. When no rows match, only the event is sent.
     */
    public void removeDrugAlarm(String reactJsonStr, JSONObject drug_json){
        final Drug drug = new Drug();
        final int drugId = drug_json.optInt("drugId");
        String imageUrl = drug_json.optString("imageUrl");
        drug.alarm = drug_json.optString("alarm");
        drug.frequency = drug_json.optString("frequency");
        drug.prn = drug_json.optBoolean("prn");
        profileId = drug_json.optString("profile_id");
        drug.id = drug_json.optString("ino");
        drug.an = drug_json.optString("an");

        // Uses the same tag form as setDrugAlarm, built from this call's profile_id.
        final String notificationTag = drug.an + "_" + drug.id + "_" + profileId;
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {

                RealmResults<NotificationID> results = realm.where(NotificationID.class)
                        .equalTo("tag",notificationTag)
                        .findAll();

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                for (NotificationID notificationID : results) {

                    Log.d("DELETE NOTIFICATION TAG",notificationID.tag);
                    Log.d("DELETE NOTIFICATION ID", String.valueOf(notificationID.id));

                    //Here cancel the notification by using notificationId, because same notification id the current one is replace by the latest one
                    Intent i = new Intent(ReactMainActivity.this, NotificationPublisher.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra(NotificationPublisher.DRUG_ID,drug.id);
                    i.putExtra(NotificationPublisher.NOTIFICATION_TAG, notificationID.tag);
                    i.putExtra(NotificationPublisher.NOTIFICATION_ID, notificationID.id);

                    // The request code and the NotificationPublisher component must match those
                    // used when the alarm was set; extras play no part in the match.
                    PendingIntent senderPI = PendingIntent.getBroadcast(ReactMainActivity.this, notificationID.id, i, PendingIntent.FLAG_IMMUTABLE);
                    AlarmManager alarmManager = (AlarmManager) getSystemService(ReactMainActivity.ALARM_SERVICE);
                    alarmManager.cancel(senderPI);

                    // 取消节点栏上的通知消失
                    notificationManager.cancel(notificationID.tag,notificationID.id);
                }

                // Rows are removed only after the loop, since the loop still reads each row's tag
                // and id.
                results.deleteAllFromRealm();

            }
        });
        // The transaction has committed by the time this line runs, and the instance opened above
        // must be closed here.
        realm.close();

        WritableMap params = Arguments.createMap();
        params.putInt("drugId", drugId);
        params.putString("alarmStr", "");
        ReactContext reactContext = getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        sendEvent(reactContext, "drugAlarmResult", params);

    }

    /**
     * Supplies the React app's initial props from the activity's launching intent.
     */
    public static class AlarmActivityDelegate extends ReactActivityDelegate {

        private static final String INITIAL_ROUTE = "initialRoute";
        private static final String APP_VERSIOM = "appVersion";
        private static final String FCM_TOKEN = "fcmToken";
        private static final String OLD_APP_JSON = "oldAppJson";

        /**
         * Built in onCreate: null before that, and empty when the intent has no extras.
         */
        private Bundle mInitialProps = null;
        private final Activity mActivity;

        public AlarmActivityDelegate(Activity activity, String mainComponentName) {
            super(activity, mainComponentName);
            mActivity = activity;

        }

        @Override
        protected void onCreate(Bundle bundle){
            // Fills the props before super.onCreate, which starts the React app and reads
            // getLaunchOptions; filling them afterwards would start JavaScript without them. Only
            // the four known string keys are copied, and absent keys are left out rather than set.
            Intent intent = mActivity.getIntent();
            Bundle nextBundle = intent.getExtras();
            mInitialProps = new Bundle();
            if(nextBundle != null) {

                if(nextBundle.containsKey(FCM_TOKEN)){
                    Log.d(TAG, "bundle.getString(FCM_TOKEN): " + nextBundle.getString(FCM_TOKEN));
                    mInitialProps.putString(FCM_TOKEN, nextBundle.getString(FCM_TOKEN));
                }

                if (nextBundle.containsKey(APP_VERSIOM)) {
                    Log.d(TAG, "bundle.getString(APP_VERSIOM): " + nextBundle.getString(APP_VERSIOM));
                    mInitialProps.putString(APP_VERSIOM, nextBundle.getString(APP_VERSIOM));
                }

                if (nextBundle.containsKey(INITIAL_ROUTE)) {
                    Log.d(TAG, "bundle.getString(INITIAL_ROUTE): " + nextBundle.getString(INITIAL_ROUTE));
                    mInitialProps.putString(INITIAL_ROUTE, nextBundle.getString(INITIAL_ROUTE));
                }

                if (nextBundle.containsKey(OLD_APP_JSON)) {
                    Log.d(TAG, "bundle.getString(OLD_APP_JSON): " + nextBundle.getString(OLD_APP_JSON));
                    mInitialProps.putString(OLD_APP_JSON, nextBundle.getString(OLD_APP_JSON));
                }

            }

            super.onCreate(bundle);
        }

        @Override
        protected Bundle getLaunchOptions() {
            return mInitialProps;
        }
    }

    @Override
    protected String getMainComponentName() {
        // Must equal the component name registered on the JavaScript side with AppRegistry.
        return "PatientPortalReact";
    }

}
