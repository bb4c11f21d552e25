/*
 * Native module exposed to JavaScript under the name "SCEE". It shows toasts, passes drug-alarm
 * requests to the foreground ReactMainActivity, and encrypts or decrypts strings through
 * SecureCompatibleEncryptionExamples. Results reach JavaScript through callbacks, or, for alarms,
 * through the events that the activity emits.
 */
package com.evvelio.android.patientportaldev;

import android.widget.Toast;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SCEE extends ReactContextBaseJavaModule {

    private static final String DURATION_SHORT_KEY = "SHORT";
    private static final String DURATION_LONG_KEY = "LONG";
    private static ReactApplicationContext reactContext;

    SCEE(ReactApplicationContext context) {
        super(context);
        reactContext = context;
    }

    @Override
    public String getName() {
        return "SCEE";
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        // Exposed to JavaScript as SCEE.SHORT and SCEE.LONG for show's duration argument.
        constants.put(DURATION_SHORT_KEY, Toast.LENGTH_SHORT);
        constants.put(DURATION_LONG_KEY, Toast.LENGTH_LONG);
        return constants;
    }

    @ReactMethod
    public void show(String message, int duration) {

        Toast.makeText(getReactApplicationContext(), message, duration).show();

    }

    @ReactMethod
    public void setAlarm(String jsonStr){
        try {
            // Assumes the current activity is a ReactMainActivity. Malformed JSON is only logged,
            // so JavaScript gets no reply.
            JSONObject drug_json = new JSONObject(jsonStr);
            ((ReactMainActivity) getReactApplicationContext().getCurrentActivity()).setDrugAlarm(jsonStr,drug_json);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void removeAlarm(String jsonStr){
        try {
            JSONObject drug_json = new JSONObject(jsonStr);
            ((ReactMainActivity) getReactApplicationContext().getCurrentActivity()).removeDrugAlarm(jsonStr,drug_json);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void encryptString(String txt, Callback cb) {
        String result = "";
        // A fresh 32-character key is drawn for every call and returned with the ciphertext. If
        // encryption throws, the callback still receives an empty result together with that key.
        String random_key = randomString(32);
        try {
            result = SecureCompatibleEncryptionExamples.encryptString(txt, random_key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        cb.invoke(result, random_key);
    }

    @ReactMethod
    public void decryptString(String txt, String key, Callback cb) {
        String result = "";
        try {
            // Any exception leaves the result empty, so the callback receives an empty string
            // rather than an error.
            result = SecureCompatibleEncryptionExamples.decryptString(txt, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        cb.invoke(result);
    }

    private String randomString(int len) {
        // A 72-symbol alphabet that includes the non-ASCII £; each character is picked
        // independently with SecureRandom.
        String AB = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz|!£$%&/=@#";
        StringBuilder sb = new StringBuilder(len);

        SecureRandom rnd = new SecureRandom();
        for(int i = 0; i < len; i++) {
            sb.append(AB.charAt(rnd.nextInt(AB.length())));
        }
        return sb.toString();
    }

    /**
     * Empty stubs that NativeEventEmitter on the JavaScript side calls when subscribing and
     * unsubscribing.
     */
    @ReactMethod
    public void addListener(String eventName) {}

    @ReactMethod
    public void removeListeners(Integer count) {}
}
