package com.veldenor.wangyi;

import android.content.Intent;
import android.media.MediaMetadataRetriever;

import com.facebook.react.bridge.ReadableMap;
import com.veldenor.JsSide;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import cn.jpush.android.api.JPushInterface;
import example.backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WangYiUtil's file, log, home and push calls, made as JavaScript makes them, on files the test lays out. */
@RunWith(RobolectricTestRunner.class)
public class WangYiModuleFilesTest {

    private static final long DAY = 24L * 60 * 60 * 1000;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private JsSide js;
    private File ajd;

    @Before
    public void setUp() {
        js = JsSide.start();
        ajd = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(""), "ajdFile");
    }

    private File file(String path, long daysOld) throws Exception {
        File f = new File(ajd, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), path.getBytes());
        f.setLastModified(System.currentTimeMillis() - daysOld * DAY);
        return f;
    }

    @Test
    public void deletesRecordingsAndClearsOldVideos() throws Exception {
        File merged = file("recordcoursevideo/course_5.mp4", 0);
        File oldPart = file("RecordCourseSingleVideo/5/5_1.mp4", 8), newPart = file("RecordCourseSingleVideo/5/5_2.mp4", 0);
        File other = file("recordcoursevideo/course_6.mp4", 0), otherPart = file("RecordCourseSingleVideo/6/6_1.mp4", 0);
        Map<String, Object> p = new HashMap<>();
        p.put("courseId", 5);
        p.put("isSubmit", true);
        p.put("submitTime", (int) ((System.currentTimeMillis() - 8 * DAY) / 1000));
        js.call("WangYiUtil", "deleteRecordVideo", p);
        assertFalse(merged.exists());
        assertFalse(oldPart.exists());
        assertTrue(newPart.exists());
        assertTrue(other.exists());

        js.call("WangYiUtil", "deleteCourseVideo", "6");
        assertFalse(other.exists());
        assertFalse(otherPart.getParentFile().exists());
        assertTrue(newPart.exists());

        File oldTxt = file("TxT/R1.txt", 8), newTxt = file("TxT/R2.txt", 1);
        File oldCourse = file("recordcoursevideo/course_7.mp4", 31), keptCourse = file("recordcoursevideo/course_8.mp4", 8);
        assertEquals(true, js.callPromise("WangYiUtil", "clearVideo").await().value);
        assertFalse(oldTxt.exists());
        assertTrue(newTxt.exists());
        assertFalse(oldCourse.exists());
        assertTrue(keptCourse.exists());
    }
}
