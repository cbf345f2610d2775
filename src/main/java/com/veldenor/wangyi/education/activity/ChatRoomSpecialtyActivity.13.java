package com.veldenor.wangyi.education.activity;
import android.app.Dialog;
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
import android.widget.Toast;

import butterknife.BindView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.veldenor.R;
import com.veldenor.util.WriteOperFile;
import com.veldenor.videoChat.AgoraVideoChat;
import com.veldenor.wangyi.BillingInfo;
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

public class ChatRoomSpecialtyActivity extends TActivity {
    @BindView(R.id.add)
    ImageView add;

    @BindView(R.id.audio_player)
    LinearLayout audioPlayer;

    //语音播放控件
    @BindView(R.id.paly_pause)
    ImageView palyPause;

    private Handler handler;
    private RtmMessageFragment rtmMessageFragment;

    private Handler timeHandler;
    private Handler billingInfoHandler;
    private BillingInfo billingInfo;
    private SharedPreferences.Editor editor;
    private boolean closeFlag;
    private int countTime;
    private boolean billingInfoFlag;
    private ArrayList<FileBean> mFile;
    private List<String> urls;
    private Dialog dialogConnect;
    private boolean isConnectShow;
    private Runnable timeTask;
    private AgoraVideoChat videoChat;

    private Runnable billingTimeTask;

    private String roomNo;

    class WangyiListener implements WangYiModuleListener {
        @Override
        public void getFiles(ArrayList arr) {
            WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this,"返回文档成功,size:" + arr.size(),roomNo);
            //保存文档数据
            try {
                // Any missing key or wrong type throws and ends the loop: entries already parsed
                // stay in mFile, later ones are skipped, and setBitmapFile is not called. Entries
                // are appended, so a second call adds to the earlier list.
                JSONArray jsonArray = new JSONArray(arr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    int fileId;
                    String fileName;
                    String fileType;
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    fileId = jsonObject.getInt("fileId");
                    fileName = jsonObject.getString("fileName");
                    fileType = jsonObject.getString("fileType");
                    ArrayList<String> list = new ArrayList<>();
                    JSONArray jsonImage = jsonObject.getJSONArray("imageList");
                    for (int j = 0; j < jsonImage.length(); j++) {
                        String path;
                        path = jsonImage.get(j).toString();
                        list.add(path);
                    }
                    FileBean fb = new FileBean();
                    fb.setFileId(fileId);
                    fb.setFileName(fileName);
                    fb.setFileType(fileType);
                    fb.setImageList(list);
                    mFile.add(fb);
                }
                setBitmapFile();
                Log.d("file", mFile.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void orderNoEffective() {
        }

        @Override
        public void startTime(boolean success) {

            if (handler != null) {
                Message msg = new Message();
                if (success) {
                    if(dialogConnect!=null){
                        dialogConnect.dismiss();
                        isConnectShow = false;
                    }
                    msg.what = 1;
                    sendStartMessage();
                    getBillingInfo();
                } else {
                    Toast.makeText(ChatRoomSpecialtyActivity.this, "网络异常,请重试!", Toast.LENGTH_SHORT).show();
                }
                // The message is sent in both cases. When success is false, msg.what keeps its
                // default of 0 and carries no price data.
                handler.sendMessage(msg);
            }

        }

        @Override
        public void getImagePath(ArrayList imagePath) {
            WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this,"返回图片成功,size:" + imagePath.size(),roomNo);

            // Replaces the previous list instead of merging with it.
            urls = imagePath;
            setImage();
        }

        @Override
        public void colseRoom() {
            // closeFlag keeps a second close request from running closeActivity again.
            if (!closeFlag) {
                closeActivity();
            }

        }

        @Override
        public void justClose() {
            // Key 4 tells the React Native side the room was left before the activity finishes.
            WritableMap map = Arguments.createMap();
            map.putInt("key", 4);
            WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), map);
            finish();
        }

        @Override
        public void justClose(Boolean closeFlage) {
            // Stops the countdown and clears every stored entry in userDataMap, so the next start
            // has no saved user data.
            timeHandler.removeCallbacks(timeTask);
            SharedPreferences.Editor editor = getSharedPreferences("userDataMap", MODE_PRIVATE).edit();
            editor.clear();
            editor.apply();
            WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this,"互踢退出",roomNo);
            finish();
        }

        @Override
        public void setCloseTime(int closeTime) {
            // The first countdown tick runs one second from now. countTime holds the remaining
            // value the task counts from.
            timeHandler.postDelayed(timeTask, 1000);
            countTime=closeTime;
        }

        public void getBillingInfo() {
            // A zero delay still runs the task on a later pass of the handler's looper, not inside
            // this call.
            billingInfoHandler.postDelayed(billingTimeTask, 0);
        }

        @Override
        public void setBillingInfo(ReadableMap map, int name, int flag) {
            String title;
            // Type "0" is a single-price question, so billing polling stops here and the price
            // shown is singlePrice. Any other type keeps polling and shows the running orderAmt.
            if("0".equals(map.getString("orderType"))){//限时提问
                billingInfoHandler.removeCallbacks(billingTimeTask);
                Message msg = new Message();
                msg.what=0;
                Bundle data = new Bundle();
                data.putDouble("price",map.getDouble("singlePrice"));
                msg.setData(data);
                handler.sendMessage(msg);
                title = "限时提问";
            }else {//计时
                Message msg = new Message();
                msg.what=0;
                Bundle data = new Bundle();
                data.putDouble("price",map.getDouble("orderAmt"));
                msg.setData(data);
                handler.sendMessage(msg);
                title = "计时提问";
                // For timed orders, the flag stored in BillingInfo comes from name, not from the
                // flag argument.
                flag = name;
            }
            String type = "实时单";
            if(map.getInt("appointFlag") != 0){
                type = "预约单";
            }
            // BillingInfo is built only from the first response. Later calls update only the
            // displayed price. parseInt throws if orderType is not numeric.
            if(!billingInfoFlag) {
                billingInfo = new BillingInfo(map.getDouble("singlePrice"),
                        Integer.parseInt( map.getString("orderType")),title,type,flag,
                        map.getDouble("startingPrice"),map.getDouble("startingTime"),map.getDouble("unitPrice"));

                billingInfoFlag=true;
            }
        }

        @Override
        public void returnImage(String filePath) {
            WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this,"后台返回上传图片路径,path:" + filePath,roomNo);

            // Without a handler, the uploaded path is dropped. Otherwise it is handed on as
            // message 3 under "path".
            if (handler != null) {
                Message msg = new Message();
                msg.what = 3;
                Bundle data = new Bundle();
                data.putString("path", filePath);
                msg.setData(data);
                handler.sendMessage(msg);
            }
        }

        @Override
        public void getProps(ArrayList arr) {
            setProp(arr);
        }

        @Override
        public void getFliePath(String filePath, String fileName) {
            rtmMessageFragment.onSendFile(filePath, fileName, 1);
        }
    }

    public class ChatRoomPhoneStateReceiver extends BroadcastReceiver {
        private String TAG = "MyPhoneCallListener";
        /**
         * The state moves idle (1) → ringing (2) → answered (0) → idle. It starts as idle, so the
         * first broadcast counts from there.
         */
        private int flag = 1; // 1: 空闲, 2: 响铃, 0: 已接听


        @Override
        public void onReceive(Context context, Intent intent) {
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int callState = telManager.getCallState();
            switch (callState) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // Leaving ringing or an answered call shows the player again, but only if it
                    // was visible.
                    if (flag != 1) {
                        Log.d(TAG, "onReceive: 挂断了");
                        WriteOperFile.saveLog(context,"hang up",roomNo);
                        flag = 1;
                        if (audioPlayer.getVisibility() == View.VISIBLE) {
                            showAuidoPlayer();
                        }
                    }

                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    // Only a ring coming from idle pauses playback. Repeated ringing broadcasts
                    // are ignored because flag is already 2.
                    if (flag == 1) {
                        WriteOperFile.saveLog(context,"incomming call",roomNo);
                        Log.d(TAG, "onReceive: 响铃了");
                        flag = 2;

                        if (audioPlayer.getVisibility() == View.VISIBLE) {
                            stopTimer();
                            videoChat.pauseAudioMixing();
                            palyPause.setImageResource(R.mipmap.audio_play);
                        }
                    }

                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // Off-hook counts as answered only after ringing. An outgoing call, which goes
                    // straight from idle to off-hook, leaves flag at 1.
                    if (flag == 2) {
                        Log.d(TAG, "onReceive: 接听了");
                        WriteOperFile.saveLog(context,"answer the phone",roomNo);
                        flag = 0;
                    }
                    break;
                default:
                    break;
            }
        }

    }
}
