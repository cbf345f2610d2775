/*
 * Background thread that records mono 16-bit PCM from the microphone at 8000 Hz. After each read
 * it sends a level value to JavaScript as a Microphone event. start sets the running flag and
 * starts the thread, and pause clears the flag. After that the loop exits and the recorder is
 * stopped and released. The recorder is created in the constructor and released when run ends.
 */
package com.veldenor.detection;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

public class RecordThread extends Thread {

    private static int SAMPLE_RATE_IN_HZ = 8000;
    private volatile boolean isRun = false;
    private int bufferSize;
    private AudioRecord audioRecord;

    public RecordThread() {
        // The platform's minimum buffer size for these settings serves both as the recorder's
        // buffer and as the size of each read.
        bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ,
                AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
    }

    @Override
    public void run() {
        super.run();
        try{
            // If recording cannot start, the recorder is released and the thread ends without
            // sending any event.
            audioRecord.startRecording();
        }catch(Exception e){
            e.printStackTrace();
            audioRecord.release();
            return;
        }

        byte[] buffer = new byte[bufferSize];

        while (isRun) {
            int len = audioRecord.read(buffer, 0, bufferSize);
            // A count of zero or below ends the loop.
            if (len <= 0) {
                break;
            }

            int v = 0;
            // Sums the squares of every byte in the buffer, taken as signed values, and divides by
            // the count read. For example, the bytes 10 and -10 with len 2 give (100 + 100) / 2 =
            // 100.
            for (int i = 0; i < buffer.length; i++) {
                v += buffer[i] * buffer[i];
            }
            WritableMap event = Arguments.createMap();
            event.putInt("key",v / len);
            EquipmentEvent.sendEventToRn("Microphone", event);
        }
        try{
            // A failing stop is only printed, so release still runs.
            audioRecord.stop();
        }catch(Exception e){
            e.printStackTrace();
        }
        audioRecord.release();
    }

    public void pause() {
        isRun = false;
    }

    /**
     * Starts the thread only while the flag is clear, so a second call on a running instance is
     * ignored.
     */
    @Override
    public void start() {
        if (isRun == false) {
            // Set before the thread runs, so that a pause() coming before run() is kept.
            isRun = true;
            super.start();
        }
    }
}
