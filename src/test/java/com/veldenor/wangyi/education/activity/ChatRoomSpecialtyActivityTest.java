/*
 * Exercises ChatRoomSpecialtyActivity, the room JavaScript opens with creatTeam, against a
 * StubBackend, an Agora RTM client playing the questioner, and JsSide recording NativeToRNMessage
 * events. setUp starts the backend and JsSide, grants permissions and marks the active network
 * validated. Each test calls enter, which logs the questioner in once, joins it to the room's
 * channel, calls creatTeam, builds the launched activity and waits for the key-25 event with
 * channelJoinFlag. Tests then drive the room with JavaScript calls, dialog clicks and RTM
 * messages, and check events through sent and event, what the questioner got, and the backend's
 * monitor events.
 */
package com.veldenor.wangyi.education.activity;

import android.Manifest;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;

import com.veldenor.JsSide;
import com.veldenor.R;
import com.veldenor.wangyi.RoomEntryTest;
import com.veldenor.wangyi.education.doodle.Transaction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import example.backend.StubBackend;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmMessage;

import static com.veldenor.JsSide.await;
import static com.veldenor.JsSide.later;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The instant-question room, entered through creatTeam, with a second RTM client as the questioner. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomSpecialtyActivityTest {

    private JsSide js;
    private StubBackend backend;
    /**
     * Set by enter; tearDown destroys it only if the room is not already destroyed, since some
     * tests finish or destroy it themselves.
     */
    private ActivityController<ChatRoomSpecialtyActivity> controller;
    private ChatRoomSpecialtyActivity room;
    /**
     * Created on the first enter of a test and reused by later ones, while qusChannel is replaced
     * on each enter.
     */
    private RtmClient qus;
    private RtmChannel qusChannel;
    /** What the questioner got: channel texts, and peer texts as "peer <text>". */
    private final List<String> got = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = StubBackend.start();
        js = JsSide.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // the device's network is up and checked, which the room asks before giving up or starting
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    @After
    public void tearDown() {
        if (controller != null && !room.isDestroyed()) controller.pause().stop().destroy();
        if (qus != null) qus.release();
        // RtcEngine.destroy is static, so it runs even when no room was entered.
        io.agora.rtc.RtcEngine.destroy();
        backend.close();
    }

    /** JavaScript opens an instant question (answerType 0) that has run showTime seconds; the questioner is in. */
    private void enter(String roomNo, int showTime) throws Exception {
        // Only the first enter creates and logs in the client, so a second enter in the same test
        // reuses that login and only joins the new channel.
        if (qus == null) {
            qus = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "app", new ChatRoom1v1ToolsTest.ClientListener() {
                @Override
                public void onMessageReceived(RtmMessage message, String peerId) {
                    // Peer texts get a "peer " prefix so gotPeer can tell them from the channel
                    // texts the channel listener adds.
                    got.add("peer " + message.getText());
                }
            });
            qus.login("qus-rtm", "2002", null);
        }
        qusChannel = qus.createChannel(roomNo, new ChatRoom1v1ToolsTest.ChannelListener(got));
        qusChannel.join(null);
        // Starts from the shared one-to-one parameters and overrides answerType and time; with
        // time 0 the room sends key 12 and hides the end button, with 90 it skips key 12 and shows
        // it, as the first two tests check.
        Map<String, Object> p = RoomEntryTest.oneToOneParams(roomNo);
        p.put("answerType", 0);
        p.put("time", showTime);
        js.call("WangYiUtil", "creatTeam", p);
        // Drains the main looper so creatTeam's startActivity is recorded before
        // getNextStartedActivity reads it.
        shadowOf(Looper.getMainLooper()).idle();
        controller = Robolectric.buildActivity(ChatRoomSpecialtyActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        room = controller.get();
        await(() -> sent(25).stream().anyMatch(m -> m.hasKey("channelJoinFlag"))); // RTM channel joined
    }

    /** The NativeToRNMessage events with this key. */
    private List<ReadableMap> sent(int key) {
        // Walks all events in order, so found keeps the send order; events without a key are
        // skipped.
        List<ReadableMap> found = new ArrayList<>();
        for (ReactContext.Event e : js.events("NativeToRNMessage")) {
            ReadableMap m = (ReadableMap) e.data;
            if (m.hasKey("key") && m.getInt("key") == key) found.add(m);
        }
        return found;
    }

    private ReadableMap event(int key) {
        // The latest event with the key, or null when none was sent, which is how a test shows key
        // 12 never went out.
        List<ReadableMap> all = sent(key);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    private boolean gotPeer(String type) {
        // Substring match on the JSON type: type professional_start matches a text "peer
        // {...\"type\":\"professional_start\"...}"; channel texts never match since they lack the
        // prefix.
        return got.stream().anyMatch(m -> m.startsWith("peer ") && m.contains("\"type\":\"" + type + "\""));
    }

    /** My login, RTM channel and audio/video channel are all up, so the dialog lets me start. */
    private void connected() throws Exception {
        // Polls the three private int fields until each equals 1.
        await(() -> flag("loginMeFlag") == 1 && flag("rtmMeFlag") == 1 && flag("channelMeFlag") == 1);
    }

    /**
     * Reads a private int field of the current room by reflection; a renamed field throws
     * NoSuchFieldException.
     */
    private int flag(String name) throws ReflectiveOperationException {
        java.lang.reflect.Field f = ChatRoomSpecialtyActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.getInt(room);
    }

    @Test
    public void newOrderShowsTheTitleAndTheConnectionDialogThenStarts() throws Exception {
        enter("S600", 0);
        assertEquals("ID:S600 数学 初二", room.roomNews.getText().toString());
        // The connection dialog is up right after entering, before any click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("S600", event(12).getString("roomId"));
        assertEquals("S600", event(17).getString("roomNo")); // operation log and monitoring
        await(() -> backend.monitorEvents().stream().anyMatch(e -> "imJoin".equals(e.get("eventType")) && "S600".equals(e.get("roomNo"))));
        assertEquals("no ending before the answer starts", View.GONE, room.endAnwerBtn.getVisibility());
        assertEquals("nor a clock", View.GONE, room.chronometer.getVisibility());
        connected();
        // The test checks key 0 right after the click, and checks the dialog closed and the clock
        // and end button shown only after JavaScript's startTime reply.
        dialog.findViewById(R.id.start_anwer).performClick();
        assertEquals("S600", event(0).getString("roomId"));
        js.call("WangYiUtil", "startTime", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, room.chronometer.getVisibility());
        assertEquals(View.VISIBLE, room.endAnwerBtn.getVisibility());
    }

    @Test
    public void runningOrderShowsTheDialogWithoutAskingForACloseTime() throws Exception {
        enter("S601", 90);
        assertEquals("ID:S601 数学 初二", room.roomNews.getText().toString());
        assertEquals(null, event(12));
        assertEquals(View.VISIBLE, room.endAnwerBtn.getVisibility());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // In a running order the dialog's end_anwer closes it at once and sends key 1.
        dialog.findViewById(R.id.end_anwer).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("S601", event(1).getString("roomId"));
    }

    @Test
    public void questionerGetsPeerMessagesAtStartAndAtGivingUp() throws Exception {
        enter("S610", 0);
        js.call("WangYiUtil", "startTime", true);
        await(() -> gotPeer("professional_start"));
        // The first room is destroyed by hand before the second enter, which reuses the logged-in
        // questioner.
        controller.pause().stop().destroy();

        enter("S611", 0);
        // Giving up from the connection dialog sends professional_end to the questioner, keys 11
        // and 4 to JavaScript, and finishes the room.
        ShadowDialog.getLatestDialog().findViewById(R.id.end_anwer).performClick();
        await(() -> gotPeer("professional_end"));
        assertEquals("S611", event(11).getString("roomId"));
        assertEquals("S611", event(4).getString("roomNo"));
        assertTrue(room.isFinishing());
    }

    /**
     * Builds the bill map setPredictMoney takes; only orderType and orderAmt vary, while
     * singlePrice 30.0, startingPrice 10.0, startingTime 15.0 and unitPrice 1.5 are fixed and show
     * up in the assertions.
     */
    private static Map<String, Object> bill(String orderType, double orderAmt) {
        Map<String, Object> m = new HashMap<>();
        m.put("orderType", orderType);
        m.put("singlePrice", 30.0);
        m.put("orderAmt", orderAmt);
        m.put("appointFlag", 0);
        m.put("startingPrice", 10.0);
        m.put("startingTime", 15.0);
        m.put("unitPrice", 1.5);
        return m;
    }

    @Test
    public void timeLimitedOrderShowsItsSinglePriceAndStopsAsking() throws Exception {
        enter("S620", 0);
        assertEquals("S620", event(14).getString("roomId"));
        js.call("WangYiUtil", "setPredictMoney", bill("0", 0), 20, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // With orderType "0" the title ends with singlePrice 30.0, not orderAmt 0.
        assertTrue(room.roomNews.getText().toString().endsWith("预估费用 ¥30.0 "));
        int asked = sent(14).size();
        // After 61 seconds no further key-14 request went out for this order type.
        later(61_000);
        assertEquals(asked, sent(14).size());
    }

    @Test
    public void timedOrderShowsTheRunningAmountAndTheBillingDialog() throws Exception {
        enter("S621", 0);
        js.call("WangYiUtil", "setPredictMoney", bill("1", 12.5), 30, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // With orderType "1" the title shows orderAmt 12.5 and the money arrow appears.
        assertTrue(room.roomNews.getText().toString().endsWith("预估费用 ¥12.5 "));
        assertEquals(View.VISIBLE, room.moneyArrows.getVisibility());
        int asked = sent(14).size();
        // Exactly one more key-14 request within 60 seconds for this order type.
        later(60_000);
        assertEquals(asked + 1, sent(14).size());

        room.roomNews.performClick();
        Dialog billing = ShadowDialog.getLatestDialog();
        assertEquals("计时提问(实时单)", ((TextView) billing.findViewById(R.id.request_type)).getText().toString());
        // startingPrice 10.0, startingTime 15 and unitPrice 1.5 from bill appear in these two
        // lines.
        assertEquals("起步价:10.0元", ((TextView) billing.findViewById(R.id.start_money)).getText().toString());
        assertEquals("(超过15分钟按每分钟1.5元收费)", ((TextView) billing.findViewById(R.id.billing_rule)).getText().toString());
        billing.findViewById(R.id.close_billing_info).performClick();
        assertFalse(billing.isShowing());
    }

    @Test
    public void endButtonAsksJavaScriptWhichClosesTheRoom() throws Exception {
        enter("S630", 90);
        later(2000);
        room.endAnwerBtn.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.close_btn).performClick();
        assertEquals("S630", event(1).getString("roomId"));
        // JavaScript's reply "1" is what finishes the room; the close_btn click alone only sent
        // key 1.
        js.call("WangYiUtil", "closeChatRoom", "1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("S630", event(4).getString("roomNo"));
        assertTrue(room.isFinishing());
    }

    @Test
    public void roomClosesItselfWhenTheCloseTimeRunsOut() throws Exception {
        enter("S631", 0);
        // A three-second close time: after 1.5 s the countdown shows 2 seconds left, and after
        // another 3 s the room has sent keys 11 and 4 and is finishing.
        js.call("WangYiUtil", "closeTime", 3);
        later(1500);
        TextView countdown = ShadowDialog.getLatestDialog().findViewById(R.id.connect_time);
        assertEquals("(2秒)后自动关闭解答室，不产生费用", countdown.getText().toString());
        later(3000);
        assertEquals("S631", event(11).getString("roomId"));
        assertEquals("S631", event(4).getString("roomNo"));
        assertTrue(room.isFinishing());
    }

    @Test
    public void strokesCrossTheBoardBothWays() throws Exception {
        enter("S640", 90);
        // the board restores its history on the UI thread, then tells the channel (32); the stroke waits for that
        await("the board's history restored", () -> got.stream().anyMatch(m -> m.contains("\"content\":\"32:")));
        // Lets a further 2.1 seconds pass after the history is restored before the stroke is sent.
        later(2100);
        StringBuilder stroke = new StringBuilder();
        // Three records with steps 1, 2, 3 at (0.2,0.2), (0.4,0.4), (0.6,0.6) in colour 0xFF0000,
        // packed back to back into the content string.
        for (int step = 1; step <= 3; step++) stroke.append(Transaction.pack(new Transaction((byte) step, 0.2f * step, 0.2f * step, 0xFF0000, false, 0.01f)));
        sendAsQus("{\"messageType\":\"WHITEBOARD\",\"content\":\"" + stroke + "\"}");
        // canUndo turning true shows the received stroke was applied to the board.
        await(() -> room.doodleView.canUndo());

        View board = room.doodleView;
        long t = android.os.SystemClock.uptimeMillis();
        // Touches here are in pixels; the check below only looks for a WHITEBOARD text containing
        // "3:".
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 60, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 90, 90, 0));
        later(100);
        await(() -> got.stream().anyMatch(m -> m.contains("\"WHITEBOARD\"") && m.contains("3:")));
    }

    @Test
    public void chatLineBothWays() throws Exception {
        enter("S650", 90);
        ((EditText) room.findViewById(R.id.message_edittiext)).setText("先看第一题");
        room.findViewById(R.id.selection_chat_btn).performClick();
        // The exact JSON the room sends for a typed line, field order included.
        await(() -> got.contains("{\"messageType\":\"IM\",\"contentType\":0,\"content\":\"先看第一题\"}"));
        sendAsQus("{\"messageType\":\"IM\",\"content\":\"好的\",\"contentType\":0}");
        // The questioner's line shows up as a count of 1 in showCount.
        await(() -> "1".equals(room.showCount.getText().toString()));
    }

    private void sendAsQus(String json) {
        // Sent on the channel, not as a peer message, so the room gets it as a channel message.
        RtmMessage m = qus.createMessage();
        m.setText(json);
        qusChannel.sendMessage(m, null);
    }
}
