/*
 * Robolectric tests drive the IM homework and voice-call screens the way JavaScript (through
 * JsSide) and a second IM user would. The second user is a separate EMClient logged in as a
 * teacher. setUp gives each test a fresh StubBackend and JsSide. tearDown logs the app's EMClient
 * out, closes the backend and empties FileProvider's static root cache. Helpers build the pieces
 * the tests chain together: a teacher client, a login from JavaScript, small real PNG files, a
 * group chat opened from JavaScript, a custom HOMEWORK_FINISH message, and the tap that turns a
 * received homework line into an EaseWorkOpenActivity. Results travel from one screen to the next
 * by handing each result intent back with receiveResult.
 */
package com.veldenor.easeim;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.veldenor.JsSide;
import com.veldenor.R;
import com.veldenor.easeim.activity.EaseChatGroupActivity;
import com.veldenor.easeim.activity.EaseImageSelectActivity;
import com.veldenor.easeim.activity.EaseShowWorkImageActivity;
import com.veldenor.easeim.activity.EaseVoiceCallsActivity;
import com.veldenor.easeim.activity.EaseWorkOpenActivity;
import com.veldenor.easeim.manager.EaseMessageManager;
import com.veldenor.util.EaseSharedPreferences;
import com.veldenor.wangyi.RoomEntryTest;

import example.backend.StubBackend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import static com.veldenor.JsSide.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** IM homework and voice calls, entered as JavaScript and the IM service's other side would. */
@RunWith(RobolectricTestRunner.class)
public class EaseImTest {

    private JsSide js;
    private StubBackend backend;
    /**
     * A random suffix per test instance keeps this user, and the group and teacher ids built from
     * it, from clashing with accounts left over from earlier tests in the same process.
     */
    private final String me = "stu-" + UUID.randomUUID();

    @Before
    public void setUp() throws Exception {
        backend = StubBackend.start();
        js = JsSide.start();
    }

    @After
    public void tearDown() throws ReflectiveOperationException {
        // FileProvider keeps each authority's roots (this test's folders) for the process: drop them for later tests
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // The app's EMClient is a shared singleton, so logging it out here lets the next test's
        // login start with no current user.
        EMClient.getInstance().logout(true);
        backend.close();
    }

    private EMClient teacher(String name) throws Exception {
        // A second, independent EMClient plays the other side of the chat. Its login callback is
        // ignored, and the wait below polls until this client reports the name as its current
        // user, so the client returned can send at once.
        EMClient teacher = new EMClient();
        teacher.loginWithToken(name, "token", new com.hyphenate.EMCallBack() {
            public void onSuccess() { }
            public void onError(int code, String error) { }
            public void onProgress(int progress, String status) { }
        });
        await(() -> name.equals(teacher.getCurrentUser()));
        return teacher;
    }

    private void loginFromJs() throws Exception {
        // The login is asynchronous, so this waits until the app's shared client reports this
        // test's user.
        js.call("EaseModule", "login", me, "im-token", true);
        await(() -> me.equals(EMClient.getInstance().getCurrentUser()));
    }

    private static File png(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8x8 ARGB bitmap saved as PNG gives a real, decodable image. Parent folders are
            // made first because callers pass nested paths.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** JavaScript opens a group's chat (as it answers EaseGotoGroup), naming one member. */
    private EaseChatGroupActivity openGroupFromJs(String groupId, String memberId, String head) {
        Map<String, Object> member = new HashMap<>();
        member.put("id", memberId);
        member.put("nick", "王老师");
        member.put("head", head);
        js.call("EaseModule", "openGroupChat", groupId, "三年级", Collections.singletonList(member));
        // JsSide.nextStarted() returns the intent that openGroupChat started. Building the
        // activity from it gives the group screen with the data JavaScript passed.
        return Robolectric.buildActivity(EaseChatGroupActivity.class, JsSide.nextStarted()).setup().get();
    }

    /** A finished-homework message from 王老师 with this content (text, images, video, files). */
    private static EMMessage homework(String content) {
        EMMessage work = EMMessage.createSendMessage(EMMessage.Type.CUSTOM);
        // The body's event name marks the message as finished homework. Its params carry the
        // sender name, job "3" (shown later as the teacher label) and the JSON content with text,
        // images, video and files.
        EMCustomMessageBody body = new EMCustomMessageBody("HOMEWORK_FINISH");
        Map<String, String> params = new HashMap<>();
        params.put("name", "王老师");
        params.put("job", "3");
        params.put("content", content);
        body.setParams(params);
        work.addBody(body);
        return work;
    }

    /** The member sends a homework message to the open group; a tap on its line opens it. */
    private EaseWorkOpenActivity tapHomework(EaseChatGroupActivity group, EMClient member, String content) throws Exception {
        EMMessage work = homework(content);
        // The group id comes from the open screen's own intent, so the message lands in the chat
        // being watched.
        work.setTo(group.getIntent().getStringExtra("groupId"));
        work.setChatType(EMMessage.ChatType.GroupChat);
        member.chatManager().sendMessage(work);
        ViewGroup lines = (ViewGroup) group.findViewById(R.id.ease_group_messages);
        // Waits until the message shows as exactly one line. The label check confirms it was drawn
        // as finished homework and not as plain text.
        await(() -> lines.getChildCount() == 1);
        assertEquals("作业完成", ((TextView) lines.getChildAt(0)).getText().toString());
        JsSide.click(lines.getChildAt(0));
        // A tap on the line starts EaseWorkOpenActivity. Its intent is taken from the group's
        // started activities and built into the screen the caller checks.
        return Robolectric.buildActivity(EaseWorkOpenActivity.class, shadowOf(group).getNextStartedActivity()).setup().get();
    }

    @Test
    public void loginThroughEaseModuleAndAtMeMarksReachJs() throws Exception {
        // Unlike loginFromJs, this creates a password account first and logs in with the password
        // and false.
        EMClient.getInstance().createAccount(me, "pw");
        js.call("EaseModule", "login", me, "pw", false);
        await(() -> me.equals(EMClient.getInstance().getCurrentUser()));
        EMMessage at = EMMessage.createSendMessage(EMMessage.Type.TXT);
        at.addBody(new EMTextMessageBody("@同学 交作业"));
        at.setTo("g39");
        at.setChatType(EMMessage.ChatType.GroupChat);
        // Naming this user in em_at_list makes the group message a mention of them. JavaScript is
        // expected to get an EaseAtMessage with the group number and isShow true.
        at.setAttribute("em_at_list", me);
        teacher("t39-" + me).chatManager().sendMessage(at);
        ReactContext.Event live = js.awaitEvents("EaseAtMessage", 1).get(0);
        assertEquals("g39", ((ReadableMap) live.data).getString("groupNo"));
        assertTrue(((ReadableMap) live.data).getBoolean("isShow"));
        // the mark is kept and replayed to JavaScript at the next login
        js.call("EaseModule", "logout");
        // The old events are cleared, so the event awaited after logging in again can only be the
        // replay of the kept mark.
        js.context.getEmittedEvents().clear();
        js.call("EaseModule", "login", me, "pw", false);
        assertEquals("g39", ((ReadableMap) js.awaitEvents("EaseAtMessage", 1).get(0).data).getString("groupNo"));
        // The kept mark is stored in the GROUP_AT_ME preferences under AllGroup, holding the group
        // id.
        assertEquals("g39", RuntimeEnvironment.getApplication().getSharedPreferences(EaseSharedPreferences.GROUP_AT_ME,
                Context.MODE_PRIVATE).getString("AllGroup", ""));
        // A successful login also leaves a push token registered for this user.
        await(() -> EMClient.getInstance().getPushToken(me) != null);
    }

    @Test
    public void homeworkMessageOpensWithOssFilesAndAnImageIsEdited() throws Exception {
        File oss = Files.createTempDirectory("oss").toFile();
        // oss.stub.dir points the file store at a temporary folder. Files placed under bucket/path
        // there are what the homework's URLs resolve to.
        System.setProperty("oss.stub.dir", oss.getPath());
        png(new File(oss, "app-upfile-bucket/work/p1.png"));
        Files.write(new File(oss, "app-upfile-bucket/work/notes.pdf").toPath(), "pdf".getBytes());
        String host = "https://app-upfile-bucket.oss-cn-shanghai.aliyuncs.com/work/";
        loginFromJs();
        String teacherId = "t37-" + me;
        RuntimeEnvironment.getApplication().getSharedPreferences(EaseSharedPreferences.EASE_USER_DATA, Context.MODE_PRIVATE)
                .edit().putString(teacherId, "王老师@@head.png").commit();
        EMMessage work = homework("{\"text\":\"第一题\",\"images\":[\"" + host + "p1.png\"],\"video\":[],\"files\":[{\"filePath\":\""
                + host + "notes.pdf\",\"fileName\":\"notes.pdf\",\"fileSize\":3}]}");
        work.setTo(me);
        teacher(teacherId).chatManager().sendMessage(work);
        // Waits for the teacher's conversation to appear, then takes its first message, which is
        // the homework just sent.
        await(() -> EMClient.getInstance().chatManager().getConversation(teacherId) != null);
        EMMessage received = EMClient.getInstance().chatManager().getConversation(teacherId).getAllMessages().get(0);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), EaseWorkOpenActivity.class).putExtra("msg", received);
        EaseWorkOpenActivity workOpen = Robolectric.buildActivity(EaseWorkOpenActivity.class, open).setup().get();
        assertEquals("作业完成", ((TextView) workOpen.findViewById(R.id.work_open_type)).getText().toString());
        // Job "3" in the message params is shown as the teacher label.
        assertEquals("老师", ((TextView) workOpen.findViewById(R.id.work_open_job)).getText().toString());
        View image = ((GridLayout) workOpen.findViewById(R.id.work_open_images)).getChildAt(0);
        // The image view gets its local path tag only once the download finishes. That path's
        // folder is the local root where the other files are checked below.
        await(() -> image.getTag(R.id.EaseWorkOpenImagePath_Tag) != null);
        ((ViewGroup) workOpen.findViewById(R.id.work_open_files)).getChildAt(0).performClick();
        File rootPath = new File((String) image.getTag(R.id.EaseWorkOpenImagePath_Tag)).getParentFile();
        await(() -> shadowOf(workOpen).peekNextStartedActivity() != null);
        Intent view = shadowOf(workOpen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());

        // the image viewer downloads the image again (cache removed) and opens it in the editor
        image.performClick();
        Intent viewerIntent = shadowOf(workOpen).getNextStartedActivity();
        // The cached copy is deleted after the viewer's intent is taken. The existence check after
        // the edit menu runs can then only pass if the viewer downloaded the image again.
        new File(rootPath, "p1.png").delete();
        EaseShowWorkImageActivity viewer = Robolectric.buildActivity(EaseShowWorkImageActivity.class, viewerIntent).setup().get();
        viewer.findViewById(R.id.three_point).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The edit item in the three-dot popup starts the image editor with an intent the viewer
        // later gets a result for.
        menu.getContentView().findViewById(R.id.image_edit).performClick();
        await(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        Intent editIntent = shadowOf(viewer).getNextStartedActivity();
        assertTrue(new File(rootPath, "p1.png").exists());
        Activity editor = Robolectric.buildActivity(me.kareluo.imaging.IMGEditActivity.class, editIntent).setup().get();
        ViewGroup buttons = (ViewGroup) editor.findViewById(android.R.id.content);
        ViewGroup root = (ViewGroup) buttons.getChildAt(0);
        // The editor's last root child is pressed and must finish with RESULT_OK. The edited image
        // is written beside the original with an ectype_ prefix.
        root.getChildAt(root.getChildCount() - 1).performClick();
        ShadowActivity editorShadow = shadowOf(editor);
        assertEquals(Activity.RESULT_OK, editorShadow.getResultCode());
        assertTrue(new File(rootPath, "ectype_p1.png").length() > 0);
        // The editor's result goes back to the viewer, which returns the edited copy as savePath.
        // That result goes on to the work screen, which answers with flag 2.
        shadowOf(viewer).receiveResult(editIntent, Activity.RESULT_OK, editorShadow.getResultIntent());
        assertEquals(new File(rootPath, "ectype_p1.png").getPath(), new File(shadowOf(viewer).getResultIntent().getStringExtra("savePath")).getPath());
        shadowOf(workOpen).receiveResult(viewerIntent, Activity.RESULT_OK, shadowOf(viewer).getResultIntent());
        assertEquals(2, shadowOf(workOpen).getResultIntent().getIntExtra("flag", 0));
    }

    @Test
    public void homeworkComposedAndJsAnswersCloseOrKeepTheEditor() throws Exception {
        // All four permissions are granted up front, because the camera and file actions below are
        // checked with no permission prompt in between.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The group screen is built straight from an intent with only a groupId, not through
        // JavaScript.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), EaseChatGroupActivity.class).putExtra("groupId", "g38");
        EaseChatGroupActivity group = Robolectric.buildActivity(EaseChatGroupActivity.class, start).setup().get();
        group.findViewById(R.id.ease_group_work).performClick();
        assertTrue(group.isWorkShowing());
        ((TextView) group.findViewById(R.id.ease_work_input)).setText("全部做完");
        group.findViewById(R.id.ease_work_take_camera).performClick();
        Intent camera = shadowOf(group).getNextStartedActivity();
        File photo = png(new File(group.getExternalFilesDir(null), "photo.png"));
        // The camera's answer carries the photo's path in the "data" extra.
        shadowOf(group).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo.getPath()));
        group.findViewById(R.id.ease_work_select_file).performClick();
        Intent picker = shadowOf(group).getNextStartedActivity();
        File doc = new File(group.getExternalFilesDir(null), "answer.docx");
        Files.write(doc.toPath(), "docx".getBytes());
        // The file picker's answer gives the chosen document as a file Uri in the intent data.
        shadowOf(group).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
        group.findViewById(R.id.ease_work_send).performClick();

        // Sending passes the draft to JavaScript as an EaseUpFile event. Its text is the label
        // line followed by the typed text, images are local paths and files are listed by name.
        ReadableMap up = (ReadableMap) js.awaitEvents("EaseUpFile", 1).get(0).data;
        assertEquals("HOMEWORK_FINISH", up.getString("type"));
        JSONObject json = new JSONObject(up.getString("json"));
        assertEquals("作业完成\n全部做完", json.getString("text"));
        assertEquals(photo.getPath(), json.getJSONArray("images").getString(0));
        assertEquals("answer.docx", json.getJSONArray("files").getJSONObject(0).getString("fileName"));
        // The upload answer is handled on the main looper, so it is idled before each check. A
        // failure keeps the editor open, and a success closes it and empties the selected items.
        js.call("EaseModule", "upFileOssFail");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(group.isWorkShowing());
        js.call("EaseModule", "upFileOssSuccess", "https://app-upfile-bucket.oss-cn-shanghai.aliyuncs.com/work/", "{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!group.isWorkShowing());
        assertEquals(0, ((ViewGroup) group.findViewById(R.id.ease_work_select_area)).getChildCount());
    }

    @Test
    public void enteringARoomHangsUpTheVoiceCall() {
        Intent call = new Intent(RuntimeEnvironment.getApplication(), EaseVoiceCallsActivity.class)
                .putExtra("inviterName", "班主任").putExtra("members", new String[]{"甲", "乙"});
        EaseVoiceCallsActivity calls = Robolectric.buildActivity(EaseVoiceCallsActivity.class, call).setup().get();
        // Opening the call screen registers it as the message manager's hang-up listener.
        assertSame(calls, EaseMessageManager.getInstance().getVoiceCallsHandupListener());
        calls.findViewById(R.id.iv_voice_calls_connect).performClick();
        assertEquals(View.VISIBLE, calls.findViewById(R.id.connect_area).getVisibility());
        // Entering a one-to-one room from JavaScript must end the call on this screen: it shows
        // the hang-up hint, hides the connect area, unregisters the listener and marks the manager
        // as in class.
        js.call("WangYiUtil", "creatOneToOneTeam", RoomEntryTest.oneToOneParams("R140"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, calls.findViewById(R.id.hang_up_hint).getVisibility());
        assertEquals(View.GONE, calls.findViewById(R.id.connect_area).getVisibility());
        assertNull(EaseMessageManager.getInstance().getVoiceCallsHandupListener());
        assertTrue(EaseMessageManager.getInstance().isInClass());
        // Confirming the hang-up hint finishes the call screen.
        calls.findViewById(R.id.sure_btn).performClick();
        assertTrue(calls.isFinishing());
    }

    @Test
    public void groupOpenedFromJsListsHomeworkWhoseCheckOpensTheEditor() throws Exception {
        File oss = Files.createTempDirectory("oss").toFile();
        System.setProperty("oss.stub.dir", oss.getPath());
        png(new File(oss, "app-upfile-bucket/work/p1.png"));
        File head = png(new File(RuntimeEnvironment.getApplication().getFilesDir(), "head.png"));
        String groupId = "g20-" + me;
        // A stored mention mark for this group, set before login, lets the test check that opening
        // the group clears it.
        RuntimeEnvironment.getApplication().getSharedPreferences(EaseSharedPreferences.GROUP_AT_ME, Context.MODE_PRIVATE)
                .edit().putString("AllGroup", groupId).commit();
        loginFromJs();
        EMClient teacher = teacher("t20-" + me);
        EaseChatGroupActivity group = openGroupFromJs(groupId, "t20-" + me, head.getPath());
        // Opening the group leaves AllGroup as an empty string and sends JavaScript an
        // EaseAtMessage for the group with isShow false.
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences(EaseSharedPreferences.GROUP_AT_ME,
                Context.MODE_PRIVATE).getString("AllGroup", null));
        assertTrue(js.events("EaseAtMessage").stream().anyMatch(e -> groupId.equals(((ReadableMap) e.data).getString("groupNo"))
                && !((ReadableMap) e.data).getBoolean("isShow")));

        EaseWorkOpenActivity workOpen = tapHomework(group, teacher, "{\"text\":\"第一题\",\"images\":"
                + "[\"https://app-upfile-bucket.oss-cn-shanghai.aliyuncs.com/work/p1.png\"],\"video\":[],\"files\":[]}");
        ImageView headView = (ImageView) workOpen.findViewById(R.id.work_open_head);
        // The head path given to openGroupFromJs is what the work screen loads, so a drawable
        // appears once it is read.
        await(() -> headView.getDrawable() != null);
        View image = ((GridLayout) workOpen.findViewById(R.id.work_open_images)).getChildAt(0);
        await(() -> image.getTag(R.id.EaseWorkOpenImagePath_Tag) != null);
        // The edit button finishes the work screen with a result. Handing that result to the group
        // reopens its editor in correction mode with the downloaded image.
        JsSide.click(workOpen.findViewById(R.id.work_open_edit));
        shadowOf(group).receiveResult(workOpen.getIntent(), Activity.RESULT_OK, shadowOf(workOpen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(group.isWorkShowing());
        assertEquals("作业批改", ((TextView) group.findViewById(R.id.ease_work_input_top)).getText().toString());
        ViewGroup images = (ViewGroup) group.findViewById(R.id.ease_work_select_area);
        assertEquals(1, images.getChildCount());
        // The preview's tag is the same local path the work screen downloaded the image to.
        assertEquals(image.getTag(R.id.EaseWorkOpenImagePath_Tag), images.getChildAt(0).getTag());
    }

    @Test
    public void imagesPickedThroughTheSelectorReachTheEditor() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // An empty head string is enough here, because no head image is checked.
        EaseChatGroupActivity group = openGroupFromJs("g20p-" + me, "t20p-" + me, "");
        JsSide.click(group.findViewById(R.id.ease_group_work));
        JsSide.click(group.findViewById(R.id.ease_work_select_pic));
        Intent select = shadowOf(group).getNextStartedActivity();
        // Picking pictures goes through EaseImageSelectActivity, which in turn starts the system
        // picker whose answer is faked below.
        assertEquals(EaseImageSelectActivity.class.getName(), select.getComponent().getClassName());
        EaseImageSelectActivity selector = Robolectric.buildActivity(EaseImageSelectActivity.class, select).setup().get();
        Intent system = shadowOf(selector).getNextStartedActivity();
        File a = png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery/a.png"));
        // Two images come back as ClipData, the multi-select answer form. The first item comes
        // from newRawUri with an empty label.
        ClipData chosen = ClipData.newRawUri("", Uri.fromFile(a));
        chosen.addItem(new ClipData.Item(Uri.fromFile(png(new File(a.getParentFile(), "b.png")))));
        Intent answer = new Intent();
        answer.setClipData(chosen);
        shadowOf(selector).receiveResult(system, Activity.RESULT_OK, answer);
        // The selector's own result code and intent are passed to the group unchanged.
        shadowOf(group).receiveResult(select, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        ViewGroup images = (ViewGroup) group.findViewById(R.id.ease_work_select_area);
        assertEquals(2, images.getChildCount());
        File copy = new File((String) images.getChildAt(0).getTag());
        // Each chosen image is copied into the app's external files folder, and the copy matches
        // the source's size.
        assertEquals(group.getExternalFilesDir(null), copy.getParentFile());
        assertEquals(a.length(), copy.length());
    }

    @Test
    public void aFileMissingOnOssShowsItsToastAndClosesTheDialog() throws Exception {
        // An empty stub folder means neither the video nor the PDF can be found.
        System.setProperty("oss.stub.dir", Files.createTempDirectory("oss").toFile().getPath());
        loginFromJs();
        EMClient teacher = teacher("t20f-" + me);
        EaseWorkOpenActivity workOpen = tapHomework(openGroupFromJs("g20f-" + me, "t20f-" + me, "head.png"), teacher,
                "{\"text\":\"\",\"images\":[],\"video\":[\"https://app-upfile-bucket.oss-cn-shanghai.aliyuncs.com/work/gone.mp4\"],\"files\":[{\"filePath\":"
                + "\"https://app-upfile-bucket.oss-cn-shanghai.aliyuncs.com/work/gone.pdf\",\"fileName\":\"gone.pdf\",\"fileSize\":3}]}");
        JsSide.click(((ViewGroup) workOpen.findViewById(R.id.work_open_files)).getChildAt(0));
        // A dialog shows while the download runs. It must close by itself once the download fails,
        // leaving a toast whose text starts with the download-failure message.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        await(() -> !dialog.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("文件下载失败！"));
    }

    @Test
    public void hangingUpOrLeavingLeavesTheMicrophoneUnmuted() {
        Intent call = new Intent(RuntimeEnvironment.getApplication(), EaseVoiceCallsActivity.class).putExtra("inviterName", "班主任");
        EaseVoiceCallsActivity calls = Robolectric.buildActivity(EaseVoiceCallsActivity.class, call).setup().get();
        JsSide.click(calls.findViewById(R.id.iv_voice_calls_connect));
        JsSide.click(calls.findViewById(R.id.connect_ban_mc));
        AudioManager audio = (AudioManager) calls.getSystemService(Context.AUDIO_SERVICE);
        // The ban button mutes the system microphone, and hanging up must unmute it.
        assertTrue(audio.isMicrophoneMute());
        JsSide.click(calls.findViewById(R.id.connect_hang_up));
        assertFalse(audio.isMicrophoneMute());

        // leaving with Back instead of hanging up gives the microphone back too
        ActivityController<EaseVoiceCallsActivity> again = Robolectric.buildActivity(EaseVoiceCallsActivity.class, call).setup();
        JsSide.click(again.get().findViewById(R.id.iv_voice_calls_connect));
        JsSide.click(again.get().findViewById(R.id.connect_ban_mc));
        assertTrue(audio.isMicrophoneMute());
        again.get().onBackPressed();
        // Back alone is not checked. The microphone only has to be unmuted once the screen has
        // been paused, stopped and destroyed.
        again.pause().stop().destroy();
        assertFalse(audio.isMicrophoneMute());
    }
}
