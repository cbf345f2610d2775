/*
 * Gives React Native one native module, EaseModule, built with the bridge's application context,
 * and no view managers.
 */
package com.veldenor.easeim.rn;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers EaseModule with React Native. No view managers.
 */
public class EasePackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call builds a new EaseModule, and its constructor overwrites EaseModule's static
        // context, so the static event senders use the context from the latest call.
        return Arrays.asList(new NativeModule[]{new EaseModule(reactContext)});
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
