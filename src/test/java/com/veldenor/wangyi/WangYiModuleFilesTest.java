/*
 * Lays out files with chosen ages under the app's external ajdFile folder, then makes WangYiUtil's
 * file, log, home and push calls through JsSide. Each test checks what is left on disk, what the
 * promises resolve to and what reaches a local stub backend. file() is the common helper: it
 * writes each file's relative path as its content and backdates its modification time. The
 * age-based clean-up tests and the upload content check both rely on that.
 */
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
        // submitTime is eight days back, in seconds. With it, the 8-day-old part of course 5 and
        // the merged video go, the new part stays, and course 6 is left alone.
        p.put("submitTime", (int) ((System.currentTimeMillis() - 8 * DAY) / 1000));
        js.call("WangYiUtil", "deleteRecordVideo", p);
        assertFalse(merged.exists());
        assertFalse(oldPart.exists());
        assertTrue(newPart.exists());
        assertTrue(other.exists());

        // Deleting by course id removes the merged video and the whole per-course part folder.
        js.call("WangYiUtil", "deleteCourseVideo", "6");
        assertFalse(other.exists());
        assertFalse(otherPart.getParentFile().exists());
        assertTrue(newPart.exists());

        // clearVideo removes by age: an 8-day-old TxT list goes and a 1-day one stays; a
        // 31-day-old merged course video goes and an 8-day one stays.
        File oldTxt = file("TxT/R1.txt", 8), newTxt = file("TxT/R2.txt", 1);
        File oldCourse = file("recordcoursevideo/course_7.mp4", 31), keptCourse = file("recordcoursevideo/course_8.mp4", 8);
        assertEquals(true, js.callPromise("WangYiUtil", "clearVideo").await().value);
        assertFalse(oldTxt.exists());
        assertTrue(newTxt.exists());
        assertFalse(oldCourse.exists());
        assertTrue(keptCourse.exists());
    }

    @Test
    public void mergesARoomRecordingAndReadsDurationAndSize() throws Exception {
        // Borrows the MP4 and AAC builders and gives them this test's folder, so their files stay
        // for the whole test.
        VideoComposerTest maker = new VideoComposerTest();
        maker.tmp = tmp;
        File txt = new File(ajd, "TxT/R25.txt");
        txt.getParentFile().mkdirs();
        // Each line of the room's list pairs a video path and an audio path joined by a colon, one
        // line per segment.
        Files.write(txt.toPath(), (maker.videoMp4(15) + ":" + maker.aac(1) + "\n" + maker.videoMp4(30) + ":" + maker.aac(2)).getBytes());
        // isExistVideo resolves the strings "true" and "false", not booleans.
        assertEquals("true", js.callPromise("WangYiUtil", "isExistVideo", "R25", true).await().value);
        assertEquals("false", js.callPromise("WangYiUtil", "isExistVideo", "R26", true).await().value);

        ReadableMap merged = (ReadableMap) js.callPromise("WangYiUtil", "getUploadVideoPath", "R25", true).await().value;
        File out = new File(ajd, "chatroomvideo/order_R25.mp4");
        assertEquals(out.getPath(), merged.getString("path"));
        assertTrue(out.length() > 0);

        // The shadow retriever reports no metadata unless told to, so a 3000 ms duration is
        // registered for the merged file; it comes back as 3 seconds.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(out.getPath()), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ReadableMap info = (ReadableMap) js.callPromise("WangYiUtil", "getFileDurationAndSize", out.getPath()).await().value;
        assertEquals(3, info.getDouble("duration"), 0);
        // fileSize is in whole kilobytes: the length divided by 1024 with integer division.
        assertEquals(out.length() / 1024, info.getDouble("fileSize"), 0);
        // A path with no registered duration rejects with code -1.
        assertEquals("-1", js.callPromise("WangYiUtil", "getFileDurationAndSize", txt.getPath()).await().rejectCode);
    }

    @Test
    public void zipsAnOrdersFoldersAndDeletesThem() throws Exception {
        file("ChatroomNoAudioVideo/O26/board.jpg", 0);
        file("wangyiAudio/O26/voice.aac", 0);
        // Every folder named after the order across the ajdFile tree is zipped under one O26 root
        // into order_O26.zip; an order with no folders resolves an empty string.
        Object zipPath = js.callPromise("WangYiUtil", "sendZipFiles", "O26").await().value;
        assertEquals(new File(ajd, "order_O26.zip").getPath(), zipPath);
        try (ZipFile zip = new ZipFile((String) zipPath)) {
            assertNotNull(zip.getEntry("O26/board.jpg"));
            assertNotNull(zip.getEntry("O26/voice.aac"));
        }
        assertEquals("", js.callPromise("WangYiUtil", "sendZipFiles", "O27").await().value);

        // delectFile removes the order's zip and the ajdFile/O26 folder.
        js.call("WangYiUtil", "delectFile", "O26");
        assertFalse(new File((String) zipPath).exists());
        assertFalse(new File(ajd, "O26").exists());
    }

    @Test
    public void uploadsLogsAndVideoLogsToTheLogServer() throws Exception {
        try (StubBackend backend = StubBackend.start()) {
            byte[] noise = new byte[4096]; // stored as is in the zip: it holds a '%' that is no %XX escape
            // A fixed seed gives the same bytes on every run, and the check below relies on a
            // stray % among them.
            new java.util.Random(28).nextBytes(noise);
            Files.write(file("OperFile/R28.log", 0).toPath(), noise);
            file("agoraSdkLog/agorasdk_R28.log", 0);
            js.call("WangYiUtil", "uploadLog");
            StubBackend.Upload logs = awaitUploads(backend, 1).get(0);
            assertEquals("/app/uploadNimLog.jhtml", logs.path);
            assertEquals("report", logs.fields.get("roomNo"));
            // Read as ISO-8859-1, each stored byte maps to one character, so the pattern finds a %
            // not followed by two hex digits in the raw zip bytes as received.
            assertTrue(java.util.regex.Pattern.compile("%(?![0-9A-Fa-f]{2})").matcher(
                    new String(Files.readAllBytes(logs.stored.toPath()), java.nio.charset.StandardCharsets.ISO_8859_1)).find());
            try (ZipFile zip = new ZipFile(logs.stored)) {
                assertNotNull(zip.getEntry("report/R28.log"));
                assertNotNull(zip.getEntry("report/agorasdk_R28.log"));
            }

            file("VideoLog/R28.log", 0);
            file("VideoLog/R29.log", 0);
            js.call("WangYiUtil", "uploadVideoLog");
            List<String> names = new ArrayList<>();
            // The video logs arrive as two further uploads, each a single file whose content is
            // its own relative path, as file() wrote it.
            for (StubBackend.Upload u : awaitUploads(backend, 3).subList(1, 3)) {
                assertEquals("videoLog", u.fields.get("fileName"));
                assertEquals("VideoLog/" + u.fileName, new String(Files.readAllBytes(u.stored.toPath())));
                names.add(u.fileName);
            }
            assertTrue(names.contains("R28.log") && names.contains("R29.log"));
            JsSide.await("the sent video logs are deleted", () -> new File(ajd, "VideoLog").list().length == 0);
            js.call("WangYiUtil", "uploadVideoLog"); // the sent logs were deleted: nothing new goes
            // A fixed wait, since an upload that should not happen has nothing to await; the count
            // must stay at 3.
            Thread.sleep(1000);
            assertEquals(3, backend.uploads().size());
        }
    }

    /**
     * Polls every 20 ms for up to 10 s, then asserts the exact count, so extra uploads also fail;
     * it returns the whole list, earlier uploads included.
     */
    private static List<StubBackend.Upload> awaitUploads(StubBackend backend, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (backend.uploads().size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(count, backend.uploads().size());
        return backend.uploads();
    }

    @Test
    public void categoryHomeStartsTheHomeScreen() {
        js.call("WangYiUtil", "categoryHome");
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void jPushInitStartsPushWithItsHeartbeat() {
        js.call("WangYiUtil", "jPushInit");
        assertTrue(JPushInterface.isInited());
        assertEquals(30, JPushInterface.getInitConfigs().getInt("heartbeat_interval"));
    }
}
