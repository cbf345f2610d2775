/*
 * Robolectric tests call WangYiUtil's recording methods through the JavaScript bridge and check
 * the files, events and promise values they produce. segment writes a real muxed mp4 under the
 * app's ajdFile folder, list writes a room's TxT list of video:audio pairs, and data takes the
 * payloads out of bridge events. Course tests join the files in RecordCourseSingleVideo/<id> into
 * recordcoursevideo/course_<id>.mp4 and watch compoundVideoState. Room tests mux each listed pair,
 * join the results into chatroomvideo/order_<room>.mp4 and watch compoundProgress.
 */
package com.veldenor.wangyi.education.util;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.veldenor.JsSide;
import com.veldenor.util.Mp4ParseUtil;
import com.veldenor.wangyi.VideoComposerTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.mp4parser.IsoFile;
import org.mp4parser.boxes.iso14496.part12.MovieHeaderBox;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Course and answer-room recordings joined by RecordFile, called as JavaScript calls WangYiUtil. */
@RunWith(RobolectricTestRunner.class)
public class RecordFileTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private JsSide js;
    /**
     * The folder under the app's external files directory that every path in these tests is
     * relative to.
     */
    private File ajd;
    /**
     * Generates the test videos and audio; setUp gives it tmp before any use.
     */
    private final VideoComposerTest maker = new VideoComposerTest();

    @Before
    public void setUp() {
        js = JsSide.start();
        ajd = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(""), "ajdFile");
        maker.tmp = tmp;
    }

    private File segment(String path, int frames) throws Exception {
        File f = new File(ajd, path);
        f.getParentFile().mkdirs();
        // The audio length follows the frame count: 30 frames are paired with aac(2) and 15 with
        // aac(1); the mux must report success.
        assertTrue(Mp4ParseUtil.muxAacMp4(maker.aac(frames / 15).getPath(), maker.videoMp4(frames).getPath(), f.getPath()));
        return f;
    }

    private static List<Object> data(List<ReactContext.Event> events) {
        List<Object> data = new ArrayList<>();
        for (ReactContext.Event e : events) data.add(e.data);
        return data;
    }

    @Test
    public void joinsCourseSegmentsAndReportsStateDurationAndSize() throws Exception {
        // Two segments of 30 and 15 frames, together 45 frames, which the 3.0 s check below
        // expects.
        File first = segment("RecordCourseSingleVideo/2401/a.mp4", 30), second = segment("RecordCourseSingleVideo/2401/b.mp4", 15);
        // Making the first file a minute older gives the two segments a distinct modification
        // order.
        first.setLastModified(System.currentTimeMillis() - 60_000);
        js.call("WangYiUtil", "recordCourseCompose", 2401);
        // Waits for two state events and expects 1 then 3.
        assertEquals(Arrays.asList(1, 3), data(js.awaitEvents("compoundVideoState", 2)));
        File course = new File(ajd, "recordcoursevideo/course_2401.mp4");
        try (IsoFile iso = new IsoFile(course.getPath())) {
            MovieHeaderBox mvhd = iso.getMovieBox().getMovieHeaderBox();
            // The joined length in seconds, header duration over timescale, must be 3.0 within 1
            // ms.
            assertEquals(3.0, (double) mvhd.getDuration() / mvhd.getTimescale(), 0.001);
        }
        assertEquals(0, RuntimeEnvironment.getApplication().getSharedPreferences("RecordCourseVideo", Context.MODE_PRIVATE).getLong("2401_time", 0));

        js.call("WangYiUtil", "checkVideoState", 2401);
        // checkVideoState sends a third event, and for a joined course it is 3.
        assertEquals(3, data(js.awaitEvents("compoundVideoState", 3)).get(2));
        assertEquals(3, js.callPromise("WangYiUtil", "checkVideoStateList", 2401).await().value);
        // Course 2402 has no video, so its state is 0.
        assertEquals(0, js.callPromise("WangYiUtil", "checkVideoStateList", 2402).await().value);

        // The shadow retriever reports 3000 ms only for this path; the promise turns it into a
        // duration of 3.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(course.getPath()), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ReadableMap info = (ReadableMap) js.callPromise("WangYiUtil", "getCourseVideoDurationAndSize", "2401").await().value;
        assertEquals(3, info.getDouble("duration"), 0);
        assertEquals(course.length(), info.getDouble("fileSize"), 0);
        ReadableMap none = (ReadableMap) js.callPromise("WangYiUtil", "getCourseVideoDurationAndSize", "2402").await().value;
        // With no video the size reported is 0.
        assertEquals(0, none.getDouble("fileSize"), 0);
    }

    @Test
    public void noCourseSegmentsReportsState2() throws Exception {
        js.call("WangYiUtil", "recordCourseCompose", 2403);
        // With nothing to join the states are 1 then 2, and no output file is written.
        assertEquals(Arrays.asList(1, 2), data(js.awaitEvents("compoundVideoState", 2)));
        assertFalse(new File(ajd, "recordcoursevideo/course_2403.mp4").exists());
    }

    private void list(String roomNo, String... lines) throws Exception {
        File txt = new File(ajd, "TxT/" + roomNo + ".txt");
        txt.getParentFile().mkdirs();
        // Lines are joined with "\n" and the file has no trailing newline.
        Files.write(txt.toPath(), String.join("\n", lines).getBytes());
    }

    @Test
    public void muxesListedPairsJoinsThemAndDeletesTheSegments() throws Exception {
        // Each line is a video path, a colon, then an audio path.
        list("Q2501", maker.videoMp4(15) + ":" + maker.aac(1), maker.videoMp4(30) + ":" + maker.aac(2), maker.videoMp4(15) + ":" + maker.aac(1));
        ReadableMap merged = (ReadableMap) js.callPromise("WangYiUtil", "getUploadVideoPath", "Q2501", false).await().value;
        assertEquals(new File(ajd, "chatroomvideo/order_Q2501.mp4").getPath(), merged.getString("path"));
        // Three pairs give four progress events.
        assertEquals(Arrays.asList(33, 66, 90, 100), data(js.events("compoundProgress")));
        // The per-pair files written into ChatroomVideos are deleted once the join succeeds.
        assertEquals(0, new File(ajd, "ChatroomVideos").list().length);
    }

    @Test
    public void aFailedJoinKeepsTheSegments() throws Exception {
        // A plain file in place of the folder keeps the joined video from being written.
        File blocked = new File(ajd, "chatroomvideo"); // a file where the joined video's folder goes
        blocked.getParentFile().mkdirs();
        blocked.createNewFile();
        // The second pair names a video that does not exist, so its mux fails.
        list("Q2502", maker.videoMp4(15) + ":" + maker.aac(1), tmp.getRoot() + "/missing.mp4:" + maker.aac(1));
        // A failed join resolves with an empty path.
        assertEquals("", js.callPromise("WangYiUtil", "getUploadVideoPath", "Q2502", false).await().value);
        // Only the first of two pairs got through, which is 50.
        assertEquals(Arrays.asList(50), data(js.events("compoundProgress")));
        // The first pair's muxed piece, named room plus index 0, stays on disk.
        assertTrue(new File(ajd, "ChatroomVideos/Q25020.mp4").length() > 0);
        assertFalse(new File(ajd, "chatroomvideo/order_Q2502.mp4").exists());
    }

    @Test
    public void joinsThisRoomsPiecesInTheListsOrder() throws Exception {
        segment("ChatroomVideos/Q25300.mp4", 15); // a piece of room Q2530, whose id holds Q253
        list("Q253", maker.videoMp4(15) + ":" + maker.aac(1), maker.videoMp4(30) + ":" + maker.aac(2), maker.videoMp4(45) + ":" + maker.aac(3));
        ReadableMap merged = (ReadableMap) js.callPromise("WangYiUtil", "getUploadVideoPath", "Q253", false).await().value;
        List<Integer> frames = new ArrayList<>();
        for (org.mp4parser.muxer.Track track : org.mp4parser.muxer.container.mp4.MovieCreator.build(merged.getString("path")).getTracks()) {
            if ("vide".equals(track.getHandler())) {
                // Byte 1 of each video sample is read as the frame's number within its source
                // clip.
                for (org.mp4parser.muxer.Sample sample : track.getSamples()) frames.add((int) sample.asByteBuffer().get(1));
            }
        }
        // 15 + 30 + 45 gives 90 frames; including the stray Q25300 piece would give 105.
        assertEquals(90, frames.size());
        // Frame 14 ends the first clip and 15 starts the second at 0; frame 44 ends the second
        // clip at 29 and 45 starts the third.
        assertEquals(Arrays.asList(14, 0, 29, 0), Arrays.asList(frames.get(14), frames.get(15), frames.get(44), frames.get(45)));
    }
}
