/*
 * React Native module, registered as DefaultBrowser, that reports the package name of the app
 * Android would open for a plain web link, or null when none resolves.
 */
package com.evvelio.android.patientportaldev.module;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class DefaultBrowserModule extends ReactContextBaseJavaModule {

  public DefaultBrowserModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "DefaultBrowser";
  }

  @ReactMethod
  public void getDefaultBrowser(Promise promise) {
    try {
      PackageManager packageManager = getReactApplicationContext().getPackageManager();
      // Any http URL works here, because the query only needs an ACTION_VIEW web intent. With no
      // default chosen, resolveActivity can return the system chooser's entry, and that package
      // name is what gets reported.
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com"));
      ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
      if (resolveInfo != null) {
        String browserPackageName = resolveInfo.activityInfo.packageName;
        promise.resolve(browserPackageName);
      } else {
        // JavaScript receives null as a resolved value, not as an error.
        promise.resolve(null);
      }
    } catch (Exception e) {
      promise.reject("ERROR", e);
    }
  }
}
