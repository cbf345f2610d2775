package com.veldenor;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start example: starts MainApplication and MainActivity through the React Native host stand-in,
 * plays JavaScript's part by calling a @ReactMethod of each registered module, and prints what the app
 * registered and the events it sent back. Run: mvn -B -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        JsSide js = JsSide.start();
        ReactInstanceManager manager =
                ((MainApplication) js.activity.get().getApplication()).getReactNativeHost().getReactInstanceManager();
        System.out.println("modules: " + js.context.getNativeModuleRegistry().getModuleNames());
        for (ViewManager viewManager : manager.getViewManagers()) {
            System.out.println("view manager: " + viewManager.getName());
        }

        js.call("EquipmentModule", "startDetect");
        js.call("EquipmentModule", "startNetDetect");
        js.awaitEvents("Network", 1);

        for (ReactContext.Event event : js.context.getEmittedEvents()) {
            System.out.println("event: " + event);
        }
    }
}
