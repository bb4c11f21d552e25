package org.mirolix.uh;

import com.facebook.react.ReactActivity;

/**
 * Activity hosting the React Native application.
 */
public class MainActivity extends ReactActivity {

  /**
   * Main React Native component name.
   * Returns the name of the main component registered in JavaScript environment.
   * @return Component name string
   */
  @Override
  protected String getMainComponentName() {
    // Must equal the name registered through AppRegistry in JavaScript, or startup fails with an
    // unregistered component.
    return "PatientPortalReact";
  }
}
