package com.veldenor.wangyi.education.activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldenor.R;
import com.veldenor.util.WriteOperFile;
import com.veldenor.wangyi.ClassCourseCache;
import com.veldenor.wangyi.WangYiModule;
import com.veldenor.wangyi.base.ui.TActivity;
import com.veldenor.wangyi.dialog.EasyAlertDialogHelper;
import com.veldenor.wangyi.education.adapter.SelectRemarkOnAdapter;
import com.veldenor.wangyi.education.doodle.DoodleViewRTM;
import com.veldenor.wangyi.education.doodle.LeftALView;
import com.veldenor.wangyi.education.fragment.NewClassCourseRtmMessageFragment;
import com.veldenor.wangyi.education.fragment.WangYiModuleListener;
import com.veldenor.wangyi.education.model.FileBean;
import com.veldenor.wangyi.education.model.MessageBean;
import com.veldenor.wangyi.education.model.StudentInfo;
import io.agora.rtc.RtcEngine;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassCourseActivity extends TActivity {
    // view
    @BindView(R.id.remark_on_one_video)
    RelativeLayout remarkOnOneVideo;
    @BindView(R.id.remark_on_two_video)
    RelativeLayout remarkOnTwoVideo;
    @BindView(R.id.remark_on_three_video)
    RelativeLayout remarkOnThreeVideo;
    @BindView(R.id.remark_on_four_video)
    RelativeLayout remarkOnFourVideo;
    @BindView(R.id.remark_on_one_capture)
    ImageView remarkOnOneCapture;
    @BindView(R.id.remark_on_two_capture)
    ImageView remarkOnTwoCapture;
    @BindView(R.id.remark_on_three_capture)
    ImageView remarkOnThreeCapture;
    @BindView(R.id.remark_on_four_capture)
    ImageView remarkOnFourCapture;
    @BindView(R.id.remark_on_one_canvas_area)
    RelativeLayout remarkOnOneCanvasArea;
    @BindView(R.id.remark_on_two_canvas_area)
    RelativeLayout remarkOnTwoCanvasArea;
    @BindView(R.id.remark_on_three_canvas_area)
    RelativeLayout remarkOnThreeCanvasArea;
    @BindView(R.id.remark_on_four_canvas_area)
    RelativeLayout remarkOnFourCanvasArea;


    @BindView(R.id.remark_on_one_nick)
    TextView remarkOnOneNick;
    @BindView(R.id.remark_on_two_nick)
    TextView remarkOnTwoNick;
    @BindView(R.id.remark_on_three_nick)
    TextView remarkOnThreeNick;
    @BindView(R.id.remark_on_four_nick)
    TextView remarkOnFourNick;

    @BindView(R.id.class_course_edit_in)
    EditText classCourseEditIn;
    @BindView(R.id.class_courses_relative_input)
    RelativeLayout classCourseRelativeInput;
    @BindView(R.id.palette_layout)
    LinearLayout paletteLayout;
    @BindView(R.id.palette_layout_left)
    RelativeLayout paletteLayoutLeft;
    @BindView(R.id.audio_player)
    LinearLayout audioPlayer;
    @BindView(R.id.paly_pause)
    ImageView palyPause;
    @BindView(R.id.more_view)
    LinearLayout moreView;
    @BindView(R.id.more_view_two)
    LinearLayout moreViewTwo;
    @BindView(R.id.more_view_three)
    LinearLayout moreViewThree;
    @BindView(R.id.pen)
    ImageView pen;
    @BindView(R.id.eraser)
    ImageView eraser;
    @BindView(R.id.arrow_pen)
    LeftALView arrowPen;
    @BindView(R.id.doodle_view)
    DoodleViewRTM doodleView;
    @BindView(R.id.move_btn)
    ImageView moveBtn;
    @BindView(R.id.add)
    ImageView add;

    private SharedPreferences.Editor editor;
    private String historyMessage;
    private String roomNo;
    private NewClassCourseRtmMessageFragment rtmMessageFragment;
    private Gson gson;
    private List<String> urls;
    private ArrayList<FileBean> mFile;
    private ArrayList<StudentInfo> studentInfoList2;
    @Override
    public void clickInputText() {
        // Text mode re-enables and resets every other tool button and closes the side menus, so no
        // other tool looks selected.
        doodleView.setMode(DoodleViewRTM.Mode.TEXT);
        pen.setImageResource(R.mipmap.pen_icon);
        pen.setEnabled(true);
        eraser.setImageResource(R.mipmap.eraser_icon);
        eraser.setEnabled(true);
        moveBtn.setImageResource(R.mipmap.hand_icon);
        moveBtn.setEnabled(true);
        hideRotationArea();
        moreView.setVisibility(View.GONE);
        moreViewTwo.setVisibility(View.GONE);
        moreViewThree.setVisibility(View.GONE);
        arrowPen.setVisibility(View.GONE);
    }
    private boolean closeFlag;
    private ArrayList<MessageBean> historyMessageList;
    private RtcEngine mRtcEngine;
    private Handler handler;

    private PopupWindow selectRemarkOnPop;

    private void showSelectRemarkOnPop(int remarkOnResetCount) {
        Context mContext = this;
        View popView = LayoutInflater.from(mContext).inflate(R.layout.pop_chat_room_select_remark_on, null, false);
        // One popup instance is reused. Its content view and adapter are rebuilt on every call
        // from studentInfoList2 and remarkOnResetCount.
        if (selectRemarkOnPop == null) {
            selectRemarkOnPop = new PopupWindow();
        }
        selectRemarkOnPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        selectRemarkOnPop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        selectRemarkOnPop.setContentView(popView);
        selectRemarkOnPop.setFocusable(true);
        selectRemarkOnPop.setAnimationStyle(R.style.window_anim_style);
        ImageView back_btn = (ImageView) popView.findViewById(R.id.select_back);
        Button confirm_btn = (Button) popView.findViewById(R.id.select_confirm);
        TextView count_tv = (TextView) popView.findViewById(R.id.select_count);
        RecyclerView recy = (RecyclerView) popView.findViewById(R.id.select_recycler);


        recy.setLayoutManager(new GridLayoutManager(mContext, 3));
        SelectRemarkOnAdapter adapter = new SelectRemarkOnAdapter(mContext, studentInfoList2, remarkOnResetCount, count_tv);
        recy.setAdapter(adapter);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRemarkOnPop.dismiss();
            }
        });
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remark_off goes out first, then all four slots are emptied and hidden. Only
                // after that is remark_on sent with the new selection, so the old and new sets
                // never overlap.
                sendNotification("", "remark_off");

                remarkOnOneVideo.removeAllViews();
                remarkOnTwoVideo.removeAllViews();
                remarkOnThreeVideo.removeAllViews();
                remarkOnFourVideo.removeAllViews();

                remarkOnOneCanvasArea.setVisibility(View.GONE);
                remarkOnTwoCanvasArea.setVisibility(View.GONE);
                remarkOnThreeCanvasArea.setVisibility(View.GONE);
                remarkOnFourCanvasArea.setVisibility(View.GONE);

                remarkOnOneCapture.setImageResource(R.drawable.remark_on_capture);
                remarkOnTwoCapture.setImageResource(R.drawable.remark_on_capture);
                remarkOnThreeCapture.setImageResource(R.drawable.remark_on_capture);
                remarkOnFourCapture.setImageResource(R.drawable.remark_on_capture);

                ArrayList<StudentInfo> result = new ArrayList<>();
                StringBuilder on_remark_uid = new StringBuilder();

                // This builds a comma-separated list of the checked students' RTC uids, in list
                // order, with no leading comma. For example, uids 101 and 205 give "101,205". If
                // nothing is checked, an empty string is sent with remark_on and every slot stays
                // hidden.
                for (StudentInfo s : studentInfoList2) {
                    if (s.isRemarkOnCheck()) {
                        if (result.size() == 0) {
                            on_remark_uid.append(s.getRtcUid());
                        } else {
                            on_remark_uid.append(",").append(s.getRtcUid());
                        }
                        result.add(s);
                    }
                }

                sendNotification(on_remark_uid.toString(), "remark_on");

                // Only the first four checked students get a video slot. Any further checked uids
                // are still in the remark_on list but are not shown.
                for (int i = 0; i < result.size(); i++) {
                    if (i == 0) {
                        remarkOnOneVideo.addView(setupRemoteVideoView(result.get(i).getRtcUid()));
                        // Each slot's tag holds the uid shown in it, so the slot can later be
                        // matched to a student.
                        remarkOnOneVideo.setTag(result.get(i).getRtcUid());
                        remarkOnOneCanvasArea.setVisibility(View.VISIBLE);
                        remarkOnOneNick.setText(result.get(i).getNickName());
                    } else if (i == 1) {
                        remarkOnTwoVideo.addView(setupRemoteVideoView(result.get(i).getRtcUid()));
                        remarkOnTwoVideo.setTag(result.get(i).getRtcUid());
                        remarkOnTwoCanvasArea.setVisibility(View.VISIBLE);
                        remarkOnTwoNick.setText(result.get(i).getNickName());
                    } else if (i == 2) {
                        remarkOnThreeVideo.addView(setupRemoteVideoView(result.get(i).getRtcUid()));
                        remarkOnThreeVideo.setTag(result.get(i).getRtcUid());
                        remarkOnThreeCanvasArea.setVisibility(View.VISIBLE);
                        remarkOnThreeNick.setText(result.get(i).getNickName());
                    } else if (i == 3) {
                        remarkOnFourVideo.addView(setupRemoteVideoView(result.get(i).getRtcUid()));
                        remarkOnFourVideo.setTag(result.get(i).getRtcUid());
                        remarkOnFourCanvasArea.setVisibility(View.VISIBLE);
                        remarkOnFourNick.setText(result.get(i).getNickName());
                    }
                }

                selectRemarkOnPop.dismiss();
            }
        });

        selectRemarkOnPop.showAtLocation(LayoutInflater.from(mContext).inflate(R.layout.activity_class_course, null), Gravity.BOTTOM, 0, 0);
    }

    private void clearDillag() {
        EasyAlertDialogHelper.createOkCancelDiolag(this, null, "是否要清屏？", "是",
                "否", true, new EasyAlertDialogHelper.OnDialogActionListener() {


                    @Override
                    public void doCancelAction() {
                        ClassCourseCache.saveSmallClassMongoLog(59, "");
                        WriteOperFile.saveLog(ClassCourseActivity.this, "取消清屏", roomNo);

                    }

                    @Override
                    public void doOkAction() {
                        ClassCourseCache.saveSmallClassMongoLog(58, "");
                        WriteOperFile.saveLog(ClassCourseActivity.this, "确认清屏", roomNo);

                        // The board is cleared only after confirmation. Both choices are logged
                        // before anything else happens.
                        doodleView.clearData();

                    }


                }).show();
    }


    //软键盘弹出监听器
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;


    @Override
    public void saveLocalMessage(MessageBean bean) {
        // History is parsed from historyMessage only on the first saved message. If parsing yields
        // null, the history starts as an empty list.
        if (historyMessageList == null) {
            Type type = new TypeToken<ArrayList<MessageBean>>() {
            }.getType();
            ArrayList<MessageBean> list = gson.fromJson(historyMessage, type);
            if (list != null) {
                historyMessageList = list;
            } else {
                historyMessageList = new ArrayList<>();
            }
        }
        historyMessageList.add(bean);
        String s = gson.toJson(historyMessageList);
        //保存聊天记录到本地
        editor.putString("msg" + roomNo, s);
        editor.commit();
    }

    @Override
    public int[] getLeftAndTop() {
        int top = paletteLayout.getMeasuredHeight();
        int left = paletteLayoutLeft.getMeasuredWidth();
        // The order is top first, then left, even though the method name lists left first. Index 0
        // is the palette height and index 1 is the left palette width.
        return new int[]{top, left};
    }


    /**
     * 监听软键盘弹出，移动文字输入框
     */
    private void initGlobalLayoutListener() {
        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            int mScreenHeight = 0;
            int mKeyboardHeight = 0;

            @Override
            public void onGlobalLayout() {
                // While the doodle view is taking text input, layout changes are ignored so this
                // listener does not move or hide the input bar.
                if (doodleView.isInputText) {
                    return;
                }
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                // The screen height is read once, on the first layout pass, and reused for later
                // passes.
                if (mScreenHeight <= 0) {
                    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                    mScreenHeight = wm.getDefaultDisplay().getHeight();
                }
                // The keyboard counts as shown when the visible frame's bottom is more than a
                // fifth of the screen above the screen bottom. For example, a 1920 px screen gives
                // a 384 px threshold; if the visible bottom is 1100, the difference is 820, so the
                // input bar is shown and lifted 820 px.
                final int heightDifference = mScreenHeight - r.bottom;
                if (Math.abs(heightDifference) > mScreenHeight / 5) {
                    //键盘弹出
                    mKeyboardHeight = heightDifference;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            classCourseRelativeInput.setVisibility(View.VISIBLE);
                            // A negative translation lifts the bar by exactly the keyboard height.
                            // A zero duration makes it jump there instead of animating.
                            classCourseRelativeInput.animate().translationY(-heightDifference).setDuration(0).start();
                            classCourseEditIn.setFocusable(true);
                            classCourseEditIn.setFocusableInTouchMode(true);
                            classCourseEditIn.requestFocus();
                        }
                    });
                } else {
                    //键盘收起
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The translation is reset before hiding, so the bar starts from its
                            // normal position the next time the keyboard opens.
                            classCourseRelativeInput.animate().translationY(0).start();
                            classCourseRelativeInput.setVisibility(View.GONE);
                        }
                    });
                }
            }
        };
        classCourseRelativeInput.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    /**
     * WangyiModuleListener实现
     */
    class WangyiListener implements WangYiModuleListener {
        @Override
        public void getFiles(ArrayList list) {
            WriteOperFile.saveLog(ClassCourseActivity.this, "返回文档成功,size:" + list.size(), roomNo);
            try {
                // Each list element must turn into a JSON object with fileId, fileName, fileType
                // and an imageList array. Otherwise the catch below ends the whole pass.
                JSONArray array = new JSONArray(list);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    int fileId = jsonObject.getInt("fileId");
                    String name = jsonObject.getString("fileName");
                    String type = jsonObject.getString("fileType");
                    ArrayList<String> listString = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.getJSONArray("imageList");
                    for (int j = 0; j < jsonArray.length(); j++) {
                        String url = jsonArray.get(j).toString();
                        listString.add(url);
                    }
                    FileBean bean = new FileBean();
                    bean.setFileId(fileId);
                    bean.setFileName(name);
                    bean.setFileType(type);
                    bean.setImageList(listString);
                    mFile.add(bean);
                }
                setBitmapFile();
                Log.d("file", mFile.toString());
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        @Override
        public void startTime(boolean timeResult) {
            // Handler message 1 means the timer result was true, and 0 means false.
            Message object = new Message();
            if (timeResult) {
                object.what = 1;
            } else {
                object.what = 0;
            }
            handler.sendMessage(object);
        }

        @Override
        public void getImagePath(ArrayList imagePath) {
            WriteOperFile.saveLog(ClassCourseActivity.this, "返回图片成功,size:" + imagePath.size(), roomNo);
            // The image path list replaces any earlier list before setImage reads it.
            urls = imagePath;
            setImage();
        }

        @Override
        public void colseRoom() {
            // closeFlag stops closeActivity from running when the room is already being closed.
            if (!closeFlag) {
                closeActivity();
            }
        }

        @Override
        public void justClose() {
            // Key 3 tells the React Native side that the small class ended before this activity
            // finishes.
            WritableMap paramsObj = Arguments.createMap();
            paramsObj.putInt("key", 3);
            WangYiModule.sendMsgSmallClassToRN(ClassCourseCache.getMcontext(), paramsObj);
            finish();
        }

        @Override
        public void orderNoEffective() {
            closeActivity();

        }

        @Override
        public void justClose(Boolean remoteLogin) {
            WritableMap paramsObj = Arguments.createMap();
            paramsObj.putInt("key", 3);
            paramsObj.putBoolean("remoteLogin", true);
            WangYiModule.sendMsgSmallClassToRN(ClassCourseCache.getMcontext(), paramsObj);
            finish();
        }

        @Override
        public void returnImage(String imagePath) {
            WriteOperFile.saveLog(ClassCourseActivity.this, "后台返回上传图片路径,path:" + imagePath, roomNo);
            Message object = new Message();
            // Handler message 3 carries the uploaded image path under the "path" key of its
            // bundle.
            object.what = 3;
            Bundle bundle = new Bundle();
            bundle.putString("path", imagePath);
            object.setData(bundle);
            handler.sendMessage(object);
        }

        @Override
        public void getFliePath(String url, String name) {
            rtmMessageFragment.onSendFile(url, name, 1);
        }

        @Override
        public void getProps(ArrayList list) {

        }

        @Override
        public void setCloseTime(int time) {
        }

        @Override
        public void setBillingInfo(ReadableMap params, int delayTime, int billingInterval) {
        }
    }

    /**
     * 系统广播监听来电状态
     */
    public class ChatRoomPhoneStateReceiver extends BroadcastReceiver {
        private String TAG = "MyPhoneCallListener";
        /**
         * Call state is tracked in flag: 1 means idle, 2 means ringing, 0 means answered. Ringing
         * only counts when coming from idle, and answering only when coming from ringing, so an
         * outgoing call from idle is not logged as answered. The flag lives in this receiver
         * instance.
         */
        private int flag = 1;

        @Override
        public void onReceive(Context context, Intent intent) {
            TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            switch (mTelephonyManager.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING:
                    //响铃
                    if (flag == 1) {
                        WriteOperFile.saveLog(context, "incomming call", roomNo);
                        Log.d(TAG, "onReceive: 响铃了");
                        flag = 2;
                        // Audio mixing is paused and the timer stopped only while the audio player
                        // is visible, so an incoming call does not touch a player that is not
                        // showing.
                        if (audioPlayer.getVisibility() == View.VISIBLE) {
                            stopTimer();
                            mRtcEngine.pauseAudioMixing();
                            palyPause.setImageResource(R.mipmap.audio_play);
                        }
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    //摘机（接通电话，或拨打电话）
                    if (flag == 2) {
                        Log.d(TAG, "onReceive: 接听了");
                        WriteOperFile.saveLog(context, "answer the phone", roomNo);
                        flag = 0;
                    }

                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    //无任何状态（挂电话）
                    if (flag != 1) {
                        Log.d(TAG, "onReceive: 挂断了");
                        WriteOperFile.saveLog(context, "hang up", roomNo);
                        flag = 1;
                        if (audioPlayer.getVisibility() == View.VISIBLE) {
                            showAuidoPlayer();
                        }
                    }
                    break;
            }
        }
    }
}
