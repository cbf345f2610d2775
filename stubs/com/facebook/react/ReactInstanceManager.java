// Stand-in for React Native's ReactInstanceManager (host program). It makes the ReactApplicationContext, one
// instance of every package's native modules and view managers, and tracks the resumed activity. There is no
// JavaScript engine: JavaScript's calls come through NativeModuleRegistry.invoke.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReactInstanceManager {

    private final Application mApplication;
    private final List<ReactPackage> mPackages;
    private final List<ViewManager> mViewManagers = new ArrayList<>();
    private ReactApplicationContext mCurrentReactContext;

    public ReactInstanceManager(Application application, List<ReactPackage> packages) {
        mApplication = application;
        mPackages = packages;
    }

    /** Builds the context and the modules once; later calls return the same context. */
    public synchronized ReactApplicationContext createReactContext() {
        if (mCurrentReactContext != null) {
            return mCurrentReactContext;
        }
        ReactApplicationContext context = new ReactApplicationContext(mApplication);
        List<NativeModule> modules = new ArrayList<>();
        for (ReactPackage reactPackage : mPackages) {
            modules.addAll(reactPackage.createNativeModules(context));
            mViewManagers.addAll(reactPackage.createViewManagers(context));
        }
        context.initializeWithInstance(new NativeModuleRegistry(modules));
        mCurrentReactContext = context;
        return context;
    }

    public synchronized ReactApplicationContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    public List<ReactPackage> getPackages() {
        return Collections.unmodifiableList(mPackages);
    }

    public synchronized List<ViewManager> getViewManagers() {
        return Collections.unmodifiableList(mViewManagers);
    }

    public void onHostResume(Activity activity) {
        createReactContext().setCurrentActivity(activity);
    }

    public void onHostPause(Activity activity) {
    }

    public void onHostDestroy(Activity activity) {
        ReactApplicationContext context = getCurrentReactContext();
        if (context != null && context.getCurrentActivity() == activity) {
            context.setCurrentActivity(null);
        }
    }
}
