/*
 * View manager exposed to JavaScript as CameraManager. Each view it creates is a new CameraView
 * that opens the front camera and shows its preview.
 */
package com.veldenor.detection.cameraview;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

public class CameraManager extends SimpleViewManager<CameraView> {

    private static final String REACT_CLASS = "CameraManager";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected CameraView createViewInstance(ThemedReactContext reactContext) {
        return new CameraView(reactContext);
    }
}
