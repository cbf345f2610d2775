/*
 * Checks that each WangYiUtil call JavaScript makes to enter a room starts the right activity.
 * One-to-one and small-class orders first pass through a network-check screen, which JavaScript
 * then settles with checkEffective or noNetState. The static parameter builders produce the maps
 * these calls take and are shared with the room tests. open() drains the main looper, takes the
 * next started intent, checks its target class and builds that activity. A fresh JsSide is started
 * before every test.
 */
package com.veldenor.wangyi;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.veldenor.ClassCourseNetDetectActivity;
import com.veldenor.JsSide;
import com.veldenor.NetDetectActivity;
import com.veldenor.wangyi.education.activity.ChatRoom1v1Activity;
import com.veldenor.wangyi.education.activity.ChatRoomSpecialtyActivity;
import com.veldenor.wangyi.education.activity.ClassCourseActivity;
import com.veldenor.wangyi.education.activity.ClassViceCameraActivity;
import com.veldenor.wangyi.education.activity.EchoActivity;
import com.veldenor.wangyi.education.activity.RecordCourseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each room screen opens from the WangYiUtil call that JavaScript makes, with JavaScript's parameter map. */
@RunWith(RobolectricTestRunner.class)
public class RoomEntryTest {

    private JsSide js;

    @Before
    public void setUp() {
        js = JsSide.start();
    }

    /**
     * Both sides of a one-to-one order: the answerer is uid 1001 with ans-rtc/ans-rtm, the
     * questioner uid 2002 with qus-rtc/qus-rtm. ChatRoom1v1ActivityTest logs its questioner in
     * with the same uid and tokens, so the two must stay in step. Each fault list is a mutable
     * ArrayList holding one attrCode/description map.
     */
    public static Map<String, Object> oneToOneParams(String roomNo) {
        Map<String, Object> p = new HashMap<>();
        p.put("roomNo", roomNo);
        p.put("answerSex", 1);
        p.put("answerNickName", "答疑老师");
        p.put("questSex", 2);
        p.put("questNickName", "提问同学");
        p.put("subjectName", "数学");
        p.put("gradeName", "初二");
        p.put("orderId", "7001");
        p.put("qtype", "1");
        p.put("orderNo", "N7001");
        p.put("coursesTitle", "一次函数");
        p.put("coursesCount", 1);
        p.put("ansUid", 1001);
        p.put("qusUid", 2002);
        p.put("ansRtcToken", "ans-rtc");
        p.put("qusRtcToken", "qus-rtc");
        p.put("ansRtmToken", "ans-rtm");
        p.put("qusRtmToken", "qus-rtm");
        p.put("answerType", 1);
        p.put("leftSecond", 0);
        p.put("overSecond", 0);
        p.put("time", 0);
        // The current wall-clock time in milliseconds, put as a double rather than a long.
        p.put("serverTime", (double) System.currentTimeMillis());
        p.put("ansFaults", new ArrayList<>(Arrays.asList(fault("A1", "听不到声音"))));
        p.put("qusFaults", new ArrayList<>(Arrays.asList(fault("Q1", "看不到画面"))));
        return p;
    }

    public static Map<String, Object> classParams(String roomNo) {
        Map<String, Object> p = new HashMap<>();
        p.put("roomNo", roomNo);
        p.put("className", "初二(1)班");
        p.put("coursesTitle", "勾股定理");
        p.put("startTime", 0);
        p.put("coursesCount", 3);
        p.put("courseId", 88);
        p.put("leftSecond", 1800);
        p.put("serverTime", (double) System.currentTimeMillis());
        // me carries no type, while the other members are typed ClassMaster and Student; the
        // vice-camera test expects its agoraUid, 3001, to come from me.
        p.put("me", member("老师", 3001, null));
        p.put("members", new ArrayList<>(Arrays.asList(member("班主任", 3000, "ClassMaster"), member("学生甲", 3101, "Student"))));
        return p;
    }

    /**
     * One class member with its RTC/RTM account nested under acc; tokens derive from the uid, so
     * 3001 gives rtc-3001 and rtm-3001. The type key is left out entirely when type is null, not
     * stored as null.
     */
    public static Map<String, Object> member(String nickName, int uid, String type) {
        Map<String, Object> acc = new HashMap<>();
        acc.put("agoraUid", uid);
        acc.put("agoraRtcToken", "rtc-" + uid);
        acc.put("agoraRtmToken", "rtm-" + uid);
        Map<String, Object> m = new HashMap<>();
        m.put("nickName", nickName);
        m.put("acc", acc);
        m.put("sex", 1);
        m.put("mute", 0);
        if (type != null) m.put("type", type);
        return m;
    }

    private static Map<String, Object> fault(String code, String text) {
        Map<String, Object> f = new HashMap<>();
        f.put("attrCode", code);
        f.put("description", text);
        return f;
    }

    /** The activity that the app started last, as the system would create it. */
    private <T extends Activity> T open(Class<T> type) {
        // Idling first runs any start the module posted to the main thread, so
        // getNextStartedActivity can see it. setup() then creates, starts and resumes the activity
        // from that intent.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void oneToOneOpensThroughTheNetworkCheck() {
        js.call("WangYiUtil", "creatOneToOneTeam", oneToOneParams("R100"));
        NetDetectActivity check = open(NetDetectActivity.class);
        // A still-effective order makes the check screen finish and start the 1v1 room.
        js.call("WangYiUtil", "checkEffective", true);
        ChatRoom1v1Activity room = open(ChatRoom1v1Activity.class);
        assertTrue(check.isFinishing());
        assertFalse(room.isFinishing());
    }

    @Test
    public void anOrderNoLongerEffectiveClosesTheCheckWithoutARoom() {
        js.call("WangYiUtil", "creatOneToOneTeam", oneToOneParams("R101"));
        NetDetectActivity check = open(NetDetectActivity.class);
        js.call("WangYiUtil", "checkEffective", false);
        // Idling lets any posted finish or start run before the checks; the null proves that no
        // room was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(check.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void noNetworkClosesTheCheckWithoutARoom() {
        js.call("WangYiUtil", "creatOneToOneTeam", oneToOneParams("R102"));
        NetDetectActivity check = open(NetDetectActivity.class);
        js.call("WangYiUtil", "noNetState");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(check.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void instantQuestionOpensItsRoomDirectly() {
        // creatTeam takes the same one-to-one map but opens its room with no network check.
        js.call("WangYiUtil", "creatTeam", oneToOneParams("R200"));
        assertFalse(open(ChatRoomSpecialtyActivity.class).isFinishing());
    }

    @Test
    public void smallClassOpensThroughItsNetworkCheck() {
        js.call("WangYiUtil", "createOneToManyRoom", classParams("C300"));
        open(ClassCourseNetDetectActivity.class);
        js.call("WangYiUtil", "checkEffective", true);
        assertFalse(open(ClassCourseActivity.class).isFinishing());
    }

    @Test
    public void viceCameraOpensWithTheClassExtras() {
        Map<String, Object> p = classParams("C301");
        // The x value comes back as the width extra, and the agoraUid extra comes from me, 3001.
        p.put("x", 640);
        p.put("y", 480);
        js.call("WangYiUtil", "joinViceCameraRoom", p);
        ClassViceCameraActivity vice = open(ClassViceCameraActivity.class);
        assertEquals("C301", vice.getIntent().getStringExtra("roomNo"));
        assertEquals(3001, vice.getIntent().getIntExtra("agoraUid", 0));
        assertEquals(640, vice.getIntent().getIntExtra("width", 0));
    }

    @Test
    public void courseRecordingOpens() {
        // The recording screen is opened from a course id and a token passed as two plain strings,
        // not a map.
        js.call("WangYiUtil", "joinRecordCourse", "55", "token-55");
        RecordCourseActivity record = open(RecordCourseActivity.class);
        assertFalse(record.isFinishing());
    }

    @Test
    public void replayOpens() {
        Map<String, Object> p = new HashMap<>();
        p.put("roomNo", "R400");
        p.put("filePath", "https://www.logs.example/files/echo/R400.log?t=1");
        p.put("videoPath", "");
        p.put("coursesTitle", "一次函数");
        p.put("channelId", 1);
        p.put("serverTime", (double) System.currentTimeMillis());
        p.put("images", new ArrayList<>());
        js.call("WangYiUtil", "reviewVideo", p);
        assertFalse(open(EchoActivity.class).isFinishing());
    }
}
