// Stand-in for React Native: the context native modules live in. JS cannot run here, so this
// class also plays the JS side of the bridge for callers on the JVM: listeners registered with
// addJSEventListener receive the events native code emits, as JS would; callNativeMethod calls a
// module's @ReactMethod by module and method name, as a JS call would. Both run synchronously on
// the calling thread.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {

    /** Receives every event native code emits through RCTDeviceEventEmitter. */
    public interface JSEventListener {

        void onEvent(String eventName, Object params);
    }

    private final List<JSEventListener> mJSEventListeners = new CopyOnWriteArrayList<>();
    private final DeviceEventManagerModule.RCTDeviceEventEmitter mEventEmitter =
            new DeviceEventManagerModule.RCTDeviceEventEmitter() {
                @Override
                public void emit(String eventName, Object data) {
                    // Events emitted while no listener is registered are dropped, as in JS.
                    for (JSEventListener listener : mJSEventListeners) {
                        listener.onEvent(eventName, data);
                    }
                }
            };
    private Map<String, NativeModule> mNativeModules;
    private Activity mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    /** The activity last resumed or started with a root view, until it is destroyed; else null. */
    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    /** Called by the ReactInstanceManager as activities resume and are destroyed. */
    public void setCurrentActivity(Activity activity) {
        mCurrentActivity = activity;
    }

    /** Only DeviceEventManagerModule.RCTDeviceEventEmitter exists on the JS side here. */
    public <T> T getJSModule(Class<T> jsInterface) {
        if (jsInterface == DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
            return jsInterface.cast(mEventEmitter);
        }
        throw new IllegalArgumentException("No JS module " + jsInterface.getName());
    }

    public void addJSEventListener(JSEventListener listener) {
        mJSEventListeners.add(listener);
    }

    /** Called once by the ReactInstanceManager with the modules its packages created. */
    public void initializeNativeModules(List<NativeModule> modules) {
        if (mNativeModules != null) {
            throw new IllegalStateException("Native modules are already initialized");
        }
        Map<String, NativeModule> byName = new LinkedHashMap<>();
        for (NativeModule module : modules) {
            if (byName.put(module.getName(), module) != null) {
                throw new IllegalStateException("Two native modules are named " + module.getName());
            }
        }
        mNativeModules = byName;
    }

    /** The registered module of that class, or null. */
    public <T extends NativeModule> T getNativeModule(Class<T> moduleClass) {
        if (mNativeModules != null) {
            for (NativeModule module : mNativeModules.values()) {
                if (moduleClass.isInstance(module)) {
                    return moduleClass.cast(module);
                }
            }
        }
        return null;
    }

    /** The registered module with that getName(), or null. */
    public NativeModule getNativeModule(String name) {
        return mNativeModules == null ? null : mNativeModules.get(name);
    }

    /**
     * Calls a module's @ReactMethod as JS would: NativeModules[moduleName][methodName](args).
     * Pass Callback and Promise objects where the method takes them; numbers are converted to the
     * parameter's int, double or float type. Returns the method's result (null for void).
     * Throws IllegalArgumentException for an unknown module or method, a method without
     * @ReactMethod, or a wrong argument count; an exception the method throws is rethrown.
     */
    public Object callNativeMethod(String moduleName, String methodName, Object... args) {
        NativeModule module = getNativeModule(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("No native module named " + moduleName);
        }
        Method method = findReactMethod(module, methodName);
        Class<?>[] types = method.getParameterTypes();
        if (types.length != args.length) {
            throw new IllegalArgumentException(moduleName + "." + methodName + " takes " + types.length
                    + " arguments, got " + args.length);
        }
        Object[] converted = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            converted[i] = convertArgument(types[i], args[i]);
        }
        try {
            method.setAccessible(true);
            return method.invoke(module, converted);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Method findReactMethod(NativeModule module, String methodName) {
        boolean found = false;
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(methodName)) {
                if (method.isAnnotationPresent(ReactMethod.class)) {
                    return method;
                }
                found = true;
            }
        }
        throw new IllegalArgumentException(module.getName() + "." + methodName
                + (found ? " is not a @ReactMethod" : " does not exist"));
    }

    private static Object convertArgument(Class<?> type, Object arg) {
        if (arg instanceof Number) {
            Number number = (Number) arg;
            if (type == int.class || type == Integer.class) {
                return number.intValue();
            }
            if (type == double.class || type == Double.class) {
                return number.doubleValue();
            }
            if (type == float.class || type == Float.class) {
                return number.floatValue();
            }
        }
        return arg;
    }
}
