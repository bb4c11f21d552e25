/*
 * Promise whose every resolve and reject overload does nothing. It is used when native code calls
 * a React method directly and no JavaScript caller waits for the outcome.
 */
package com.evvelio.android.patientportaldev.module;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;

/**
 * Results and errors are dropped, so callers that pass this instance learn whether the call
 * succeeded only through logging or side effects.
 */
public class NoopPromise implements Promise {
    @Override public void resolve(Object value) {}
    @Override public void reject(String code) {}
    @Override public void reject(String code, String message) {}
    @Override public void reject(String code, Throwable throwable) {}
    @Override public void reject(String code, Throwable throwable, WritableMap userInfo) {}
    @Override public void reject(String code, String message, WritableMap userInfo) {}
    @Override public void reject(String code, WritableMap userInfo) {}
    @Override public void reject(String code, String message, Throwable throwable, WritableMap userInfo) {}
    @Override public void reject(String code, String message, Throwable throwable) {}
    @Override public void reject(Throwable throwable) {}
    @Override public void reject(Throwable throwable, WritableMap userInfo) {}
}
