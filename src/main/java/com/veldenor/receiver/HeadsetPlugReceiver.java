/*
 * Switches the speakerphone according to the state extra of the received broadcast: state 0 turns
 * the speaker on, state 1 turns it off, and any other value or a missing extra changes nothing.
 */
package com.veldenor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;

public class HeadsetPlugReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        if (intent.hasExtra("state")) {
            //0没插好，1插好了
            if (intent.getIntExtra("state", 0) == 0) {
                Log.e("state", "onReceive: no");
                //没插好就打开扬声器
                audioManager.setSpeakerphoneOn(true);
            } else if (intent.getIntExtra("state", 0) == 1) {
                Log.e("state", "onReceive: yse");
                //插好了就关闭扬声器
                audioManager.setSpeakerphoneOn(false);
            }
        }
    }
}
