// Stand-in for React Native's DeviceEventManagerModule (host program): RCTDeviceEventEmitter is the JavaScript
// module that device events go to; ReactContext.getJSModule records each emit.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public class DeviceEventManagerModule {

    public interface RCTDeviceEventEmitter extends JavaScriptModule {

        void emit(String eventName, Object data);
    }
}
