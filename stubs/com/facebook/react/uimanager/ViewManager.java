// Stand-in for React Native's ViewManager (host program): makes the native view for a JavaScript component.
package com.facebook.react.uimanager;

import android.view.View;

import java.util.Map;

public abstract class ViewManager<T extends View, C extends LayoutShadowNode> {

    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    protected void addEventEmitters(ThemedReactContext reactContext, T view) {
    }

    /**
     * Unlike React Native's createView, this stub sets no view tag and applies no initial props.
     */
    public final T createView(ThemedReactContext reactContext) {
        T view = createViewInstance(reactContext);
        addEventEmitters(reactContext, view);
        return view;
    }

    public abstract C createShadowNodeInstance();

    public abstract Class<? extends C> getShadowNodeClass();

    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }
}
