/*
 * Tests ClassCourseActivity, the teacher's small-class room that JavaScript opens through
 * createOneToManyRoom and the ClassCourseNetDetectActivity check, with a StubBackend and Agora RTM
 * clients playing students. enter runs that launch chain, building each started activity in turn,
 * and waits for the first key-25 NativeToSmallRNMessage event; enterWithStudent puts student 3101
 * online first and waits for the header to read 1/3. Tests act through the roster popup menu, the
 * hands-up list, remark mode, the double-camera toggle and JavaScript calls, then check the CUSTOM
 * messages students got, what the backend recorded, and the room's views. tearDown releases every
 * student client, destroys the room if still alive, destroys the RTC engine and closes the
 * backend.
 */
package com.veldenor.wangyi.education.activity;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.veldenor.ClassCourseNetDetectActivity;
import com.veldenor.JsSide;
import com.veldenor.R;
import com.veldenor.wangyi.RoomEntryTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import example.backend.StubBackend;
import io.agora.rtc.RtcEngine;
import io.agora.rtm.RtmClient;

import static com.veldenor.JsSide.await;
import static com.veldenor.JsSide.nextStarted;
import static com.veldenor.JsSide.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The small class from JavaScript's calls, with RTM clients in the test playing the students. */
@RunWith(RobolectricTestRunner.class)
public class ClassCourseActivityTest {

    private JsSide js;
    private StubBackend backend;
    private ActivityController<ClassCourseActivity> controller;
    private ClassCourseActivity room;
    /**
     * Every Student adds itself here when built, so tearDown releases all clients, including ones
     * a test does not keep.
     */
    private final List<Student> students = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = StubBackend.start();
        js = JsSide.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the device's network is validated, so the room asks the server for its props as it starts
        android.net.ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    @After
    public void tearDown() {
        for (Student s : students) s.client.release();
        if (controller != null && !room.isDestroyed()) controller.pause().stop().destroy();
        RtcEngine.destroy();
        backend.close();
    }

    /** A student's app: an RTM client in the class channel keeping the texts it receives. */
    final class Student extends ChatRoom1v1ActivityTest.Questioner {
        /**
         * Logs in as rtm-<uid> with the uid as the second argument and joins the class channel;
         * client, channel, got and send belong to Questioner.
         */
        Student(int uid, String roomNo) throws Exception {
            client = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "YOUR_AGORA_APP_ID", this);
            client.login("rtm-" + uid, "" + uid, null);
            channel = client.createChannel(roomNo, this);
            channel.join(null);
            students.add(this);
        }

        /** Whether a CUSTOM message of this type (and receiver, when given) reached this student. */
        boolean gotCustom(String type, String receiver) {
            // Substring match on received texts: the type must appear quoted, and a non-null
            // receiver must appear as "receiver":"<receiver>"; passing null accepts any receiver.
            for (String text : got) {
                if (text.contains("\"" + type + "\"") && (receiver == null || text.contains("\"receiver\":\"" + receiver + "\""))) return true;
            }
            return false;
        }
    }

    /** The NativeToSmallRNMessage events JavaScript got with this key. */
    private List<ReadableMap> sent(int key) {
        // Calls getInt("key") without a hasKey check, so every event on this channel is taken to
        // carry a key.
        List<ReadableMap> result = new ArrayList<>();
        for (ReactContext.Event e : js.events("NativeToSmallRNMessage")) {
            ReadableMap m = (ReadableMap) e.data;
            if (m.getInt("key") == key) result.add(m);
        }
        return result;
    }

    /** JavaScript opens the class (master 3000, students 3101 and 3102) through its network check. */
    private Map<String, Object> params(String roomNo) {
        // Adds student 3102 to the class parameters, making the roster of three that the "/3" in
        // the online count and the three list rows reflect.
        Map<String, Object> p = RoomEntryTest.classParams(roomNo);
        ((List<Object>) p.get("members")).add(RoomEntryTest.member("学生乙", 3102, "Student"));
        return p;
    }

    private void enter(Map<String, Object> p) throws Exception {
        // Each activity is built before the next JavaScript call: checkEffective true answers the
        // network check, after which the class activity is started and built.
        js.call("WangYiUtil", "createOneToManyRoom", p);
        Robolectric.buildActivity(ClassCourseNetDetectActivity.class, nextStarted()).setup();
        js.call("WangYiUtil", "checkEffective", true);
        controller = Robolectric.buildActivity(ClassCourseActivity.class, nextStarted()).setup();
        room = controller.get();
        // A key-25 event is the sign the room is up.
        await(() -> !sent(25).isEmpty());
    }

    private String online() {
        return room.classPeopleCount.getText().toString();
    }

    @Test
    public void enteringShowsTheRosterAndWhoIsOnline() throws Exception {
        Student early = new Student(3101, "C600");
        enter(params("C600"));
        assertEquals("C600", sent(4).get(0).getString("roomId"));
        // Only the early student is online out of three, and the roster lists three rows.
        await(() -> "1/3".equals(online()));
        click(room.findViewById(R.id.class_click_people));
        android.widget.ListView list = room.findViewById(R.id.people_list_list);
        assertEquals(3, list.getAdapter().getCount());

        Student late = new Student(3102, "C600");
        await(() -> "2/3".equals(online()));
        // Logging out drops the count back to 1/3.
        late.client.logout(null);
        await(() -> "1/3".equals(online()));
        assertTrue(early.gotCustom("join_av", null));
    }

    @Test
    public void endingTheClassAsksJavaScriptWhichThenClosesIt() throws Exception {
        enter(params("C601"));
        // Two seconds pass on the main looper before the end button is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2000));
        click(room.endAnwerBtn);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.close_btn).performClick();
        assertEquals("C601", sent(1).get(0).getString("roomId"));
        // The room closes only after JavaScript's reply, sending key 3 with a log path ending in
        // /ajdFile/echoFile/<roomNo>.log.
        js.call("WangYiUtil", "closeChatRoom", "1");
        shadowOf(Looper.getMainLooper()).idle();
        ReadableMap closed = sent(3).get(0);
        assertEquals("C601", closed.getString("roomNo"));
        assertTrue(closed.getString("filePath").endsWith("/ajdFile/echoFile/C601.log"));
        assertTrue(room.isFinishing());
    }

    @Test
    public void aChatLineBothWays() throws Exception {
        Student s = new Student(3101, "C602");
        enter(params("C602"));
        s.send("{\"messageType\":\"IM\",\"content\":\"老师好\"}");
        android.support.v7.widget.RecyclerView lines = room.findViewById(R.id.message_list);
        // The student's line is the list's only row; the teacher's reply makes two.
        await(() -> lines.getAdapter().getItemCount() == 1);
        room.classCourseEditIn.setText("同学好");
        click(room.classCourseTvSend);
        await(() -> s.got.stream().anyMatch(m -> m.contains("\"IM\"") && m.contains("同学好")));
        assertEquals(2, lines.getAdapter().getItemCount());
    }

    @Test
    public void aStrokeBothWays() throws Exception {
        Student s = new Student(3101, "C603");
        enter(params("C603"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2100));
        StringBuilder stroke = new StringBuilder();
        for (int step = 1; step <= 3; step++) stroke.append(com.veldenor.wangyi.education.doodle.Transaction.pack(
                new com.veldenor.wangyi.education.doodle.Transaction((byte) step, 0.2f * step, 0.2f * step, 0xFF0000, false, 0.01f)));
        s.send("{\"messageType\":\"WHITEBOARD\",\"content\":\"" + stroke + "\"}");
        await(() -> room.doodleView.canUndo());
        long t = android.os.SystemClock.uptimeMillis();
        // Each pair is action and offset, giving time t+offset and x = y = offset pixels, so the
        // move is at t+60 to (60,60).
        for (int[] e : new int[][]{{android.view.MotionEvent.ACTION_DOWN, 20}, {android.view.MotionEvent.ACTION_MOVE, 60}, {android.view.MotionEvent.ACTION_UP, 90}})
            room.doodleView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + e[1], e[0], e[1], e[1], 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        await(() -> s.got.stream().anyMatch(m -> m.contains("\"WHITEBOARD\"") && m.contains("3:")));
    }

    /** Taps the student's row in the roster, then this item of the student menu that opens. */
    private void menu(int uid, int item) {
        android.widget.ListView list = room.findViewById(R.id.people_list_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Clicks every row whose StudentInfo has this uid, which opens that student's popup
            // menu; the item is then clicked in the latest popup window.
            if (((com.veldenor.wangyi.education.model.StudentInfo) list.getAdapter().getItem(i)).getRtcUid() == uid) list.performItemClick(null, i, i);
        }
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item));
    }

    /** Enters the class with student 3101 online and returns that student. */
    private Student enterWithStudent(String roomNo) throws Exception {
        Student s = new Student(3101, roomNo);
        enter(params(roomNo));
        await(() -> "1/3".equals(online()));
        return s;
    }

    @Test
    public void aHandUpIsListedAndBroughtOnStageAndDown() throws Exception {
        Student s = enterWithStudent("C604");
        s.send("{\"messageType\":\"CUSTOM\",\"type\":\"av_interaction_request\",\"receiver\":\"3101\"}");
        // the hands-up button starts hidden; the room shows it once it has listed the hand
        await(() -> room.handsUpList.getAdapter().getCount() == 1 && room.classHandsUpList.getVisibility() == View.VISIBLE);
        // Picking the listed hand sends av_interaction_on to 3101, shows the student's name on
        // stage and empties the list.
        room.handsUpList.performItemClick(null, 0, 0);
        await(() -> s.gotCustom("av_interaction_on", "3101"));
        TextView onStage = room.findViewById(R.id.class_studio_name);
        assertEquals("学生甲", onStage.getText().toString());
        assertEquals(0, room.handsUpList.getAdapter().getCount());
        // The same menu item takes the student down again, hiding the stage name.
        menu(3101, R.id.pup_tv_hands_up);
        await(() -> s.gotCustom("av_interaction_off", "3101"));
        assertEquals(View.GONE, onStage.getVisibility());
    }

    @Test
    public void mutingAndUnmutingAStudentIsKeptByTheServer() throws Exception {
        Student s = enterWithStudent("C605");
        // The no-message item toggles: the first tap mutes 3101 on the server, the second unmutes.
        menu(3101, R.id.pup_tv_no_message);
        await(() -> s.gotCustom("forbid_message_on", "3101"));
        assertEquals(java.util.Collections.singleton("3101"), backend.muted("C605"));
        menu(3101, R.id.pup_tv_no_message);
        await(() -> s.gotCustom("forbid_message_off", "3101"));
        assertTrue(backend.muted("C605").isEmpty());
    }

    @Test
    public void aPropGivenToAStudentIsCountedDownByTheServer() throws Exception {
        // Seeds props for lesson 88/3 before entering, since the room loads them from the server
        // as it starts.
        backend.putProps("88", "3", 2, 1, 0);
        Student s = enterWithStudent("C606");
        android.app.Dialog[] props = new android.app.Dialog[1];
        // Reopens the prop dialog until it shows 2, dismissing any opened before the server's
        // props arrived; the one-element array lets the lambda hand the dialog out.
        await(() -> { // the lesson's props come from the server as the room starts
            menu(3101, R.id.pup_tv_send_prop);
            props[0] = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (!"2".equals(((TextView) props[0].findViewById(R.id.like_text)).getText().toString())) props[0].dismiss();
            return props[0].isShowing();
        });
        // Giving one prop drops the count to 1, and the server records one left and a single gift
        // to 3101.
        props[0].findViewById(R.id.like_btn_tv).performClick();
        TextView likes = props[0].findViewById(R.id.like_text);
        await(() -> s.gotCustom("sendPropOneToMany", null) && "1".equals(likes.getText().toString()));
        assertEquals(1, backend.propsLeft("88", "3", 1));
        assertEquals(java.util.Collections.singletonList("88/3 prop 1 to 3101"), backend.gifts());
    }

    @Test
    public void passingThePenToAStudentAndTakingItBack() throws Exception {
        Student s = enterWithStudent("C607");
        menu(3101, R.id.pup_tv_pen);
        await(() -> s.gotCustom("whiteboard_interaction_on", "3101"));
        // Handing over the pen shows the interaction toast with the student's name; its stop
        // button takes the pen back and hides the toast.
        assertEquals("学生甲,互动中...  ", room.classInteractionToastName.getText().toString());
        click(room.classInteractionToastStop);
        await(() -> s.gotCustom("whiteboard_interaction_off", "3101"));
        assertEquals(View.GONE, room.classInteractionToast.getVisibility());
    }

    @Test
    public void remarkModeWithTwoStudentsSideBySide() throws Exception {
        Student a = enterWithStudent("C608");
        new Student(3102, "C608");
        await(() -> "2/3".equals(online()));
        // Remark mode with img_two chosen changes the button text; a double_camera_request from a
        // student then makes the room send remark_on with an empty receiver.
        click(room.remarkOn);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.img_two).performClick();
        assertEquals("结束点评", room.remarkOnText.getText().toString());
        a.send("{\"messageType\":\"CUSTOM\",\"type\":\"double_camera_request\",\"receiver\":\"3101\"}");
        await(() -> a.gotCustom("remark_on", "")); // no student picked yet: an empty list
        click(room.remarkOnOne);
        View pick = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        android.support.v7.widget.RecyclerView grid = pick.findViewById(R.id.select_recycler);
        // Creates and binds view holders for rows 0 and 1 directly and taps each; choosing both
        // shows 2/2.
        for (int i = 0; i < 2; i++) {
            android.support.v7.widget.RecyclerView.ViewHolder row = grid.getAdapter().createViewHolder(grid, 0);
            grid.getAdapter().bindViewHolder(row, i);
            row.itemView.findViewById(R.id.select_linearlayout).performClick();
        }
        assertEquals("2/2", ((TextView) pick.findViewById(R.id.select_count)).getText().toString());
        click(pick.findViewById(R.id.select_confirm));
        // Confirming sends remark_on listing 3101,3102 and fills two tiles, with 3102's video view
        // tagged by its uid.
        await(() -> a.gotCustom("remark_on", "3101,3102"));
        assertEquals("学生甲", room.remarkOnOneNick.getText().toString());
        assertEquals("学生乙", room.remarkOnTwoNick.getText().toString());
        assertEquals(3102, room.remarkOnTwoVideo.getTag());
        assertTrue(room.remarkOnTwo.isShown());
        assertFalse(room.remarkOnThree.isShown() || room.remarkOnFour.isShown()); // two tiles: the lower row is hidden
        // Tapping remarkOn again leaves remark mode and hides the area.
        click(room.remarkOn);
        assertEquals(View.GONE, room.remarkOnArea.getVisibility());
        assertFalse(room.remarkOnOne.isShown());
    }

    @Test
    public void aHangUpWithNoAudioChosenLeavesThePlayerClosed() throws Exception {
        enter(params("C610"));
        android.telephony.TelephonyManager phone = room.getSystemService(android.telephony.TelephonyManager.class);
        // A call rings and then ends; with no audio chosen before, the player stays hidden
        // afterwards.
        for (int state : new int[]{android.telephony.TelephonyManager.CALL_STATE_RINGING, android.telephony.TelephonyManager.CALL_STATE_IDLE}) {
            shadowOf(phone).setCallState(state);
            room.sendBroadcast(new android.content.Intent(android.telephony.TelephonyManager.ACTION_PHONE_STATE_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, room.audioPlayer.getVisibility());
    }

    @Test
    public void theViceCameraJoinsShowsItselfAndLeavesOnTheMainPhonesMessage() throws Exception {
        List<String> seen = new CopyOnWriteArrayList<>();
        // A separate RTC engine joined to C609 as 3101 records remote video state changes as
        // "<uid> video <state>".
        RtcEngine student = RtcEngine.create(RuntimeEnvironment.getApplication(), "app", new io.agora.rtc.IRtcEngineEventHandler() {
            @Override
            public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
                seen.add(uid + " video " + state);
            }
        });
        student.joinChannel("rtc-3101", "C609", null, 3101);
        Map<String, Object> p = params("C609");
        // Double-camera mode with code AB12, and refAcc set to the account of member 3901, whom
        // the second phone joins as.
        p.put("dualCameraMode", true);
        p.put("code", "AB12");
        ((Map<String, Object>) p.get("me")).put("refAcc", RoomEntryTest.member("老师", 3901, null).get("acc"));
        enter(p);
        click(room.doubleCamera);
        // Turning the double camera on makes the backend hold AB12 as on.
        await(() -> backend.viceCameraOn("AB12"));

        // A second launch as 3901 with x 640 and y 480 joins the vice-camera room.
        Map<String, Object> second = RoomEntryTest.classParams("C609"); // JavaScript on the second phone
        second.put("x", 640);
        second.put("y", 480);
        second.put("me", RoomEntryTest.member("老师", 3901, null));
        js.call("WangYiUtil", "joinViceCameraRoom", second);
        ActivityController<ClassViceCameraActivity> viceController = Robolectric.buildActivity(ClassViceCameraActivity.class, nextStarted()).setup();
        ClassViceCameraActivity vice = viceController.get();
        // The vice phone shows its video, the student sees a state-2 change for uid 3901, and the
        // main room tags the vice view with 3901.
        await(() -> vice.classViceCameraVideo.getVisibility() == View.VISIBLE && seen.contains("3901 video 2"));
        assertEquals(3901, room.doubleCameraViceVideo.getChildAt(0).getTag());
        assertTrue(room.doubleCameraMainNick.isShown() && room.doubleCameraViceNick.isShown());

        // Turning the double camera off hides both nicknames, finishes the vice activity and
        // clears AB12 on the backend.
        click(room.doubleCamera);
        assertFalse(room.doubleCameraMainNick.isShown() || room.doubleCameraViceNick.isShown());
        await(vice::isFinishing);
        await(() -> !backend.viceCameraOn("AB12"));
        viceController.pause().stop().destroy();
        student.leaveChannel();
    }
}
