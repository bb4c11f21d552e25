/*
 * Sets up a React Native application process: it supplies the React host with autolinked packages
 * plus three custom ones, then prepares native and library support at startup. onCreate runs a
 * fixed sequence of steps: it creates the notification channel, loads the Pdfium libraries,
 * initializes SoLoader, then sets up ACRA crash reporting and JodaTimeAndroid. SoLoader, ACRA and
 * JodaTimeAndroid failures are caught and logged, so startup continues.
 */
package com.evvelio.android.patientportaldev;

import android.app.Application;
import android.util.Log;

import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.soloader.OpenSourceMergedSoMapping;
import com.facebook.soloader.SoLoader;
import com.evvelio.android.patientportaldev.module.CustomWebViewPackage;
import com.evvelio.android.patientportaldev.module.DefaultBrowserPackage;

import java.util.List;

import net.danlew.android.joda.JodaTimeAndroid;

import org.acra.ACRA;
import org.acra.config.CoreConfigurationBuilder;
import org.acra.config.HttpSenderConfigurationBuilder;
import org.acra.config.ToastConfigurationBuilder;
import org.acra.data.StringFormat;
import org.acra.sender.HttpSender;

public class MainApplication extends Application implements ReactApplication {

    /**
     * Built once when the application object is constructed, and getReactNativeHost hands back
     * this same instance on every call.
     */
    private final ReactNativeHost mReactNativeHost =
            new ReactNativeHost(this) {
                @Override
                public boolean getUseDeveloperSupport() {
                    // Developer support is tied to BuildConfig.DEBUG, so it is on only in debug
                    // builds.
                    return BuildConfig.DEBUG;
                }

                @Override
                protected List<ReactPackage> getPackages() {
                    @SuppressWarnings("UnnecessaryLocalVariable")
                    List<ReactPackage> packages = new PackageList(this).getPackages();
                    // Packages that cannot be autolinked yet can be added manually here
                    // Add the custom packages
                    packages.add(new CustomSCEEPackage());
                    // The custom packages are appended to the autolinked list, and the combined
                    // list is what React Native registers.
                    packages.add(new DefaultBrowserPackage());
                    packages.add(new CustomWebViewPackage());

                    return packages;
                }

                @Override
                protected String getJSMainModuleName() {
                    // JavaScript execution starts from the bundle's "index" module.
                    return "index";
                }
            };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    /**
     * Class-wide flag that starts false; nothing in this class changes it.
     */
    public static boolean sHasEnteredReactMain = false;

  @Override
  public void onCreate() {
    super.onCreate();

    // Ensure FCM default notifications can be shown on Android 8+.
    AppFirebaseMessagingService.ensureNotificationChannel(this);


    // Load and verify Pdfium native libraries (order matters)
    String[] pdfiumLibs = {"c++_shared", "modpng", "modft2", "modpdfium", "jniPdfium"};
      // Libraries load in array order because later ones depend on earlier ones. The first
      // UnsatisfiedLinkError is logged and stops the loop, so the remaining libraries are skipped,
      // but startup still continues.
      for (String libName : pdfiumLibs) {
          try {
              System.loadLibrary(libName);
              android.util.Log.d("MainApplication", "Pdfium loaded: " + libName);
          } catch (UnsatisfiedLinkError e) {
              android.util.Log.e("MainApplication", "Pdfium load FAILED at: " + libName, e);
              break;
          }
      }
    // Initialize SoLoader with OpenSourceMergedSoMapping (required for React Native)
    try {
        // React Native needs SoLoader ready before it loads its native code, and the merged
        // mapping resolves libraries packed together into merged .so files.
        SoLoader.init(this, OpenSourceMergedSoMapping.INSTANCE);
        android.util.Log.d("MainApplication", "SoLoader initialized successfully with OpenSourceMergedSoMapping");
    } catch (Exception e) {
        android.util.Log.e("MainApplication", "Failed to initialize SoLoader with OpenSourceMergedSoMapping", e);
        // Fallback: try without OpenSourceMergedSoMapping
        try {
            // The retry passes false for the native-exopackage flag and omits the mapping. If it
            // also fails, the error is only logged.
            SoLoader.init(this, false);
            android.util.Log.d("MainApplication", "SoLoader initialized with fallback method");
        } catch (Exception e2) {
            android.util.Log.e("MainApplication", "Failed to initialize SoLoader with fallback", e2);
        }
    }

    // Initialize ACRA crash reporting (optional - wrapped in try-catch to prevent crashes)
      try {
          android.util.Log.d("MainApplication", "init ACRA");
          final CoreConfigurationBuilder builder = new CoreConfigurationBuilder(this);
          // Crash reports are serialized as JSON.
          builder.setBuildConfigClass(BuildConfig.class)
                  .setReportFormat(StringFormat.JSON);
          // Reports go to the crash endpoint as HTTP POST requests.
          builder.getPluginConfigurationBuilder(HttpSenderConfigurationBuilder.class)
                  .setUri("https://crash-reports.example/api/crash-report")
                  .setHttpMethod(HttpSender.Method.POST)
                  .setEnabled(true);
          // Shows a toast with the crash_report_has_been_sent string resource.
          builder.getPluginConfigurationBuilder(ToastConfigurationBuilder.class)
                  .setResText(R.string.crash_report_has_been_sent)
                  .setEnabled(true);
          // Applies the assembled configuration. An exception here leaves the app running without
          // crash reporting.
          ACRA.init(this, builder);
          android.util.Log.d("MainApplication", "ACRA initialized successfully");
      } catch (Exception e) {
          android.util.Log.e("MainApplication", "Failed to initialize ACRA", e);
      }
      
      // Initialize JodaTimeAndroid
      try {
          // Timezone support for Joda-Time; a failure is only logged.
          JodaTimeAndroid.init(this);
          android.util.Log.d("MainApplication", "JodaTimeAndroid initialized successfully");
      } catch (Exception e) {
          android.util.Log.e("MainApplication", "Failed to initialize JodaTimeAndroid", e);
      }
  }

}
