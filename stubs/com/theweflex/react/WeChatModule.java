// Stand-in for react-native-wechat's WeChatModule (com.theweflex.react): WeChat's answers (login, share, payment)
// reach the app as intents to the wxapi entry activities. The WeChat app and its payment service can't be had, so
// nothing is ever paid: each intent handed over is kept and answered as cancelled (errCode -2) to the listeners.
package com.theweflex.react;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class WeChatModule {

    /** WeChat's result code for a request the user backed out of: not paid, not shared, not logged in. */
    public static final int ERR_USER_CANCEL = -2;

    /** Hears the result of each WeChat answer handed to the module. */
    public interface Listener {
        void onResp(Intent intent, int errCode);
    }

    private static final List<Intent> sHandled = new ArrayList<>();
    private static final List<Listener> sListeners = new ArrayList<>();

    public static synchronized void handleIntent(Intent intent) {
        sHandled.add(intent);
        for (Listener listener : sListeners) {
            listener.onResp(intent, ERR_USER_CANCEL);
        }
    }

    public static synchronized void addListener(Listener listener) {
        sListeners.add(listener);
    }

    /** The intents handed over so far, oldest first. */
    public static synchronized List<Intent> getHandledIntents() {
        return new ArrayList<>(sHandled);
    }
}
