package com.veldenor.wangyi.education.activity;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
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
import com.veldenor.wangyi.education.doodle.DoodleViewRTM;
import com.veldenor.wangyi.education.fragment.ClassCoursesShowPeopleFragment;
import com.veldenor.wangyi.education.fragment.ClassVideoListFragment;
import com.veldenor.wangyi.education.model.StudentInfo;
import com.veldenor.wangyi.education.util.ClassCoursesMorePopupWindow;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmClient;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class course screen that tracks which students are online and opens a per-student menu for
 * connecting, handing over the pen, muting and giving props.
 */
public class ClassCourseActivity extends TActivity {

    private static final String TAG;
    private Timer onLineTimer;
    private ClassCoursesMorePopupWindow classCoursesMorePopupWindow;
    public boolean isAllow;//是否已授权白板
    public boolean isDoubleCameraState;//是否处于双摄模式
    public boolean isRemarkOnState;//是否处于点评模式
    /**
     * -1 means no student is connected.
     */
    private int interactionUid;
    private ClassCoursesShowPeopleFragment classCoursesShowPeopleFragment;
    private ClassVideoListFragment classPeopleVideoFragment;
    private Set<String> onlineStatusSet;
    private ArrayList<StudentInfo> studentInfoList;
    private Gson gson;
    private ArrayList<Prop> mPropList;
    /**
     * Time of the last accepted prop send, shared by all prop kinds.
     */
    private long lastSendPropTime;
    private String roomNo;
    /**
     * Uid, as a string, of the student holding the pen. It is compared with the popup uid
     * converted to a string.
     */
    private String whiteboardInteractionOnAccount;
    private RtmClient mRtmClient;


    @BindView(R.id.doodle_view)
    DoodleViewRTM doodleView;
    @BindView(R.id.add)
    ImageView add;


    private void subscribePeersOnlineStatus() {
        // More than 500 students (501 and up) are tracked by polling the server. 500 or fewer are
        // subscribed through the RTM client.
        if (studentInfoList.size() > 500) { //人数多
            //定时器 ，更新人物在线状态
            onLineTimer = new Timer();
            // Runs at once and then every 30000 ms (30 s) on the Timer's own background thread, so
            // the HTTP call starts off the UI thread. Polling goes on until onLineTimer is
            // cancelled.
            onLineTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Map<String, String> params = new HashMap<>();
                    params.put("roomNo", roomNo + "");//在线用户信息查询
                    HTTPUtil.post(ClassCourseActivity.this, "https://www.answer-service.example/answer/getChannelUser.jhtml", params,
                            new HttpCallBack() {
                                @Override
                                public void onSuccess(Response response) {
                                    try {
                                        String body = response.body().string();
                                        Log.d(TAG, "onSuccess: " + body);
                                        JSONObject jsonObject = new JSONObject(body);
                                        // A missing "result", "audience" or "broadcasters" key
                                        // throws JSONException. It is caught below and leaves the
                                        // list as the previous pass set it.
                                        JSONObject result = jsonObject.getJSONObject("result");
                                        JSONArray audiences = result.getJSONArray("audience");//观众
                                        JSONArray broadcasters = result.getJSONArray("broadcasters");//用户连麦

                                        // Every pass first marks each student offline with sort 5.
                                        // Students found in either the audience or the
                                        // broadcasters array are then marked online with sort 4,
                                        // and sortForOnline orders by these values. Matching uses
                                        // equals on getRtmUid, so each student's rtmUid must be
                                        // non-null.
                                        for (int i = 0; i < studentInfoList.size(); i++) {
                                            //匹配观众在线状态
                                            studentInfoList.get(i).setSort(5);
                                            studentInfoList.get(i).setOnLine(0);
                                            for (int j = 0; j < audiences.length(); j++) {
                                                if (studentInfoList.get(i).getRtmUid().equals(audiences.getString(j))) {
                                                    studentInfoList.get(i).setOnLine(1);
                                                    studentInfoList.get(i).setSort(4);
                                                    break;
                                                }
                                            }

                                            //匹配连麦状态
                                            for (int j = 0; j < broadcasters.length(); j++) {
                                                if (studentInfoList.get(i).getRtmUid().equals(broadcasters.getString(j))) {
                                                    studentInfoList.get(i).setOnLine(1);
                                                    studentInfoList.get(i).setSort(4);
                                                    break;
                                                }
                                            }
                                        }


                                        //排序
                                        sortForOnline();
                                        classCoursesShowPeopleFragment.notifyDataSetChanged();

                                        // The people count text is refreshed on the UI thread once
                                        // the list is sorted.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                refreshTextPeople();
                                            }
                                        });

                                    } catch (IOException | JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Request request, Exception e) {
                                }

                                @Override
                                public void onError(Response response) {

                                }
                            });
                }
            }, 0, 30000);

        } else {

            // The set drops duplicate uids and keeps any uids added by earlier calls.
            for(StudentInfo studentInfo:studentInfoList){
                onlineStatusSet.add(studentInfo.getRtmUid());
            }
            // Exceptions thrown by the subscribe call itself are swallowed. The result is reported
            // only through the callback, which writes success or the error code to the log file
            // for this room.
            try {
                mRtmClient.subscribePeersOnlineStatus(onlineStatusSet, new ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void responseInfo) {
                        Log.d(TAG, "onSuccess: 订阅成功");
                        WriteOperFile.saveLog(ClassCourseActivity.this, "订阅在线状态成功", roomNo);
                    }

                    @Override
                    public void onFailure(ErrorInfo errorInfo) {
                        Log.e(TAG, "onSuccess: 订阅失败，code：" + errorInfo.getErrorCode());
                        WriteOperFile.saveLog(ClassCourseActivity.this, "订阅在线状态失败,code:" + errorInfo.getErrorCode(), roomNo);
                    }
                });
            } catch (Exception e) {

            }
        }
    }

    /**
     * 弹出学员操作菜单（连线、画笔、禁言、送道具）
     */
    public void sendVideoInteraction(final int nowUidNumber, final String nowUidName) {
        if (doodleView.isInputText) {
            clickMovebtn();
            doodleView.setInputText(false);
        }
        if (classCoursesMorePopupWindow == null) {
            // The popup and this listener are built once and reused for every student. The
            // listener therefore reads the student from the popup (getNowUid, getNameText) and
            // never from the nowUidNumber or nowUidName of the first call.
            classCoursesMorePopupWindow = new ClassCoursesMorePopupWindow(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Remark mode blocks every menu item, while double camera mode below blocks
                    // only the connect item.
                    if (isRemarkOnState) {
                        Toast.makeText(ClassCourseActivity.this, "点评模式中，该功能暂不可用", Toast.LENGTH_SHORT).show();
                        classCoursesMorePopupWindow.dismiss();
                        return;
                    }
                    if (v.getId() == R.id.pup_tv_hands_up) {
                        if (isDoubleCameraState) {
                            Toast.makeText(ClassCourseActivity.this, "双摄模式中，该功能暂不可用", Toast.LENGTH_SHORT).show();
                            classCoursesMorePopupWindow.dismiss();
                            return;
                        }
                        // An interactionUid of -1 means no student is connected. Only one
                        // connection runs at a time, and it is recorded before the notification
                        // goes out.
                        if (interactionUid == -1) { //发起连线
                            interactionUid = classCoursesMorePopupWindow.getNowUid();
                            sendNotification(classCoursesMorePopupWindow.getNowUid() + "", "av_interaction_on");
                            classPeopleVideoFragment.showInteraction(classCoursesMorePopupWindow.getNameText(),classCoursesMorePopupWindow.getNowUid()+"");
                            startWithStudentInteraction();
                        } else if (classCoursesMorePopupWindow.getNowUid() == interactionUid) { //结束当前连线
                            classPeopleVideoFragment.hideInteraction();
                            interactionUid = -1;
                            sendNotification(classCoursesMorePopupWindow.getNowUid() + "", "av_interaction_off");
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ClassCourseActivity.this, "当前正在互动中，请先关闭当前互动", Toast.LENGTH_SHORT).show();
                                }
                            });
                            // Returning here skips the dismiss at the end, so the menu stays open
                            // while the toast shows.
                            return;
                        }
                    } else if (v.getId() == R.id.pup_tv_pen) { //画笔
                        // isAllow decides the pen action. If not granted, the pen is granted to
                        // this student. If granted to this student, it is taken back. If granted
                        // to someone else, only a toast shows and the menu closes. When isAllow is
                        // true, whiteboardInteractionOnAccount must be non-null for the equals
                        // check.
                        if (!isAllow) { //未授权，授权
                            //授权白板互动
                            allowWhiteBoardInteraction(classCoursesMorePopupWindow.getNameText(),classCoursesMorePopupWindow.getNowUid()+"");
                        } else if (isAllow && whiteboardInteractionOnAccount.equals(classCoursesMorePopupWindow.getNowUid() + "")) {
                            //收回白板
                            noAllowWhiteBoardInteraction();
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ClassCourseActivity.this, "当前画笔画笔在其他人手中", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                    } else if (v.getId() == R.id.pup_tv_no_message) { //禁言
                        // The mute toggle follows the state the people fragment holds for this
                        // uid. Both branches post to the same endpoint and differ only in "mute".
                        // Local state changes and the student is notified only when the server's
                        // "result" parses as true, and Boolean.parseBoolean gives false for any
                        // text other than "true" in any case. The uid is read from the popup when
                        // the response arrives, not when the request was sent.
                        if (classCoursesShowPeopleFragment.isForbidState(classCoursesMorePopupWindow.getNowUid())) { //取消禁言
                            Map<String, String> params = new HashMap<>();
                            params.put("roomNo", roomNo);
                            params.put("mute", "false");
                            params.put("questionerAccid", classCoursesMorePopupWindow.getNowUid() + "");
                            params.put("answererAccid", "");
                            HTTPUtil.post(ClassCourseActivity.this, "https://www.answer-service.example/answer/muteMember.jhtml", params,
                                    new HttpCallBack() {
                                        @Override
                                        public void onSuccess(Response response) {
                                            try {
                                                String s = response.body().string();
                                                JSONObject jsonObject = new JSONObject(s);
                                                boolean result = Boolean.parseBoolean(jsonObject.getString("result"));
                                                if (result) {
                                                    sendNotification(classCoursesMorePopupWindow.getNowUid() + "", "forbid_message_off");//解除禁言
                                                    classCoursesShowPeopleFragment.updateForbidState(classCoursesMorePopupWindow.getNowUid(), false);
                                                } else {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Toast.makeText(ClassCourseActivity.this, "取消禁言失败,请重试", Toast.LENGTH_SHORT).show();
                                                        }
                                                    });
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }

                                        }

                                        @Override
                                        public void onFailure(Request request, Exception e) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(ClassCourseActivity.this, "取消禁言失败,请重试", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onError(Response response) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The toast carries the HTTP status code of the
                                                    // error response.
                                                    Toast.makeText(ClassCourseActivity.this, "取消禁言错误,请重试" + response.code(), Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    });

                        } else { //禁言
                            Map<String, String> params = new HashMap<>();
                            params.put("roomNo", roomNo);
                            params.put("mute", "true");
                            params.put("questionerAccid", classCoursesMorePopupWindow.getNowUid() + "");
                            params.put("answererAccid", "");
                            HTTPUtil.post(ClassCourseActivity.this, "https://www.answer-service.example/answer/muteMember.jhtml", params,
                                    new HttpCallBack() {
                                        @Override
                                        public void onSuccess(Response response) {
                                            try {
                                                String s = response.body().string();
                                                JSONObject jsonObject = new JSONObject(s);
                                                boolean result = Boolean.parseBoolean(jsonObject.getString("result"));
                                                if (result) {
                                                    sendNotification(classCoursesMorePopupWindow.getNowUid() + "", "forbid_message_on");
                                                    classCoursesShowPeopleFragment.updateForbidState(classCoursesMorePopupWindow.getNowUid(), true);
                                                } else {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Toast.makeText(ClassCourseActivity.this, "禁言失败,请重试", Toast.LENGTH_SHORT).show();
                                                        }
                                                    });
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }

                                        }

                                        @Override
                                        public void onFailure(Request request, Exception e) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(ClassCourseActivity.this, "禁言失败,请重试", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onError(Response response) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(ClassCourseActivity.this, "禁言错误,请重试" + response.code(), Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    });
                        }


                    } else if (v.getId() == R.id.pup_tv_send_prop) {//送道具
                        showPropDialog(classCoursesMorePopupWindow.getNowUid());
                    }

                    // Every item reaches this except the busy-connection case. The remark and
                    // double camera cases dismiss before returning.
                    classCoursesMorePopupWindow.dismiss();
                }
            });
        }
        // Labels are set on each call from the current state of this student, because the popup is
        // reused.
        if (interactionUid == nowUidNumber) {
            classCoursesMorePopupWindow.setHandsText("结束连线", R.color.color_e6413e);
        } else {
            classCoursesMorePopupWindow.setHandsText("发起连线", R.color.color_388AE2);
        }

        if(classCoursesShowPeopleFragment.isForbidState(nowUidNumber)){

            classCoursesMorePopupWindow.setForbidText("解除禁言",R.color.color_e6413e);
        }else{
            classCoursesMorePopupWindow.setForbidText("禁止发言",R.color.color_388AE2);
        }


        //控制画笔按钮的状态
        if ((nowUidNumber + "").equals(whiteboardInteractionOnAccount)) {
            // The comparison runs on the uid string, so a null whiteboardInteractionOnAccount
            // shows the hand-over label.
            classCoursesMorePopupWindow.setPenStateText("收回画笔", R.color.color_e6413e);
        } else {
            classCoursesMorePopupWindow.setPenStateText("递画笔", R.color.color_388AE2);
        }
        classCoursesMorePopupWindow.setNameText(nowUidName);
        // Name and uid must be set before showAtLocation, because the shared listener reads them
        // when an item is tapped.
        classCoursesMorePopupWindow.setNowUid(nowUidNumber);
        // Anchored to the bottom centre of the placeholder view with no offset.
        classCoursesMorePopupWindow.showAtLocation(this.findViewById(R.id.class_course_placeHolder), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    private void getProp(int coursesId, int leason) {

        Map<String, String> params = new HashMap<>();
        params.put("coursesId", coursesId + "");
        params.put("leason", leason + "");
        HTTPUtil.post(this, "https://www.answer-service.example/answer/enableGiveNum1vn.jhtml", params,
                new HttpCallBack() {
                    @Override
                    public void onSuccess(Response response) {

                        try {
                            String s = response.body().string();

                            // The "result" value is read as a string and parsed by Gson into a
                            // list of Prop, which replaces mPropList.
                            Type type = new TypeToken<ArrayList<Prop>>() {
                            }.getType();
                            JSONObject jsonObject = new JSONObject(s);
                            String result = jsonObject.getString("result");
                            mPropList = gson.fromJson(result, type);
                            Log.d("enableGiveNum1vn", "onSuccess-BACK: " + mPropList.size());

                        } catch (Exception e) {
                            // Every exception is only printed. A failure before the assignment
                            // leaves mPropList as it was.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        Log.d("enableGiveNum1vn", "onFailure-BACK: " + request.toString());
                    }

                    @Override
                    public void onError(Response response) {

                        Log.d("enableGiveNum1vn", "onError-BACK: " + response.code());
                        Log.d("enableGiveNum1vn", "onError-BACK: " + response.toString());
                    }
                });
    }


    /**
     * Shows the prop dialog for one student. Ids 1, 2 and 3 match the like, flower and diploma
     * buttons. mPropList must be non-null here, both for the click handlers and for filling in the
     * counts.
     */
    private void showPropDialog(final int uid) {
        final PropDialog dialog = new PropDialog(this);

        dialog.setListener(new PropDialog.ClilicListener() {

            @Override
            public void clickLike() {

                // The log entry is written on every tap, before the count and time checks, so a
                // tap is logged even when nothing is sent.
                ClassCourseCache.saveSmallClassMongoLog(183,"");
                for (Prop prop1 : mPropList) {
                    // lastSendPropTime is one field for all three props and every dialog, so any
                    // send blocks all sends for more than 1000 ms. After a send at 5000, the next
                    // one is accepted only from 5001.
                    long currentTime = System.currentTimeMillis();
                    if (prop1.getId() == 1)
                        if (prop1.getMaxnum() > 0) {
                            // 超过1000毫秒，才执行事件
                            if (currentTime - lastSendPropTime > 1000) {
                                // The time is stored before sendProp runs, so a second tap within
                                // the window is dropped whatever the outcome of the first.
                                lastSendPropTime = currentTime;
                                sendProp(ClassCourseCache.getCourseId(), ClassCourseCache.getCoursesCount(), 1, uid, dialog, prop1);
                            }
                        }
                }
            }

            @Override
            public void clickFlower() {
                ClassCourseCache.saveSmallClassMongoLog(184,"");
                for (Prop prop1 : mPropList) {
                    long currentTime = System.currentTimeMillis();
                    if (prop1.getId() == 2)
                        if (prop1.getMaxnum() > 0) {
                            // 超过1000毫秒，才执行事件
                            if (currentTime - lastSendPropTime > 1000) {
                                lastSendPropTime = currentTime;
                                sendProp(ClassCourseCache.getCourseId(), ClassCourseCache.getCoursesCount(), 2, uid, dialog, prop1);
                            }
                        }
                }
            }

            @Override
            public void clickDiploma() {
                ClassCourseCache.saveSmallClassMongoLog(185,"");
                for (Prop prop1 : mPropList) {
                    long currentTime = System.currentTimeMillis();
                    if (prop1.getId() == 3)
                        if (prop1.getMaxnum() > 0) {
                            // 超过1000毫秒，才执行事件
                            if (currentTime - lastSendPropTime > 1000) {
                                lastSendPropTime = currentTime;
                                sendProp(ClassCourseCache.getCourseId(), ClassCourseCache.getCoursesCount(), 3, uid, dialog, prop1);
                            }
                        }
                }
            }

        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Every way the dialog closes logs the same entry.
                ClassCourseCache.saveSmallClassMongoLog(186,"");
            }
        });
        // Counts are written after show from the list as it is now, and entries with other ids are
        // ignored.
        dialog.show();
        for (Prop prop : mPropList) {
            if (prop.getId() == 1) {
                dialog.setLike_text(String.valueOf(prop.getMaxnum()));
            } else if (prop.getId() == 2) {
                dialog.setFlower_text(String.valueOf(prop.getMaxnum()));
            } else if (prop.getId() == 3) {
                dialog.setDiploma_text(String.valueOf(prop.getMaxnum()));
            }
        }
    }

}
