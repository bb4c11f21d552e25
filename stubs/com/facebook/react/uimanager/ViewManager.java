// Stand-in for React Native: the base of classes that expose native views to JS. No package in
// this build has any; it exists so ReactPackage can name it.
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
