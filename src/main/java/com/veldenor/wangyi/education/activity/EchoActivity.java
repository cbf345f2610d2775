/*
 * Plays a recorded lesson: an intro clip from app resources first, then a network video whose
 * position drives a doodle board that replays drawing commands from a downloaded log. When the
 * intro ends, initView sets up state, downFile fetches or reuses the log, and readLocalLogFile
 * parses it on a background thread into buckets of 60 time units. Message 1 on the handler starts
 * the video once the player is prepared (isPlay) and the log is loaded (isVideo), and a 30 ms
 * timer then draws every bucket the player has passed, tracked by nowCurrent. Seeking by seek bar
 * or horizontal swipe sets changeProgress and sends message 4, which redraws from the last
 * clear-screen bucket before the target. When the lesson video completes, an end clip plays in the
 * intro surface and its completion closes the activity.
 */
package com.veldenor.wangyi.education.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.veldenor.R;
import com.veldenor.callBack.HttpCallBack;
import com.veldenor.easeim.utils.EaseCommonUtils;
import com.veldenor.util.HTTPUtil;
import com.veldenor.wangyi.EchoCache;
import com.veldenor.wangyi.education.doodle.EchoDoodleView;
import com.veldenor.wangyi.education.doodle.Transaction;
import com.veldenor.wangyi.education.util.PackageUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Registered as the callback of the main video surface; the intro surface gets its own anonymous
 * callback in onCreate.
 */
@SuppressLint("NewApi")
public class EchoActivity extends AppCompatActivity implements SurfaceHolder.Callback {

    /**
     * A new instance is built in each surfaceCreated, and the old one is stopped and released in
     * surfaceDestroyed.
     */
    private MediaPlayer mediaPlayer;
    private SurfaceHolder holder;
    private SurfaceHolder holderHead;
    @BindView(R.id.echo_surfaceView)
    SurfaceView echoSurfaceView; //播放
    /**
     * Must contain a '?' after its last '/', since onCreate cuts fileName from between them.
     */
    private String echoLogPath; //回显log文件
    /**
     * Subtracted from each log timestamp to get an offset; offsets divided by 60 are compared with
     * player positions in milliseconds, so they share that unit.
     */
    private long serverStartTime; //回显开始时间
    @BindView(R.id.echo_seekBar)
    SeekBar echoSeekBar; //滑动条
    @BindView(R.id.echo_tv_time)
    TextView echoTvTime; //播放时间
    @BindView(R.id.echo_tv_total_time)
    TextView echoTvTotalTime;//总时间
    private Timer timer; //定时器
    private int time = 0;
    /**
     * Keyed by raw offset while the log is read, then rebuilt by linkedSort with key offset / 60
     * in ascending order; each value is the concatenated command text for its key.
     */
    private LinkedHashMap<Integer, String> integerStringHashMap; //回显的数据集合(按时间段存放)
    @BindView(R.id.echo_doodle)
    EchoDoodleView doodleView; //画板
    @BindView(R.id.echo_theLayout)
    FrameLayout theLayout; //讲解图片布局
    @BindView(R.id.echo_textLayout)
    FrameLayout textLayout; //文字图片布局
    /**
     * Set true when the main player is prepared and by the play button; the 30 ms timer draws only
     * while it is true, and message 4 clears it until loadFinish sets it again.
     */
    private boolean isPlay = false; //播放开关
    /**
     * Set true only after the log has been read and bucketed, so playback does not start before
     * the commands exist.
     */
    private boolean isVideo = false; //是否可以播放开关
    /**
     * True once the main video is prepared; it also decides whether the intro surface's completion
     * listener closes the activity or starts the lesson.
     */
    private boolean isOk = false; //视频已准备好
    private String videoUrl; //视频链接
    /**
     * Saved in surfaceDestroyed; a non-zero value makes onPrepared resume from here instead of
     * starting over.
     */
    private int position = 0; //视频当前位置
    private int duration; //当前视频长度
    private String coursesTitle; //课程标题
    private int coursesCount; //第几次课
    @BindView(R.id.echo_tv_course_title)
    TextView echoTvCourseTitle; //课程标题
    @BindView(R.id.echo_back)
    ImageView echoBack; //返回键
    /**
     * Raw offsets, not yet divided by 60, of log lines containing '19:', kept in the order the
     * lines appear in the file; message 4 searches them for the replay start.
     */
    private ArrayList<Integer> clearAllIndex; //当发生清屏时，存好下标
    /**
     * The draw timer handles only buckets after this one; message 4 sets it to the seek target's
     * bucket so the timer continues from there.
     */
    private int nowCurrent = 0; //已绘制到的时间段，防止重复绘制
    @BindView(R.id.echo_tv_scale)
    TextView echoTvScale; //回显缩放
    @BindView(R.id.echo_surfaceView_parent)
    RelativeLayout echoSurfaceViewParent; //回显布局
    @BindView(R.id.echo_tv_control)
    TextView echoTvControl; //回显开关按钮
    @BindView(R.id.echo_button_control)
    ImageView echoButtonControl; //底下的播放按钮；
    @BindView(R.id.echo_bottom_relative)
    RelativeLayout echoBottomRelative; //底部的布局
    @BindView(R.id.echo_load_img)
    ImageView echoLoadImg; //加载图标
    @BindView(R.id.echo_load)
    FrameLayout echoLoad;  //加载回显显示layout
    @BindView(R.id.surface_head)//视频头
    SurfaceView surfaceHead;
    /**
     * Holds the intro clip, and after the lesson ends the end clip.
     */
    private MediaPlayer mediaPlayerHead; //头部视频
    @BindView(R.id.tv_version)
    TextView tvVersion; //版本号
    /**
     * Pushes the intro clip's position to the seek bar once a second; cancelled when the intro
     * ends, when its surface goes away, and in onDestroy.
     */
    private Timer timerHead; //头部视屏计时器
    /**
     * Seek target in media-player units. Message 4 rebuilds the canvas up to that point (bucket 0
     * for 0).
     */
    private int changeProgress; //调整进度的标识符
    private ArrayList<String> arrayList;

    private int channelId; //视屏通道Id
    private ArrayList<String> imgUrlList; //图片链接集合
    private String fileName;  //本地回显文件名称;

    /**
     * While true, the 30 ms timer stops writing the time label and seek bar, so a swipe preview is
     * not overwritten.
     */
    private boolean isTouchScreen = false; //判断是不是发生了滑动

    /**
     * 处理播放、时间显示、底部布局隐藏和进度跳转的消息
     */
    private Handler handler = new Handler() {
        // Created on the main thread together with the activity, so timer tasks and the log reader
        // thread route view changes through here instead of touching views themselves.
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Both onPrepared and the log reader send this message; only a message that finds
                // both flags already set starts the player and the draw timer.
                case 1: {
                    //播放视频
                    if (isPlay && isVideo) {
                        //隐藏加载布局
                        echoLoad.setVisibility(View.GONE);
                        //开始播放视频
                        mediaPlayer.start();
                        //定时任务
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // Runs on the Timer thread every 30 ms. Example: at position 3000
                                // the bucket is 3000 / 60 = 50; with nowCurrent at 47, buckets 48,
                                // 49 and 50 are drawn if present, and nowCurrent ends at the last
                                // one found, so gaps in the map are skipped.
                                if (isPlay && isVideo) {
                                    //获得当前视频播放位置
                                    int current = mediaPlayer.getCurrentPosition();
                                    //当前所在的时间段
                                    int mill = current / 60;
                                    //防止重复运行
                                    for (int k = nowCurrent + 1; k <= mill; k++) {
                                        if (integerStringHashMap.containsKey(k)) {
                                            nowCurrent = k;
                                            String paramsStr = integerStringHashMap.get(k);
                                            Log.d("TestDate", "MyNowDate: " + k + "  " + paramsStr);
                                            //把回显的字符串变成绘图指令
                                            doodleView.onTransaction(unpack(paramsStr));
                                        }
                                    }
                                    if (!isTouchScreen) {
                                        //设置播放时间
                                        setTimeNow(current);
                                        echoSeekBar.setProgress(current);
                                    }
                                }
                            }
                        }, 0, 30);//定时器启动时间，每30毫秒执行一次。
                    }
                    break;

                }
                // Sent by setTimeNow, so label updates that start on timer threads run on the main
                // thread.
                case 2: {
                    //设置播放时间
                    int time = msg.arg1;
                    echoTvTime.setText(getTime(time));
                    break;
                }
                // Queued 8 seconds after the bottom bar is shown, and removed when the user hides
                // the bar first.
                case 3: //底部布局的消失
                   echoBottomRelative.setVisibility(View.GONE);
                   break;
                // Sent after a seek bar release or a swipe, with the loading layout already shown;
                // loadFinish hides it again.
                case 4:{
                    int start = 0;
                    // Every seek, to 0 as well, redraws from the last clear screen up to the target
                    // bucket; drawSyncQk's loadFinish then resumes playback.
                    mediaPlayer.pause();
                    isPlay = false;
                    mediaPlayer.seekTo(changeProgress);
                    //因为是拖动播放进度，所以要重新计算清屏的位置
                    int i = changeProgress / 60;
                    // Setting nowCurrent to the target bucket keeps the timer from drawing buckets
                    // up to i a second time once playback resumes.
                    nowCurrent = i;
                    //遍历整个Map集合
                    Set<Map.Entry<Integer, String>> entries = integerStringHashMap.entrySet();
                    //找到当前进度之前最近一次清屏的位置
                    for (int j = 0; j < clearAllIndex.size(); j++) {
                        // Picks the clear-screen bucket at or before i whose next clear-screen
                        // lies after i (or that is the last one), so nothing before it needs
                        // replaying. When every clear-screen lies after i, or there is none,
                        // the replay starts at bucket 0.
                        if ((j + 1 == clearAllIndex.size() || clearAllIndex.get(j + 1) / 60 > i) && clearAllIndex.get(j) / 60 <= i) {
                            // Example: offsets 600, 3000 and 9000 give buckets 10, 50 and 150; for
                            // changeProgress 4000, i is 66, j = 0 fails because the next bucket 50
                            // is not after 66, j = 1 matches, so start is 50 and buckets 50 to 66
                            // are replayed.
                            start = clearAllIndex.get(j) / 60;
                            Log.d("TestDate", "run:start: " + start);
                            break;
                        }
                    }
                    String qukDate = "";
                    // After linkedSort the map iterates in ascending bucket order, so
                    // concatenation keeps the drawing order.
                    for (Map.Entry<Integer, String> entry : entries) {
                        //时间段
                        int key = entry.getKey();
                        //相当于循环到当前播放时间
                        if (key <= i && key >= start) {
                            String value = entry.getValue();
                            qukDate = qukDate + value;
                            Log.d("TestDate", "run:QucDate: " + key + "   " + entry.getValue());
                        }
                    }
                    // When no bucket falls in the range, qukDate stays empty and unpack returns
                    // null, which is then what drawSyncQk receives.
                    doodleView.drawSyncQk(unpack(qukDate));
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Takes its inputs from EchoCache, picks the intro clip and hooks up both surfaces; the
        // lesson view and the log loading wait until the intro clip completes.
        super.onCreate(savedInstanceState);
        // 保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_echo);
        ButterKnife.bind(this);
        //设置成全屏模式
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //接收传参
        getIntent();
        echoLogPath = EchoCache.getFilePath();
        serverStartTime = EchoCache.getServerTime();
        videoUrl = EchoCache.getVideoPath();
        coursesTitle = EchoCache.getCoursesTitle();
        coursesCount = EchoCache.getCoursesCount();
        channelId = EchoCache.getChannelId();
        imgUrlList = EchoCache.getArrayList();
        // Keeps the leading '/' and drops the query: for '.../logs/a.txt?t=1' the name is
        // '/a.txt'; without a '?' after the last '/', substring throws.
        fileName = echoLogPath.substring(echoLogPath.lastIndexOf("/"), echoLogPath.lastIndexOf("?"));
        holderHead = surfaceHead.getHolder();
        holder = echoSurfaceView.getHolder();

        echoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPlay = false;
                finish();
            }
        });

        holder.addCallback(this); //注册surface回调
        //根据通道id 来控制头部视屏内容
        if (channelId == 2 || channelId == 3 || channelId == 4 || channelId == 100){
            mediaPlayerHead = MediaPlayer.create(this,R.raw.head_video_qus);
        }else {
            mediaPlayerHead = MediaPlayer.create(this,R.raw.head_video_stu);
        }

        holderHead.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                // Set on each creation of this surface, so it applies to whichever clip
                // mediaPlayerHead holds at that moment, the intro or the end clip installed when
                // the lesson completes.
                mediaPlayerHead.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        // With isOk already true the activity closes; otherwise the intro has just
                        // ended and the lesson is set up.
                        if (isOk) {
                            finish();
                        } else {
                            //关闭定时器
                            if (timerHead != null) {
                                timerHead.cancel();
                            }
                            echoSeekBar.setProgress(0);
                            // initView must run before downFile, because it creates the map and
                            // list that the log reader fills.
                            initView();
                            //准备播放
                            downFile(EchoActivity.this, echoLogPath, fileName);
                            surfaceHead.setVisibility(View.GONE);
                        }
                    }
                });
                // While the intro plays, the seek bar range and total time describe the intro
                // clip, not the lesson.
                duration = mediaPlayerHead.getDuration();
                echoSeekBar.setMax(duration);
                echoTvTotalTime.setText(getTime(duration));
                mediaPlayerHead.setDisplay(surfaceHolder);
                mediaPlayerHead.start();
                //定时任务
                timerHead = new Timer();
                // Runs on the Timer thread; setTimeNow routes the label change through the
                // handler.
                timerHead.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        setTimeNow(mediaPlayerHead.getCurrentPosition());
                        echoSeekBar.setProgress(mediaPlayerHead.getCurrentPosition());
                    }
                }, 0, 1000);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                // Losing the surface pauses the clip and stops its timer; the next surface
                // creation starts both again.
                if (timerHead != null) {
                    timerHead.cancel();
                }
                mediaPlayerHead.pause();
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

            }
        });
    }

    /**
     * Resumes playback after a seek: hides the loading layout, restarts the main player and sets
     * isPlay so the running 30 ms timer draws again. Any exception is swallowed.
     */
    public void loadFinish() {
        //各种问题的容错机制
        try {
            //开始播放视频
            echoLoad.setVisibility(View.GONE);
            mediaPlayer.start();
            isPlay = true;
            echoButtonControl.setImageResource(R.mipmap.echo_stop);
        } catch (Exception e) {

        }

    }

    /**
     * Creates the main player and attaches its prepared, completion and seek bar listeners;
     * surfaceCreated calls it before setting the data source, so the listeners are in place before
     * prepareAsync.
     */
    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {

                isOk = true;
                isPlay = true;
                // A non-zero position means the surface was recreated; the saved position is
                // restored and playback restarts at once, without sending message 1.
                if (position != 0) {//充当seek的作用，判断播放是否继续
                    mediaPlayer.seekTo(position);
                    mediaPlayer.start();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            echoButtonControl.setImageResource(R.mipmap.echo_stop);
                        }
                    });

                } else {
                    // On first preparation the seek bar switches from the intro clip's range to
                    // the lesson's duration.
                    duration = mediaPlayer.getDuration();
                    echoSeekBar.setMax(duration);
                    echoTvTime.setText("00:00:00");
                    echoTvTotalTime.setText(getTime(duration));
                    Message message = Message.obtain();
                    message.what = 1; // 通知handler开始播放
                    handler.sendMessage(message);
                }
            }
        });

        //在播放完毕被回调
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            // Stops the draw timer, resets the board and swaps the intro player for the end clip;
            // making the intro surface visible again lets its surfaceCreated play that clip, and
            // because isOk is true by now, its completion closes the activity.
            @Override
            public void onCompletion(MediaPlayer player) {
                //关闭定时器
                if (timer != null) {
                    timer.cancel();
                }
                echoSeekBar.setProgress(0);
                doodleView.clearAll();
                echoTvTime.setText("00:00:00");
                mediaPlayerHead.release();
                mediaPlayerHead = MediaPlayer.create(EchoActivity.this,R.raw.end_video);
                surfaceHead.setVisibility(View.VISIBLE);
            }
        });

        //滑动事件
        echoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Ignored while the intro or end clip owns the seek bar.
                if (surfaceHead.getVisibility() == View.GONE) {
                    //单独拖动的时候，才会改变 播放时间t
                    if (b && isOk && isVideo && echoLoad.getVisibility() == View.GONE) {
                        // Only user drags made while the lesson is ready and no redraw is under
                        // way change the seek target.
                        changeProgress = i;
                    }
                    // Only the user's drag to the start clears here; the progress that the timer
                    // writes must not wipe what it just drew. Completion clears in onCompletion.
                    if (i==0 && b){ //进度为0时清除画布
                        doodleView.clearAll();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pauses the main player while the thumb is held; playback resumes through message
                // 4 and loadFinish, not here.
                if (surfaceHead.getVisibility() == View.GONE && echoLoad.getVisibility() == View.GONE) {
                    //按下暂停
                    mediaPlayer.pause();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (surfaceHead.getVisibility() == View.GONE && echoLoad.getVisibility() == View.GONE) {
                    //松开后跳转到指定进度
                    if (isOk && isVideo) {
                        //移动到指定的位置
                        echoSeekBar.setProgress(changeProgress);
                        // 显示加载布局
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                echoLoad.setVisibility(View.VISIBLE);
                            }
                        });
                        handler.sendEmptyMessage(4);
                    } else {
                        // When the lesson is not ready, the drag is undone by putting the thumb
                        // back to 0.
                        echoSeekBar.setProgress(0);
                    }

                }
            }
        });
    }

    /**
     * Clamps negative times to 0 and hands the value to the handler, since callers include Timer
     * threads; for example, a backward swipe to -5000 shows 00:00:00.
     */
    private void setTimeNow(int current) {
        if (current < 0) {
            current = 0;
        }
        Message message = Message.obtain();
        message.what = 2;
        message.arg1 = current; //把播放时间带给handler
        handler.sendMessage(message);
    }

    /**
     * Prepares the lesson screen after the intro: shows the video surface and loading GIF, fills
     * title and version, initialises the board and creates the fresh map, clear-screen list and
     * draw timer that the log reader and message 1 use.
     */
    private void initView() {
        echoSurfaceView.setVisibility(View.VISIBLE);//显示视频
        //加载动画
        Glide.with(this).asGif().load(R.drawable.netdetect).into(echoLoadImg);
        //标题过长时截断
        if (coursesTitle !=null && coursesTitle.length()>17) {
            // Keeps 18 characters when the title is longer than 17: a 20-character title becomes
            // its first 18 characters plus '...'.
            coursesTitle = coursesTitle.substring(0, 18) + "...";
        }
        tvVersion.setText("V"+ PackageUtils.getVersionName(this));
        // A count of -1 shows the title without the lesson number.
        echoTvCourseTitle.setText(coursesCount == -1 ? coursesTitle : coursesTitle + "(第" + coursesCount + "次)");
        doodleView.init(null, theLayout, textLayout, this, new TextView(this), imgUrlList);
        integerStringHashMap = new LinkedHashMap<>();
        clearAllIndex = new ArrayList<>();
        arrayList = new ArrayList<>();
        timer = new Timer();

        echoTvControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows or hides the video panel and flips the button text to match.
                if (echoSurfaceViewParent.getVisibility() == View.INVISIBLE) {
                    echoSurfaceViewParent.setVisibility(View.VISIBLE);
                    echoTvControl.setText("隐藏");

                } else {
                    echoSurfaceViewParent.setVisibility(View.INVISIBLE);
                    echoTvControl.setText("显示");
                }
            }
        });

        echoTvScale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button text doubles as the state: '放大' means the video is currently small.
                if (echoTvScale.getText().toString().equals("放大")) {
                    Display defaultDisplay = EchoActivity.this.getWindowManager().getDefaultDisplay();
                    Point point = new Point();
                    defaultDisplay.getSize(point);
                    float width = point.x;
                    float height = point.y;
                    // Fits the video to the screen at a 1.3 width-to-height ratio: a 1920 x 1080
                    // screen has a ratio of about 1.78, so width becomes 1080 x 1.3 = 1404 and the
                    // view is 1404 x 1080, centred.
                    if (width / height > 1.3) {
                        width = height * 1.3f;
                    } else if (width / height < 1.3) {
                        height = width * 1.3f;
                    }
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) width, (int) height);
                    layoutParams.topMargin = 0;
                    layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    echoSurfaceView.setLayoutParams(layoutParams);
                    echoTvScale.setText("缩小");
                } else {
                    // Back to the small corner view: 150 x 112 dp, aligned right, 55 dp from the
                    // top.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) EaseCommonUtils.dip2px(EchoActivity.this, 150.0F), (int) EaseCommonUtils.dip2px(EchoActivity.this, 112.0F));
                    layoutParams.topMargin = (int) EaseCommonUtils.dip2px(EchoActivity.this, 55.0F);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                    echoSurfaceView.setLayoutParams(layoutParams);
                    echoTvScale.setText("放大");
                }

            }
        });

    }

    /**
     * 读取本地的Log
     *
     * @param path
     */
    private void readLocalLogFile(final String path) {
        // Parsing runs on a new thread; only a read that ends without an I/O error sets isVideo
        // and sends message 1, so after a failed read the lesson does not start.
        File file = new File(path);
        if (file.exists()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(path), "utf-8");
                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                        String line;
                        while ((line = bufferedReader.readLine()) != null) {
                            String[] strings = line.split(" ");
                            // Each usable line is a timestamp and a command string separated by
                            // one space; lines with any other number of parts are skipped.
                            if (strings != null && strings.length == 2) {
                                //相对开始时间的偏移
                                long ServerTimeNow = Long.parseLong(strings[0]) - serverStartTime;
                                // Offsets before serverStartTime are clamped to 0. Example: with a
                                // start of 1000, a line stamped 4600 goes to key 3600, and a later
                                // line with the same stamp is appended to that key.
                                int i = (int) (ServerTimeNow >= 0 ? Long.parseLong(strings[0]) - serverStartTime : 0);
                                //判断集合中是否存在这个key值
                                if (integerStringHashMap.containsKey(i)) {
                                    String paramsStr = integerStringHashMap.get(i);
                                    paramsStr = paramsStr + strings[1];
                                    integerStringHashMap.put(i, paramsStr);
                                } else {
                                    integerStringHashMap.put(i, strings[1]);
                                }
                                // Lines whose commands contain '19:' are recorded as clear-screen
                                // points for seeking.
                                if (strings[1].contains("19:")) {
                                    clearAllIndex.add(i);
                                }
                            }

                        }
                        //关闭流
                        bufferedReader.close();
                        inputStreamReader.close();
                        // map排序
                        linkedSort(integerStringHashMap);
                        isVideo = true; //数据读取完毕，可以播放
                        //播放视频
                        Message message = Message.obtain();
                        message.what = 1;
                        handler.sendMessage(message);
                    } catch (FileNotFoundException e) {
                        Log.e("EchoActivity", "run: " + e.getMessage());
                    } catch (IOException e) {
                        Log.e("EchoActivity", "run: " + e.getMessage());
                    }
                }
            }).start();
        } else {
            //文件不存在
            Toast.makeText(EchoActivity.this, "文件丢失", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 排序方法（按照key值）
     *
     * @param map
     */
    private void linkedSort(LinkedHashMap<Integer, String> map) {
        // The earliest entry is only drawn when the map has at least one entry.
        List<Map.Entry<Integer, String>> infoIds =
                new ArrayList<Map.Entry<Integer, String>>(map.entrySet());
        //对HashMap的键进行排序
        Collections.sort(infoIds, new Comparator<Map.Entry<Integer, String>>() {
            // Orders entries by ascending offset.
            public int compare(Map.Entry<Integer, String> o1, Map.Entry<Integer, String> o2) {
                return (o1.getKey() - o2.getKey());
            }
        });
        //排序第一个时，就显示
        if (!infoIds.isEmpty()) {
            // The earliest entry is drawn at once because the draw timer starts at bucket
            // nowCurrent + 1, which is 1 at first, so it never handles bucket 0.
            Map.Entry<Integer, String> entry = infoIds.get(0);
            String value = entry.getValue();
            //画板中显示
            doodleView.onTransaction(unpack(value));
        }
        // Clearing the field works here because it is the same map that was passed in; the entries
        // survive in infoIds.
        integerStringHashMap.clear();
        //按时间段合并数据
        for (Map.Entry<Integer, String> gvd : infoIds) {
            // Merges offsets into buckets of 60 in ascending order, so the LinkedHashMap iterates
            // by time. Example: offsets 30, 90, 100 and 130 become buckets 0, 1, 1 and 2, and
            // bucket 1 holds the text of 90 followed by that of 100.
            if (integerStringHashMap.containsKey(gvd.getKey() / 60)) {

                String paramsStr = integerStringHashMap.get(gvd.getKey() / 60);
                paramsStr = paramsStr + gvd.getValue();
                integerStringHashMap.put(gvd.getKey() / 60, paramsStr);

            } else {
                integerStringHashMap.put(gvd.getKey() / 60, gvd.getValue());

            }

        }

    }

    /**
     * 把回显字符串解析成绘图指令
     *
     * @param paramsStr
     * @return
     */
    private List<Transaction> unpack(String paramsStr) {
        // Null or empty input gives null, not an empty list, so onTransaction and drawSyncQk can
        // receive null.
        if (TextUtils.isEmpty(paramsStr)) {
            return null;
        }

        List<Transaction> paramsList = new ArrayList<Transaction>();

        // Commands are separated by ';'; pieces that Transaction.unpack rejects by returning null
        // are dropped.
        String[] paramsArr = paramsStr.split(";");

        for (String params : paramsArr) {
            Transaction transaction = Transaction.unpack(params);
            if (transaction != null) {
                paramsList.add(transaction);
            }
        }

        return paramsList;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // While the intro clip plays, a lift only toggles the bottom bar; showing it also queues
        // message 3 to hide it after 8 seconds, and hiding it removes that message.
        if (event.getAction() == MotionEvent.ACTION_UP && mediaPlayerHead.isPlaying()) {
            if (echoBottomRelative.getVisibility() == View.VISIBLE) {
                echoBottomRelative.setVisibility(View.GONE);
                handler.removeMessages(3);
            } else {
                handler.sendEmptyMessageDelayed(3, 8000);
                echoBottomRelative.setVisibility(View.VISIBLE);
            }

            return super.onTouchEvent(event);
        } else if (event.getAction() == MotionEvent.ACTION_DOWN && !mediaPlayerHead.isPlaying()) {
            // Outside the intro, a touch records the starting finger x and video position; the
            // move and up branches measure from both.
            currentVideo = mediaPlayer.getCurrentPosition();
            handsStartX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && !mediaPlayerHead.isPlaying()) {
            isTouchScreen = true;
            float handsEndx = event.getX();
            float diffx = handsEndx - handsStartX;
            if (echoBottomRelative.getVisibility() == View.GONE) {
                if (diffx != 0) {
                    echoBottomRelative.setVisibility(View.VISIBLE);
                }
            }
            //向右滑动
            if (diffx > 0) {
                // A swipe across the full screen width moves 240000 ms. Example: on a
                // 1080-pixel-wide screen, 270 pixels right adds 270 / 1080 x 240000 = 60000 ms;
                // this only previews the label and seek bar, and the seek happens on lift.
                int rishu = (int) (diffx / getDisplay(EchoActivity.this).getWidth() * 240000);
                setTimeNow(currentVideo + rishu);
                echoSeekBar.setProgress(currentVideo + rishu);
            } else if (diffx < 0) {
                int width = getDisplay(EchoActivity.this).getWidth();
                int rishu = (int) ((handsStartX - handsEndx) / width * 240000);
                setTimeNow(currentVideo - rishu);
                // Backward previews stop at 0: the seek bar through Math.max and the label through
                // setTimeNow.
                echoSeekBar.setProgress(Math.max(currentVideo - rishu, 0));
            }


        } else if (event.getAction() == MotionEvent.ACTION_UP && !mediaPlayerHead.isPlaying()) {
            float handsEndx = event.getX();
            float diffx = handsEndx - handsStartX;
            // A lift with no horizontal movement is a tap; it toggles the bottom bar as during the
            // intro and does not seek.
            if (diffx == 0) {
                if (echoBottomRelative.getVisibility() == View.VISIBLE) {
                    echoBottomRelative.setVisibility(View.GONE);
                    handler.removeMessages(3);
                } else {
                    handler.sendEmptyMessageDelayed(3, 8000);
                    echoBottomRelative.setVisibility(View.VISIBLE);
                }
                isTouchScreen = false;
                return super.onTouchEvent(event);
            }
            if (diffx > 0) {
                //前进
                int rishu = (int) (diffx / getDisplay(EchoActivity.this).getWidth() * 240000);
                changeProgress = currentVideo + rishu;
            } else {
                int width = getDisplay(EchoActivity.this).getWidth();
                int rishu = (int) ((handsStartX - handsEndx) / width * 240000);
                // The result is kept at 1 or more, so a swipe back to the start still takes the
                // redraw of message 4.
                changeProgress = Math.max(currentVideo - rishu, 1);
            }
            // The bar shown during the swipe hides after 8 seconds.
            handler.sendEmptyMessageDelayed(3, 8000);

            // The seek runs only after the intro and when no redraw is under way; otherwise the
            // computed target is not applied.
            if (surfaceHead.getVisibility() == View.GONE && echoLoad.getVisibility() == View.GONE) {
                if (isOk && isVideo) {
                    //出现一个提示，提醒客户拖动了
                    echoLoad.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessage(4);
                }
            }
            isTouchScreen = false;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Both are written on ACTION_DOWN outside the intro and read by the move and up events that
     * follow.
     */
    private float handsStartX = 0; //搓动开始位置
    private int currentVideo = 0; //当前播放时间点

    /**
     * Uses the activity's own window manager when given an activity, else the system window
     * service; returns null when no manager is found.
     */
    private static Display getDisplay(Context context) {
        WindowManager windowManager;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            windowManager = activity.getWindowManager();
        } else {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager != null ? windowManager.getDefaultDisplay() : null;
    }

    /**
     * 底部按钮
     */
    @OnClick(R.id.echo_button_control)
    public void onViewClicked() {
        //判断是在头部播放视频还是完毕
        if (surfaceHead.getVisibility() == View.VISIBLE){
            if (mediaPlayerHead.isPlaying()) {
                //停止
                mediaPlayerHead.pause();
                echoButtonControl.setImageResource(R.mipmap.echo_play);
            } else {
                //播放
                mediaPlayerHead.start();
                echoButtonControl.setImageResource(R.mipmap.echo_stop);
            }
        }else {
            if (isPlay) {
                //停止
                isPlay = false;
                mediaPlayer.pause();
                echoButtonControl.setImageResource(R.mipmap.echo_play);
            } else {
                //播放
                isPlay = true;
                mediaPlayer.start();
                echoButtonControl.setImageResource(R.mipmap.echo_stop);
            }
        }

    }


    /**
     * 传入播放时间，获得指定格式的时间
     *
     * @param timeMs
     * @return
     */
    public String getTime(long timeMs) {
        // Converts milliseconds to zero-padded HH:MM:SS. Example: 3725000 ms is 3725 s and 62 min,
        // giving 01:02:05; hours are not wrapped, so 100 hours show as 100.
        long totalSeconds = timeMs / 1000;
        long totalMinutes = totalSeconds / 60;
        int hour = (int) (totalMinutes / 60);
        int minute = (int) (totalMinutes % 60);
        int second = (int) (totalSeconds % 60);
        String strHour = hour + "";
        String strMinute = minute + "";
        String strSecond = second + "";
        if (hour < 10) {
            strHour = "0" + strHour;
        }
        if (minute < 10) {
            strMinute = "0" + strMinute;
        }
        if (second < 10) {
            strSecond = "0" + strSecond;
        }
        return strHour + ":" + strMinute + ":" + strSecond;
    }

    /**
     * surface创建后初始化视频播放
     *
     * @param surfaceHolder
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Each surface gets a freshly built player; a data source error is only printed, and
        // prepareAsync still runs.
        initMediaPlayer();
        Uri uri = Uri.parse(videoUrl);
        try {
            mediaPlayer.setDataSource(EchoActivity.this, uri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.setDisplay(surfaceHolder);
        // Preparation finishes in onPrepared, which either resumes at position or sends message 1.
        mediaPlayer.prepareAsync(); //准备好媒体文件，准备播放
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // The position is saved before the player is stopped and released, so the next
        // surfaceCreated can seek back to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                echoButtonControl.setImageResource(R.mipmap.echo_play);
            }
        });
        position = mediaPlayer.getCurrentPosition();
        isPlay = false;
        mediaPlayer.stop();
        mediaPlayer.release();
    }

    /**
     * Warms Glide's disk cache for each image URL with the RESOURCE strategy, which stores the
     * decoded resource; no view is loaded.
     */
    class diskCacheStrategyThread extends Thread {

        private ArrayList<String> imgPaths;
        private Context context;

        public diskCacheStrategyThread(ArrayList<String> imgUrlList, Context context) {
            this.imgPaths = imgUrlList;
            this.context = context;
        }

        @Override
        public void run() {
            super.run();
            for (String str : imgPaths) {
                Glide.with(context)
                        .load(str)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                        .preload();
            }
        }
    }

    /**
     * 下载回显文件
     *
     * @param url
     * @param fileName
     */
    public void downFile(final Context context, String url, final String fileName) {
        // The log lives under the app's external files directory; an existing copy is read instead
        // of being downloaded again.
        final String fileDir = context.getExternalFilesDir("").getAbsolutePath() + "/ajdFile/echoFile/";
        final File file = new File(fileDir + "/" + fileName);
        if (file.exists()) {
            //已经被下载 重复读写文件
            readLocalLogFile(fileDir + "/" + fileName);
        } else {
            HTTPUtil.download(url, new HttpCallBack() {
                @Override
                public void onSuccess(Response response) {
                    InputStream is = null;
                    byte[] buf = new byte[2048];
                    int len = 0;
                    FileOutputStream fos = null;
                    File dir = new File(fileDir);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }

                    // Streams the body to disk in 2048-byte chunks, then parses the finished file.
                    File dfile = new File(dir, fileName);
                    try {
                        is = response.body().byteStream();
                        response.body().contentLength();

                        fos = new FileOutputStream(dfile);
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                        }
                        fos.flush();

                        readLocalLogFile(fileDir + "/" + fileName);

                    } catch (Exception e) {
                        // Deleting the partial file keeps the exists check in downFile from
                        // treating a broken download as cached next time.
                        dfile.delete();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "回显文件下载失败:" + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    } finally {
                        try {
                            if (is != null)
                                is.close();
                            if (fos != null)
                                fos.close();
                        } catch (IOException e) {
                            Toast.makeText(context, "文件读取异常", Toast.LENGTH_SHORT).show();
                        }

                    }
                }

                // A request failure or an error response only shows a toast; isVideo stays false,
                // so the lesson does not start.
                @Override
                public void onFailure(Request request, Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "回显文件下载失败:" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });

                }

                @Override
                public void onError(Response response) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "回显文件下载异常:" + response.message(), Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the shared EchoCache, stops both timers and releases the intro or end player; the
        // main player is released in surfaceDestroyed instead.
        super.onDestroy();
        EchoCache.clearCache();
        //关闭定时器
        if (timerHead != null) {
            timerHead.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        if (mediaPlayerHead != null) {
            mediaPlayerHead.release();
        }
    }
}
