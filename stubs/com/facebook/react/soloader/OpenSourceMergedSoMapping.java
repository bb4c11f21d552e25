// Stand-in for React Native: the mapping SoLoader is given for React Native's merged native
// libraries. None is merged in this build, so names map to themselves and no JNI_OnLoad runs.
package com.facebook.react.soloader;

import com.facebook.soloader.ExternalSoMapping;

public final class OpenSourceMergedSoMapping implements ExternalSoMapping {

    public static final OpenSourceMergedSoMapping INSTANCE = new OpenSourceMergedSoMapping();

    private OpenSourceMergedSoMapping() {
    }

    @Override
    public String mapLibName(String libraryName) {
        return libraryName;
    }

    @Override
    public void invokeJniOnload(String libraryName) {
    }
}
