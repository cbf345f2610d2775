package com.veldenor.wangyi.education.activity;
import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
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
import com.bumptech.glide.Glide;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.veldenor.R;
import com.veldenor.util.WriteOperFile;
import com.veldenor.wangyi.OneToOneCache;
import com.veldenor.wangyi.WangYiModule;
import com.veldenor.wangyi.base.ui.TActivity;
import com.veldenor.wangyi.education.doodle.LeftALView;
import java.util.ArrayList;
import java.util.List;

public class ChatRoom1v1Activity extends TActivity{

    private static final String TAG;

    @BindView(R.id.arrow_pen)
    LeftALView arrowPen;
    @BindView(R.id.rotation_area)
    LinearLayout rotationArea;
    @BindView(R.id.move_btn)
    ImageView moveBtn;
    @BindView(R.id.jump)
    ImageView jump;
    private boolean isConnectShow;
    private TextView connectTitle;
    private Dialog dialogConnect;

    private String roomNo;
    private ImageView loginMe,loginYou;
    private ImageView joinChannelMe,joinChannelYou;
    private ImageView joinRtsMe,joinRtsYou;

    private TextView startAnwer;
    private int loginMeFlag; //0:连接中，1：成功,-1:失败
    private int channelMeFlag;
    private int rtmMeFlag;
    private int channelYouFlag;//0:连接中，1：成功,-1:失败
    private int rtsYouFlag;

    private Controller controller;
    HighlightOptions options;

  private void chooseRotationArea() {
        // The pen and rotation area open and close together, so their visibility always matches.
        if (rotationArea.getVisibility() == View.GONE) { //打开
            arrowPen.setVisibility(View.VISIBLE);
            rotationArea.setVisibility(View.VISIBLE);

            //arrowPen
            FrameLayout.LayoutParams apLp = (FrameLayout.LayoutParams)arrowPen.getLayoutParams();
            // Centres the pen vertically on moveBtn. For example, top 100, bottom 160 and pen
            // height 40 give topMargin 110. Sizes come from the last layout pass, and a view not
            // laid out yet reports 0.
            apLp.topMargin = moveBtn.getTop() + ((moveBtn.getBottom() - moveBtn.getTop()) / 2) - arrowPen.getHeight() / 2;
            // Starts the pen 10 px inside moveBtn's right edge so the two overlap.
            apLp.leftMargin = moveBtn.getRight() - 10;
            arrowPen.setLayoutParams(apLp);

            //rotationArea
            FrameLayout.LayoutParams raLp = (FrameLayout.LayoutParams)rotationArea.getLayoutParams();
            raLp.topMargin = moveBtn.getTop() + ((moveBtn.getBottom() - moveBtn.getTop()) / 2) - rotationArea.getHeight() /2;
            // Places the rotation area after the pen, overlapping the pen's right edge by 3 px.
            raLp.leftMargin = moveBtn.getRight() - 10 + arrowPen.getWidth() - 3;

            rotationArea.setLayoutParams(raLp);
        } else { //关闭
            arrowPen.setVisibility(View.GONE);
            rotationArea.setVisibility(View.GONE);
        }
    }


    //申请权限
    private void requestPermissions() {
        // Only permissions not yet granted are requested. Results come back with request code 10.
        List<String> permissions = new ArrayList<>();
        PackageManager packageManager = getPackageManager();
        if (packageManager.checkPermission(Manifest.permission.RECORD_AUDIO, getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }
        if (packageManager.checkPermission(Manifest.permission.CAMERA, getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (packageManager.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // This collects the permissions the user has refused before, but both branches below make
        // the same request.
        List<String> showRationale = new ArrayList<>();
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                Log.e(TAG, "onRequestPermissionsResult: permission" + permission);
                showRationale.add(permission);
            }
        }
        Log.e(TAG, "showRationale.size(): "+showRationale.size());
        OneToOneCache.saveMangoLog(162,"");
        if (showRationale.size() > 0) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 10);
        } else {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 10);
        }
    }

    private void connectDialog(){
        // The dialog is built only once. Later calls do nothing while dialogConnect is non-null,
        // and isConnectShow stays true until the start button dismisses it.
        if(dialogConnect == null) {
            isConnectShow = true;
            OneToOneCache.saveMangoLog(21,"");
            WriteOperFile.saveLog(ChatRoom1v1Activity.this,"出现确认连接弹窗",roomNo);
            RelativeLayout dialogView = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.connect_dialog1v1, null);
            dialogConnect = new AlertDialog.Builder(this).create();
            dialogConnect.setCancelable(false);

            // The dialog must be shown before setContentView. The AlertDialog builds its own
            // content when it is first shown, which would replace a view set earlier.
            dialogConnect.show();
            Window window = dialogConnect.getWindow();
            window.setContentView(dialogView);

            Display d = window.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度

            WindowManager.LayoutParams p = dialogConnect.getWindow().getAttributes(); //获取对话框当前的参数值
            Point size = new Point();
            d.getSize(size);
            // Multiplying before dividing keeps precision. For example, a 1920x1080 screen gives a
            // 1056x648 dialog.
            int width = size.x * 55 / 100;
            int height = size.y * 60 / 100;
            p.width = width; // 设置为屏幕宽度的55%
            p.height = height;
            p.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            dialogConnect.getWindow().setAttributes(p);
            //背景透明
            window.setBackgroundDrawableResource(android.R.color.transparent);

            //标题上边距与连接信息下边距为弹窗高度的10%，选择区高度为30%
            connectTitle = (TextView) dialogView.findViewById(R.id.connect_title);
            RelativeLayout.LayoutParams lP = (RelativeLayout.LayoutParams) connectTitle.getLayoutParams();
            // On a 648 px dialog this is 64 (64.8 truncated), and the choose area below gets 194.
            int top = 10 * height / 100;
            lP.topMargin = top;
            connectTitle.setLayoutParams(lP);

            RelativeLayout chooseArea = (RelativeLayout) dialogView.findViewById(R.id.choose_area);
            RelativeLayout.LayoutParams caLp = (RelativeLayout.LayoutParams) chooseArea.getLayoutParams();
            caLp.height = 30 * height / 100;
            chooseArea.setLayoutParams(caLp);

            LinearLayout connectNews = (LinearLayout) dialogView.findViewById(R.id.connect_news);
            RelativeLayout.LayoutParams cnLp = (RelativeLayout.LayoutParams) connectNews.getLayoutParams();
            cnLp.bottomMargin = top;
            connectNews.setLayoutParams(cnLp);

            loginMe = (ImageView) dialogView.findViewById(R.id.login_me);
            joinChannelMe = (ImageView) dialogView.findViewById(R.id.join_channel_me);
            joinRtsMe = (ImageView) dialogView.findViewById(R.id.join_rts_me);
            loginYou = (ImageView) dialogView.findViewById(R.id.login_you);
            joinChannelYou = (ImageView) dialogView.findViewById(R.id.join_channel_you);
            joinRtsYou = (ImageView) dialogView.findViewById(R.id.join_rts_you);
            initPicture();

            startAnwer = (TextView) dialogView.findViewById(R.id.start_anwer);
            LinearLayout.LayoutParams saLp = (LinearLayout.LayoutParams) startAnwer.getLayoutParams();
            startAnwer.setLayoutParams(saLp);

            startAnwer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a failed login (-1) is retried. Resetting to 0 first marks it as
                    // connecting again, so a second tap does not start another login while this
                    // one runs.
                    if (loginMeFlag == -1) {
                        loginMeFlag = 0;
                        Toast.makeText(ChatRoom1v1Activity.this,"正在重新尝试连接中......",Toast.LENGTH_SHORT).show();
                        doLogin();
                    }
                    // This retry does not change rtmMeFlag, so it stays -1 until something else
                    // updates it.
                    if (rtmMeFlag == -1) {
                        Toast.makeText(ChatRoom1v1Activity.this,"正在重新尝试连接中......",Toast.LENGTH_SHORT).show();
                        creatAndJoinChannel();
                    }
                    // The dialog closes only when login has succeeded (flag 1) and the rtm flag is
                    // not -1. A retry that has just set loginMeFlag to 0, or an rtm flag still at
                    // -1, keeps it open until the next tap.
                    if (loginMeFlag != -1 && rtmMeFlag != -1 && loginMeFlag != 0){
                        isConnectShow = false;
                        dialogConnect.dismiss();
                        guide();
                    }
                }
            });
        }
    }

    private void guide(){
        // Four pages run in order. The first three circle the jump button, and the last has no
        // highlight. Since none is cancelable by tapping elsewhere, only the button in each page
        // layout moves on.
        controller = NewbieGuide.with(this)
                .setLabel("guide")
                .setOnGuideChangedListener(new OnGuideChangedListener() {
                    @Override
                    public void onShowed(Controller controller) {
                        // jump is visible only while the guide is on screen, so the highlight has
                        // a view to draw around.
                        jump.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onRemoved(Controller controller) {
                        jump.setVisibility(View.GONE);
                    }
                })
                .addGuidePage(
                        GuidePage.newInstance()
                                .addHighLightWithOptions(jump, HighLight.Shape.CIRCLE,options)
                                .setEverywhereCancelable(false)
                                .setBackgroundColor(getResources().getColor(R.color.guideColor))
                                .setLayoutRes(R.layout.view_guide_simple_first,R.id.know)
                )
                .addGuidePage(
                        GuidePage.newInstance()
                                .addHighLightWithOptions(jump, HighLight.Shape.CIRCLE,options)
                                .setEverywhereCancelable(false)
                                .setBackgroundColor(getResources().getColor(R.color.guideColor))
                                .setLayoutRes(R.layout.view_guide_simple_second,R.id.know_second)
                )

                .addGuidePage(
                        GuidePage.newInstance()
                                .addHighLightWithOptions(jump, HighLight.Shape.CIRCLE,options)
                                .setEverywhereCancelable(false)
                                .setBackgroundColor(getResources().getColor(R.color.guideColor))
                                .setLayoutRes(R.layout.view_guide_simple_third,R.id.know_third)
                )
                .addGuidePage(
                        GuidePage.newInstance()
                                .setEverywhereCancelable(false)
                                .setBackgroundColor(getResources().getColor(R.color.guideColor))
                                .setLayoutRes(R.layout.view_guide_simple_four,R.id.experience)
                )
                .build();
        controller.show();
    }

    private void initPicture(){
        // loginYou starts as the loading gif. It turns to yes_icon only when channelMeFlag is 1
        // (with channelYouFlag non-zero) or rtsYouFlag is 1; otherwise it never shows no_icon.
        Glide.with(this).asGif().load(R.drawable.quan).into(loginYou);
        // Flags: 0 shows the loading gif, 1 shows yes_icon, and -1 shows no_icon. Any other value
        // leaves the image as it was.
        if(loginMeFlag == 0){ //初始化
            Glide.with(this).asGif().load(R.drawable.quan).into(loginMe);
        }else if(loginMeFlag == 1){
            Glide.with(this).load(R.drawable.yes_icon).into(loginMe);
        }else if(loginMeFlag == -1){
            Glide.with(this).load(R.drawable.no_icon).into(loginMe);
        }
        if(channelMeFlag == 0){
            Glide.with(this).asGif().load(R.drawable.quan).into(joinChannelMe);
        }else if(channelMeFlag == 1){
            Glide.with(this).load(R.drawable.yes_icon).into(joinChannelMe);
        }else if(channelMeFlag == -1){
            Glide.with(this).load(R.drawable.no_icon).into(joinChannelMe);
        }
        if(rtmMeFlag == 0){
            Glide.with(this).asGif().load(R.drawable.quan).into(joinRtsMe);
        }else if(rtmMeFlag == 1){
            Glide.with(this).load(R.drawable.yes_icon).into(joinRtsMe);
        }else if(rtmMeFlag == -1){
            Glide.with(this).load(R.drawable.no_icon).into(joinRtsMe);
        }
        // Once channelYouFlag leaves 0, the other side's channel icon follows channelMeFlag, not
        // channelYouFlag.
        if(channelYouFlag == 0){
            Glide.with(this).asGif().load(R.drawable.quan).into(joinChannelYou);
        }else{
            if(channelMeFlag == 1){
                Glide.with(this).load(R.drawable.yes_icon).into(joinChannelYou);
                Glide.with(this).load(R.drawable.yes_icon).into(loginYou);

            }else if(channelMeFlag == -1){
                Glide.with(this).load(R.drawable.no_icon).into(joinChannelYou);
            }
        }
        if(rtsYouFlag == 0){
            Glide.with(this).asGif().load(R.drawable.quan).into(joinRtsYou);
        }else if(rtsYouFlag == 1){
            Glide.with(this).load(R.drawable.yes_icon).into(joinRtsYou);
            Glide.with(this).load(R.drawable.yes_icon).into(loginYou);

        }else if(rtsYouFlag == -1){
            Glide.with(this).load(R.drawable.no_icon).into(joinRtsYou);
        }
    }
    /**
     * Tells the React Native side that one party has joined. The map holds key 25, the given name
     * set to 1, and the room number.
     */
    private void joinSuccess(String who){
        WritableMap params= Arguments.createMap();
        params.putInt("key", 25);
        params.putInt(who,1);
        params.putString("roomNo",roomNo);
        WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), params);
    }
}
