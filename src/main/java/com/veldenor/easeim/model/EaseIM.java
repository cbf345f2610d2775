package com.veldenor.easeim.model;

import android.content.Context;

import com.veldenor.easeim.manager.EaseChatPresenter;

/**
 * Holds the application context for the IM code (OSS access, notifications). MainApplication calls
 * init once in onCreate.
 */
public class EaseIM {

    private static EaseIM instance;

    private Context context;

    private EaseChatPresenter presenter;

    public static EaseIM getInstance() {
        if (instance == null) {
            synchronized (EaseIM.class) {
                if (instance == null) {
                    instance = new EaseIM();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps the application context and registers the message listener once.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        if (presenter == null) {
            presenter = new EaseChatPresenter();
        }
        presenter.attachApp(this.context);
    }

    public Context getContext() {
        return context;
    }
}
