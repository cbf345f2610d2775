/*
 * Drives ChatRoomActivity under Robolectric against an in-process NIM client that acts as the
 * asker, while JsSide records what the room sends to JavaScript. setUp starts JsSide, grants
 * camera and microphone, sets the answerer and requesting accounts, logs the answerer in and
 * creates the asker client. Each test then goes through start, which launches the room the way the
 * app does and drains the main looper. Assertions read NativeToRNMessage events through sent, the
 * room's views, and the asker's view of the AV room and whiteboard session.
 */
package com.veldenor.wangyi.education.activity;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.rts.model.RTSTunData;
import com.veldenor.JsSide;
import com.veldenor.R;
import com.veldenor.wangyi.DemoCache;
import com.veldenor.wangyi.NIMDemoCache;
import com.veldenor.wangyi.education.doodle.Transaction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static com.veldenor.JsSide.later;
import static com.veldenor.JsSide.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The NetEase answer room, started through ChatRoomActivity.start; a second NIM client plays the asker. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomActivityTest {

    /**
     * Started fresh for each test; its activity is the host that ChatRoomActivity.start launches
     * from, and its recorded events are what the room sent to JavaScript.
     */
    private JsSide js;
    /**
     * A second client logged in as asker, the account setUp names as the requesting one, so what
     * it does is the other side of the room.
     */
    private NIMClient asker;

    @Before
    public void setUp() {
        js = JsSide.start();
        Application app = js.activity.get().getApplication();
        // Granted before any room starts, so the room can open the camera and microphone under
        // Robolectric.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        DemoCache.setAccount("answerer");
        NIMDemoCache.setRequestAccount("asker");
        NIMClient.login("answerer");
        asker = new NIMClient("asker", NIMClient.TYPE_ANDROID);
    }

    /**
     * ChatRoomActivity.start only records an intent on the host; that intent is pulled from the
     * shadow application and built through setup (create, start, resume), then idle runs the
     * posted work whose events sent reads.
     */
    private ActivityController<ChatRoomActivity> start(String teamId) {
        ChatRoomActivity.start(js.activity.get(), teamId, 0);
        ActivityController<ChatRoomActivity> room = Robolectric.buildActivity(ChatRoomActivity.class,
                shadowOf(js.activity.get().getApplication()).getNextStartedActivity()).setup();
        idle();
        return room;
    }

    /**
     * Runs every task queued on the paused main looper; Robolectric does not run them until asked,
     * so each step that expects a callback calls this.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Formats each event carrying roomId as key, roomId and, if present, recordType: a map {key
     * 15, roomId "1001", recordType 2} becomes "15 1001 2". Events without roomId are skipped.
     */
    private List<String> sent() {
        List<String> result = new ArrayList<>();
        for (Object e : js.events("NativeToRNMessage")) {
            ReadableMap map = (ReadableMap) ((ReactContext.Event) e).data;
            if (map.hasKey("roomId")) result.add(map.getInt("key") + " " + map.getString("roomId")
                    + (map.hasKey("recordType") ? " " + map.getInt("recordType") : ""));
        }
        return result;
    }

    @Test
    public void startJoinsAvRoomAndWhiteboard() {
        ActivityController<ChatRoomActivity> room = start("1001");
        // containsAll ignores order and extra events; on failure the message is the whole list.
        assertTrue(sent().toString(), sent().containsAll(List.of("8 1001", "15 1001 2", "15 1001 1")));
        // the asker joins both: the answerer's screen shows the asker's video and stops waiting
        asker.avChat.enableRtc();
        asker.avChat.joinRoom2("1001", AVChatType.VIDEO, null);
        asker.rts.joinSession("1001", false, null);
        idle();
        ViewGroup questVideo = room.get().findViewById(R.id.quest_video_layout);
        // The asker's video area holds two children once the asker has joined both the AV room and
        // the whiteboard session.
        assertEquals(2, questVideo.getChildCount());
        assertEquals(android.view.View.GONE, room.get().findViewById(R.id.wait_hint).getVisibility());
        // Seen from the asker's side: it renders no remote video yet is in room 1001.
        assertTrue(asker.avChat.remoteRenders.isEmpty() && "1001".equals(asker.avChat.getRoom()));
    }

    @Test
    public void kickOutClosesRoom() {
        ActivityController<ChatRoomActivity> room = start("1002");
        // A new client under the answerer's own account; after idle the room, logged in under that
        // account, is finishing.
        new NIMClient("answerer", NIMClient.TYPE_ANDROID);
        idle();
        assertTrue(room.get().isFinishing());
    }

    @Test
    public void failedJoinPromptSendsKey13AndCloses() {
        // Fills the AV room to ROOM_CAPACITY before the answerer starts, so the answerer's join
        // fails; the first member creates the room, and idle lets that finish before it joins.
        for (int i = 0; i < com.netease.nimlib.sdk.avchat.AVChatManager.ROOM_CAPACITY; i++) {
            NIMClient other = new NIMClient("member" + i, NIMClient.TYPE_ANDROID);
            if (i == 0) other.avChat.createRoom("1003", "", null);
            idle();
            other.avChat.enableRtc();
            other.avChat.joinRoom2("1003", AVChatType.VIDEO, null);
        }
        ActivityController<ChatRoomActivity> room = start("1003");
        // The failed join shows this prompt; its warm_know button must both send a key-13 event
        // and finish the room.
        android.app.Dialog prompt = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        prompt.getWindow().getDecorView().findViewById(R.id.warm_know).performClick();
        idle();
        boolean key13 = false;
        // Scans every event, not only those with roomId as sent does.
        for (Object e : js.events("NativeToRNMessage")) {
            key13 |= ((ReadableMap) ((ReactContext.Event) e).data).getInt("key") == 13;
        }
        assertTrue(key13 && room.get().isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void strokesCrossTheWhiteboardBothWays() throws Exception {
        // the asker is in the whiteboard session first and hears all the answerer's board sends
        asker.rts.createSession("1004", "", null);
        asker.rts.joinSession("1004", false, null);
        StringBuilder heard = new StringBuilder();
        // Keeps every payload the asker receives, decoding only the first getLength bytes as
        // UTF-8.
        asker.rts.observeReceiveData("1004", d -> heard.append(new String(d.getData(), 0, d.getLength(),
                StandardCharsets.UTF_8)), true);
        ActivityController<ChatRoomActivity> room = start("1004");
        View board = room.get().findViewById(R.id.doodle_view);
        // once its page is loaded the board sends it and takes touches
        await("page sent", () -> heard.indexOf(Transaction.pack(new Transaction().makePageNum(1, 1))) >= 0);
        // Clearing after the page record leaves only the stroke's records for the split below.
        heard.setLength(0);
        // Touches sit at fractions of the board size, so the expected coordinates do not depend on
        // layout: w/4, h/4 gives 0.25 0.25, and the move and up at w/2 give 0.5 0.25.
        int w = board.getWidth(), h = board.getHeight();
        long t = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w / 4f, h / 4f, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, w / 2f, h / 4f, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, w / 2f, h / 4f, 0));
        later(100);
        List<String> steps = new ArrayList<>();
        // Records are separated by ';'; each is unpacked to its step and fractional coordinates,
        // and the expected steps 1, 2, 3 follow the down, move, up order.
        for (String record : heard.toString().split(";")) {
            Transaction tr = Transaction.unpack(record);
            steps.add(tr.getStep() + " " + tr.getX() + " " + tr.getY());
        }
        assertEquals(List.of("1 0.25 0.25", "2 0.5 0.25", "3 0.5 0.25"), steps);
        // the asker's stroke across the lower half is drawn here
        assertNotEquals(Color.RED, pixel(board, 0.75f));
        // Runs from x 0.1 through 0.5 to 0.9 at height 0.75, so the horizontal line crosses the
        // middle column that pixel samples.
        String stroke = Transaction.pack(new Transaction().makeStartTransaction(0.1f, 0.75f, Color.RED, false, 0.04f))
                + Transaction.pack(new Transaction().makeMoveTransaction(0.5f, 0.75f, Color.RED, false, 0.04f))
                + Transaction.pack(new Transaction().makeMoveTransaction(0.9f, 0.75f, Color.RED, false, 0.04f))
                + Transaction.pack(new Transaction().makeEndTransaction(0.9f, 0.75f, Color.RED, false, 0.04f));
        byte[] data = stroke.getBytes(StandardCharsets.UTF_8);
        // Sent as one payload of packed records back to back, the same form the board's own sends
        // were split from above.
        asker.rts.sendData(new RTSTunData("1004", null, data, data.length));
        idle();
        assertEquals(Color.RED, pixel(board, 0.75f));
    }

    /** What the board shows in the middle of its width at height y (a fraction). */
    private static int pixel(View board, float y) {
        // Renders the board into an ARGB_8888 bitmap of its current size and samples column
        // width/2, row y*height; a 400x300 board with y 0.75 reads (200, 225).
        Bitmap shot = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
        board.draw(new Canvas(shot));
        return shot.getPixel(board.getWidth() / 2, (int) (y * board.getHeight()));
    }
}
