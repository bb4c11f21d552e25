package com.evvelio.android.patientportaldev.module;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class CustomWebViewModule extends ReactContextBaseJavaModule {

  private static final String TAG = "CustomWebViewModule";
  /**
   * Every launch sets FLAG_ACTIVITY_NEW_TASK because activities are started from this application
   * context, not from an Activity.
   */
  private final ReactApplicationContext reactContext;

  public CustomWebViewModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
  }

  @Override
  public String getName() {
    // JavaScript reaches the module under this name.
    return "CustomWebViewModule";
  }

  @ReactMethod
  public void openIntentUrl(String url, Promise promise) {
    try {
      Log.d(TAG, "Attempting to open intent URL: " + url);
      // A null url falls into this branch and is rejected as INVALID_URL, because both prefix
      // checks require a non-null url.
      if (!(url != null && url.startsWith("intent://"))) {
        // Matching is by prefix only, and no resolution check runs first. If no app handles the
        // URL, startActivity throws and the outer catch rejects with ERROR.
        if (url != null && (url.startsWith("hk.gov.iamsmart") || url.startsWith("hk.gov.ogcio") || url.startsWith("iamsmart://"))) {
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          reactContext.startActivity(intent);
          Log.d(TAG, "Successfully opened iAM Smart URL");
          promise.resolve(true);
        } else {
          Log.e(TAG, "Invalid URL format: " + url);
          promise.reject("INVALID_URL", "Invalid URL format");
        }
      } else {
        // URI_INTENT_SCHEME reads the #Intent;...;end fragment into the intent's fields. A
        // malformed string throws, and the outer catch rejects with ERROR.
        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        // Adding BROWSABLE and clearing component and selector limit the launch to activities that
        // accept browsable links, not any target the URL names explicitly.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        // An empty match list takes the manual path below instead of letting startActivity throw.
        if (reactContext.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          reactContext.startActivity(intent);
          Log.d(TAG, "Successfully opened intent URL");
          promise.resolve(true);
        } else {
          // No handler for the intent: rebuild "scheme://path" from the intent URL by hand
          String fallbackUrl = null;
          String scheme = null;
          String path = null;
          int schemeIndex = url.indexOf("scheme=");
          if (schemeIndex != -1) {
            int schemeEndIndex = url.indexOf(";", schemeIndex);
            if (schemeEndIndex == -1) {
              schemeEndIndex = url.length();
            }
            // 7 is the length of "scheme=", so the substring starts right after it.
            scheme = url.substring(schemeIndex + 7, schemeEndIndex);
          }
          int uriIndex = url.indexOf("intent://");
          if (uriIndex != -1) {
            int pathEndIndex = url.indexOf("#", uriIndex);
            if (pathEndIndex == -1) {
              pathEndIndex = url.indexOf(";", uriIndex);
            }
            if (pathEndIndex == -1) {
              pathEndIndex = url.length();
            }
            path = url.substring(uriIndex + 9, pathEndIndex);
          }
          if (scheme != null && !scheme.isEmpty()) {
            if (path == null) {
              path = "";
            }
            String extractedUrl = scheme + "://" + path;
            Log.d(TAG, "Trying to open extracted URL: " + extractedUrl);
            // This inner catch covers only the launch of the rebuilt URL. A failure there moves on
            // to the browser fallback instead of the outer ERROR.
            try {
              Intent directIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(extractedUrl));
              directIntent.addCategory(Intent.CATEGORY_BROWSABLE);
              directIntent.setComponent(null);
              directIntent.setSelector(null);
              directIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              reactContext.startActivity(directIntent);
              promise.resolve(true);
              return;
            } catch (Exception e) {
              Log.e(TAG, "Failed to open extracted URL: " + e.getMessage());
              String fallbackUrlFragment = "S.browser_fallback_url=";
              int fallbackIndex = url.indexOf(fallbackUrlFragment);
              if (fallbackIndex != -1) {
                // The search for the end starts after the key, so the value runs to the next
                // semicolon. The value is percent-decoded before it is parsed.
                int fallbackEndIndex = url.indexOf(";", fallbackIndex + fallbackUrlFragment.length());
                if (fallbackEndIndex == -1) {
                  fallbackEndIndex = url.length();
                }
                fallbackUrl = Uri.decode(url.substring(fallbackIndex + fallbackUrlFragment.length(), fallbackEndIndex));
                Uri fallbackUri = Uri.parse(fallbackUrl);
                String fallbackScheme = fallbackUri.getScheme();
                // Only http or https fallbacks are opened. Any other scheme, or a missing fallback
                // key, ends with NO_APP.
                if ("http".equalsIgnoreCase(fallbackScheme) || "https".equalsIgnoreCase(fallbackScheme)) {
                  Log.d(TAG, "Using fallback URL: " + fallbackUrl);
                  Intent fallbackIntent = new Intent(Intent.ACTION_VIEW, fallbackUri);
                  fallbackIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                  fallbackIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  reactContext.startActivity(fallbackIntent);
                  promise.resolve(true);
                  return;
                }
              }
              promise.reject("NO_APP", "No app found to handle the URL");
              return;
            }
          }
          Log.e(TAG, "Could not extract scheme from intent URL");
          promise.reject("NO_SCHEME", "Could not extract scheme from intent URL");
        }
      }
    } catch (Exception e) {
      // Any other failure, such as a malformed intent URI or a missing handler in the prefix
      // branch, rejects with ERROR and the exception message.
      Log.e(TAG, "Error opening intent URL: " + e.getMessage(), e);
      promise.reject("ERROR", "Error opening intent URL: " + e.getMessage());
    }
  }
}
