package com.veldenor.detection;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.veldenor.detection.cameraview.CameraManager;

import java.util.Arrays;
import java.util.List;

/**
 * @description 设备检测包
 */
public class EquipmentPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactApplicationContext) {
        // EquipmentModule is the only native module here, reached from JavaScript by the name
        // "EquipmentModule".
        return Arrays.<NativeModule>asList(new EquipmentModule(reactApplicationContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {
        // CameraManager is the only view manager here, reached from JavaScript as "CameraManager".
        return Arrays.<ViewManager>asList(new CameraManager());
    }
}
