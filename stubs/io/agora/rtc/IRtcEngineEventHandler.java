// Stand-in for the Agora RTC SDK's IRtcEngineEventHandler (media engine): callbacks the engine fires; each does
// nothing unless overridden.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    /** Last-mile quality: 0 unknown, 1 excellent, 2 good, 3 poor, 4 bad, 5 very bad, 6 down. */
    public void onLastmileQuality(int quality) {
    }
}
