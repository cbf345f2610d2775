package com.veldenor.wangyi.education.activity;
import android.app.Dialog;
import android.graphics.Point;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.veldenor.R;
import com.veldenor.util.WriteOperFile;
import com.veldenor.wangyi.OneToOneCache;
import com.veldenor.wangyi.WangYiModule;
import com.veldenor.wangyi.base.ui.TActivity;

/**
 * Hosts the connection dialog and the guide shown after answering starts. Both dialog builders
 * share the same view fields and flags, so only one dialog exists per activity.
 */
public class ChatRoomSpecialtyActivity extends TActivity {
    //登录、加人音视频房间、加人互动消息窗口
    private ImageView loginMe, joinChannelMe, joinRtsMe, loginYou, joinChannelYou, joinRtsYou;
    @BindView(R.id.jump)
    ImageView jump;
    //连接提示弹窗
    private Dialog dialogConnect;
    private TextView endAnwer;//放弃解答按钮
    private TextView startAnwer;//确认解答按钮
    private TextView connectText, connectTitle;

    private boolean isConnectShow;//标记连接弹窗是否有弹出
    private boolean connectAffirm;//判断此次有无连接弹窗

    private Handler timeHandler;
    private Runnable timeTask;
    /*引导*/
    private Controller controller;
    HighlightOptions options;
    /**
     * A value of -1 makes the confirm button retry that step. The answer can start only when all
     * three flags equal 1.
     */
    private int loginMeFlag = 0;
    private int channelMeFlag = 0;
    private int rtmMeFlag = 0;
    private String roomNo;//房间号


    /**
     * Variant that does not notify RN when the dialog appears and hides the time text. Giving up
     * here only dismisses the dialog and sends key 1. It does not end the session or stop
     * timeTask.
     */
    private void connectDialogTo() {
        // The dialog is built only while dialogConnect is null. Once it is set, a later call to
        // either builder does nothing.
        if (dialogConnect == null) {
            isConnectShow = true;
            OneToOneCache.saveMangoLog(21, "");
            WriteOperFile.saveLog(this, "出现确认连接弹窗", roomNo);

            RelativeLayout dialogContent = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.connect_dialog, null);
            dialogConnect = new AlertDialog.Builder(ChatRoomSpecialtyActivity.this).create();
            // The back key cannot close it, so only the two buttons dismiss it.
            dialogConnect.setCancelable(false);
            // The content is replaced only after show(), because AlertDialog installs its own
            // layout when first shown and would overwrite an earlier setContentView.
            dialogConnect.show();
            Window window = dialogConnect.getWindow();
            window.setContentView(dialogContent);
            Display display = window.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = dialogConnect.getWindow().getAttributes();
            Point size = new Point();
            display.getSize(size);
            // The size is a share of the display, e.g. 1920x1080 gives 1056x648. Integer division
            // rounds down.
            int width = size.x * 55 / 100;
            int height = size.y * 60 / 100;
            lp.width = width;
            lp.height = height;
            lp.gravity = Gravity.CENTER;
            dialogConnect.getWindow().setAttributes(lp);
            window.setBackgroundDrawableResource(android.R.color.transparent);

            connectTitle = (TextView) dialogContent.findViewById(R.id.connect_title);
            RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) connectTitle.getLayoutParams();
            // 10% of the dialog height, e.g. 648 gives 64.
            titleParams.topMargin = height * 10 / 100;
            connectTitle.setLayoutParams(titleParams);

            RelativeLayout chooseLayout = (RelativeLayout) dialogContent.findViewById(R.id.choose_area);
            RelativeLayout.LayoutParams chooseParams = (RelativeLayout.LayoutParams) chooseLayout.getLayoutParams();
            // 30% of the dialog height, e.g. 648 gives 194.
            chooseParams.height = height * 30 / 100;
            chooseLayout.setLayoutParams(chooseParams);


            connectText = (TextView) dialogContent.findViewById(R.id.connect_time);
            connectText.setVisibility(View.GONE);

            LinearLayout diliiverLayout = (LinearLayout) dialogContent.findViewById(R.id.connect_news);
            RelativeLayout.LayoutParams diliiverParams = (RelativeLayout.LayoutParams) diliiverLayout.getLayoutParams();
            // Same gap below as the title has above, so the content sits evenly.
            diliiverParams.bottomMargin = titleParams.topMargin;
            diliiverLayout.setLayoutParams(diliiverParams);

            endAnwer = (TextView) dialogContent.findViewById(R.id.end_anwer);
            LinearLayout.LayoutParams oneParams = (LinearLayout.LayoutParams) endAnwer.getLayoutParams();
            endAnwer.setLayoutParams(oneParams);

            loginMe = (ImageView) dialogContent.findViewById(R.id.login_me);
            joinChannelMe = (ImageView) dialogContent.findViewById(R.id.join_channel_me);
            joinRtsMe = (ImageView) dialogContent.findViewById(R.id.join_rts_me);
            loginYou = (ImageView) dialogContent.findViewById(R.id.login_you);
            joinChannelYou = (ImageView) dialogContent.findViewById(R.id.join_channel_you);
            joinRtsYou = (ImageView) dialogContent.findViewById(R.id.join_rts_you);

            initPicture();
            endAnwer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While offline the handler returns without dismissing. The dialog stays up
                    // and RN hears nothing.
                    if (!isNetworkConnected(ChatRoomSpecialtyActivity.this) || !isNetworkOnline()) {
                        Toast.makeText(ChatRoomSpecialtyActivity.this, "当前无网络连接，请稍后再试", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // connectAffirm only decides which log entries are written. Dismissal and the
                    // RN message are the same either way.
                    if (connectAffirm) {
                        OneToOneCache.saveMangoLog(90, "");
                        WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "订单已开启，连接弹窗确认放弃解答", roomNo);
                    } else {
                        OneToOneCache.saveMangoLog(22, "");
                        WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "订单已开启，放弃解答", roomNo);
                    }
                    dialogConnect.dismiss();
                    isConnectShow = false;

                    //通知RN放弃解答
                    WritableMap response = Arguments.createMap();
                    response.putInt("key", 1);
                    response.putString("roomId", roomNo);
                    WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), response);
                }
            });

            startAnwer = (TextView) dialogContent.findViewById(R.id.start_anwer);
            LinearLayout.LayoutParams twoParams = (LinearLayout.LayoutParams) startAnwer.getLayoutParams();
            startAnwer.setLayoutParams(twoParams);

            startAnwer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the login flag is reset before retrying. It is then 0, so the check
                    // below stops this click and the user must tap again.
                    if (loginMeFlag == -1) {
                        loginMeFlag = 0;
                        Toast.makeText(ChatRoomSpecialtyActivity.this, "正在重新尝试连接中......", Toast.LENGTH_SHORT).show();
                        doLogin();
                    }
                    if (rtmMeFlag == -1) {
                        Toast.makeText(ChatRoomSpecialtyActivity.this, "正在重新尝试连接中......", Toast.LENGTH_SHORT).show();
                        creatAndJoinChannel();
                    }
                    // Starting needs all three steps connected. Otherwise the dialog stays open.
                    if (loginMeFlag != 1 || rtmMeFlag != 1 || channelMeFlag != 1) {
                        Toast.makeText(ChatRoomSpecialtyActivity.this, "请确认当前解答室是否连接成功", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (connectAffirm) {
                        OneToOneCache.saveMangoLog(91, checkCloseAnswerPermiss());
                        WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "连接弹窗继续解答", roomNo);
                    } else {
                        OneToOneCache.saveMangoLog(23, checkCloseAnswerPermiss());
                        WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "确认解答", roomNo);
                    }
                    isConnectShow = false;
                    dialogConnect.dismiss();
                    guide();
                }
            });
        }
    }

    /**
     * Main variant. It tells RN the dialog appeared (key 12), ends the session on give-up (key
     * 11), and reports the start of answering (key 0).
     */
    private void connectDialog() {
        if (dialogConnect == null) {
            isConnectShow = true;
            OneToOneCache.saveMangoLog(21, "");
            WriteOperFile.saveLog(this, "出现确认连接弹窗", roomNo);

            //通知RN连接弹窗已出现
            WritableMap response = Arguments.createMap();
            // Sent before any view is built, so RN learns of the dialog even if building it fails
            // later.
            response.putInt("key", 12);
            response.putString("roomId", roomNo);
            WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), response);

            RelativeLayout dialogContent = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.connect_dialog, null);
            dialogConnect = new AlertDialog.Builder(ChatRoomSpecialtyActivity.this).create();
            dialogConnect.setCancelable(false);
            // show() must come before setContentView on the window, as in connectDialogTo.
            dialogConnect.show();
            Window window = dialogConnect.getWindow();
            window.setContentView(dialogContent);
            Display display = window.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = dialogConnect.getWindow().getAttributes();
            Point size = new Point();
            display.getSize(size);
            // 55% by 60% of the display, e.g. 1920x1080 gives 1056x648.
            int width = size.x * 55 / 100;
            int height = size.y * 60 / 100;
            lp.width = width;
            lp.height = height;
            lp.gravity = Gravity.CENTER;
            dialogConnect.getWindow().setAttributes(lp);
            window.setBackgroundDrawableResource(android.R.color.transparent);

            connectTitle = (TextView) dialogContent.findViewById(R.id.connect_title);
            RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) connectTitle.getLayoutParams();
            titleParams.topMargin = height * 10 / 100;
            connectTitle.setLayoutParams(titleParams);

            RelativeLayout chooseLayout = (RelativeLayout) dialogContent.findViewById(R.id.choose_area);
            RelativeLayout.LayoutParams chooseParams = (RelativeLayout.LayoutParams) chooseLayout.getLayoutParams();
            chooseParams.height = height * 30 / 100;
            chooseLayout.setLayoutParams(chooseParams);

            connectText = (TextView) dialogContent.findViewById(R.id.connect_time);
            RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) connectText.getLayoutParams();
            // 25% of the dialog height, e.g. 648 gives 162.
            textParams.topMargin = height * 25 / 100;
            connectText.setLayoutParams(textParams);


            LinearLayout diliiverLayout = (LinearLayout) dialogContent.findViewById(R.id.connect_news);
            RelativeLayout.LayoutParams diliiverParams = (RelativeLayout.LayoutParams) diliiverLayout.getLayoutParams();
            diliiverParams.bottomMargin = titleParams.topMargin;
            diliiverLayout.setLayoutParams(diliiverParams);

            endAnwer = (TextView) dialogContent.findViewById(R.id.end_anwer);
            LinearLayout.LayoutParams oneParams = (LinearLayout.LayoutParams) endAnwer.getLayoutParams();
            endAnwer.setLayoutParams(oneParams);


            loginMe = (ImageView) dialogContent.findViewById(R.id.login_me);
            joinChannelMe = (ImageView) dialogContent.findViewById(R.id.join_channel_me);
            joinRtsMe = (ImageView) dialogContent.findViewById(R.id.join_rts_me);
            loginYou = (ImageView) dialogContent.findViewById(R.id.login_you);
            joinChannelYou = (ImageView) dialogContent.findViewById(R.id.join_channel_you);
            joinRtsYou = (ImageView) dialogContent.findViewById(R.id.join_rts_you);

            initPicture();//初始化配图
            endAnwer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An offline tap keeps the dialog open. No end message, RN message or
                    // chat-room give-up happens.
                    if (!isNetworkConnected(ChatRoomSpecialtyActivity.this) || !isNetworkOnline()) {
                        Toast.makeText(ChatRoomSpecialtyActivity.this, "当前无网络连接，请稍后再试", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (connectAffirm) {
                        OneToOneCache.saveMangoLog(90, "");
                        WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "连接弹窗确认放弃解答", roomNo);
                    } else {
                        OneToOneCache.saveMangoLog(22, "");
                        WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "放弃解答", roomNo);
                    }

                    // The dialog closes and isConnectShow is cleared before the session is ended,
                    // so later steps see no open dialog.
                    dialogConnect.dismiss();
                    isConnectShow = false;
                    sendEndMessage();

                    //通知RN放弃解答
                    WritableMap response = Arguments.createMap();
                    response.putInt("key", 11);
                    response.putString("roomId", roomNo);
                    WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), response);

                    // Stops the pending timeTask so it cannot run after a choice is made.
                    // timeHandler may not exist yet.
                    if (timeHandler != null) {
                        timeHandler.removeCallbacks(timeTask);
                    }
                    giveUpChatRoom();
                }
            });

            startAnwer = (TextView) dialogContent.findViewById(R.id.start_anwer);
            LinearLayout.LayoutParams twoParams = (LinearLayout.LayoutParams) startAnwer.getLayoutParams();
            startAnwer.setLayoutParams(twoParams);

            startAnwer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A retry click cannot pass the check below for login, because the flag has
                    // just been set to 0.
                    if (loginMeFlag == -1) {
                        loginMeFlag = 0;
                        Toast.makeText(ChatRoomSpecialtyActivity.this, "正在重新尝试连接中......", Toast.LENGTH_SHORT).show();
                        doLogin();
                    }
                    if (rtmMeFlag == -1) {
                        Toast.makeText(ChatRoomSpecialtyActivity.this, "正在重新尝试连接中......", Toast.LENGTH_SHORT).show();
                        creatAndJoinChannel();
                    }
                    if (loginMeFlag != 1 || rtmMeFlag != 1 || channelMeFlag != 1) {
                        Toast.makeText(ChatRoomSpecialtyActivity.this, "请确认当前解答室是否连接成功", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (connectAffirm) {
                        OneToOneCache.saveMangoLog(91, checkCloseAnswerPermiss());
                        WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "连接弹窗继续解答", roomNo);
                    } else {
                        OneToOneCache.saveMangoLog(23, checkCloseAnswerPermiss());
                        WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "确认解答", roomNo);
                    }
                    // This log entry and the key 0 message are written only after every connection
                    // flag is 1.
                    WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "点击互相听得到向后台发送开始解答请求", roomNo);
                    //通知RN开始解答
                    WritableMap response2 = Arguments.createMap();
                    response2.putInt("key", 0);
                    response2.putString("roomId", roomNo);
                    WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), response2);

                    // Stops timeTask once answering starts, so the timed step does not fire over a
                    // running session.
                    if (timeHandler != null) {
                        timeHandler.removeCallbacks(timeTask);
                    }
                    isConnectShow = false;
                    dialogConnect.dismiss();
                    // The guide starts only after the dialog is dismissed, so it is not drawn
                    // under the dialog.
                    guide();

                }
            });
        }
    }


    /**
     * Four-page onboarding. The first three pages circle the jump view and the last has no
     * highlight. Each page can only be left through its own button id, since tapping elsewhere is
     * disabled.
     */
    private void guide() {
        // The library counts shows by label. With its default count, a guide with this label
        // appears only once.
        controller = NewbieGuide.with(this)
                .setLabel("guide")
                .setOnGuideChangedListener(new OnGuideChangedListener() {
                    @Override
                    public void onShowed(Controller controller) {
                        // jump is made visible only while the guide is on screen, so the highlight
                        // has a visible target.
                        jump.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onRemoved(Controller controller) {
                        jump.setVisibility(View.GONE);
                    }
                })
                .addGuidePage(GuidePage.newInstance()
                        .addHighLightWithOptions(jump, HighLight.Shape.CIRCLE, options)
                        .setEverywhereCancelable(false)
                        .setBackgroundColor(getResources().getColor(R.color.guideColor))
                        .setLayoutRes(R.layout.view_guide_simple_first_specialty, R.id.know))
                .addGuidePage(GuidePage.newInstance()
                        .addHighLightWithOptions(jump, HighLight.Shape.CIRCLE, options)
                        .setEverywhereCancelable(false)
                        .setBackgroundColor(getResources().getColor(R.color.guideColor))
                        .setLayoutRes(R.layout.view_guide_simple_second, R.id.know_second))
                .addGuidePage(GuidePage.newInstance()
                        .addHighLightWithOptions(jump, HighLight.Shape.CIRCLE, options)
                        .setEverywhereCancelable(false)
                        .setBackgroundColor(getResources().getColor(R.color.guideColor))
                        .setLayoutRes(R.layout.view_guide_simple_third, R.id.know_third))
                .addGuidePage(GuidePage.newInstance()
                        .setEverywhereCancelable(false)
                        .setBackgroundColor(getResources().getColor(R.color.guideColor))
                        .setLayoutRes(R.layout.view_guide_simple_four, R.id.experience)
                )
                .build();
        controller.show();
    }
}
