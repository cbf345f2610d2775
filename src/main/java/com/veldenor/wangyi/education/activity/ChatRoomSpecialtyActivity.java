/*
 * Runs the answering side of a one-to-one tutoring room: it logs in to Agora RTM and joins a
 * channel named by the room number, starts audio and video through AgoraVideoChat, shares a
 * DoodleViewRTM whiteboard and a document library, and reports each step to React Native through
 * WangYiModule maps tagged with an integer "key". onCreate builds everything in a fixed order, and
 * a connect dialog shows five join flags until the user confirms. React Native answers through the
 * inner WangyiListener, several of whose callbacks reach the views by posting numbered messages to
 * the shared main-thread handler. Channel messages are JSON objects whose messageType is IM, File,
 * WHITEBOARD or CUSTOM, while peer messages of type PEER carry professional_start and
 * professional_end. Two inner receivers follow headset and phone-call state, and onDestroy leaves
 * the channel, stops the heartbeat, billing and playback timers and unregisters both receivers.
 */
package com.veldenor.wangyi.education.activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import butterknife.BindView;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.HighlightOptions;
import com.google.gson.Gson;
import com.veldenor.wangyi.permission.MPermission;
import com.veldenor.R;
import com.veldenor.videoChat.AgoraVideoChat;
import com.veldenor.wangyi.BillingInfo;
import com.veldenor.wangyi.Prop;
import com.veldenor.wangyi.base.ui.TActivity;
import com.veldenor.wangyi.dialog.OverTimeDialog;
import com.veldenor.wangyi.education.adapter.ChooseGraphAdapter;
import com.veldenor.wangyi.education.adapter.MyRecyclerViewAdapter;
import com.veldenor.wangyi.education.doodle.DoodleViewRTM;
import com.veldenor.wangyi.education.doodle.LeftALView;
import com.veldenor.wangyi.education.doodle.action.Action;
import com.veldenor.wangyi.education.fragment.ItemBean;
import com.veldenor.wangyi.education.fragment.MyChronometer;
import com.veldenor.wangyi.education.fragment.RtmMessageFragment;
import com.veldenor.wangyi.education.model.FileBean;
import com.veldenor.wangyi.education.model.MessageBean;
import com.veldenor.wangyi.education.util.SelectPicPopupWindow;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmClient;
import io.agora.rtm.SendMessageOptions;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import com.bumptech.glide.Glide;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.reflect.TypeToken;
import com.veldenor.util.ClassMonitorUtil;
import com.veldenor.util.WriteOperFile;
import com.veldenor.wangyi.OneToOneCache;
import com.veldenor.wangyi.WangYiModule;
import com.veldenor.wangyi.base.util.StringUtil;
import com.veldenor.wangyi.dialog.SelfToast;
import com.veldenor.wangyi.education.doodle.Transaction;
import com.veldenor.wangyi.education.doodle.action.MyRect;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMessage;
import java.lang.reflect.Type;
import org.json.JSONException;
import org.json.JSONObject;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.Window;
import android.view.WindowManager;
import butterknife.ButterKnife;
import com.veldenor.wangyi.education.util.PackageUtils;
import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import com.veldenor.wangyi.education.fragment.MalfunctionListFragment;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMediaOperationProgress;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.graphics.Matrix;
import android.graphics.Point;
import android.view.Display;
import android.view.MotionEvent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import com.veldenor.easeim.manager.EaseMessageManager;
import com.veldenor.util.UploadUtil;
import com.veldenor.wangyi.education.util.getPhotoFromPhotoAlbum;
import android.widget.Toast;
import butterknife.OnClick;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import com.veldenor.wangyi.dialog.PropDialog;
import java.util.concurrent.TimeUnit;
import android.support.v4.app.ActivityCompat;
import com.veldenor.wangyi.dialog.EasyAlertDialogHelper;
import com.veldenor.wangyi.kyloading.KyLoadingBuilder;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import android.view.SurfaceView;
import com.veldenor.videoChat.VideoChat;
import android.content.BroadcastReceiver;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import com.veldenor.wangyi.education.util.GridSpacingItemDecoration;
import org.json.JSONArray;
import android.telephony.TelephonyManager;
import com.facebook.react.bridge.ReadableMap;
import com.veldenor.wangyi.education.fragment.WangYiModuleListener;

/**
 * Besides the Activity lifecycle, the class overrides hooks such as sendRTMMessage,
 * sendSyncMessage, sendIMMessage, clickMovebtn, addPhoto and getFileById, and it hands itself to
 * doodleView.init twice, so code outside this class can call back into those hooks.
 */
public class ChatRoomSpecialtyActivity extends TActivity {
    @BindView(R.id.jump)
    ImageView jump;
    @BindView(R.id.refresh_quest)
    ImageView refreshQuest;
    @BindView(R.id.hide_quest)
    ImageView hideQuest;
    @BindView(R.id.refresh_master)
    ImageView refreshMaster;
    @BindView(R.id.hide_master)
    ImageView hideMaster;
    /**
     * Unread chat badge: onMessageReceived raises it for IM and File messages while the chat panel
     * is hidden, and opening the chat through messageShow hides it and zeroes the count.
     */
    @BindView(R.id.show_count)
    TextView showCount;
    /**
     * Badge filled by showUnicornMessage, which hides it for a count of zero or less but still
     * writes the number into it.
     */
    @BindView(R.id.show_unicorn_count)
    TextView showUnicornCount;
    private final static String TAG = ChatRoomSpecialtyActivity.class.getSimpleName();
    /**
     * Prop ids 1, 2 and 3; the prop dialog handlers compare prop.getId() and call sendProp with
     * these same numbers written as literals.
     */
    private static final int LIKE_PROP_ID = 1;
    private static final int FLOWER_PROP_ID = 2;
    private static final int DIPOMA_PROP_ID = 3;
    private static final int START_ANSWER = 0x0;       //文件模块消息
    private final int END_ANSWER =1;
    private final int UPLOAD_CHATRROM_CHAT_FILE = 26;
    private static final int END_ANSWER_NEWS = 0x4;
    private static final int CHECK_STATE = 0x6;
    private static final int INIT_SUCCESS = 0x8;
    private static final int HAND_COLSE = 0xb;
    private static final int GET_CLOSE_TIME = 0xc;
    //与计费相关的handler
    private static final int BILLING_INFO = 0xe;
    private static final int CARMER_CODE = 1110;
    private static final int PHOTO_CODE = 1111;
    private static final long LOADING_SHOW_TIME = 3000L;
    private static final int GET_COURSE_FILE = 0x14;
    private static final int GET_IMAGE = 3;
    //保存图片
    private static final int SAVE_IMAGE = 0x10;
    //保存录音
    private static final int SAVE_RECORD = 0x0f;
    private static final int SCREEN_OFF_JOIN = 0x12;
    private static final int PERMISSION_REQUEST_CODE = 0x0a;
    //收花
    private static final int GET_PROP = 0x16;
    //发送道具的Handler
    private static final int SEND_PROP = 0x17;


    /**
     * Main-looper handler made in onCreate; it drives the auto-close countdown timeTask, which
     * setCloseTime starts and the connect dialogs and justClose(Boolean) cancel.
     */
    private Handler timeHandler;

    /**
     * Main-thread dispatcher shared by the whole activity; callbacks post a what code here instead
     * of touching views. Codes: 0 price header, 1 start chronometer, 2 rebuild library grid, 3
     * uploaded photo, 4 image URL list, 5 hide video hint, 9 document list, 11 library refresh, 12
     * and 13 re-enable media buttons, 14 toast, 16 re-enable page arrows, 17 audio ready, 18
     * playback tick. onDestroy empties and nulls it, and setBitmap, setBitmapFile, startTime and
     * returnImage check it for null before posting.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Price header posted by setBillingInfo: room number, subject, grade and the estimated
            // price in orange. With a price of 12.5 the text ends in "预估费用 ¥12.5", and the arrow
            // beside it is shown; a tap on roomNews opens billingInfoDialog.
            if (msg.what == 0) {
                String text = "ID:" + roomNo + " " + OneToOneCache.getSubjectName()
                        + " " + OneToOneCache.getGradeName()
                        + " 预估费用 <font color='#F27F53'>¥"
                        + msg.getData().getDouble("price") + "</font> ";
                roomNews.setText(Html.fromHtml(text));
                moneyArrows.setVisibility(View.VISIBLE);
            } else if (msg.what == 1) {
                // Posted by WangyiListener.startTime(true) once React Native confirms the answer
                // started; timer() rebases the chronometer on showTime and starts it.
                chronometer.setVisibility(View.VISIBLE);
                timer();
            }
            // A separate if chain rather than else-if; since a message carries one what, at most
            // one branch of the two chains acts, and codes 0 and 1 pass through the inner chain
            // below without a match.
            if (msg.what == 2) {
                Log.e(TAG, "handleMessage: ``msg.what==2");
                setMorimage();
            } else if (msg.what == 3) {
                // Posted by returnImage after an upload: the returned path is appended to the
                // library as a jpg and placed on the canvas, then the library panel closes.
                String path = msg.getData().getString("path");
                addPhoto(path, false);
                imageView.setVisibility(View.GONE);
            } else if (msg.what == 4) {
                // Posted by setBitmap: the URL list travels as JSON in the Bundle and is decoded
                // back here. Each URL is appended after the add-photo tile that setImage put
                // first, the grid is rebuilt, and the refresh lock isClick is released with the
                // static refresh icon restored.
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<String>>() {}.getType();
                ArrayList<String> list = gson.fromJson(msg.getData().getString("urls"), type);
                for (int i = 0; i < list.size(); i++) {
                    itemBeans.add(new ItemBean(list.get(i), "jpg"));
                }
                setMorimage();
                isClick = true;
                Glide.with(ChatRoomSpecialtyActivity.this).load(R.drawable.refresh_).into(imageRefresh);
            } else if (msg.what == 5) {
                // Hides the pointer triangle and the video hint; setHintVideo posts this five
                // seconds after placing them, and a tap on closeWhite posts it at once.
                triangle.setVisibility(View.GONE);
                videoHint.setVisibility(View.GONE);
            } else if (msg.what != 8) {
                // Code 8, which getImageFiles posts one second after its request, does not enter
                // this inner chain.
                if (msg.what == 9) {
                    // Posted by setBitmapFile after getFiles filled mFile. For each file with at
                    // least one page, a type without an icon (setFileIcon returns 0) shows its
                    // first page as the thumbnail, any other type shows its icon resource id with
                    // name and fileId, and mMap maps the fileId to all its pages. A file with an
                    // empty imageList gets neither a tile nor an mMap entry. When mFile is empty
                    // the grid is left as it is, but the refresh lock is still released.
                    if (mFile.size() > 0) {
                        for (int i = 0; i < mFile.size(); i++) {
                            FileBean bean = mFile.get(i);
                            int icon = setFileIcon(bean.getFileType());
                            if (bean.getImageList().size() > 0) {
                                if (icon == 0) {
                                    itemBeans.add(new ItemBean(bean.getImageList().get(0), bean.getFileType()));
                                } else {
                                    itemBeans.add(new ItemBean(String.valueOf(icon),
                                            bean.getFileType(), bean.getFileName(), bean.getFileId()));
                                }
                                mMap.put(mFile.get(i).getFileId(), mFile.get(i).getImageList());
                            }
                        }
                        setMorimage();
                    }
                    OneToOneCache.saveMongoLog(175, "");
                    isClick = true;
                    Glide.with(ChatRoomSpecialtyActivity.this).load(R.drawable.refresh_).into(imageRefresh);
                } else if (msg.what == 11) {
                    // Fires five seconds after an imageRefresh tap: empties the grid, add tile
                    // included, and the document list, then sends key 3, the same request
                    // getImageFiles makes, so both lists are filled again from React Native's
                    // replies.
                    itemBeans.clear();
                    myAdapter.notifyDataSetChanged();
                    mFile.clear();
                    WritableMap writableMap = Arguments.createMap();
                    writableMap.putInt("key", 3);
                    WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), writableMap);
                } else if (msg.what == 12) {
                    // Re-arms the video button two seconds after a tap disabled it, spacing out
                    // setVideoState calls.
                    videoPermissionBtn.setEnabled(true);
                } else if (msg.what == 13) {
                    // The same two-second re-arm for the microphone button after setAudioState.
                    audioPermissionBtn.setEnabled(true);
                } else if (msg.what == 14) {
                    // Posted by toast(), so the SelfToast is built on the main thread whichever
                    // thread asked for it; msg.obj carries the text.
                    String message = msg.obj.toString();
                    SelfToast selfToast = new SelfToast(ChatRoomSpecialtyActivity.this, Gravity.CENTER, 0, 0);
                    selfToast.setTostMessage(message);
                    selfToast.show();
                } else if (msg.what == 16) {
                    // Re-enables both page arrows 500 ms after previousPage or nextPage, so taps
                    // inside that window are ignored.
                    leftImage.setEnabled(true);
                    rightImage.setEnabled(true);
                } else if (msg.what == 17) {
                    // Posted by the playSuccess callback once mixing starts. The duration comes
                    // back in milliseconds while the seek bar counts seconds: 185000 ms shows
                    // "03:05" and sets the max to 185. A non-zero audioTimeCuont, left by playback
                    // that was restarted after a reconnect or a phone call, seeks to that second
                    // (42 becomes 42000 ms) before the one-second ticker starts.
                    palyPause.setEnabled(true);
                    int audioMixingDuration = videoChat.getAudioMixingDuration();
                    audioTime.setText(formatTime(audioMixingDuration));
                    int seconds = audioMixingDuration / 1000;
                    WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "获取播放时长：" + seconds, roomNo);
                    auidoSeekBar.setMax(seconds);
                    isAudioPlay = true;
                    palyPause.setImageResource(R.mipmap.audio_pause);
                    if (audioTimeCuont > 0) {
                        videoChat.setAudioMixingPosition(audioTimeCuont * 1000);
                        auidoSeekBar.setProgress(audioTimeCuont);
                    }
                    startTimer();
                } else if (msg.what == 18) {
                    // One tick per second from startTimer, carrying the second just reached. When
                    // it equals the seek bar max, say 185 of 185, playback counts as finished: the
                    // ticker stops, the icon returns to play, the counters reset and the player
                    // hides with its file fields cleared.
                    int time = msg.getData().getInt("time");
                    Log.e(TAG, "run:scheduled :" + time);
                    auidoSeekBar.setProgress(time);
                    playTime.setText(formatTime(time * 1000));
                    if (time == auidoSeekBar.getMax()) {
                        WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "播放结束", roomNo);
                        stopTimer();
                        palyPause.setImageResource(R.mipmap.audio_play);
                        audioTimeCuont = 0;
                        isAudioPlay = false;
                        audioPlayer.setVisibility(View.GONE);
                        audioFileName = null;
                        audioFilePath = null;
                    }
                }
            }
        }
    };
    @BindView(R.id.doodle_view)
    DoodleViewRTM doodleView;

    /**
     * Created only by initVideoChat after checkPermission passes, so it stays null while any of
     * the three permissions is missing; onResume and clearChatRoom test it before use.
     */
    private AgoraVideoChat videoChat;

    private boolean isCreate = false;
    @BindView(R.id.chronometer)
    MyChronometer chronometer;
    /**
     * Set in onCreate before the first isNetworkConnected or isNetworkOnline call; both read this
     * field rather than the context they are given.
     */
    private ConnectivityManager mConnectivityManager;
    /**
     * Playback ticker; startTimer shuts down the previous one before creating a new one, so at
     * most one ticker posts code 18 at a time.
     */
    private ScheduledThreadPoolExecutor scheduled;
    /**
     * Registered in registReceiver and unregistered directly in onDestroy.
     */
    private ChatRoomPhoneStateReceiver mPhoneStateReceiver;
    /**
     * Registered twice with two filters in registerHeadsetPlugReceiver; a single
     * unregisterReceiver call removes both registrations.
     */
    private HeadsetPlugReceiver headsetPlugReceiver;
    //上下切换图标
    @BindView(R.id.ll_arrow)
    LinearLayout llArrow;
    @BindView(R.id.up_icon)
    ImageView upIcon;
    @BindView(R.id.down_icon)
    ImageView downIcon;
    @BindView(R.id.arrow_left)
    ImageView arrowLeft;
    @BindView(R.id.arrow_right)
    ImageView arrowRight;

    @BindView(R.id.add)
    ImageView add;
    @BindView(R.id.add_image)
    Button addImage;
    @BindView(R.id.add_relative)
    RelativeLayout addRelative;
    @BindView(R.id.eraser)
    ImageView eraser;
    @BindView(R.id.pen)
    ImageView pen;
    @BindView(R.id.switch_camera)
    ImageView switchCamera;
    @BindView(R.id.close_player)
    ImageView closePlayer;
    @BindView(R.id.chat_rooms_activity)
    LinearLayout chatRoomsActivity;
    //答题按钮
    @BindView(R.id.end_anwer_btn)
    TextView endAnwerBtn;


    @BindView(R.id.backout)
    Button backout;
    @BindView(R.id.more_view)
    LinearLayout moreView;
    @BindView(R.id.malfunction_list)
    RelativeLayout malfunctionList;
    //聊天室中切换的聊天布局
    @BindView(R.id.oneToOne_linear_Message)
    LinearLayout oneToOneLinearMessage;
    //聊天室中的隐藏按钮
    @BindView(R.id.oneToOne_btn_chatRoomHide)
    ImageView oneToOneBtnChatRoomHide;
    @BindView(R.id.oneToOne_relative_chatRoom)
    RelativeLayout oneToOneRelativeChatRoom;
    @BindView(R.id.arrow_pageIndex)
    TextView text_pageIndex;
    @BindView(R.id.page_num)
    TextView pageNum;
    //网络状态显示
    @BindView(R.id.net_status)
    TextView netStatus;
    //创作与书写显示
    @BindView(R.id.theLayout)
    FrameLayout theLayout;
    //答题与聊天的聊天页面
    @BindView(R.id.editLayout)
    FrameLayout editLayout;
    //编辑页最上面的layout
    @BindView(R.id.textLayout)
    FrameLayout textLayout;
    //录音暂停播放
    @BindView(R.id.paly_pause)
    ImageView palyPause;
    /**
     * Views inside the connect dialog; they stay null until connectDialogTo or connectDialog
     * inflates it, so the status setters null-check them and keep their flags for initPicture to
     * paint later.
     */
    private TextView startAnwer;
    private TextView endAnwer;
    private ImageView loginMe;
    private ImageView joinChannelMe;
    private ImageView joinRtsMe;
    private ImageView loginYou;
    private ImageView joinChannelYou;
    private ImageView joinRtsYou;
    //权限
    @BindView(R.id.audio_permission_btn)
    ImageView audioPermissionBtn;
    @BindView(R.id.video_permission_btn)
    ImageView videoPermissionBtn;

    /**
     * Seconds already spent in this room, read from OneToOneCache; a positive value selects
     * connectDialogTo and offsets the chronometer in timer().
     */
    private int showTime = 3;
    private static final int AGORA_JOIN_SUCCESS = 0x19;

    /**
     * Opened in initMessageFragment after RTM login; the RtmMessageLocal file keeps one JSON list
     * per room under "msg" plus roomNo, which saveLocalMessage rewrites through editor.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    //对方的视频区
    @BindView(R.id.quest_video_area)
    FrameLayout questVideoArea;
    @BindView(R.id.show_quest_video)
    FrameLayout showQuestVideo;
    //答疑老师的视频区
    @BindView(R.id.master_video_area)
    FrameLayout masterVideoArea;
    //答疑老师视频区布局
    @BindView(R.id.master_video_layout)
    FrameLayout masterVideoLayout;
    @BindView(R.id.show_master_video)
    FrameLayout showMasterVideo;
    //听课老师视频区布局
    @BindView(R.id.quest_video_layout)
    FrameLayout questVideoLayout;
    @BindView(R.id.chat_room_viewpager)
    FrameLayout chatRoomViewpager;
    @BindView(R.id.message_show_area)
    RelativeLayout messageShowArea;
    @BindView(R.id.audio_player)
    LinearLayout audioPlayer;
    @BindView(R.id.image_refresh)
    ImageView imageRefresh;


    /**
     * Pen widths 3, 6 and 10 and eraser widths 60, 120 and 180; the size buttons in onViewClicked
     * pass these same numbers as literals.
     */
    private static final int PEN_CENTRE = 6;
    private static final int PEN_FINE = 3;
    private static final int PEN_THICK = 10;
    private static final int ERASER_FINE = 60;
    private static final int ERASER_CENTRE = 120;
    private static final int ERASER_THICK = 180;
    @BindView(R.id.red_color_image)
    ImageView redColorImage;
    @BindView(R.id.blue_color_image)
    ImageView blueColorImage;
    @BindView(R.id.black_color_image)
    ImageView blackColorImage;

    private SelectPicPopupWindow menuWindow;

    // 选择图片弹窗：相册或相机
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Closes the popup first, then routes through getPermission with 1111 for the album or
            // 1110 for the camera; the same codes come back in onRequestPermissionsResult and
            // onActivityResult.
            menuWindow.dismiss();
            switch (view.getId()) {
                case R.id.item_popupwindows_Photo:
                    OneToOneCache.saveMongoLog(37, "");
                    WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "选择相册", roomNo);
                    getPermission(1111);
                    break;
                case R.id.item_popupwindows_camera:
                    OneToOneCache.saveMongoLog(36, "");
                    WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "选择相机", roomNo);
                    getPermission(1110);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Output URI chosen in goCamera; it is read back only on API levels below 24, where
     * onActivityResult uses its encoded path.
     */
    private Uri uri;

    /**
     * First page URL of the chosen mp3 document; set to null when the player is closed or playback
     * ends.
     */
    private String audioFilePath;
    @BindView(R.id.audio_name)
    TextView audioName;
    @BindView(R.id.audio_time)
    TextView audioTime;
    @BindView(R.id.malfunction_left)
    TextView malfunctionLeft;
    @BindView(R.id.malfunction_right)
    TextView malfunctionRight;


    @BindView(R.id.auido_seekBar)
    SeekBar auidoSeekBar;


    /**
     * Fixed in onCreate to a timestamp-named jpg on external storage; every camera shot in this
     * session writes to this same file, and on API 24 and above onActivityResult reads it as the
     * image path.
     */
    private File cameraSavePath;
    private String audioFileName;
    private boolean showConnectFlag = false;
    private boolean selfClose = false;
    /**
     * True while the connect dialog is showing; the dialog buttons and startTime(true) clear it.
     */
    private boolean isConnectShow = false;
    /**
     * Built once; connectDialogTo and connectDialog both do nothing when it already exists.
     */
    private Dialog dialogConnect;
    private TextView connectText;
    private TextView connectTitle;
    /**
     * Created from the first setBillingInfo call only (see billingInfoFlag) and read by
     * billingInfoDialog, so it is null until React Native has sent billing data.
     */
    private BillingInfo billingInfo;


    @BindView(R.id.video_hint)
    LinearLayout videoHint;
    /**
     * Main-looper handler that repeats billingTimeTask once a minute; onDestroy and a fixed-price
     * order (orderType "0") remove the task.
     */
    private Handler billingInfoHandler;//双方接听前，没关房间时页面返回键的控制

    private boolean billingInfoFlag=false;
    @BindView(R.id.color_image)
    ImageView colorImage;

    @BindView(R.id.right_image)
    ImageView rightImage;
    @BindView(R.id.left_image)
    ImageView leftImage;
    @BindView(R.id.close_white)
    ImageView closeWhite;

    @BindView(R.id.choose_pen_color)
    LinearLayout choosePenColor;
    @BindView(R.id.choose_color_area)
    RelativeLayout chooseColorArea;
    @BindView(R.id.pen_area)
    RelativeLayout penArea;
    @BindView(R.id.fine)
    RelativeLayout fine;
    @BindView(R.id.centre)
    RelativeLayout centre;
    @BindView(R.id.thick)
    RelativeLayout thick;
    @BindView(R.id.choose_size)
    RelativeLayout chooseSize;
    @BindView(R.id.eraser_area)
    RelativeLayout eraserArea;
    @BindView(R.id.clear_all_btn)
    RelativeLayout clearAllBtn;
    @BindView(R.id.arrow_pen)
    LeftALView arrowPen;
    @BindView(R.id.palette_layout)
    LinearLayout paletteLayout;
    @BindView(R.id.palette_layout_left)
    RelativeLayout paletteLayoutLeft;
    @BindView(R.id.image_gone)
    ImageView imageGone;
    @BindView(R.id.image_view)
    LinearLayout imageView;
    @BindView(R.id.img_)
    ImageView img;
    @BindView(R.id.img_1)
    ImageView img1;
    @BindView(R.id.img_2)
    ImageView img2;
    @BindView(R.id.img_3)
    ImageView img3;
    @BindView(R.id.img_4)
    ImageView img4;
    @BindView(R.id.image_clean)
    Button imageClean;
    @BindView(R.id.graph_list)
    RecyclerView graphList;



    @BindView(R.id.triangle)
    ImageView triangle;

    private ChooseGraphAdapter chooseGraphAdapter;
    private MyRecyclerViewAdapter myAdapter;

    @BindView(R.id.triangle_more)
    ImageView triangleMore;
    /**
     * Drag state of the audio player in raw screen coordinates, captured on ACTION_DOWN in
     * showAuidoPlayer's touch listener and used by each following move.
     */
    private int audioPlayerLeft;
    private int audioPlayerTop;
    private int audioPlayerStartx;
    private int audioPlayerStarty;
    private float masterFirstX;
    private float masterFirstY;

    /**
     * Corners left, top, right and bottom of a video box scaled during a pinch; rebuilt from the
     * drag-start box on every two-finger move.
     */
    private float[] masterPts;
    private float[] questPts;

    /**
     * LayoutParams the audio player had on its first showing; later showings restore it. Dragging
     * installs new LayoutParams objects, so this saved one keeps the original placement.
     */
    private FrameLayout.LayoutParams initAudioPlayerParams;
    //是否是书与段的模式
    private boolean isPenSize = false;
    private int audioPlayerWidth;
    private int audioPlayerHeight;
    /**
     * Interactive mode: while true the local pen, eraser, undo and text input are refused with a
     * toast, and sendAllow or sendInteractionState broadcast interactive "1"; otherwise they
     * broadcast "0".
     */
    private boolean isAllow = false;
    @BindView(R.id.rotation_area)
    LinearLayout rotationArea;
    @BindView(R.id.ll)
    LinearLayout ll;
    @BindView(R.id.money_arrows)
    ImageView moneyArrows;
    @BindView(R.id.report)
    RelativeLayout report;
    @BindView(R.id.service_btn)
    RelativeLayout serviceBtn;
    @BindView(R.id.message_show)
    ImageView messageShow;
    @BindView(R.id.down_status)
    TextView downStatus;
    @BindView(R.id.play_time)
    TextView playTime;
    @BindView(R.id.up_status)
    TextView upStatus;
    @BindView(R.id.interaction)
    RelativeLayout interaction;
    @BindView(R.id.interaction_text)
    TextView interactionText;
    @BindView(R.id.input_text)
    RelativeLayout inputText;
    @BindView(R.id.over_area)
    TextView overArea;
    @BindView(R.id.room_news)
    TextView roomNews;
    @BindView(R.id.tv_version)
    TextView tvVersion;

    /**
     * Time of the last accepted tap on the close dialog's confirm button, used for its 1.5 second
     * debounce.
     */
    private long lastClickTime = 0;

    @BindView(R.id.message_notice_list_item)
    RecyclerView messageNoticeListItem;
    /**
     * Parsed lazily from historyMessage on the first saveLocalMessage call, then appended to for
     * the rest of the session.
     */
    private ArrayList<MessageBean> historyMessageList;
    //message的向下隐藏
    @BindView(R.id.move_btn)
    ImageView moveBtn;
    //inputText的隐藏
    @BindView(R.id.move_area)
    RelativeLayout moveArea;   //标识收到rtm的计费通知消息

    private int channelMeFlag = 0;      //自己加入频道状态，0：未响应、1：成功，2：失败
    private int rtmMeFlag = 0;          //自己加入rtm状态，0：未响应、1：成功，2：失败
    private int channelYouFlag = 0;     //对方加入频道状态，0：未响应，1：成功
    private int rtsYouFlag = 0;         //对方加入rtm状态，0：未响应，1：成功
    /**
     * This side's RTM login state. Like the channel flags above, the code sets 1 on success and -1
     * on failure, with 0 meaning no answer yet; the start button retries login only from -1 and
     * resets it to 0 first.
     */
    private int loginMeFlag = 0;

    /**
     * One options object shared by sendIMMessage, which switches on historical messaging before
     * each send.
     */
    private SendMessageOptions sendMessageOptions = new SendMessageOptions();      //标志，正常情况下true，出现异常情况是（如，频道加入失败，rtm登陆失败等）未false

    /**
     * Filled by setProp from the server list and never cleared here; the prop dialog lowers each
     * prop's maxNum locally after a send.
     */
    private ArrayList<Prop> mPropList = new ArrayList<>();

    @BindView(R.id.malfunction_area)
    LinearLayout malfunctionArea;
    /**
     * Library grid data. Once setImage has run, index 0 is the add-photo tile; setImage replaces
     * the list object, so setMorimage builds a fresh adapter over the new one.
     */
    private List<ItemBean> itemBeans = new ArrayList<ItemBean>();
    private int unReadMessageCount = 0;
    private boolean isRefresh = false;
    /**
     * Created after RTM login succeeds; channel callbacks, onActivityResult and getFliePath
     * forward chat and file messages to it.
     */
    private RtmMessageFragment rtmMessageFragment;
    /**
     * Document fileId to its page image URLs, filled by handler code 9 and read when a document or
     * mp3 tile is tapped.
     */
    private Map<Integer,List<String>> mMap = new HashMap<Integer, List<String>>();
    /**
     * Pages of the document open on the canvas; mPos is the zero-based index of the page shown,
     * and the page arrows move it within mList's bounds.
     */
    private List<String> mList = new ArrayList<String>();
    private int mPos = 0;
    /**
     * Lock for the refresh button: a tap clears it, and the arrival of image URLs (code 4) or
     * documents (code 9) sets it again.
     */
    private boolean isClick = true;

    private ArrayList<FileBean> mFile = new ArrayList<FileBean>();  //上传文件数据集合
    /**
     * Cleared by the first onPause or onResume; onCreate returns early when an RTM client exists
     * and this is false.
     */
    private boolean isFirstComing = true;

    /**
     * View id of a colour swatch mapped to the pen colour it applies; filled by initData.
     */
    private HashMap<Integer , Integer> colorMap = new HashMap();

    /**
     * Gesture flags for the video windows: the OneFirst flags mark the first single-finger event
     * of a gesture and the TwoFirst flags the first two-finger event; ACTION_UP sets both back to
     * true.
     */
    private boolean isMasterTwoFirst = true;
    private boolean isMasterOneFirst = true;
    private boolean isQuestTwoFirst = true;
    private boolean isQuestOneFirst = true;
    private float questFirstX;
    private float qusetFirstY;
    private int questHeight = 0;
    private int questWidth = 0;
    private int masterWidth = 0;
    private int masterHeight = 0;
    private int masterLeft = 0;
    private int masterTop = 0;
    private int questLeft;
    private int questTop;
    private boolean isTouchMasterVideo = false;
    private boolean isTouchQuestVideo = false;
    /**
     * Finger distance when a pinch starts; each later pinch event divides the current distance by
     * it to get the scale rate.
     */
    private float masterOldLineDistance = 0;
    private float questOldLineDistance = 0;        //初始触摸点距离
    /**
     * Latest pinch scale rate; 1 means unchanged size.
     */
    private float masterRate = 1;
    private float questRate = 1;

    private int showMasterLeft;
    private int showMasterTop;
    private boolean isTouchshowMaster = false;
    private int showQuestLeft;
    private int showQuestTop;
    private boolean isTouchshowQuest = false;
    private float showMasterFirstX;
    private float showMasterFirstY;
    private float showQuestFirstY;
    private float showQuestFirstX;
    private List<String> urls = new ArrayList<String>();
    private Gson gson = new Gson();
    /**
     * JSON chat history for this room, read in initMessageFragment and handed both to the fragment
     * and to saveLocalMessage.
     */
    private String historyMessage = "";

    /**
     * Set by closeActivity so a later WangyiListener.closeRoom does not run the close path a
     * second time.
     */
    private boolean closeFlag = false;

    private RtmClient mRtmClient;
    private RtmChannel mRtmChannel;      //主动点击关闭标志
    /**
     * Set when the RTM connection starts reconnecting; the next connected state uses it to resync
     * the whiteboard once and then clears it.
     */
    private boolean rtmDisconnectFlag = false;  //rtm断线的标志

    /**
     * Countdown started by a willClose notification; while true the chronometer tick shows
     * countDownNum instead of the elapsed time.
     */
    private boolean isCountDown = false;    //是否开始倒计时
    private int countDownNum = 0;
    /**
     * Runs task every 2000 ms from onCreate until onDestroy cancels it.
     */
    private Timer monitorTimer = new Timer();

    /**
     * Heartbeat for ClassMonitorUtil, run on the Timer thread. It copies monitorMap before setting
     * eventType, so the shared map keeps the event type other code put last; any exception is
     * written to the log and later runs still happen.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            try {
                Map<String, String> heartbeatMap = new HashMap<>(monitorMap);
                heartbeatMap.put("eventType", ClassMonitorUtil.HEARTBEAT);
                ClassMonitorUtil.send(ChatRoomSpecialtyActivity.this, heartbeatMap);
            } catch (Exception e) {
                WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this,"开启心跳定时异常",OneToOneCache.getRoomNo());
            }
        }
    };

    private Action chooseAction = new MyRect();

    /**
     * Guards the one-time init report: initSucess and getImageFiles run in onCreate when the
     * network is up, otherwise after the RTM channel join succeeds.
     */
    private boolean isSendInitSuccess =false;       //音频播放文件路径
    private boolean isAudioPlay = false;
    /**
     * Whiteboard messages are dropped while this is false. It becomes true two seconds after a
     * channel join or a reconnect, and false as soon as a reconnect begins.
     */
    private boolean rtmMsgReceive = false;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            rtmMsgReceive = true;
        }
    };

    /**
     * Auto-close countdown on timeHandler, one tick per second. Removing its own callbacks first
     * keeps a repeated post from running two chains. With countTime 30 the first tick shows 29
     * seconds; at 0 it tells React Native key 11, logs and leaves through giveUpChatRoom.
     */
    private Runnable timeTask = new Runnable(){
        public void run() {
            timeHandler.removeCallbacks(timeTask );
            if(countTime>0){
                connectText.setText("(" + (--countTime) + "秒)后自动关闭解答室，不产生费用");
                timeHandler.postDelayed(timeTask, 1000);
            }else{
                WritableMap writableMap = Arguments.createMap();
                writableMap.putInt("key", 11);
                writableMap.putString("roomId", roomNo);
                WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(),writableMap);
                if (timeHandler != null) {
                    timeHandler.removeCallbacks(timeTask);
                }
                OneToOneCache.saveMongoLog(24, "");
                WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this,"倒计时结束",roomNo);
                giveUpChatRoom();
            }
        }
    };

    /**
     * Billing poll: asks React Native for billing data with key 14 at once and then every 60
     * seconds. It removes its own pending posts before reposting, so two posts collapse into one
     * chain: after getBillingInfo runs twice, the first run cancels the second and only one 60
     * second repost remains.
     */
    private Runnable billingTimeTask = new Runnable() {
        @Override
        public void run() {
            billingInfoHandler.removeCallbacks(billingTimeTask);
            WritableMap writableMap = Arguments.createMap();
            writableMap.putInt("key", 14);
            writableMap.putString("roomId", roomNo);
            WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), writableMap);

            billingInfoHandler.postDelayed(billingTimeTask, 60 * 1000);
        }
    };

    /**
     * Playback position in whole seconds; the ticker reports its value and then adds one, while
     * seeks and finished playback set it directly.
     */
    int audioTimeCuont = 0;
    /**
     * Seconds left before auto-close; set by setCloseTime and counted down by timeTask.
     */
    private int countTime = 0;

    /**
     * Callbacks for the room channel; their view updates are wrapped in runOnUiThread.
     */
    private RtmChannelListener mRtmChannelListener = new RtmChannelListener(){

        @Override
        public void onMemberCountUpdated(int i) {
        }

        @Override
        public void onAttributesUpdated(List<RtmChannelAttribute> list) {

        }

        // Every channel message is JSON with messageType and content; a missing key or non-JSON
        // text throws JSONException, which is printed and the message dropped. IM and File raise
        // the badge while the chat is hidden and go to the fragment, WHITEBOARD is applied to the
        // canvas, and CUSTOM goes to showNotification.
        @Override
        public void onMessageReceived(RtmMessage rtmMessage, RtmChannelMember rtmChannelMember) {
            try {
                Log.e(TAG, "onMessageReceived: "+rtmMessage.getText() );
                JSONObject obj = new JSONObject(rtmMessage.getText());
                String messageType = obj.getString("messageType");      //消息类型
                String messageContent = obj.getString("content");       //消息内容
                if ("IM".equals(messageType)){
                    if (oneToOneLinearMessage.getVisibility() == View.GONE) {
                        unReadMessageCount++;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showCount.setText(unReadMessageCount+"");
                                showCount.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    int contentType = obj.getInt("contentType");
                    rtmMessageFragment.onReceived(messageContent,rtmChannelMember,contentType);
                }else if ("File".equals(messageType)){
                    if (oneToOneLinearMessage.getVisibility() == View.GONE) {
                        unReadMessageCount++;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showCount.setText(unReadMessageCount+"");
                                showCount.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    String fileName = obj.getString("fileName");
                    double fileSize = obj.getDouble("fileSize");
                    rtmMessageFragment.onReceivedFile(messageContent,fileName,fileSize,rtmChannelMember);
                }else if ("WHITEBOARD".equals(messageType)){
                    // Ignored until rtmMsgReceive is set; then the content is split into
                    // transactions and applied. Empty content, or content with no parsable item,
                    // gives zero transactions and nothing is drawn.
                    if(!rtmMsgReceive){
                        return;
                    }
                    Log.e(TAG, "onMessageReceived: "+messageContent );
                    List<Transaction> transactions = unpack(messageContent);
                    int size = transactions != null ? transactions.size() : 0;
                    if (size > 0) {
                        Transaction firstTransaction = transactions.get(0);
                        int type = firstTransaction.getStep();
                        doodleView.onTransaction(transactions, null);
                    }
                }else if ("CUSTOM".equals(messageType)){
                    // Passes the whole message text, not content, to showNotification, which reads
                    // the type, content and leftSecond keys from it.
                    WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this,"收到自定义消息通知，内容为："+rtmMessage.getText(),roomNo);
                    if(StringUtil.isEmpty(rtmMessage.getText())){
                        return;
                    }
                    showNotification(rtmMessage.getText());
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onImageMessageReceived(RtmImageMessage rtmImageMessage, RtmChannelMember rtmChannelMember) {

        }

        @Override
        public void onFileMessageReceived(RtmFileMessage rtmFileMessage, RtmChannelMember rtmChannelMember) {

        }

        // When the joining member is the questioner's RTM uid, the peer's RTM status is marked
        // connected on the main thread.
        @Override
        public void onMemberJoined(RtmChannelMember rtmChannelMember) {

            if (rtmChannelMember.getUserId().equals(OneToOneCache.getAnsRtmUid())){
                Log.e(TAG, "onMemberJoined: "+rtmChannelMember.getUserId() );

            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(OneToOneCache.getQusRtmUid().equals(rtmChannelMember.getUserId())){
                        setRtsIsSuccess(false, true);
                    }
                }
            });

        }

        // Departures are only logged; no status flag changes.
        @Override
        public void onMemberLeft(RtmChannelMember rtmChannelMember) {
            if(rtmChannelMember.getUserId().equals(OneToOneCache.getAnsRtmUid())){
                Log.e(TAG, "onMemberLeft: "+rtmChannelMember.getUserId() );
            }
        }
    };
    public static final String requestURL = "https://www.upload-service.example/app/uploadNimLog.jhtml";//控制弹框显示
    /**
     * Time of the last prop send; one two-second throttle shared by all three prop kinds.
     */
    private long lastSendPropTime = 0;
    /**
     * Base event map for ClassMonitorUtil with roomNo, this side's RTM uid and userType "2". Each
     * sender overwrites eventType before sending, except the heartbeat, which sends a copy.
     */
    private Map<String, String> monitorMap;        //rtm登陆状态，0：未响应、1：成功，2：失败

    /**
     * True after this side's login or audio/video join fails; the dialog buttons then log codes 90
     * and 91 instead of 22 and 23.
     */
    private boolean connectAffirm = false;
    private OverTimeDialog overTimeDialog;
    private String roomNo;
    private String shareUrl;
    /**
     * Guide controller built in guide(); a tap on the highlight, handled by options, removes it.
     */
    private Controller controller;

    // 引导层高亮区域点击后关闭引导
    HighlightOptions options = new HighlightOptions.Builder().setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            controller.remove();
            jump.setVisibility(View.GONE);
        }
    }).build();

    /**
     * Set-up order matters: views are bound before any are used, roomNo is read before logging,
     * both handlers exist before getBillingInfo posts, mConnectivityManager exists before the
     * network check, monitorMap exists before isBluetoothConnect, the connect dialog is built
     * before login callbacks update it, and init creates the RTM client that doLogin uses.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 已登录且不是首次进入时不重复初始化
        if (mRtmClient != null && !isFirstComing) {
            // Returns early when an RTM client already exists and a pause or resume has happened,
            // so nothing below runs again for this instance.
            WriteOperFile.saveLog(this, "[WARN]Intercept--onCreate()", roomNo);
            return;
        }
        OneToOneCache.setActivity(this);
        WangYiModule.setOnDataListener(new WangyiListener());
        // Must run before setContentView; Android rejects window features requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_chat_room_specialty);
        ButterKnife.bind(this);
        OneToOneCache.setActivity(this);
        cameraSavePath = new File(Environment.getExternalStorageDirectory().getPath() + "/" + System.currentTimeMillis() + ".jpg");
        roomNo = OneToOneCache.getRoomNo();
        WriteOperFile.saveLog(this, "进入ChatRoomSpecialtyActivity", roomNo);
        showTime = OneToOneCache.getTime();
        // First heartbeat at once, then every two seconds.
        monitorTimer.schedule(task, 0, 2000);
        // On each tick an elapsed time of an hour or more switches the format to "0%s". During a
        // countdown the text is overwritten: countDownNum 12 shows "00:00:11" after the tick, 5
        // becomes "00:00:04", and the value stops at 0.
        chronometer.setOnChronometerTickListener(new MyChronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(MyChronometer myChronometer) {
                int hour = (int) ((SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000 / 60 / 60);
                Log.e(TAG, "setOnChronometerTickListener: hour:" + hour);
                if (hour > 0) {
                    chronometer.setFormat("0%s");
                }
                if (isCountDown) {
                    if (countDownNum > 0) {
                        countDownNum--;
                    }
                    if (countDownNum >= 10) {
                        chronometer.setText("00:00:" + countDownNum);
                    } else {
                        chronometer.setText("00:00:0" + countDownNum);
                    }
                }
            }
        });
        timeHandler = new Handler(getMainLooper());
        billingInfoHandler = new Handler(getMainLooper());
        roomNews.setText("ID:" + roomNo + " " + OneToOneCache.getSubjectName() + " " + OneToOneCache.getGradeName());
        tvVersion.setText("V" + PackageUtils.getVersionName(this));
        mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // The init report and the image, file and prop request go out here only with a validated
        // network; otherwise the RTM join success path sends them.
        if (isNetworkConnected(this) && isNetworkOnline()) {
            WriteOperFile.saveLog(this, "在onCreat方法中，向后台发送初始成功", roomNo);
            isSendInitSuccess = true;
            initSucess();
            getImageFiles();
        }
        getBillingInfo();
        setMonitorMap();
        // Built before doLogin so the login and join callbacks find the dialog views.
        showConnectDialog();
        // May only request permissions and return; onRequestPermissionsResult calls it again under
        // code 10.
        initVideoChat();
        init();
        doLogin();
        initData();
        isBluetoothConnect();
        registReceiver();
        registerHeadsetPlugReceiver();
    }

    /**
     * Starts the billing poll immediately on the main looper; billingTimeTask explains why
     * repeated calls do not multiply it.
     */
    public void getBillingInfo() {
        billingInfoHandler.postDelayed(billingTimeTask, 0);
    }

    /**
     * Every lookup resets the shared Resources to a default Configuration, so the system font
     * scale does not enlarge this activity's text.
     */
    @Override//用于禁止改变字体
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration con = new Configuration();
        con.setToDefaults();//设置默认
        res.updateConfiguration(con, res.getDisplayMetrics());
        return res;
    }

    /**
     * Listens for call-state and outgoing-call broadcasts; ChatRoomPhoneStateReceiver pauses and
     * restarts playback around calls.
     */
    public void registReceiver() {
        mPhoneStateReceiver = new ChatRoomPhoneStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PHONE_STATE");//监听电话状态
        intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");//监听拨打状态
        registerReceiver(mPhoneStateReceiver, intentFilter);
    }

    /**
     * One receiver instance handles audio-becoming-noisy, wired headset plug and Bluetooth headset
     * connection changes; each broadcast triggers a delayed re-check of the audio route.
     */
    private void registerHeadsetPlugReceiver() {
        headsetPlugReceiver = new HeadsetPlugReceiver();
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        filter.addAction(AudioManager.ACTION_HEADSET_PLUG);
        registerReceiver(headsetPlugReceiver, filter);

        IntentFilter bluetoothPlugfilter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        registerReceiver(headsetPlugReceiver, bluetoothPlugfilter);
    }


    /**
     * The key 3 request asks React Native for images, files and props, as its log line states; the
     * replies arrive through WangyiListener.
     */
    private void getImageFiles() {
        WriteOperFile.saveLog(this,"向后台请求图片，文件，道具",roomNo);
        getImage();
        handler.sendEmptyMessageDelayed(8, 1000);
    }

    /**
     * Below API 23 it returns true without checking; from 23 on it requires the active network to
     * carry NET_CAPABILITY_VALIDATED, meaning Android has confirmed it reaches the internet.
     */
    private boolean isNetworkOnline(){

        if (Build.VERSION.SDK_INT < 23) {

            return true;
        }

        NetworkCapabilities networkCapabilities = mConnectivityManager
                .getNetworkCapabilities(mConnectivityManager.getActiveNetwork());

        boolean hasInternet = networkCapabilities.hasCapability(NetworkCapabilities
                .NET_CAPABILITY_VALIDATED);

        Log.i("Avalible","NetworkCapalbilities:" + networkCapabilities.toString());

        return  hasInternet;
    }

    /**
     * Only checks that the context is non-null; the lookup itself uses mConnectivityManager. No
     * active network gives false.
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

    private void showUnicornMessage(int unicornNumber) {
        if (unicornNumber > 0) {
            showUnicornCount.setVisibility(View.VISIBLE);
        } else {
            showUnicornCount.setVisibility(View.GONE);
        }
        showUnicornCount.setText(String.valueOf(unicornNumber));
    }

    /**
     * Tells React Native key 4 with the room number and finishes; leaving the channel and
     * releasing RTM happen later in onDestroy.
     */
    public void giveUpChatRoom() {
        WritableMap params = Arguments.createMap();
        params.putInt("key", 4);
        params.putString("roomNo",roomNo);
        WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), params);
        this.finish();
    }
    /**
     * Only the headset receiver; the phone-state receiver is unregistered separately in onDestroy.
     */
    private void unregisterReceiver() {
        if (headsetPlugReceiver != null) {
            unregisterReceiver(headsetPlugReceiver);
        }
    }

    /**
     * Focus returns after dialogs and popups close; the rotation panel and the malfunction menu
     * are hidden at that point.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            rotationArea.setVisibility(View.GONE);
            malfunctionArea.setVisibility(View.GONE);
        }
    }

    /**
     * Posted to the main thread because it is reached from the RTM channel listener and from React
     * Native. It stops the whiteboard's save handler, reports key 4, sets closeFlag, clears the
     * userDataMap preferences with a blocking commit and finishes.
     */
    public void closeActivity() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doodleView.removeSaveHandler();
                WritableMap params = Arguments.createMap();
                params.putInt("key", 4);
                params.putString("roomNo",roomNo);
                WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), params);
                closeFlag = true;
                SharedPreferences.Editor editor = getSharedPreferences("userDataMap",Context.MODE_PRIVATE).edit();
                editor.clear();
                editor.commit();
                WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this,"结束解答",roomNo);
                ChatRoomSpecialtyActivity.this.finish();
            }
        });
    }



    /**
     * 判断耳机连接情况
     */
    private void isBluetoothConnect() {
        // Reports the current route: 1 wired, 2 Bluetooth, -2 speaker; -1 (no wired headset and no
        // Bluetooth adapter) sends no event.
        int type = getheadsetStatsu();
        if (type == 1) {//有线耳机处于连接状态
            WriteOperFile.saveLog(this,"有线耳机处于连接状态",roomNo);
            OneToOneCache.saveMongoLog(157,"有线耳机为语音路由");
            monitorMap.put("eventType", ClassMonitorUtil.VOICE_MODE_Headset);
            ClassMonitorUtil.send(this, monitorMap);
        } else if (type == 2) {
            WriteOperFile.saveLog(this,"蓝牙耳机处于连接状态",roomNo);
            OneToOneCache.saveMongoLog(157,"蓝牙耳机为语音路由");
            OneToOneCache.saveMongoLog(161,"蓝牙耳机");
            monitorMap.put("eventType", ClassMonitorUtil.VOICE_MODE_HeadsetBluetooth);
            ClassMonitorUtil.send(this, monitorMap);
        } else if (type == -2) {
            Log.e(TAG, "onReceive: "+"扬声器");
            monitorMap.put("eventType", ClassMonitorUtil.VOICE_MODE_Speakerphone);
            ClassMonitorUtil.send(this, monitorMap);
        }

    }

    /**
     * 耳机状态，1为有线，2为蓝牙, -1为都没有，-2为扬声器播放
     *
     */
    public int getheadsetStatsu() {
        // Also switches the route as it checks. Wired headset: speaker off, 1. No adapter: no
        // change, -1. Bluetooth off: speaker on, -2. Bluetooth on with A2DP, HEADSET or HEALTH
        // connected: SCO started, 2. Bluetooth on with none connected: speaker on, -2.
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.isWiredHeadsetOn()) {
            audioManager.setSpeakerphoneOn(false);
            return 1;
        }
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            return -1;
        }
        if (!mBluetoothAdapter.isEnabled()) {
            audioManager.setSpeakerphoneOn(true);
            return -2;
        }
        int a2dp = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP); // 可操控蓝牙设备，如带播放暂停功能的蓝牙耳机
        int headset = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET); // 蓝牙头戴式耳机，支持语音输入输出
        int health = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEALTH); // 蓝牙穿戴式设备
        int bluetoothStatus = -1;
        // 查看是否蓝牙是否连接到三种设备的一种，以此来判断是否处于连接状态还是打开并没有连接的状态
        int flag = -1;
        // The first connected profile is stored only to make flag differ from -1; which profile
        // matched does not change the result.
        if (a2dp == BluetoothProfile.STATE_CONNECTED) {
            flag = a2dp;
        } else if (headset == BluetoothProfile.STATE_CONNECTED) {
            flag = headset;
        } else if (health == BluetoothProfile.STATE_CONNECTED) {
            flag = health;
        }
        // 说明连接上了三种设备的一种
        if (flag != -1) {
            bluetoothStatus = 2;
            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);
        } else {
            audioManager.setSpeakerphoneOn(true);
            bluetoothStatus = -2;
        }
        return bluetoothStatus;
    }
    /**
     * Must run before isBluetoothConnect and the join callbacks, which put eventType into this map
     * and send it.
     */
    private void setMonitorMap() {
        monitorMap = new HashMap<>();
        monitorMap.put("roomNo", OneToOneCache.getRoomNo());
        monitorMap.put("userId", OneToOneCache.getAnsRtmUid());
        monitorMap.put("userType", "2");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the hint is repositioned and another hide is scheduled five
        // seconds later each time the activity returns.
        setHintVideo();
    }

    /**
     * Posted to the triangle so it runs after layout, when widths and positions are known. The
     * triangle is centred under the video button, shifted by the left palette's width: palette 80,
     * button left 200 and width 40, triangle width 20 give a left margin of 80 + 200 + 20 - 10 =
     * 290. The hint sits below the triangle, centred on the same point, and both hide after five
     * seconds.
     */
    private void setHintVideo() {
        triangle.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams indLp = (FrameLayout.LayoutParams) triangle.getLayoutParams();
                indLp.topMargin = videoPermissionBtn.getTop()+videoPermissionBtn.getHeight();
                indLp.leftMargin = paletteLayoutLeft.getWidth()+
                        videoPermissionBtn.getLeft()+videoPermissionBtn.getWidth()/2 - triangle.getWidth()/2;
                triangle.setLayoutParams(indLp);

                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) videoHint.getLayoutParams();
                lp.topMargin = videoPermissionBtn.getTop()+videoPermissionBtn.getHeight() +triangle.getHeight();
                lp.leftMargin = paletteLayoutLeft.getWidth()+
                        videoPermissionBtn.getLeft()+videoPermissionBtn.getWidth()/2-triangle.getWidth()/2 -videoHint.getWidth()/2;
                videoHint.setLayoutParams(lp);
                handler.sendEmptyMessageDelayed(5,5*1000);
            }
        });
    }

    private void initData() {
        colorMap.put(R.id.black_color_image, Color.BLACK);
        colorMap.put(R.id.red_color_image, Color.RED);
        colorMap.put(R.id.blue_color_image, Color.BLUE);
    }

    /**
     * Leaves the audio/video room and the RTM channel, then logs out and releases the RTM client
     * on a new thread; called from onDestroy.
     */
    public void clearChatRoom(){
        if (videoChat != null) {
            videoChat.clearChatRoom(roomNo);
        }
        leave();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Logout passes no callback, so its result is not observed before release.
                mRtmClient.logout(null);
                mRtmClient.release();
            }
        }).start();
    }

    /**
     * Creates the RTM client with its connection listener and sets its log file. If createInstance
     * throws, the exception is printed and mRtmClient stays null.
     */
    public void init() {
        try {
            mRtmClient = RtmClient.createInstance(this, "YOUR_AGORA_APP_ID", new RtmClientListener() {
                @Override
                public void onConnectionStateChanged(int state, int reason) {
                    // Reconnecting: cancel any pending re-enable and drop whiteboard messages
                    // until the link is back.
                    if (state == 4) {
                        //重连中
                        rtmDisconnectFlag = true;
                        handler.removeCallbacks(runnable);
                        rtmMsgReceive = false;
                    } else if (state == 3) {
                        //已连接
                        if (rtmDisconnectFlag) {
                            // Only after a reconnect: accept whiteboard messages again two seconds
                            // later, resend the whiteboard state and the interactive flag, and
                            // restart a visible audio player, which seeks back to audioTimeCuont
                            // once mixing reports success.
                            handler.postDelayed(runnable, 2000);
                            doodleView.sendSyncData(null);//同步白板数据
                            sendAllow(null);//发送互动状态
                            rtmDisconnectFlag = false;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (audioPlayer.getVisibility() == View.VISIBLE) {
                                        showAuidoPlayer();
                                    }
                                }
                            });
                        }
                    } else if (state == 5 && reason == 8) {
                        //账号在其他设备登录
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Signed in elsewhere: builds the offline alert as a nested JSON
                                // string for React Native's main channel, logs and finishes.
                                WritableMap params = Arguments.createMap();
                                String date = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(System.currentTimeMillis()));
                                params.putString("extras", "{\"alertMsg\":\"{\\\"alert\\\":\\\"尊敬的用户您好，您的账号于{" + date + "}在其他设备上登录，您即将下线！如若不是本人操作，您的密码可能已经泄露，请及时修改密码\\\",\\\"extras\\\":{\\\"templateCode\\\":\\\"PLAY_OFFLINE\\\"}}\"}");
                                WangYiModule.sendMsgToRnMain(OneToOneCache.getMcontext(),params);
                                WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this,"rtm互踢退出",roomNo);
                                finish();
                            }
                        });
                    }
                }

                @Override
                public void onTokenExpired() {

                }

                @Override
                public void onPeersOnlineStatusChanged(Map<String, Integer> map) {

                }

                // Peer-to-peer messages: only a PEER message of type professional_end whose
                // content roomNo equals this room closes the session through giveUpChatRoom.
                // Content without roomNo throws JSONException and the message is ignored.
                @Override
                public void onMessageReceived(RtmMessage rtmMessage, String s) {
                    String text = rtmMessage.getText();
                    WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "接收数据：" + s + ":" + text,roomNo);
                    try {
                        JSONObject infoObject = new JSONObject(text);
                        String type = infoObject.getString("messageType");
                        JSONObject contentObj = new JSONObject(infoObject.getString("content"));
                        String contentRoomNo = contentObj.getString("roomNo");//房间号
                        if ("PEER".equals(type) && contentRoomNo.equals(roomNo)) {
                            if ("professional_end".equals(infoObject.getString("type"))) {
                                giveUpChatRoom();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onImageMessageReceivedFromPeer(RtmImageMessage rtmImageMessage, String s) {

                }

                @Override
                public void onFileMessageReceivedFromPeer(RtmFileMessage rtmFileMessage, String s) {

                }

                @Override
                public void onMediaUploadingProgress(RtmMediaOperationProgress rtmMediaOperationProgress, long l) {

                }

                @Override
                public void onMediaDownloadingProgress(RtmMediaOperationProgress rtmMediaOperationProgress, long l) {

                }
            });
            //日志文件名为：rtmSdk_频道号.log
            String path = getExternalFilesDir("").getAbsolutePath() + "/ajdFile/agoraSdkLog/";

            // One SDK log file per room, named rtmSdk_ plus the room number.
            mRtmClient.setLogFile(path + "/rtmSdk_" + roomNo + ".log");
            mRtmClient.setLogFilter(14);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each isDeny flag is true when its permission is granted; the result is true only when
     * microphone, camera and storage are all granted, and the three states are logged either way.
     */
    private boolean checkPermission() {
        PackageManager localPackageManager = this.getPackageManager();
        boolean isDenyRECORD_AUDIO = PackageManager.PERMISSION_GRANTED == localPackageManager.checkPermission(Manifest.permission.RECORD_AUDIO, this.getPackageName());
        boolean isDenyCAMERA = PackageManager.PERMISSION_GRANTED == localPackageManager.checkPermission(Manifest.permission.CAMERA, this.getPackageName());
        boolean isDenyWRITEEX = PackageManager.PERMISSION_GRANTED == localPackageManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, this.getPackageName());
        WriteOperFile.saveLog(this, "麦克风权限:" + isDenyRECORD_AUDIO + ",相机权限" + isDenyCAMERA + ",存储权限:" + isDenyWRITEEX,roomNo);
        OneToOneCache.saveMongoLog(161, "麦克风权限:" + isDenyRECORD_AUDIO + ",相机权限" + isDenyCAMERA + ",存储权限:" + isDenyWRITEEX);
        return isDenyRECORD_AUDIO && isDenyCAMERA && isDenyWRITEEX;
    }
    /**
     * Logs in with this side's RTM token and uid. Success, on the main thread, marks login,
     * creates and joins the channel, attaches the chat fragment and saves the order id; failure
     * sets loginMeFlag to -1 so the start button can retry.
     */
    private void doLogin() {
        mRtmClient.login(OneToOneCache.getAnsRtmToken(), OneToOneCache.getAnsRtmUid(), new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                Log.d(TAG, "login success");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loginMe(true);
                        //登录成功
                        createAndJoinChannel();
                        initMessageFragment();
                        SharedPreferences orderIdSps = getSharedPreferences("orderId", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = orderIdSps.edit();
                        editor.putString("orderId", OneToOneCache.getOrderId());
                        editor.apply();
                        OneToOneCache.saveMongoLog(15,"");
                    }
                });
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //登录失败
                        OneToOneCache.saveMongoLog(16,"ErrorCode:"+errorInfo.getErrorCode());
                        WriteOperFile.saveLog(OneToOneCache.getContext(), "RTM登录:失败:" + errorInfo.getErrorCode(),roomNo);
                        loginMe(false);
                    }
                });
            }
        });
    }

    private void createAndJoinChannel() {
        try {
            // The channel id is roomNo. A retry for the same roomNo joins the channel made before.
            mRtmChannel = mRtmClient.createChannel(roomNo, mRtmChannelListener);
        } catch (java.lang.RuntimeException e) {
            Log.e(TAG, "Fails to create channel. Maybe the channel ID is invalid, or already in use. See the API Reference for more information.");
            // A failed createChannel leaves any earlier channel object in place and the join is
            // tried on it; only when none exists is RTM marked failed and the join skipped.
            if (mRtmChannel == null) {
                setRtsIsSuccess(true, false);
                return;
            }
        }

        // On success, on the main thread: whiteboard messages are accepted two seconds later, the
        // interactive flag is broadcast, the whiteboard is initialised, RTM is marked joined, the
        // member list is checked for the questioner, and React Native gets key 25 with
        // channelJoinFlag.
        mRtmChannel.join(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //加入频道成功
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rtmMsgReceive = true;
                            }
                        }, 2000);
                        // Covers the deferred init: if onCreate could not report init because the
                        // network was down, it is sent here together with the image request.
                        if (!isSendInitSuccess) {
                            WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "RTM加入频道成功后，发送初始化成功",roomNo);
                            initSucess();
                            getImageFiles();
                        }
                        // Broadcasts the current interactive flag so the other side starts with
                        // the right drawing permission.
                        sendAllow(null);
                        initDoodleView("");
                        setRtsIsSuccess(true, true);
                        // Covers a questioner who is already in the channel when this side joins.
                        getRemoteChannelState();

                        WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "加入RTM:成功",roomNo);
                        OneToOneCache.saveMongoLog(20,"成功");
                        joinSuccess("channelJoinFlag");
                        monitorMap.put("eventType", ClassMonitorUtil.IM_JOIN);
                        ClassMonitorUtil.send(ChatRoomSpecialtyActivity.this,monitorMap);
                    }
                });
            }

            // Error code 6 counts as joined; any other code marks RTM failed, and the start button
            // then calls createAndJoinChannel again.
            @Override
            public void onFailure(ErrorInfo errorInfo) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //加入频道失败
                        if (6 == errorInfo.getErrorCode()) {
                            //重复加入
                            setRtsIsSuccess(true, true);
                            WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "加入白板:成功",roomNo);
                        } else {
                            Log.d(TAG, "onSuccess: 加入频道失败");
                            OneToOneCache.saveMongoLog(20,"失败，code："+errorInfo.getErrorCode());
                            setRtsIsSuccess(true, false);
                        }
                    }
                });
            }
        });
    }

    /**
     * Leaves only when a channel object exists; success sends IM_LEAVE to the monitor, failure is
     * ignored.
     */
    private void leave() {
        if (mRtmChannel != null) {
            mRtmChannel.leave(new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void responseInfo) {
                    monitorMap.put("eventType",ClassMonitorUtil.IM_LEAVE);
                    ClassMonitorUtil.send(ChatRoomSpecialtyActivity.this,monitorMap);
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {

                }
            });
        }
    }

    /**
     * isLogin selects this side (true) or the questioner (false); isConnect selects success or
     * failure. The flag is always stored, while icons and dialog texts change only when the dialog
     * views exist and the activity is not finishing.
     */
    public void setRtsIsSuccess(boolean isLogin, boolean isConnect) {
        Integer noIcon = R.drawable.no_icon;
        Integer yesIcon = R.drawable.yes_icon;
        if (isLogin) {
            if (isConnect) {
                if (joinRtsMe != null && !isDestroy(ChatRoomSpecialtyActivity.this)) {
                    Glide.with(this).load(yesIcon).into(joinRtsMe);
                    //"请对提问人说几句话，确认你们相互能听到声音"
                    connectTitle.setText("请对提问人说几句话，确认你们相互能听到声音");
                    startAnwer.setVisibility(View.VISIBLE);
                    startAnwer.setText("能互相听到，开始解答");
                }
                rtmMeFlag = 1;
            } else {
                if (joinRtsMe != null && !isDestroy(ChatRoomSpecialtyActivity.this)) {
                    Glide.with(this).load(noIcon).into(joinRtsMe);
                    connectTitle.setText("连接解答室失败");
                    startAnwer.setVisibility(View.VISIBLE);
                    startAnwer.setText("重新连接");
                }
                rtmMeFlag = -1;
            }
        } else {
            if (isConnect) {
                if (joinRtsYou != null && loginYou != null && !isDestroy(ChatRoomSpecialtyActivity.this)) {
                    Glide.with(this).load(yesIcon).into(joinRtsYou);
                    Glide.with(this).load(yesIcon).into(loginYou);
                }
                rtsYouFlag = 1;
            } else {
                if (joinRtsYou != null && !isDestroy(ChatRoomSpecialtyActivity.this)) {
                    Glide.with(this).load(noIcon).into(joinRtsYou);
                }
                rtsYouFlag = -1;
            }
        }
    }

    /**
     * 判断activity是否在onDestroy阶段和是否投递了onDestroy调用
     */
    private boolean isDestroy(Activity activity) {
        // True when the activity is null, finishing or, on API 17 and above, destroyed;
        // setRtsIsSuccess skips its Glide loads in that case.
        if (activity == null ||
                activity.isFinishing() ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Queries the channel members once and marks the questioner's RTM as connected if the
     * questioner's uid is among them.
     */
    private void getRemoteChannelState() {
        mRtmChannel.getMembers(new ResultCallback<List<RtmChannelMember>>() {
            @Override
            public void onSuccess(final List<RtmChannelMember> responseInfo) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (RtmChannelMember object : responseInfo) {
                            if (OneToOneCache.getQusRtmUid().equals(object.getUserId())) {
                                setRtsIsSuccess(false, true);
                                break;
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Log.e(TAG, "failed to get channel members, err: " + errorInfo.getErrorCode());
            }
        });
    }

    /**
     * History is read before the fragment is created and passed as "msg". The transaction is
     * committed asynchronously, so setArguments after the commit still comes before the fragment's
     * creation.
     */
    private void initMessageFragment() {
        sharedPreferences = getSharedPreferences("RtmMessageLocal", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        historyMessage = sharedPreferences.getString("msg" + roomNo, "");
        Bundle bundle = new Bundle();
        bundle.putBoolean("chatMode", false);
        bundle.putString("userId", OneToOneCache.getAnsRtmUid());
        bundle.putString("targetName", roomNo);
        bundle.putString("msg", historyMessage);
        rtmMessageFragment = new RtmMessageFragment();
        // Attached to the chat panel container; commitAllowingStateLoss lets it commit even after
        // state has been saved.
        getSupportFragmentManager().beginTransaction().add(R.id.oneToOne_relative_chatRoom, rtmMessageFragment).commitAllowingStateLoss();
        rtmMessageFragment.setArguments(bundle);
    }
    /**
     * The code selects whose malfunction list opens: the click handlers log 0 as submitting for
     * the other party and 1 for oneself. Each call adds another fragment into malfunction_list.
     */
    private void initMalfunctionFragment(int classroomType) {

        Bundle bundle = new Bundle();
        bundle.putInt("code", classroomType);
        MalfunctionListFragment malfunctionListFragment = new MalfunctionListFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.malfunction_list, malfunctionListFragment).commitAllowingStateLoss();
        malfunctionListFragment.setArguments(bundle);
    }
    /**
     * RTM发送信令
     */
    @Override
    public void sendRTMMessage(String msgContent) {
        // Channel message with default options; the channel must already exist, and success or
        // failure is only logged.
        RtmMessage rtmMessage = mRtmClient.createMessage();
        rtmMessage.setText(msgContent);
        mRtmChannel.sendMessage(rtmMessage, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                Log.e(TAG, "sendRTMMessage:onSuccess: ");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Log.e(TAG, "sendRTMMessage:onFailure: ");
            }
        });
    }

    /**
     * RTM点对点发送信令
     */
    public void sendPeerMessage(String msgContent) {
        // Goes to the questioner's uid with offline messaging enabled; success and failure are
        // both ignored.
        RtmMessage rtmMessage = mRtmClient.createMessage();
        rtmMessage.setText(msgContent);

        SendMessageOptions options = new SendMessageOptions();
        options.enableOfflineMessaging = true;

        mRtmClient.sendMessageToPeer(OneToOneCache.getQusRtmUid(), rtmMessage, options, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
            }
        });
    }

    /**
     * 通过消息页发送故障信息
     */
    public void sendMalfunctionMessage(String msgContent) {
        // Hands the text to the chat fragment, which sends it in its own message format.
        rtmMessageFragment.sendMalfunction(msgContent);
    }

    /**
     * Parses the CUSTOM JSON as a string map. endAnswer closes the room; willClose starts the
     * chronometer countdown from leftSecond only if none is running ("30" sets countDownNum to 30)
     * and shows content as a toast either way.
     */
    private void showNotification(String message) {
        HashMap<String, String> hashMap = new Gson().fromJson(message, new TypeToken<HashMap<String, String>>() {
        }.getType());
        String type = hashMap.get("type");
        if ("endAnswer".equals(type)) {
            closeActivity();
        } else if ("willClose".equals(type)) {
            String msg = hashMap.get("content");
            if (!isCountDown) {
                //倒计时
                String leftSecond = hashMap.get("leftSecond");
                isCountDown = true;
                countDownNum = Integer.valueOf(leftSecond);
            }
            toast(msg, 3000);
        }
    }

    /**
     * 发送互动状态
     */
    @Override
    public void sendInteractionState(String haveGetMsg) {
        // The argument is not read; the current isAllow decides whether "1" or "0" is sent.
        if (isAllow) {
            sendNotification("interactive", "1");
        } else {
            sendNotification("interactive", "0");
        }
    }

    /**
     * Posts code 14 so the toast is shown on the main thread; any thread may call it.
     */
    public void toast(String msg, int duration) {
        Message message = Message.obtain();
        message.what = 14;
        message.obj = msg;
        handler.sendMessage(message);
    }

    /**
     * Splits on ';' and keeps only items Transaction.unpack accepts. "a;b;" gives two items, since
     * split drops the trailing empty string; empty input returns null, which the caller counts as
     * zero transactions.
     */
    private List<Transaction> unpack(String command) {
        if (TextUtils.isEmpty(command)) {
            return null;
        }

        List<Transaction> trList = new ArrayList<>();
        String[] list = command.split(";");
        for (String item : list) {
            Transaction tr = Transaction.unpack(item);
            if (tr != null) {
                trList.add(tr);
            }
        }
        return trList;
    }
    /**
     * Channel message with default options, like sendRTMMessage; results are only logged.
     */
    @Override
    public void sendSyncMessage(final String msg){// 发送同步消息
        RtmMessage message = mRtmClient.createMessage();
        message.setText(msg);
        mRtmChannel.sendMessage(message, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void v) {
                Log.e(TAG,"sendRTMMessage:onSuccess: ");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Log.e(TAG,"sendRTMMessage:onFailure: ");
            }
        });
    }
    /**
     * Marks the shared options for historical messaging before each chat send.
     */
    @Override
    public void sendIMMessage(final String msg) {
        RtmMessage message = mRtmClient.createMessage();
        message.setText(msg);
        sendMessageOptions.enableHistoricalMessaging = true;
        mRtmChannel.sendMessage(message, sendMessageOptions, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void v) {
                Log.e(TAG,"sendRTMMessage:onSuccess: ");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Log.e(TAG,"sendRTMMessage:onFailure: ");
            }
        });
    }//画笔粗细选择

    /**
     * 初始化本地图创画板
     */
    private void initDoodleView(String doodleArg){
        // Hands the whiteboard the room number, this activity as both callback targets, and the
        // layouts it places images, text and page labels in.
        doodleView.init(roomNo,doodleArg,this,this,theLayout,textLayout,editLayout,pageNum,arrowPen,chooseSize);
    }

    /**
     * Returns the first entry in listFiles order whose absolute path contains fileAKA, or null for
     * an unreadable directory or no match. The test covers the directory part too: with path
     * "/sdcard/logs" and key "logs", the first file listed is returned whatever its name.
     */
    public String getFilesName(String path, String fileAKA) {//传递路径参数，并指定获取的文件名的关键字，返回绝对路径
        //主要是用来获取指定文件的路径
        String pic = null;
        File root = new File(path);
        File[] files = root.listFiles();
        //目录不存在或无法读取
        if (files == null) {
            Log.e("error", "空目录");
            return null;
        }
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            String fileAbsolutePath = file.getAbsolutePath();
            if (fileAbsolutePath.indexOf(fileAKA) != -1) {
                //找到路径中包含关键字的文件
                pic = fileAbsolutePath;
                break;
            }
        }
        return pic;
    }

    /**
     * Leaving isFirstComing false lets onCreate's guard recognise a session that has already run.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isFirstComing = false;
        WriteOperFile.saveLog(this,"执行onPause",roomNo);

    }

    /**
     * Restarts video on every resume once videoChat exists.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isFirstComing = false;
        WriteOperFile.saveLog(this,"执行onResume",roomNo);
        if(videoChat!=null){//再重启一下视频
            videoChat.reStartVideo();
        }

    }


    /**
     * 处理视频权限和其他权限的申请结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 1110 and 1111 re-enter getPermission after a full grant, which now finds the permissions
        // and opens the camera or the album; a denial does nothing. Code 10, from
        // requestPermissions, starts video when all three are granted and otherwise offers the
        // settings page.
        Log.e(TAG, "onRequestPermissionsResult: activey:"+requestCode);
        switch (requestCode) {
            case 1110://查询日志
                if (MPermission.isAllGranted(grantResults)) {
                    getPermission(1110);
                }
                break;
            case 1111:
                if (MPermission.isAllGranted(grantResults)) {
                    getPermission(1111);
                }
                break;
            case 10://视频权限返回值
                if (checkPermission()) {//视频权限已经得到
                    OneToOneCache.saveMongoLog(163, "");
                    //视频权限已有后加载视频界面
                    initVideoChat();
                } else {
                    OneToOneCache.saveMongoLog(164, "");
                    setPermission2SetCenter();//跳转到系统授权界面
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }

    /**
     * 判断点击位置是否在view之外
     */
    private boolean getViewLocation(int x, int y, View view) {
        // True when the point lies outside the view or on its edge; the view's left and top are
        // relative to its parent.
        int[] location = {view.getLeft(), view.getTop()};
        return x <= location[0] || x >= location[0] + view.getWidth()
                || y <= location[1] || y >= location[1] + view.getHeight();
    }

    /**
     * 点击文档库之外的区域时收起文档库
     */
    public boolean hideImageView(int x, int y) {
        // Acts only while the library is open and the guide's jump view is gone, so taps during
        // the guide leave the library alone.
        if (imageView.getVisibility() == View.VISIBLE && jump.getVisibility() == View.GONE && getViewLocation(x, y, imageView)) {
            imageView.setVisibility(View.GONE);
            arrowPen.setVisibility(View.GONE);
            addImage.setBackgroundResource(R.mipmap.add_image_icon);
            arrowPen.setVisibility(View.GONE);
            OneToOneCache.saveMongoLog(33, "");
            WriteOperFile.saveLog(this, "关闭文档库", roomNo);
            return true;
        }
        return false;
    }

    /**
     * 点击区域之外时收起图创展示的相关布局
     */
    private boolean hideChooseView(int x, int y) {
        // Closes the first open panel the touch falls outside of, in this order, and returns true
        // so the touch goes no further.
        if (rotationArea.getVisibility() == View.VISIBLE && getViewLocation(x, y, rotationArea)) {
            rotationArea.setVisibility(View.GONE);
            arrowPen.setVisibility(View.GONE);
            return true;
        }
        if (chooseSize.getVisibility() == View.VISIBLE && getViewLocation(x, y, chooseSize)) {
            chooseSize.setVisibility(View.GONE);
            arrowPen.setVisibility(View.GONE);
            return true;
        }
        if (graphList.getVisibility() == View.VISIBLE && getViewLocation(x, y, graphList)) {
            graphList.setVisibility(View.GONE);
            arrowPen.setVisibility(View.GONE);
            return true;
        }
        if (moreView.getVisibility() == View.VISIBLE && getViewLocation(x, y, moreView)) {
            moreView.setVisibility(View.GONE);
            arrowPen.setVisibility(View.GONE);
            return true;
        }
        if (malfunctionArea.getVisibility() == View.VISIBLE && getViewLocation(x, y, malfunctionArea)) {
            triangle.setVisibility(View.GONE);
            malfunctionArea.setVisibility(View.GONE);
            return true;
        }
        if (chooseColorArea.getVisibility() == View.VISIBLE && getViewLocation(x, y, chooseColorArea)) {
            chooseColorArea.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * A touch-down outside an open panel only closes it. Otherwise each video handler gets the
     * event in turn and the first to return true consumes it, so a drag on masterVideoArea never
     * reaches questVideoArea under it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (hideImageView((int) event.getX(), (int) event.getY())) {
                return true;
            }
            if (hideChooseView((int) event.getX(), (int) event.getY())) {
                return true;
            }
        }
        if (moveMasterVideo(event)) {
            return true;
        }
        if (moveQuestVideo(event)) {
            return true;
        }
        if (moveShowMasterVideo(event)) {
            return true;
        }
        if (moveShowQuestVideo(event)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }


    private int getWidth() {
        Display display = getWindowManager().getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        return outSize.x;
    }

    private int getHeight() {
        Display display = getWindowManager().getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        return outSize.y;
    }

    /**
     * Drag and pinch for masterVideoArea, fed every touch event. The first single-finger event
     * starts a drag only inside the area and away from its hide, switch-camera and refresh
     * buttons, recording the start box; later single-finger events move it. A second finger turns
     * the gesture into a pinch and blocks single-finger moves until ACTION_UP. Any event not
     * rejected returns true and is consumed.
     */
    public boolean moveMasterVideo(MotionEvent motionEvent) {
        if(masterVideoArea.getVisibility()==View.GONE){
            //视频区域隐藏时不处理
            return false;
        }
        int action = motionEvent.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;

        float touchX, touchY;
        touchX = motionEvent.getX();
        touchY = motionEvent.getY();
        // Only the last finger lifting resets the gesture; lifting one of two fingers keeps
        // isMasterTwoFirst false, so the remaining finger does not drag.
        if (MotionEvent.ACTION_UP == actionCode) {//手指松开，将first值设定为true
            isMasterOneFirst = true;//单指操作的初始化
            isMasterTwoFirst = true;//双指操作的初始化
            if (!isTouchMasterVideo) {//还没有移动到master_video区域，抬起事件也不起作用
                return false;
            }
            masterFirstX = 0;
            masterFirstY = 0;
            isTouchMasterVideo = false;
        } else if (motionEvent.getPointerCount() == 1 && isMasterTwoFirst) {//单指操作,其逻辑是当单指操作时，不处理双指操作
            if (isMasterOneFirst) {//第一次的单指操作
                isMasterOneFirst = false;
                //获取area,hide,switch和refresh的位置，并对应算出点击的位置
                int[] areaLocation = {0, 0};
                int[] switchLoaction = {0, 0};
                int[] hideLocation = {0, 0};
                int[] refreshLocation = {0, 0};
                areaLocation[0] = masterVideoArea.getLeft();
                areaLocation[1] = masterVideoArea.getTop();
                switchLoaction[0] = areaLocation[0] + switchCamera.getLeft();
                switchLoaction[1] = areaLocation[1] + switchCamera.getTop();
                hideLocation[0] = areaLocation[0] + hideMaster.getLeft();
                hideLocation[1] = areaLocation[1] + hideMaster.getTop();
               refreshLocation[0] = areaLocation[0] + refreshMaster.getLeft();
                refreshLocation[1] = areaLocation[1] + refreshMaster.getTop();
                //触摸点不进行处理
                if (touchX > hideLocation[0] && touchX < hideLocation[0] + hideMaster.getWidth()
                        && touchY > hideLocation[1] && touchY < hideLocation[1] + hideMaster.getHeight()) {
                    return false;
                }
                if (touchX > switchLoaction[0] && touchX < switchLoaction[0] + switchCamera.getWidth()
                        && touchY > switchLoaction[1] && touchY < switchLoaction[1] + switchCamera.getHeight()) {
                    return false;
                }

                if (touchX > switchLoaction[0] && touchX < switchLoaction[0] + switchCamera.getWidth()
                        && touchY > switchLoaction[1] && touchY < switchLoaction[1] + switchCamera.getHeight()) {
                    return false;
                }
                if (touchX > refreshLocation[0] && touchX < refreshLocation[0] + refreshMaster.getWidth()
                        && touchY > refreshLocation[1] && touchY < refreshLocation[1] + refreshMaster.getHeight()) {
                    return false;
                }

                if (touchX > areaLocation[0] && touchX < areaLocation[0] + masterVideoArea.getWidth()
                        && touchY > areaLocation[1] && touchY < areaLocation[1] + masterVideoArea.getHeight()) {//在点击区域，进行移动
                    // Brings the area and its buttons above the other children so the dragged
                    // window is drawn on top.
                    masterVideoArea.bringToFront();//当前视图在前台展示
                    hideMaster.bringToFront();
                    switchCamera.bringToFront();
                    masterFirstX = touchX;
                    masterFirstY = touchY;
                    masterWidth = masterVideoArea.getWidth();
                    masterHeight = masterVideoArea.getHeight();
                    masterLeft = masterVideoArea.getLeft();
                    masterTop = masterVideoArea.getTop();
                    isTouchMasterVideo = true;
                } else {//不在点击区域，不处理，并跳出继续监听
                    return false;
                }

            } else {//不是第一次单指操作
                if (!isTouchMasterVideo) {//还没有移动到点击区域，就不移动
                    return false;
                }
                //移动只需要修改其位置的layoutParams
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) masterVideoArea.getLayoutParams();
                // Offset from the drag start, clamped to the screen: a start left of 100 with the
                // touch going from 150 to 400 gives 350; a 300 px window on a 600 px screen would
                // overflow, so it is clamped to 300.
                float left = masterLeft + (touchX - masterFirstX);
                float top = masterTop + (touchY - masterFirstY);
                if (left < 0) {//左边边界控制
                    left = 0;
                } else if (left + masterVideoArea.getWidth() > getWidth()) {//右边控制
                    left = getWidth() - masterVideoArea.getWidth();
                }
                layoutParams.leftMargin = (int) left;

                if (top < 0) {
                    top = 0;
                } else if (top + masterVideoArea.getHeight() > getHeight()) {
                    top = getHeight() - masterVideoArea.getHeight();
                }
                layoutParams.topMargin = (int) top;
                // Gravity 0 makes the margins count from the top-left corner.
                layoutParams.gravity = 0;
                masterVideoArea.setLayoutParams(layoutParams);
            }


        } else if (motionEvent.getPointerCount() == 2) {//处理双指操作，也涉及到初始判定，判断是不是在触摸范围内操作的
            if (isMasterTwoFirst) {//是否第一次双指操作
                isMasterTwoFirst = false;
                if(!isTouchMasterVideo){
                    return false;
                }
                // Baseline distance between the two fingers; it is set only if a drag already
                // started inside the area.
                masterOldLineDistance = (float) Math.sqrt(Math.pow(motionEvent.getX(1) - motionEvent.getX(0), 2)+ Math.pow(motionEvent.getY(1) - motionEvent.getY(0), 2));
            } else {//非第一次双指操作
                if(!isTouchMasterVideo){
                    return false;
                }
                // Scales the drag-start box about its centre by the current distance over the
                // baseline. Baseline 200 and current 300 give 1.5; a box at left 100, top 50, 200
                // by 100 maps to 50, 25, 350, 175, so the window becomes 300 by 150 at left 50.
                // Each event scales from the start box, so rates do not compound.
                masterRate = (float) Math.sqrt(Math.pow(motionEvent.getX(1) - motionEvent.getX(0), 2)+ Math.pow(motionEvent.getY(1) - motionEvent.getY(0), 2)) / masterOldLineDistance;
                masterPts = new float[]{masterLeft, masterTop, masterLeft + masterWidth, masterTop + masterHeight};
                Matrix matrix = new Matrix();
                matrix.postScale(masterRate,masterRate,masterLeft+masterWidth/2,
                        masterTop+masterHeight/2);
                matrix.mapPoints(masterPts);

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) masterVideoArea.getLayoutParams();
                // The size is applied only while the scaled width is below the screen width; past
                // that the old size stays and only the position updates.
                if ((masterPts[2] - masterPts[0]) < getWidth()) {//宽度小于屏幕时按缩放结果调整大小
                    layoutParams.width = (int) (masterPts[2] - masterPts[0]);
                    layoutParams.height = (int) (masterPts[3] - masterPts[1]);
                }
                //定位通过对角线点重新定位
                layoutParams.leftMargin = (int) ((masterPts[0] < 0) ? 0 : (masterPts[0] < getWidth() ? masterPts[0] : getWidth() - masterVideoArea.getWidth()));
                // Margins take the scaled top-left corner, 0 when negative, or the screen size
                // minus the current view size when past the edge.
                layoutParams.topMargin = (int) ((masterPts[1] < 0) ? 0 : (masterPts[1] < getHeight() ? masterPts[1] : getHeight() - masterVideoArea.getHeight()));
                masterVideoArea.setLayoutParams(layoutParams);
            }

        }
        return true;
    }
    /**
     * The same drag and pinch scheme as moveMasterVideo for questVideoArea, excluding its hide and
     * refresh buttons; it only sees events moveMasterVideo did not consume.
     */
    public boolean moveQuestVideo(MotionEvent motionEvent) {
        if(questVideoArea.getVisibility()==View.GONE){
            //视频区域隐藏时不处理
            return false;
        }
        int action = motionEvent.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;

        float touchX, touchY;
        touchX = motionEvent.getX();
        touchY = motionEvent.getY();
        if (MotionEvent.ACTION_UP == actionCode) {//手指松开，将first值设定为true
            isQuestOneFirst = true;//单指操作的初始化
            isQuestTwoFirst = true;//双指操作的初始化
            if (!isTouchQuestVideo) {//还没有移动到quest_video区域，抬起事件也不起作用
                return false;
            }
            questFirstX = 0;
            qusetFirstY = 0;
            isTouchQuestVideo = false;
        } else if (motionEvent.getPointerCount() == 1 && isQuestTwoFirst) {//单指操作,其逻辑是当单指操作时，不处理双指操作
            if (isQuestOneFirst) {//第一次的单指操作
                isQuestOneFirst = false;
                //获取area,hide和refresh的位置，并对应算出点击的位置
                int[] areaLocation = {0, 0};
                int[] hideLocation = {0, 0};
                int[] refreshLocation = {0, 0};
                areaLocation[0] = questVideoArea.getLeft();
                areaLocation[1] = questVideoArea.getTop();
                hideLocation[0] = areaLocation[0] + hideQuest.getLeft();
                hideLocation[1] = areaLocation[1] + hideQuest.getTop();
                refreshLocation[0] = areaLocation[0] + refreshQuest.getLeft();
                refreshLocation[1] = areaLocation[1] + refreshQuest.getTop();
                //触摸点不进行处理

                if (touchX > hideLocation[0] && touchX < hideLocation[0] + hideQuest.getWidth()
                        && touchY > hideLocation[1] && touchY < hideLocation[1] + hideQuest.getHeight()) {
                    return false;
                }

                if (touchX > refreshLocation[0] && touchX < refreshLocation[0] + refreshQuest.getWidth()
                        && touchY > refreshLocation[1] && touchY < refreshLocation[1] + refreshQuest.getHeight()) {
                    return false;
                }

                if (touchX > areaLocation[0] && touchX < areaLocation[0] + questVideoArea.getWidth()
                        && touchY > areaLocation[1] && touchY < areaLocation[1] + questVideoArea.getHeight()) {//在点击区域，进行移动
                    questVideoArea.bringToFront();//当前视图在前台展示
                    hideQuest.bringToFront();
                    refreshQuest.bringToFront();

                    questFirstX = touchX;
                    qusetFirstY = touchY;
                    questWidth = questVideoArea.getWidth();
                    questHeight = questVideoArea.getHeight();
                    questLeft = questVideoArea.getLeft();
                    questTop = questVideoArea.getTop();
                    isTouchQuestVideo = true;
                } else {//不在点击区域，不处理，并跳出继续监听
                    return false;
                }

            } else {//不是第一次单指操作
                if (!isTouchQuestVideo) {//还没有移动到点击区域，就不移动
                    return false;
                }
                //移动只需要修改其位置的layoutParams
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) questVideoArea.getLayoutParams();
                float left = questLeft + (touchX - questFirstX);
                float top = questTop + (touchY - qusetFirstY);
                if (left < 0) {//左边边界控制
                    left = 0;
                } else if (left + questVideoArea.getWidth() > getWidth()) {//右边控制
                    left = getWidth() - questVideoArea.getWidth();
                }
                layoutParams.leftMargin = (int) left;

                if (top < 0) {
                    top = 0;
                } else if (top + questVideoArea.getHeight() > getHeight()) {
                    top = getHeight() - questVideoArea.getHeight();
                }
                layoutParams.topMargin = (int) top;
                layoutParams.gravity = 0;
                questVideoArea.setLayoutParams(layoutParams);
            }


        } else if (motionEvent.getPointerCount() == 2) {//处理双指操作，也涉及到初始判定，判断是不是在触摸范围内操作的
            if (isQuestTwoFirst) {//是否第一次双指操作
                isQuestTwoFirst = false;
                if(!isTouchQuestVideo){
                    return false;
                }
                questOldLineDistance = (float) Math.sqrt(Math.pow(motionEvent.getX(1) - motionEvent.getX(0), 2)
                        + Math.pow(motionEvent.getY(1) - motionEvent.getY(0), 2));
            } else {//非第一次双指操作
                if(!isTouchQuestVideo){
                    return false;
                }
                questRate = (float) Math.sqrt(Math.pow(motionEvent.getX(1) - motionEvent.getX(0), 2)
                        + Math.pow(motionEvent.getY(1) - motionEvent.getY(0), 2)) / questOldLineDistance;
                //截取两个点并进行缩放，拿到其进行移动判断
                questPts = new float[]{questLeft, questTop, questLeft + questWidth, questTop + questHeight};
                Matrix matrix = new Matrix();
                matrix.postScale(questRate,questRate,questLeft+questWidth/2,
                        questTop+questHeight/2);
                matrix.mapPoints(questPts);

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) questVideoArea.getLayoutParams();
                if ((questPts[2] - questPts[0]) < getWidth()) {//宽度小于屏幕时按缩放结果调整大小
                    layoutParams.width = (int) (questPts[2] - questPts[0]);
                    layoutParams.height = (int) (questPts[3] - questPts[1]);
                }
                //定位通过对角线点重新定位
                layoutParams.leftMargin = (int) ((questPts[0] < 0) ? 0 : (questPts[0] < getWidth() ? questPts[0] : getWidth() - questVideoArea.getWidth()));
                layoutParams.topMargin = (int) ((questPts[1] < 0) ? 0 : (questPts[1] < getHeight() ? questPts[1] : getHeight() - questVideoArea.getHeight()));
                questVideoArea.setLayoutParams(layoutParams);
            }

        }
        return true;
    }

    /**
     * 拖动老师的小视频窗口，轻点时放大到主区域
     */
    public boolean moveShowMasterVideo(MotionEvent event) {
        // Drag for the small master window. A touch-down inside records the start, moves are
        // clamped to the screen, and on release a travel under 10 px counts as a tap that restores
        // the full master window. Down at (100, 100) and up at (106, 108) is exactly 10 px, so
        // that release ends a drag rather than tapping.
        if (showMasterVideo.getVisibility() == View.GONE) {
            return false;
        }
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        float x = event.getX();
        float y = event.getY();
        if (action == MotionEvent.ACTION_DOWN) {
            int[] viewLocation = {showMasterVideo.getLeft(), showMasterVideo.getTop()};
            if (x > viewLocation[0] && x < viewLocation[0] + showMasterVideo.getWidth() && y > viewLocation[1]
                    && y < viewLocation[1] + showMasterVideo.getHeight()) {
                showMasterFirstX = x;
                showMasterFirstY = y;
                showMasterLeft = showMasterVideo.getLeft();
                showMasterTop = showMasterVideo.getTop();
                isTouchshowMaster = true;
                return true;
            } else if (x > viewLocation[0] && x < viewLocation[0] + showMasterVideo.getWidth() && y > viewLocation[1]
                    && y < viewLocation[1] + showMasterVideo.getHeight()) {
                showMasterFirstX = x;
                showMasterFirstY = y;
                showMasterLeft = showMasterVideo.getLeft();
                showMasterTop = showMasterVideo.getTop();
                isTouchshowMaster = true;
                return true;
            } else {
                return false;
            }
        } else if (MotionEvent.ACTION_MOVE == action) {
            if (!isTouchshowMaster) {
                return false;
            }
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) showMasterVideo.getLayoutParams();
            float left = showMasterLeft + (x - showMasterFirstX);
            float top = showMasterTop + (y - showMasterFirstY);
            if (left < 0) {
                left = 0;
            } else {
                if ((left + showMasterVideo.getWidth()) > getWidth()) {
                    left = getWidth() - showMasterVideo.getWidth();
                }
            }
            if (top < 0) {
                top = 0;
            } else {
                if ((top + showMasterVideo.getHeight()) > getHeight()) {
                    top = getHeight() - showMasterVideo.getHeight();
                }
            }
            layoutParams.leftMargin = (int) left;
            layoutParams.topMargin = (int) top;
            layoutParams.gravity = Gravity.NO_GRAVITY;
            showMasterVideo.setLayoutParams(layoutParams);
            return true;
        } else if (MotionEvent.ACTION_UP == action) {
            if (!isTouchshowMaster) {
                return false;
            }
            // 移动距离很小时视为点击
            if (Math.sqrt(Math.pow(x - showMasterFirstX, 2) + Math.pow(y - showMasterFirstY, 2)) < 10) {
                videoChat.addIntoMasterPreviewLayout();
                OneToOneCache.saveMongoLog(191, "放大");
                showMasterVideo.setVisibility(View.GONE);
                masterVideoArea.setVisibility(View.VISIBLE);
            }
            showMasterFirstX = 0;
            showMasterFirstY = 0;
            isTouchshowMaster = false;
            return true;
        }
        return false;
    }

    /**
     * 拖动学生的小视频窗口，轻点时放大到主区域
     */
    public boolean moveShowQuestVideo(MotionEvent event) {
        // The same scheme for showQuestVideo; a tap calls onVideoOn("") and shows questVideoArea
        // again.
        if (showQuestVideo.getVisibility() == View.GONE) {
            return false;
        }
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        float x = event.getX();
        float y = event.getY();
        if (action == MotionEvent.ACTION_DOWN) {
            int[] viewLocation = {showQuestVideo.getLeft(), showQuestVideo.getTop()};
            if (x > viewLocation[0] && x < viewLocation[0] + showQuestVideo.getWidth() && y > viewLocation[1]
                    && y < viewLocation[1] + showQuestVideo.getHeight()) {
                showQuestFirstX = x;
                showQuestFirstY = y;
                showQuestLeft = showQuestVideo.getLeft();
                showQuestTop = showQuestVideo.getTop();
                isTouchshowQuest = true;
                return true;
            } else {
                return false;
            }
        } else if (MotionEvent.ACTION_MOVE == action) {
            if (!isTouchshowQuest) {
                return false;
            }
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) showQuestVideo.getLayoutParams();
            float left = showQuestLeft + (x - showQuestFirstX);
            float top = showQuestTop + (y - showQuestFirstY);
            if (left < 0) {
                left = 0;
            } else {
                if ((left + showQuestVideo.getWidth()) > getWidth()) {
                    left = getWidth() - showQuestVideo.getWidth();
                }
            }
            if (top < 0) {
                top = 0;
            } else {
                if ((top + showQuestVideo.getHeight()) > getHeight()) {
                    top = getHeight() - showQuestVideo.getHeight();
                }
            }
            layoutParams.leftMargin = (int) left;
            layoutParams.topMargin = (int) top;
            layoutParams.gravity = Gravity.NO_GRAVITY;
            showQuestVideo.setLayoutParams(layoutParams);
            return true;
        } else if (MotionEvent.ACTION_UP == action) {
            if (!isTouchshowQuest) {
                return false;
            }
            // 移动距离很小时视为点击
            if (Math.sqrt(Math.pow(x - showQuestFirstX, 2) + Math.pow(y - showQuestFirstY, 2)) < 10) {
                videoChat.onVideoOn("");
                OneToOneCache.saveMongoLog(192, "放大");
                showQuestVideo.setVisibility(View.GONE);
                questVideoArea.setVisibility(View.VISIBLE);
            }
            showQuestFirstX = 0;
            showQuestFirstY = 0;
            isTouchshowQuest = false;
            return true;
        }
        return false;
    }


    /**
     * Teardown order: channel and client first, then the billing poll, chronometer and countdown,
     * a background log upload, OneToOneCache, the heartbeat, both receivers and the playback
     * ticker. The handler is emptied and set to null last, so later setBitmap, setBitmapFile,
     * startTime and returnImage calls find null and post nothing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        clearChatRoom();

        // Removes the pending billing poll; the chain ends because nothing reposts it.
        billingInfoHandler.removeCallbacks(billingTimeTask);

        chronometer.stop();
        isCountDown = false;
        countDownNum = 0;

        new Thread(new Runnable() {
            @Override
            public void run() {
                uploadLocalLog();
            }
        }).start();


        // Relies on initMessageFragment having created editor after login.
        editor.clear();
        OneToOneCache.clear();

        monitorTimer.cancel();

        unregisterReceiver();
        unregisterReceiver(mPhoneStateReceiver);

        stopTimer();
        // Pending handler messages are dropped and the field nulled; callers that check for null
        // then stop posting.
        handler.removeCallbacksAndMessages(null);
        handler = null;

        EaseMessageManager.getInstance().setInClass(false);
    }

    /**
     * Uploads this room's local logs through UploadUtil; onDestroy runs it on a new thread.
     */
    private void uploadLocalLog() {
        UploadUtil.uploadNimFile(ChatRoomSpecialtyActivity.this, roomNo, false);
    }


    /**
     * Back never finishes directly; it opens the close confirmation.
     */
    @Override
    public void onBackPressed() {
        closeRoomDialog();
    }

    /**
     * Tells React Native key 8 with roomId and channelType "2"; onCreate and the channel join path
     * are its callers, gated by isSendInitSuccess.
     */
    private void initSucess() {
        WritableMap params4 = Arguments.createMap();
        params4.putInt("key", 8);
        params4.putString("roomId", roomNo);
        params4.putString("channelType", 2 + "");
        WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), params4);
    }

    /**
     * 文件选择、权限设置、相机和相册图片的返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 3 returns a picked file path, which goes to React Native as key 26 and to the
        // chat fragment. Request 10 returns from the settings page and rechecks permissions.
        // Requests 1110 and 1111 report a camera or album image to React Native as key 16 with a
        // size fitted to the whiteboard.
        super.onActivityResult(requestCode, resultCode, data);

        // data must be non-null; a cancelled picker returns without it.
        if (3 == requestCode && data != null) {
            String path = data.getStringExtra("EXTRA_DATA_PATH");
            File f = new File(path);
            String fileName = f.getName();

            WritableMap paramsFile = Arguments.createMap();
            paramsFile.putInt("key", 26);
            paramsFile.putString("roomNo", roomNo);
            paramsFile.putString("path", path);
            paramsFile.putString("fileName", fileName);
            paramsFile.putDouble("fileSize", f.length());
            WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), paramsFile);

            Log.d(TAG, "onActivityResult: " + path);
            // Flag 0 marks a file picked here; getFliePath passes 1 for one that came through
            // React Native.
            rtmMessageFragment.onSendFile(path, fileName, 0);
        }


        if (requestCode == 10) {
            if (checkPermission()) {
                initVideoChat();
            } else {
                setPermission2SetCenter();
            }
        }

        if (requestCode == 1110) {
            if (resultCode == RESULT_OK) {

                String imagePath;
                // On API 24 and above the camera wrote to cameraSavePath through a FileProvider
                // URI, so the file path is used directly; below 24 the file URI's path names the
                // same location.
                if (Build.VERSION.SDK_INT >= 24) {
                    imagePath = String.valueOf(cameraSavePath);
                } else {
                    imagePath = uri.getEncodedPath();
                }
                Log.e("拍照返回图片路径:", imagePath);

                // Decoding with inJustDecodeBounds reads only the size, without allocating pixels.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);
                int imageWidth = options.outWidth;
                int imageHeight = options.outHeight;

                WritableMap params2 = Arguments.createMap();
                params2.putInt("key", 16);
                params2.putString("uri", imagePath);
                params2.putInt("width", setBitmapSize(imageWidth, imageHeight).get("reqWidth"));
                params2.putInt("height", setBitmapSize(imageWidth, imageHeight).get("reqHeight"));
                WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), params2);

                OneToOneCache.saveMongoLog(35, "");
                WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "上传相机图片", roomNo);
            }
        } else if (requestCode == 1111) {
            if (resultCode == RESULT_OK) {

                if (data == null) {
                    return;
                }
                // The album returns a content URI, which getRealPathFromUri turns into a file
                // path.
                String imagePath = getPhotoFromPhotoAlbum.getRealPathFromUri(this, data.getData());

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);
                int imageWidth = options.outWidth;
                int imageHeight = options.outHeight;

                WritableMap params2 = Arguments.createMap();
                params2.putInt("key", 16);
                params2.putString("uri", imagePath);
                params2.putInt("width", setBitmapSize(imageWidth, imageHeight).get("reqWidth"));
                params2.putInt("height", setBitmapSize(imageWidth, imageHeight).get("reqHeight"));
                WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), params2);

                OneToOneCache.saveMongoLog(38, "");
                WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "上传相册图片", roomNo);
            }
        }

    }

    /**
     * Fits an image to 80% of the whiteboard on its limiting side, doubled. The side ratios are
     * integer quotients: a 1500 by 1000 image on a 1000 by 800 board gives 1 against 1, so the
     * height branch applies, reqHeight = 640 * 2 = 1280 and reqWidth = 1280 * 1500 / 1000 = 1920.
     * A 3000 by 1000 image gives 3 against 1 and the width branch: reqWidth 1600, reqHeight 533.
     */
    private Map<String, Integer> setBitmapSize(int imageWidth, int imageHeight) {
        int reqWidth, reqHeight;
        Map<String, Integer> size = new HashMap<>();
        if (((float) (imageWidth / doodleView.getWidth())) > (imageHeight / doodleView.getHeight())) {
            reqWidth = (new Float(doodleView.getWidth() * 0.8f).intValue()) * 2;
            reqHeight = (reqWidth * imageHeight) / imageWidth;
        } else {
            reqHeight = (new Float(doodleView.getHeight() * 0.8f).intValue()) * 2;
            reqWidth = (reqHeight * imageWidth) / imageHeight;
        }
        size.put("reqWidth", reqWidth);
        size.put("reqHeight", reqHeight);
        return size;
    }


    /***************************************** 公用方法 *****************************************/

    public boolean isCreate() {
        return isCreate;
    }

    public String getroomNo() {
        return roomNo;
    }

    /**
     * Blocking dialog at half the screen width and 45% of its height. On a 1920 by 1080 screen
     * that is 960 by 486, with the title 72 px down, the text 194 px down and a 145 px button
     * band. Its button opens this app's system settings under request 10, so onActivityResult
     * rechecks the permissions.
     */
    public void setPermission2SetCenter() {

        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        final RelativeLayout warmPrompt = (RelativeLayout) inflater.inflate(R.layout.warm_prompt, null);

        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.show();

        OneToOneCache.saveMongoLog(165, "");

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setContentView(warmPrompt);

        Display d = dialogWindow.getWindowManager().getDefaultDisplay();// 获取屏幕宽、高度
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        Point outSize = new Point();
        d.getSize(outSize);

        int width = ((outSize.x) * 50 / 100);
        int height = (outSize.y) * 45 / 100;

        p.width = width;
        p.height = height;

        p.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(p);     //设置生效
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);

        TextView warmTitle = (TextView) warmPrompt.findViewById(R.id.warm_title);
        RelativeLayout.LayoutParams title = (RelativeLayout.LayoutParams) warmTitle.getLayoutParams();
        title.topMargin = (height * 15 / 100);
        warmTitle.setLayoutParams(title);

        TextView warmText = (TextView) warmPrompt.findViewById(R.id.warm_text);
        warmText.setText("请授权开启存储、相机和麦克风权限");
        RelativeLayout.LayoutParams text = (RelativeLayout.LayoutParams) warmText.getLayoutParams();
        text.topMargin = (height * 40 / 100);
        warmText.setLayoutParams(text);

        RelativeLayout knowArea = (RelativeLayout) warmPrompt.findViewById(R.id.know_area);
        RelativeLayout.LayoutParams know = (RelativeLayout.LayoutParams) knowArea.getLayoutParams();
        know.height = (height * 30 / 100);
        knowArea.setLayoutParams(know);

        View line = warmPrompt.findViewById(R.id.line);
        RelativeLayout.LayoutParams line1 = (RelativeLayout.LayoutParams) line.getLayoutParams();
        line1.height = 1;
        line.setLayoutParams(line1);

        TextView warmKnow = (TextView) warmPrompt.findViewById(R.id.warm_know);
        warmKnow.setText("去设置");
        RelativeLayout.LayoutParams title2 = (RelativeLayout.LayoutParams) warmKnow.getLayoutParams();
        warmKnow.setLayoutParams(title2);

        warmKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                OneToOneCache.saveMongoLog(166, "跳转设置中心");
                Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.setData(Uri.fromParts("package", ChatRoomSpecialtyActivity.this.getPackageName(), null));
                startActivityForResult(localIntent, 10);
            }
        });
    }

    /**
     * Wraps type and content in a CUSTOM JSON map and sends it on the channel; this is the shape
     * the channel listener here hands to showNotification.
     */
    public void sendNotification(String type, String content) {
        Map<String, String> map = new HashMap<>();
        map.put("messageType", "CUSTOM");
        map.put("type", type);
        map.put("content", content);
        // Goes through sendRTMMessage, so it needs the channel from createAndJoinChannel.
        sendRTMMessage(gson.toJson(map));
        WriteOperFile.saveLog(OneToOneCache.getContext(), "发送数据：type" + type + ",content:" + content, roomNo);
    }

    /**
     * One handler for every bound click. Any click first leaves text-input mode, then the view is
     * matched against the bound fields; a listed view without a branch only gets that first step.
     * Pen, eraser, undo and text input are refused while isAllow is on.
     */
    @OnClick({2131296829, 2131296791, 2131297063, 2131296540, 2131296980, 2131296978, 2131297049, 2131297439,
            2131297361, 2131296603, 2131296550, 2131296496, 2131296498, 2131296692, 2131296931, 2131297208, 2131297282,
            2131297004, 2131297289, 2131297005, 2131297459, 2131296341, 2131297061, 2131296321, 2131297022, 2131297069,
            2131296697, 2131296420, 2131296320, 2131296531, 2131297193, 2131296833, 2131296830, 2131297017, 2131296908,
            2131296717, 2131296476, 2131297362, 2131296497, 2131297239, 2131297396, 2131296542, 2131297458, 2131297142,
            2131296429, 2131296426, 2131297397, 2131296492, 2131296794, 2131296803, 2131297003, 2131296806, 2131296337,
            2131296335, 2131296338, 2131296956, 2131296481, 2131297293, 2131297295, 2131296987, 2131297334, 2131296759,
            2131297145, 2131296984, 2131297125, 2131296761, 2131297146, 2131297124, 2131297234, 2131296814, 2131296815,
            2131296816, 2131296817, 2131296818, 2131296955, 2131297031, 2131296622, 2131296621, 2131297451, 2131297450,
            2131297011, 2131296482})

    public void onViewClicked(View view) {
        // Ends text-input mode by switching to move mode before the clicked action runs.
        if (doodleView.isInputText) {
            clickMovebtn();
            doodleView.setInputText(false);
        }
        if (view == rotationArea){
            OneToOneCache.saveMongoLog(41,"");
            WriteOperFile.saveLog(this, "旋转图片", roomNo);
            doodleView.setRotation();
            doodleView.rotationGraph();
        } else if (view == imageClean){
            OneToOneCache.saveMongoLog(42,"");
            WriteOperFile.saveLog(this, "移除白板上图片", roomNo);
            doodleView.removeImage();
        } else if (view == fine) {
            // isPenSize, set by whichever size panel opened last, decides whether the chosen size
            // goes to the pen or the eraser.
            chooseSize.setVisibility(View.GONE);
            arrowPen.setVisibility(View.GONE);
            if (isPenSize){
                doodleView.setPenRawSize(3);
                OneToOneCache.saveMongoLog(46,"");
                WriteOperFile.saveLog(this, "细笔", roomNo);
            }else {
                doodleView.setEraserSize(60);
                OneToOneCache.saveMongoLog(53,"");
                WriteOperFile.saveLog(this, "细橡皮", roomNo);
            }
        } else if (view == centre) {
            chooseSize.setVisibility(View.GONE);
            arrowPen.setVisibility(View.GONE);
            if (isPenSize){
                doodleView.setPenRawSize(6);
                OneToOneCache.saveMongoLog(47,"");
                WriteOperFile.saveLog(this, "中笔", roomNo);
            }else {
                doodleView.setEraserSize(120);
                OneToOneCache.saveMongoLog(54,"");
                WriteOperFile.saveLog(this, "中橡皮", roomNo);
            }
        } else if (view == thick) {
            chooseSize.setVisibility(View.GONE);
            arrowPen.setVisibility(View.GONE);
            if (isPenSize){
                doodleView.setPenRawSize(10);
                OneToOneCache.saveMongoLog(48,"");
                WriteOperFile.saveLog(this, "粗笔", roomNo);
            }else {
                doodleView.setEraserSize(180);
                OneToOneCache.saveMongoLog(55,"");
                WriteOperFile.saveLog(this, "粗橡皮", roomNo);
            }
        } else if (view == messageShow) {
            OneToOneCache.saveMongoLog(43,"");
            WriteOperFile.saveLog(this, "打开聊天", roomNo);
            unReadMessageCount = 0;
            showCount.setVisibility(View.GONE);
            oneToOneLinearMessage.setVisibility(View.VISIBLE);
        } else if (view == videoPermissionBtn) {
            // Turns video off and locks the button for two seconds until code 12 unlocks it.
            videoChat.setVideoState(false);
            videoPermissionBtn.setEnabled(false);
            handler.sendEmptyMessageDelayed(12, 2000);
        } else if (view == audioPermissionBtn) {
            videoChat.setAudioState();
            audioPermissionBtn.setEnabled(false);
            handler.sendEmptyMessageDelayed(13, 2000);
        } else if (view == clearAllBtn) {
            OneToOneCache.saveMongoLog(87,"");
            WriteOperFile.saveLog(this, "清除所有的线", roomNo);
            clearDialog();
        } else if (view == backout) {        // 点回退按钮
            if (isAllow){
                Toast.makeText(ChatRoomSpecialtyActivity.this, "已开启允许提问人画线的模式，您暂时无法使用白板。如需重新使用白板，请点击停止互动", Toast.LENGTH_SHORT).show();
                return;
            }

            OneToOneCache.saveMongoLog(56,"");
            WriteOperFile.saveLog(this, "回退画笔", roomNo);
            doodleView.undo();
        } else if (view == pen) {        // 点笔按钮
            // A second tap while the size panel is open closes it; otherwise clickPen switches to
            // drawing, or opens the size panel when already drawing.
            doodleView.setInvalidate();
            if (isAllow){
                Toast.makeText(ChatRoomSpecialtyActivity.this, "已开启允许提问人画线的模式，您暂时无法使用白板。如需重新使用白板，请点击停止互动", Toast.LENGTH_SHORT).show();
                return;
            }
            if (chooseSize.getVisibility() == View.VISIBLE) {
                arrowPen.setVisibility(View.GONE);
                chooseSize.setVisibility(View.GONE);
            } else {
                hideImageLeftOrRight();
                OneToOneCache.saveMongoLog(45,"");
                WriteOperFile.saveLog(this, "笔", roomNo);
                clickPen();
            }
        } else if (view == eraser) {        // 点橡皮檫按钮
            doodleView.setInvalidate();
            if (isAllow){
                Toast.makeText(ChatRoomSpecialtyActivity.this, "已开启允许提问人画线的模式，您暂时无法使用白板。如需重新使用白板，请点击停止互动", Toast.LENGTH_SHORT).show();
                return;
            }
            if (chooseSize.getVisibility() == View.VISIBLE) {
                arrowPen.setVisibility(View.GONE);
                chooseSize.setVisibility(View.GONE);
            } else {
                hideImageLeftOrRight();
                OneToOneCache.saveMongoLog(52,"");
                WriteOperFile.saveLog(this, "橡皮", roomNo);
                clickEraser();
            }
        } else if (view == moveBtn) {    // 点移动键
            OneToOneCache.saveMongoLog(40,"");
            WriteOperFile.saveLog(this, "操作图片", roomNo);
            clickMovebtn();
        } else if (view == add) {        // 点击加号展开按钮
            // Toggles the more panel; opening it places the panel and arrow beside the add button.
            OneToOneCache.saveMongoLog(57,"");
            WriteOperFile.saveLog(this, "点击加号", roomNo);
            if (moreView.getVisibility() == View.VISIBLE) {
                moreView.setVisibility(View.GONE);
                arrowPen.setVisibility(View.GONE);
            } else {
                clickAddShow();
            }
        } else if (view == addImage) {        // 点开文档库按钮
            clickAddImage();
        } else if (view == imageGone) {        // 关闭文档
            imageView.setVisibility(View.GONE);
            arrowPen.setVisibility(View.GONE);
            addImage.setBackgroundResource(R.mipmap.add_image_icon);
            OneToOneCache.saveMongoLog(33,"");
            WriteOperFile.saveLog(this, "关闭文档库", roomNo);
        } else if (view == endAnwerBtn) {     // 点击关闭解答室按钮弹框
            OneToOneCache.saveMongoLog(31,"");
            WriteOperFile.saveLog(this, "关闭解答室", roomNo);
            closeRoomDialog();
        }  else if (view == report) {     // 点击举报
            OneToOneCache.saveMongoLog(82, "");
            WriteOperFile.saveLog(this, "打开举报弹窗", roomNo);
            Toast.makeText(this, "请人工投诉", Toast.LENGTH_SHORT).show();
        } else if (view == leftImage) {
            // Both arrows are disabled for 500 ms and code 16 re-enables them, so taps within that
            // time are ignored.
            leftImage.setEnabled(false);
            rightImage.setEnabled(false);
            doodleView.previousPage(pageNum, rightImage);
            handler.sendEmptyMessageDelayed(16, 500);
        } else if (view == rightImage) {
            leftImage.setEnabled(false);
            rightImage.setEnabled(false);
            doodleView.nextPage(pageNum, rightImage);
            handler.sendEmptyMessageDelayed(16, 500);
        } else if (view == closeWhite) {
            handler.sendEmptyMessage(5);
        } else if (view == choosePenColor) {
            WriteOperFile.saveLog(this, "点击选择颜色", roomNo);
            chooseColorArea.setVisibility(View.VISIBLE);
        } else if (view == serviceBtn) {
            WriteOperFile.saveLog(this, "点击进入客服", roomNo);
            OneToOneCache.saveMongoLog(167, "");
        } else if (view == interaction) {
            // Toggles interactive mode, tells the peer "1" or "0" and passes the state to the
            // whiteboard; while it is on, the local drawing tools are refused.
            if (isAllow) {
                WriteOperFile.saveLog(this, "停止互动", roomNo);
                OneToOneCache.saveMongoLog(181, "");
                sendNotification("interactive","0");
                isAllow = false;
                interactionText.setText("允许互动");
                doodleView.setIsAllow(isAllow);
            } else {
                WriteOperFile.saveLog(this, "允许互动", roomNo);
                OneToOneCache.saveMongoLog(180, "");
                sendNotification("interactive","1");
                isAllow = true;
                interactionText.setText("停止互动");
                doodleView.setIsAllow(isAllow);
                Toast.makeText(this, "已开启允许提问人画线的模式，您暂时无法使用白板。如需重新使用白板，请点击停止互动", Toast.LENGTH_SHORT).show();
            }
        } else if (view == blackColorImage) {
            // The swatch's view id looks up its colour in colorMap; the chosen swatch gets a
            // border and the other two lose theirs.
            OneToOneCache.saveMongoLog(49,"");
            WriteOperFile.saveLog(this, "选择黑色", roomNo);
            colorImage.setImageResource(R.drawable.black_circle_shape);
            doodleView.setPenColor(colorMap.get(view.getId()));
            blackColorImage.setImageResource(R.drawable.circle_border);
            redColorImage.setImageDrawable(null);
            blueColorImage.setImageDrawable(null);
            chooseColorArea.setVisibility(View.GONE);
        } else if (view == redColorImage) {
            OneToOneCache.saveMongoLog(51,"");
            WriteOperFile.saveLog(this, "选择红色", roomNo);
            colorImage.setImageResource(R.drawable.red_circle_shape);
            doodleView.setPenColor(colorMap.get(view.getId()));
            redColorImage.setImageResource(R.drawable.circle_border);
            blackColorImage.setImageDrawable(null);
            blueColorImage.setImageDrawable(null);
            chooseColorArea.setVisibility(View.GONE);
        } else if (view == blueColorImage) {
            OneToOneCache.saveMongoLog(50,"");
            WriteOperFile.saveLog(this, "选择蓝色", roomNo);
            colorImage.setImageResource(R.drawable.blue_circle_shape);
            doodleView.setPenColor(colorMap.get(view.getId()));
            blueColorImage.setImageResource(R.drawable.circle_border);
            redColorImage.setImageDrawable(null);
            blackColorImage.setImageDrawable(null);
            chooseColorArea.setVisibility(View.GONE);
        } else if (view == arrowLeft) {
            // Steps back one page in mList. With five pages and mPos 1: mPos becomes 0, the label
            // reads "1/5", the left arrow dims to 0.2 and changeImg gets the first URL and page
            // number 1.
            if (mPos > 0) {
                arrowLeft.setAlpha(0.8f);
                arrowRight.setAlpha(0.8f);
                --mPos;
                OneToOneCache.saveMongoLog(172,mPos+"");
                if (mPos==0) {
                    arrowLeft.setAlpha(0.2f);
                    arrowRight.setAlpha(0.8f);
                }
                text_pageIndex.setText((mPos + 1) + "/" + mList.size());
                doodleView.changeImg(mList.get(mPos),(mPos+1));
            }
        } else if (view == arrowRight) {
            // Steps forward. With five pages and mPos 3: mPos becomes 4, the label reads "5/5" and
            // the right arrow dims.
            if (mPos < mList.size() - 1) {
                arrowRight.setAlpha(0.8f);
                arrowLeft.setAlpha(0.8f);
                ++mPos;
                OneToOneCache.saveMongoLog(173,mPos+"");
                if ( mPos == mList.size() - 1) {
                    arrowRight.setAlpha(0.2f);
                    arrowLeft.setAlpha(0.8f);
                }
                text_pageIndex.setText((mPos + 1) + "/" + mList.size());
                doodleView.changeImg(mList.get(mPos),(mPos+1));
            }
        } else if (view == oneToOneBtnChatRoomHide) {
            oneToOneLinearMessage.setVisibility(View.GONE);
        } else if (view == switchCamera) {
            int result = videoChat.switchCamera();
            if (result != 0) {
                Toast.makeText(this, "切换摄像头失败", Toast.LENGTH_SHORT).show();
            }
        } else if (view == hideMaster) {
            // Removes the master preview from its layout and shows the small window; a tap on that
            // window restores the preview through moveShowMasterVideo.
            OneToOneCache.saveMongoLog(191,"缩小");
            masterVideoLayout.removeAllViews();
            masterVideoArea.setVisibility(View.GONE);
            showMasterVideo.setVisibility(View.VISIBLE);
        } else if (view == hideQuest) {
            OneToOneCache.saveMongoLog(192,"缩小");
            questVideoLayout.removeAllViews();
            questVideoArea.setVisibility(View.GONE);
            showQuestVideo.setVisibility(View.VISIBLE);
        } else if (view == refreshQuest) {
            // Asks the peer to refresh its video with a CUSTOM refreshVideo message; nothing else
            // happens locally.
            sendNotification("refreshVideo", "");
            Toast.makeText(this, "正在刷新...", Toast.LENGTH_SHORT).show();
            WriteOperFile.saveLog(this, "发送刷新视频自定义消息", roomNo);
        } else if (view == refreshMaster) {
            Toast.makeText(this, "正在刷新...", Toast.LENGTH_SHORT).show();
            videoChat.openVideo();
        } else if (view == imageRefresh) {
            // Locks the button, shows a spinner and posts code 11 five seconds later, which clears
            // and re-requests the library; the lock lifts when images (code 4) or documents (code
            // 9) arrive.
            if (isClick) {
                OneToOneCache.saveMongoLog(174,"");
                isClick = false;
                isRefresh = true;
                Message msg = Message.obtain();
                msg.what = 11;
                Glide.with(this).asGif().load(R.drawable.loading).into(imageRefresh);
                Toast.makeText(this, "正在刷新文档库，请稍后...", Toast.LENGTH_SHORT).show();
                handler.sendMessageDelayed(msg, 5000);
            }
        } else if (view == malfunctionLeft) {
            // The malfunction list opens with code 0, logged as submitting for the other party;
            // malfunctionRight uses 1, logged as submitting for oneself.
            initMalfunctionFragment(0);
            malfunctionArea.setVisibility(View.GONE);
            triangle.setVisibility(View.GONE);
            WriteOperFile.saveLog(this, "选择为对方提交", roomNo);
        } else if (view == malfunctionRight) {
            initMalfunctionFragment(1);
            malfunctionArea.setVisibility(View.GONE);
            triangle.setVisibility(View.GONE);
            WriteOperFile.saveLog(this, "选择为自己提交", roomNo);
        } else if (view == palyPause) {
            // Toggles pause and resume of mixing; the ticker stops and restarts with it so the
            // position counter follows playback.
            if (isAudioPlay) {
                WriteOperFile.saveLog(this, "暂停播放", roomNo);
                stopTimer();
                videoChat.pauseAudioMixing();
                palyPause.setImageResource(R.mipmap.audio_play);
            } else {
                WriteOperFile.saveLog(this, "恢复播放", roomNo);
                startTimer();
                videoChat.resumeAudioMixing();
                palyPause.setImageResource(R.mipmap.audio_pause);
            }
            isAudioPlay = !isAudioPlay;
        } else if (view == closePlayer) {
            // Stops mixing and resets the position and file fields, so the next mp3 tap starts
            // from zero.
            WriteOperFile.saveLog(this, "关闭播放", roomNo);
            stopTimer();
            audioTimeCuont = 0;
            videoChat.stopAudioMixing();
            isAudioPlay = false;
            audioPlayer.setVisibility(View.GONE);
            audioFileName = null;
            audioFilePath = null;
        } else if (view == roomNews) {
            billingInfoDialog();
            OneToOneCache.saveMongoLog(60,"");
            WriteOperFile.saveLog(this, "打开预估费用", roomNo);
        } else if (view == inputText) {
            // Text input is refused in interactive mode; otherwise the page arrows hide and the
            // whiteboard switches to TEXT mode.
            if (isAllow){
                Toast.makeText(ChatRoomSpecialtyActivity.this, "已开启允许提问人画线的模式，您暂时无法使用白板。如需重新使用白板，请点击停止互动", Toast.LENGTH_SHORT).show();
                return;
            }
            WriteOperFile.saveLog(this, "点击输入文字",roomNo);
            hideImageLeftOrRight();
            doodleView.setInvalidate();
            clickInputText();
        }
    }

    /**
     * Switches to TEXT mode and returns the three tool icons to their unselected, enabled state.
     */
    @Override
    public void clickInputText() {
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

    /**
     * Billing dialog at 65% of the screen in each direction. Order type 0 shows the single price
     * and hides the rule line; any other type shows the starting price and the per-minute rule,
     * such as "(超过10分钟按每分钟2.0元收费)" for startingTime 10.0 and unitPrice 2.0. It needs billingInfo
     * from setBillingInfo.
     */
    public void billingInfoDialog() {

        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.billing_info, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(layout);

        Display display = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        Point point = new Point();
        display.getSize(point);
        int width = point.x  * 65 /100;
        int height =  point.y  * 65 /100;

        lp.width = width;
        lp.height = height;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        TextView channel_name = (TextView) layout.findViewById(R.id.channel_name);
        channel_name.setText(OneToOneCache.getSubjectName());
        RelativeLayout.LayoutParams channelLayoutParams = (RelativeLayout.LayoutParams) channel_name.getLayoutParams();

        // The title's top margin, 10% of the dialog height, is reused as the bottom margin of the
        // button area.
        int channel_name_top = channelLayoutParams.topMargin = height * 10 / 100;
        channel_name.setLayoutParams(channelLayoutParams);

        //日期
        TextView date = (TextView) layout.findViewById(R.id.date);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        date.setText(str);
        RelativeLayout.LayoutParams dateLayoutParams = (RelativeLayout.LayoutParams) date.getLayoutParams();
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

                OneToOneCache.saveMongoLog(61,"");
                WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this,"关闭预估费用",roomNo);
                dialog.dismiss();
            }
        });

    }


    /**
     * Opens the player for audioFilePath and starts mixing. Play/pause stays disabled until code
     * 17 reports success, the ticker is stopped meanwhile, and the player returns to its first
     * saved placement. Names over 10 characters are cut, so "lecture-part-one.mp3" shows
     * "lecture-pa...". It is also called to restart playback after a reconnect or a phone call.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void showAuidoPlayer() {
        palyPause.setEnabled(false);
        stopTimer();
        audioPlayer.setVisibility(View.VISIBLE);

        if (initAudioPlayerParams == null) {
            initAudioPlayerParams = (FrameLayout.LayoutParams) audioPlayer.getLayoutParams();
        } else {
            audioPlayer.setLayoutParams(initAudioPlayerParams);
        }

        if (audioFileName.length() > 10) {
            this.audioName.setText(audioFileName.substring(0, 10) + "...");
        } else {
            this.audioName.setText(audioFileName);
        }

        audioTime.setText("00:00");
        playTime.setText("00:00");
        palyPause.setImageResource(R.mipmap.audio_play);
        // Mixing starts asynchronously; playSuccess posts code 17 when it is ready.
        videoChat.startAudioMixing(audioFilePath);


        auidoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                stopTimer();

            }

            // Seeks to the chosen second, makes it the ticker's next value and restarts the ticker
            // only while playing.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this,"拖拽进度条至" + seekBar.getProgress() + "秒",roomNo);
                final int progress = seekBar.getProgress();
                videoChat.setAudioMixingPosition(progress * 1000);
                audioTimeCuont = progress;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playTime.setText(formatTime(progress * 1000));
                    }
                });
                if(isAudioPlay){
                    startTimer();
                }

            }
        });

        // Drags the player by raw screen offsets from the touch-down; returning true keeps these
        // touches from reaching views below.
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
     * Milliseconds to mm:ss, with minutes not wrapped at an hour: 185000 gives "03:05", 3723000
     * gives "62:03".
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

    /**
     * Stops any running ticker, then posts code 18 at once and every second after on a pool
     * thread; each post reports the current position and moves audioTimeCuont up by one.
     */
    private void startTimer() {
        WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this,"开始播放",roomNo);
        stopTimer();
        scheduled = new ScheduledThreadPoolExecutor(2);
        scheduled.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Reads then increments, so a start at 42 posts 42, 43, 44 and onward.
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
     * Interrupts and drops the ticker; does nothing when none is running.
     */
    private void stopTimer() {
        if (scheduled != null) {
            scheduled.shutdownNow();
            scheduled = null;
        }
    }

    /**
     * Each button finds its prop with maxNum above zero and sends it only if two seconds have
     * passed since any prop send: a like at t and another at t + 1.5 s send once, a third at t +
     * 2.5 s sends again. Counts are lowered locally and the labels updated.
     */
    private void showPropDialog() {
        PropDialog propDialog = new PropDialog(ChatRoomSpecialtyActivity.this);
        propDialog.setListener(new PropDialog.ClickListener() {
            @Override
            public void clickLike() {
                OneToOneCache.saveMongoLog(183,"");
                for (Prop prop : mPropList) {
                    long currentTime = System.currentTimeMillis();
                    if (prop.getId() == 1 && prop.getMaxnum() > 0 && (currentTime - lastSendPropTime > 2 * 1000)) {
                        lastSendPropTime = currentTime;
                        int nowNum = prop.getMaxnum() - 1;
                        prop.setMaxnum(nowNum);
                        sendProp(1);
                        propDialog.setLike_text(String.valueOf(nowNum));
                    }
                }
            }

            @Override
            public void clickFlower() {
                OneToOneCache.saveMongoLog(184,"");
                for (Prop prop : mPropList) {
                    long currentTime = System.currentTimeMillis();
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
                OneToOneCache.saveMongoLog(185,"");
                for (Prop prop : mPropList) {
                    long currentTime = System.currentTimeMillis();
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
                OneToOneCache.saveMongoLog(186,"");
            }
        });
        propDialog.show();
        // Fills the three counters from mPropList after show, once the dialog's views exist.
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
     * Reports the prop to the server through React Native (key 23), logs, then tells the peer with
     * a CUSTOM sendProp message.
     */
    private void sendProp(int propId) {
        sendProp2Server(propId);
        WriteOperFile.saveLog(this,"送出道具，id:" + propId,roomNo);
        sendNotification("sendProp",propId + "");
    }

    private void sendProp2Server(int propId) {
        WritableMap params = Arguments.createMap();
        params.putInt("key", 23);
        params.putString("propId", String.valueOf(propId));
        WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), params);
    }

    /**
     * Sets loginMeFlag either way; the dialog text and icon change only when the dialog exists.
     * Failure also sets connectAffirm, which switches the dialog buttons' log codes.
     */
    private void loginMe(boolean logined) {
        if (logined) {
            loginMeFlag = 1;
            if(loginMe != null) {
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
     * Audio/video channel state for this side, following the loginMe pattern, with connectAffirm
     * marking failure.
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
    }  //是否自己点击关闭的解答室


    /**
     * 默认发送允许上讲的消息
     *
     * @param isAllow
     */


    @Override
    public void sendAllow(String isAllow) {
        // The parameter shadows the field; this.isAllow decides whether "1" or "0" is sent.
        if (this.isAllow) {
            sendNotification("interactive", "1");
        } else {
            sendNotification("interactive", "0");
        }
    }


    /**
     * Opens the first document whose id matches: its pages become mList, the page arrows show and
     * the library hides. mPos keeps its previous value.
     */
    @Override
    public void getFileById(int fileId) {
        for (FileBean fb : mFile) {
            if (fb.getFileId() == fileId) {
                // mMap has no entry for a document without pages, since code 9 only maps files
                // that have some.
                mList = mMap.get(fileId);
                llArrow.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                arrowLeft.setAlpha(0.3f);
                arrowRight.setAlpha(0.7f);
                break;
            }

        }
    }

    @Override
    public void changeImgHis(int initWidth, String imgUrl) {
        doodleView.changeImg(imgUrl, initWidth);
    }

    /**
     * Syncs mList, mPos and the arrows with a page chosen elsewhere; nowPage is one-based. Page 3
     * of 5 sets mPos to 2 with both arrows bright; on a one-page document nowPage 1 hits the first
     * branch, dimming only the left arrow.
     */
    @Override
    public void setImageData(int fileId, int nowPage,int totalPage) {
        for (FileBean fb : mFile) {
            if (fb.getFileId() == fileId) {
                mList = mMap.get(fileId);
                mPos = nowPage - 1;
                if (nowPage == 1) {
                    arrowRight.setAlpha(0.8f);
                    arrowLeft.setAlpha(0.2f);
                } else if (nowPage == totalPage) {
                    arrowRight.setAlpha(0.2f);
                    arrowLeft.setAlpha(0.8f);
                } else {
                    arrowRight.setAlpha(0.8f);
                    arrowLeft.setAlpha(0.8f);
                }
            }
        }

        text_pageIndex.setText(nowPage + "/" + totalPage);
    }

    @Override
    public void hideImageLeftOrRight() {
        llArrow.setVisibility(View.GONE);
    }

    /**
     * A positive showTime means time has already run, so the dialog variant without a start
     * request opens and the chronometer starts at once; otherwise the full connect flow runs.
     */
    public void showConnectDialog() {
        if (showTime > 0) {
            connectDialogTo();
            timer();
        } else {
            connectDialog();
        }
    }


    @Override
    public void showImageLeftOrRight() {
        llArrow.setVisibility(View.VISIBLE);
    }

    /**
     * Peer message the other side matches by roomNo; the peer callback in init handles the same
     * shape here.
     */
    private void sendEndMessage() {
        HashMap<String, String> map = new HashMap<>();
        map.put("messageType", "PEER");
        map.put("type", "professional_end");
        map.put("content", "{\"roomNo\":\"" + roomNo + "\"}");

        sendPeerMessage(gson.toJson(map));
    }


    /**
     * Aligns the arrow with the eraser button and the size panel with the eraser area, then shows
     * the panel with isPenSize false so its buttons size the eraser.
     */
    private void chooseEraserArea() {
        isPenSize = false;
        RelativeLayout eraserLayout = (RelativeLayout) findView(R.id.eraser_area);

        arrowPen.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams arrowParams = (FrameLayout.LayoutParams) (arrowPen.getLayoutParams());
        arrowParams.topMargin = eraserLayout.getTop() + eraser.getTop();
        arrowPen.setLayoutParams(arrowParams);


        FrameLayout.LayoutParams chooseParams = (FrameLayout.LayoutParams) (chooseSize.getLayoutParams());
        chooseParams.topMargin = eraserLayout.getTop();
        chooseSize.setLayoutParams(chooseParams);
        chooseSize.setVisibility(View.VISIBLE);
    }

    //专业老师关闭答疑室
    public void closeRoomDialog() {
        // Confirmation dialog at 60% by 50% of the screen. Confirm, debounced to 1.5 s, sets
        // selfClose, sends key 1 and shows a three-second loading box; the activity is not
        // finished here, and closing waits for a later call such as closeRoom.
        OneToOneCache.saveMongoLog(62, "");
        WriteOperFile.saveLog(this, "出现关闭解答室弹窗", roomNo);
        RelativeLayout closeLayout = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.close_room, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);

        //先要show
        //2.设置相关属性
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(closeLayout);
        Display d = window.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        Point size = new Point();
        d.getSize(size);
        int width = size.x * 60 / 100;   //宽度为屏幕的60%
        int height = size.y * 50 / 100;  //确定对话框的宽度和高度
        p.width = width;
        p.height = height;
        p.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(p);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        TextView content = (TextView) closeLayout.findViewById(R.id.end_text);
        content.setText("离下课时间还早,确定现在就结束吗?");
        RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) content.getLayoutParams();
        contentParams.topMargin = height * 22 / 100;
        content.setLayoutParams(contentParams);

        TextView cancelCloseBtn = (TextView) closeLayout.findViewById(R.id.cancel_close_btn); //取消结束
        RelativeLayout.LayoutParams cancelParams = (RelativeLayout.LayoutParams) cancelCloseBtn.getLayoutParams();
        cancelParams.leftMargin = width * 15 / 100;
        cancelParams.bottomMargin = height * 22 / 100;
        cancelCloseBtn.setLayoutParams(cancelParams);
        cancelCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                OneToOneCache.saveMongoLog(64, "");
                WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "取消关闭解答室", roomNo);
            }
        });

        TextView closeBtn = (TextView) closeLayout.findViewById(R.id.close_btn);   //确认结束.
        RelativeLayout.LayoutParams closeParams = (RelativeLayout.LayoutParams) closeBtn.getLayoutParams();
        // The confirm button mirrors the cancel button's side margin.
        closeParams.rightMargin = cancelParams.leftMargin;
        closeParams.bottomMargin = height * 22 / 100;
        closeBtn.setLayoutParams(closeParams);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // lastClickTime starts at 0, so the first tap passes; a second tap 1000 ms later
                // is ignored, one 1600 ms later passes.
                long clickTime = SystemClock.uptimeMillis();    //防止连续点击
                if ((clickTime - lastClickTime) > 1500L) {

                    selfClose = true;
                    WritableMap writableMap = Arguments.createMap();
                    writableMap.putInt("key", 1);
                    writableMap.putString("roomId", roomNo);
                    WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), writableMap);



                    WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "确认关闭解答室", roomNo);

                    lastClickTime = clickTime;
                    dialog.dismiss();
                    // The loading box closes itself after three seconds whether or not the room
                    // has closed.
                    openLoding();
                }

            }
        });
    }

    //打开等待的Loading方框
    private void openLoding() {
        // Modal loading box for three seconds; outside touches and back are blocked while it
        // shows.
        KyLoadingBuilder builder = new KyLoadingBuilder(this);
        builder.setShowTime(3000L);
        builder.setIcon(R.drawable.loading02);
        builder.setBackgroundColor(00000000);
        builder.setOutsideBackgroundColor(00000000);
        builder.setOutsideTouchable(false);
        builder.setBackTouchable(false);
        builder.setText("解答室正常关闭中，请稍后！");
        builder.setTextColor(Color.DKGRAY);
        builder.show();
    }

    /**
     * Toggles the rotation panel beside the move button, with the arrow pointing at it.
     */
    private void chooseRotationArea() {
        if (rotationArea.getVisibility() == View.GONE) {
            arrowPen.setVisibility(View.VISIBLE);
            rotationArea.setVisibility(View.VISIBLE);

            FrameLayout.LayoutParams arrowParams = (FrameLayout.LayoutParams) (arrowPen.getLayoutParams());
            // Vertically centres the arrow on moveBtn, offset by moveArea's top: button top 20,
            // bottom 80, arrow height 30 and area top 400 give 20 + 30 - 15 + 400 = 435.
            arrowParams.topMargin = (moveBtn.getTop() + (moveBtn.getBottom() - moveBtn.getTop()) / 2) - arrowPen.getHeight() / 2 + moveArea.getTop();
            arrowParams.leftMargin = moveBtn.getRight() - 10;
            arrowPen.setLayoutParams(arrowParams);

            FrameLayout.LayoutParams rotationParams = (FrameLayout.LayoutParams) (rotationArea.getLayoutParams());
            rotationParams.topMargin = (moveBtn.getTop() + (moveBtn.getBottom() - moveBtn.getTop()) / 2) - rotationArea.getHeight() / 2 + moveArea.getTop();
            rotationParams.leftMargin = moveBtn.getRight() - 10 + arrowPen.getWidth() - 3;
            rotationArea.setLayoutParams(rotationParams);
        } else {
            arrowPen.setVisibility(View.GONE);
            rotationArea.setVisibility(View.GONE);
        }
    }

    /**
     * The pen counterpart of chooseEraserArea; isPenSize true routes the size buttons to the pen.
     */
    private void choosePenArea() {
        isPenSize = true;
        RelativeLayout penLayout = (RelativeLayout) findView(R.id.pen_area);
        arrowPen.setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) (arrowPen.getLayoutParams());
        params.topMargin = penLayout.getTop() + pen.getTop();
        arrowPen.setLayoutParams(params);


        FrameLayout.LayoutParams chooseParams = (FrameLayout.LayoutParams) (chooseSize.getLayoutParams());
        chooseParams.topMargin = penLayout.getTop();
        chooseSize.setLayoutParams(chooseParams);
        chooseSize.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the more panel beside the add button, 10 px from the bottom, with the arrow centred on
     * the button.
     */
    private void clickAddShow() {
        arrowPen.setVisibility(View.VISIBLE);
        moreView.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams arrowParams = (FrameLayout.LayoutParams) (arrowPen.getLayoutParams());
        arrowParams.topMargin = (add.getTop() + (add.getBottom() - add.getTop()) / 2) - arrowPen.getHeight() / 2 + addRelative.getTop();
        arrowParams.leftMargin = add.getRight() - 10;
        arrowPen.setLayoutParams(arrowParams);


        FrameLayout.LayoutParams moreParams = (FrameLayout.LayoutParams) (moreView.getLayoutParams());
        moreParams.bottomMargin = 10;
        moreParams.leftMargin = add.getRight() - 10 + arrowPen.getWidth() - 3;
        moreView.setLayoutParams(moreParams);
    }

    /**
     * Requests each missing one of microphone, camera and storage under code 10. initVideoChat
     * calls it only after checkPermission found one missing, so the list is not empty there.
     */
    private void requestPermissions() {
        List<String> permissions = new ArrayList<>();
        PackageManager pkgManager = getPackageManager();

        // Audio Record Permission
        boolean aRecord = pkgManager.checkPermission(Manifest.permission.RECORD_AUDIO, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        if (!aRecord) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }

        // Camera Permission
        boolean cameraPermission = pkgManager.checkPermission(Manifest.permission.CAMERA, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        if (!cameraPermission) {
            permissions.add(Manifest.permission.CAMERA);
        }

        // SDCard Writing Permission
        boolean sdCardWritePermission =
                pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        if (!sdCardWritePermission) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }


        List<String> showRationale = new ArrayList<>();
        for (String p : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, p)) {
                Log.e(TAG, "onRequestPermissionsResult: permission" + p);
                showRationale.add(p);
            }
        }
        Log.e(TAG, "showRationale.size(): " + showRationale.size());
        OneToOneCache.saveMongoLog(162, "");

        if (showRationale.size() > 0) {
            // Both branches request the same list with code 10, so the rationale check only
            // affects the log.
            ActivityCompat.requestPermissions(ChatRoomSpecialtyActivity.this, permissions.toArray(new String[permissions.size()]), 10);

        } else {
            ActivityCompat.requestPermissions(ChatRoomSpecialtyActivity.this, permissions.toArray(new String[permissions.size()]), 10);
        }

    }


    /**
     * Already drawing lines with move off: the tap opens the size panel. Otherwise it switches to
     * DRAW mode, highlights the pen and resets the other tools.
     */
    private void clickPen() {
        if (doodleView.getmMode() == DoodleViewRTM.Mode.DRAW && !doodleView.getIsMove() && doodleView.getIsLine()) {
            choosePenArea();
        } else {
            doodleView.setMove(false);
            doodleView.setMode(DoodleViewRTM.Mode.DRAW);
            pen.setImageResource(R.mipmap.pen_s);
            eraser.setImageResource(R.mipmap.eraser_icon);
            eraser.setEnabled(true);
            moveBtn.setImageResource(R.mipmap.hand_icon);
            moveBtn.setEnabled(true);
            hideRotationArea();
        }
    }

    /**
     * Mirror of clickPen for the eraser and ERASER mode.
     */
    private void clickEraser() {
        if (doodleView.getmMode() == DoodleViewRTM.Mode.ERASER && !doodleView.getIsMove() && doodleView.getIsLine()) {
            chooseEraserArea();
        } else {
            doodleView.setMove(false);
            doodleView.setMode(DoodleViewRTM.Mode.ERASER);
            pen.setImageResource(R.mipmap.pen_icon);
            pen.setEnabled(true);
            eraser.setImageResource(R.mipmap.eraser_s);
            moveBtn.setImageResource(R.mipmap.hand_icon);
            moveBtn.setEnabled(true);
            hideRotationArea();
        }
    }

    private void hideRotationArea() {
        rotationArea.setVisibility(View.GONE);
        arrowPen.setVisibility(View.GONE);
    }


    /**
     * In move mode the tap toggles the rotation panel; otherwise it enters move mode, highlights
     * the hand and closes the size panel.
     */
    @Override
    public void clickMovebtn() {
        if (doodleView.getIsMove()) {
            chooseRotationArea();
        } else {
            doodleView.setMove(true);
            pen.setImageResource(R.mipmap.pen_icon);
            pen.setEnabled(true);
            eraser.setImageResource(R.mipmap.eraser_icon);
            eraser.setEnabled(true);
            moveBtn.setImageResource(R.mipmap.hand_s);
            chooseSize.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the library beside addImage with the arrow centred on it: button top 100, bottom 160
     * and arrow height 24 give an arrow margin of 100 + 30 - 12 = 118 and a library margin of 106.
     */
    private void clickAddImage() {
        arrowPen.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        addImage.setBackgroundResource(R.mipmap.add_image_s);
        OneToOneCache.saveMongoLog(32, "");
        WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "打开文档库", roomNo);
        FrameLayout.LayoutParams arrowParams = (FrameLayout.LayoutParams) (arrowPen.getLayoutParams());
        arrowParams.topMargin = (addImage.getTop() + (addImage.getBottom() - addImage.getTop()) / 2) - arrowPen.getHeight() / 2;
        arrowParams.leftMargin = addImage.getRight() - 12;
        arrowPen.setLayoutParams(arrowParams);
        FrameLayout.LayoutParams moreParams = (FrameLayout.LayoutParams) (imageView.getLayoutParams());
        moreParams.topMargin = (addImage.getTop() + (addImage.getBottom() - addImage.getTop()) / 2) - arrowPen.getHeight();
        moreParams.leftMargin = addImage.getRight() - 12 + arrowPen.getWidth() - 3;
        imageView.setLayoutParams(moreParams);
    }

    /**
     * Shows the malfunction menu only while it is hidden: the triangle is bottom-anchored above
     * the whiteboard and centred on the service button, and the menu is shifted left by a third of
     * its width.
     */
    private void clickServiceBtn() {
        if (malfunctionArea.getVisibility() == View.GONE) {     //展示区域
            triangle.setVisibility(View.VISIBLE);
            malfunctionArea.setVisibility(View.VISIBLE);

            FrameLayout.LayoutParams triangleParams = (FrameLayout.LayoutParams) (triangle.getLayoutParams());
            triangleParams.gravity = Gravity.BOTTOM;
            triangleParams.bottomMargin = doodleView.getHeight();
            triangleParams.leftMargin = paletteLayoutLeft.getWidth() + serviceBtn.getLeft() + serviceBtn.getWidth() / 2 - triangle.getWidth() / 2;
            triangle.setLayoutParams(triangleParams);

            FrameLayout.LayoutParams malfunctionParams = (FrameLayout.LayoutParams) (malfunctionArea.getLayoutParams());
            malfunctionParams.topMargin = paletteLayout.getBottom();
            malfunctionParams.leftMargin = (paletteLayoutLeft.getWidth() + serviceBtn.getLeft() + serviceBtn.getWidth() / 2) - triangle.getWidth() / 2 - malfunctionArea.getWidth() / 3;
            malfunctionArea.setLayoutParams(malfunctionParams);
        }
    }

    /**
     * Clears the whiteboard only after "是"; both answers are logged.
     */
    private void clearDialog() {
        EasyAlertDialogHelper.createOkCancelDiolag(this, null, "是否要清屏？", "是", "否", true, new EasyAlertDialogHelper.OnDialogActionListener() {

            @Override
            public void doCancelAction() {
                OneToOneCache.saveMongoLog(59, "");
                WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "取消清屏", roomNo);
            }

            @Override
            public void doOkAction() {
                OneToOneCache.saveMongoLog(58, "");
                WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "确认清屏", roomNo);
                doodleView.clearData();

            }
        }).show();
    }


    /**
     * Builds a status text such as "麦克风:有权限,相机:无权限,存储:有权限", attached to log codes 91 and 23.
     */
    private String checkCloseAnswerPermiss() {
        StringBuffer permissionText = new StringBuffer();
        if (chekPermiss(Manifest.permission.RECORD_AUDIO)) {
            permissionText.append("麦克风:有权限");
        } else {
            permissionText.append("麦克风:无权限");
        }

        if (chekPermiss(Manifest.permission.CAMERA)) {
            permissionText.append(",相机:有权限");
        } else {
            permissionText.append(",相机:无权限");
        }

        if (chekPermiss(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionText.append(",存储:有权限");
        } else {
            permissionText.append(",存储:无权限");
        }

        return permissionText.toString();
    }

    private boolean chekPermiss(String permission) {
        if (getPackageManager().checkPermission(permission, getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }//房间号


    /**
     * Connect dialog for a session already under way (showTime above zero). The countdown text is
     * hidden, the abandon button only tells React Native key 1, and the start button, once all
     * three own flags are 1, just closes the dialog and shows the guide without asking React
     * Native to start.
     */
    private void connectDialogTo() {
        if (dialogConnect == null) {
            isConnectShow = true;
            OneToOneCache.saveMongoLog(21, "");
            WriteOperFile.saveLog(this, "出现确认连接弹窗", roomNo);

            RelativeLayout dialogContent = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.connect_dialog, null);
            dialogConnect = new AlertDialog.Builder(ChatRoomSpecialtyActivity.this).create();
            dialogConnect.setCancelable(false);
            dialogConnect.show();
            Window window = dialogConnect.getWindow();
            window.setContentView(dialogContent);
            Display display = window.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = dialogConnect.getWindow().getAttributes();
            Point size = new Point();
            display.getSize(size);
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
            connectText.setVisibility(View.GONE);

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

            initPicture();
            endAnwer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Abandoning is refused without a validated network.
                    if (!isNetworkConnected(ChatRoomSpecialtyActivity.this) || !isNetworkOnline()) {
                        Toast.makeText(ChatRoomSpecialtyActivity.this, "当前无网络连接，请稍后再试", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (connectAffirm) {
                        OneToOneCache.saveMongoLog(90, "");
                        WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "订单已开启，连接弹窗确认放弃解答", roomNo);
                    } else {
                        OneToOneCache.saveMongoLog(22, "");
                        WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "订单已开启，放弃解答", roomNo);
                    }
                    // The dialog closes before React Native has answered.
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
                    // Failure states are retried first: a failed login resets to 0 and logs in
                    // again, a failed RTM join rejoins. All three own flags must be 1 to continue,
                    // so a tap that starts a retry shows the check toast and a later tap proceeds.
                    if (loginMeFlag == -1) {
                        loginMeFlag = 0;
                        Toast.makeText(ChatRoomSpecialtyActivity.this, "正在重新尝试连接中......", Toast.LENGTH_SHORT).show();
                        doLogin();
                    }
                    if (rtmMeFlag == -1) {
                        Toast.makeText(ChatRoomSpecialtyActivity.this, "正在重新尝试连接中......", Toast.LENGTH_SHORT).show();
                        createAndJoinChannel();
                    }
                    if (loginMeFlag != 1 || rtmMeFlag != 1 || channelMeFlag != 1) {
                        Toast.makeText(ChatRoomSpecialtyActivity.this, "请确认当前解答室是否连接成功", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (connectAffirm) {
                        OneToOneCache.saveMongoLog(91, checkCloseAnswerPermiss());
                        WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "连接弹窗继续解答", roomNo);
                    } else {
                        OneToOneCache.saveMongoLog(23, checkCloseAnswerPermiss());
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
     * Connect dialog for a fresh session; it first tells React Native key 12 that it is showing.
     * Abandon sends the peer professional_end, tells React Native key 11, stops the countdown and
     * leaves. Start, once login, RTM and audio/video are all joined, sends key 0 and shows the
     * guide; the chronometer waits for startTime.
     */
    private void connectDialog() {
        if (dialogConnect == null) {
            isConnectShow = true;
            OneToOneCache.saveMongoLog(21, "");
            WriteOperFile.saveLog(this, "出现确认连接弹窗", roomNo);

            //通知RN连接弹窗已出现
            WritableMap response = Arguments.createMap();
            response.putInt("key", 12);
            response.putString("roomId", roomNo);
            WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), response);

            RelativeLayout dialogContent = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.connect_dialog, null);
            dialogConnect = new AlertDialog.Builder(ChatRoomSpecialtyActivity.this).create();
            dialogConnect.setCancelable(false);
            dialogConnect.show();
            Window window = dialogConnect.getWindow();
            window.setContentView(dialogContent);
            Display display = window.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = dialogConnect.getWindow().getAttributes();
            Point size = new Point();
            display.getSize(size);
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
                    if (!isNetworkConnected(ChatRoomSpecialtyActivity.this) || !isNetworkOnline()) {
                        Toast.makeText(ChatRoomSpecialtyActivity.this, "当前无网络连接，请稍后再试", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (connectAffirm) {
                        OneToOneCache.saveMongoLog(90, "");
                        WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "连接弹窗确认放弃解答", roomNo);
                    } else {
                        OneToOneCache.saveMongoLog(22, "");
                        WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "放弃解答", roomNo);
                    }

                    dialogConnect.dismiss();
                    isConnectShow = false;
                    // Tells the questioner directly before telling React Native.
                    sendEndMessage();

                    //通知RN放弃解答
                    WritableMap response = Arguments.createMap();
                    response.putInt("key", 11);
                    response.putString("roomId", roomNo);
                    WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), response);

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
                    if (loginMeFlag == -1) {
                        loginMeFlag = 0;
                        Toast.makeText(ChatRoomSpecialtyActivity.this, "正在重新尝试连接中......", Toast.LENGTH_SHORT).show();
                        doLogin();
                    }
                    if (rtmMeFlag == -1) {
                        Toast.makeText(ChatRoomSpecialtyActivity.this, "正在重新尝试连接中......", Toast.LENGTH_SHORT).show();
                        createAndJoinChannel();
                    }
                    if (loginMeFlag != 1 || rtmMeFlag != 1 || channelMeFlag != 1) {
                        Toast.makeText(ChatRoomSpecialtyActivity.this, "请确认当前解答室是否连接成功", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (connectAffirm) {
                        OneToOneCache.saveMongoLog(91, checkCloseAnswerPermiss());
                        WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "连接弹窗继续解答", roomNo);
                    } else {
                        OneToOneCache.saveMongoLog(23, checkCloseAnswerPermiss());
                        WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "确认解答", roomNo);
                    }
                    WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "点击互相听得到向后台发送开始解答请求", roomNo);
                    //通知RN开始解答
                    WritableMap response2 = Arguments.createMap();
                    response2.putInt("key", 0);
                    response2.putString("roomId", roomNo);
                    WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), response2);

                    if (timeHandler != null) {
                        timeHandler.removeCallbacks(timeTask);
                    }
                    isConnectShow = false;
                    dialogConnect.dismiss();
                    guide();

                }
            });
        }
    }


    /**
     * Four-page guide; the first three highlight jump with a circle, and a tap on that highlight
     * removes the whole guide. jump is visible only while the guide shows.
     */
    private void guide() {
        controller = NewbieGuide.with(this)
                .setLabel("guide")
                .setOnGuideChangedListener(new OnGuideChangedListener() {
                    @Override
                    public void onShowed(Controller controller) {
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
        // Displays the guide once it is built.
        controller.show();
    }

    /**
     * 图片，圆圈显示
     */
    private void initPicture(){
        // Paints each status icon from its flag: 0 a spinner gif, 1 a tick, -1 a cross. loginYou
        // starts as a spinner and turns into a tick when either peer flag is 1.
        Glide.with(this).asGif().load(R.drawable.quan).into(loginYou);
        int quanIcon = R.drawable.quan;
        int yesIcon = R.drawable.yes_icon;
        int noIcon = R.drawable.no_icon;
        if (loginMeFlag == 0) {
            Glide.with(this).asGif().load(quanIcon).into(loginMe);
        }else if(loginMeFlag == 1){
            Glide.with(this).load(yesIcon).into(loginMe);
        }else if(loginMeFlag == -1){
            Glide.with(this).load(noIcon).into(loginMe);
        }
        if(channelMeFlag == 0){
            Glide.with(this).asGif().load(quanIcon).into(joinChannelMe);
        }else if(channelMeFlag == 1){
            Glide.with(this).load(yesIcon).into(joinChannelMe);
        }else if(channelMeFlag == -1){
            Glide.with(this).load(noIcon).into(joinChannelMe);
        }
        if(rtmMeFlag == 0){
            Glide.with(this).asGif().load(quanIcon).into(joinRtsMe);
        }else if(rtmMeFlag == 1){
            Glide.with(this).load(yesIcon).into(joinRtsMe);
        }else if(rtmMeFlag == -1){
            Glide.with(this).load(noIcon).into(joinRtsMe);
        }

        if (channelYouFlag == 0) {
            Glide.with(this).asGif().load(quanIcon).into(joinChannelYou);
        }else{
            if (channelYouFlag == 1){
                Glide.with(this).load(yesIcon).into(joinChannelYou);
                Glide.with(this).load(yesIcon).into(loginYou);
            }else if(channelYouFlag == -1){
                Glide.with(this).load(noIcon).into(joinChannelYou);
            }
        }

        if (rtsYouFlag == 0) {
            Glide.with(this).asGif().load(quanIcon).into(joinRtsYou);
        }else if (rtsYouFlag == 1){
            Glide.with(this).load(yesIcon).into(joinRtsYou);
            Glide.with(this).load(yesIcon).into(loginYou);
        }else if(rtsYouFlag == -1){
            Glide.with(this).load(noIcon).into(joinRtsYou);
        }

    }

    /**
     * rn成功回调函数
     */
    private void joinSuccess(String flagStr){
        // Tells React Native key 25 with flagStr set to 1: channelJoinFlag after the RTM join,
        // avJoinFlag after the audio/video join.
        WritableMap writableMap = Arguments.createMap();
        writableMap.putInt("key", 25);
        writableMap.putInt(flagStr,1);
        writableMap.putString("roomNo",roomNo);
        WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), writableMap);
    }

    /**
     * 初始化声网音视频
     */
    public void initVideoChat() {
        // Without all three permissions it requests them and returns, and code 10 brings it back.
        // Otherwise it creates the Agora wrapper on the two video layouts, wires its callbacks
        // into UI state and starts it.
        if (!checkPermission()) {
            requestPermissions();
            return;
        }
        // Video renders into questVideoLayout and masterVideoLayout; the hide buttons clear these
        // layouts with removeAllViews.
        videoChat = new AgoraVideoChat(ChatRoomSpecialtyActivity.this, questVideoLayout, masterVideoLayout, roomNo);
        // 声网视频初始化
        if (videoChat == null) {
            WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "初始换声网音视频失败", roomNo);
            return;
        }
        videoChat.setListener(new VideoChat.Listener() {
            @Override
            public void initSuccess() {

            }

            @Override
            public void initFail(int errorCode) {
                OneToOneCache.saveMongoLog(17, "失败，code：" + errorCode);
                WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "创建频道:失败：" + errorCode, roomNo);
            }

            @Override
            public void initLiveVideoFail() {
                WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "初始化音视频参数异常", roomNo);
                joinChannelMe(false);
            }

            @Override
            public void initException() {
                WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "创建频道:异常", roomNo);
            }

            @Override
            public void playSuccess() {
                // Code 17 finishes the player setup on the main thread.
                handler.sendEmptyMessage(17);
            }

            @Override
            public void playStop() {

            }

            // Tracks whether the questioner joined audio/video; icons change only while the
            // activity is not destroyed, and the flag is stored either way.
            @Override
            public void joinChannelYou(boolean isjoin) {
                if (isjoin) {
                    if (joinChannelYou != null && loginYou != null && !isDestroyed()) {
                        Glide.with(ChatRoomSpecialtyActivity.this).load(R.drawable.yes_icon).into(joinChannelYou);
                        Glide.with(ChatRoomSpecialtyActivity.this).load(R.drawable.yes_icon).into(loginYou);
                    }
                    channelYouFlag = 1;
                } else {
                    if (joinChannelYou != null && !isDestroyed())
                        Glide.with(ChatRoomSpecialtyActivity.this).load(R.drawable.no_icon).into(joinChannelYou);
                    channelYouFlag = -1;
                }
            }

            @Override
            public void setAudioStats(int LastMileDelay, int TxBytes) {
            }

            // Video off hides both the full and the small master window.
            @Override
            public void stopVideo() {
                OneToOneCache.saveMongoLog(26, "");
                WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "关闭视频", roomNo);
                setVideoUI(false);
                masterVideoArea.setVisibility(View.GONE);
                showMasterVideo.setVisibility(View.GONE);
            }

            @Override
            public void startVideo() {
                OneToOneCache.saveMongoLog(25, "");
                WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "打开视频", roomNo);
                masterVideoArea.setVisibility(View.VISIBLE);
                setVideoUI(true);
                switchCamera.setVisibility(View.VISIBLE);
            }

            @Override
            public void stopAudio() {
                OneToOneCache.saveMongoLog(28, "");
                WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "关闭语音", roomNo);
                setAudioUI(false);
                Toast.makeText(ChatRoomSpecialtyActivity.this, "麦克风已关闭", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void startAudio() {
                OneToOneCache.saveMongoLog(27, "");
                WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "打开语音", roomNo);
                setAudioUI(true);
                Toast.makeText(ChatRoomSpecialtyActivity.this, "麦克风已开启", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void questVideoShow(boolean isShow) {
                if (isShow) {
                    questVideoArea.setVisibility(View.VISIBLE);
                } else {
                    questVideoArea.setVisibility(View.GONE);
                    showQuestVideo.setVisibility(View.GONE);
                }
            }

            // Marks the join on the main thread, then starts local media, reports the record
            // channel id to React Native as key 15, asks the peer to refresh its video and sends
            // key 25 with avJoinFlag.
            @Override
            public void joinChannelSuccess(long chatId) {
                Log.e(TAG, "joinChannelSuccess: chatid:" + chatId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        joinChannelMe(true);
                    }
                });
                // Runs on the callback's own thread, after the UI update has been queued.
                videoChat.initVideoAndAudio();
                WritableMap writableMap = Arguments.createMap();
                writableMap.putInt("key", 15);
                writableMap.putString("roomId", roomNo);
                writableMap.putString("recordChannelId", String.valueOf(chatId));
                writableMap.putInt("recordType", 1);
                WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), writableMap);
                OneToOneCache.saveMongoLog(145, "成功");
                WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "加入频道:成功", roomNo);
                // Asks the peer to refresh its video now that this side is in the channel.
                sendNotification("refreshVideo", "");
                joinSuccess("avJoinFlag");
            }

            @Override
            public void joinChannelFail(int errorCode) {
                OneToOneCache.saveMongoLog(19, "失败，code：" + errorCode);
                joinChannelMe(false);
                WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "加入频道:失败：" + errorCode,roomNo);
            }

            @Override
            public void joinChannelException() {
                WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this,"加入频道异常",roomNo);
            }

            // Maps each quality value to a bar icon: 1 four bars, 2 three, 3 two, 4 one, and 0, 5,
            // 6 or 8 none; any other value leaves the icon as it was.
            @Override
            public void onNetworkQualityToAgora(int upNet, int downNet) {
                upStatus.setVisibility(View.VISIBLE);
                upIcon.setVisibility(View.VISIBLE);
                downStatus.setVisibility(View.VISIBLE);
                downIcon.setVisibility(View.VISIBLE);
                WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "声网：上行网速：" + upNet + ",下行网速：" + downNet, roomNo);
                if (upNet == 0 || upNet == 5 || upNet == 6 || upNet == 8) {
                    upIcon.setBackground(getResources().getDrawable(R.drawable.signal_0_icon));
                } else if (upNet == 4) {
                    upIcon.setBackground(getResources().getDrawable(R.drawable.signal_u1_icon));
                } else if (upNet == 3) {
                    upIcon.setBackground(getResources().getDrawable(R.drawable.signal_u2_icon));
                } else if (upNet == 2) {
                    upIcon.setBackground(getResources().getDrawable(R.drawable.signal_u3_icon));
                } else if (upNet == 1) {
                    upIcon.setBackground(getResources().getDrawable(R.drawable.signal_u4_icon));
                }

                if (downNet == 0 || downNet == 5 || downNet == 6 || downNet == 8) {
                    downIcon.setBackground(getResources().getDrawable(R.drawable.signal_0_icon));
                } else if (downNet == 4) {
                    downIcon.setBackground(getResources().getDrawable(R.drawable.signal_d1_icon));
                } else if (downNet == 3) {
                    downIcon.setBackground(getResources().getDrawable(R.drawable.signal_d2_icon));
                } else if (downNet == 2) {
                    downIcon.setBackground(getResources().getDrawable(R.drawable.signal_d3_icon));
                } else if (downNet == 1) {
                    downIcon.setBackground(getResources().getDrawable(R.drawable.signal_d4_icon));
                }
            }

            @Override
            public void onNetworkQualityToWangyi(int wangyiNet) {

            }

            @Override
            public void addMainCamera(SurfaceView mSurfaceView) {

            }

            @Override
            public void onSnapshotTaken(String filePath, int width, String format, int height, int imageWidth, int imageHeight) {

            }

            @Override
            public void reStartScreenRecord() {

            }
        });
        videoChat.init();
    }


    public void setVideoUI(boolean vm) {
        if (vm) {
            videoPermissionBtn.setImageResource(R.mipmap.video_open);
        } else {
            videoPermissionBtn.setImageResource(R.mipmap.video_close);
        }
    }

    public void setAudioUI(boolean vm) {
        if (vm) {
            audioPermissionBtn.setImageResource(R.mipmap.audio_open);
        } else {
            audioPermissionBtn.setImageResource(R.mipmap.audio_close);
        }
    }
    /**
     * 计时器
     */
    private void timer() {
        // Subtracting showTime seconds starts the display at the time already spent. The format
        // pads hours: showTime 125 gives hour 0 and "00:%s", shown as 00:02:05; showTime 4000
        // gives hour 1 and "0%s". Called again by code 1, it rebases on showTime.
        chronometer.setBase(SystemClock.elapsedRealtime() - showTime * 1000);
        int hour = (int) ((SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000 / 60 / 60);
        Log.e(TAG, "timer: hour" + hour);
        if (hour == 0) {
            chronometer.setFormat("00:%s");
        } else {
            if (hour < 10) {
                chronometer.setFormat("0%s");
            } else {
                chronometer.setFormat("%s");
            }
        }
        chronometer.start();
        endAnwerBtn.setVisibility(View.VISIBLE);
    }
    /**
     * Peer message telling the questioner the answer has started; sent from startTime(true).
     */
    private void sendStartMessage(){
        Map<String, String> startSample = new HashMap<>();
        startSample.put("messageType","PEER");
        startSample.put("type","professional_start");
        startSample.put("content","{\"roomNo\":\""+roomNo+"\"}");
        sendPeerMessage(gson.toJson(startSample));
    }
    /**
     * 添加图片按钮显示
     */
    private void setImageMul(int type) {
        // Puts page one of mList on the canvas with the page count, resets mPos and the arrows,
        // and switches to move mode if needed; type is the document id.
        mPos = 0;
        imageView.setVisibility(View.GONE);
        arrowPen.setVisibility(View.GONE);
        addImage.setBackgroundResource(R.mipmap.add_image_icon);
        arrowLeft.setAlpha(0.3f);            //初始化左按钮
        arrowRight.setAlpha(0.7f);

        text_pageIndex.setText((mPos + 1) + "/" + mList.size());
        doodleView.addImgMul(theLayout, mList.get(mPos), mList.size(),type,0,0);
        if(!doodleView.getIsMove()){
            clickMovebtn();
        }
    }

    /**
     * Index 0 is the top palette's measured height and index 1 the left palette's measured width,
     * in that order.
     */
    @Override
    public int[] getLeftAndTop() {
        int[] mLayoutLoc = new int[2];
        mLayoutLoc[0] = paletteLayout.getMeasuredHeight();
        mLayoutLoc[1]=paletteLayoutLeft.getMeasuredWidth();
        return mLayoutLoc;

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * 获取权限请求
     */
    private void getPermission(int type) {
        // The camera (1110) needs camera and storage, the album (1111) storage only. Missing
        // permissions are requested under the same code and onRequestPermissionsResult calls back
        // here; otherwise the camera or album opens at once.
        List<String> permissionList = new ArrayList<>();
        boolean dialogShow = false;
        if (type == 1110) {
            if (!chekPermiss(Manifest.permission.CAMERA)) {
                permissionList.add(Manifest.permission.CAMERA);
                dialogShow = true;
            }
            if (!chekPermiss(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                dialogShow = true;
            }
        } else if (type == 1111) {
            if (!chekPermiss(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                dialogShow = true;
            }
        }

        if (dialogShow) {
            // The result arrives in onRequestPermissionsResult under this same code.
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), type);
        } else {
            if (type == 1110) {
                goCamera();
            } else if (type == 1111) {
                goPhotoAlbum();
            }
        }
    }




    /**
     * 前往相册选择图片
     */
    private void goPhotoAlbum() {
        // The picked image returns as request 1111.
        Intent openAlbumIntent = new Intent();
        openAlbumIntent.setAction(Intent.ACTION_PICK);
        openAlbumIntent.setType("image/*");
        startActivityForResult(openAlbumIntent, 1111);
    }

    /**
     * 前往拍照
     */
    private void goCamera() {
        // On API 24 and above the camera gets a FileProvider content URI with read permission,
        // below 24 a file URI; either way it writes the photo to cameraSavePath and returns as
        // request 1110.
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this, "com.veldenor.fileprovider", cameraSavePath);
            openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(cameraSavePath);
        }
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(openCameraIntent, 1110);
    }

    /**
     * 获取展示图片和音频列表数据
     */
    private void setMorimage() {
        // Opens the library and builds a three-column grid over itemBeans. Position 0 is the add
        // tile and opens the picker. A named mp3 plays its first URL, another named document opens
        // its pages when it has any, and an unnamed item is a plain image added to the canvas in
        // move mode.
        clickAddImage();
        myAdapter = new MyRecyclerViewAdapter(itemBeans, this);

        RecyclerView recyclerView = (RecyclerView) this.findView(R.id.message_notice_list_item);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        gridLayoutManager.setAutoMeasureEnabled(true);

        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(myAdapter);
        // The decoration is added only while the list has none. On a rebuild the RecyclerView would
        // otherwise stack a second spacing decoration.
        if(recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 10, true));
        }

        myAdapter.setonItemClickListener(new MyRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(position==0){
                    selectImgs();
                }else {
                    if(itemBeans.get(position).getFileName()!=null){
                       // mp3 tiles play audio instead of opening pages.
                       if("mp3".equals(itemBeans.get(position).getType())){
                           WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "选择播放音频文件："+itemBeans.get(position).getFileName(), roomNo);
                           imageView.setVisibility(View.GONE);
                           arrowPen.setVisibility(View.GONE);
                           addImage.setBackgroundResource(R.mipmap.add_image_icon);
                           // An mp3 document's first URL is taken as the audio file.
                           audioFilePath = mMap.get(itemBeans.get(position).getFileId()).get(0);
                           audioFileName=itemBeans.get(position).getFileName();
                           audioTimeCuont = 0;
                           auidoSeekBar.setProgress(0);
                           showAuidoPlayer();
                       }else {
                           List<String> selectList = mMap.get(itemBeans.get(position).getFileId());
                           if (selectList != null && selectList.size() > 0) {
                               mList = selectList;
                               setImageMul(itemBeans.get(position).getFileId());
                           }
                       }
                    }else {
                        // 图片加入画布
                        llArrow.setVisibility(View.GONE);
                        imageView.setVisibility(View.GONE);
                        // Unnamed tiles are single images, from the URL list or from uploads.
                        doodleView.addImageView(theLayout,itemBeans.get(position).getImagePath());
                        clickMovebtn();
                        arrowPen.setVisibility(View.GONE);
                        addImage.setBackgroundResource(R.mipmap.add_image_icon);
                    }
                }
            }
        });
    }
    /**
     * 打开相机和图库选取图片或者文件
     */
    private void selectImgs(){
        menuWindow = new SelectPicPopupWindow(
                this, itemsOnClick);
        //显示窗口
        menuWindow.showAtLocation((View) this.findViewById(R.id.chat_rooms_activity), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置

        OneToOneCache.saveMongoLog(34,"");
        WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this,"打开相机和相册弹窗",roomNo);
    }
    /**
     * 添加图片，根据状态和是否是相机来添加图片
     * @param p
     * @param isCarmera
     */
    @Override
    public void addPhoto(String p, boolean isCarmera) {
        // Appends the image as a jpg tile, updates the grid and adds it to the canvas; when it is
        // not from the camera the library closes and move mode is selected.
        int index=itemBeans.size();
        itemBeans.add(new ItemBean(p,"jpg"));
        // notifyItemInserted at the old size updates just the new tile.
        myAdapter.notifyItemInserted(index);
        doodleView.addImageView(theLayout,itemBeans.get(index).getImagePath());
        if(!isCarmera){
            imageView.setVisibility(View.GONE);
            clickMovebtn();
            arrowPen.setVisibility(View.GONE);
            addImage.setBackgroundResource(R.mipmap.add_image_icon);
        }
    }

    /**
     * Key 3 is the request whose replies fill the library.
     */
    private void getImage(){
        WritableMap writableMap = Arguments.createMap();
         writableMap.putInt("key",3);
         WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(),writableMap);
    }

    /**
     * Lower-cases the type first, so "PDF" matches; 0 means no icon, and code 9 then uses the
     * file's first page as its thumbnail.
     */
    private int setFileIcon(String s){
        s=s.toLowerCase();
        if ("pdf".equals(s)){
            return R.drawable.pdf_icon;
        }else if("doc".equals(s)||"docx".equals(s)){
            return R.drawable.word_icon;
        }else if("ppt".equals(s)||"pptx".equals(s)){
            return R.drawable.ppt_icon;
        }else if ("mp3".equals(s)){
            return R.drawable.mp3_icon;
        }
        return 0;

    }





    /**
     * 通过handler发送文件消息
     */
    public void setBitmapFile(){
            // Posts code 9 so the document list becomes tiles on the main thread; nothing is
            // posted after onDestroy.
            if(handler!=null){
                 Message msg = new Message();
                 msg.what=9;
                 handler.sendMessage(msg);
             }
    }
    /**
     * 通过handler发送图片地址列表
     */
    public void setBitmap(List<String> urls){ if(handler!=null) {
            // Posts the URLs as JSON for code 4; nothing is posted after onDestroy.
            Gson gson = new Gson();
            Message msg = new Message();
            msg.what = 4;
            Bundle bundle = new Bundle();
            bundle.putString("urls",gson.toJson(urls));
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    /**
     * Replaces itemBeans with a new list holding only the add tile, then posts the URLs; code 4
     * appends them and builds a new adapter over this list.
     */
    private void setImage(){

        Log.e(TAG, "setImage: size````"+urls.size() );
            itemBeans = new ArrayList<>(urls.size());
            // The add tile stores the drawable resource id as text in the image path slot.
            itemBeans.add(new ItemBean(String.valueOf(R.drawable.add_photo),"jpg"));
          setBitmap(urls);


    }
/**
 * Appends one Prop per object. Any parsing exception stops the loop, keeps the props already added
 * and is only printed.
 */
private void setProp(ArrayList s){
    if(s!=null) {
        try {
            JSONArray jsonArray = new JSONArray(s);
            WriteOperFile.saveLog(this, "后台获取剩余道具：" + jsonArray.toString(), roomNo);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Integer id = jsonObject.getInt("id");
                String propName = jsonObject.getString("propName");
                String propImageUrl = jsonObject.getString("propImageUrl");
                String propImageGifUrl = jsonObject.getString("propImageGifUrl");
                Integer maxNum = jsonObject.getInt("maxNum");
                Prop prop = new Prop(id, propName, propImageUrl, propImageGifUrl, maxNum);
                mPropList.add(prop);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}

    /**
     * 保存本地消息记录
     * @param message
     */
    @Override
    public void saveLocalMessage(MessageBean message) {
        // Appends to the room's history and rewrites the whole list as JSON. The first call parses
        // historyMessage, and when that yields null a new list is started.
        if(historyMessageList==null){
            Type type = new TypeToken<ArrayList<MessageBean>>() {
            }.getType();
            ArrayList<MessageBean> o= gson.fromJson(historyMessage, type);
            if(o!=null){
                historyMessageList=o;
            }else {
                historyMessageList=new ArrayList<>();
            }
        }

        historyMessageList.add(message);

        String localMessage = gson.toJson(historyMessageList);
        editor.putString("msg" + roomNo, localMessage);
        // commit writes synchronously on the calling thread.
        editor.commit();


    }

    /**
     * 获取耳机事件广播
     */
    class HeadsetPlugReceiver extends BroadcastReceiver {
        /**
         * Re-check run one second after a broadcast: it reroutes audio through getheadsetStatsu
         * and reports the resulting mode; -1 sends nothing.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    int getheadsetStatsu = getheadsetStatsu();
                    // -2:扬声器；+1：有线；+2:蓝牙
                    if (getheadsetStatsu == 1) {
                        Log.e(TAG, "onReceive: 耳机");
                        monitorMap.put("eventType", ClassMonitorUtil.VOICE_MODE_Headset);
                        ClassMonitorUtil.send(ChatRoomSpecialtyActivity.this,monitorMap);
                    } else if (getheadsetStatsu == 2) {
                        Log.e(TAG, "onReceive: 蓝牙耳机");
                        monitorMap.put("eventType", ClassMonitorUtil.VOICE_MODE_HeadsetBluetooth);
                        ClassMonitorUtil.send(ChatRoomSpecialtyActivity.this,monitorMap);
                    } else if (getheadsetStatsu == -2) {
                        Log.e(TAG, "onReceive: 扬声器");
                        monitorMap.put("eventType", ClassMonitorUtil.VOICE_MODE_Speakerphone);
                        ClassMonitorUtil.send(ChatRoomSpecialtyActivity.this,monitorMap);
                    }
                }
            }
        };

        @Override
        public void onReceive(Context context, Intent intent) {
                    // Several broadcasts within a second each schedule their own re-check.
                    handler.sendEmptyMessageDelayed(0, 1000);

        }

    }

    /**
     * Receives React Native's replies; registered in onCreate through setOnDataListener.
     */
    class WangyiListener implements WangYiModuleListener {
        @Override
        public void getFiles(ArrayList arr) {
            WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this,"返回文档成功,size:" + arr.size(),roomNo);
            //保存文档数据
            try {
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

        /**
         * On success: closes the connect dialog, posts code 1 to start the chronometer, sends
         * professional_start to the peer and restarts the billing poll. On failure it shows a
         * retry toast.
         */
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
                    // The peer learns of the start right after React Native confirms it.
                    sendStartMessage();
                    getBillingInfo();
                } else {
                    Toast.makeText(ChatRoomSpecialtyActivity.this, "网络异常,请重试!", Toast.LENGTH_SHORT).show();
                }
                handler.sendMessage(msg);
            }

        }

        @Override
        public void getImagePath(ArrayList imagePath) {
            WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this,"返回图片成功,size:" + imagePath.size(),roomNo);

            urls = imagePath;
            setImage();
        }

        @Override
        public void closeRoom() {
            if (!closeFlag) {
                closeActivity();
            }

        }

        @Override
        public void justClose() {
            WritableMap map = Arguments.createMap();
            map.putInt("key", 4);
            WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), map);
            finish();
        }

        @Override
        public void justClose(Boolean closeFlage) {
            timeHandler.removeCallbacks(timeTask);
            SharedPreferences.Editor editor = getSharedPreferences("userDataMap", MODE_PRIVATE).edit();
            editor.clear();
            editor.apply();
            WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this,"互踢退出",roomNo);
            finish();
        }

        @Override
        public void setCloseTime(int closeTime) {
            timeHandler.postDelayed(timeTask, 1000);
            countTime=closeTime;
        }

        /**
         * Same as the activity's getBillingInfo; the poll's self-removal keeps a second call from
         * doubling it.
         */
        public void getBillingInfo() {
            billingInfoHandler.postDelayed(billingTimeTask, 0);
        }

        @Override
        public void setBillingInfo(ReadableMap map, int name, int flag) {
            String title;
            // orderType arrives as a string; "0" is the case the comment calls 限时提问.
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
                // For timed orders the flag handed to BillingInfo is replaced by name.
                flag = name;
            }
            String type = "实时单";
            if(map.getInt("appointFlag") != 0){
                type = "预约单";
            }
            // Only the first call builds billingInfo; later polls update just the header price.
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

        /**
         * Forwards a file to the chat fragment with 1, where onActivityResult passes 0.
         */
        @Override
        public void getFliePath(String filePath, String fileName) {
            rtmMessageFragment.onSendFile(filePath, fileName, 1);
        }
    }

    /**
     * Tracks call state with flag: idle to ringing pauses a visible player; ringing to off-hook
     * records the answer; back to idle from either restarts the player, which resumes at
     * audioTimeCuont. An outgoing call goes from idle to off-hook without ringing, so flag stays 1
     * and nothing changes.
     */
    public class ChatRoomPhoneStateReceiver extends BroadcastReceiver {
        private String TAG = "MyPhoneCallListener";
        private int flag = 1; // 1: 空闲, 2: 响铃, 0: 已接听


        @Override
        public void onReceive(Context context, Intent intent) {
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int callState = telManager.getCallState();
            switch (callState) {
                case TelephonyManager.CALL_STATE_IDLE:
                    if (flag != 1) {
                        Log.d(TAG, "onReceive: 挂断了");
                        WriteOperFile.saveLog(context,"hang up",roomNo);
                        flag = 1;
                        // Only a visible player is restarted; a hidden one stays closed.
                        if (audioPlayer.getVisibility() == View.VISIBLE) {
                            showAuidoPlayer();
                        }
                    }

                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    if (flag == 1) {
                        WriteOperFile.saveLog(context,"incomming call",roomNo);
                        Log.d(TAG, "onReceive: 响铃了");
                        flag = 2;

                        // Mixing pauses and the ticker stops, so the position holds at the second
                        // reached.
                        if (audioPlayer.getVisibility() == View.VISIBLE) {
                            stopTimer();
                            videoChat.pauseAudioMixing();
                            palyPause.setImageResource(R.mipmap.audio_play);
                        }
                    }

                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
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
