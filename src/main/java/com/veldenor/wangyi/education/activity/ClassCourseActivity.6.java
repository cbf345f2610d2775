package com.veldenor.wangyi.education.activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldenor.R;
import com.veldenor.callBack.HttpCallBack;
import com.veldenor.util.HTTPUtil;
import com.veldenor.util.WriteOperFile;
import com.veldenor.wangyi.ClassCourseCache;
import com.veldenor.wangyi.Prop;
import com.veldenor.wangyi.base.ui.TActivity;
import com.veldenor.wangyi.dialog.PropDialog;
import com.veldenor.wangyi.dialog.SelfToast;
import com.veldenor.wangyi.education.adapter.ClassHandsUpListAdapter;
import com.veldenor.wangyi.education.doodle.DoodleViewRTM;
import com.veldenor.wangyi.education.doodle.Transaction;
import com.veldenor.wangyi.education.fragment.ClassCoursesShowPeopleFragment;
import com.veldenor.wangyi.education.fragment.ClassVideoListFragment;
import com.veldenor.wangyi.education.fragment.NewClassCourseRtmMessageFragment;
import com.veldenor.wangyi.education.model.ClassVideoBean;
import com.veldenor.wangyi.education.model.StudentInfo;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.SendMessageOptions;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONObject;

public class ClassCourseActivity extends TActivity {
    private static final String TAG;

    private ClassVideoListFragment classPeopleVideoFragment;


    @BindView(R.id.add)
    ImageView add;


    @BindView(R.id.class_interaction_toast)
    LinearLayout classInteractionToast;

    @BindView(R.id.class_interaction_toast_name)
    TextView classInteractionToastName;

    @BindView(R.id.doodle_view)
    DoodleViewRTM doodleView;

    private ClassCoursesShowPeopleFragment classCoursesShowPeopleFragment;

    @BindView(R.id.hands_up_list)
    ListView handsUpList;

    private NewClassCourseRtmMessageFragment rtmMessageFragment;

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private String roomNo;
    private String historyMessage;
    public boolean isAllow;
    public boolean isDoubleCameraState;
    private Gson gson;
    private int interactionUid;
    private String whiteboardInteractionOnAccount;
    private SurfaceView mLocalView;
    private RtcEngine mRtcEngine;
    private RtmChannel mRtmChannel;
    private RtmClient mRtmClient;

    private int countDownNum;
    private boolean isCountDown;
    private Timer onLineTimer;
    private Set<String> onlineStatusSet;

    private ArrayList<StudentInfo> studentInfoList;
    private ArrayList<StudentInfo> studentHandsUpList;


    ClassHandsUpListAdapter classHandsUpListAdapter;


    private SendMessageOptions sendMessageOptions;

    /**
     * The request key "leason" is sent exactly as spelled. The prop message goes to the channel
     * only when the server accepts the gift.
     */
    private void sendProp(int coursesId, int lesson, int type, int studentUid, PropDialog propDialog, Prop rewardBean) {

        Map<String, String> params = new HashMap<>();
        params.put("coursesId", "" + coursesId);
        params.put("propId", "" + type);
        params.put("leason", "" + lesson);
        params.put("rtcUid", "" + studentUid);
        HTTPUtil.post(this, "https://api.example/answer/give1vnProp.jhtml", params, new HttpCallBack() {
            @Override
            public void onSuccess(Response resp) {
                try {
                    // Boolean.parseBoolean returns false for anything but "true" (any case). A
                    // missing "result" key makes getString throw, which lands in the catch, so the
                    // counter is left unchanged.
                    boolean result = Boolean.parseBoolean(new JSONObject(resp.body().string()).getString("result"));
                    Log.d("give1vnProp", "onSuccess-BACK: " + result);
                    if (result) {
                        // The local count drops by one only after the server confirms. For
                        // example, a maxnum of 5 becomes 4 and that text is shown on the dialog.
                        int maxNum = rewardBean.getMaxnum() - 1;
                        rewardBean.setMaxnum(maxNum);
                        // 1 updates the like counter and 2 the flower counter. Every other type
                        // updates the diploma counter.
                        if (type == 1) {
                            propDialog.setLike_text(String.valueOf(maxNum));
                        } else if (type == 2) {
                            propDialog.setFlower_text(String.valueOf(maxNum));
                        } else {
                            propDialog.setDiploma_text(String.valueOf(maxNum));
                        }
                        sendPropMessage(type, studentUid);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Request resp, Exception e) {
                Log.d("give1vnProp", "onFailure-BACK: " + resp.toString());
            }

            @Override
            public void onError(Response resp) {
                Log.d("give1vnProp", "onError-BACK: " + resp.body());
            }
        });
    }

    private void sendPropMessage(int type, int studentUid) {
        // Sends a channel message with the keys messageType, type, receiver and content. Content
        // is the prop type id.
        Map<String, Object> rtmMessage = new HashMap<>();
        rtmMessage.put("messageType", "CUSTOM");
        rtmMessage.put("type", "sendPropOneToMany");
        rtmMessage.put("receiver", studentUid);
        rtmMessage.put("content", type);
        sendRTMMessage(gson.toJson(rtmMessage));
        WriteOperFile.saveLog(this, "给 " + studentUid + " 送出道具，id:" + type, roomNo);
    }

    public void sendInteractionAv(int interactionUid, String nickName) {
        // Dual-camera mode blocks starting any audio/video interaction.
        if (isDoubleCameraState) {
            Toast.makeText(this, "双摄模式中，该功能暂不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        // -1 means no audio/video interaction is active; only one student can be in one at a time.
        // The uid is stored before notifying, so the interaction counts as busy from that point.
        if (this.interactionUid == -1) {
            this.interactionUid = interactionUid;
            sendNotification("" + interactionUid, "av_interaction_on");
            classPeopleVideoFragment.showInteraction(nickName, "" + interactionUid);
            startWithStudentInteraction();
        } else {
            Toast.makeText(this, "当前正在互动中，请先关闭当前互动", Toast.LENGTH_SHORT).show();
        }
    }


    public void allowVideoListWhiteBoardInteraction(String nickName, String account) {
        // The pen is handed to a new student only when nobody holds it.
        if (!isAllow) {
            allowWhiteBoardInteraction(nickName, account);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ClassCourseActivity.this, "当前画笔在其他人手中", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void allowWhiteBoardInteraction(String nickName, String account) {
        // Text-input mode is left before the pen is handed over.
        if (doodleView.isInputText) {
            clickMovebtn();
            doodleView.setInputText(false);
        }
        // account must be a numeric uid, or Integer.parseInt throws before any state changes.
        classCoursesShowPeopleFragment.updatePenInteraction(Integer.parseInt(account), true);
        classPeopleVideoFragment.hidePen();
        classInteractionToastName.setText(nickName + ",互动中...  ");
        classInteractionToast.setVisibility(View.VISIBLE);
        WriteOperFile.saveLog(this, "允许互动", roomNo);
        whiteboardInteractionOnAccount = account;
        sendNotification(whiteboardInteractionOnAccount, "whiteboard_interaction_on");
        // isAllow is set only after the "on" notification is sent. The doodle view takes the same
        // value, so the teacher's own drawing follows it.
        isAllow = true;
        doodleView.setIsAllow(isAllow);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ClassCourseActivity.this, "已开启允许" + nickName + "画线，您暂时无法使用白板。如需重新使用白板，请点击停止互动;",
                        Toast.LENGTH_SHORT).show();
            }
        });

    }

    public void noAllowWhiteBoardInteraction() {
        // Calling this when no pen is handed out does nothing, so repeated calls are harmless.
        if (!isAllow) {
            return;
        }
        isAllow = false;
        doodleView.setIsAllow(isAllow);
        sendNotification(whiteboardInteractionOnAccount, "whiteboard_interaction_off");
        // Parse and notify with the current account before it is cleared to "" two lines below;
        // reversing the order would make Integer.parseInt throw on the empty string.
        classCoursesShowPeopleFragment.updatePenInteraction(Integer.parseInt(whiteboardInteractionOnAccount), false);
        whiteboardInteractionOnAccount = "";
        // The pen control in the video list comes back only while an audio/video interaction is
        // active.
        if (interactionUid != -1) {
            classPeopleVideoFragment.showPen();
        }
        classInteractionToast.setVisibility(View.GONE);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ClassCourseActivity.this, "已收回画笔", Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void unsubscribePeersOnlineStatus() {
        // Only one of the two actions runs: if a timer exists it is cancelled and no unsubscribe
        // request is sent.
        if (onLineTimer != null) {
            onLineTimer.cancel();
            return;
        }
        mRtmClient.unsubscribePeersOnlineStatus(onlineStatusSet, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.d(TAG, "onSuccess: 退订成功");
                WriteOperFile.saveLog(ClassCourseActivity.this, "退订在线状态成功", roomNo);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Log.e(TAG, "onSuccess: 退订失败，code：" + errorInfo.getErrorCode());
                WriteOperFile.saveLog(ClassCourseActivity.this, "退订在线状态失败,code:" + errorInfo.getErrorCode(), roomNo);
            }
        });
    }

    private void leave() {
        // The result of leaving the channel is ignored on both success and failure.
        mRtmChannel.leave(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
            }
        });
    }

    private void initFragment() {
        classHandsUpListAdapter = new ClassHandsUpListAdapter(studentHandsUpList, this);
        handsUpList.setAdapter(classHandsUpListAdapter);
        handsUpList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isDoubleCameraState) {
                    Toast.makeText(ClassCourseActivity.this, "双摄模式中，该功能暂不可用", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Same rule as sendInteractionAv: only one interaction at a time, and the position
                // indexes studentHandsUpList.
                if (interactionUid == -1) {
                    interactionUid = studentHandsUpList.get(position).getRtcUid();
                    sendNotification("" + studentHandsUpList.get(position).getRtcUid(), "av_interaction_on");
                    classPeopleVideoFragment.showInteraction(studentHandsUpList.get(position).getNickName(),
                            "" + studentHandsUpList.get(position).getRtcUid());
                    startWithStudentInteraction();
                } else {
                    Toast.makeText(ClassCourseActivity.this, "当前正在连麦中，请先与其他人断开连麦", Toast.LENGTH_SHORT).show();
                }
            }
        });
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The fragments must be created before they are added below. initShowPeopleListFragment
        // sorts studentInfoList before handing it over.
        initRtmMessageFragment();
        initShowPeopleListFragment();
        initVideoListFragment();
        // All three fragments share one container. Only the people list is visible at first, and
        // the show* methods switch between them by hiding the other two.
        fragmentTransaction.add(R.id.more_fragment_holder, classPeopleVideoFragment);
        fragmentTransaction.add(R.id.more_fragment_holder, classCoursesShowPeopleFragment);
        fragmentTransaction.add(R.id.more_fragment_holder, rtmMessageFragment);
        fragmentTransaction.hide(classPeopleVideoFragment);
        fragmentTransaction.hide(rtmMessageFragment);
        fragmentTransaction.show(classCoursesShowPeopleFragment);
        setBtnBackground(2, true);
        fragmentTransaction.commit();
    }

    private int count;

    public void showOrHiddenMessageFragment(boolean visibility) {
        if (visibility) {
            // Opening the message panel resets count to 0.
            count = 0;
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.pup_show, 0);
            // commitAllowingStateLoss also commits after the state has been saved, but the change
            // may then be lost when the activity is restored.
            fragmentTransaction.show(rtmMessageFragment).commitAllowingStateLoss();
        } else {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.pup_show, 0);
            fragmentTransaction.hide(rtmMessageFragment).commitAllowingStateLoss();
        }
    }


    public void closeInteractionAv(String account) {
        classPeopleVideoFragment.hideInteraction();
        sendNotification(account, "av_interaction_off");
        // Resetting to -1 lets a new interaction be started from either the hands-up list or the
        // video list.
        interactionUid = -1;
    }


    // The view's tag "1"/"2" records the current mirror state of the remote video
    public void setInteractionMirror(int uid, View view) {
        // A null tag gives "null" here and takes the else branch, so the first call always applies
        // mirror mode 1 and sets the tag to "1".
        if ("1".equals(String.valueOf(view.getTag()))) {
            mRtcEngine.setRemoteRenderMode(uid, 1, 2);
            view.setTag("2");
        } else {
            mRtcEngine.setRemoteRenderMode(uid, 1, 1);
            view.setTag("1");
        }
    }

    public void showPeopleFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.hide(rtmMessageFragment);
        fragmentTransaction.hide(classPeopleVideoFragment);
        fragmentTransaction.show(classCoursesShowPeopleFragment).commitAllowingStateLoss();
    }

    public void showMessageFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.hide(classCoursesShowPeopleFragment);
        fragmentTransaction.hide(classPeopleVideoFragment);
        fragmentTransaction.show(rtmMessageFragment).commitAllowingStateLoss();
    }

    public void showVideoFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.hide(classCoursesShowPeopleFragment);
        fragmentTransaction.hide(rtmMessageFragment);
        fragmentTransaction.show(classPeopleVideoFragment).commitAllowingStateLoss();
    }

    public void hideAllFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.hide(classCoursesShowPeopleFragment);
        fragmentTransaction.hide(rtmMessageFragment);
        fragmentTransaction.hide(classPeopleVideoFragment).commitAllowingStateLoss();
    }

    private void initVideoListFragment() {
        classPeopleVideoFragment = new ClassVideoListFragment();
    }

    private void initShowPeopleListFragment() {
        sortForOnline();
        classCoursesShowPeopleFragment = new ClassCoursesShowPeopleFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ClassCoursesShowPeopleFragment.LIST_PEOPLE, studentInfoList);
        classCoursesShowPeopleFragment.setArguments(bundle);
    }

    private void initRtmMessageFragment() {
        sharedPreferences = getSharedPreferences("RtmMessageLocal", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Chat history is kept per room under the key "msg" plus roomNo. It is empty when nothing
        // is stored.
        historyMessage = sharedPreferences.getString("msg" + roomNo, "");
        Bundle bundle = new Bundle();
        bundle.putBoolean("chatMode", false);
        bundle.putString("userId", ClassCourseCache.getRtmUid());
        bundle.putString("targetName", ClassCourseCache.getNickName());
        bundle.putString("msg", historyMessage);
        // The fragment receives the size of studentInfoList as it is at creation time.
        bundle.putInt("num", studentInfoList.size());
        rtmMessageFragment = new NewClassCourseRtmMessageFragment();
        rtmMessageFragment.setArguments(bundle);
    }

    private ClassVideoBean addRemoteVideo(StudentInfo studentInfo) {
        // Only type 1 gets a renderer view, bound as the local video. mLocalView is replaced on
        // each such call. Every other type gets a null view.
        if (studentInfo.getType() == 1) {
            // Creates the video renderer view
            mLocalView = RtcEngine.CreateRendererView(getBaseContext());
            // Draws this surface above other SurfaceViews in the same window.
            mLocalView.setZOrderMediaOverlay(true);
            // Initializes the video view of the local/own user.
            mRtcEngine.setupLocalVideo(new VideoCanvas(mLocalView, 1, studentInfo.getRtcUid()));
            return new ClassVideoBean(mLocalView, studentInfo.getNickName(), studentInfo.isOpenAudio(),
                    studentInfo.isOpenVideo(), studentInfo.getRtcUid(), studentInfo.getPhoto());
        } else {
            return new ClassVideoBean(null, studentInfo.getNickName(), studentInfo.isOpenAudio(),
                    studentInfo.isOpenVideo(), studentInfo.getRtcUid(), studentInfo.getPhoto());
        }
    }

    private void showNotification(String notificationMsg) {
        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        Map<String, String> notification = gson.fromJson(notificationMsg, type);
        // The JSON is parsed before this check, so malformed input throws even while a countdown
        // is running.
        if (isCountDown) {
            return;
        }
        toast(notification.get("content"), 3000);
        String leftSecond = notification.get("leftSecond");
        isCountDown = true;
        // Integer.valueOf throws NumberFormatException when "leftSecond" is missing or not
        // numeric, and isCountDown is already true by then, so later notifications are still
        // dropped.
        countDownNum = Integer.valueOf(leftSecond);
    }

    public void toast(String text, int duration) {
        SelfToast nToast = new SelfToast(this, Gravity.CENTER, 0, 0);
        nToast.setTostMessage(text);
        nToast.show();
    }

    private List<Transaction> unpack(String records) {
        // Returns null, not an empty list, for null or empty input.
        if (TextUtils.isEmpty(records)) {
            return null;
        }

        List<Transaction> transactions = new ArrayList<>();
        // Records are separated by ";". String.split drops trailing empty pieces, and entries for
        // which Transaction.unpack returns null are skipped.
        String[] split = records.split(";");
        for (String s : split) {
            Transaction transaction = Transaction.unpack(s);
            if (transaction != null) {
                transactions.add(transaction);
            }
        }
        return transactions;
    }

    @Override
    public void sendAllow(String account) {
        // If this account holds the pen, the pen is revoked on the UI thread. Otherwise only an
        // "off" notification is sent back to that account.
        if (isAllow && account.equals(whiteboardInteractionOnAccount)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    noAllowWhiteBoardInteraction();
                }
            });
        } else {
            sendNotification(account, "whiteboard_interaction_off");
        }
    }

    @Override
    public void sendInteractionState(String s) {
        if (s == null) return;
        // Resends the current pen state to the pen holder or to the class master uid. Resends the
        // audio/video state to the student in that interaction.
        if (s.equals(whiteboardInteractionOnAccount) || s.equals("" + ClassCourseCache.getClassMarstUid())) {
            sendNotification(whiteboardInteractionOnAccount, "whiteboard_interaction_on");
        }
        if (s.equals("" + interactionUid)) {
            sendNotification("" + s, "av_interaction_on");
        }
    }

    @Override
    public void sendRTMMessage(String content) {
        RtmMessage rtmMessage = mRtmClient.createMessage();
        rtmMessage.setText(content);
        sendMessageOptions.enableHistoricalMessaging = true;
        mRtmChannel.sendMessage(rtmMessage, new ResultCallback<Void>() {

            @Override
            public void onSuccess(Void aVoid) {
                Log.d(TAG, "onSuccess: 发送成功");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Log.d(TAG, "onFailure: 发送失败");
            }
        });
    }

    @Override
    public void sendIMMessage(String message) {
        RtmMessage rtmMessage = mRtmClient.createMessage();
        rtmMessage.setText(message);
        sendMessageOptions.enableHistoricalMessaging = true;
        // IM messages are sent with options that enable historical messaging.
        mRtmChannel.sendMessage(rtmMessage, sendMessageOptions, new ResultCallback<Void>() {

            @Override
            public void onSuccess(Void aVoid) {
                Log.e(TAG, "sendRTMMessage:onSuccess: ");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Log.e(TAG, "sendRTMMessage:onFailure: ");
            }
        });

    }

    @Override
    public void sendSyncMessage(String message) {
        RtmMessage rtmMessage = mRtmClient.createMessage();
        rtmMessage.setText(message);
        // Sync messages are sent without SendMessageOptions.
        mRtmChannel.sendMessage(rtmMessage, new ResultCallback<Void>() {

            @Override
            public void onSuccess(Void aVoid) {
                Log.e(TAG, "sendRTMMessage:onSuccess: ");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Log.e(TAG, "sendRTMMessage:onFailure: ");
            }
        });

    }


}
