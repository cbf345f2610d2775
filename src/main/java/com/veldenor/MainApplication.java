/*
 * Application entry point that owns the single React Native host and prepares shared services
 * before any screen starts. The host's package list decides which native modules JavaScript can
 * reach. onCreate hands the application context to the two call caches and then starts the IM
 * client, once per process.
 */
package com.veldenor;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.veldenor.detection.EquipmentPackage;
import com.veldenor.easeim.model.EaseIM;
import com.veldenor.easeim.rn.EasePackage;
import com.veldenor.nativeRnBridge.NativeRnBridgePackage;
import com.veldenor.wangyi.DemoCache;
import com.veldenor.wangyi.OneToOneCache;
import com.veldenor.wangyi.WangYiPackage;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            // Each package registers its native modules with the bridge, and a package left out
            // here has none of its modules in JavaScript's NativeModules.
            return Arrays.<ReactPackage>asList(
                    new EquipmentPackage(),
                    new WangYiPackage(),
                    new NativeRnBridgePackage(),
                    new EasePackage()
            );
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context is passed rather than an activity, so the caches hold a context
        // that lives as long as the process.
        DemoCache.setContext(this);
        OneToOneCache.setContext(this);
        EaseIM.getInstance().init(this);
    }
}
