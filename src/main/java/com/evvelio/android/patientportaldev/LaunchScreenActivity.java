/*
 * Splash screen that decides where the React Native screen should open, then hands off to it.
 * onCreate shows the app version and picks the route. A "url" extra opens that address in a
 * browsable app and closes this screen. Otherwise an "initialRoute" extra, and after it an
 * app-link path, replaces the default "MenuHome". getFirebaseToken then gets or makes a push token
 * and stores it in SessionManager, and only then does startReactNative wait one second and launch
 * ReactMainActivity with the token, version and route. On a launch that has not synced yet,
 * getOldAppJson exports the Realm profiles, drugs, admissions and EMC forms into the same intent.
 */
package com.evvelio.android.patientportaldev;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.evvelio.android.patientportaldev.emc.Profile_EMC;
import com.evvelio.android.patientportaldev.pha.Admission;
import com.evvelio.android.patientportaldev.pha.Drug;
import com.evvelio.android.patientportaldev.pha.DrugDetail;
import com.evvelio.android.patientportaldev.pha.Profile_PHA;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LaunchScreenActivity extends AppCompatActivity {
    private SessionManager session;
    private String initialRoute;
    private String appVersion;
    private TextView versionNumber;

    /**
     * This only keeps getIntent current. Routing happens in onCreate, so an intent delivered to an
     * instance that is already running is not routed again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch_screen);

        session = new SessionManager(getApplicationContext());

        versionNumber = findViewById(R.id.versionNumber);
        initialRoute = "MenuHome";

        // If the lookup fails, appVersion stays null and is passed on as a null extra.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            appVersion = version;
            versionNumber.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            if (extras.containsKey("url")) {
                Uri uri = Uri.parse(extras.getString("url"));

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // With component and selector cleared, the target is found only through action,
                // data and the browsable category.
                intent.setComponent(null);
                intent.setSelector(null);
                startActivity(intent);
                // Finishing and returning here skips getFirebaseToken, so ReactMainActivity is not
                // started on this path.
                finish();

                return;
            } else {
                if (extras.containsKey("initialRoute")) {
                    initialRoute = extras.getString("initialRoute");
                    Log.d("LaunchScreenActivity", "onCreate: initialRoute: " + initialRoute);
                }
            }

        }


        Intent intent = getIntent();
        String action = intent.getAction();
        Uri data = intent.getData();
        // Runs after the extras, so an app-link path overrides any "initialRoute" extra. A link
        // whose path is "/profile/1" gives the route "/profile/1", leading slash included.
        if (data != null) {
            String appLinkDataPath = data.getPath();
            Log.d("LaunchScreenActivity", "appLinkDataPath: " + appLinkDataPath);
            initialRoute = appLinkDataPath;
        }

        // Each branch of getFirebaseToken ends in startReactNative, so this is where the hand-off
        // to React begins.
        getFirebaseToken();
    }

    private void startReactNative() {
        // Created on the main thread, since the token callbacks are registered with this activity,
        // so the runnable runs there too.
        Handler handler = new Handler();
        Runnable delayRunnable = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(LaunchScreenActivity.this, ReactMainActivity.class);
                // CLEAR_TOP removes any activities above an existing ReactMainActivity in its
                // task, instead of stacking another one.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                intent.putExtra("fcmToken", session.getFcmToken());
                intent.putExtra("appVersion", appVersion);
                intent.putExtra("initialRoute", initialRoute);

                // The flag is set only after the export succeeds, so a JSONException leaves it
                // false and the next launch tries again. With no stored profiles the extra is ""
                // and the flag is still set.
                if (!session.getHasSyncOldAppData()) {
                    try {
                        String oldAppJson = getOldAppJson();
                        intent.putExtra("oldAppJson", oldAppJson);
                        session.setHasSyncOldAppData(true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                startActivity(intent);
                // A zero animation makes the switch from the splash screen immediate.
                overridePendingTransition(0, 0);
                finish();
            }
        };
        handler.postDelayed(delayRunnable, 1000);
    }

    /**
     * Builds {"profiles": [...], "notificationIDs": []} from the Realm data, or returns "" when no
     * Profile is stored.
     */
    private String getOldAppJson() throws JSONException {
        String oldAppJsonString = "";

        Realm realm = Realm.getDefaultInstance();

        RealmResults<Profile> profileRealmResults = realm.where(Profile.class).findAll();

        // The Realm instance is closed on this early return as well as at the end, since each
        // getDefaultInstance needs a matching close.
        if (profileRealmResults.size() == 0) {
            realm.close();
            return oldAppJsonString;
        }

        JSONObject oldAppJson = new JSONObject();
        JSONArray profileList = new JSONArray();
        JSONArray notificationIDs = new JSONArray();

        for (Profile profile : profileRealmResults) {
            oldAppJsonString = "";

            JSONObject profileJson = new JSONObject();
            profileJson.put("name", profile.name);
            // org.json's put removes the key when the value is null. A profile without an EMC form
            // therefore has no "emcForm" key, and the same holds for any missing language under
            // "detail".
            profileJson.put("emcForm", null);

            JSONArray admissionList = new JSONArray();
            JSONArray drugList = new JSONArray();

            // The pharmacy record is matched by the same id as the Profile, and only the first
            // match is used.
            Profile_PHA profilePha = realm.where(Profile_PHA.class)
                    .equalTo("id", profile.id)
                    .findFirst();

            if (profilePha != null) {
                for (Drug drug : profilePha.drugs) {
                    JSONObject detailJson = new JSONObject();

                    detailJson.put("en", null);
                    detailJson.put("zh_Hant", null);
                    detailJson.put("zh_Hans", null);

                    // The position of a detail gives its language: 0 is "en", 1 "zh_Hant" and 2
                    // "zh_Hans". Entries past position 2 are dropped.
                    for (int i = 0; i< drug.details.size(); i++) {
                        DrugDetail realmDetail = drug.details.get(i);

                        if (realmDetail != null) {
                            JSONObject drugDetailJson = new JSONObject();
                            drugDetailJson.put("instruction", realmDetail.instruction);
                            drugDetailJson.put("indications", realmDetail.indications);
                            drugDetailJson.put("administration", realmDetail.administration);
                            drugDetailJson.put("warnings", realmDetail.warnings);
                            drugDetailJson.put("effects", realmDetail.effects);
                            drugDetailJson.put("storage", realmDetail.storage);

                            JSONArray attachmentList = new JSONArray();

                            for (String attachment : realmDetail.attachments) {
                                attachmentList.put(attachment);
                            }

                            drugDetailJson.put("attachments", attachmentList);

                            if (i == 0) {
                                detailJson.put("en", drugDetailJson);
                            } else if (i == 1) {
                                detailJson.put("zh_Hant", drugDetailJson);
                            } else if (i == 2) {
                                detailJson.put("zh_Hans", drugDetailJson);
                            }

                        }
                    }

                    JSONObject drugJson = new JSONObject();
                    drugJson.put("section", drug.section);
                    drugJson.put("id", drug.id);
                    drugJson.put("an", drug.an);
                    drugJson.put("desc", drug.desc);
                    drugJson.put("brand", drug.brand);
                    drugJson.put("ingredients", drug.ingredients);
                    drugJson.put("frequency", drug.frequency);
                    drugJson.put("prn", drug.prn);
                    drugJson.put("remarks", drug.remarks);
                    drugJson.put("alarm", drug.alarm);
                    // Gives "" when modify_date is null.
                    drugJson.put("modify_date", AppUtils.convertDateToString(drug.modify_date, "yyyy-MM-dd HH:mm:ss"));
                    drugJson.put("detail", detailJson);
                    drugList.put(drugJson);
                }

                // "drugs" and "admissions" are set only when a pharmacy record exists for the
                // profile.
                profileJson.put("drugs", drugList);

                for (Admission admission : profilePha.admissions) {
                    JSONObject admissionJson = new JSONObject();
                    admissionJson.put("id", admission.id);

                    JSONArray admissionDateList = new JSONArray();
                    for (String admissionDate : admission.list) {
                        admissionDateList.put(admissionDate);
                    }

                    admissionJson.put("list", admissionDateList);
                    admissionList.put(admissionJson);
                }

                profileJson.put("admissions", admissionList);
            }

            Profile_EMC profileEmc = realm.where(Profile_EMC.class)
                    .equalTo("id", profile.id)
                    .findFirst();

            if (profileEmc != null) {
                if (profileEmc.form != null) {
                    JSONObject emcFormJson = new JSONObject();
                    emcFormJson.put("eFirstName", profileEmc.form.english_first_name);
                    emcFormJson.put("eLastName", profileEmc.form.english_last_name);
                    emcFormJson.put("cName", profileEmc.form.chinese_name);
                    // "Male", "男" or "M" map to 0, and any other value to 1, so "Female" or "F"
                    // give 1.
                    emcFormJson.put("sex", profileEmc.form.sex.equals("Male") ||
                            profileEmc.form.sex.equals("男") ||
                            profileEmc.form.sex.equals("M") ? 0 : 1);
                    emcFormJson.put("phone", profileEmc.form.mobile);
                    emcFormJson.put("email", profileEmc.form.email);
                    emcFormJson.put("address", profileEmc.form.address);

                    profileJson.put("emcForm", emcFormJson);
                }
            }

            profileList.put(profileJson);
        }

        oldAppJson.put("profiles", profileList);
        // Always an empty array; the loop above never fills it.
        oldAppJson.put("notificationIDs", notificationIDs);

        oldAppJsonString = oldAppJson.toString();

        // Closed only after every field has been read into JSON, since the Realm objects above are
        // read through this instance.
        realm.close();
        return oldAppJsonString;
    }

    private void getFirebaseToken() {
        if (checkPlayServices()) {
            // Get updated InstanceID token.
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
                        @Override
                        public void onSuccess(InstanceIdResult instanceIdResult) {
                            String newToken = instanceIdResult.getToken();

                            // Stored before the launch because startReactNative reads the token
                            // back through session.getFcmToken.
                            session.setFcmToken(newToken);
                            Log.d("getFirebaseToken: ", newToken);
                            startReactNative();
                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // Without a new token, React starts with the stored one, if any.
                            startReactNative();
                        }
                    });


        } else {
            // Without Play services a random placeholder token is used
            if (TextUtils.isEmpty(session.getFcmToken())) {
                // Created only when no token is stored, so the same placeholder is reused on later
                // launches.
                String token = "no_firebase_" + UUID.randomUUID().toString();

                Log.d("token: ", token);

                session.setFcmToken(token);
            }

            startReactNative();
        }
    }

    private boolean checkPlayServices() {
        final GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        final int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        // Any result but SUCCESS returns false at once. Unless the result is SERVICE_INVALID, the
        // user is also prompted to install or update Play services, but the placeholder-token path
        // does not wait for that.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (resultCode != ConnectionResult.SERVICE_INVALID) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        apiAvailability.makeGooglePlayServicesAvailable(LaunchScreenActivity.this);
                    }
                });
            }
            return false;
        } else {
            return true;
        }
    }
}
