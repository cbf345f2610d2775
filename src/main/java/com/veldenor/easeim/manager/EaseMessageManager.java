package com.veldenor.easeim.manager;

import com.veldenor.easeim.interfaces.VoiceCallsHandupListener;

/**
 * Singleton for IM messages. It knows whether a room is open (inClass) and which voice-call screen
 * hangs up when one opens.
 */
public class EaseMessageManager {

    private static EaseMessageManager instance;

    /**
     * True while an answer room or small class is open. WangYiModule sets it when a room is
     * entered, and each room clears it when it closes.
     */
    private boolean inClass = false;

    /**
     * The voice-call screen now showing, or null when there is none.
     */
    private VoiceCallsHandupListener voiceCallsHandupListener;

    public static EaseMessageManager getInstance() {
        if (instance == null) {
            synchronized (EaseMessageManager.class) {
                if (instance == null) {
                    instance = new EaseMessageManager();
                }
            }
        }
        return instance;
    }

    public void setInClass(boolean inClass) {
        this.inClass = inClass;
    }

    public VoiceCallsHandupListener getVoiceCallsHandupListener() {
        return voiceCallsHandupListener;
    }
}
