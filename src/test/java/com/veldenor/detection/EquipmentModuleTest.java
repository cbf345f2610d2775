/*
 * Robolectric tests drive the EquipmentModule native module through JsSide, as JavaScript would,
 * and check the events and promise values it returns. Each test starts a fresh JsSide and calls
 * module methods by name. The detection tests call startDetect before the specific detector, then
 * wait for "Network" or "Microphone" events and read their "key" value. Shadowed system state
 * decides what each case sees: the connectivity service's active network, a fake audio source and
 * the granted permissions. tearDown clears the audio source so one test's fake microphone does not
 * feed the next.
 */
package com.veldenor.detection;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ViewManager;
import com.veldenor.JsSide;
import com.veldenor.MainApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EquipmentModuleTest {

    @After
    public void tearDown() {
        // ShadowAudioRecord's source is set through static methods, so it lives beyond one test
        // and must be cleared after each one.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void appStartsWithEquipmentModuleAndCameraManager() {
        JsSide js = JsSide.start();
        assertNotNull(js.context.getNativeModuleRegistry().getModule("EquipmentModule"));
        // JsSide's activity must be the one the React context reports as current, so module calls
        // that need an activity reach that same screen.
        assertSame(js.activity.get(), js.context.getCurrentActivity());
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // Only the first registered view manager is checked, and it must be the one named
        // CameraManager.
        ViewManager manager = app.getReactNativeHost().getReactInstanceManager().getViewManagers().get(0);
        assertEquals("CameraManager", manager.getName());
    }

    @Test
    public void netDetectOnConnectedNetworkSendsItsLevel() throws Exception {
        JsSide js = JsSide.start();
        js.call("EquipmentModule", "startDetect");
        js.call("EquipmentModule", "startNetDetect");
        // Robolectric's device is on a connected mobile network: good quality, level 2
        assertEquals(2, ((ReadableMap) js.awaitEvents("Network", 1).get(0).data).getInt("key"));
    }

    @Test
    public void netDetectWithoutNetworkSendsMinusOne() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info makes the device look offline to the module's network probe.
        shadowOf(cm).setActiveNetworkInfo(null);
        JsSide js = JsSide.start();
        js.call("EquipmentModule", "startDetect");
        // The clock is read just before startNetDetect, so the elapsed-time check below measures
        // only the detection.
        long start = System.currentTimeMillis();
        js.call("EquipmentModule", "startNetDetect");
        assertEquals(-1, ((ReadableMap) js.awaitEvents("Network", 1).get(0).data).getInt("key"));
        // the probe's answer, not the module's 9 s timeout
        assertTrue(System.currentTimeMillis() - start < 5000);
    }

    @Test
    public void microphoneSendsLevelsUntilStopped() throws Exception {
        // the microphone delivers a steady signal at its real pace: every byte 10, a buffer per 20 ms
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Every delivered byte is the same value, so the level the module computes stays
                // constant from buffer to buffer, and the test expects it to be 100.
                Arrays.fill(data, offset, offset + size, (byte) 10);
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // Catching the interruption clears the thread's interrupt flag, so it is set
                    // again for the code that reads from this source.
                    Thread.currentThread().interrupt();
                }
                // Returning the full size tells the recorder that each read filled the whole
                // buffer.
                return size;
            }
        });
        JsSide js = JsSide.start();
        js.call("EquipmentModule", "startDetect");
        js.call("EquipmentModule", "microphoneDetect_start");
        // Waits for three events and checks the third, so the level is read once recording has run
        // for a while.
        assertEquals(100, ((ReadableMap) js.awaitEvents("Microphone", 3).get(2).data).getInt("key"));
        // a second start replaces the first recording, so one stop ends both
        js.call("EquipmentModule", "microphoneDetect_start");
        // Six events in all, counting those from before the second start, show that recording goes
        // on after the restart.
        js.awaitEvents("Microphone", 6);

        js.call("EquipmentModule", "microphoneDetect_stop");
        // The first 100 ms lets a read already in flight deliver its last event before counting.
        // The next 200 ms, ten 20 ms buffers, must add no events at all.
        Thread.sleep(100);
        int afterStop = js.events("Microphone").size();
        Thread.sleep(200);
        assertEquals(afterStop, js.events("Microphone").size());
    }

    @Test
    public void checkPromissionResolvesOneOnlyWithMicrophoneAndCamera() throws Exception {
        JsSide js = JsSide.start();
        // With no permissions granted the promise resolves 0. Granting the microphone alone still
        // gives 0, and only microphone plus camera gives 1.
        assertEquals(0, js.callPromise("EquipmentModule", "checkPromission").await().value);

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertEquals(0, js.callPromise("EquipmentModule", "checkPromission").await().value);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(1, js.callPromise("EquipmentModule", "checkPromission").await().value);
    }
}
