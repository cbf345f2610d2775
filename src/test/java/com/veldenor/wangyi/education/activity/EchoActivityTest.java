/*
 * Robolectric tests drive a whiteboard replay end to end. Each test builds a lesson video and a
 * stroke log, serves the log from a stub backend, calls reviewVideo through the JavaScript bridge,
 * and opens the activity from the intent that call starts. replay does this setup and plays
 * through the intro clip, play moves the video on in 30 ms steps, board reads pixels of the doodle
 * view to see which strokes are shown, and swipe sends a horizontal drag that seeks. setUp must
 * run before replay because replay uses js and backend, and tearDown destroys the screen that
 * replay stored.
 */
package com.veldenor.wangyi.education.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.veldenor.JsSide;
import com.veldenor.R;
import com.veldenor.wangyi.VideoComposerTest;
import com.veldenor.wangyi.education.doodle.Transaction;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.mp4parser.IsoFile;
import org.mp4parser.boxes.iso14496.part12.MovieHeaderBox;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import example.backend.StubBackend;

import static com.veldenor.JsSide.later;
import static com.veldenor.JsSide.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A finished lesson replayed from JavaScript's reviewVideo, its whiteboard log served by the backend. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EchoActivityTest {

    /**
     * Holds the generated video; replay hands it to VideoComposerTest so the file is removed after
     * each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private JsSide js;
    private StubBackend backend;
    /**
     * Set only by replay, so it stays null when a test fails before the activity is built;
     * tearDown checks for that.
     */
    private ActivityController<EchoActivity> screen;
    /**
     * Base time for the log and for serverTime: a line stamped start + 1200 is a stroke that the
     * tests expect at 1.2 s into the video.
     */
    private final long start = System.currentTimeMillis();

    @Before
    public void setUp() throws Exception {
        js = JsSide.start();
        backend = StubBackend.start();
    }

    @After
    public void tearDown() {
        if (screen != null) screen.destroy();
        backend.close();
    }

    /** One log line: a level stroke across the board at height y, as the live board records it. */
    private static String stroke(long time, float y, int rgb) {
        // The line is the time, a space, then four packed records with no separator between them,
        // because each packed record already ends in ';'. The stroke runs from x 0.1 to 0.9, so
        // board's sample at x 0.5 lands on it.
        return time + " " + Transaction.pack(new Transaction().makeStartTransaction(0.1f, y, rgb, false, 0.04f))
                + Transaction.pack(new Transaction().makeMoveTransaction(0.5f, y, rgb, false, 0.04f))
                + Transaction.pack(new Transaction().makeMoveTransaction(0.9f, y, rgb, false, 0.04f))
                + Transaction.pack(new Transaction().makeEndTransaction(0.9f, y, rgb, false, 0.04f)) + "\n";
    }

    /** What the board shows in the middle of its width at height y. */
    private static int board(View doodle, float y) {
        // A fresh ARGB bitmap starts fully transparent, so any pixel the board did not paint reads
        // as Color.TRANSPARENT.
        Bitmap shot = Bitmap.createBitmap(doodle.getWidth(), doodle.getHeight(), Bitmap.Config.ARGB_8888);
        doodle.draw(new Canvas(shot));
        // The row is truncated: for a view 1000 px high, y 0.2 samples row 200.
        return shot.getPixel(doodle.getWidth() / 2, (int) (y * doodle.getHeight()));
    }

    /** The system creates a shown surface. */
    private static void created(SurfaceView view) {
        // Only a visible view gets a surface, so this rejects faking creation for a hidden one.
        assertEquals(View.VISIBLE, view.getVisibility());
        // Robolectric does not create surfaces itself, so every callback registered on the fake
        // holder is told by hand.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }
    }

    /** Lets the video play on, in steps of the replay's 30 ms tick, so that no time bucket is skipped. */
    private static void play(long millis) throws InterruptedException {
        // Steps run while t is below millis, so the total rounds up to a multiple of 30:
        // play(1250) makes 42 steps, 1260 ms.
        for (long t = 0; t < millis; t += 30) {
            later(30);
            Thread.sleep(40);
        }
    }

    private static void swipe(EchoActivity echo, float fromX, float toX) {
        // All three events share one timestamp and y 200; only x moves, from fromX down and to toX
        // on move and up.
        long t = SystemClock.uptimeMillis();
        echo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        echo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, 200, 0));
        echo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, 200, 0));
    }

    /** Opens the replay of a 4 s lesson video with this whiteboard log, as JavaScript's reviewVideo does, and plays the intro clip. */
    private EchoActivity replay(String roomNo, String log) throws Exception {
        // The test class is used as a video factory; its tmp must be set before videoMp4 is
        // called.
        VideoComposerTest maker = new VideoComposerTest();
        maker.tmp = tmp;
        File video = maker.videoMp4(60);
        long length;
        try (IsoFile iso = new IsoFile(video.getPath())) {
            MovieHeaderBox mvhd = iso.getMovieBox().getMovieHeaderBox();
            // The length is read from the file, not assumed: the header's duration in timescale
            // units times 1000 over the timescale gives ms, for example 60000 at 15000 gives 4000.
            length = mvhd.getDuration() * 1000 / mvhd.getTimescale();
        }
        DataSource lesson = DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(video.getPath()));
        // Only the lesson's data source reports its real length; any other source, the intro clip,
        // reports 1000 ms, which later(1000) below waits out.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(source.equals(lesson) ? (int) length : 1000, 0));

        Map<String, Object> p = new HashMap<>();
        p.put("roomNo", roomNo);
        p.put("filePath", backend.putFile(roomNo + ".log", log.getBytes(StandardCharsets.UTF_8)) + "?t=1");
        p.put("videoPath", video.getPath());
        p.put("coursesTitle", "一次函数");
        p.put("coursesCount", 2);
        p.put("channelId", 1);
        // Passed as a double, the way a JavaScript number arrives through the bridge.
        p.put("serverTime", (double) start);
        p.put("images", new ArrayList<>());
        js.call("WangYiUtil", "reviewVideo", p);
        // reviewVideo starts the activity through the main looper; running it idle records the
        // started intent.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Robolectric does not launch a started activity, so it is built from the captured intent
        // and taken through create, start and resume.
        screen = Robolectric.buildActivity(EchoActivity.class, intent).setup();
        EchoActivity echo = screen.get();

        // the intro clip plays first; when it ends the log is fetched and the lesson's surface is shown
        created(echo.findViewById(R.id.surface_head));
        later(1000);
        assertEquals(View.GONE, echo.findViewById(R.id.surface_head).getVisibility());
        created(echo.findViewById(R.id.echo_surfaceView));
        // Returns only after the loading view is hidden.
        await("the log read and the video started", () -> echo.findViewById(R.id.echo_load).getVisibility() == View.GONE);
        return echo;
    }

    @Test
    public void replaysTheBoardWithTheVideoAndRedrawsItOnSeekingBack() throws Exception {
        // Three strokes at 0, 1.2 and 2.4 s, at heights 0.2, 0.5 and 0.8, in red, green and blue.
        String log = stroke(start, 0.2f, 0xFF0000) + stroke(start + 1200, 0.5f, 0x00FF00) + stroke(start + 2400, 0.8f, 0x0000FF);
        EchoActivity echo = replay("R2701", log);
        View doodle = echo.findViewById(R.id.echo_doodle);
        SeekBar bar = echo.findViewById(R.id.echo_seekBar);
        // The title combines coursesTitle with coursesCount 2.
        assertEquals("一次函数(第2次)", ((TextView) echo.findViewById(R.id.echo_tv_course_title)).getText().toString());
        // The total is the length read from the video file, formatted as hours, minutes and
        // seconds.
        assertEquals("00:00:04", ((TextView) echo.findViewById(R.id.echo_tv_total_time)).getText().toString());
        // The first stroke is stamped at start, so it shows before any play.
        await("the first stroke shown", () -> board(doodle, 0.2f) == Color.RED);
        assertEquals(Color.TRANSPARENT, board(doodle, 0.5f));

        // strokes appear when the video reaches their times
        play(1250);
        await("the second stroke at 1.2 s", () -> board(doodle, 0.5f) == Color.GREEN);
        // After 1260 ms of play the bar must sit between the second and third strokes.
        assertTrue(bar.getProgress() >= 1200 && bar.getProgress() < 2400);
        assertEquals(Color.TRANSPARENT, board(doodle, 0.8f));
        play(1200);
        await("the third stroke at 2.4 s", () -> board(doodle, 0.8f) == Color.BLUE);

        // swiping back 0.9 s redraws the board as it was at 1.51 s and the video goes on from there
        float width = echo.getWindowManager().getDefaultDisplay().getWidth();
        // A full screen width stands for 240000 ms in this test, so width * 900 / 240000 px to the
        // left is 900 ms back; on a 480 px wide screen that is 1.8 px.
        swipe(echo, 200, 200 - width * 900 / 240000);
        await("the board redrawn", () -> board(doodle, 0.8f) == Color.TRANSPARENT);
        assertEquals(Color.RED, board(doodle, 0.2f));
        assertEquals(Color.GREEN, board(doodle, 0.5f));
        // Seeking must not bring the loading view back.
        assertEquals(View.GONE, echo.findViewById(R.id.echo_load).getVisibility());
        play(1000);
        await("the third stroke again", () -> board(doodle, 0.8f) == Color.BLUE);
        assertFalse(echo.isFinishing());
        // Playing 1000 ms from the seek point carries the bar past the third stroke's 2.4 s again.
        assertTrue(bar.getProgress() >= 2400);
    }

    @Test
    public void seekingBackBeforeAClearScreenRedrawsWhatWasDrawnUpToThere() throws Exception {
        // The third log line is a clear-all record at 2.4 s instead of a stroke.
        String log = stroke(start, 0.2f, 0xFF0000) + stroke(start + 1200, 0.5f, 0x00FF00)
                + (start + 2400) + " " + Transaction.pack(new Transaction().makeCleanAllTransaction()) + "\n";
        EchoActivity echo = replay("R2702", log);
        View doodle = echo.findViewById(R.id.echo_doodle);
        // 2500 ms rounds up to 84 steps, 2520 ms, just past the clear.
        play(2500);
        await("the board cleared at 2.4 s", () -> board(doodle, 0.2f) == Color.TRANSPARENT);

        float width = echo.getWindowManager().getDefaultDisplay().getWidth();
        // Seeking 0.9 s back lands before the clear, so both earlier strokes must be rebuilt from
        // the log up to that point.
        swipe(echo, 200, 200 - width * 900 / 240000);
        await("both strokes redrawn", () -> board(doodle, 0.2f) == Color.RED && board(doodle, 0.5f) == Color.GREEN);
    }

    @Test
    public void aLogWithoutStrokesStillPlaysTheVideo() throws Exception {
        // A line that is no stroke record must not stop the replay from loading or close the
        // activity.
        EchoActivity echo = replay("R2703", "no strokes here\n");
        assertFalse(echo.isFinishing());
    }
}
