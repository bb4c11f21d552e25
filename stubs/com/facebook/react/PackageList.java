// Stand-in for React Native: the list of autolinked library packages. No autolinked library is
// present in this build, so the list starts empty; the app appends its own packages to it.
package com.facebook.react;

import java.util.ArrayList;
import java.util.List;

public class PackageList {

    public PackageList(ReactNativeHost reactNativeHost) {
    }

    /** A new, mutable list on every call. */
    public List<ReactPackage> getPackages() {
        return new ArrayList<>();
    }
}
