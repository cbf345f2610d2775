/*
 * Robolectric tests start course recording through the bridge's joinRecordCourse, open
 * RecordCourseActivity from the intent that call starts, and click through its dialogs and
 * buttons. A MediaRecorder shadow creates the output file on prepare so the segments exist on
 * disk, consent answers each screen-capture request with a fake MediaProjection, and keys reads
 * back the message keys the activity sent to JavaScript. The first test re-records over an old
 * segment, pauses, resumes and ends, then checks the files and the toast. The second moves the
 * camera preview between the small and large views.
 */
package com.veldenor.wangyi.education.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaRecorder;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.veldenor.JsSide;
import com.veldenor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.veldenor.JsSide.later;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A course lecture recorded from JavaScript's joinRecordCourse, paused, resumed and ended. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordCourseActivityTest.OutputFileMediaRecorder.class)
public class RecordCourseActivityTest {

    /** Robolectric's MediaRecorder, which skips the first step of the framework's prepare(): opening (creating) the output file. */
    @Implements(MediaRecorder.class)
    public static class OutputFileMediaRecorder extends ShadowMediaRecorder {
        /**
         * Opening in "rw" mode creates the file if it is missing; this happens before the shadow's
         * own prepare runs.
         */
        @Implementation
        @Override
        protected void prepare() {
            try {
                new RandomAccessFile(getOutputPath(), "rw").close();
            } catch (IOException e) {
                // A file that cannot be created fails the test as an assertion rather than a
                // checked exception.
                throw new AssertionError(e);
            }
            super.prepare();
        }
    }

    private JsSide js;

    @Before
    public void setUp() {
        js = JsSide.start();
        // Granted up front, so the activity's permission checks pass without a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private List<Integer> keys() {
        List<Integer> keys = new ArrayList<>();
        // Keys are kept in the order the events were sent; each event's data is a map with an int
        // "key".
        for (ReactContext.Event e : js.events("NativeToRNMessage")) keys.add(((ReadableMap) e.data).getInt("key"));
        return keys;
    }

    /** The user accepts the system's screen-capture consent screen that the recording asked for. */
    private static void consent(RecordCourseActivity screen) {
        // Takes the intent the activity started for a result, so each capture request needs its
        // own consent call.
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        Binder token = new Binder();
        // The proxy answers asBinder with the token, any boolean method with true, any int method
        // with its first argument (or 0 if it has none), and everything else with null.
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> method.getName().equals("asBinder") ? token
                        : method.getReturnType() == boolean.class ? Boolean.TRUE
                        : method.getReturnType() == int.class ? (args != null ? args[0] : 0) : null);
        // With the interface attached, queryLocalInterface on the token returns the proxy, so code
        // that reads the projection from the binder gets it in-process.
        token.attachInterface(projection, IMediaProjection.class.getName());
        Bundle extras = new Bundle();
        extras.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, token);
        Intent granted = new Intent().putExtras(extras);
        // Delivered as RESULT_OK, so the activity goes on as if the user had accepted.
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, granted);
    }

    @Test
    public void recordsAPausedAndAResumedSegmentAndEnds() throws Exception {
        File ajd = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(""), "ajdFile");
        // An existing first segment for course 2301 makes the start dialog offer to record anew.
        File old = new File(ajd, "RecordCourseSingleVideo/2301/2301_0.mp4");
        old.getParentFile().mkdirs();
        assertTrue(old.createNewFile());

        js.call("WangYiUtil", "joinRecordCourse", "2301", "90");
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<RecordCourseActivity> controller = Robolectric.buildActivity(RecordCourseActivity.class, intent).setup();
        RecordCourseActivity screen = controller.get();
        screen.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE); // the window manager shows the window
        assertEquals(Arrays.asList(17, 20), keys()); // the op-log of the entry (operate 14), the course files asked for

        // an earlier segment is there: the start dialog asks whether to record anew
        screen.findViewById(R.id.end_anwer_btn).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("重新录制?", ((TextView) ask.findViewById(R.id.title_record)).getText().toString());
        ask.findViewById(R.id.yes_btn).performClick();
        // Confirming deletes the old segment before recording starts again.
        assertFalse(old.exists());
        consent(screen);
        assertEquals("结束录制", ((TextView) screen.findViewById(R.id.end_anwer_btn)).getText().toString());

        later(2000);
        screen.findViewById(R.id.record_btn).performClick(); // pause
        later(2000);
        screen.findViewById(R.id.record_btn).performClick(); // resume
        // Resuming asks for screen capture again, so a second consent is needed.
        consent(screen);
        android.widget.Chronometer clock = screen.findViewById(R.id.chronometer);
        // Moving the base back an hour makes the elapsed time read over 60 minutes.
        clock.setBase(clock.getBase() - 3_600_000); // the lecture goes on past an hour
        later(2000);

        // ending: the close dialog, then the segments stay where RecordFile joins them (RecordCourseSingleVideo/<id>/)
        screen.findViewById(R.id.end_anwer_btn).performClick();
        Dialog end = ShadowDialog.getLatestDialog();
        assertEquals("确定要结束录制吗？", ((TextView) end.findViewById(R.id.end_text)).getText().toString());
        end.findViewById(R.id.close_btn).performClick();
        assertEquals(Arrays.asList(17, 20, 19), keys()); // 19: recorded
        later(2500);
        // The prefix reports a total of 60 minutes from the shifted chronometer and leaves the
        // seconds that follow unchecked.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("录制视频已结束，总时长60分钟0"));
        assertTrue(screen.isFinishing());
        String[] segments = new File(ajd, "RecordCourseSingleVideo/2301").list();
        // File.list gives no fixed order, so the names are sorted before comparing.
        Arrays.sort(segments);
        // The old 2301_0.mp4 is gone; the two segments recorded before and after the pause take
        // the names 2301_0 and 2301_1.
        assertEquals(Arrays.asList("2301_0.mp4", "2301_1.mp4"), Arrays.asList(segments));
    }

    @Test
    public void theCameraPreviewTurnsOffAndOnAgainAfterTheLargeView() {
        js.call("WangYiUtil", "joinRecordCourse", "2302", "30");
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        RecordCourseActivity screen = Robolectric.buildActivity(RecordCourseActivity.class, intent).setup().get();
        View video = screen.findViewById(R.id.video_permission_btn);
        // The same button is clicked before, during and after the large view, and each click
        // changes the preview state.
        video.performClick();
        screen.findViewById(R.id.hide_master).performClick(); // the preview moves to the large view
        video.performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.master_video_large_layout).getVisibility());
        video.performClick(); // and back to the small one
        assertEquals(View.VISIBLE, screen.findViewById(R.id.master_video_layout).getVisibility());
    }
}
