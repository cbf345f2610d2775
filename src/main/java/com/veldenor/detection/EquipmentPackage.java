package com.veldenor.detection;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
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
        // No view managers, so CameraManager is not registered by this package.
        return Collections.emptyList();
    }
}
