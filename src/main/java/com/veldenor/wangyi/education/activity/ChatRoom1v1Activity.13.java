package com.veldenor.wangyi.education.activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.veldenor.R;
import com.veldenor.util.WriteOperFile;
import com.veldenor.videoChat.AgoraVideoChat;
import com.veldenor.wangyi.OneToOneCache;
import com.veldenor.wangyi.WangYiModule;
import com.veldenor.wangyi.base.ui.TActivity;
import com.veldenor.wangyi.education.fragment.RtmMessageFragment;
import com.veldenor.wangyi.education.fragment.WangYiModuleListener;
import com.veldenor.wangyi.education.model.FileBean;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatRoom1v1Activity extends TActivity {
    private SharedPreferences.Editor editor;
    private String roomNo;
    private boolean closeFlag;//关闭直播间的标识
    private ArrayList<FileBean> mFile;//文档数据
    private List<String> urls;//图片数据
    private Handler handler;
    private RtmMessageFragment rtmMessageFragment;
    private AgoraVideoChat videoChat;


    @BindView(R.id.add)
    ImageView add;
    @BindView(R.id.audio_player)
    LinearLayout audioPlayer;
    @BindView(R.id.paly_pause)
    ImageView palyPause;


    class WangyiListener implements WangYiModuleListener {

        @Override
        public void getFiles(ArrayList files) {

            // A null list throws here, outside the try.
            WriteOperFile.saveLog(ChatRoom1v1Activity.this, "返回文档成功,size:" + files.size(), roomNo);

            // Each element must be a map with fileId, fileName, fileType and imageList. A missing
            // key throws and ends the loop, which keeps the files added so far but skips
            // setBitmapFile().
            try {
                JSONArray jsonArray = new JSONArray(files);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    int fileId = jsonObject.getInt("fileId");
                    String fileName = jsonObject.getString("fileName");
                    String fileType = jsonObject.getString("fileType");
                    ArrayList<String> imageList = new ArrayList<String>();
                    JSONArray jsonArray1 = jsonObject.getJSONArray("imageList");
                    for (int j = 0; j < jsonArray1.length(); j++) {
                        imageList.add(jsonArray1.get(j).toString());
                    }

                    FileBean file = new FileBean();

                    file.setFileId(fileId);
                    file.setFileName(fileName);
                    file.setFileType(fileType);
                    file.setImageList(imageList);

                    // mFile is appended to and never cleared here, so a second call adds
                    // duplicates.
                    mFile.add(file);
                }
                setBitmapFile();
                Log.d("file", mFile.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void startTime(boolean isEnable) {
            if (handler != null) {
                Message message = new Message();
                if (isEnable) {
                    // 1 enables the timer and 0 disables it. With no handler the request is
                    // dropped.
                    message.what = 1;
                } else {
                    message.what = 0;
                }
                handler.sendMessage(message);
            }
        }

        @Override
        public void getImagePath(ArrayList imagePath) {

            WriteOperFile.saveLog(ChatRoom1v1Activity.this, "返回图片成功,size:" + imagePath.size(), roomNo);
            urls = imagePath;
            setImage();
        }

        @Override
        public void colseRoom() {
            // closeFlag stops a second close of the room. orderNoEffective closes without this
            // check.
            if (!closeFlag) {
                closeActivity();
            }
        }

        @Override
        public void justClose() {
            WritableMap map = Arguments.createMap();
            // Key 4 tells the RN side before the activity finishes.
            map.putInt("key", 4);
            WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), map);

            finish();
        }

        @Override
        public void orderNoEffective() {
            closeActivity();
        }

        @Override
        public void justClose(Boolean flag) {
            SharedPreferences sp = getSharedPreferences("userDataMap", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            // Clears every entry in "userDataMap", not only the room's. The flag argument is not
            // read.
            edit.clear();
            edit.apply();

            WriteOperFile.saveLog(ChatRoom1v1Activity.this, "互踢退出", roomNo);

            finish();
        }

        @Override
        public void returnImage(String path) {
            WriteOperFile.saveLog(ChatRoom1v1Activity.this, "后台返回上传图片路径,path:" + path, roomNo);
            if (handler != null) {
                Message message = new Message();
                // Message 3 carries the uploaded path under "path".
                message.what = 3;
                Bundle bundle = new Bundle();
                bundle.putString("path", path);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        }

        @Override
        public void getProps(ArrayList bitmapList) {
            setProp(bitmapList);
        }

        @Override
        public void getFliePath(String path, String type) {
            rtmMessageFragment.onSendFile(path, type, 1);

        }

        @Override
        public void setBillingInfo(ReadableMap readableMap, int remaingMin, int remaingSec) {

        }

        @Override
        public void setCloseTime(int closeTime) {

        }
    }

    public class ChatRoomPhoneStateReceiver extends BroadcastReceiver {
        private String TAG = "MyPhoneCallListener";
        /**
         * Call progress: 1 = idle, 2 = ringing seen, 0 = answered. Each case acts only on the
         * expected transition, so duplicate broadcasts do nothing.
         */
        private int flag = 1;

        @Override
        public void onReceive(Context context, Intent intent) {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // The state is read from TelephonyManager, not the intent, so a repeated broadcast for
            // the same state is caught by the flag checks below.
            switch (manager.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING://响铃：
                    if (flag == 1) {
                        WriteOperFile.saveLog(context, "incomming call", roomNo);
                        Log.d(TAG, "onReceive: 响铃了");
                        flag = 2;

                        // Audio is paused only when the player bar is showing, and restored at
                        // hang-up only under the same condition.
                        if (audioPlayer.getVisibility() == View.VISIBLE) {
                            stopTimer();
                            videoChat.pauseAudioMixing();
                            palyPause.setImageResource(R.mipmap.audio_play);
                        }
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK://接听：
                    // Off-hook counts only after a ring from this receiver. An outgoing call from
                    // idle leaves the flag at 1.
                    if (flag == 2) {
                        Log.d(TAG, "onReceive: 接听了");
                        WriteOperFile.saveLog(context, "answer the phone", roomNo);
                        flag = 0;
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE://挂断：
                    // Any non-idle flag resets here, so a ring that is rejected without answering
                    // (2 → 1) also restores the player.
                    if (flag != 1) {
                        Log.d(TAG, "onReceive: 挂断了");
                        WriteOperFile.saveLog(context, "hang up", roomNo);
                        flag = 1;

                        if (audioPlayer.getVisibility() == View.VISIBLE) {
                            showAuidoPlayer();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }


}
