/*
 * Lets subclass screens give the status bar a chosen colour and choose dark or light icons on it.
 * A subclass should call setFitSystemForTheme after its layout is set, because the method reads
 * the first child of the content frame; when there is no child yet, only the window settings
 * change.
 */
package com.veldenor.easeim.activity.base;

import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * IM 页面基类：状态栏颜色与图标深浅
 */
public abstract class EaseBaseActivity extends AppCompatActivity {

    protected void setFitSystemForTheme(boolean fitSystemWindows, @ColorRes int statusBarColor, boolean darkStatusText) {
        ViewGroup content = findViewById(android.R.id.content);
        if (content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(fitSystemWindows);
        }
        // The window paints the colour passed to setStatusBarColor only while this system-bar
        // background flag is set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, statusBarColor));
        // LIGHT_STATUS_BAR exists only from API 23, so on older devices the icons keep whatever
        // the theme gives them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            // Only the light-status-bar bit is set or cleared, so the other visibility flags
            // already on the decor view are kept.
            decor.setSystemUiVisibility(darkStatusText ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
