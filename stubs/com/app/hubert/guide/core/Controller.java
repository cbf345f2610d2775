// Stand-in for the NewbieGuide library's controller: shows a guide's pages one after another over the activity's
// content (a full-screen layer in the window's decor view) and takes them away. A label is shown once: the shown
// labels are kept in the "NewbieGuide" SharedPreferences, so a later show() with the same label does nothing.
package com.app.hubert.guide.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

public class Controller {

    private static final String PREFS_NAME = "NewbieGuide";

    private final Activity activity;
    private final String label;
    private final OnGuideChangedListener onGuideChangedListener;
    private final List<GuidePage> guidePages;
    private GuideLayout guideLayout;
    private int current;

    Controller(Builder builder) {
        this.activity = builder.activity;
        this.label = builder.label;
        this.onGuideChangedListener = builder.onGuideChangedListener;
        this.guidePages = new ArrayList<>(builder.guidePages);
    }

    /** Lays the first page over the screen and calls onShowed, unless this label was shown before. */
    public void show() {
        if (guideLayout != null || guidePages.isEmpty()) {
            return;
        }
        SharedPreferences sp = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (sp.getBoolean(label, false)) {
            return;
        }
        sp.edit().putBoolean(label, true).apply();
        guideLayout = new GuideLayout(activity, this);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(guideLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        current = 0;
        guideLayout.showPage(guidePages.get(current));
        if (onGuideChangedListener != null) {
            onGuideChangedListener.onShowed(this);
        }
    }

    /** Closes the current page: the next one takes its place, and after the last the guide is removed. */
    void showNextOrRemove() {
        if (guideLayout == null) {
            return;
        }
        current++;
        if (current < guidePages.size()) {
            guideLayout.showPage(guidePages.get(current));
        } else {
            remove();
        }
    }

    /** Takes the guide off the screen and calls onRemoved; does nothing while no guide is shown. */
    public void remove() {
        if (guideLayout == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) guideLayout.getParent();
        if (parent != null) {
            parent.removeView(guideLayout);
        }
        guideLayout = null;
        if (onGuideChangedListener != null) {
            onGuideChangedListener.onRemoved(this);
        }
    }
}
