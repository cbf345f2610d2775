/*
 * Hosts the React Native screen that JavaScript registers under the component name veldenor.
 */
package com.veldenor;

import com.facebook.react.ReactActivity;

/**
 * 启动页：承载 RN 界面的 Activity
 */
public class MainActivity extends ReactActivity {

    @Override
    protected String getMainComponentName() {
        return "veldenor";
    }
}
