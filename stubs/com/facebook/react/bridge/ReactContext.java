// Stand-in for React Native's ReactContext (host program). JavaScript modules are proxies that record each call
// made to JavaScript as an Event (name, payload), log it and keep it for the JavaScript side to read.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class ReactContext extends ContextWrapper {

    private static final String TAG = "ReactNativeJS";

    /** One call made to JavaScript: an emitted event name and its payload. */
    public static final class Event {
        public final String name;
        public final Object data;

        Event(String name, Object data) {
            this.name = name;
            this.data = data;
        }

        @Override
        public String toString() {
            return name + " " + data;
        }
    }

    private final List<Event> mEvents = new ArrayList<>();
    private WeakReference<Activity> mCurrentActivity;
    private NativeModuleRegistry mRegistry;

    public ReactContext(Context base) {
        super(base);
    }

    public void initializeWithInstance(NativeModuleRegistry registry) {
        mRegistry = registry;
    }

    public NativeModuleRegistry getNativeModuleRegistry() {
        return mRegistry;
    }

    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        return mRegistry.getModule(nativeModuleInterface);
    }

    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    // emit(name, data) and receiveEvent(viewTag, name, data): the name is the first String argument
                    int i = args[0] instanceof String ? 0 : 1;
                    recordEvent(args[i], args.length > i + 1 ? args[i + 1] : null);
                    return null;
                });
    }

    void recordEvent(Object name, Object data) {
        Log.d(TAG, "event " + name + ": " + data);
        synchronized (mEvents) {
            mEvents.add(new Event(String.valueOf(name), data));
        }
    }

    /** The events sent to JavaScript so far, oldest first. */
    public List<Event> getEmittedEvents() {
        synchronized (mEvents) {
            return new ArrayList<>(mEvents);
        }
    }

    public void setCurrentActivity(Activity activity) {
        mCurrentActivity = activity == null ? null : new WeakReference<>(activity);
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity == null ? null : mCurrentActivity.get();
    }
}
