/*
 * Drives the 1v1 answer room end to end: JavaScript opens it through the network check, a second
 * RTM client plays the questioner in the same channel, and a stub backend serves files and
 * documents. The tests read the room's NativeToRNMessage events by numeric key and its private
 * status flags by reflection. They also check its views and popups and the texts the questioner
 * receives. Many steps wait with later or await, because the room joins channels, fetches pages
 * and takes whiteboard input after delays. enter must run before anything that reads room or
 * controller.
 */
package com.veldenor.wangyi.education.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.react.bridge.ReadableMap;
import com.veldenor.JsSide;
import com.veldenor.NetDetectActivity;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import example.backend.StubBackend;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMediaOperationProgress;
import io.agora.rtm.RtmMessage;

import static com.veldenor.JsSide.await;
import static com.veldenor.JsSide.nextStarted;
import static com.veldenor.JsSide.later;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 1v1 answer room, driven as JavaScript and the questioner's app drive them. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoom1v1ActivityTest {

    private JsSide js;
    private StubBackend backend;
    private ActivityController<ChatRoom1v1Activity> controller;
    private ChatRoom1v1Activity room;
    private Questioner quest;

    @Before
    public void setUp() throws Exception {
        js = JsSide.start();
        backend = StubBackend.start();
    }

    @After
    public void tearDown() {
        // Logs the questioner out and destroys the room only if a test created them and the room
        // is not already destroyed, so tests that close the room do not destroy it twice; the
        // backend is closed last.
        if (quest != null) quest.client.logout(null);
        if (controller != null && !room.isDestroyed()) controller.destroy();
        backend.close();
    }

    /** The questioner's app: its own RTM client in the room's channel, keeping the texts it receives. */
    static class Questioner implements RtmClientListener, RtmChannelListener {
        /**
         * A copy-on-write list, because RTM callbacks add texts while the test reads the list in
         * await loops.
         */
        final List<String> got = new java.util.concurrent.CopyOnWriteArrayList<>();
        RtmClient client;
        RtmChannel channel;

        public void onConnectionStateChanged(int state, int reason) { }
        public void onMessageReceived(RtmMessage message, String peerId) { }
        public void onImageMessageReceivedFromPeer(RtmImageMessage message, String peerId) { }
        public void onFileMessageReceivedFromPeer(RtmFileMessage message, String peerId) { }
        public void onMediaUploadingProgress(RtmMediaOperationProgress progress, long requestId) { }
        public void onMediaDownloadingProgress(RtmMediaOperationProgress progress, long requestId) { }
        public void onTokenExpired() { }
        public void onPeersOnlineStatusChanged(Map<String, Integer> peersStatus) { }
        public void onMemberCountUpdated(int memberCount) { }
        public void onAttributesUpdated(List<RtmChannelAttribute> attributes) { }
        /**
         * Only channel text messages are kept; every other callback does nothing.
         */
        public void onMessageReceived(RtmMessage message, RtmChannelMember fromMember) { got.add(message.getText()); }
        public void onImageMessageReceived(RtmImageMessage message, RtmChannelMember fromMember) { }
        public void onFileMessageReceived(RtmFileMessage message, RtmChannelMember fromMember) { }
        public void onMemberJoined(RtmChannelMember member) { }
        public void onMemberLeft(RtmChannelMember member) { }

        void send(String text) {
            RtmMessage message = client.createMessage();
            message.setText(text);
            channel.sendMessage(message, null);
        }
    }

    /**
     * A shared login and join callback that ignores both outcomes, so a failure shows up only as a
     * later await timing out.
     */
    private static final ResultCallback<Void> IGNORE = new ResultCallback<Void>() {
        public void onSuccess(Void v) { }
        public void onFailure(ErrorInfo e) { }
    };

    /** The NativeToRNMessage events JavaScript got with this key. */
    private List<ReadableMap> sent(int key) {
        // Each event's data is a map, and only those whose int key matches are kept. Keys used
        // here: 25 once the room is in its channel, 8 after the start button, 1 when the end is
        // asked for, 4 on close, 3 and 20 for the document library, and 16 for a new photo.
        List<ReadableMap> result = new ArrayList<>();
        for (Object e : js.events("NativeToRNMessage")) {
            ReadableMap map = (ReadableMap) ((com.facebook.react.bridge.ReactContext.Event) e).data;
            if (map.getInt("key") == key) result.add(map);
        }
        return result;
    }

    /** JavaScript opens the room through the check screen; the room logs in to RTM and joins channel roomNo. */
    private ChatRoom1v1Activity enter(String roomNo) throws Exception {
        Map<String, Object> p = RoomEntryTest.oneToOneParams(roomNo);
        // courseId is added to the shared one-to-one map; the document tests expect it back as 66.
        p.put("courseId", "66");
        js.call("WangYiUtil", "creatOneToOneTeam", p);
        // The check screen is built from its started intent before checkEffective answers, as on a
        // device.
        Robolectric.buildActivity(NetDetectActivity.class, nextStarted()).setup();
        js.call("WangYiUtil", "checkEffective", true);
        controller = Robolectric.buildActivity(ChatRoom1v1Activity.class, nextStarted()).setup();
        room = controller.get();
        // A key-25 event signals that the room has joined its RTM channel; later steps assume it.
        await("the room joins its RTM channel", () -> !sent(25).isEmpty());
        return room;
    }

    /** The questioner logs in with its uid and token and joins the room's channel. */
    private Questioner questionerJoins(String roomNo) throws Exception {
        quest = new Questioner();
        // The questioner uses its own RTM client with uid 2002 and token qus-rtm, the values from
        // oneToOneParams, so the room sees the expected other side.
        quest.client = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "YOUR_AGORA_APP_ID", quest);
        quest.client.login("qus-rtm", "2002", IGNORE);
        quest.channel = quest.client.createChannel(roomNo, quest);
        quest.channel.join(IGNORE);
        return quest;
    }

    /** One of the dialog's status flags (1 done, -1 failed, 0 waiting). */
    private int flag(String name) {
        try {
            // Reads a private int field of the room by name; a renamed field fails the test with
            // an AssertionError instead of reading 0.
            java.lang.reflect.Field f = ChatRoom1v1Activity.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.getInt(room);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theConnectionDialogCountsBothSidesAndStartsTheRoom() throws Exception {
        // Audio, camera and storage are granted before entering, so that the room can join its own
        // media channel.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        enter("R500");
        // Right after entry the dialog is up, with my login and channel done but the questioner's
        // flags still 0.
        await("my audio/video channel is joined", () -> flag("channelMeFlag") == 1);
        Dialog connect = ShadowDialog.getLatestDialog();
        TextView start = connect.findViewById(R.id.start_anwer);
        assertEquals("确定", start.getText().toString());
        assertEquals(1, flag("loginMeFlag"));
        assertEquals(0, flag("rtsYouFlag"));

        questionerJoins("R500");
        await("the questioner is counted", () -> flag("rtsYouFlag") == 1);
        // A second RTC engine joins the room's channel as uid 2002 with qus-rtc, which raises
        // channelYouFlag; it leaves once it has been counted.
        io.agora.rtc.RtcEngine questMedia = io.agora.rtc.RtcEngine.create(room, "YOUR_AGORA_APP_ID", new io.agora.rtc.IRtcEngineEventHandler() { });
        questMedia.joinChannel("qus-rtc", "R500", "", 2002);
        await("the questioner's audio/video is counted", () -> flag("channelYouFlag") == 1);
        questMedia.leaveChannel();
        // With both sides counted, the start button closes the dialog and sends exactly one key-8
        // event.
        start.performClick();
        assertTrue(!connect.isShowing());
        assertEquals(1, sent(8).size());
        assertEquals("R500", sent(25).get(0).getString("roomNo"));

        // JavaScript opening the same order again while the room is on top starts nothing new
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // A faked running task with this room on top makes a repeated creatOneToOneTeam for R500
        // start nothing.
        task.topActivity = new ComponentName(room, ChatRoom1v1Activity.class);
        shadowOf((ActivityManager) room.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        js.call("WangYiUtil", "creatOneToOneTeam", RoomEntryTest.oneToOneParams("R500"));
        assertNull(nextStarted());
    }

    @Test
    public void theEndButtonAsksJavaScriptWhichThenClosesTheRoom() throws Exception {
        enter("R510");
        later(2000); // the close button takes no tap within 1.5 s of the clock's start
        room.findViewById(R.id.end_anwer_btn).performClick();
        // The dialog's close button sends key 1 with the room id; 3.1 s later, while the loader
        // goes, a second key-1 event follows.
        ShadowDialog.getLatestDialog().findViewById(R.id.close_btn).performClick();
        assertEquals("R510", sent(1).get(0).getString("roomId"));
        later(3100);
        assertEquals("asked again as the loader goes", 2, sent(1).size());

        // JavaScript answers with closeChatRoom; the room then sends key 4 with its roomNo and its
        // echo log path, ajdFile/echoFile/R510.log, and finishes.
        js.call("WangYiUtil", "closeChatRoom", "1");
        shadowOf(Looper.getMainLooper()).idle();
        ReadableMap closed = sent(4).get(0);
        assertEquals("R510", closed.getString("roomNo"));
        assertTrue(closed.getString("filePath").endsWith("/ajdFile/echoFile/R510.log"));
        assertTrue(room.isFinishing());
    }

    @Test
    public void justCloseTellsJavaScriptAndLeaves() throws Exception {
        enter("R511");
        // justClose sends one key-4 event and finishes the room with no end dialog.
        js.call("WangYiUtil", "justClose");
        assertEquals(1, sent(4).size());
        assertTrue(room.isFinishing());
    }

    @Test
    public void strokesCrossTheBoardBothWays() throws Exception {
        enter("R520");
        questionerJoins("R520");
        later(2100); // the room takes whiteboard messages two seconds after joining
        android.view.View board = room.findViewById(R.id.doodle_view);
        assertTrue(!room.doodleView.canUndo());
        StringBuilder stroke = new StringBuilder();
        // Three packed transactions, steps 1 to 3, each with both coordinates 0.2 × step and
        // colour 0xFF0000, joined into one content string.
        for (int step = 1; step <= 3; step++) stroke.append(Transaction.pack(new Transaction((byte) step, 0.2f * step, 0.2f * step, 0xFF0000, false, 0.01f)));
        // The questioner wraps them in a WHITEBOARD JSON message; once the room has drawn them,
        // canUndo turns true.
        quest.send("{\"messageType\":\"WHITEBOARD\",\"content\":\"" + stroke + "\"}");
        await("the questioner's stroke is drawn", () -> room.doodleView.canUndo());

        long t = android.os.SystemClock.uptimeMillis();
        // A down-move-up touch draws a local stroke, which the room forwards to the channel.
        board.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 20, 20, 0));
        board.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 60, 60, 0));
        board.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, 90, 90, 0));
        later(100);
        await("the stroke reaches the questioner", () -> {
            synchronized (quest.got) {
                return quest.got.stream().anyMatch(m -> m.contains("\"WHITEBOARD\"") && m.contains("3:"));
            }
        });
    }

    @Test
    public void aTypedTextGoesOnTheBoardAndToTheQuestioner() throws Exception {
        enter("R521");
        questionerJoins("R521");
        later(2100);
        // Text mode: the first tap opens an editor at 40,40 as the last child of editLayout, and a
        // tap near the opposite corner commits it as a CustomTextView in textLayout.
        room.inputText.performClick();
        android.view.View board = room.findViewById(R.id.doodle_view);
        tap(board, 40, 40);
        android.widget.EditText editor = (android.widget.EditText) ((android.view.ViewGroup) room.findViewById(R.id.editLayout))
                .getChildAt(((android.view.ViewGroup) room.findViewById(R.id.editLayout)).getChildCount() - 1);
        editor.setText("x=1");
        tap(board, board.getWidth() - 5, board.getHeight() - 5);
        android.widget.FrameLayout texts = room.findViewById(R.id.textLayout);
        assertEquals("x=1", ((com.veldenor.wangyi.education.util.CustomTextView) texts.getChildAt(0)).getTextView().getText().toString());
        await("the text reaches the questioner", () -> {
            synchronized (quest.got) {
                return quest.got.stream().anyMatch(m -> m.contains("\"WHITEBOARD\"") && m.contains("33:"));
            }
        });
    }

    /**
     * A down and an up at one point, then 50 ms for the room to react.
     */
    private static void tap(android.view.View view, float x, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_UP, x, y, 0));
        later(50);
    }

    /**
     * A document in the shape getFiles takes it: id, name, type and one image URL per page.
     */
    private static Map<String, Object> file(int id, String name, String type, String... pages) {
        Map<String, Object> f = new java.util.HashMap<>();
        f.put("fileId", id);
        f.put("fileName", name);
        f.put("fileType", type);
        f.put("imageList", new ArrayList<>(java.util.Arrays.asList(pages)));
        return f;
    }

    /** Clicks the item view at this position of a RecyclerView once it is laid out. */
    private static void clickItem(RecyclerView list, int position) {
        // The 50 ms let the RecyclerView lay out; before that, findViewHolderForAdapterPosition
        // can return null.
        later(50);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void documentsFromJavaScriptGoOnTheBoardPageByPage() throws Exception {
        enter("R530");
        // After 1.1 s the room has asked JavaScript for the library once (key 3) and has sent
        // course id 66 under key 20.
        later(1100);
        assertEquals(1, sent(3).size());
        assertEquals("66", sent(20).get(0).getString("courseId"));
        // A real PNG from the app's resources, served by the backend; the three page URLs differ
        // only by their query.
        String photo = backend.putFile("photo.png", java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/res/drawable/yes_icon.png")));
        js.call("WangYiUtil", "getImagePath", new ArrayList<>(java.util.Arrays.asList(photo)));
        js.call("WangYiUtil", "getFiles", new ArrayList<>(java.util.Arrays.asList(
                file(7, "讲义", "pdf", photo + "?p=1", photo + "?p=2", photo + "?p=3"))));
        RecyclerView grid = room.findViewById(R.id.message_notice_list_item);
        later(50);
        assertEquals("add-photo tile, the photo, the pdf", 3, grid.getAdapter().getItemCount());

        // Opening the three-page pdf shows 1/3 and puts its first page on theLayout; the right
        // arrow then moves to 2/3.
        clickItem(grid, 2);
        TextView pages = room.findViewById(R.id.arrow_pageIndex);
        assertEquals("1/3", pages.getText().toString());
        android.view.ViewGroup layer = room.findViewById(R.id.theLayout);
        await("the first page is fetched and put on the board", () -> layer.getChildCount() == 1);
        room.findViewById(R.id.arrow_right).performClick();
        assertEquals("2/3", pages.getText().toString());
    }

    @Test
    public void cloudDocumentsAreAddedToTheCourseLibrary() throws Exception {
        // Two documents under 1001, one with a page image and one without; only the first may
        // appear in the list.
        StubBackend.Document lecture = backend.putDocument(1001, "函数讲义.pdf", new byte[2048], backend.putFile("p1.png", new byte[]{1}));
        backend.putDocument(1001, "还在转码.ppt", new byte[10]);
        enter("R531");
        js.call("WangYiUtil", "getImagePath", new ArrayList<>());
        PopupWindow[] picker = new PopupWindow[1];
        // The drive list loads asynchronously, so the picker is opened again until its recycler is
        // visible, and closed each time it is still empty.
        await("the drive's list arrives", () -> {
            room.findViewById(R.id.file_cloud).performClick();
            picker[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (picker[0].getContentView().findViewById(R.id.cloud_file_recycler).getVisibility() == android.view.View.VISIBLE) return true;
            picker[0].getContentView().findViewById(R.id.cloud_file_back).performClick(); // still empty: closed, opened again later
            return false;
        });
        RecyclerView list = picker[0].getContentView().findViewById(R.id.cloud_file_recycler);
        assertEquals("the transcoded document only", 1, list.getAdapter().getItemCount());
        clickItem(list, 0);
        picker[0].getContentView().findViewById(R.id.cloud_file_confirm).performClick();
        // Confirming adds the document to course 66 and makes the room ask JavaScript for the
        // library again, a second key-3 event.
        await("the document library is asked for again", () -> sent(3).size() == 2);
        assertEquals(lecture.id, backend.courseDocuments("66").get(0).id);
    }

    /** The board's add-photo tile (the grid's first, once JavaScript has answered) and one item of its menu: what the room starts. */
    private Intent addPhotoBy(int menuItem) {
        // Answering with no images leaves the add-photo tile alone at position 0; what the menu
        // item launches is read from the room's started-for-result queue.
        js.call("WangYiUtil", "getImagePath", new ArrayList<>());
        clickItem(room.findViewById(R.id.message_notice_list_item), 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(menuItem).performClick();
        return shadowOf(room).getNextStartedActivityForResult().intent;
    }

    @Test
    public void aPickedPhotoGoesToJavaScriptAndItsUrlOntoTheBoard() throws Exception {
        enter("R540");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent pick = addPhotoBy(R.id.item_popupwindows_Photo);
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // The picked file is a real PNG in the cache, so the room can read its width and height
        // for the key-16 event.
        byte[] png = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/res/drawable/yes_icon.png"));
        java.io.File photo = new java.io.File(room.getCacheDir(), "picked.png");
        java.nio.file.Files.write(photo.toPath(), png);
        shadowOf(room).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        ReadableMap upload = sent(16).get(0);
        assertEquals(photo.getPath(), upload.getString("uri"));
        assertTrue(upload.getInt("width") > 0 && upload.getInt("height") > 0);

        // returnImage hands back the uploaded URL; the photo goes on the board and joins the grid
        // beside the add-photo tile, making two items.
        js.call("WangYiUtil", "returnImage", backend.putFile("picked.png", png)); // JavaScript uploaded it
        android.view.ViewGroup layer = room.findViewById(R.id.theLayout);
        await("the photo is on the board", () -> layer.getChildCount() == 1);
        assertEquals("and in the document grid", 2, ((RecyclerView) room.findViewById(R.id.message_notice_list_item)).getAdapter().getItemCount());
    }

    @Test
    public void aRefusedAlbumPermissionIsNotAskedForAgainAtOnce() throws Exception {
        enter("R542");
        shadowOf(room).clearNextStartedActivities();
        // Request code 1111 answered with a denial: the room neither asks again nor opens the
        // album.
        room.onRequestPermissionsResult(1111, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(room).getLastRequestedPermission());
        assertNull(shadowOf(room).getNextStartedActivityForResult());
    }

    @Test
    public void aCameraPhotoGoesToJavaScript() throws Exception {
        enter("R545");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent camera = addPhotoBy(R.id.item_popupwindows_camera);
        // The camera intent names an output Uri; the PNG is placed in external storage under that
        // Uri's last path segment, where the room looks for it, before the OK result is delivered.
        android.net.Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        java.nio.file.Files.copy(java.nio.file.Paths.get("src/main/res/drawable/yes_icon.png"), // the camera app saves
                new java.io.File(android.os.Environment.getExternalStorageDirectory(), output.getLastPathSegment()).toPath());
        shadowOf(room).receiveResult(camera, android.app.Activity.RESULT_OK, new Intent());
        assertTrue(sent(16).get(0).getInt("width") > 0);
    }

    @Test
    public void anEmptyChatLineIsNotSent() throws Exception {
        enter("R550");
        questionerJoins("R550");
        later(100);
        android.widget.EditText line = room.findViewById(R.id.message_edittiext);
        // The first tap sends an empty line; only the second, with text, may reach the questioner,
        // so exactly one IM message arrives.
        room.findViewById(R.id.selection_chat_btn).performClick();
        line.setText("听得到吗");
        room.findViewById(R.id.selection_chat_btn).performClick();
        await("the line reaches the questioner", () -> quest.got.stream().anyMatch(m -> m.contains("听得到吗")));
        assertEquals(1, quest.got.stream().filter(m -> m.contains("\"IM\"")).count());
    }

    // The screen as a user reaches it: panels open where the taps expect them.

    @Test
    public void theFirstTapOnThePenOpensItsSizes() throws Exception {
        enter("R560");
        // A single click on the pen must show the size chooser.
        JsSide.click(room.findViewById(R.id.pen));
        assertEquals(android.view.View.VISIBLE, room.findViewById(R.id.choose_size).getVisibility());
    }

    @Test
    public void aSentLineShowsInTheOpenedChatPanel() throws Exception {
        enter("R561");
        // The chat panel is opened first, so the sent line is laid out and shown, with nonzero
        // height, in the first item of message_list.
        JsSide.click(room.findViewById(R.id.message_show));
        ((android.widget.EditText) room.findViewById(R.id.message_edittiext)).setText("看第二题");
        JsSide.click(room.findViewById(R.id.selection_chat_btn));
        later(50);
        RecyclerView list = room.findViewById(R.id.message_list);
        TextView line = list.getChildAt(0).findViewById(R.id.item_msg_r);
        assertEquals("看第二题", line.getText().toString());
        assertTrue(line.isShown() && line.getHeight() > 0);
    }
}
