/*
 * Robolectric tests for the 1v1 answer room activity: each test enters a room through JsSide
 * calls, then drives one tool and waits for its effects. A second RTM client and RTC engine,
 * joined to the room's channels before the activity starts, stand in for the questioner. The test
 * reads those effects from the questioner's received channel messages (got), the questioner
 * engine's remote media states (remote), the stub backend's records and JsSide's NativeToRNMessage
 * events. setUp must run before enter, and every helper that touches room or qus needs enter to
 * have run first.
 */
package com.veldenor.wangyi.education.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;

import com.veldenor.JsSide;
import com.veldenor.NetDetectActivity;
import com.veldenor.R;
import com.veldenor.wangyi.RoomEntryTest;
import com.veldenor.wangyi.education.browser.FileBrowserActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import example.backend.StubBackend;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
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
import static com.veldenor.JsSide.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 1v1 answer room's tools, with a second RTM client and RTC engine in the test playing the questioner. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoom1v1ToolsTest {

    private JsSide js;
    private StubBackend backend;
    private ActivityController<ChatRoom1v1Activity> controller;
    private ChatRoom1v1Activity room;
    private RtmClient qus;
    private RtmChannel qusChannel;
    private RtcEngine qusEngine;
    /**
     * Text messages the questioner's channel listener received, with CUSTOM ones reduced to "type
     * content" and all others kept as raw JSON; the listener writes it while await polls it, hence
     * the copy-on-write list.
     */
    private final List<String> got = new CopyOnWriteArrayList<>();
    /**
     * Entries such as "video 2" or "audio 0", one for each remote media state change the
     * questioner's engine reports.
     */
    private final List<String> remote = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = StubBackend.start();
        // WriteOperFile keeps the first files dir it saw; each test here has a fresh one
        java.lang.reflect.Field dir = com.veldenor.util.WriteOperFile.class.getDeclaredField("SDPATH");
        dir.setAccessible(true);
        // Field.set with a null receiver writes the static field; setAccessible lets it reach the
        // field if it is private.
        dir.set(null, null);
        js = JsSide.start();
        // Grants camera, microphone and storage up front, so Robolectric reports them as granted
        // to any permission check the room makes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy(); // releases the room's engine, created last
        // The questioner's RTM client is released after the room's activity has been torn down.
        if (qus != null) qus.release();
        RtcEngine.destroy();
        // The backend closes last, so requests sent during teardown still reach a live server.
        backend.close();
    }

    /** Enters room roomNo from JavaScript's calls with the questioner already in its channels. */
    private void enter(String roomNo) throws Exception {
        // Uses the default one-to-one entry parameters from RoomEntryTest for this room number.
        enter(RoomEntryTest.oneToOneParams(roomNo));
    }

    private void enter(Map<String, Object> params) throws Exception {
        String roomNo = (String) params.get("roomNo");
        // Each test creates a fresh questioner engine, and its callbacks fill remote for the
        // camera and microphone test.
        qusEngine = RtcEngine.create(RuntimeEnvironment.getApplication(), "app", new IRtcEngineEventHandler() {
            @Override
            public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
                remote.add("video " + state);
            }

            @Override
            public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
                remote.add("audio " + state);
            }
        });
        qusEngine.enableVideo();
        // Arguments are token, channel name, optional info and uid, so the questioner joins the
        // RTC channel named after the room as uid 2002.
        qusEngine.joinChannel("qus-rtc", roomNo, null, 2002);
        qus = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "app", new ClientListener());
        // Logs in as user "2002", matching the RTC uid, and then joins the RTM channel with the
        // room's number.
        qus.login("qus-rtm", "2002", null);
        qusChannel = qus.createChannel(roomNo, new ChannelListener(got));
        qusChannel.join(null);
        // The questioner is already in both channels before this call, so the room finds the other
        // side present when it joins.
        js.call("WangYiUtil", "creatOneToOneTeam", params);
        start(NetDetectActivity.class);
        js.call("WangYiUtil", "checkEffective", true);
        // setup() takes the activity through create, start and resume, using the intent that
        // nextStarted supplies.
        controller = Robolectric.buildActivity(ChatRoom1v1Activity.class, nextStarted()).setup();
        room = controller.get();
        // Entry is complete only once the questioner has received this CUSTOM message.
        await(() -> gotCustom("double_camera_off double_camera_off"));
    }

    private void start(Class<? extends android.app.Activity> type) {
        // Used for activities the tests never touch again, so no controller is kept.
        Robolectric.buildActivity(type, nextStarted()).setup();
    }

    /** The CUSTOM messages the questioner received, as "type content". */
    private boolean gotCustom(String typeAndContent) {
        // Exact match, so a non-CUSTOM message only matches if its whole JSON text is given.
        return got.contains(typeAndContent);
    }

    private void sendAsQus(String json) {
        RtmMessage m = qus.createMessage();
        m.setText(json);
        // The null callback means the send result is never checked, and tests confirm delivery
        // through the room's UI instead.
        qusChannel.sendMessage(m, null);
    }

    /** Clicks item pos of the document strip as the user would tap its row. */
    private void clickDocument(int pos) {
        RecyclerView strip = room.findViewById(R.id.message_notice_list_item);
        RecyclerView.Adapter adapter = strip.getAdapter();
        // Creates and binds a fresh holder through the adapter rather than finding a laid-out
        // child, so the tap works even if row pos is not on screen.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(strip, adapter.getItemViewType(pos));
        adapter.bindViewHolder(holder, pos);
        holder.itemView.performClick();
    }

    /** Puts a 10 s MP3 in the document strip as JavaScript's getFiles answer, taps it and waits until it plays. */
    private void playMp3() throws Exception {
        File mp3 = new File(room.getExternalFilesDir(""), "song.mp3");
        // The remaining bytes of each frame are zero, and 383 frames × 1152 samples ÷ 44100 Hz is
        // about 10.005 s, which the player shows as "00:10".
        byte[] frame = new byte[417]; // MPEG-1 layer III, 128 kbps, 44.1 kHz: 383 frames play 10 s
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        try (FileOutputStream out = new FileOutputStream(mp3)) {
            for (int i = 0; i < 383; i++) out.write(frame);
        }
        Map<String, Object> file = new HashMap<>();
        file.put("fileId", 9);
        file.put("fileName", "song.mp3");
        file.put("fileType", "mp3");
        file.put("imageList", new ArrayList<>(Arrays.asList(mp3.getPath())));
        js.call("WangYiUtil", "getImagePath", new ArrayList<>()); // JavaScript's answers to keys 3 and 20
        js.call("WangYiUtil", "getFiles", new ArrayList<>(Arrays.asList(file)));
        RecyclerView strip = room.findViewById(R.id.message_notice_list_item);
        // The strip holds one item more than the file list, so the mp3 is taken to be at position
        // 1.
        await(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 2);
        clickDocument(1);
        // Both conditions are needed: the duration label shows the file was loaded, and the pause
        // icon shows it is playing.
        await(() -> "00:10".equals(room.audioTime.getText().toString()) && playIcon() == R.mipmap.audio_pause);
    }

    private int playIcon() {
        // The resource id the current drawable was inflated from, which tells the play and pause
        // icons apart.
        return shadowOf(room.palyPause.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void audioMixingFromAnMp3Item() throws Exception {
        enter("R510");
        playMp3();
        assertEquals(View.VISIBLE, room.audioPlayer.getVisibility());
        click(room.closePlayer);
        assertEquals(View.GONE, room.audioPlayer.getVisibility());
    }

    @Test
    public void passingThePenAndTakingItBack() throws Exception {
        enter("R511");
        // The same button toggles, so the first click hands the pen over and the second takes it
        // back, each announced by a CUSTOM "interactive" message.
        room.onViewClicked(room.interaction);
        await(() -> gotCustom("interactive 1"));
        room.onViewClicked(room.interaction);
        await(() -> gotCustom("interactive 0"));
        assertEquals("允许互动", room.interactionText.getText().toString());
    }

    @Test
    public void cameraAndMicrophoneTogglesReachTheOtherSide() throws Exception {
        enter("R512");
        // In the RTC SDK's remote state values, 2 means decoding and 0 means stopped, so each
        // toggle must turn the questioner's view of that stream from 2 to 0.
        await(() -> remote.contains("video 2") && remote.contains("audio 2"));
        click(room.videoPermissionBtn);
        await(() -> remote.contains("video 0"));
        click(room.audioPermissionBtn);
        await(() -> remote.contains("audio 0"));
    }

    /** The last NativeToRNMessage event with this key, or null. */
    private ReadableMap event(int key) {
        // Scans every event so that the last matching one wins, and skips maps without a key.
        ReadableMap found = null;
        for (ReactContext.Event e : js.events("NativeToRNMessage")) {
            ReadableMap m = (ReadableMap) e.data;
            if (m.hasKey("key") && m.getInt("key") == key) found = m;
        }
        return found;
    }

    /** The chat history the room keeps for roomNo, where the chat panel reads it back. */
    private String history(String roomNo) {
        // Defaults to "" rather than null, so a missing history makes contains fail instead of
        // throwing.
        return room.getSharedPreferences("RtmMessageLocal", 0).getString("msg" + roomNo, "");
    }

    @Test
    public void chatLineAndFileBothWays() throws Exception {
        enter("R513");
        ((EditText) room.findViewById(R.id.message_edittiext)).setText("先看第一题");
        room.findViewById(R.id.selection_chat_btn).performClick();
        // Compared as a whole string, so the field order and the contentType value in the room's
        // IM JSON matter.
        await(() -> got.contains("{\"messageType\":\"IM\",\"contentType\":0,\"content\":\"先看第一题\"}"));
        sendAsQus("{\"messageType\":\"IM\",\"content\":\"好的\",\"contentType\":0}");
        // showCount counts the questioner's incoming lines: it is 1 here after one reply and 2
        // after the file further down.
        await(() -> "1".equals(room.showCount.getText().toString()) && history("R513").contains("好的"));

        File notes = new File(room.getExternalFilesDir(""), "notes.txt");
        Files.write(notes.toPath(), "x=2".getBytes());
        room.findViewById(R.id.message_img_sendFile).performClick();
        // The file button is expected to open FileBrowserActivity for a result, and the chosen
        // path comes back in EXTRA_DATA_PATH.
        Intent browse = shadowOf(room).getNextStartedActivityForResult().intent;
        assertEquals(FileBrowserActivity.class.getName(), browse.getComponent().getClassName());
        shadowOf(room).receiveResult(browse, Activity.RESULT_OK, new Intent().putExtra("EXTRA_DATA_PATH", notes.getPath()));
        // Event key 26 asks JavaScript to upload the picked file, and setOssFileUrl plays
        // JavaScript's answer with the uploaded URL.
        assertEquals("notes.txt", event(26).getString("fileName"));
        js.call("WangYiUtil", "setOssFileUrl", "https://www.logs.example/files/1/notes.txt", "notes.txt");
        await(() -> got.stream().anyMatch(m -> m.contains("\"messageType\":\"File\"") && m.contains("files/1/notes.txt")));
        sendAsQus("{\"messageType\":\"File\",\"fileName\":\"q.pdf\",\"fileSize\":3,\"content\":\"https://www.logs.example/files/2/q.pdf\"}");
        await(() -> "2".equals(room.showCount.getText().toString()) && history("R513").contains("files/2/q.pdf"));
    }

    @Test
    public void sendingAPropFromTheGetPropsList() throws Exception {
        enter("R514");
        Map<String, Object> flower = new HashMap<>();
        // maxNum 3.0 is likewise shown as "3", and the id reaches JavaScript as "2" in event 23
        // and in the CUSTOM sendProp message.
        flower.put("id", 2.0); // JavaScript numbers arrive as doubles
        flower.put("propName", "小红花");
        flower.put("propImageUrl", "https://www.app.example/p/2.png");
        flower.put("propImageGifUrl", "https://www.app.example/p/2.gif");
        flower.put("maxNum", 3.0);
        js.call("WangYiUtil", "getProps", new ArrayList<>(Arrays.asList(flower)));
        click(room.propStart);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("3", ((TextView) sheet.findViewById(R.id.flower_text)).getText().toString());
        // One tap sends one flower, so the remaining count drops from 3 to 2.
        sheet.findViewById(R.id.flower_btn_tv).performClick();
        assertEquals("2", ((TextView) sheet.findViewById(R.id.flower_text)).getText().toString());
        assertEquals("2", event(23).getString("propId"));
        await(() -> gotCustom("sendProp 2"));
    }

    @Test
    public void faultReportReachesTheServer() throws Exception {
        enter("R515");
        click(room.serviceBtn);
        assertEquals(View.VISIBLE, room.malfunctionArea.getVisibility());
        click(room.malfunctionLeft);
        View panel = room.getSupportFragmentManager().findFragmentById(R.id.malfunction_list).getView();
        ListView faults = panel.findViewById(R.id.malfunction_list);
        // getView builds row 0 on the spot, and tapping its click area selects the first fault,
        // which the backend records as code "Q1".
        faults.getAdapter().getView(0, null, faults).findViewById(R.id.click_area).performClick();
        panel.findViewById(R.id.submit).performClick();
        await(() -> backend.faultReports().size() == 1);
        assertEquals("R515", backend.faultReports().get(0).roomNo);
        assertEquals(Arrays.asList("Q1"), backend.faultReports().get(0).codes);
        // Besides the server report, the questioner receives the chosen fault as numbered text.
        await(() -> got.stream().anyMatch(m -> m.contains("1、看不到画面")));
    }

    @Test
    public void doubleCameraOnAndOffWithTheServerTold() throws Exception {
        Map<String, Object> params = RoomEntryTest.oneToOneParams("R516");
        params.put("dualCameraMode", true);
        // A dual-camera entry adds a camera uid and the code that the backend uses to track the
        // vice camera.
        params.put("cameraUid", 3003.0);
        params.put("code", "AB12");
        enter(params);
        click(room.doubleCamera);
        await(() -> backend.viceCameraOn("AB12") && gotCustom("double_camera_on double_camera_on"));
        assertEquals("结束双摄", room.doubleCameraText.getText().toString());
        // Entry already produced at least one off message, so the second wait counts them and
        // needs a new one rather than matching the old one.
        int offs = Collections.frequency(got, "double_camera_off double_camera_off");
        click(room.doubleCamera);
        await(() -> !backend.viceCameraOn("AB12") && Collections.frequency(got, "double_camera_off double_camera_off") > offs);
        assertEquals("双摄", room.doubleCameraText.getText().toString());
    }

    @Test
    public void phoneCallPausesThePlayerAndAHeadsetSwitchesTheRoute() throws Exception {
        enter("R521");
        playMp3();
        TelephonyManager phone = room.getSystemService(TelephonyManager.class);
        // The shadow call state is set before each broadcast, so the room reads the new state when
        // the broadcast arrives.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        room.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        // Ringing pauses the player, shown by the play icon, and going idle again resumes it,
        // shown by the pause icon.
        await(() -> playIcon() == R.mipmap.audio_play);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        room.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        await(() -> playIcon() == R.mipmap.audio_pause);

        AudioManager audio = room.getSystemService(AudioManager.class);
        audio.setSpeakerphoneOn(true);
        audio.setWiredHeadsetOn(true);
        room.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        // Moves the main looper clock 2 s ahead so any delayed tasks from the headset broadcast
        // run before the speaker check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(audio.isSpeakerphoneOn());
        await(() -> backend.monitorEvents().stream().anyMatch(e -> "voiceModeHeadset".equals(e.get("eventType"))));
    }

    @Test
    public void operationLogAndMonitoringEventsReachTheirReaders() throws Exception {
        enter("R522");
        // The operation log lives under the app's external files dir as
        // ajdFile/OperFile/<roomNo>.log, where the first await reads it back as UTF-8.
        File log = new File(room.getExternalFilesDir(""), "ajdFile/OperFile/R522.log");
        await(() -> log.isFile() && new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("加入RTM:成功"));
        await(() -> backend.monitorEvents().stream().anyMatch(e -> "imJoin".equals(e.get("eventType"))
                && "R522".equals(e.get("roomNo")) && "1001".equals(e.get("userId")) && "2".equals(e.get("userType"))));
        await(() -> backend.monitorEvents().stream().anyMatch(e -> "heartbeat".equals(e.get("eventType"))));
        // Event key 17 carries the room number to JavaScript.
        assertEquals("R522", event(17).getString("roomNo"));
    }

    /**
     * Records text messages on the questioner's channel into the shared list, and leaves image,
     * file, member and attribute callbacks empty.
     */
    static class ChannelListener implements RtmChannelListener {
        private final List<String> got;

        ChannelListener(List<String> got) {
            this.got = got;
        }

        @Override
        public void onMemberCountUpdated(int i) {
        }

        @Override
        public void onAttributesUpdated(List<RtmChannelAttribute> list) {
        }

        @Override
        public void onMessageReceived(RtmMessage message, RtmChannelMember from) {
            try {
                // Text that is not JSON throws here and is recorded unchanged by the catch.
                JSONObject o = new JSONObject(message.getText());
                // A CUSTOM message is flattened to its type and content joined by a space, the
                // form gotCustom matches.
                got.add("CUSTOM".equals(o.optString("messageType"))
                        ? o.optString("type") + " " + o.optString("content") : message.getText());
            } catch (Exception e) {
                got.add(message.getText());
            }
        }

        @Override
        public void onImageMessageReceived(RtmImageMessage m, RtmChannelMember from) {
        }

        @Override
        public void onFileMessageReceived(RtmFileMessage m, RtmChannelMember from) {
        }

        @Override
        public void onMemberJoined(RtmChannelMember member) {
        }

        @Override
        public void onMemberLeft(RtmChannelMember member) {
        }
    }

    /**
     * Empty listener that RtmClient.createInstance needs; no test reads peer messages or
     * connection state.
     */
    static class ClientListener implements RtmClientListener {
        @Override
        public void onConnectionStateChanged(int state, int reason) {
        }

        @Override
        public void onMessageReceived(RtmMessage message, String peerId) {
        }

        @Override
        public void onImageMessageReceivedFromPeer(RtmImageMessage m, String peerId) {
        }

        @Override
        public void onFileMessageReceivedFromPeer(RtmFileMessage m, String peerId) {
        }

        @Override
        public void onMediaUploadingProgress(RtmMediaOperationProgress p, long id) {
        }

        @Override
        public void onMediaDownloadingProgress(RtmMediaOperationProgress p, long id) {
        }

        @Override
        public void onTokenExpired() {
        }

        @Override
        public void onPeersOnlineStatusChanged(Map<String, Integer> map) {
        }
    }
}
