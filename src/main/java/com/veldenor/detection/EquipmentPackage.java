/*
 * Gives React Native the device-check native module and two view managers, one for the camera
 * preview and one for the slider. Each call builds new instances.
 */
package com.veldenor.detection;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.veldenor.detection.cameraview.CameraManager;
import com.veldenor.slider.SelfSliderManager;

import java.util.Arrays;
import java.util.List;

/**
 * @description 设备检测包
 */
public class EquipmentPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactApplicationContext) {
        // A new module is built around the given context, so its timer, engine and recorder thread
        // belong to that context.
        return Arrays.<NativeModule>asList(new EquipmentModule(reactApplicationContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {
        // The app's view managers, reached from JavaScript as "CameraManager" and "SelfSlider".
        return Arrays.<ViewManager>asList(new CameraManager(), new SelfSliderManager());
    }
}
