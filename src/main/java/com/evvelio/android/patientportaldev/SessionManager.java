/*
 * Persists the FCM token, and a flag recording whether old app data has been synced, in a private
 * SharedPreferences file. Writes go through a single editor created in the constructor.
 */
package com.evvelio.android.patientportaldev;

import android.content.Context;
import android.content.SharedPreferences;

//Handle Fcm token
public class SessionManager {

    private static final String TAG = "SessionManager";
    // Shared Preferences
    SharedPreferences pref;
    // Editor for Shared preferences
    SharedPreferences.Editor editor;
    // Context
    Context _context;
    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    // Sharedpref file name
    private static final String PREF_NAME = "AndroidHivePref";
    public static final String FCM_TOKEN = "FCM_TOKEN";
    public static final String HAS_SYNC_OLD_APP_DATA = "HAS_SYNC_OLD_APP_DATA";

    public SessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Returns an empty string until a token has been stored.
     */
    public String getFcmToken() {
        return pref.getString(FCM_TOKEN, "");
    }

    /**
     * commit writes synchronously and updates the shared in-memory preferences first, so a getter
     * called afterwards sees the new value.
     */
    public void setFcmToken(String fcmToken) {
        editor.putString(FCM_TOKEN, fcmToken);
        editor.commit();
    }

    /**
     * Returns false until the flag has been set.
     */
    public Boolean getHasSyncOldAppData() {
        return pref.getBoolean(HAS_SYNC_OLD_APP_DATA, false);
    }

    public void setHasSyncOldAppData(Boolean value) {
        editor.putBoolean(HAS_SYNC_OLD_APP_DATA, value);
        editor.commit();
    }
}
