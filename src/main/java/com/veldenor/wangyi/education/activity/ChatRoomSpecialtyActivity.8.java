package com.veldenor.wangyi.education.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import com.bumptech.glide.Glide;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.veldenor.R;
import com.veldenor.util.WriteOperFile;
import com.veldenor.videoChat.AgoraVideoChat;
import com.veldenor.wangyi.BillingInfo;
import com.veldenor.wangyi.OneToOneCache;
import com.veldenor.wangyi.Prop;
import com.veldenor.wangyi.WangYiModule;
import com.veldenor.wangyi.base.ui.TActivity;
import com.veldenor.wangyi.dialog.PropDialog;
import com.veldenor.wangyi.education.doodle.DoodleViewRTM;
import com.veldenor.wangyi.education.doodle.LeftALView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 聊天室
 */
public class ChatRoomSpecialtyActivity extends TActivity {

    private static final String TAG;
    private BillingInfo billingInfo;
    private String audioFilePath;
    private String audioFileName;
    private String roomNo;
    private Handler handler;

    @BindView(R.id.arrow_pen)
    LeftALView arrowPen;
    @BindView(R.id.doodle_view)
    DoodleViewRTM doodleView;
    @BindView(R.id.eraser)
    ImageView eraser;
    @BindView(R.id.more_view)
    LinearLayout moreView;
    @BindView(R.id.pen)
    ImageView pen;
    @BindView(R.id.audio_player)
    LinearLayout audioPlayer;//音频播放器视图
    @BindView(R.id.audio_name)
    TextView audioName;//音频文件名
    @BindView(R.id.move_btn)
    ImageView moveBtn;
    @BindView(R.id.auido_seekBar)
    SeekBar auidoSeekBar;
    @BindView(R.id.audio_time)
    TextView audioTime;
    @BindView(R.id.play_time)
    TextView playTime;//已经播放时间
    @BindView(R.id.paly_pause)
    ImageView palyPause;
    private ScheduledThreadPoolExecutor scheduled;
    private boolean isAudioPlay;

    int audioTimeCuont;

    private long lastSendPropTime;
    private AgoraVideoChat videoChat;
    private TextView startAnwer;

    @Override
    public void clickInputText() {
        // Text mode resets pen, eraser and move to their normal icons and enables them. It also
        // hides the rotation area, the more panel and the arrow pen.
        doodleView.setMode(DoodleViewRTM.Mode.TEXT);
        pen.setImageResource(R.mipmap.pen_icon);
        pen.setEnabled(true);
        eraser.setImageResource(R.mipmap.eraser_icon);
        eraser.setEnabled(true);
        moveBtn.setImageResource(R.mipmap.hand_icon);
        moveBtn.setEnabled(true);
        hideRotationArea();
        moreView.setVisibility(View.GONE);
        arrowPen.setVisibility(View.GONE);
    }

    public void billingInfoDialog() {

        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.billing_info, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        // The dialog is not cancelable, so it closes only through close_billing_info.
        dialog.setCancelable(false);
        // The content is set after show(), because the AlertDialog builds its own layout when it
        // is first shown and would replace earlier content.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(layout);

        Display display = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        Point point = new Point();
        display.getSize(point);
        // The dialog takes 65% of each screen side, for example 702 x 1248 on a 1080 x 1920
        // display.
        int width = point.x  * 65 /100;
        int height =  point.y  * 65 /100;

        lp.width = width;
        lp.height = height;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        // The window background is transparent, so only the inflated layout's own background
        // shows.
        window.setBackgroundDrawableResource(android.R.color.transparent);

        TextView channel_name = (TextView) layout.findViewById(R.id.channel_name);
        channel_name.setText(OneToOneCache.getSubjectName());
        RelativeLayout.LayoutParams channelLayoutParams = (RelativeLayout.LayoutParams) channel_name.getLayoutParams();

        // The title sits 10% of the dialog height from the top. The button area reuses that value
        // as its bottom margin, so the two gaps match.
        int channel_name_top = channelLayoutParams.topMargin = height * 10 / 100;
        channel_name.setLayoutParams(channelLayoutParams);

        //日期
        TextView date = (TextView) layout.findViewById(R.id.date);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        date.setText(str);
        RelativeLayout.LayoutParams dateLayoutParams = (RelativeLayout.LayoutParams) date.getLayoutParams();
        // The date sits 25% of the dialog height from the top.
        dateLayoutParams.topMargin = height * 25 / 100;
        date.setLayoutParams(dateLayoutParams);
        TextView request_type = (TextView) layout.findViewById(R.id.request_type);
        request_type.setText(billingInfo.getTypeName() + "(" + billingInfo.getAppointName() + ")");

        TextView long_time = (TextView) layout.findViewById(R.id.long_time);
        long_time.setText("最大时长不超过" + billingInfo.getTime() + "分钟");

        LinearLayout buttom_area = (LinearLayout) layout.findViewById(R.id.buttom_area);
        RelativeLayout.LayoutParams buttomAreaParams = (RelativeLayout.LayoutParams) buttom_area.getLayoutParams();
        buttomAreaParams.bottomMargin = channel_name_top;
        buttom_area.setLayoutParams(buttomAreaParams);

        TextView concerns_name = (TextView) layout.findViewById(R.id.concerns_name);
        concerns_name.setText(OneToOneCache.getGradeName());

        TextView start_money = (TextView) layout.findViewById(R.id.start_money);
        String price;
        // Order type 0 shows a single answer fee; any other type shows a starting price plus the
        // per-minute rule.
        if(billingInfo.getOrderType() == 0){
            price = "解答费用:<font color='#f01616'>" + billingInfo.getSinglePrice() + "元</font>";
        } else {
            price = "起步价:<font color='#f01616'>" + billingInfo.getStartingPrice() + "元</font>";
        }
        start_money.setText(Html.fromHtml(price));
        TextView billing_rule = (TextView) layout.findViewById(R.id.billing_rule);
        if(billingInfo.getOrderType() == 0){
            billing_rule.setVisibility(View.GONE);
        }
        billing_rule.setText("(超过" + ((int) billingInfo.getStartingTime()) + "分钟按每分钟" + billingInfo.getUnitPrice() + "元收费)");
        RelativeLayout close_billing_info = (RelativeLayout) layout.findViewById(R.id.close_billing_info);
        close_billing_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                OneToOneCache.saveMangoLog(61,"");
                WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this,"关闭预估费用",roomNo);
                dialog.dismiss();
            }
        });

    }


    @SuppressLint("ClickableViewAccessibility")
    private void showAuidoPlayer() {
        // The play/pause button starts disabled each time the player opens, and any previous timer
        // is stopped first.
        palyPause.setEnabled(false);
        stopTimer();
        audioPlayer.setVisibility(View.VISIBLE);

        // The first layout params are kept so that reopening the player puts it back where it
        // started after being dragged.
        if (initAudioPlayerParams == null) {
            initAudioPlayerParams = (FrameLayout.LayoutParams) audioPlayer.getLayoutParams();
        } else {
            audioPlayer.setLayoutParams(initAudioPlayerParams);
        }

        // Names longer than ten characters are cut to ten plus "...".
        if (audioFileName.length() > 10) {
            this.audioName.setText(audioFileName.substring(0, 10) + "...");
        } else {
            this.audioName.setText(audioFileName);
        }

        audioTime.setText("00:00");
        playTime.setText("00:00");
        palyPause.setImageResource(R.mipmap.audio_play);
        // Mixing starts at once; the shown times reset to 00:00, but audioTimeCuont is not reset
        // here.
        videoChat.startAudioMixing(audioFilePath);


        auidoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The timer is halted so the counter cannot advance while the thumb is being
                // dragged.
                stopTimer();

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this,"拖拽进度条至" + seekBar.getProgress() + "秒",roomNo);
                // Progress is in whole seconds: the mixer wants milliseconds, and the tick counter
                // continues from the same second.
                final int progress = seekBar.getProgress();
                videoChat.setAudioMixingPosition(progress * 1000);
                audioTimeCuont = progress;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playTime.setText(formatTime(progress * 1000));
                    }
                });
                // The timer resumes only if playback was running, since dragging always stopped
                // it.
                if(isAudioPlay){
                    startTimer();
                }

            }
        });

        // Returning true consumes ACTION_DOWN; without it no MOVE events would follow and the drag
        // would not work.
        audioPlayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        audioPlayerStartx = (int) event.getRawX();
                        audioPlayerStarty = (int) event.getRawY();
                        audioPlayerLeft = audioPlayer.getLeft();
                        audioPlayerTop = audioPlayer.getTop();
                        audioPlayerWidth = audioPlayer.getWidth();
                        audioPlayerHeight = audioPlayer.getHeight();
                        break;
                    //当屏幕检测到手指在移动时触发
                    case MotionEvent.ACTION_MOVE:
                        int moveX = (int) event.getRawX();
                        int moveY = (int) event.getRawY();
                        // The new position is the view's origin at touch-down plus the finger's
                        // raw offset. Width and height stay fixed at their touch-down values.
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(audioPlayerWidth, audioPlayerHeight);
                        params.leftMargin = audioPlayerLeft + moveX - audioPlayerStartx;
                        params.topMargin = audioPlayerTop + moveY - audioPlayerStarty;
                        audioPlayer.setLayoutParams(params);
                        break;
                }
                return true;
            }
        });
    }


    /**
     * Time is in milliseconds and minutes are not capped at 59. For example, 125000 gives "02:05",
     * and 6000000 gives "100:00".
     */
    private String formatTime(int time) {
        StringBuilder sb = new StringBuilder();
        int minute = time / 1000 / 60;
        int second = (time % 60000) / 1000;
        return sb.append(minute < 10 ? "0" + minute : minute + "")
                .append(":")
                .append(second < 10 ? "0" + second : second + "")
                .toString();
    }

    private void startTimer() {
        WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this,"开始播放",roomNo);
        stopTimer();
        // stopTimer() runs first, so only one executor ever ticks. A second start would otherwise
        // count seconds twice as fast.
        scheduled = new ScheduledThreadPoolExecutor(2);
        scheduled.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // The posted value is the count before the increment. With delay 0, a start at
                // count 5 posts 5 immediately, then 6 one second later.
                int time = audioTimeCuont++;
                Log.e(TAG, "run: time:" + time);
                Message message = new Message();
                message.what = 18;
                Bundle bundle = new Bundle();
                bundle.putInt("time", time);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        }, 0, 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * shutdownNow() stops further ticks, and clearing the field makes repeated calls harmless.
     */
    private void stopTimer() {
        if (scheduled != null) {
            scheduled.shutdownNow();
            scheduled = null;
        }
    }

    private ArrayList<Prop> mPropList;

    private void showPropDialog() {
        PropDialog propDialog = new PropDialog(ChatRoomSpecialtyActivity.this);
        propDialog.setListener(new PropDialog.ClilicListener() {
            @Override
            public void clickLike() {
                OneToOneCache.saveMangoLog(183,"");
                for (Prop prop : mPropList) {
                    long currentTime = System.currentTimeMillis();
                    // The two-second cooldown uses one timestamp shared by like, flower and
                    // diploma, so any prop sent blocks all three for two seconds. It also means
                    // one tap sends at most one prop, even if the list holds several entries with
                    // the same id.
                    if (prop.getId() == 1 && prop.getMaxnum() > 0 && (currentTime - lastSendPropTime > 2 * 1000)) {
                        lastSendPropTime = currentTime;
                        // Only the local count drops here; the dialog label is updated from this
                        // value, so the next tap compares against the reduced count.
                        int nowNum = prop.getMaxnum() - 1;
                        prop.setMaxnum(nowNum);
                        sendProp(1);
                        propDialog.setLike_text(String.valueOf(nowNum));
                    }
                }
            }

            @Override
            public void clickFlower() {
                OneToOneCache.saveMangoLog(184,"");
                for (Prop prop : mPropList) {
                    long currentTime = System.currentTimeMillis();
                    // Same rule as clickLike for id 2, with the shared cooldown and a count above
                    // zero.
                    if (prop.getId() == 2 && prop.getMaxnum() > 0 && (currentTime - lastSendPropTime > 2 * 1000)) {
                        lastSendPropTime = currentTime;
                        int nowNum = prop.getMaxnum() - 1;
                        prop.setMaxnum(nowNum);
                        sendProp(2);
                        propDialog.setFlower_text(String.valueOf(nowNum));
                    }
                }
            }

            @Override
            public void clickDiploma() {
                OneToOneCache.saveMangoLog(185,"");
                for (Prop prop : mPropList) {
                    long currentTime = System.currentTimeMillis();
                    // Same rule as clickLike for id 3, with the shared cooldown and a count above
                    // zero.
                    if (prop.getId() == 3 && prop.getMaxnum() > 0 && (currentTime - lastSendPropTime > 2 * 1000)) {
                        lastSendPropTime = currentTime;
                        int nowNum = prop.getMaxnum() - 1;
                        prop.setMaxnum(nowNum);
                        sendProp(3);
                        propDialog.setDiploma_text(String.valueOf(nowNum));
                    }
                }
            }
        });
        propDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                OneToOneCache.saveMangoLog(186,"");
            }
        });
        propDialog.show();
        // The labels are filled after show() from the current counts, which may already be lower
        // from earlier sends.
        for (Prop prop : mPropList) {
            if (prop.getId() == 1) {
                propDialog.setLike_text(String.valueOf(prop.getMaxnum()));
            } else if (prop.getId() == 2) {
                propDialog.setFlower_text(String.valueOf(prop.getMaxnum()));
            } else if (prop.getId() == 3) {
                propDialog.setDiploma_text(String.valueOf(prop.getMaxnum()));
            }
        }

    }

    /**
     * The order is: notify the server through React Native, write the local log, then send the
     * notification.
     */
    private void sendProp(int propId) {
        sendProp2Server(propId);
        WriteOperFile.saveLog(this,"送出道具，id:" + propId,roomNo);
        sendNotification("sendProp",propId + "");
    }

    private void sendProp2Server(int propId) {
        WritableMap params = Arguments.createMap();
        // Key 23 tells the React Native side this is a prop send; the id goes as a string.
        params.putInt("key", 23);
        params.putString("propId", String.valueOf(propId));
        WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), params);
    }


    private boolean connectAffirm;
    private ImageView joinChannelMe;
    private ImageView loginMe;
    private TextView connectTitle;
    private int loginMeFlag;
    private int channelMeFlag;

    /**
     * The flag is 1 on success and -1 on failure. The on-screen state changes only once the
     * loginMe view exists.
     */
    private void loginMe(boolean logined) {
        if (logined) {
            loginMeFlag = 1;
            if(loginMe != null) {
                // connectAffirm is false on success and true on failure, and the button text
                // changes to match.
                connectAffirm = false;
                Glide.with(this).load(R.drawable.yes_icon).into(loginMe);
                connectTitle.setText("请对提问人说几句话，确认你们相互能听到声音");
                startAnwer.setVisibility(View.VISIBLE);
                startAnwer.setText("能互相听到，开始解答");
            }
        } else {
            loginMeFlag = -1;
            if(loginMe != null) {
                connectAffirm = true;
                Glide.with(this).load(R.drawable.no_icon).into(loginMe);
                connectTitle.setText("连接解答室失败");
                startAnwer.setVisibility(View.VISIBLE);
                startAnwer.setText("重新连接");
            }
        }
    }



    /**
     * The flag and connectAffirm are set even when the icon view does not exist yet.
     */
    public void joinChannelMe(boolean logined) {
        Log.e(TAG, "joinChannelMe: " + logined );
        if (logined) {
            connectAffirm = false;
            channelMeFlag = 1;
            if(joinChannelMe != null) {
                Glide.with(this).load(R.drawable.yes_icon).into(joinChannelMe);
            }
        } else {
            connectAffirm = true;
            channelMeFlag = -1;
            if (joinChannelMe != null) {
                Glide.with(this).load(R.drawable.no_icon).into(joinChannelMe);
            }
        }
    }


    private int audioPlayerLeft;
    private int audioPlayerTop;
    private int audioPlayerWidth;
    private int audioPlayerHeight;
    private int audioPlayerStartx;
    private int audioPlayerStarty;
    private FrameLayout.LayoutParams initAudioPlayerParams;



}
