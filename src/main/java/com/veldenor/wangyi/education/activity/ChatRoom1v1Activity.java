/*
 * Runs one side of a one-to-one class room. It logs an Agora RTM client in with the uid and token
 * from OneToOneCache (getAnsRtmUid, getAnsRtmToken) and joins a channel named after the room
 * number. Channel text then goes to the chat fragment, the whiteboard view or the control-notice
 * handler. Audio and video go through AgoraVideoChat, whose listener drives the camera windows,
 * the mic and camera buttons and the network icons. Documents, images, props and close requests
 * travel to the React Native side as WritableMaps with an integer "key" through
 * WangYiModule.sendMsgToRN; replies come back through the WangyiListener set first in onCreate,
 * and most are turned into Handler messages. The required order is init, then doLogin, then
 * createAndJoinChannel on login success, and the whiteboard accepts remote strokes two seconds
 * after the join.
 */
package com.veldenor.wangyi.education.activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.veldenor.wangyi.Prop;
import com.veldenor.wangyi.ScreenRecord;
import com.veldenor.wangyi.base.ui.TActivity;
import com.veldenor.wangyi.dialog.LoginWangyiDialog;
import com.veldenor.wangyi.dialog.OverTimeDialog;
import com.veldenor.wangyi.education.adapter.ChooseGraphAdapter;
import com.veldenor.wangyi.education.adapter.MyRecyclerViewAdapter;
import com.veldenor.wangyi.education.doodle.DoodleViewRTM;
import com.veldenor.wangyi.education.doodle.LeftALView;
import com.veldenor.wangyi.education.doodle.action.Action;
import com.veldenor.wangyi.education.fragment.ItemBean;
import com.veldenor.wangyi.education.fragment.MyChronometer;
import com.veldenor.wangyi.education.fragment.RtmMessageFragment;
import com.veldenor.wangyi.education.model.CloudFileBean;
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
import android.content.Intent;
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
import android.support.v7.widget.GridLayoutManager;
import android.view.Window;
import android.view.WindowManager;
import butterknife.ButterKnife;
import com.veldenor.wangyi.DemoCache;
import com.veldenor.wangyi.education.util.GridSpacingItemDecoration;
import com.veldenor.wangyi.education.util.PackageUtils;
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
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.widget.Toast;
import com.veldenor.easeim.manager.EaseMessageManager;
import com.veldenor.util.UploadUtil;
import com.veldenor.wangyi.education.util.getPhotoFromPhotoAlbum;
import butterknife.OnClick;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import com.veldenor.callBack.HttpCallBack;
import com.veldenor.util.HTTPUtil;
import com.veldenor.wangyi.dialog.InvitationCodeDialog;
import com.veldenor.wangyi.dialog.PropDialog;
import java.util.concurrent.TimeUnit;
import okhttp3.Request;
import okhttp3.Response;
import android.Manifest;
import com.veldenor.wangyi.dialog.EasyAlertDialogHelper;
import com.veldenor.wangyi.kyloading.KyLoadingBuilder;
import android.support.v4.app.ActivityCompat;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import android.view.SurfaceView;
import android.view.ViewGroup;
import com.veldenor.videoChat.VideoChat;
import android.Manifest.permission;
import android.content.BroadcastReceiver;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import com.veldenor.wangyi.education.adapter.SelectCloudFileAdapter;
import java.io.IOException;
import java.util.Collections;
import okhttp3.ResponseBody;
import org.json.JSONArray;
import android.telephony.TelephonyManager;
import com.facebook.react.bridge.ReadableMap;
import com.veldenor.wangyi.education.fragment.WangYiModuleListener;

public class ChatRoom1v1Activity extends TActivity {

    private static final String TAG = "ChatRoom1v1Activity";
    private static final int PERMISSION_REQUEST_CODE = 10;

    private static final int LIKE_PROP_ID = 1;          //1赞
    private static final int FLOWER_PROP_ID = 2;        //2花
    private static final int DIPOMA_PROP_ID = 3;        //3证书
    private static final int ERASER_FINE = 60;              //橡皮细
    private static final int ERASER_CENTRE = 120;           //橡皮中
    private static final int ERASER_THICK = 180;            //橡皮粗
    private static final int PEN_FINE = 3;              //钢笔细
    private static final int PEN_CENTRE = 6;            //钢笔中
    private static final int PEN_THICK = 10;            //钢笔粗
    private static final int INIT_SUCCESS = 0X0008;
    private static final int GET_CLOSE_TIME = 12;
    private static final int SAVE_RECORD = 15;
    public static final String requestURL = "https://upload.example/app/uploadNimLog.jhtml";
    private static final int  CARMER_CODE = 1110; //调取摄像头
    private static final int  PHOTO_CODE = 1111; //获取手机相册中的照片
    private static final int AGORA_JOIN_SUCCESS = 25;
    private final int UPLOAD_CHATRROM_CHAT_FILE = 26;   //上传图片
    private static final int GET_COURSE_FILE = 20;
    private static final int SCREEN_OFF_JOIN = 18;
    private final int END_ANSWER = 1;   //结束答疑
    private static final int GET_PROP = 22;//获取道具
    private static final int SEND_PROP = 23;//发送道具
    /**
     * Values for the type and content fields of CUSTOM channel notices in two-camera mode.
     * showNotification and the double-camera click handlers write the same strings as literals, so
     * a rename here must be matched there.
     */
    private static final String double_camera_request = "double_camera_request"; //请求开启双讲
    private static final String double_camera_off = "double_camera_off"; //关闭双讲
    private static final String double_camera_on = "double_camera_on"; //开启双讲
    private static final String double_camera_vice_switch = "double_camera_vice_switch"; //交换摄像头
    private static final String double_camera_request_yes = "double_camera_request_yes"; //同意开启双讲
    private static final String double_camera_main_hide = "double_camera_main_hide"; //主摄像头是否隐藏

    /**
     * Room number read from OneToOneCache in onCreate. It names the RTM channel, keys the stored
     * chat history ("msg" + roomNo) and the log files, and goes with each WriteOperFile log line.
     */
    private String roomNo;//房间号
    private String shareUrl;//分享链接
    /**
     * Created in init, logged in by doLogin, and logged out and released on a worker thread in
     * clearChatRoom. onCreate skips all setup when this is already set and a pause or resume has
     * already happened.
     */
    private RtmClient mRtmClient;
    /**
     * Set by createAndJoinChannel after a successful login. The send methods and
     * getRemoteChannelState dereference it, so they may only run once the channel exists.
     */
    private RtmChannel mRtmChannel;
    /**
     * Built in initMessageFragment after login succeeds. Incoming IM and File messages, picked
     * files and malfunction reports call it directly.
     */
    private RtmMessageFragment rtmMessageFragment;
    /**
     * Created by initVideoChat only after checkPermission passes. Until the permission flow
     * finishes, it stays null.
     */
    private AgoraVideoChat videoChat;
    private ConnectivityManager mConnectivityManager;
    private boolean isCreate;
    /**
     * true after choosePenArea and false after chooseEraserArea. The shared fine, centre and thick
     * buttons read it to decide whether the chosen size goes to the pen or to the eraser.
     */
    private boolean isPenSize;

    private SelectPicPopupWindow menuWindow; // 自定义的弹出框类
    /**
     * Drag state for the enlarged local video window. It holds the touch origin from the first
     * single-pointer event inside the window, which is reset to 0 on ACTION_UP.
     */
    private float masterFirstX;
    private int showMasterTop; //主摄像头距离屏幕顶部的距离
    private int showMasterLeft; //主摄像头距离屏幕左侧的距离
    private float showQuestFirstX;
    private float showQuestFirstY;
    private int showQuestTop;
    private int showQuestLeft;
    private float masterFirstY;
    /**
     * Scratch array [left, top, right, bottom] of the local window, mapped through the pinch scale
     * matrix in moveMasterVideo.
     */
    private float[] masterPts;
    private float questFirstX;
    private float qusetFirstY;
    private float[] questPts;
    private float showMasterFirstX;
    private float showMasterFirstY;

    /**
     * Seconds of the class already elapsed, from OneToOneCache.getTime(). timer() backdates the
     * chronometer base by showTime × 1000 ms, so the clock resumes from there instead of from
     * zero.
     */
    private int showTime;
    private SharedPreferences sharedPreferences;
    /**
     * Editor for the "RtmMessageLocal" preferences. It is opened in initMessageFragment, so it is
     * null until login succeeds; saveLocalMessage writes through it.
     */
    private SharedPreferences.Editor editor;
    private boolean showConnectFlag = false;
    /**
     * Layout params captured the first time the audio player is shown. Later calls to
     * showAuidoPlayer restore them, which puts a player that was dragged away back in its first
     * place.
     */
    private FrameLayout.LayoutParams initAudioPlayerParams;
    /**
     * One timestamp for all three prop buttons, so sending any prop blocks every prop for 2000 ms.
     */
    private long lastSendPropTime = 0;
    private int audioPlayerHeight;
    private int audioPlayerWidth;
    private Gson gson = new Gson();
    /**
     * JSON array of MessageBean loaded from preferences under "msg" + roomNo. It is handed to the
     * chat fragment as its "msg" argument and parsed lazily by saveLocalMessage.
     */
    private String historyMessage = "";
    /**
     * Parsed from historyMessage on the first saveLocalMessage call and kept in memory afterwards.
     * Each save appends to it and rewrites the whole list.
     */
    private ArrayList<MessageBean> historyMessageList;
    private int questLeft;
    private int questTop;
    private boolean isConnectShow = false;

    /**
     * Target file for camera shots. The name holds the time onCreate ran, so every photo taken in
     * this activity instance writes the same path.
     */
    private File cameraSavePath;
    /**
     * Set by goCamera. onActivityResult reads it back only below API 24; from 24 on the path comes
     * from cameraSavePath instead.
     */
    private Uri uri;
    /**
     * Created on first use and reused. showSelectCloudFile swaps in a newly inflated content view
     * on each opening.
     */
    private PopupWindow cloudFilePopupWindow;
    /**
     * Runs the heartbeat task every 2000 ms, starting at once in onCreate; onDestroy cancels it.
     */
    private Timer monitorTimer = new Timer();
    /**
     * Common event fields (roomNo, userId, userType "2") built by setMonitorMap. Each sender
     * overwrites "eventType" just before ClassMonitorUtil.send, so the last writer decides the
     * event type in the shared map.
     */
    private Map<String, String> monitorMap;
    private int mScreenDensity;
    private int mScreenWidth;
    private int mScreenHeight;
    private ScreenRecord screenRecord;
    private ChatRoomPhoneStateReceiver mPhoneStateReceiver;
    private HeadsetPlugReceiver headsetPlugReceiver;
    /**
     * Created the first time the countdown reaches zero. The null check keeps later chronometer
     * ticks from opening it again.
     */
    private OverTimeDialog overTimeDialog;
    /**
     * Audio progress ticker. startTimer replaces it with a new executor and stopTimer shuts it
     * down and clears it.
     */
    private ScheduledThreadPoolExecutor scheduled;

    @BindView(R.id.chat_rooms_activity)
    LinearLayout chatRoomsActivity;
    @BindView(R.id.palette_layout)
    LinearLayout paletteLayout;
    @BindView(R.id.theLayout)
    FrameLayout theLayout;
    @BindView(R.id.palette_layout_left)
    RelativeLayout paletteLayoutLeft; //左侧工具列表
    @BindView(R.id.pen)
    ImageView pen;
    @BindView(R.id.choose_size)
    RelativeLayout chooseSize; //控制笔粗细
    @BindView(R.id.fine)
    RelativeLayout fine;   //控制笔粗细 细
    @BindView(R.id.centre)
    RelativeLayout centre; //控制笔粗细 中
    @BindView(R.id.thick)
    RelativeLayout thick;   //控制笔粗细 粗
    @BindView(R.id.eraser)
    ImageView eraser;
    @BindView(R.id.choose_pen_color)
    LinearLayout choosePenColor;  //跳转选择笔颜色
    @BindView(R.id.choose_color_area)
    RelativeLayout chooseColorArea;
    @BindView(R.id.choose_graph)
    ImageView chooseGraph;
    @BindView(R.id.doodle_view)
    DoodleViewRTM doodleView;  //画板
    @BindView(R.id.backout)
    ImageButton backout;  //退出
    @BindView(R.id.jump)
    ImageView jump;
    @BindView(R.id.add)
    ImageView add;
    @BindView(R.id.add_image)
    ImageView addImage; //添加图片按钮
    @BindView(R.id.image_view)
    LinearLayout imageView; //工具包
    @BindView(R.id.image_gone)
    ImageView imageGone;//手动隐藏工具包
    @BindView(R.id.file_cloud)
    RelativeLayout fileCloudRelative; //云端
    @BindView(R.id.left_image)
    ImageView leftImage; //左翻
    @BindView(R.id.right_image)
    ImageView rightImage; //右翻
    @BindView(R.id.image_refresh)
    ImageView imageRefresh;//更新工具包
    @BindView(R.id.more_view)
    LinearLayout moreView;//展开更多页面
    @BindView(R.id.move_btn)
    ImageView moveBtn;
    @BindView(R.id.close_player)
    ImageView closePlayer;//关闭音频播放器
    @BindView(R.id.paly_pause)
    ImageView palyPause;//播放或暂停
    @BindView(R.id.audio_player)
    LinearLayout audioPlayer;//音频播放器
    @BindView(R.id.double_camera)
    RelativeLayout doubleCamera;
    @BindView(R.id.double_camera_text)
    TextView doubleCameraText;
    @BindView(R.id.close_white)
    ImageView closeWhite; //清掉白板
    @BindView(R.id.auido_seekBar)
    SeekBar auidoSeekBar; //播放进度条
    @BindView(R.id.audio_name)
    TextView audioName;
    @BindView(R.id.page_num)
    TextView pageNum; //页码
    @BindView(R.id.color_image)
    ImageView colorImage;
    @BindView(R.id.blue_color_image)
    ImageView blueColorImage;
    @BindView(R.id.red_color_image)
    ImageView redColorImage;
    @BindView(R.id.black_color_image)
    ImageView blackColorImage;
    @BindView(R.id.room_news)
    TextView roomNews;
    @BindView(R.id.audio_time)
    TextView audioTime;
    @BindView(R.id.video_permission_btn)
    ImageView videoPermissionBtn;
    @BindView(R.id.audio_permission_btn)
    ImageView audioPermissionBtn;
    @BindView(R.id.video_hint)
    LinearLayout videoHint;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.arrow_left)
    ImageView arrowLeft;
    @BindView(R.id.arrow_right)
    ImageView arrowRight;
    /**
     * One pointer arrow shared by every side popup: size chooser, more menu, shape list, document
     * library and rotation area. Each opener moves it next to its own button and each closer hides
     * it.
     */
    @BindView(R.id.arrow_pen)
    LeftALView arrowPen;
    @BindView(R.id.service_btn)
    ImageView serviceBtn;
    @BindView(R.id.clear_all_btn)
    RelativeLayout clearAllBtn;

    //连麦
    @BindView(R.id.refresh_master)
    ImageView refreshMaster;
    @BindView(R.id.hide_master)
    ImageView hideMaster;
    @BindView(R.id.refresh_quest)
    ImageView refreshQuest;
    @BindView(R.id.hide_quest)
    ImageView hideQuest;
    @BindView(R.id.capture_quest)
    ImageView captureQuest;
    @BindView(R.id.triangle_more)
    ImageView triangleMore;
    @BindView(R.id.triangle)
    ImageView triangle;
    @BindView(R.id.rotation_area)
    LinearLayout rotationArea;
    @BindView(R.id.switch_camera)
    ImageView switchCamera;
    @BindView(R.id.money_arrows)
    ImageView moneyArrows;
    @BindView(R.id.show_count)
    TextView showCount;
    @BindView(R.id.down_status)
    TextView downStatus;
    @BindView(R.id.up_status)
    TextView upStatus;
    @BindView(R.id.down_icon)
    ImageView downIcon;
    @BindView(R.id.up_icon)
    ImageView upIcon;
    @BindView(R.id.net_status)
    TextView netStatus;
    @BindView(R.id.ll)
    LinearLayout ll;
    @BindView(R.id.report)
    RelativeLayout report;
    /**
     * Class clock. In countdown mode the tick listener in onCreate overwrites its text on each
     * tick.
     */
    @BindView(R.id.chronometer)
    MyChronometer chronometer;
    @BindView(R.id.master_video_area)
    FrameLayout masterVideoArea;
    /**
     * Collapsed form of the local video. A tap on it (less than 10 px of movement) brings back
     * masterVideoArea through moveShowMasterVideo.
     */
    @BindView(R.id.show_master_video)
    FrameLayout showMasterVideo;
    @BindView(R.id.malfunction_area)
    LinearLayout malfunctionArea;
    @BindView(R.id.malfunction_left)
    TextView malfunctionLeft;
    @BindView(R.id.malfunction_right)
    TextView malfunctionRight;
    @BindView(R.id.quest_video_area)
    FrameLayout questVideoArea;
    /**
     * Collapsed form of the remote video. A tap on it restores questVideoArea through
     * moveShowQuestVideo.
     */
    @BindView(R.id.show_quest_video)
    FrameLayout showQuestVideo;
    @BindView(R.id.double_camera_all_area)
    LinearLayout doubleCameraAllArea;
    @BindView(R.id.double_camera_main_area)
    RelativeLayout doubleCameraMainArea;
    @BindView(R.id.double_camera_vice_area)
    RelativeLayout doubleCameraViceArea;
    @BindView(R.id.double_camera_main_video)
    RelativeLayout doubleCameraMainVideo;
    @BindView(R.id.double_camera_vice_video)
    RelativeLayout doubleCameraViceVideo;
    @BindView(R.id.double_camera_main_amplification)
    ImageView doubleCameraMainAmplification;
    @BindView(R.id.double_camera_main_switch)
    ImageView doubleCameraMainSwitch;
    @BindView(R.id.double_camera_main_hide)
    ImageView doubleCameraMainHide;
    @BindView(R.id.double_camera_main_show)
    ImageView doubleCameraMainShow;
    @BindView(R.id.double_camera_vice_amplification)
    ImageView doubleCameraViceAmplification;
    @BindView(R.id.double_camera_vice_switch)
    ImageView doubleCameraViceSwitch;
    @BindView(R.id.double_camera_vice_check_code)
    ImageView doubleCameraViceCheckCode;
    @BindView(R.id.double_camera_main_nick)
    TextView doubleCameraMainNick;
    @BindView(R.id.double_camera_vice_nick)
    TextView doubleCameraViceNick;
    @BindView(R.id.prop_start)
    RelativeLayout propStart;
    @BindView(R.id.invitation_code)
    RelativeLayout invitationCode;
    @BindView(R.id.interaction_text)
    TextView interactionText;
    @BindView(R.id.input_text)
    RelativeLayout inputText;
    @BindView(R.id.interaction)
    RelativeLayout interaction;
    @BindView(R.id.over_area)
    TextView overArea;
    @BindView(R.id.end_anwer_btn)
    TextView endAnwerBtn;
    @BindView(R.id.play_time)
    TextView playTime;
    @BindView(R.id.editLayout)
    FrameLayout editLayout;
    @BindView(R.id.textLayout)
    FrameLayout textLayout;
    @BindView(R.id.ll_arrow)
    LinearLayout llArrow;
    @BindView(R.id.arrow_pageIndex)
    TextView text_pageIndex;
    @BindView(R.id.message_show)
    ImageView messageShow;
    @BindView(R.id.message_show_area)
    RelativeLayout messageShowArea;
    @BindView(R.id.graph_list)
    RecyclerView graphList;
    @BindView(R.id.message_notice_list_item)
    RecyclerView messageNoticeListItem;
    @BindView(R.id.oneToOne_relative_chatRoom)
    RelativeLayout oneToOneRelativeChatRoom;
    /**
     * Chat panel. While it is GONE, incoming IM and File messages raise the unread badge in
     * showCount.
     */
    @BindView(R.id.oneToOne_linear_Message)
    LinearLayout oneToOneLinearMessage;
    @BindView(R.id.oneToOne_btn_chatRoomHide)
    ImageView oneToOneBtnChatRoomHide;
    @BindView(R.id.chat_room_viewpager)
    FrameLayout chatRoomViewpager;
    //    需要touchEvent的VideoView
    @BindView(R.id.master_video_layout)
    FrameLayout masterVideoLayout;
    /**
     * Containers the video chat renders into. Hiding a window clears its container with
     * removeAllViews rather than only hiding it.
     */
    @BindView(R.id.quest_video_layout)
    FrameLayout questVideoLayout;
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
    /**
     * Login dialog reference. In this class it is only dismissed, in onDestroy.
     */
    private LoginWangyiDialog dialog;
    /**
     * Name and path of the mp3 being played. They are set on an mp3 item click and cleared when
     * playback ends or the player is closed; showAuidoPlayer calls audioFileName.length(), so both
     * must be set first.
     */
    private String audioFileName;
    private String audioFilePath;
    private Controller controller;
    /**
     * Last chosen shape. It starts as MyRect, and the tool buttons use its icons when they reset
     * the shape button.
     */
    private Action chooseAction = new MyRect();
    /**
     * Remaining overtime seconds. timer() loads it from the cache, a willClose notice may replace
     * it, and overTask counts it down.
     */
    private int overTime = 0;
    /**
     * true when onCreate already reported init success and asked for images, files and props. The
     * channel-join callback sends them only while this is false.
     */
    private boolean isSendInitSuccess = false;
    private boolean isAudioPlay = false;

    // 控制是否处理白板消息(doodleView的初始化过程)
    private boolean rtmMsgReceive = false; //false表示doodleView的初始化过程没有完成

    /**
     * Posted with a 2000 ms delay by the reconnect branch of the client listener. The reconnecting
     * branch removes it, so a pending enable is dropped if the link breaks again first.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            rtmMsgReceive = true;
        }
    };

    /**
     * true between turning two-camera mode on and off in clickDoubleCamera. The video button,
     * stopVideo, startVideo and the reply to a peer's two-camera request read it.
     */
    public boolean isDoubleCameraState = false;
    /**
     * Finger distance when the second pointer lands on the local window. The scale rate is the
     * current distance divided by this value.
     */
    private float masterOldLineDistance = 0;
    private float masterRate = 1;
    private float questOldLineDistance = 0;
    private float questRate = 1;//是否处于双摄像头状态

    /**
     * Cloud documents whose transcodingState is 2, filled by getCloudFile and sorted by
     * CloudFileBean's own ordering. showSelectCloudFile lists and filters it.
     */
    private ArrayList<CloudFileBean> cloudFileList = new ArrayList<>();

    // 针对rtm相关接口
    private RtmChannelListener mRtmChannelListener = new RtmChannelListener() {
        // Channel callbacks. The unread counter badge is updated through runOnUiThread, while the
        // chat fragment and board calls below are made directly from the callback.
        @Override
        public void onMemberCountUpdated(int i) {

        }

        @Override
        public void onAttributesUpdated(List<RtmChannelAttribute> list) {
        }

        // Each channel message is JSON with messageType and content. IM and File go to the chat
        // fragment, WHITEBOARD is split into transactions for the board, and CUSTOM carries
        // control notices. A missing required key throws JSONException; the catch prints it and
        // the message is dropped.
        @Override
        public void onMessageReceived(RtmMessage rtmMessage, final RtmChannelMember fromMember) {
            try {
                String s = rtmMessage.getText();
                Log.e(TAG, "onMessageReceived: " + s);
                JSONObject jsonObject = new JSONObject(s);
                String messageType = jsonObject.getString("messageType");
                String content = jsonObject.getString("content");

                if ("IM".equals(messageType)) {

                    // The badge counts only while the chat panel is hidden. Opening it through
                    // messageShow resets the count to 0.
                    if (oneToOneLinearMessage.getVisibility() == View.GONE) {
                        unReadMessageCount++;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showCount.setText(unReadMessageCount + "");
                                showCount.setVisibility(View.VISIBLE);
                            }
                        });
                    }

                    //如果是文字消息
                    int contentType = jsonObject.getInt("contentType");
                    // contentType is read only for IM messages and passed through unchanged, so
                    // the fragment decides how to render it.
                    rtmMessageFragment.onReceived(content, fromMember, contentType);
                } else if ("File".equals(messageType)) {
                    // File messages raise the same unread badge as IM. They must also carry
                    // fileName and fileSize, or the catch drops them.
                    if (oneToOneLinearMessage.getVisibility() == View.GONE) {
                        unReadMessageCount++;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showCount.setText(unReadMessageCount + "");
                                showCount.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    String fileName = jsonObject.getString("fileName");
                    double fileSize = jsonObject.getDouble("fileSize");
                    rtmMessageFragment.onReceivedFile(content, fileName, fileSize, fromMember);
                } else if ("WHITEBOARD".equals(messageType)) {
                    // doodleView的初始化过程没有完成时收到的消息,此处予以过滤
                    if (!rtmMsgReceive) return;

                    // This point is reached only after the rtmMsgReceive gate, so strokes that
                    // arrive during board setup or reconnection are never replayed here.
                    Log.e(TAG, "onMessageReceived: " + content);

                    //如果是白板消息
                    List<Transaction> unpack = unpack(content);
                    // unpack returns null for empty content and skips segments it cannot decode. A
                    // count of zero therefore means nothing usable arrived, and the board is not
                    // called.
                    int count = unpack == null ? 0 : unpack.size();
                    if (count <= 0) return;

                    unpack.get(0).getStep();
                    // The whole decoded batch goes to the board in one call; the second argument
                    // is null on this path.
                    doodleView.onTransaction(unpack,null);
                } else if ("CUSTOM".equals(messageType)) {
                    // Every CUSTOM notice is written to the local log before handling.
                    // showNotification then parses the full message text again as a flat string
                    // map.
                    WriteOperFile.saveLog(ChatRoom1v1Activity.this,"收到自定义消息通知，内容为："+s,roomNo);
                    if (StringUtil.isEmpty(s)) return;
                    showNotification(s);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Only the remote uid (getQusRtmUid) matters here: when it joins, the remote RTM row in
        // the connect dialog turns to success. A join by the local uid is only logged.
        @Override
        public void onMemberJoined(RtmChannelMember rtmChannelMember) {
            if (rtmChannelMember.getUserId().equals(OneToOneCache.getAnsRtmUid())) {
                Log.e(TAG, "onMemberJoined: " + rtmChannelMember.getUserId());
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (OneToOneCache.getQusRtmUid().equals(rtmChannelMember.getUserId())) {
                        setRtsIsSuccess(false, true);
                    }
                }
            });

        }

        // Departures are only logged; the connect dialog is not changed when the remote side
        // leaves.
        @Override
        public void onMemberLeft(RtmChannelMember rtmChannelMember) {
            if (rtmChannelMember.getUserId().equals(OneToOneCache.getAnsRtmUid())) {
                Log.e(TAG, "onMemberLeft: " + rtmChannelMember.getUserId());
            }
        }

        @Override
        public void onFileMessageReceived(RtmFileMessage rtmFileMessage, RtmChannelMember rtmChannelMember) {

        }

        @Override
        public void onImageMessageReceived(RtmImageMessage rtmImageMessage, RtmChannelMember rtmChannelMember) {

        }

    }; //存放音频文件的原地址
    /**
     * One options object shared by every IM send. sendIMMessage turns historical messaging on
     * before each send and never turns it off.
     */
    private SendMessageOptions sendMessageOptions = new SendMessageOptions();
    /**
     * Playback position in whole seconds. The ticker posts it and then adds 1, a seek sets it to
     * the seek bar value, and closing or finishing playback resets it to 0.
     */
    int audioTimeCuont = 0;
    /**
     * Guide highlight behaviour: tapping the highlighted jump button removes the guide and hides
     * the button.
     */
    HighlightOptions options = new HighlightOptions.Builder()
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controller.remove();
                    jump.setVisibility(View.GONE);
                }
            })
            .build();

    /**
     * Handler message codes used directly as literals in the Handler; GET_IMAGE (3) and
     * BILLING_INFO (14) match the branches for an uploaded image path and for a billing toast.
     */
    private final int GET_IMAGE = 3;
    private final int END_ANSWER_NEWS = 4;
    private final int BILLING_INFO = 14;
    private final int CHECK_STATE = 6;
    private final int SAVE_IMAGE = 16;
    private int audioPlayerStarty;
    private int audioPlayerStartx;
    private int audioPlayerTop;
    private int audioPlayerLeft;
    /**
     * Connection retry counters; none of the shown methods increment them.
     */
    private int initRTSCount = 0;
    private int joinRTSCount = 0;
    private boolean isRecord = false;
    private static final long LOADING_SHOW_TIME = 3000L;
    private int videoCount = 0;
    /**
     * Cleared by the first onPause or onResume. onCreate uses it with mRtmClient to skip setup on
     * a repeated call.
     */
    private boolean isFirstComing = true;
    private boolean checkAudioFlag = true;
    private boolean initRtsSuccess = false;
    private boolean initChannelSuccess = false;
    private TextView startAnwer;
    private TextView connectTitle;
    /**
     * Maps each color button id to its pen color. It is filled in initData, and the color clicks
     * look it up with view.getId().
     */
    private HashMap<Integer, Integer> colorMap = new HashMap<>();

    /**
     * Gesture flags per video window. The "One" flag marks the first single-pointer event of a
     * gesture, where the hit test runs, and the "Two" flag marks the first two-pointer event,
     * where the base finger distance is taken. ACTION_UP resets both.
     */
    private boolean isMasterTwoFirst = true;
    private boolean isMasterOneFirst = true;
    private boolean isQuestTwoFirst = true;
    private boolean isQuestOneFirst = true;
    private ImageView loginMe;
    private ImageView loginYou;
    private ImageView joinChannelMe;
    private ImageView joinChannelYou;
    private ImageView joinRtsMe;
    private ImageView joinRtsYou;
    /**
     * Size and position of the local window when the gesture started. Drags and pinches are
     * computed from these values, not from the current layout, so offsets do not build up from one
     * event to the next.
     */
    private int masterWidth = 0;
    private int masterHeight = 0;
    private int questWidth = 0;
    private int questHeight = 0;
    private boolean isTouchMasterVideo = false;
    private int masterLeft = 0;
    private int masterTop = 0;

    private boolean isTouchQuestVideo = false;
    private boolean isTouchshowMaster = false;
    private boolean isTouchshowQuest = false;
    private List<String> urls = new ArrayList<>();
    // 记录登录状态的标志
    private int channelMeFlag =  0;
    private int rtmMeFlag =  0;
    private int channelYouFlag = 0;
    private int rtsYouFlag =  0;
    private int loginMeFlag = 0;
    private boolean connectAffirm = false;
    /**
     * Set by closeActivity so a later closeRoom call from the React Native side does not close the
     * activity twice.
     */
    private boolean closeFlag = false;
    private boolean rtmDisconnectFlag = false;
    /**
     * true while the end-of-class countdown runs. It is set by timer() or by the first willClose
     * notice and read on every chronometer tick.
     */
    private boolean isCountDown=false;


    /**
     * Heartbeat sent from the Timer thread. It sends a copy of monitorMap with the heartbeat
     * eventType on every run. Any exception is written to the log and not rethrown, so the timer
     * keeps running.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            try {
                // The map is copied so the heartbeat eventType is not written into the shared
                // monitorMap that the other event senders reuse.
                Map<String, String> heartbeatMap = new HashMap<>(monitorMap);
                heartbeatMap.put("eventType", ClassMonitorUtil.HEARTBEAT);
                ClassMonitorUtil.send(ChatRoom1v1Activity.this, heartbeatMap);
            } catch (Exception e) {
                WriteOperFile.saveLog(ChatRoom1v1Activity.this, "开启心跳定时异常", OneToOneCache.getRoomNo());
            }
        }
    };
    /**
     * Seconds left in the end-of-class countdown. Ticks subtract 1 down to 0; from then on each
     * tick asks for the overtime timer, which starts only once.
     */
    private int countDownNum=0;
    private ArrayList<Prop> mPropList = new ArrayList<>();
    private boolean selfClose = false;
    /**
     * Overtime ticker, created once by startOverTimer and cancelled by overTask at zero or by
     * onDestroy.
     */
    private Timer overTimer;
    private Dialog dialogConnect;
    //rv展示相关
    private List<ItemBean> itemBeans = new ArrayList<>();
    /**
     * Rebuilt on each setMorimage call. addPhoto and message 11 notify it, so those paths need the
     * grid to exist.
     */
    private MyRecyclerViewAdapter myAdapter;
    /**
     * Unread chat messages since the panel was last opened. It is shown as text in showCount.
     */
    private int unReadMessageCount = 0;
    private boolean isRefresh = false;
    /**
     * Maps fileId to that file's page image URLs; for an mp3 file the first entry is the audio
     * path. Message 9 fills it, and only for files that have at least one entry.
     */
    private Map<Integer, List<String>> mMap = new HashMap<>();
    /**
     * Pages of the document now on the board, with mPos as the zero-based index of the page shown.
     * The arrow buttons move mPos between 0 and mList.size() - 1.
     */
    private List<String> mList = new ArrayList<>();
    private int mPos = 0;
    /**
     * Blocks a second document-library refresh until the file list arrives; message 9 sets it back
     * to true.
     */
    private boolean isClick = true;
    /**
     * Counts overTime down once per second and posts message 15 to redraw the label, then cancels
     * its timer at zero. With overTime 3, three runs show 2, 1 and 0 and the timer stops.
     */
    private TimerTask overTask= new TimerTask() {
        @Override
        public void run() {
            overTime--;
            handler.sendEmptyMessage(15);
            if (overTime == 0) {
                overTimer.cancel();
            }
        }
    };
    private ArrayList<FileBean> mFile = new ArrayList<>();
    private ChooseGraphAdapter chooseGraphAdapter;
    private boolean isAllow = false;
    private long lastClickTime = 0;

    /**
     * Camera or album choice from the picture popup. Both close the popup first and then go
     * through getPermission with the same request code that startActivityForResult uses later.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.item_popupwindows_camera:
                    // 拍照
                    OneToOneCache.saveMongoLog(36, "");
                    WriteOperFile.saveLog(ChatRoom1v1Activity.this, "选择相机", roomNo);
                    getPermission(1110);
                    break;
                case R.id.item_popupwindows_Photo:
                    //相册选取
                    OneToOneCache.saveMongoLog(37, "");
                    WriteOperFile.saveLog(ChatRoom1v1Activity.this, "选择相册", roomNo);
                    getPermission(1111);
                    break;
            }
        }
    };
    /**
     * UI-thread dispatcher keyed by msg.what. Codes are posted by this class's clicks and timers
     * and by WangyiListener replies. onDestroy removes every pending message and sets the field to
     * null, and setBitmapFile, setBitmap, startTime and returnImage check for that null.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is posted when the React Native side calls startTime(true). It shows the
            // clock and runs timer() again, which reloads the overtime and countdown values.
            if (msg.what == 1) {
                chronometer.setVisibility(View.VISIBLE);
                timer();
            }
            if (msg.what == 2) {
                Log.e(TAG, "handleMessage: ``msg.what==2");
                setMorimage();
            } else if (msg.what == 3) {
                // Message 3 carries the path of an uploaded image. addPhoto with false puts it on
                // the board, switches to move mode and closes the library.
                String photoPath = msg.getData().getString("path");
                addPhoto(photoPath, false);
                imageView.setVisibility(View.GONE);
            } else if (msg.what == 4) {

                // Message 4 carries image URLs as a JSON array. Each URL becomes a jpg item after
                // the add tile that setImage put first, and the grid is then rebuilt.
                Type type = new TypeToken<ArrayList<String>>() {
                }.getType();
                String url = msg.getData().getString("urls");
                ArrayList<String> urls = gson.fromJson(url, type);

                for (int i = 0; i < urls.size(); i++) {
                    itemBeans.add(new ItemBean(urls.get(i), "jpg"));
                }

                setMorimage();
            } else if (msg.what == 5) {
                triangle.setVisibility(View.GONE);
                videoHint.setVisibility(View.GONE);
            } else if (msg.what == 8) {
                // Message 8 asks the React Native side for the course files (key 20) and the props
                // (key 22).
                getFiles();
                getProp();
            } else if (msg.what == 9) {
                // Builds one library tile per file with at least one page. Types with an icon
                // (pdf, doc/docx, ppt/pptx, mp3) keep name and id; any other type shows its first
                // page image and carries no file name, so clicking it adds that single image to
                // the board.
                if (mFile.size() > 0) {
                    for (int i = 0; i < mFile.size(); i++) {
                        FileBean fileBean = mFile.get(i);
                        int setIcon = setFileIcon(fileBean.getFileType());
                        if (fileBean.getImageList().size() > 0) {
                            if (setIcon != 0) {
                                itemBeans.add(new ItemBean(String.valueOf(setIcon), fileBean.getFileType(), fileBean.getFileName(), fileBean.getFileId()));
                            } else {
                                itemBeans.add(new ItemBean(fileBean.getImageList().get(0), fileBean.getFileType()));
                            }
                            mMap.put(mFile.get(i).getFileId(), mFile.get(i).getImageList());
                        }
                    }
                    setMorimage();
                }
                OneToOneCache.saveMongoLog(175, "文件数量:" + mFile.size());
                isClick = true;
                Glide.with(ChatRoom1v1Activity.this).load(R.drawable.refresh_).into(imageRefresh);
            } else if (msg.what == 11) {
                //重置itemBeans、myAdapter并通知rn
                itemBeans.clear();
                // Message 11 resets the library: it empties the items and the downloaded file list
                // and tells the React Native side (key 3). It asks for the files again one second
                // later through message 8.
                myAdapter.notifyDataSetChanged();
                mFile.clear();

                WritableMap mMap = Arguments.createMap();
                mMap.putInt("key", 3);
                WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), mMap);

                handler.sendEmptyMessageDelayed(8, 1000);

            } else if (msg.what == 12) {//视频权限
                // Message 12 re-enables the video button 2000 ms after a click, which limits
                // toggling to one request per two seconds.
                videoPermissionBtn.setEnabled(true);
            } else if (msg.what == 13) {
                //音频权限
                audioPermissionBtn.setEnabled(true);
            } else if (msg.what == 14) {//计费通知
                // Message 14 shows the text from msg.obj in a centred SelfToast. toast() posts
                // this message, so callers on any thread can use it.
                String message = msg.obj.toString();
                SelfToast selfToast = new SelfToast(ChatRoom1v1Activity.this, Gravity.CENTER, 0, 0);
                selfToast.setTostMessage(message);
                selfToast.show();
            } else if (msg.what == 15) {
                // Overtime label as minutes and seconds. For overTime 125 the seconds part is 5,
                // padded to "05", and the minutes part gets the literal "0" prefix, so the label
                // reads 02:05.
                int s = overTime%60;
                overArea.setText("距离结束时间: 0" + (overTime / 60) + ":" + (s < 10 ? "0" + s : s));

            } else if (msg.what == 16) {
                leftImage.setEnabled(true);
                rightImage.setEnabled(true);
            } else if (msg.what == 17) {
                // Message 17 follows playSuccess. The duration comes in milliseconds and the seek
                // bar works in seconds; a saved position above 0 is restored, so audioTimeCuont 42
                // resumes the mix at 42000 ms before the ticker starts.
                palyPause.setEnabled(true);
                int duration = videoChat.getAudioMixingDuration();
                audioTime.setText(formatTime(duration));
                WriteOperFile.saveLog(ChatRoom1v1Activity.this,"获取播放时长："+duration/1000,roomNo);
                auidoSeekBar.setMax(duration / 1000);
                isAudioPlay = true;
                palyPause.setImageResource(R.mipmap.audio_pause);
                if(audioTimeCuont>0){
                    videoChat.setAudioMixingPosition(audioTimeCuont*1000);
                    auidoSeekBar.setProgress(audioTimeCuont);
                }
                startTimer();

            } else if (msg.what == 18) {
                // Message 18 is one ticker step. When progress equals the seek bar maximum,
                // playback is treated as finished and the player is closed, and its file fields
                // are cleared.
                int progress = msg.getData().getInt("time");
                Log.e(TAG, "run:scheduled :" + progress);
                auidoSeekBar.setProgress(progress);
                playTime.setText(formatTime(progress * 1000));
                if (progress == auidoSeekBar.getMax()) {
                    WriteOperFile.saveLog(ChatRoom1v1Activity.this,"播放结束",roomNo);
                    stopTimer();
                    palyPause.setImageResource(R.mipmap.audio_play);
                    audioTimeCuont=0;
                    isAudioPlay=false;
                    audioPlayer.setVisibility(View.GONE);
                    audioFileName = null;
                    audioFilePath = null;
                }
            } else if (msg.what == 19) {
                // Message 19 is delayed 1000 ms by questVideoShow(true); questVideoShow(false)
                // removes it before the window can appear.
                questVideoArea.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Returns resources updated with a default Configuration on every call, so the system font
     * scale and other user settings do not change this screen's text size.
     */
    @Override
    public Resources getResources()
    {
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    /**
     * Setup order matters. The RN listener is set first, ButterKnife binds the views, the clocks
     * and heartbeat start, and connectDialog builds the status views. Then initVideoChat, init and
     * doLogin start the connections; doLogin needs the client that init creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Setup is skipped when a client already exists and onPause or onResume has already run,
        // so the room is not built twice on one instance.
        if (mRtmClient != null && !isFirstComing)
        {
            WriteOperFile.saveLog(this, "[WARN]Intercept--onCreate()", roomNo);
            return;
        }
        WangYiModule.setOnDataListener(new WangyiListener());
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //设置应用常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // requestWindowFeature and the full-screen flags above must come before setContentView.
        // After ButterKnife.bind the @BindView fields are usable, so no bound view may be touched
        // before this point.
        setContentView(R.layout.activity_chat_room1v1);
        ButterKnife.bind(this);
        // Registers this instance in OneToOneCache so code elsewhere can reach the live activity.
        OneToOneCache.setActivity(this);

        cameraSavePath = new File(Environment.getExternalStorageDirectory().getPath() + "/" + System.currentTimeMillis() + ".jpg");
        roomNo = OneToOneCache.getRoomNo();
        WriteOperFile.saveLog(this, "进入ChatRoom1v1Activity", roomNo);
        showTime = OneToOneCache.getTime();
        // timer() uses showTime, so it runs after showTime is read. Depending on the cache it
        // starts either the overtime ticker or the class clock with an optional countdown.
        timer();

        // The heartbeat starts with zero delay on the Timer thread and repeats every 2000 ms until
        // onDestroy.
        monitorTimer.schedule(task, 0, 2000);

        // Runs on every chronometer tick. It switches the format once the elapsed hour is above 0
        // and, in countdown mode, overwrites the text. With countDownNum 12 the next tick shows
        // 00:00:11, and at 10 it shows 00:00:09. When it reaches 0, the overtime timer starts and
        // the dialog opens once.
        chronometer.setOnChronometerTickListener(new MyChronometer.OnChronometerTickListener()
        {
            @Override
            public void onChronometerTick(MyChronometer chronometer)
            {
                // Elapsed whole hours since the backdated base. For 3725 s it gives 1, so the
                // format gains a leading "0".
                int hour = (int) ((SystemClock.elapsedRealtime() - ChatRoom1v1Activity.this.chronometer.getBase()) / 1000 / 60 / 60);
                Log.e(TAG, "setOnChronometerTickListener: hour:" + hour);
                if (hour > 0)
                {
                    ChatRoom1v1Activity.this.chronometer.setFormat("0%s");
                }
                if (isCountDown)
                {
                    if (countDownNum > 0)
                    {
                        countDownNum--;
                    } else
                    {
                        // startOverTimer does nothing once overTimer exists, so calling it on
                        // every tick at zero starts the ticker just once.
                        startOverTimer();
                        if (overTimeDialog == null)
                        {
                            overTimeDialog = new OverTimeDialog(ChatRoom1v1Activity.this, overTime);
                            overTimeDialog.show();
                        }
                    }
                    if (countDownNum >= 10)
                    {
                        ChatRoom1v1Activity.this.chronometer.setText("00:00:" + countDownNum);
                    } else
                    {
                        ChatRoom1v1Activity.this.chronometer.setText("00:00:0" + countDownNum);
                    }
                }
            }
        });

        roomNews.setTextSize(10);
        netStatus.setTextSize(10);
        upStatus.setTextSize(10);
        downStatus.setTextSize(10);
        String courseTitle = OneToOneCache.getCourseTitle();
        // Titles longer than 17 characters are cut to their first 18 characters plus "...". A
        // 25-character title shows 18 characters and the ellipsis; an 18-character title shows in
        // full followed by "...".
        if (courseTitle != null && courseTitle.length() > 17)
        {
            courseTitle = courseTitle.substring(0, 18) + "...";
        }
        roomNews.setText("课程号:" + OneToOneCache.getCourseNum() + " " + courseTitle + "(第" + OneToOneCache.getCourseSection() +"次)");
        tvVersion.setText("V" + PackageUtils.getVersionName(this));

        mConnectivityManager = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);

        // 音频类型时隐藏视频权限按钮
        if (OneToOneCache.getAvType() == 1)
        {
            // Avatype 1 hides the video permission button and posts message 5 at once to hide its
            // hint bubble.
            videoPermissionBtn.setVisibility(View.GONE);
            handler.sendEmptyMessage(5);
        }

        // 判断网络是否可用
        if (isNetworkConnected(this) && isNetworkOnline())
        {
            // Init success is reported here only if there is an available and validated network.
            // Otherwise the channel-join callback sends it, since isSendInitSuccess stays false.
            WriteOperFile.saveLog(this, "在onCreat方法中，向后台发送初始成功", roomNo);
            isSendInitSuccess = true;
            initSucess();
            getImageFiles();
        }

        setMonitorMap();

        // connectDialog makes the status icons that loginMe and setRtsIsSuccess update later; both
        // null-check those views, so a callback before this line only records a flag.
        connectDialog();
        // If permissions are missing, this requests them and returns; the video chat is then
        // created from onRequestPermissionsResult or onActivityResult with code 10.
        initVideoChat();
        init();
        doLogin();
        initData();
        setChooseGraphList();

        // Reports the current audio route once at start; HeadsetPlugReceiver reports later
        // changes.
        isBluetoothConnect(); // 判断耳机连接状态并上报

        registReceiver();

        registerHeadsetPlugReceiver();

        getCloudFile(); // 获取云盘文件
    }


    /**
     * 注册启动通电话的广播
     */
    public void registReceiver()
    {
        // Listens for phone state and outgoing-call broadcasts so the audio player pauses while a
        // call rings and comes back after hang-up.
        mPhoneStateReceiver = new ChatRoomPhoneStateReceiver();
        IntentFilter intentFilter = new IntentFilter(); // 创建IntentFilter对象
        intentFilter.addAction("android.intent.action.PHONE_STATE");
        intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        registerReceiver(mPhoneStateReceiver, intentFilter);
    }

    /**
     * One receiver, two registrations: wired-headset plug and becoming-noisy events in one filter,
     * Bluetooth headset connection changes in another. A single unregisterReceiver call removes
     * both.
     */
    private void registerHeadsetPlugReceiver()
    {
        headsetPlugReceiver = new HeadsetPlugReceiver();
        IntentFilter intentFiltersWiredHeadset = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        intentFiltersWiredHeadset.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headsetPlugReceiver, intentFiltersWiredHeadset);

        IntentFilter intentFiltersBluetoothHeadset = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        registerReceiver(headsetPlugReceiver, intentFiltersBluetoothHeadset);
    }

    // 获取图片、文件和道具
    private void getImageFiles()
    {
        // Images are asked for at once (key 3); files and props follow one second later through
        // message 8.
        WriteOperFile.saveLog(this, "向后台请求图片，文件，道具", roomNo);
        getImage();
        handler.sendEmptyMessageDelayed(8, 1000);
    }

    /**
     * From API 23 on, "online" means the active network reports NET_CAPABILITY_VALIDATED. Below 23
     * the method returns true without checking. getNetworkCapabilities is read for the active
     * network and used without a null check.
     */
    private boolean isNetworkOnline()
    {
        boolean status = true;
        if (Build.VERSION.SDK_INT >= 23)
        {
            NetworkCapabilities networkCapabilities = mConnectivityManager.getNetworkCapabilities(mConnectivityManager.getActiveNetwork());
            status = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            Log.i("Avalible", "NetworkCapalbilities:" + networkCapabilities.toString());
        }
        return status;
    }

    /**
     * 判断网络是否连接
     */
    public boolean isNetworkConnected(Context context)
    {
        // The context argument is only null-checked; the lookup goes through the
        // mConnectivityManager field set in onCreate.
        if (context != null)
        {
            NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
            if (info != null)
            {
                return info.isAvailable();
            }
        }
        return false;
    }

    /**
     * Removes only the headset receiver; onDestroy unregisters the phone-state receiver
     * separately.
     */
    private void unregisterReceiver()
    {
        if (headsetPlugReceiver != null)
        {
            unregisterReceiver(headsetPlugReceiver);
        }
    }


    // 设置选择涂鸦的列表
    private void setChooseGraphList()
    {
        // Five-column grid of shapes. Choosing one hides the list and the arrow, stores it in
        // chooseAction, shows its selected icon and sets the board's drawing action.
        chooseGraphAdapter = new ChooseGraphAdapter(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.graph_list);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        gridLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(chooseGraphAdapter);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, 20, true));
        chooseGraphAdapter.setonItemClickListener(new ChooseGraphAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(Action action)
            {
                chooseAction = action;
                graphList.setVisibility(View.GONE); // 选择完成把列表隐藏
                arrowPen.setVisibility(View.GONE); // 选择完成把箭头隐藏
                chooseGraph.setImageResource(action.getIconSelsect()); // 设置图标
                doodleView.setAction(action.getType()); // 设置选中的涂鸦类型
            }
        });
    }

    /**
     * When the window gains focus, for example after a dialog closes, the rotation and malfunction
     * popups are closed.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
        {
            rotationArea.setVisibility(View.GONE);
            malfunctionArea.setVisibility(View.GONE);
        }
    }


    // 判断当前是哪种耳机，对打点信息进行上报
    private void isBluetoothConnect()
    {
        // Logs and reports the route from getheadsetStatsu: 1 wired, 2 Bluetooth, -2 speaker. The
        // -1 result (no Bluetooth adapter) reports nothing.
        int headsetStatsu = getheadsetStatsu();
        if (headsetStatsu == 1)
        { // 有线耳机
            WriteOperFile.saveLog(this, "有线耳机处于连接状态", roomNo);
            OneToOneCache.saveMongoLog(157, "有线耳机为语音路由");
            monitorMap.put("eventType", ClassMonitorUtil.VOICE_MODE_Headset); // 耳机
            ClassMonitorUtil.send(this, monitorMap);
        } else if (headsetStatsu == 2)
        {// 蓝牙耳机
            WriteOperFile.saveLog(this, "蓝牙耳机处于连接状态", roomNo);
            OneToOneCache.saveMongoLog(157, "蓝牙耳机为语音路由");
            OneToOneCache.saveMongoLog(161, "蓝牙耳机");
            monitorMap.put("eventType", ClassMonitorUtil.VOICE_MODE_HeadsetBluetooth); // 蓝牙耳机
            ClassMonitorUtil.send(this, monitorMap);
        } else if (headsetStatsu == -2)
        { // 手机自带扬声器
            Log.e(TAG, "onReceive: 扬声器");
            monitorMap.put("eventType", ClassMonitorUtil.VOICE_MODE_Speakerphone); // 扬声器
            ClassMonitorUtil.send(this, monitorMap);
        }
    }

    /**
     * Checks the route and also changes it. A wired headset turns the speaker off; a connected
     * Bluetooth profile (A2DP, HEADSET or HEALTH) starts SCO; otherwise the speaker is turned on.
     * It returns 1, 2, -1 or -2 for those cases.
     */
    public int getheadsetStatsu()
    {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.isWiredHeadsetOn())
        {
            audioManager.setSpeakerphoneOn(false);
            return 1;
        }
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null)
        {
            return -1;
        }
        if (bluetoothAdapter.isEnabled())
        {
            int a2dp = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
            int headset = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
            int health = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEALTH);
            boolean isConnected = false;
            if (a2dp == BluetoothProfile.STATE_CONNECTED)
            {
                isConnected = true;
            } else if (headset == BluetoothProfile.STATE_CONNECTED)
            {
                isConnected = true;
            } else if (health == BluetoothProfile.STATE_CONNECTED)
            {
                isConnected = true;
            }
            if (isConnected)
            {
                audioManager.startBluetoothSco();
                audioManager.setBluetoothScoOn(true);
                return 2;
            }
        }
        // Reached when Bluetooth is disabled or none of the three profiles is connected.
        audioManager.setSpeakerphoneOn(true);
        return -2;
    }

    // 设置打点公共参数
    private void setMonitorMap()
    {
        // Rebuilt here with the three fixed fields. eventType is added by each sender right before
        // it sends.
        monitorMap = new HashMap<>();
        monitorMap.put("roomNo", OneToOneCache.getRoomNo());
        monitorMap.put("userId", OneToOneCache.getAnsRtmUid());
        monitorMap.put("userType", "2");
    }

    /**
     * The video-hint bubble is placed on every start, unless the class is audio-only (avType 1).
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        if (OneToOneCache.getAvType() != 1)
        {
            setHintVideo();
        }
    }

    // 打开权限提示View位置设置
    private void setHintVideo()
    {
        // Posted so the button and bubble are measured before their margins are read. With a
        // palette 80 px wide, a button at left 20 and 40 px wide, and a triangle 16 px wide, the
        // triangle goes at 80 + 20 + 20 − 8 = 112. A 200 px hint then goes at 12. Message 5 hides
        // both after 5 s.
        triangle.post(new Runnable()
        {
            @Override
            public void run()
            {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) triangle.getLayoutParams();
                layoutParams.topMargin = videoPermissionBtn.getTop() + videoPermissionBtn.getHeight();
                layoutParams.leftMargin = paletteLayoutLeft.getWidth() + videoPermissionBtn.getLeft() + videoPermissionBtn.getWidth() / 2 - triangle.getWidth() / 2;
                triangle.setLayoutParams(layoutParams);

                FrameLayout.LayoutParams videoHintLayout = (FrameLayout.LayoutParams) videoHint.getLayoutParams();
                videoHintLayout.topMargin = videoPermissionBtn.getTop() + videoPermissionBtn.getHeight() + triangle.getHeight();
                videoHintLayout.leftMargin = paletteLayoutLeft.getWidth() + videoPermissionBtn.getLeft() + videoPermissionBtn.getWidth() / 2 - triangle.getWidth() / 2 - videoHint.getWidth() / 2;
                videoHint.setLayoutParams(videoHintLayout);
                handler.sendEmptyMessageDelayed(5, 5000);
            }
        });
    }


    // 对颜色数据初始化
    private void initData()
    {
        // A single-camera order shows the two-camera and invitation-code buttons at half opacity.
        // Their click handlers check the same cache flag and refuse with a toast.
        colorMap.put(R.id.black_color_image, Color.BLACK);
        colorMap.put(R.id.red_color_image, Color.RED);
        colorMap.put(R.id.blue_color_image, Color.BLUE);

        if (!OneToOneCache.isAllowDoubleCamera())
        { // 不支持双摄像头时，双摄像头和邀请码界面半透明显示
            doubleCamera.setAlpha(0.5f);
            invitationCode.setAlpha(0.5f);
        } else
        {
            doubleCamera.setAlpha(1f);
            invitationCode.setAlpha(1f);
        }
        doubleCameraMainNick.setText(OneToOneCache.getAnswerNickName() + "(镜头1)");
        doubleCameraViceNick.setText(OneToOneCache.getAnswerNickName() + "(镜头2)");
    }

    /**
     * Runs on the UI thread so it can be called from RTM and RN callbacks. It sends key 4 with the
     * room's log path and sets closeFlag so closeRoom cannot repeat it. It clears the saved user
     * data with a blocking commit before finish().
     */
    public void closeActivity()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                doodleView.removeSaveHandler();

                WritableMap params = Arguments.createMap();
                params.putInt("key", 4);
                params.putString("filePath", ChatRoom1v1Activity.this.getExternalFilesDir("").getAbsolutePath() + "/ajdFile/echoFile/" + roomNo + ".log");
                params.putString("roomNo", roomNo);
                WangYiModule.sendMsgToRN(DemoCache.getMcontext(), params);
                closeFlag = true;

                // 课程结束清除保存的数据
                SharedPreferences.Editor editor = getSharedPreferences("userDataMap", MODE_PRIVATE).edit();
                editor.clear();
                editor.commit();

                WriteOperFile.saveLog(ChatRoom1v1Activity.this, "结束解答", roomNo);
                ChatRoom1v1Activity.this.finish();
            }
        });
    }

    /**
     * 销毁聊天室，视频
     */
    public void clearChatRoom()
    {
        // Leaves the video room and the RTM channel. The RTM logout and release run on a new
        // thread, so they may finish after onDestroy returns.
        if (videoChat != null)
        {
            videoChat.clearChatRoom(roomNo);
        }

        leave();

        if (mRtmClient != null)
        {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    mRtmClient.logout(null);
                    mRtmClient.release();
                }
            }).start();
        }
    }

    /**
     * Creates the RTM client whose listener reports connection changes to ClassMonitorUtil,
     * handles reconnects and handles a forced sign-out. An exception here is only printed and
     * leaves mRtmClient null.
     */
    public void init() {
        try {
            mRtmClient = RtmClient.createInstance(this, "YOUR_AGORA_APP_ID", new RtmClientListener() {
                @Override
                public void onConnectionStateChanged(int state, int reason) {
                    // The state numbers follow the existing comments: 1 disconnected, 3 connected,
                    // 4 reconnecting. Each disconnect and connect is reported with the shared
                    // monitorMap.
                    if (state == 1) {
                        //连接已断开
                        monitorMap.put("eventType", ClassMonitorUtil.IM_DISCONNECTED);
                        ClassMonitorUtil.send(ChatRoom1v1Activity.this, monitorMap);
                    } else if (state == 3) {
                        //已连接
                        monitorMap.put("eventType", ClassMonitorUtil.IM_CONNECTED);
                        ClassMonitorUtil.send(ChatRoom1v1Activity.this, monitorMap);
                    }

                    // While reconnecting, the pending enable is cancelled and whiteboard messages
                    // are gated off. rtmDisconnectFlag marks that the next connected state is a
                    // reconnect.
                    if (state == 4) { //重连中
                        rtmDisconnectFlag = true;
                        handler.removeCallbacks(runnable);
                        rtmMsgReceive = false;
                    } else if (state == 3 && rtmDisconnectFlag) {  //重新连接
                        // After a reconnect the gate opens again 2 s later. The board's sync data
                        // and the interaction mode are sent again, the audio player restarts if it
                        // was visible, and the React Native side is asked to check the order
                        // again.
                        handler.postDelayed(runnable, 2000);
                        doodleView.sendSyncData(null);
                        sendAllow(null);
                        rtmDisconnectFlag = false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (audioPlayer.getVisibility() == View.VISIBLE) {
                                    showAuidoPlayer();
                                }
                            }
                        });
                        checkOrderEffective();
                    } else if (state == 5 && reason == 8) {
                        // State 5 with reason 8 is handled as a forced sign-out. A notice whose
                        // text says the account was signed in on another device, stamped with the
                        // current time, goes to the React Native main handler, and the activity
                        // finishes.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                WritableMap callback = Arguments.createMap();
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                                String date = formatter.format(new Date(System.currentTimeMillis()));

                                String extras = "{\"alertMsg\":\"{\\\"alert\\\":\\\"尊敬的用户您好，您的账号于{" + date + "}在其他设备上登录，您即将下线！如若不是本人操作，您的密码可能已经泄露，请及时修改密码\\\",\\\"extras\\\":{\\\"templateCode\\\":\\\"PLAY_OFFLINE\\\"}}\"}";
                                callback.putString("extras", extras);
                                WangYiModule.sendMsgToRnMain(DemoCache.getMcontext(), callback);
                                WriteOperFile.saveLog(ChatRoom1v1Activity.this, "rtm互踢退出", roomNo);
                                finish();
                            }
                        });
                    }
                }

                @Override
                public void onMessageReceived(RtmMessage rtmMessage, String peerId) {

                }

                @Override
                public void onImageMessageReceivedFromPeer(RtmImageMessage rtmImageMessage, String s) {

                }

                @Override
                public void onFileMessageReceivedFromPeer(RtmFileMessage rtmFileMessage, String s) {

                }

                @Override
                public void onMediaUploadingProgress(RtmMediaOperationProgress rtmFileMessage, long l) {

                }

                @Override
                public void onMediaDownloadingProgress(RtmMediaOperationProgress rtmFileMessage, long l) {

                }

                @Override
                public void onTokenExpired() {

                }

                @Override
                public void onPeersOnlineStatusChanged(Map<String, Integer> map) {

                }
            });
            // Stores the RTM SDK log as rtmSdk_<roomNo>.log under the app's ajdFile/agoraSdkLog
            // folder. roomNo is already set because onCreate reads it before init.
            String logPath = this.getExternalFilesDir("").getAbsolutePath() + "/ajdFile/agoraSdkLog/";
            mRtmClient.setLogFile(logPath + "/rtmSdk_" + roomNo + ".log");
            mRtmClient.setLogFilter(14);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查权限
     */
    private boolean checkPermission() {
        // The result is true only when all three permissions are granted. The result is logged
        // both locally and through saveMongoLog.
        PackageManager pm = getPackageManager();
        // PackageManager.checkPermission reports what is granted now, without prompting.
        // requestPermissions does the prompting when this returns false.
        boolean permission_audio = (PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission("android.permission.RECORD_AUDIO", this.getPackageName()));
        boolean permission_camera = (PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission("android.permission.CAMERA", this.getPackageName()));
        boolean permission_storage = (PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", this.getPackageName()));
        WriteOperFile.saveLog(this, "麦克风权限:" + permission_audio + ",相机权限" + permission_camera + ",存储权限:" + permission_storage, roomNo);
        OneToOneCache.saveMongoLog(161, "麦克风权限:" + permission_audio + ",相机权限" + permission_camera + ",存储权限:" + permission_storage);
        return permission_audio && permission_camera && permission_storage;
    }

    /**
     * 登录RTM
     */
    private void doLogin() {
        // Logs in with the cached token and uid. On success it marks the login row, creates and
        // joins the channel, builds the chat fragment and saves the orderId. On failure it marks
        // the row -1, and the dialog's confirm button calls this again.
        mRtmClient.login(OneToOneCache.getAnsRtmToken(), OneToOneCache.getAnsRtmUid(), new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                Log.d(TAG, "login success");
                ChatRoom1v1Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loginMe(true);
                        createAndJoinChannel();
                        initMessageFragment();

                        //保存orderId
                        SharedPreferences sharedPreferences = ChatRoom1v1Activity.this.getSharedPreferences("orderId", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("orderId", OneToOneCache.getOrderId());
                        editor.apply();
                        OneToOneCache.saveMongoLog(15, "");
                    }
                });
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                ChatRoom1v1Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OneToOneCache.saveMongoLog(16, "ErrorCode:" + errorInfo.getErrorCode());
                        WriteOperFile.saveLog(OneToOneCache.getContext(), "RTM登录:失败:" + errorInfo.getErrorCode(), roomNo);
                        loginMe(false);
                    }
                });

            }
        });

    }

    /**
     * 创建并加入频道
     */
    private void createAndJoinChannel() {
        // createChannel can throw for a bad or already-used id. The existing comment explains the
        // retry case; if no channel exists at all, the RTM row is marked failed and the join is
        // skipped.
        try {
            mRtmChannel = mRtmClient.createChannel(roomNo, mRtmChannelListener);
        } catch (RuntimeException e) {
            Log.e(TAG, "Fails to create channel. Maybe the channel ID is invalid, or already in use. See the API Reference for more information.");
            // A retry for the same roomNo joins the channel made before.
            if (mRtmChannel == null) {
                setRtsIsSuccess(true, false);
                return;
            }
        }
        mRtmChannel.join(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                ChatRoom1v1Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //两秒后置为可收消息
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rtmMsgReceive = true;
                            }
                        }, 2 * 1000);

                        if (!isSendInitSuccess) {
                            //尚未发送初始化成功时发送
                            WriteOperFile.saveLog(ChatRoom1v1Activity.this, "RTM加入频道成功后，发送初始化成功", roomNo);
                            initSucess();
                            getImageFiles();
                        }
                        // Publishes the interaction mode, sets up the board, marks the RTM row,
                        // checks whether the remote side is present and tells React Native
                        // (channelJoinFlag). It then announces that two-camera mode is off.
                        sendAllow(null);
                        initDoodleView("");
                        setRtsIsSuccess(true, true);
                        getRemoteChannelState();
                        WriteOperFile.saveLog(ChatRoom1v1Activity.this, "加入RTM:成功", roomNo);
                        OneToOneCache.saveMongoLog(20, "成功");
                        joinSuccess("channelJoinFlag");
                        sendNotification("", "double_camera_off", true);
                        monitorMap.put("eventType", ClassMonitorUtil.IM_JOIN);
                        ClassMonitorUtil.send(ChatRoom1v1Activity.this, monitorMap);
                    }
                });
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                ChatRoom1v1Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Error code 6 on join is treated like a successful join for the status
                        // row. Other codes mark it failed, and the confirm button retries.
                        if (6 == errorInfo.getErrorCode()) {
                            setRtsIsSuccess(true, true);
                            WriteOperFile.saveLog(ChatRoom1v1Activity.this, "加入白板:成功", roomNo);
                        } else {
                            Log.d(TAG, "onSuccess: " + "加入频道失败");
                            OneToOneCache.saveMongoLog(20, "失败，code：" + errorInfo.getErrorCode());
                            setRtsIsSuccess(true, false);
                        }
                    }
                });
            }
        });
    }

    /**
     * 退出RTM
     */
    private void leave() {
        // The IM_LEAVE event is reported only if the leave succeeds; a failed leave is ignored.
        if (mRtmChannel != null) {
            mRtmChannel.leave(new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void responseInfo) {
                    monitorMap.put("eventType", ClassMonitorUtil.IM_LEAVE);
                    ClassMonitorUtil.send(ChatRoom1v1Activity.this, monitorMap);
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {

                }
            });
        }

    }

    /**
     * rtm 是否加入成功
     *
     * @param isRefresh true 为本端状态，false 为对方状态
     * @param isYes     是成功
     */
    public void setRtsIsSuccess(boolean isRefresh, boolean isYes) {
        // Updates both the flag and, when the dialog views exist and the activity is alive, the
        // icon. The flag is set even without views, so initPicture can show the right icon later.
        // A local success also makes the confirm button read "确定".
        int yes = R.drawable.yes_icon;
        int no = R.drawable.no_icon;
        if (isRefresh) {
            if (isYes) {
                if (joinRtsMe != null && !isDestroy(this)) {
                    Glide.with(this).load(yes).into(joinRtsMe);
                    connectTitle.setText("请对提问人说几句话，确认你们相互能听到声音");
                    startAnwer.setVisibility(View.VISIBLE);
                    startAnwer.setText("确定");
                }
                rtmMeFlag = 1;
            } else {
                if (joinRtsMe != null && !isDestroy(this)) {
                    Glide.with(this).load(no).into(joinRtsMe);
                    connectTitle.setText("连接解答室失败");
                    startAnwer.setVisibility(View.VISIBLE);
                    startAnwer.setText("重新连接");
                }
                rtmMeFlag = -1;
            }

        } else {
            if (isYes) {
                if (joinRtsYou != null && loginYou != null && !isDestroy(this)) {
                    Glide.with(this).load(yes).into(joinRtsYou);
                    Glide.with(this).load(yes).into(loginYou);
                }
                rtsYouFlag = 1;
            } else {
                if (joinRtsYou != null && !isDestroy(this)) {
                    Glide.with(this).load(no).into(joinRtsYou);
                }
                rtsYouFlag = -1;
            }
        }
    }

    /**
     * Treats a null, finishing or (from API 17) destroyed activity as gone, so Glide is not asked
     * to load into a dead activity.
     */
    private boolean isDestroy(Activity mActivity) {
        if (mActivity == null || mActivity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && mActivity.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 校验订单有效性
     */
    private void checkOrderEffective() {
        // Sends key 24 to the React Native side after a reconnect. Any result comes back through
        // WangyiListener.
        WritableMap callback = Arguments.createMap();
        callback.putInt("key", 24);
        WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), callback);
    }

    /**
     * 判断对方rtm是否链接
     */
    private void getRemoteChannelState() {
        // Reads the member list once after the join, so a remote side that is already present is
        // also shown as joined.
        mRtmChannel.getMembers(new ResultCallback<List<RtmChannelMember>>() {
            @Override
            public void onSuccess(final List<RtmChannelMember> responseInfo) {
                ChatRoom1v1Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (RtmChannelMember member : responseInfo) {
                            if (OneToOneCache.getQusRtmUid().equals(member.getUserId())) {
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
     * 初始化消息列表
     */
    private void initMessageFragment() {
        // The stored history and the local uid go to the fragment as arguments. setArguments
        // follows the commit, but that commit runs later on the main thread, so the bundle is in
        // place before the fragment is created.
        sharedPreferences = getSharedPreferences("RtmMessageLocal", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        historyMessage = sharedPreferences.getString("msg" + roomNo, "");
        Bundle bundle = new Bundle();
        bundle.putBoolean("chatMode", false);
        bundle.putString("userId", OneToOneCache.getAnsRtmUid());
        bundle.putString("targetName", roomNo);
        bundle.putString("msg", historyMessage);
        rtmMessageFragment = new RtmMessageFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.oneToOne_relative_chatRoom, rtmMessageFragment).commitAllowingStateLoss();
        rtmMessageFragment.setArguments(bundle);
    }

    /**
     * 初始化弹出消息列表
     */
    private void initMalfunctionFragment(int type) {
        // code 0 files the report for the other side and 1 for the local side, matching the
        // malfunctionLeft and malfunctionRight buttons.
        Bundle data = new Bundle();
        data.putInt("code", type);
        MalfunctionListFragment malfunctionListFragment = new MalfunctionListFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.malfunction_list, malfunctionListFragment).commitAllowingStateLoss();
        malfunctionListFragment.setArguments(data);
    }

    /**
     * 发送弹出消息
     *
     * @param malfunctionContent 发送的消息内容
     */
    public void sendMalfunctionMessage(String malfunctionContent) {
        // rtmMessageFragment is created only after a successful login.
        // Called from the fault report's HTTP callback thread; the chat list may only change on the UI thread.
        runOnUiThread(() -> rtmMessageFragment.sendMalfunction(malfunctionContent));
    }

    /**
     * The notice is parsed as a flat string map. "endAnswer" closes the room. The first
     * "willClose" starts the countdown and sets overtime (leftSecond "30" and overSecond "600"
     * give a 30 s countdown, then 600 s of overtime); later willClose notices only toast.
     * "double_camera_request" is answered with the current camera mode.
     */
    private void showNotification(String text) {
        Gson gson = new Gson();
        Map<String, String> data = gson.fromJson(text, new TypeToken<HashMap<String, String>>() {
        }.getType());
        if ("endAnswer".equals(data.get("type"))) {  //结束解答
            closeActivity();
        } else if ("willClose".equals(data.get("type"))) {
            String content = data.get("content");
            if (!isCountDown) {
                String leftSecond = data.get("leftSecond");
                isCountDown = true;
                countDownNum = Integer.valueOf(leftSecond);
                overTime = Integer.valueOf(data.get("overSecond"));
            }
            toast(content, 3000);
        } else if ("double_camera_request".equals(data.get("type"))) {  //双录请求
            String receiver = data.get("receiver");
            // In two-camera mode the reply names the requester as receiver and carries the second
            // camera's uid. If the main camera is hidden, that is announced too, so the requester
            // sees the same layout.
            if (isDoubleCameraState) {
                sendNotification(receiver, "double_camera_request_yes", OneToOneCache.getDoubleCameraUid() + "");
                if (doubleCameraMainShow.getVisibility() == View.VISIBLE) {
                    sendNotification("", "double_camera_main_hide", true);
                }
            } else {
                sendNotification("", "double_camera_off", videoChat.getVideoState());
            }
        }
    }

    /**
     * Repeats the current interaction mode as "interactive" 1 or 0; the value argument is not
     * read.
     */
    @Override
    public void sendInteractionState(String value) {
        if (isAllow) {
            sendNotification("interactive", "1");
        } else {
            sendNotification("interactive", "0");
        }
    }

    /**
     * 发送短时间提示
     *
     * @param text     提示文字
     * @param duration 时间
     */
    public void toast(String text, int duration) {
        // The duration argument is not used; message 14 shows the text with SelfToast's own
        // timing.
        Message msg = Message.obtain();
        msg.what = 14;
        msg.obj = text;
        handler.sendMessage(msg);
    }

    /**
     * Splits on ";" and keeps each segment that Transaction.unpack decodes. "a;b;" gives the two
     * segments "a" and "b", because String.split drops trailing empty strings; an undecodable
     * segment is skipped.
     */
    private List<Transaction> unpack(String s) {
        if (TextUtils.isEmpty(s))
            return null;
        List<Transaction> transactions = new ArrayList<>();
        String[] array = s.split(";");
        for (String text : array) {
            Transaction transaction = Transaction.unpack(text);
            if (transaction != null)
                transactions.add(transaction);
        }
        return transactions;
    }

    //向频道发送消息
    @Override
    public void sendRTMMessage(String text) {
        // Plain channel send with no history. A failed send is only logged, so callers such as
        // sendNotification cannot tell it failed.
        RtmMessage msg = mRtmClient.createMessage();
        msg.setText(text);
        mRtmChannel.sendMessage(msg, new ResultCallback<Void>() {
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

    //向频道发送消息，并保存历史消息
    @Override
    public void sendIMMessage(String text) {
        // Same as sendRTMMessage, except historical messaging is turned on in the shared options.
        // Chat text therefore goes out with history on, and whiteboard and notice traffic does
        // not.
        RtmMessage msg = mRtmClient.createMessage();
        msg.setText(text);
        sendMessageOptions.enableHistoricalMessaging = true;
        mRtmChannel.sendMessage(msg, sendMessageOptions, new ResultCallback<Void>() {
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

    /**
     * Used for board sync data. It behaves like sendRTMMessage: no history, and failures are only
     * logged.
     */
    @Override
    public void sendSyncMessage(String text) {
        RtmMessage message = mRtmClient.createMessage();
        message.setText(text);
        mRtmChannel.sendMessage(message, new ResultCallback<Void>() {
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
     * Gives the board the room, the activity twice, the layouts it draws text and images into, and
     * the page label, arrow and size chooser it manages.
     */
    private void initDoodleView(String path) {
        doodleView.init(roomNo, path, this
                , this
                , theLayout
                , textLayout
                , editLayout
                , pageNum
                , arrowPen
                , chooseSize
        );
    }


    /**
     * 获取屏幕的信息，最为关键的信息是得到屏幕的长和宽
     */
    private void getScreenBaseInfo() {
        // getRealMetrics includes the system bar areas, so these sizes can exceed getWidth() and
        // getHeight() below, which use getSize.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
        mScreenDensity = metrics.densityDpi;
    }

    //获取目录下路径包含指定名字的第一个文件
    public String getFilesName(String path,String preName){
        // Returns the absolute path of the first entry whose full path contains preName anywhere,
        // not only at the start of the name. It returns null for a missing or unreadable folder or
        // when nothing matches; which match comes first depends on listFiles order.
        File fileAll = new File(path);
        File [] files=fileAll.listFiles();
        if(files == null){
            Log.e("error","空目录");
            return null;
        }

        for(int i =0;i<files.length;i++){
            String temp = files[i].getAbsolutePath();
            int length=temp.indexOf(preName);
            if(length!=-1) {
                return temp;
            }
        }
        return null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,  String[] permissions,
                                           int[] grantResults) {
        Log.e(TAG, "onRequestPermissionsResult: activey:" + requestCode);
        // Codes 1110 and 1111 go back to getPermission only when all were granted. Code 10 starts the video chat once
        // checkPermission passes, otherwise it sends the user to the settings screen. Other codes
        // go to the superclass.
        switch (requestCode){
            case 1110:
                if (MPermission.isAllGranted(grantResults)) {
                    getPermission(1110);
                }
                break;
            case 1111:
                if (MPermission.isAllGranted(grantResults)) {
                    getPermission(1111);
                }
                break;
            case 10:
                if (checkPermission()) {
                    OneToOneCache.saveMongoLog(163,"");
                    initVideoChat();
                } else {
                    OneToOneCache.saveMongoLog(164,"");
                    setPermission2SetCenter();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Reports APP_DAEMON when the screen leaves the foreground. Clearing isFirstComing here makes
     * a repeated onCreate on this instance skip setup.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isFirstComing=false;
        WriteOperFile.saveLog(ChatRoom1v1Activity.this,"执行onPause",roomNo);
        monitorMap.put("eventType", ClassMonitorUtil.APP_DAEMON);
        ClassMonitorUtil.send(this,monitorMap);
    }
    /**
     * Restarts the local video each time the activity comes back, then reports APP_OPEN.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isFirstComing=false;
        WriteOperFile.saveLog(ChatRoom1v1Activity.this,"执行onResume",roomNo);
        if(videoChat!=null){
            videoChat.reStartVideo();
        }
        monitorMap.put("eventType", ClassMonitorUtil.APP_OPEN);
        ClassMonitorUtil.send(this,monitorMap);
    }

    // 点是否落在控件范围之外，返回true表示在控件外
    private boolean getViewLocation(int x, int y, View view) {
        //控件左上角相对父布局的 x、y 的值
        int[] location = {view.getLeft(), view.getTop()};
        // Returns true when the point lies outside the view. The bounds are strict, so a point
        // exactly on an edge counts as outside. For a view at (100, 50) sized 200×80, (150, 60) is
        // inside (false) and (100, 60) is outside (true).
        return !(x > location[0] && x < (location[0] + view.getWidth()) && y > location[1] && y < (location[1] + view.getHeight()));
    }

    /**
     * Closes the open document library when a touch lands outside it, but not while the jump guide
     * button is showing. It returns true so the caller consumes the touch.
     */
    public boolean hideImageView(int x, int y) {
        if (imageView.getVisibility() == View.VISIBLE) {
            if (jump.getVisibility() == View.GONE) {
                if (getViewLocation(x, y, imageView)) {
                    imageView.setVisibility(View.GONE);
                    arrowPen.setVisibility(View.GONE);
                    addImage.setImageResource(R.mipmap.add_image_icon);
                    arrowPen.setVisibility(View.GONE);
                    OneToOneCache.saveMongoLog(33,"");
                    WriteOperFile.saveLog(ChatRoom1v1Activity.this,"关闭文档库",roomNo);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Closes the first visible popup the touch falls outside of, in this order: rotation, size,
     * shapes, more menu, malfunction list, colors. Only one popup closes per touch, and that touch
     * goes no further.
     */
    private boolean hideChooseView(int x, int y) {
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
        //去掉颜色选择后，隐藏起来
        if (chooseColorArea.getVisibility() == View.VISIBLE && getViewLocation(x, y, chooseColorArea)) {
            chooseColorArea.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * On ACTION_DOWN, a touch outside an open popup only closes it. Every event is then offered to
     * the four video drag handlers in turn; whichever returns true consumes it before normal
     * dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            if (hideImageView(x, y) == true) {
                return true;
            }
            if (hideChooseView(x, y) == true) {
                return true;
            }
        }
        if (moveMasterVideo(ev) == true) {
            return true;
        }
        if (moveQuestVideo(ev) == true) {
            return true;
        }
        if (moveShowMasterVideo(ev) == true) {
            return true;
        }
        if (moveShowQuestVideo(ev) == true) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Display.getSize width, used to keep dragged and pinched windows inside the screen.
     */
    private int getWidth() {
        Display display = getWindowManager().getDefaultDisplay();
        Point out = new Point();
        display.getSize(out);
        return out.x;
    }

    private int getHeight() {
        Display display = getWindowManager().getDefaultDisplay();
        Point out = new Point();
        display.getSize(out);
        return out.y;
    }


    /**
     * Drag and pinch for the remote video window. The first single-pointer event inside the
     * window, away from its buttons, captures the start frame; later single-pointer moves drag and
     * two-pointer moves scale. It returns true for all events while the window is visible and has
     * not declined them, so the events do not reach the views below.
     */
    public boolean moveQuestVideo(MotionEvent ev) {
        if (questVideoArea.getVisibility() == View.GONE) {
            return false;
        }
        final int action = ev.getAction();
        float nowX = 0, nowY = 0;
        float moveX = 0, moveY = 0;

        final int actionCode = action & MotionEvent.ACTION_MASK;
        nowX = ev.getX();
        nowY = ev.getY();
        FrameLayout.LayoutParams layoutParams = null;

        // Action code 1 is ACTION_UP. Both first-event flags are reset on every lift, so the next
        // touch runs the hit test again.
        if (1 == actionCode) {
            //要过滤掉多点触摸带来的误差
            isQuestOneFirst = true;
            isQuestTwoFirst = true;
            if (!isTouchQuestVideo) {
                return false;
            }
            questFirstX = moveX = 0;
            qusetFirstY = moveY = 0;
            isTouchQuestVideo = false;
        } else if (ev.getPointerCount() == 1 && isQuestTwoFirst) {
            if (isQuestOneFirst) {
                isQuestOneFirst = false;
                //判断刷新、隐藏、抓拍、视频区域点击范围
                int[] responseLocation = new int[2];
                // Touches on the hide, refresh and capture buttons return false so the tap reaches
                // the buttons instead of starting a drag.
                int[] hideLocation = new int[2];
                int[] refreshLocation = new int[2];
                int[] captureLocation = new int[2];
                responseLocation[0] = questVideoArea.getLeft();
                responseLocation[1] = questVideoArea.getTop();
                hideLocation[0] = responseLocation[0] + hideQuest.getLeft();
                hideLocation[1] = responseLocation[1] + hideQuest.getTop();
                refreshLocation[0] = responseLocation[0] + refreshQuest.getLeft();
                refreshLocation[1] = responseLocation[1] + refreshQuest.getTop();
                captureLocation[0] = responseLocation[0] + captureQuest.getLeft();
                captureLocation[1] = responseLocation[1] + captureQuest.getTop();
                if (nowX > hideLocation[0] && nowX < (hideLocation[0] + hideQuest.getWidth())
                        && nowY > hideLocation[1] && nowY < (hideLocation[1] + hideQuest.getHeight())) {
                    return false;
                }
                if (nowX > refreshLocation[0] && nowX < (refreshLocation[0] + refreshQuest.getWidth())
                        && nowY > refreshLocation[1] && nowY < (refreshLocation[1] + refreshQuest.getHeight())) {
                    return false;
                }

                if (nowX > captureLocation[0] && nowX < (captureLocation[0] + captureQuest.getWidth())
                        && nowY > captureLocation[1] && nowY < (captureLocation[1] + captureQuest.getHeight())) {
                    return false;
                }

                // A touch inside the window brings it and two of its buttons to the front, so it
                // draws above the other windows while it moves.
                if (nowX > responseLocation[0] && nowX < (responseLocation[0] + questVideoArea.getWidth()) &&
                        nowY > (responseLocation[1]) && nowY < (responseLocation[1] + questVideoArea.getHeight())) {
                    questVideoArea.bringToFront();
                    hideQuest.bringToFront();
                    refreshQuest.bringToFront();
                } else {
                    return false;
                }

                // Start frame: the finger position plus the window size and position at the moment
                // of touch. Drags and pinches use these values, so error does not build up over
                // many move events.
                questFirstX = nowX;
                qusetFirstY = nowY;
                questWidth = questVideoArea.getWidth();
                questHeight = questVideoArea.getHeight();
                questLeft = questVideoArea.getLeft();
                questTop = questVideoArea.getTop();
                isTouchQuestVideo = true;
            } else {
                // 单点touch
                if (!isTouchQuestVideo) {
                    return false;
                }
                layoutParams = (FrameLayout.LayoutParams) questVideoArea.getLayoutParams();
                // New left = start left + finger offset, clamped to the screen. With start left
                // 500, finger moved from 600 to 950, a 480 px window and a 1280 px screen, 850 +
                // 480 exceeds 1280, so left becomes 800.
                moveX = questLeft + (nowX - questFirstX);
                moveY = questTop + (nowY - qusetFirstY);

                if (moveX < 0) {
                    moveX = 0;
                } else {
                    if ((moveX + questVideoArea.getWidth()) > getWidth()) {
                        moveX = getWidth() - questVideoArea.getWidth();
                    }
                }

                layoutParams.leftMargin = (int) moveX;
                if (moveY < 0) {
                    moveY = 0;
                } else {
                    if ((moveY + questVideoArea.getHeight()) > getHeight()) {
                        moveY = getHeight() - questVideoArea.getHeight();
                    }
                }
                layoutParams.topMargin = (int) moveY;
                // NO_GRAVITY makes the margins act as absolute positions instead of offsets from a
                // gravity edge set in the layout.
                layoutParams.gravity = Gravity.NO_GRAVITY;
                questVideoArea.setLayoutParams(layoutParams);
            }
        } else if (ev.getPointerCount() == 2) {
            // The first two-pointer event only stores the finger distance; scaling starts from the
            // next event.
            if (isQuestTwoFirst) {
                isQuestTwoFirst = false;
                if (!isTouchQuestVideo) {
                    return false;
                }
                float x = ev.getX(0) - ev.getX(1);
                float y = ev.getY(0) - ev.getY(1);
                // 两指初始间距
                questOldLineDistance = (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
            } else {
                // 多点touch手指间距
                if (!isTouchQuestVideo) {
                    return false;
                }
                float x = ev.getX(0) - ev.getX(1);
                float y = ev.getY(0) - ev.getY(1);
                // Rate = current finger distance ÷ starting distance. The start box is scaled
                // about its centre. A 200×100 box at (100, 100) with rate 1.5 maps to (50,
                // 75)–(350, 225), so it becomes 300×150 at left 50, top 75.
                questRate = (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2)) / questOldLineDistance;
                questPts = new float[4];
                questPts[0] = questLeft;
                questPts[1] = questTop;
                questPts[2] = questLeft + questWidth;
                questPts[3] = questTop + questHeight;
                Matrix matrix = new Matrix();
                matrix.postScale(questRate, questRate, questLeft + questWidth / 2, questTop + questHeight / 2);
                matrix.mapPoints(questPts);
                layoutParams = (FrameLayout.LayoutParams) questVideoArea.getLayoutParams();
                // The size changes only while the scaled width stays below the screen width; a
                // larger pinch keeps the last size, but the position still follows.
                if (questPts[2] - questPts[0] < getWidth()) {
                    layoutParams.width = (int) (questPts[2] - questPts[0]);
                    layoutParams.height = (int) (questPts[3] - questPts[1]);
                }

                // A scaled left or top below 0 is pinned to 0. A left or top past the screen puts
                // the window against that edge using its current width or height.
                if (questPts[0] < 0) {
                    layoutParams.leftMargin = 0;
                } else {
                    if (questPts[0] >= getWidth()) {
                        layoutParams.leftMargin = getWidth() - questVideoArea.getWidth();

                    } else {
                        layoutParams.leftMargin = (int) questPts[0];
                    }
                }
                if (questPts[1] < 0) {
                    layoutParams.topMargin = 0;
                } else {
                    if (questPts[1] >= getHeight()) {
                        layoutParams.topMargin = getHeight() - questVideoArea.getHeight();
                    } else {
                        layoutParams.topMargin = (int) questPts[1];
                    }
                }
                questVideoArea.setLayoutParams(layoutParams);
            }
        }

        return true;
    }

    /**
     * Drag and pinch for the local video window; it works like moveQuestVideo. The hit test leaves
     * the hide, switch-camera and refresh buttons alone, and a touch inside brings the window,
     * hideMaster and switchCamera to the front.
     */
    public boolean moveMasterVideo(MotionEvent ev) {
        if (masterVideoArea.getVisibility() == View.GONE) {
            return false;
        }
        final int action = ev.getAction();
        float nowX = 0, nowY = 0;
        float moveX = 0, moveY = 0;

        final int actionCode = action & MotionEvent.ACTION_MASK;
        nowX = ev.getX();
        nowY = ev.getY();

        FrameLayout.LayoutParams layoutParams = null;
        if (1 == actionCode) {
            //要过滤掉多点触摸带来的误差
            isMasterOneFirst = true;
            isMasterTwoFirst = true;
            if (!isTouchMasterVideo) {
                return false;
            }
            masterFirstX = moveX = 0;
            masterFirstY = moveY = 0;
            isTouchMasterVideo = false;
        } else if (ev.getPointerCount() == 1 && isMasterTwoFirst) {
            if (isMasterOneFirst) {
                isMasterOneFirst = false;
                //判断切换摄像头、隐藏、刷新位置点击范围
                int[] responseLocation = new int[2];
                int[] switchCameraLocation = new int[2];
                int[] hideLocation = new int[2];
                int[] refreshLocation = new int[2];
                responseLocation[0] = masterVideoArea.getLeft();
                responseLocation[1] = masterVideoArea.getTop();
                switchCameraLocation[0] = responseLocation[0] + switchCamera.getLeft();
                switchCameraLocation[1] = responseLocation[1] + switchCamera.getTop();
                hideLocation[0] = responseLocation[0] + hideMaster.getLeft();
                hideLocation[1] = responseLocation[1] + hideMaster.getTop();
                refreshLocation[0] = responseLocation[0] + refreshMaster.getLeft();
                refreshLocation[1] = responseLocation[1] + refreshMaster.getTop();

                if (nowX > hideLocation[0] && nowX < (hideLocation[0] + hideMaster.getWidth())
                        && nowY > hideLocation[1] && nowY < (hideLocation[1] + hideMaster.getHeight())) {
                    return false;
                }
                if (nowX > switchCameraLocation[0] && nowX < (switchCameraLocation[0] + switchCamera.getWidth())
                        && nowY > switchCameraLocation[1] && nowY < (switchCameraLocation[1] + switchCamera.getHeight())) {
                    return false;
                }
                if (nowX > switchCameraLocation[0] && nowX < (switchCameraLocation[0] + switchCamera.getWidth())
                        && nowY > switchCameraLocation[1] && nowY < (switchCameraLocation[1] + switchCamera.getHeight())) {
                    return false;
                }

                if (nowX > refreshLocation[0] && nowX < (refreshLocation[0] + refreshMaster.getWidth())
                        && nowY > refreshLocation[1] && nowY < (refreshLocation[1] + refreshMaster.getHeight())) {
                    return false;
                }

                if ( nowX > responseLocation[0] && nowX < (responseLocation[0] + masterVideoArea.getWidth()) &&
                        nowY > responseLocation[1] && nowY < (responseLocation[1] + masterVideoArea.getHeight())) {
                    masterVideoArea.bringToFront();
                    hideMaster.bringToFront();
                    switchCamera.bringToFront();
                } else {
                    return false;
                }

                masterFirstX = nowX;
                masterFirstY = nowY;
                masterWidth = masterVideoArea.getWidth();
                masterHeight = masterVideoArea.getHeight();
                masterLeft = masterVideoArea.getLeft();
                masterTop = masterVideoArea.getTop();
                isTouchMasterVideo = true;
            } else {
                // 单点touch
                if (!isTouchMasterVideo) {
                    return false;
                }
                layoutParams = (FrameLayout.LayoutParams) masterVideoArea.getLayoutParams();
                // Same clamped drag as the remote window, computed from masterLeft and masterTop
                // at touch time.
                moveX = masterLeft + (nowX - masterFirstX);
                moveY = masterTop + (nowY - masterFirstY);

                if (moveX < 0) {
                    moveX = 0;
                } else {
                    if ((moveX + masterVideoArea.getWidth()) > getWidth()) {
                        moveX = getWidth() - masterVideoArea.getWidth();
                    }
                }
                layoutParams.leftMargin = (int) moveX;
                if (moveY < 0) {
                    moveY = 0;
                } else {
                    if ((moveY + masterVideoArea.getHeight()) > getHeight()) {
                        moveY = getHeight() - masterVideoArea.getHeight();
                    }
                }
                layoutParams.topMargin = (int) moveY;

                layoutParams.gravity = Gravity.NO_GRAVITY;
                masterVideoArea.setLayoutParams(layoutParams);
            }
        } else if (ev.getPointerCount() == 2) {
            if (isMasterTwoFirst) {
                isMasterTwoFirst = false;
                if (!isTouchMasterVideo) {
                    return false;
                }
                float x = ev.getX(0) - ev.getX(1);
                float y = ev.getY(0) - ev.getY(1);
                masterOldLineDistance = (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
            } else {
                // 多点touch手指间距
                if (!isTouchMasterVideo) {
                    return false;
                }
                float x = ev.getX(0) - ev.getX(1);
                float y = ev.getY(0) - ev.getY(1);
                // Same pinch as the remote window: the start box from masterLeft, masterTop,
                // masterWidth and masterHeight is scaled about its centre by masterRate.
                masterRate = (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2)) / masterOldLineDistance;
                masterPts = new float[4];
                masterPts[0] = masterLeft;
                masterPts[1] = masterTop;
                masterPts[2] = masterLeft + masterWidth;
                masterPts[3] = masterTop + masterHeight;
                Matrix matrix = new Matrix();
                matrix.postScale(masterRate, masterRate, masterLeft + masterWidth / 2, masterTop + masterHeight / 2);
                matrix.mapPoints(masterPts);
                layoutParams = (FrameLayout.LayoutParams) masterVideoArea.getLayoutParams();
                if (masterPts[2] - masterPts[0] < getWidth()) {
                    layoutParams.width = (int) (masterPts[2] - masterPts[0]);
                    layoutParams.height = (int) (masterPts[3] - masterPts[1]);
                }

                if (masterPts[0] < 0) {
                    layoutParams.leftMargin = 0;
                } else {
                    if (masterPts[0] >= getWidth()) {
                        layoutParams.leftMargin = getWidth() - masterVideoArea.getWidth();
                    } else {
                        layoutParams.leftMargin = (int) masterPts[0];
                    }
                }
                if (masterPts[1] < 0) {
                    layoutParams.topMargin = 0;
                } else {
                    if (masterPts[1] >= getHeight()) {
                        layoutParams.topMargin = getHeight() - masterVideoArea.getHeight();
                    } else {
                        layoutParams.topMargin = (int) masterPts[1];
                    }
                }
                masterVideoArea.setLayoutParams(layoutParams);
            }
        }
        return true;
    }

    /**
     * Drag for the collapsed local video. A DOWN inside it starts tracking, MOVE drags within the
     * screen, and an UP less than 10 px from the DOWN point counts as a tap, which restores the
     * large window. An UP after a drag of 10 px or more only ends tracking.
     */
    public boolean moveShowMasterVideo(MotionEvent event) {
        if (showMasterVideo.getVisibility() == View.GONE) {
            return false;
        }

        boolean ret = false;
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        final float x = event.getX();
        final float y = event.getY();
        if (MotionEvent.ACTION_DOWN == action) {
            int[] pos = {showMasterVideo.getLeft(), showMasterVideo.getTop()};
            if (x > pos[0] && x < pos[0] + showMasterVideo.getWidth() && y > pos[1] && y < pos[1] + showMasterVideo.getHeight()) {
                showMasterFirstX = x;
                showMasterFirstY = y;
                showMasterLeft = showMasterVideo.getLeft();
                showMasterTop = showMasterVideo.getTop();
                isTouchshowMaster = true;
                ret = true;
            } else if (x > pos[0] && x < pos[0] + showMasterVideo.getWidth() && y > pos[1] && y < pos[1] + showMasterVideo.getHeight()) {
                showMasterFirstX = x;
                showMasterFirstY = y;
                showMasterLeft = showMasterVideo.getLeft();
                showMasterTop = showMasterVideo.getTop();
                isTouchshowMaster = true;
                ret = true;
            }
        } else if (MotionEvent.ACTION_MOVE == action) {
            if (!isTouchshowMaster) {
                return false;
            }
            FrameLayout.LayoutParams slp = (FrameLayout.LayoutParams) showMasterVideo.getLayoutParams();
            // Offset from the DOWN position is added to the left and top recorded then, and the
            // result is clamped so the thumbnail stays fully on screen.
            float left = showMasterLeft + (x - showMasterFirstX);
            float top = showMasterTop + (y - showMasterFirstY);
            //设置拖动范围
            if (left < 0) {
                left = 0;
            } else if (left + showMasterVideo.getWidth() > getWidth()) {
                left = getWidth() - showMasterVideo.getWidth();
            }
            if (top < 0) {
                top = 0;
            } else if (top + showMasterVideo.getHeight() > getHeight() ) {
                top = getHeight() - showMasterVideo.getHeight();
            }

            slp.leftMargin = (int) left;
            slp.topMargin = (int) top;
            slp.gravity = Gravity.NO_GRAVITY;
            showMasterVideo.setLayoutParams(slp);
            ret = true;
        } else if (MotionEvent.ACTION_UP == action) {
            if (!isTouchshowMaster) {
                return false;
            }
            // Tap test: with DOWN at (100, 100) and UP at (106, 107), the distance is about 9.2
            // px, so it is a tap and the large window returns; at (110, 110) it is about 14.1 px,
            // so it is a drag end.
            if (Math.sqrt(Math.pow(x - showMasterFirstX, 2) + Math.pow(y - showMasterFirstY, 2)) < 10) {
                videoChat.addIntoMasterPreviewLayout();

                OneToOneCache.saveMongoLog(191, "放大");
                showMasterVideo.setVisibility(View.GONE);
                masterVideoArea.setVisibility(View.VISIBLE);
            }
            showMasterFirstX = showMasterFirstY = 0;
            isTouchshowMaster = false;
            ret = true;
        }
        return ret;
    }

    /**
     * Drag for the collapsed remote video; it works like moveShowMasterVideo. A tap turns the
     * remote video back on with onVideoOn and shows questVideoArea again.
     */
    public boolean moveShowQuestVideo(MotionEvent event) {
        if (showQuestVideo.getVisibility() == View.GONE) {
            return false;
        }

        boolean ret = false;
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        final float x = event.getX();
        final float y = event.getY();
        if (MotionEvent.ACTION_DOWN == action) {
            int[] pos = {showQuestVideo.getLeft(), showQuestVideo.getTop()};
            if (x > pos[0] && x < pos[0] + showQuestVideo.getWidth() && y > pos[1] && y < pos[1] + showQuestVideo.getHeight()) {
                showQuestFirstX = x;
                showQuestFirstY = y;
                showQuestLeft = showQuestVideo.getLeft();
                showQuestTop = showQuestVideo.getTop();
                isTouchshowQuest = true;
                ret = true;
            }
        } else if (MotionEvent.ACTION_MOVE == action) {
            if (!isTouchshowQuest) {
                return false;
            }
            FrameLayout.LayoutParams slp = (FrameLayout.LayoutParams) showQuestVideo.getLayoutParams();
            float left = showQuestLeft + (x - showQuestFirstX);
            float top = showQuestTop + (y - showQuestFirstY);
            //设置拖动范围
            if (left < 0) {
                left = 0;
            } else if (left + showQuestVideo.getWidth() > getWidth()) {
                left = getWidth() - showQuestVideo.getWidth();
            }
            if (top < 0) {
                top = 0;
            } else if (top + showQuestVideo.getHeight() > getHeight()) {
                top = getHeight() - showQuestVideo.getHeight();
            }

            slp.leftMargin = (int) left;
            slp.topMargin = (int) top;
            slp.gravity = Gravity.NO_GRAVITY;
            showQuestVideo.setLayoutParams(slp);
            ret = true;
        } else if (MotionEvent.ACTION_UP == action) {
            if (!isTouchshowQuest) {
                return false;
            }
            if (Math.sqrt(Math.pow(x - showQuestFirstX, 2) + Math.pow(y - showQuestFirstY, 2)) < 10) {
                videoChat.onVideoOn("");
                OneToOneCache.saveMongoLog(192, "放大");
                showQuestVideo.setVisibility(View.GONE);
                questVideoArea.setVisibility(View.VISIBLE);
            }
            showQuestFirstX = showQuestFirstY = 0;
            isTouchshowQuest = false;
            ret = true;
        }
        return ret;
    }

    @Override
    protected void onStop() {
        super.onStop();
        WriteOperFile.saveLog(this, "执行onStop", roomNo);
    }

    /**
     * Teardown order: leave the video room and RTM, stop the clock and the countdown, upload the
     * log on a new thread, clear the shared cache, cancel both timers, unregister both receivers,
     * stop the audio ticker, then drop every Handler message. handler is nulled last, so late
     * replies from RN that check it are dropped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        WriteOperFile.saveLog(this, "执行onDestroy", roomNo);
        clearChatRoom();
        chronometer.stop();
        isCountDown = false;
        countDownNum = 0;
        if (dialog != null) {
            dialog.dismiss();
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                uploadLocalLog();
            }
        });
        thread.start();
        if (null != editor) {
            editor.clear();
        }
        OneToOneCache.clear();
        monitorTimer.cancel();
        if (overTimer != null) {
            overTimer.cancel();
        }
        unregisterReceiver();
        unregisterReceiver(mPhoneStateReceiver);
        stopTimer();
        handler.removeCallbacksAndMessages(null);
        handler = null;
        EaseMessageManager.getInstance().setInClass(false);
    }

    /**
     * Runs on the thread started in onDestroy, so the upload can continue after the activity is
     * gone.
     */
    private void uploadLocalLog() {
        UploadUtil.uploadNimFile(this, roomNo, false);
    }


    /**
     * Back opens the close-room confirmation instead of finishing the activity.
     */
    @Override
    public void onBackPressed() {
        closeRoomDialog();
    }

    /**
     * Asks React Native (key 15, recordType 2) to record the given channel id; joinChannelSuccess
     * sends the same key with recordType 1.
     */
    private void saveRecord(long who) {
        WritableMap writableMap = Arguments.createMap();
        writableMap.putInt("key", 15);
        writableMap.putString("roomId", roomNo);
        writableMap.putString("recordChannelId", String.valueOf(who));
        writableMap.putInt("recordType", 2);
        WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), writableMap);
    }

    //通道建立成功
    private void initSucess() {
        // Reports the room as ready (key 8, channelType "2"). onCreate or the channel-join
        // callback sends it, as isSendInitSuccess decides.
        WritableMap writableMap = Arguments.createMap();
        writableMap.putInt("key", 8);
        writableMap.putString("roomId", roomNo);
        writableMap.putString("channelType", "2");
        WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), writableMap);
    }

    /**
     * Request 3 is a picked chat file: React Native uploads it (key 26) while the chat fragment
     * shows it as sent. Request 10 is the return from app settings, where permissions are checked
     * again. Requests 1110 and 1111 are camera and album results, and their image goes through
     * upLoadLocalFile.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (3 == requestCode) {
            if (data != null) {
                String path = data.getStringExtra("EXTRA_DATA_PATH");
                File file = new File(path);
                String lastPath = file.getName();
                WritableMap writableMap = Arguments.createMap();
                writableMap.putInt("key", 26);
                writableMap.putString("roomNo", roomNo);
                writableMap.putString("path", path);
                writableMap.putString("fileName", lastPath);
                writableMap.putDouble("fileSize", file.length());
                WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), writableMap);
                Log.d(TAG, "onActivityResult: " + path);
                rtmMessageFragment.onSendFile(path, lastPath, 0);
            }
        }
        if (requestCode == 10) {
            if (checkPermission()) {
               initVideoChat();
            } else {
                setPermission2SetCenter();
            }
        }
        if (requestCode == 1110) {//相机
            if (resultCode == RESULT_OK) {
                String path;
                // From API 24 on, the camera wrote into cameraSavePath through a FileProvider uri,
                // so the file path is used directly; below 24 the path comes from the file uri.
                if (Build.VERSION.SDK_INT >= 24) {
                    path = String.valueOf(cameraSavePath);
                } else {
                    path = uri.getEncodedPath();
                }
                Log.e("拍照返回图片路径:", path);
                OneToOneCache.saveMongoLog(35, "");
                WriteOperFile.saveLog(this, "上传相机图片", roomNo);
                upLoadLocalFile(path);
            }
        }
        if (requestCode == 1111) {//相册
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    return;
                }
                Uri uri = data.getData();
                String path = getPhotoFromPhotoAlbum.getRealPathFromUri(this, uri);
                OneToOneCache.saveMongoLog(38, "");
                WriteOperFile.saveLog(this, "上传相册图片", roomNo);
                upLoadLocalFile(path);
            }
        }
    }

    /**
     * Decodes only the bounds, so the pixels are not loaded. Images wider or taller than 5000 px
     * are rejected with a toast. Others go to React Native (key 16) with the path and a display
     * size from setBitmapSize.
     */
    private void upLoadLocalFile(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int reqWidth = opts.outWidth;
        int reqHeight = opts.outHeight;
        if (reqWidth > 5000 || reqHeight > 5000) {
            WriteOperFile.saveLog(this, "上传相册图片过大：" + reqWidth + "," + reqHeight, roomNo);
            Toast.makeText(this, "您上传的图片过大！", Toast.LENGTH_LONG).show();
        } else {
            WritableMap writeMap = Arguments.createMap();
            writeMap.putInt("key", 16);
            writeMap.putString("uri", path);
            writeMap.putInt("width", setBitmapSize(reqWidth, reqHeight).get("reqWidth"));
            writeMap.putInt("height", setBitmapSize(reqWidth, reqHeight).get("reqHeight"));
            WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), writeMap);
        }
    }


    /**
     * 设置Bitmap图片大小
     *
     * @param reqWidth  原图宽度
     * @param reqHeight 原图高度
     * @return 缩放后的宽高
     */
    private Map<String, Integer> setBitmapSize(int reqWidth, int reqHeight) {
        // The board must be laid out: a width or height of 0 makes these integer divisions throw.
        // The image is fitted to twice 80% of the board on its wider side. On a 1000×600 board,
        // 3000×1000 compares 3 with 1, so width is 1600 and height 1000 × 1600 / 3000 = 533.
        Map<String, Integer> sizeMap = new HashMap<>();
        if (reqWidth / doodleView.getWidth() > reqHeight / doodleView.getHeight()) {//图片宽度大
            float a = doodleView.getWidth() * .8F;
            int width = new Float(a).intValue() * 2;

            reqHeight = reqHeight * width / reqWidth;
            reqWidth = width;
        } else {//图片高度大
            // Height-bound case. On the same board, a 1000×3000 image compares 1 with 5, so height
            // is 2 × 480 = 960 and width 1000 × 960 / 3000 = 320.
            float b = doodleView.getHeight() * .8F;
            int height = new Float(b).intValue() * 2;
            reqWidth = reqWidth * height / reqHeight;
            reqHeight = height;
        }
        sizeMap.put("reqWidth", reqWidth);
        sizeMap.put("reqHeight", reqHeight);
        return sizeMap;
    }

    public boolean isCreate() {
        return isCreate;
    }

    /**
     * Non-cancelable prompt, 50% × 45% of the screen, sent after permissions are refused. On a
     * 2000×1200 screen that is 1000×540, with the title 81 px and the text 216 px from the top.
     * The button opens this app's settings with request code 10, and onActivityResult then checks
     * permissions again.
     */
    public void setPermission2SetCenter() {
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View layout = inflater.inflate(R.layout.warm_prompt, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        OneToOneCache.saveMongoLog(165, "");
        Window window = dialog.getWindow();
        window.setContentView(layout);

        Display d = window.getWindowManager().getDefaultDisplay(); //获取屏幕宽、高用
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); //获取对话框当前的参数值
        Point point = new Point();
        d.getSize(point);
        int width = point.x * 50 / 100;
        int height = point.y * 45 / 100;
        p.width = width; //宽度设置为屏幕的0.5
        p.height = height; //高度设置为屏幕的0.45
        p.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(p);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        TextView warmTitle = (TextView) layout.findViewById(R.id.warm_title);
        RelativeLayout.LayoutParams warmTitleParams = (RelativeLayout.LayoutParams) warmTitle.getLayoutParams();
        warmTitleParams.topMargin = height * 15 / 100;
        warmTitle.setLayoutParams(warmTitleParams);
        TextView text = (TextView) layout.findViewById(R.id.warm_text);
        text.setText("请授权开启存储、相机和麦克风权限");
        RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) text.getLayoutParams();
        textParams.topMargin = height * 40 / 100;
        text.setLayoutParams(textParams);
        RelativeLayout knowArea = (RelativeLayout) layout.findViewById(R.id.know_area);
        RelativeLayout.LayoutParams knowAreaParams = (RelativeLayout.LayoutParams) knowArea.getLayoutParams();
        knowAreaParams.height = height * 30 / 100;
        knowArea.setLayoutParams(knowAreaParams);
        View tvLine = (View) layout.findViewById(R.id.line);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvLine.getLayoutParams();
        layoutParams.height = 1;
        tvLine.setLayoutParams(layoutParams);

        TextView knowView = (TextView) layout.findViewById(R.id.warm_know);
        knowView.setText("去设置");
        RelativeLayout.LayoutParams knowParams = (RelativeLayout.LayoutParams) knowView.getLayoutParams();
        knowView.setLayoutParams(knowParams);
        knowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                OneToOneCache.saveMongoLog(166, "跳转设置中心");
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, 10);
            }
        });
    }

    //传输所需参数
    public void sendNotification(String type, String content) {
        // Control notice with explicit type and content, sent without history. Receivers switch on
        // type.
        Map map = new HashMap();
        map.put("messageType", "CUSTOM");
        map.put("type", type);
        map.put("content", content);
        sendRTMMessage(gson.toJson(map));
        WriteOperFile.saveLog(OneToOneCache.getContext(), "发送数据：type" + type + ",content:" + content, roomNo);
    }

    /**
     * Here the first argument fills "receiver", not "type", and content is written to both
     * "content" and "type". The notice type therefore always equals content, and the camera uid
     * rides along.
     */
    public void sendNotification(String type, String content, String viceCameraUid) {
        Map map = new HashMap();
        map.put("messageType", "CUSTOM");
        map.put("receiver", type);
        map.put("content", content);
        map.put("type", content);
        map.put("viceCameraUid", viceCameraUid);
        sendRTMMessage(gson.toJson(map));
        WriteOperFile.saveLog(this, "发送数据：rtmUid" + type + ",content:" + content, roomNo);
    }

    /**
     * Same field layout as the uid variant, with a boolean isHide instead of the uid. Callers use
     * it for double_camera_off and double_camera_main_hide.
     */
    public void sendNotification(String type, String content, boolean isHide) {
        Map map = new HashMap();
        map.put("messageType", "CUSTOM");
        map.put("receiver", type);
        map.put("content", content);
        map.put("type", content);
        map.put("isHide", isHide);
        sendRTMMessage(gson.toJson(map));
        WriteOperFile.saveLog(this, "发送数据：rtmUid" + type + ",content:" + content, roomNo);
    }

    /**
     * One handler for every toolbar and popup button, matched by comparing the view with the bound
     * fields. Any click first ends text input, switching the board to move mode, so a half-typed
     * text box never stays open. While interaction mode is on (isAllow), the drawing tools only
     * toast.
     */
    @OnClick({R.id.more_view, R.id.rotation_area, R.id.fine, R.id.centre, R.id.thick, R.id.message_show, R.id.video_permission_btn, R.id.audio_permission_btn, R.id.clear_all_btn,
            R.id.input_text, R.id.backout, R.id.pen, R.id.eraser, R.id.choose_graph, R.id.move_btn, R.id.add, R.id.add_image,
            R.id.image_gone, R.id.end_anwer_btn, R.id.report, R.id.left_image, R.id.right_image, 2131296531, 2131296540, 2131296542, R.id.prop_start, R.id.choose_pen_color, R.id.service_btn, R.id.interaction,
            R.id.black_color_image, R.id.red_color_image, R.id.blue_color_image, R.id.arrow_left, R.id.arrow_right, R.id.oneToOne_btn_chatRoomHide, R.id.switch_camera, R.id.hide_master, R.id.hide_quest,
            R.id.refresh_quest, R.id.capture_quest, R.id.refresh_master, R.id.image_refresh, R.id.malfunction_left, R.id.malfunction_right,
            R.id.paly_pause, R.id.file_cloud, R.id.double_camera, R.id.invitation_code, R.id.double_camera_vice_check_code,
            R.id.double_camera_main_switch, R.id.double_camera_main_amplification, R.id.double_camera_vice_amplification, R.id.double_camera_vice_switch,
            R.id.double_camera_main_show, R.id.double_camera_main_hide})
    public void onViewClicked(View view) {
        if (doodleView.isInputText) {
            clickMovebtn();
            doodleView.setInputText(false);
        }
        if (view == rotationArea) {//旋转
            OneToOneCache.saveMongoLog(41, "");
            WriteOperFile.saveLog(this, "旋转图片", roomNo);
            doodleView.setRotation();
            doodleView.rotationGraph();
        } else if (view == fine) {//细笔
            // The fine, centre and thick buttons serve both tools: isPenSize, set by whichever
            // chooser opened them, picks pen sizes 3, 6, 10 or eraser sizes 60, 120, 180.
            chooseSize.setVisibility(View.GONE);
            arrowPen.setVisibility(View.GONE);
            if (isPenSize) {
                doodleView.setPenRawSize(3);
                OneToOneCache.saveMongoLog(46, "");
                WriteOperFile.saveLog(this, "细笔", roomNo);
            } else {
                doodleView.setEraserSize(60);
                OneToOneCache.saveMongoLog(53, "");
                WriteOperFile.saveLog(this, "细橡皮", roomNo);
            }
        } else if (view == centre) {//中笔
            chooseSize.setVisibility(View.GONE);
            arrowPen.setVisibility(View.GONE);
            if (isPenSize) {
                doodleView.setPenRawSize(6);
                OneToOneCache.saveMongoLog(47, "");
                WriteOperFile.saveLog(this, "中笔", roomNo);
            } else {
                doodleView.setEraserSize(120);
                OneToOneCache.saveMongoLog(54, "");
                WriteOperFile.saveLog(this, "中橡皮", roomNo);
            }
        } else if (view == thick) {//粗笔
            chooseSize.setVisibility(View.GONE);
            arrowPen.setVisibility(View.GONE);
            if (isPenSize) {
                doodleView.setPenRawSize(10);
                OneToOneCache.saveMongoLog(48, "");
                WriteOperFile.saveLog(this, "粗笔", roomNo);
            } else {
                doodleView.setEraserSize(180);
                OneToOneCache.saveMongoLog(55, "");
                WriteOperFile.saveLog(this, "粗橡皮", roomNo);
            }
        } else if (view == messageShow) {//点击查看信息(一对一)
            // Opening the chat clears the unread count and hides the badge.
            OneToOneCache.saveMongoLog(43, "");
            WriteOperFile.saveLog(this, "打开聊天", roomNo);
            unReadMessageCount = 0;
            showCount.setVisibility(View.GONE);
            oneToOneLinearMessage.setVisibility(View.VISIBLE);
        } else if (view == videoPermissionBtn) {
            // Toggles local video, passing the two-camera state so the video chat can tell which
            // view to change. The button is disabled until message 12 two seconds later.
            videoChat.setVideoState(isDoubleCameraState);
            videoPermissionBtn.setEnabled(false);
            handler.sendEmptyMessageDelayed(12, 2000);
        } else if (view == audioPermissionBtn) {
            videoChat.setAudioState();
            audioPermissionBtn.setEnabled(false);
            handler.sendEmptyMessageDelayed(13, 2000);
        } else if (view == clearAllBtn) {//清空书写状态
            OneToOneCache.saveMongoLog(87, "");
            WriteOperFile.saveLog(this, "清除所有的线", roomNo);
            clearDialog();
        } else if (view == inputText) {//输入文字
            // Text input, undo, pen, eraser and shape are refused while the remote side may draw.
            // The toast tells the user to stop interaction first.
            if (isAllow) {
                Toast.makeText(this, "已开启允许提问人画线的模式，您暂时无法使用白板。如需重新使用白板，请点击停止互动", Toast.LENGTH_SHORT).show();
                return;
            }
            WriteOperFile.saveLog(this, "点击输入文字", roomNo);
            hideImageLeftOrRight();
            doodleView.setInvalidate();//清除状态
            clickInputText();
        } else if (view == backout) {//点击回退到上一步
            if (isAllow) {
                Toast.makeText(this, "已开启允许提问人画线的模式，您暂时无法使用白板。如需重新使用白板，请点击停止互动", Toast.LENGTH_SHORT).show();
                return;
            }
            OneToOneCache.saveMongoLog(56, "");
            WriteOperFile.saveLog(this, "回退画笔", roomNo);
            doodleView.undo();
        } else if (view == pen) {//点击笔按钮
            doodleView.setInvalidate();
            if (isAllow) {
                Toast.makeText(this, "已开启允许提问人画线的模式，您暂时无法使用白板。如需重新使用白板，请点击停止互动", Toast.LENGTH_SHORT).show();
                return;
            }

            // Pen and eraser clicks close the size chooser if it is open. Otherwise the tool is
            // selected, or a second click on the active tool opens the chooser.
            if (chooseSize.getVisibility() == View.VISIBLE) {
                arrowPen.setVisibility(View.GONE);
                chooseSize.setVisibility(View.GONE);
            } else {
                hideImageLeftOrRight();
                OneToOneCache.saveMongoLog(45, "");
                WriteOperFile.saveLog(this, "笔", roomNo);
                clickPen();
            }
        } else if (view == eraser) {//点击橡皮擦
            doodleView.setInvalidate();
            if (isAllow) {
                Toast.makeText(this, "已开启允许提问人画线的模式，您暂时无法使用白板。如需重新使用白板，请点击停止互动", Toast.LENGTH_SHORT).show();
                return;
            }
            if (chooseSize.getVisibility() == View.VISIBLE) {
                arrowPen.setVisibility(View.GONE);
                chooseSize.setVisibility(View.GONE);
            } else {
                hideImageLeftOrRight();
                OneToOneCache.saveMongoLog(52, "");
                WriteOperFile.saveLog(this, "橡皮", roomNo);
                clickEraser();
            }
        } else if (view == chooseGraph) {//点击图形
            doodleView.setInvalidate();
            if (isAllow) {
                Toast.makeText(this, "已开启允许提问人画线的模式，您暂时无法使用白板。如需重新使用白板，请点击停止互动", Toast.LENGTH_SHORT).show();
                return;
            }
            hideImageLeftOrRight();
            clickGraphBtn();
        } else if (view == moveBtn) {//点击移动图片等状态
            OneToOneCache.saveMongoLog(40, "");
            WriteOperFile.saveLog(this, "操作图片", roomNo);
            // Move mode; a second press while already moving opens the rotation popup (see
            // clickMovebtn).
            clickMovebtn();
        } else if (view == add) {//点击加号显示对应的模块
            OneToOneCache.saveMongoLog(57, "");
            WriteOperFile.saveLog(this, "点击加号", roomNo);
            if (moreView.getVisibility() == View.VISIBLE) {
                moreView.setVisibility(View.GONE);
                arrowPen.setVisibility(View.GONE);
            } else {
                clickAddShow();
            }
        } else if (view == addImage) {//点击图片按钮
            clickAddImage();
        } else if (view == imageGone) {//点击关闭
            imageView.setVisibility(View.GONE);
            arrowPen.setVisibility(View.GONE);
            addImage.setImageResource(R.mipmap.add_image_icon);
            OneToOneCache.saveMongoLog(33, "");
            WriteOperFile.saveLog(this, "关闭文档库", roomNo);
        } else if (view == endAnwerBtn) {//结束回答
            OneToOneCache.saveMongoLog(31, "");
            WriteOperFile.saveLog(this, "关闭解答室", roomNo);
            closeRoomDialog();
        } else if (view == report) {//投诉
            OneToOneCache.saveMongoLog(82, "");
            WriteOperFile.saveLog(this, "打开举报弹窗", roomNo);
            Toast.makeText(this, "请人工投诉", Toast.LENGTH_SHORT).show();
        } else if (view == leftImage) {//点击上一页,图片
            // Both page buttons are disabled for 500 ms (message 16) so fast taps cannot turn two
            // pages before the board updates.
            leftImage.setEnabled(false);
            rightImage.setEnabled(false);
            doodleView.previousPage(pageNum, rightImage);
            handler.sendEmptyMessageDelayed(16, 500);
        } else if (view == rightImage) {//点击下一页图片
            leftImage.setEnabled(false);
            rightImage.setEnabled(false);
            doodleView.nextPage(pageNum, rightImage);
            handler.sendEmptyMessageDelayed(16, 500);
        } else if (view == closeWhite) {//点击关闭白板
            handler.sendEmptyMessage(5);
        } else if (view == propStart) {//点击礼物按钮
            WriteOperFile.saveLog(this, "点击礼物弹窗", roomNo);
            OneToOneCache.saveMongoLog(182, "");
            showPropDialog();
        } else if (view == choosePenColor) {//点击选择画笔颜色
            WriteOperFile.saveLog(this, "点击选择颜色", roomNo);
            chooseColorArea.setVisibility(View.VISIBLE);
        } else if (view == serviceBtn) {//点击故障
            WriteOperFile.saveLog(this, "点击提交故障报告", roomNo);
            clickServiceBtn();
        } else if (view == interaction) {//互动点击
            // Toggles whether the remote side may draw. The new state goes out as an "interactive"
            // notice and is set on the board; turning it on also explains why the local tools are
            // now refused.
            if (isAllow) {//停止互动
                WriteOperFile.saveLog(this, "停止互动", roomNo);
                OneToOneCache.saveMongoLog(181, "");
                sendNotification("interactive", "0");
                isAllow = false;
                interactionText.setText("允许互动");
                doodleView.setIsAllow(isAllow);
            } else {//允许互动
                WriteOperFile.saveLog(this, "允许互动", roomNo);
                OneToOneCache.saveMongoLog(180, "");
                sendNotification("interactive", "1");
                isAllow = true;
                interactionText.setText("停止互动");
                doodleView.setIsAllow(isAllow);
                Toast.makeText(this, "已开启允许提问人画线的模式，您暂时无法使用白板。如需重新使用白板，请点击停止互动", Toast.LENGTH_SHORT).show();
            }

        } else if (view == blackColorImage) {//点击黑色
            OneToOneCache.saveMongoLog(49, "");
            WriteOperFile.saveLog(this, "选择黑色", roomNo);
            colorImage.setImageResource(R.drawable.black_circle_shape);
            doodleView.setPenColor(colorMap.get(view.getId()));
            blackColorImage.setImageResource(R.drawable.circle_border);
            redColorImage.setImageDrawable(null);
            blueColorImage.setImageDrawable(null);
            chooseColorArea.setVisibility(View.GONE);
        } else if (view == redColorImage) {//点击红色
            OneToOneCache.saveMongoLog(51, "");
            WriteOperFile.saveLog(this, "选择红色", roomNo);
            colorImage.setImageResource(R.drawable.red_circle_shape);
            doodleView.setPenColor(colorMap.get(view.getId()));
            redColorImage.setImageResource(R.drawable.circle_border);
            blackColorImage.setImageDrawable(null);
            blueColorImage.setImageDrawable(null);
            chooseColorArea.setVisibility(View.GONE);
        } else if (view == blueColorImage) {//点击蓝色
            OneToOneCache.saveMongoLog(50, "");
            WriteOperFile.saveLog(this, "选择蓝色", roomNo);
            colorImage.setImageResource(R.drawable.blue_circle_shape);
            doodleView.setPenColor(colorMap.get(view.getId()));
            blueColorImage.setImageResource(R.drawable.circle_border);
            redColorImage.setImageDrawable(null);
            blackColorImage.setImageDrawable(null);
            chooseColorArea.setVisibility(View.GONE);
        } else if (view == arrowLeft) {//向左滑动
            // Steps back one page while mPos is above 0. With 4 pages and mPos at 1, the step
            // leads to 0: the left arrow dims to 0.2, the label reads 1/4, and the board shows
            // mList.get(0) as page 1.
            if (mPos > 0) {
                arrowLeft.setAlpha(0.8f);
                arrowRight.setAlpha(0.8f);
                mPos -= 1;
                OneToOneCache.saveMongoLog(172, mPos + "");
                if (mPos == 0) {
                    arrowLeft.setAlpha(0.2f);
                    arrowRight.setAlpha(0.8f);
                }
                text_pageIndex.setText((mPos + 1) + "/" + mList.size());
                doodleView.changeImg(mList.get(mPos), (mPos + 1));
            }
        } else if (view == arrowRight) {//向右滑动
            // Steps forward while pages remain. Reaching the last index dims the right arrow, and
            // the board shows the new page with its one-based number.
            if (mPos < mList.size() - 1) {
                arrowRight.setAlpha(0.8f);
                arrowLeft.setAlpha(0.8f);
                mPos += 1;
                OneToOneCache.saveMongoLog(173, mPos + "");
                if (mPos == mList.size() - 1) {
                    arrowRight.setAlpha(0.2f);
                    arrowLeft.setAlpha(0.8f);
                }
                text_pageIndex.setText((mPos + 1) + "/" + mList.size());
                doodleView.changeImg(mList.get(mPos), (mPos + 1));
            }
        } else if (view == oneToOneBtnChatRoomHide) {//关闭一对一消息
            oneToOneLinearMessage.setVisibility(View.GONE);
        } else if (view == switchCamera) {//切换摄像头
            int result = videoChat.switchCamera();
            if (result != 0) {
                Toast.makeText(this, "切换摄像头失败", Toast.LENGTH_SHORT).show();
            }
        } else if (view == hideMaster) {//大窗口缩小
            // Collapsing a window empties its video container and shows the small draggable
            // thumbnail; a tap on the thumbnail restores it.
            OneToOneCache.saveMongoLog(191, "缩小");
            masterVideoLayout.removeAllViews();
            masterVideoArea.setVisibility(View.GONE);
            showMasterVideo.setVisibility(View.VISIBLE);
        } else if (view == hideQuest) {//小窗口缩小
            OneToOneCache.saveMongoLog(192, "缩小");
            questVideoLayout.removeAllViews();
            questVideoArea.setVisibility(View.GONE);
            showQuestVideo.setVisibility(View.VISIBLE);
        } else if (view == refreshQuest) {//小窗口镜像切换
            // The tag toggles between "1" and "2" and drives the remote mirroring. An untagged
            // view starts in the else branch, so the first click mirrors false and sets "1".
            if ("1".equals(refreshQuest.getTag())) {
                refreshQuest.setTag("2");
                videoChat.switchMirror(OneToOneCache.getQusRtcUid(), true);
            } else {
                refreshQuest.setTag("1");
                videoChat.switchMirror(OneToOneCache.getQusRtcUid(), false);
            }
        } else if (view == captureQuest) {//小窗口截屏
            // Snapshots go to ajdFile/classSnapshot under the app's external files folder, named
            // by the current time in milliseconds. The result comes back in onSnapshotTaken, which
            // uploads it.
            File cacheDir = new File(getExternalFilesDir("").getAbsolutePath() + "/ajdFile/classSnapshot/");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            videoChat.takeSnapshot(roomNo, OneToOneCache.getQusRtcUid(), cacheDir.getAbsolutePath() + "/" + new Date().getTime() + ".png");
        } else if (view == refreshMaster) {//刷新视频
            Toast.makeText(this, "正在刷新...", Toast.LENGTH_SHORT).show();
            videoChat.openVideo();
        } else if (view == imageRefresh) {//刷新文档库
            // Guarded by isClick until the files arrive. The icon turns into a loading animation,
            // and message 11 clears and reloads the library after 5 s.
            if (isClick) {
                OneToOneCache.saveMongoLog(174, "");
                isClick = false;
                isRefresh = true;
                Message message = Message.obtain();
                message.what = 11;
                Glide.with(this).asGif().load(R.drawable.loading).into(imageRefresh);
                Toast.makeText(this, "正在刷新文档库，请稍后...", Toast.LENGTH_SHORT).show();
                handler.sendMessageDelayed(message, 5 * 1000);
            }
        } else if (view == malfunctionLeft) {//点击故障提交对方
            initMalfunctionFragment(0);
            malfunctionArea.setVisibility(View.GONE);
            triangle.setVisibility(View.GONE);
            WriteOperFile.saveLog(this, "选择为对方提交", roomNo);
        } else if (view == malfunctionRight) {//点击故障提交自己
            initMalfunctionFragment(1);
            malfunctionArea.setVisibility(View.GONE);
            triangle.setVisibility(View.GONE);
            WriteOperFile.saveLog(this, "选择为自己提交", roomNo);
        } else if (view == palyPause) {
            // Pause stops the ticker and the mix; resume restarts both. isAudioPlay flips after
            // either branch.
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
            // Closing resets the position to 0 and clears the file fields, so the next mp3 click
            // starts from the beginning.
            WriteOperFile.saveLog(this, "关闭播放", roomNo);
            stopTimer();
            audioTimeCuont = 0;
            videoChat.stopAudioMixing();
            isAudioPlay = false;
            audioPlayer.setVisibility(View.GONE);
            audioFileName = null;
            audioFilePath = null;
        } else if (view == fileCloudRelative) {//云盘
            WriteOperFile.saveLog(this, "点击文件云盘", roomNo);
            showSelectCloudFile();
        } else if (view == doubleCamera) {//点击双摄
            // Two-camera mode and the invitation code need an order that allows two cameras.
            // Otherwise they only toast, and the more menu stays open.
            if (!OneToOneCache.isAllowDoubleCamera()) {
                Toast.makeText(this, "当前订单无法开启双摄模式", Toast.LENGTH_SHORT).show();
                return;
            }
            clickDoubleCamera();
            moreView.setVisibility(View.GONE);
            arrowPen.setVisibility(View.GONE);
        } else if (view == invitationCode || view == doubleCameraViceCheckCode) {
            if (!OneToOneCache.isAllowDoubleCamera()) {
                Toast.makeText(this, "当前订单无法开启双摄模式", Toast.LENGTH_SHORT).show();
                return;
            }
            showInvitationCodeDialog(OneToOneCache.getInvitationCode());
            moreView.setVisibility(View.GONE);
            arrowPen.setVisibility(View.GONE);
        } else if (view == doubleCameraMainSwitch) {
            int result = videoChat.switchCamera();
            if (result != 0) {
                Toast.makeText(this, "切换摄像头失败", Toast.LENGTH_SHORT).show();
            }
        } else if (view == doubleCameraMainAmplification) {
            clickMainAmplification();
        } else if (view == doubleCameraViceAmplification) {
            clickViceAmplification();
        } else if (view == doubleCameraViceSwitch) {
            // Asks the remote side to swap cameras; nothing changes locally until it responds.
            sendNotification("double_camera_vice_switch", "");
        } else if (view == doubleCameraMainShow) {
            clickShowMain();
        } else if (view == doubleCameraMainHide) {
            clickHideMain();
        }

    }

    /**
     * Hides the main camera tile and its video surface, shows the "show" button, and tells the
     * remote side that the main camera is hidden.
     */
    private void clickHideMain() {
        doubleCameraMainArea.setVisibility(View.INVISIBLE);
        if (doubleCameraMainVideo.getChildCount() > 0) {
            doubleCameraMainVideo.getChildAt(0).setVisibility(View.GONE);
        }
        doubleCameraMainShow.setVisibility(View.VISIBLE);
        sendNotification("", "double_camera_main_hide", true);
    }

    /**
     * Reverses clickHideMain and tells the remote side the main camera is visible again.
     */
    private void clickShowMain() {
        doubleCameraMainArea.setVisibility(View.VISIBLE);
        if (doubleCameraMainVideo.getChildCount() > 0) {
            doubleCameraMainVideo.getChildAt(0).setVisibility(View.VISIBLE);
        }
        doubleCameraMainShow.setVisibility(View.GONE);
        sendNotification("", "double_camera_main_hide", false);
    }

    /**
     * Toggles the second camera's tile. The main tile is enlarged when the second tile is gone,
     * and the hide button only appears while both show.
     */
    private void clickMainAmplification() {
        if (doubleCameraViceArea.getVisibility() == View.GONE) {
            doubleCameraViceArea.setVisibility(View.VISIBLE);
            doubleCameraMainHide.setVisibility(View.VISIBLE);
            if (doubleCameraViceVideo.getChildCount() > 0) {
                doubleCameraViceVideo.getChildAt(0).setVisibility(View.VISIBLE);
            }
            doubleCameraMainAmplification.setImageDrawable(getDrawable(R.drawable.double_camera_amplification));
        } else {
            doubleCameraViceArea.setVisibility(View.GONE);
            doubleCameraMainHide.setVisibility(View.GONE);
            if (doubleCameraViceVideo.getChildCount() > 0) {
                doubleCameraViceVideo.getChildAt(0).setVisibility(View.GONE);
            }
            doubleCameraMainAmplification.setImageDrawable(getDrawable(R.drawable.double_camera_shrink));
        }
    }

    /**
     * Toggles the main tile from the second camera's control. If the main camera was hidden, it is
     * announced as shown before the tile is removed, so the remote side is not left thinking it is
     * hidden.
     */
    private void clickViceAmplification() {
        if (doubleCameraMainArea.getVisibility() == View.GONE) {
            doubleCameraMainArea.setVisibility(View.VISIBLE);
            if (doubleCameraMainVideo.getChildCount() > 0) {
                doubleCameraMainVideo.getChildAt(0).setVisibility(View.VISIBLE);
            }
            doubleCameraViceAmplification.setImageDrawable(getDrawable(R.drawable.double_camera_amplification));
        } else {
            if (doubleCameraMainShow.getVisibility() == View.VISIBLE) {
                sendNotification("", "double_camera_main_hide", false);
                doubleCameraMainShow.setVisibility(View.GONE);
            }
            doubleCameraMainArea.setVisibility(View.GONE);
            doubleCameraViceAmplification.setImageDrawable(getDrawable(R.drawable.double_camera_shrink));
            if (doubleCameraMainVideo.getChildCount() > 0) {
                doubleCameraMainVideo.getChildAt(0).setVisibility(View.GONE);
            }
        }
    }
    private void showInvitationCodeDialog(String invitationCode) {
        InvitationCodeDialog dialog = new InvitationCodeDialog(this, invitationCode);
        dialog.show();
    }
    /**
     * Switches two-camera mode. Turning it on announces the mode with the second camera's uid,
     * stops interaction mode, moves the local video into the main tile (unless it is muted) and
     * adds the second camera's view. Turning it off announces the video state, reverses the layout
     * and puts the local video back in the main window. Each switch also reports to the server
     * with the invitation code, and the response is ignored.
     */
    private void clickDoubleCamera() {
        if (doubleCameraAllArea.getVisibility() == View.GONE) {
            
            WriteOperFile.saveLog(ChatRoom1v1Activity.this, "开启双摄模式", roomNo);
            isDoubleCameraState = true;
            sendNotification("", "double_camera_on", OneToOneCache.getDoubleCameraUid() + "");
            if (isAllow) {
                WriteOperFile.saveLog(ChatRoom1v1Activity.this, "停止互动", roomNo);
                OneToOneCache.saveMongoLog(181,"");
                sendNotification("interactive", "0");
                isAllow = false;
                
                interactionText.setText("允许互动");
                doodleView.setIsAllow(isAllow);
            }
            
            doubleCameraText.setText("结束双摄");

            doubleCameraAllArea.setVisibility(View.VISIBLE);
            if (!videoChat.mMutedVideo) {
                masterVideoArea.setVisibility(View.GONE);
                showMasterVideo.setVisibility(View.GONE);
                masterVideoLayout.removeAllViews();
                doubleCameraMainVideo.addView(videoChat.setupLocalVideoView(OneToOneCache.getAnsRtcUid()));
            }
            doubleCameraViceVideo.addView(videoChat.setupRemoteViceVideoView(OneToOneCache.getDoubleCameraUid()));

            
            HTTPUtil.get("https://www.tutoring-service.example/answer/pushCameraAccount.jhtml?" +
                    "code=" + OneToOneCache.getInvitationCode(), new HttpCallBack() {
                @Override
                public void onFailure(Request request, Exception e) {

                }

                @Override
                public void onSuccess(Response response) {

                }

                @Override
                public void onError(Response response) {

                }
            });
        } else {
            
            WriteOperFile.saveLog(ChatRoom1v1Activity.this, "关闭双摄模式", roomNo);
            isDoubleCameraState = false;
            sendNotification("", "double_camera_off", videoChat.getVideoState());

            if (doubleCameraMainShow.getVisibility() == View.VISIBLE) {
                clickShowMain();
            }
            
            doubleCameraText.setText("双摄");

            doubleCameraAllArea.setVisibility(View.GONE);
            doubleCameraMainVideo.removeAllViews();
            doubleCameraViceVideo.removeAllViews();

            masterVideoLayout.addView(videoChat.setupLocalVideoView(OneToOneCache.getAnsRtcUid()));
            if (!videoChat.mMutedVideo) {
                masterVideoArea.setVisibility(View.VISIBLE);
            }
            
            HTTPUtil.get("https://www.tutoring-service.example/answer/quitCameraAccount.jhtml?" +
                    "code=" + OneToOneCache.getInvitationCode(), new HttpCallBack() {
                @Override
                public void onFailure(Request request, Exception e) {

                }

                @Override
                public void onSuccess(Response response) {

                }

                @Override
                public void onError(Response response) {

                }
            });
        }
    }



    /**
     * Starts the selected mp3 through the video chat's audio mixing and resets the player UI.
     * audioFileName and audioFilePath must be set. Play and pause stay disabled until playSuccess
     * posts message 17. The phone receiver and the reconnect path call this again to restart
     * playback.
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
        // Names longer than 10 characters are cut to their first 10 plus "...".
        if (audioFileName.length() > 10) {
            audioName.setText(audioFileName.substring(0, 10) + "...");
        } else {
            audioName.setText(audioFileName);
        }

        audioTime.setText("00:00");
        playTime.setText("00:00");
        palyPause.setImageResource(R.mipmap.audio_play);
        videoChat.startAudioMixing(audioFilePath);
        auidoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                stopTimer();
            }

            // A seek moves the mix to progress × 1000 ms and stores the position for the ticker.
            // It restarts the ticker only if audio was playing, so a seek while paused stays
            // paused.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                WriteOperFile.saveLog(ChatRoom1v1Activity.this, "拖拽进度条至" + seekBar.getProgress() + "秒", roomNo);
                int progress = seekBar.getProgress();
                videoChat.setAudioMixingPosition(progress * 1000);
                audioTimeCuont = progress;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playTime.setText(formatTime(progress * 1000));
                    }
                });
                if (isAudioPlay) {
                    startTimer();
                }
            }
        });
        // Lets the player be dragged around the screen
        audioPlayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Drag uses raw screen coordinates against the player's start position. Each move
                // builds new layout params from the size measured on DOWN, so the player keeps its
                // size while it moves.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        audioPlayerStartx = (int) event.getRawX();
                        audioPlayerStarty = (int) event.getRawY();

                        audioPlayerLeft = audioPlayer.getLeft();
                        audioPlayerTop = audioPlayer.getTop();
                        audioPlayerWidth = audioPlayer.getWidth();
                        audioPlayerHeight = audioPlayer.getHeight();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int thisEndx = (int) event.getRawX();
                        int thisEndy = (int) event.getRawY();

                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(audioPlayerWidth, audioPlayerHeight);
                        layoutParams.leftMargin = audioPlayerLeft + thisEndx - audioPlayerStartx;
                        layoutParams.topMargin = audioPlayerTop + thisEndy - audioPlayerStarty;
                        audioPlayer.setLayoutParams(layoutParams);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Milliseconds to MM:SS. 125000 gives 2 min 5 s, "02:05"; 3723000 gives "62:03", because
     * minutes are not folded into hours.
     */
    private String formatTime(int mes) {
        int min = mes / (1000 * 60);
        int sec = mes % (1000 * 60) / 1000;
        return ((min < 10) ? ("0" + min) : (min + "")) + ":" + ((sec < 10) ? ("0" + sec) : (sec + ""));
    }

    /**
     * Stops any running ticker first, so only one executor ticks. The first tick runs at once and
     * posts the current position; each tick posts audioTimeCuont and then adds 1, once per second.
     */
    private void startTimer() {
        WriteOperFile.saveLog(ChatRoom1v1Activity.this, "开始播放", roomNo);
        stopTimer();
        scheduled = new ScheduledThreadPoolExecutor(2);
        scheduled.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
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
     * shutdownNow also stops a tick that is still pending; setting the field to null lets
     * startTimer and onDestroy call this safely again.
     */
    private void stopTimer() {
        if (scheduled != null) {
            scheduled.shutdownNow();
            scheduled = null;
        }
    }
    /**
     * Props are sent from counts cached in mPropList, ids 1, 2 and 3. A tap sends one prop if its
     * count is above 0 and 2000 ms have passed since any prop was sent. With a count of 3, the
     * prop goes out and the dialog shows 2; a second tap within 2 s does nothing.
     */
    private void showPropDialog() {
        final PropDialog dialog = new PropDialog(ChatRoom1v1Activity.this);
        dialog.setListener(new PropDialog.ClickListener() {
            @Override
            public void clickLike() {
                OneToOneCache.saveMongoLog(183,"");
                for (Prop prop : mPropList) {
                    long currentTime = System.currentTimeMillis();
                    if (prop.getId() == 1 && prop.getMaxnum() > 0
                            && currentTime - lastSendPropTime > 2000) {
                        lastSendPropTime = currentTime;

                        int maxnum = prop.getMaxnum() - 1;
                        prop.setMaxnum(maxnum);
                        sendProp(1);

                        dialog.setLike_text(maxnum + "");
                    }
                }
            }

            @Override
            public void clickFlower() {
                OneToOneCache.saveMongoLog(184,"");
                for (Prop prop : mPropList) {
                    long currentTime = System.currentTimeMillis();
                    if (prop.getId() == 2 && prop.getMaxnum() > 0
                            && currentTime - lastSendPropTime > 2000) {
                        lastSendPropTime = currentTime;

                        int maxnum = prop.getMaxnum() - 1;
                        prop.setMaxnum(maxnum);
                        sendProp(2);

                        dialog.setFlower_text(maxnum + "");
                    }
                }
            }

            @Override
            public void clickDiploma() {
                OneToOneCache.saveMongoLog(185,"");
                for (Prop prop : mPropList) {
                    long currentTime = System.currentTimeMillis();
                    if (prop.getId() == 3 && prop.getMaxnum() > 0
                            && currentTime - lastSendPropTime > 2000) {
                        lastSendPropTime = currentTime;

                        int maxnum = prop.getMaxnum() - 1;
                        prop.setMaxnum(maxnum);
                        sendProp(3);

                        dialog.setDiploma_text(maxnum + "");
                    }
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                OneToOneCache.saveMongoLog(186,"");
            }
        });
        dialog.show();
        for (Prop prop : mPropList) {
            if (prop.getId() == 1) {
                dialog.setLike_text(prop.getMaxnum() + "");
            } else if (prop.getId() == 2) {
                dialog.setFlower_text(prop.getMaxnum() + "");
            } else if (prop.getId() == 3) {
                dialog.setDiploma_text(prop.getMaxnum() + "");
            }
        }
    }

    /**
     * A prop goes two ways: to the server through React Native (key 23), and to the remote side as
     * a "sendProp" notice carrying the id.
     */
    private void sendProp(int propId) {
        sendProp2Server(propId);
        WriteOperFile.saveLog(ChatRoom1v1Activity.this, "送出道具，id:" + propId, roomNo);
        sendNotification("sendProp", propId + "");
    }

    private void sendProp2Server(int propId) {
        WritableMap writableMap = Arguments.createMap();
        writableMap.putInt("key", 23);
        writableMap.putString("propId", String.valueOf(propId));
        WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), writableMap);
    }

    /**
     * Marks the local login row. It sets the same title and button text as a local RTM success,
     * and "重新连接" on failure, which makes the confirm button retry.
     */
    private void loginMe(boolean isFlag) {
        if (isFlag) {
            loginMeFlag = 1;
            if (loginMe != null) {
                Glide.with(this).load(R.drawable.yes_icon).into(loginMe);
                connectTitle.setText("请对提问人说几句话，确认你们相互能听到声音");
                startAnwer.setVisibility(View.VISIBLE);
                startAnwer.setText("确定");
            }

        } else {
            loginMeFlag = -1;
            if (loginMe != null) {
                Glide.with(this).load(R.drawable.no_icon).into(loginMe);
                connectTitle.setText("连接解答室失败");
                startAnwer.setVisibility(View.VISIBLE);
                startAnwer.setText("重新连接");
            }
        }
    }

    /**
     * Marks the local audio/video join row; the flag is kept for initPicture even when the icon
     * view is absent.
     */
    public void joinChannelMe(boolean isFlag) {
        Log.e(TAG, "joinChannelMe: " + isFlag);
        if (isFlag) {
            channelMeFlag = 1;
            if (joinChannelMe != null) {
                Glide.with(this).load(R.drawable.yes_icon).into(joinChannelMe);
            }
        } else {
            channelMeFlag = -1;
            if (joinChannelMe != null) {
                Glide.with(this).load(R.drawable.no_icon).into(joinChannelMe);
            }
        }
    }

    /**
     * Confirmation dialog at 60% × 50% of the screen; on 2000×1200 that is 1200×600, with the text
     * and buttons 132 px in and the buttons 180 px from the sides. Confirm is ignored within 1500
     * ms of the previous confirm. It sends the close request (key 1) at once and again after 3 s,
     * behind a 3 s loading overlay.
     */
    public void closeRoomDialog() {
        OneToOneCache.saveMongoLog(62, "");
        WriteOperFile.saveLog(this, "出现关闭解答室弹窗", roomNo);
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.close_room, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.show();

        Window window = dialog.getWindow();
        window.setContentView(view);

        Display defaultDisplay = window.getWindowManager().getDefaultDisplay();
        // 为获取屏幕宽、高
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参值
        Point point = new Point();
        defaultDisplay.getSize(point);

        int width = point.x * 60 / 100;
        int height = point.y * 50 / 100;
        p.width = width;    //宽度设置为屏幕的0.6
        p.height = height;
        p.gravity = Gravity.CENTER; //设置居中显示
        dialog.getWindow().setAttributes(p);  //设置生效

        window.setBackgroundDrawableResource(android.R.color.transparent);

        TextView end_text = view.findViewById(R.id.end_text);
        end_text.setText("离下课时间还早,确定现在就结束吗?");

        RelativeLayout.LayoutParams endParams = (RelativeLayout.LayoutParams) end_text.getLayoutParams();
        int endTop = 22;
        int endH = (height * endTop) / 100;
        endParams.topMargin = endH;
        end_text.setLayoutParams(endParams);

        TextView cancelClose = view.findViewById(R.id.cancel_close_btn);
        RelativeLayout.LayoutParams cancelCloseParams = (RelativeLayout.LayoutParams) cancelClose.getLayoutParams();
        int left = 15;
        int cancelClose_leftMargin = (width * left) / 100;
        cancelCloseParams.leftMargin = cancelClose_leftMargin;
        cancelCloseParams.bottomMargin = endH;
        cancelClose.setLayoutParams(cancelCloseParams);

        cancelClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                OneToOneCache.saveMongoLog(64, "");
                WriteOperFile.saveLog(ChatRoom1v1Activity.this, "取消关闭解答室", roomNo);
            }
        });

        TextView close = view.findViewById(R.id.close_btn);
        RelativeLayout.LayoutParams closeParams = (RelativeLayout.LayoutParams) close.getLayoutParams();
        closeParams.rightMargin = cancelClose_leftMargin;
        closeParams.bottomMargin = endH;
        close.setLayoutParams(closeParams);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                long currentTime = SystemClock.uptimeMillis();
                if (currentTime - lastClickTime > 1500) {
                    selfClose = true;
                    WritableMap params = Arguments.createMap();
                    params.putInt("key", 1);
                    params.putString("roomId", roomNo);
                    WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), params);
                    OneToOneCache.saveMongoLog(63, checkCloseAnswerPermiss());
                    WriteOperFile.saveLog(ChatRoom1v1Activity.this, "确认关闭解答室", roomNo);
                    lastClickTime = currentTime;
                    dialog.dismiss();

                    openLoding();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            WritableMap params = Arguments.createMap();
                            params.putInt("key", 1);
                            params.putString("roomId", roomNo);
                            WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), params);
                        }
                    }, 3000);
                }
            }
        });
    }

    /**
     * Non-dismissable loading overlay shown for 3000 ms while the room closes.
     */
    private void openLoding() {
        KyLoadingBuilder builder = new KyLoadingBuilder(this);
        builder.setShowTime(3000);
        builder.setIcon(R.drawable.loading02);
        builder.setBackgroundColor(Color.TRANSPARENT);
        builder.setOutsideBackgroundColor(Color.TRANSPARENT);
        builder.setOutsideTouchable(false);
        builder.setBackTouchable(false);
        builder.setText("解答室正常关闭中，请稍后！");
        builder.setTextColor(Color.DKGRAY);
        builder.show();
    }

    /**
     * Builds a summary of microphone, camera and storage permissions for the close-room log entry.
     */
    private String checkCloseAnswerPermiss() {
        StringBuffer str = new StringBuffer();
        if (chekPermiss(Manifest.permission.RECORD_AUDIO)) {
            //有麦克风权限
            str.append("麦克风:有权限");
        } else {
            str.append("麦克风:无权限");
        }

        if (chekPermiss(Manifest.permission.CAMERA)) {
            //有相机权限
            str.append(",相机:有权限");
        } else {
            str.append(",相机:无权限");
        }

        if (chekPermiss(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            //有存储权限
            str.append(",存储:有权限");
        } else {
            str.append(",存储:无权限");
        }
        return str.toString();
    }

    /**
     * Returns whether the permission is granted now, without prompting.
     */
    private boolean chekPermiss(String permission) {
        PackageManager pm = getPackageManager();
        boolean permission_contacts = (PackageManager.PERMISSION_GRANTED == pm.checkPermission(permission, getPackageName()));
        if (permission_contacts) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Hides the page arrows; the drawing tools call it so the arrows do not cover the board.
     */
    @Override
    public void hideImageLeftOrRight() {
        llArrow.setVisibility(View.GONE);
    }

    @Override
    public void showImageLeftOrRight() {
        llArrow.setVisibility(View.VISIBLE);
    }

    /**
     * Restores paging for a document that the board reopens. mList becomes that file's pages and
     * mPos becomes currentPage − 1. Page 1 dims the left arrow and the last page dims the right; a
     * single page (1 of 1) takes the first branch.
     */
    @Override
    public void setImageData(int fileId, int currentPage, int totalCount) {
        for (FileBean files : mFile) {
            if (files.getFileId() == fileId) {
                this.mList = mMap.get(fileId);
                mPos = currentPage - 1;
                if (currentPage == 1) {
                    arrowRight.setAlpha(0.8f);
                    arrowLeft.setAlpha(0.2f);
                } else if (currentPage == totalCount) {
                    arrowLeft.setAlpha(0.8f);
                    arrowRight.setAlpha(0.2f);
                } else {
                    arrowRight.setAlpha(0.8f);
                    arrowLeft.setAlpha(0.8f);
                }

            }
        }
        text_pageIndex.setText(currentPage + "/" + totalCount);
    }

    /**
     * Publishes the current interaction mode; the argument is not read. It runs after the join and
     * after a reconnect so the remote side learns the mode.
     */
    @Override
    public void sendAllow(String files) {
        if (isAllow) {
            sendNotification("interactive", "1");
        } else {
            sendNotification("interactive", "0");
        }
    }

    /**
     * Makes the first file with the given id current, shows the page arrows and closes the
     * library.
     */
    @Override
    public void getFileById(int fileId) {
        for (FileBean files : mFile) {
            if (files.getFileId() == fileId) {
                this.mList = mMap.get(fileId);
                llArrow.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                arrowLeft.setAlpha(0.3f);
                arrowRight.setAlpha(0.7f);
                break;
            }
        }
    }

    /**
     * Forwards a page change from history straight to the board.
     */
    @Override
    public void changeImgHis(int fileId, String pageUrl) {
        doodleView.changeImg(pageUrl, fileId);
    }

    /**
     * A second pen press, while the board is already drawing lines and not moving, opens the size
     * chooser. Otherwise the board switches to drawing and the tool icons reset.
     */
    private void clickPen() {
        if (doodleView.getmMode() == DoodleViewRTM.Mode.DRAW && !doodleView.getIsMove() && doodleView.getIsLine()) {
            //只选笔 不画笔
            choosePenArea();
        } else {
            //开启毛笔，关闭其他
            doodleView.setMove(false);
            doodleView.setMode(DoodleViewRTM.Mode.DRAW);

            pen.setImageResource(R.mipmap.pen_s);
            eraser.setImageResource(R.mipmap.eraser_icon);
            eraser.setEnabled(true);
            moveBtn.setImageResource(R.mipmap.hand_icon);
            moveBtn.setEnabled(true);
            hideRotationArea();
            chooseGraph.setImageResource(chooseAction.getIcon());
        }
    }

    /**
     * Eraser works like the pen: a repeat press in eraser mode opens the size chooser for eraser
     * sizes, and otherwise eraser mode turns on.
     */
    private void clickEraser() {
        if (doodleView.getmMode() == DoodleViewRTM.Mode.ERASER && !doodleView.getIsMove() && doodleView.getIsLine()) {
            //只选橡皮 不擦除
            chooseEraserArea();
        } else {
            //开启橡皮，关闭其他
            doodleView.setMove(false);
            doodleView.setMode(DoodleViewRTM.Mode.ERASER);
            pen.setImageResource(R.mipmap.pen_icon);
            pen.setEnabled(true);
            eraser.setImageResource(R.mipmap.eraser_s);
            moveBtn.setImageResource(R.mipmap.hand_icon);
            moveBtn.setEnabled(true);
            hideRotationArea();

            chooseGraph.setImageResource(chooseAction.getIcon());
        }
    }

    /**
     * Puts the board in text mode and resets the other tool icons and popups. onViewClicked leaves
     * text mode on the next click by calling clickMovebtn.
     */
    @Override
    public void clickInputText() {
        //文字输入
        doodleView.setMode(DoodleViewRTM.Mode.TEXT);

        pen.setImageResource(R.mipmap.pen_icon);
        pen.setEnabled(true);

        eraser.setImageResource(R.mipmap.eraser_icon);
        eraser.setEnabled(true);
        moveBtn.setImageResource(R.mipmap.hand_icon);
        moveBtn.setEnabled(true);
        hideRotationArea();
        chooseGraph.setImageResource(chooseAction.getIcon());
        moreView.setVisibility(View.GONE);
        arrowPen.setVisibility(View.GONE);
    }

    //选择橡皮大小
    private void chooseEraserArea() {
        // Places the arrow beside the eraser, centred on it, and the chooser just right of the
        // arrow. With the eraser spanning 200–260 and a 20 px arrow, the arrow top is 200 + 30 −
        // 10 = 220.
        isPenSize = false;
        arrowPen.setVisibility(View.VISIBLE);
        //参照画笔弹出
        FrameLayout.LayoutParams arrowParams = (FrameLayout.LayoutParams) arrowPen.getLayoutParams();
        arrowParams.topMargin = eraser.getTop() + (eraser.getBottom() - eraser.getTop()) / 2 - arrowPen.getHeight() / 2;
        arrowParams.leftMargin = eraser.getRight() - 10;
        arrowPen.setLayoutParams(arrowParams);

        FrameLayout.LayoutParams rlParams = (FrameLayout.LayoutParams) chooseSize.getLayoutParams();
        rlParams.topMargin = eraser.getTop();
        rlParams.leftMargin = eraser.getRight() - 10 + arrowPen.getWidth() - 3;
        chooseSize.setLayoutParams(rlParams);

        chooseSize.setVisibility(View.VISIBLE);
    }

    /**
     * Closes the rotation popup together with the shared arrow.
     */
    private void hideRotationArea() {
        rotationArea.setVisibility(View.GONE);
        arrowPen.setVisibility(View.GONE);
    }

    //选择画笔大小
    private void choosePenArea() {
        // Same placement as chooseEraserArea, anchored on the pen button, and it marks the size
        // buttons for pen sizes.
        isPenSize = true;
        arrowPen.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams arrowParams = (FrameLayout.LayoutParams) arrowPen.getLayoutParams();
        arrowParams.topMargin = pen.getTop() + (pen.getBottom() - pen.getTop()) / 2 - arrowPen.getHeight() / 2;//垂直居中
        arrowParams.leftMargin = pen.getRight() - 10;//水平右
        arrowPen.setLayoutParams(arrowParams);

        FrameLayout.LayoutParams rlParams = (FrameLayout.LayoutParams) chooseSize.getLayoutParams();
        rlParams.topMargin = pen.getTop();
        rlParams.leftMargin = pen.getRight() - 10 + arrowPen.getWidth() - 3;
        chooseSize.setLayoutParams(rlParams);

        chooseSize.setVisibility(View.VISIBLE);

    }

    //文件图片，点击add弹出选项
    private void clickAddShow() {
        // Shows the more menu and the arrow beside the add button; the menu sits 10 px above the
        // bottom edge.
        arrowPen.setVisibility(View.VISIBLE);
        moreView.setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams arrowParams = (FrameLayout.LayoutParams) arrowPen.getLayoutParams();
        arrowParams.topMargin = add.getTop() + (add.getBottom() - add.getTop()) / 2 - arrowPen.getHeight() / 2;//垂直居中
        arrowParams.leftMargin = add.getRight() - 10;//水平右
        arrowPen.setLayoutParams(arrowParams);

        FrameLayout.LayoutParams rlParams = (FrameLayout.LayoutParams) moreView.getLayoutParams();
        rlParams.bottomMargin = 10;
        rlParams.leftMargin = add.getRight() - 10 + arrowPen.getWidth() - 3;
        moreView.setLayoutParams(rlParams);
    }

    //图形 列表点击弹出
    private void clickGraphShow() {
        // Opens the shape list only when it is hidden; closing happens through the outside-touch
        // check or a selection.
        if (graphList.getVisibility() == View.GONE) {
            arrowPen.setVisibility(View.VISIBLE);
            graphList.setVisibility(View.VISIBLE);

            FrameLayout.LayoutParams arrowParams = (FrameLayout.LayoutParams) arrowPen.getLayoutParams();
            arrowParams.topMargin = chooseGraph.getTop() + (chooseGraph.getBottom() - chooseGraph.getTop()) / 2 - arrowPen.getHeight() / 2;
            arrowParams.leftMargin = add.getRight() - 10;
            arrowPen.setLayoutParams(arrowParams);

            FrameLayout.LayoutParams rlParams = (FrameLayout.LayoutParams) graphList.getLayoutParams();
            rlParams.bottomMargin = chooseGraph.getHeight() * 2;
            rlParams.leftMargin = chooseGraph.getRight() - 10 + arrowPen.getWidth() - 3;
            rlParams.gravity = Gravity.BOTTOM;
            graphList.setLayoutParams(rlParams);
        }

    }

    /**
     * Opens the document library beside its button and marks that button selected. setMorimage
     * calls this too, so each library rebuild also opens it.
     */
    private void clickAddImage() {
        arrowPen.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        addImage.setImageResource(R.mipmap.add_image_s);
        OneToOneCache.saveMongoLog(32, "");
        WriteOperFile.saveLog(this, "打开文档库", roomNo);
        FrameLayout.LayoutParams arrowParams = (FrameLayout.LayoutParams) arrowPen.getLayoutParams();
        arrowParams.topMargin = addImage.getTop() + (addImage.getBottom() - addImage.getTop()) / 2 - arrowPen.getHeight() / 2;
        arrowParams.leftMargin = addImage.getRight() - 12;
        arrowPen.setLayoutParams(arrowParams);

        FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        lParams.topMargin = 10;
        lParams.leftMargin = addImage.getRight() - 12 + arrowPen.getWidth() - 3;
        imageView.setLayoutParams(lParams);

    }

    /**
     * Opens the malfunction choice above the board with its triangle pointing at the service
     * button; it does nothing when already open.
     */
    private void clickServiceBtn() {

        if (malfunctionArea.getVisibility() == View.GONE) {
            triangle.setVisibility(View.VISIBLE);
            malfunctionArea.setVisibility(View.VISIBLE);
            //三角形
            FrameLayout.LayoutParams triangleParams = (FrameLayout.LayoutParams) triangle.getLayoutParams();
            triangleParams.gravity = Gravity.BOTTOM;
            triangleParams.bottomMargin = doodleView.getHeight();
            triangleParams.leftMargin = paletteLayoutLeft.getWidth() + serviceBtn.getLeft() + serviceBtn.getWidth() / 2 - triangle.getWidth() / 2;

            triangle.setLayoutParams(triangleParams);
            //故障列表
            FrameLayout.LayoutParams malParams = (FrameLayout.LayoutParams) malfunctionArea.getLayoutParams();
            malParams.topMargin = paletteLayout.getBottom();
            malParams.leftMargin = paletteLayoutLeft.getWidth() + serviceBtn.getLeft() + serviceBtn.getWidth() / 2 - triangle.getWidth() / 2 - malfunctionArea.getWidth() / 3;
            malfunctionArea.setLayoutParams(malParams);
        }

    }

    //清屏
    private void clearDialog() {
        // Asks before clearing the board; only the confirm path calls clearData.
        EasyAlertDialogHelper.createOkCancelDiolag(ChatRoom1v1Activity.this,
                null, "是否要清屏？", "是", "否", true,
                new EasyAlertDialogHelper.OnDialogActionListener() {

                    @Override
                    public void doCancelAction() {
                        //取消
                        OneToOneCache.saveMongoLog(59, "");
                        WriteOperFile.saveLog(ChatRoom1v1Activity.this, "取消清屏", roomNo);
                    }

                    @Override
                    public void doOkAction() {
                        //点击是清屏
                        OneToOneCache.saveMongoLog(58, "");
                        WriteOperFile.saveLog(ChatRoom1v1Activity.this, "确认清屏", roomNo);
                        doodleView.clearData();
                    }
                }).show();
    }

    //移动图片
    @Override
    public void clickMovebtn() {
        // Pressing move while already moving opens or closes the rotation popup. Otherwise move
        // mode turns on and the pen and eraser icons reset.
        if (doodleView.getIsMove()) {
            //已选择移动，弹出旋转选择
            chooseRotationArea();

        } else {
            //切换为移动
            doodleView.setMove(true);

            pen.setImageResource(R.mipmap.pen_icon);
            pen.setEnabled(true);
            eraser.setImageResource(R.mipmap.eraser_icon);
            eraser.setEnabled(true);
            moveBtn.setImageResource(R.mipmap.hand_s);
            chooseSize.setVisibility(View.GONE);
            chooseGraph.setImageResource(chooseAction.getIcon());
        }
    }

    /**
     * Opens the shape list, turns the board to the current shape and shows the shape button as
     * selected.
     */
    private void clickGraphBtn() {
        clickGraphShow();
        pen.setImageResource(R.mipmap.pen_icon);
        pen.setEnabled(true);
        eraser.setImageResource(R.mipmap.eraser_icon);
        eraser.setEnabled(true);
        moveBtn.setImageResource(R.mipmap.hand_icon);
        moveBtn.setEnabled(true);
        chooseSize.setVisibility(View.GONE);
        doodleView.setAction(chooseAction.getType());

        chooseGraph.setImageResource(chooseAction.getIconSelsect());
    }

  /**
   * Places the rotation popup centred on the move button's vertical midpoint, just right of the
   * arrow, or hides both if already open.
   */
  private void chooseRotationArea() {
        if (rotationArea.getVisibility() == View.GONE) { //打开
            arrowPen.setVisibility(View.VISIBLE);
            rotationArea.setVisibility(View.VISIBLE);

            //arrowPen
            FrameLayout.LayoutParams apLp = (FrameLayout.LayoutParams)arrowPen.getLayoutParams();
            apLp.topMargin = moveBtn.getTop() + ((moveBtn.getBottom() - moveBtn.getTop()) / 2) - arrowPen.getHeight() / 2;
            apLp.leftMargin = moveBtn.getRight() - 10;
            arrowPen.setLayoutParams(apLp);

            //rotationArea
            FrameLayout.LayoutParams raLp = (FrameLayout.LayoutParams)rotationArea.getLayoutParams();
            raLp.topMargin = moveBtn.getTop() + ((moveBtn.getBottom() - moveBtn.getTop()) / 2) - rotationArea.getHeight() /2;
            raLp.leftMargin = moveBtn.getRight() - 10 + arrowPen.getWidth() - 3;

            rotationArea.setLayoutParams(raLp);
        } else { //关闭
            arrowPen.setVisibility(View.GONE);
            rotationArea.setVisibility(View.GONE);
        }
    }


    //申请权限
    private void requestPermissions() {
        // Asks for whichever of microphone, camera and storage is missing, with request code 10.
        // initVideoChat calls this only after checkPermission failed, so the list is never empty
        // here.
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

        List<String> showRationale = new ArrayList<>();
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                Log.e(TAG, "onRequestPermissionsResult: permission" + permission);
                showRationale.add(permission);
            }
        }
        Log.e(TAG, "showRationale.size(): "+showRationale.size());
        OneToOneCache.saveMongoLog(162,"");
        if (showRationale.size() > 0) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 10);
        } else {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 10);
        }
    }

    /**
     * Builds the connection dialog once, at 55% × 60% of the screen, and keeps its icon views in
     * fields for the status callbacks. The confirm button retries a failed login or RTM join. It
     * closes the dialog and starts the guide once login has succeeded and RTM has not failed, even
     * while the RTM join is still pending.
     */
    private void connectDialog(){
        if(dialogConnect == null) {
            isConnectShow = true;
            OneToOneCache.saveMongoLog(21,"");
            WriteOperFile.saveLog(ChatRoom1v1Activity.this,"出现确认连接弹窗",roomNo);
            RelativeLayout dialogView = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.connect_dialog1v1, null);
            dialogConnect = new AlertDialog.Builder(this).create();
            dialogConnect.setCancelable(false);

            dialogConnect.show();
            Window window = dialogConnect.getWindow();
            window.setContentView(dialogView);

            Display d = window.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度

            WindowManager.LayoutParams p = dialogConnect.getWindow().getAttributes(); //获取对话框当前的参数值
            Point size = new Point();
            d.getSize(size);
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
                    if (loginMeFlag == -1) {
                        loginMeFlag = 0;
                        Toast.makeText(ChatRoom1v1Activity.this,"正在重新尝试连接中......",Toast.LENGTH_SHORT).show();
                        doLogin();
                    }
                    if (rtmMeFlag == -1) {
                        Toast.makeText(ChatRoom1v1Activity.this,"正在重新尝试连接中......",Toast.LENGTH_SHORT).show();
                        createAndJoinChannel();
                    }
                    // A retry in this same click resets loginMeFlag to 0, so the dialog stays open
                    // until that login reports back.
                    if (loginMeFlag != -1 && rtmMeFlag != -1 && loginMeFlag != 0){
                        isConnectShow = false;
                        dialogConnect.dismiss();
                        guide();
                    }
                }
            });
        }
    }

    /**
     * Four-page newbie guide. The first three pages highlight the jump button, and tapping the
     * highlight removes the guide.
     */
    private void guide(){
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

    /**
     * Turns the status flags into icons when the dialog is built: a spinning gif while pending
     * (0), a check for 1 and a cross for -1. Remote rows also mark the remote login as done when
     * they succeed.
     */
    private void initPicture(){
        Glide.with(this).asGif().load(R.drawable.quan).into(loginYou);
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
        if(channelYouFlag == 0){
            Glide.with(this).asGif().load(R.drawable.quan).into(joinChannelYou);
        }else{
            // For the remote channel row, a non-zero channelYouFlag shows the icon for
            // channelMeFlag, the local join state, rather than its own value.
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
     * Tells React Native that one join step succeeded; the key name (channelJoinFlag or
     * avJoinFlag) says which.
     */
    private void joinSuccess(String who){
        WritableMap params= Arguments.createMap();
        params.putInt("key", 25);
        params.putInt(who,1);
        params.putString("roomNo",roomNo);
        WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), params);
    }


    /**
     * Builds the video chat only when all three permissions are granted; otherwise it asks for
     * them and is called again from the result. The listener maps video chat events onto the
     * windows, buttons, status rows and recording requests.
     */
    public void initVideoChat() {

        if (!checkPermission()) {
            requestPermissions();
            return;
        }
        videoChat = new AgoraVideoChat(this, questVideoLayout, masterVideoLayout,roomNo);

        videoChat.setListener(new VideoChat.Listener() {

            @Override
            public void questVideoShow(boolean visable) {
                if (visable) {
                    handler.sendEmptyMessageDelayed(19, 1000);
                } else {
                    handler.removeMessages(19);
                    questVideoArea.setVisibility(View.GONE);
                    showQuestVideo.setVisibility(View.GONE);
                }
            }

            @Override
            public void playStop() {

            }

            @Override
            public void joinChannelYou(boolean yesNo) {
                if (yesNo) {
                    if (joinChannelYou != null && loginYou != null && !isDestroyed()) {
                        Glide.with(ChatRoom1v1Activity.this).load(R.drawable.yes_icon).into(joinChannelYou);
                        Glide.with(ChatRoom1v1Activity.this).load(R.drawable.yes_icon).into(loginYou);
                    }
                    channelYouFlag = 1;
                } else {
                    if (joinChannelYou != null && !isDestroyed()) {
                        Glide.with(ChatRoom1v1Activity.this).load(R.drawable.no_icon).into(joinChannelYou);
                    }
                    channelYouFlag = -1;
                }


            }

            @Override
            public void playSuccess() {
                handler.sendEmptyMessage(17);

            }

            @Override
            public void addMainCamera(SurfaceView smallView) {
                if (smallView.getParent() != null) {
                    ((ViewGroup) smallView.getParent()).removeView(smallView);
                }
                doubleCameraMainVideo.addView(smallView);
            }

            /**
             * 截屏
             * @param errCode 状态
             */
            @Override
            public void onSnapshotTaken(String s, int i, String strSnapshotPath, int width , int height ,int errCode) {

                if(!new File(strSnapshotPath).exists()){

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Toast.makeText(ChatRoom1v1Activity.this, "截屏失败:"+errCode, Toast.LENGTH_SHORT).show();

                        }
                    });


                    return;
                }

                upLoadLocalFile(strSnapshotPath);

            }


            @Override
            public void onNetworkQualityToAgora(int rxQuality, int txQuality) {
                upStatus.setVisibility(View.VISIBLE);
                upIcon.setVisibility(View.VISIBLE);
                downStatus.setVisibility(View.VISIBLE);
                downIcon.setVisibility(View.VISIBLE);
                WriteOperFile.saveLog(ChatRoom1v1Activity.this,"声网：上行网速："+rxQuality+",下行网速："+txQuality,roomNo);


                if(rxQuality == 0 || rxQuality == 5 || rxQuality == 6 || rxQuality == 8){
                    upIcon.setBackground(getResources().getDrawable(R.drawable.signal_0_icon));
                }else if(rxQuality == 4){
                    upIcon.setBackground(getResources().getDrawable(R.drawable.signal_u1_icon));
                }else if(rxQuality == 3){
                    upIcon.setBackground(getResources().getDrawable(R.drawable.signal_u2_icon));
                }else if(rxQuality == 2){
                    upIcon.setBackground(getResources().getDrawable(R.drawable.signal_u3_icon));
                }else if(rxQuality == 1){
                    upIcon.setBackground(getResources().getDrawable(R.drawable.signal_u4_icon));
                }

                if(txQuality == 0 || txQuality == 5 || txQuality == 6 || txQuality == 8){
                    downIcon.setBackground(getResources().getDrawable(R.drawable.signal_0_icon));
                }else if(txQuality == 4){
                    downIcon.setBackground(getResources().getDrawable(R.drawable.signal_d1_icon));
                }else if(txQuality == 3){
                    downIcon.setBackground(getResources().getDrawable(R.drawable.signal_d2_icon));
                }else if(txQuality == 2){
                    downIcon.setBackground(getResources().getDrawable(R.drawable.signal_d3_icon));
                }else if(txQuality == 1){
                    downIcon.setBackground(getResources().getDrawable(R.drawable.signal_d4_icon));
                }

            }

            @Override
            public void onNetworkQualityToWangyi(int state) {

            }

            @Override
            public void setAudioStats(int outbound, int inbound) {

            }

            @Override
            public void initSuccess() {


            }

            @Override
            public void initFail(int code) {

                OneToOneCache.saveMongoLog(17, "失败，code：" + code);
                WriteOperFile.saveLog(ChatRoom1v1Activity.this, "创建频道:失败：" + code,roomNo);
            }

            @Override
            public void initException() {
                WriteOperFile.saveLog(ChatRoom1v1Activity.this, "创建频道:异常",roomNo);
            }

            @Override
            public void initLiveVideoFail() {
                WriteOperFile.saveLog(ChatRoom1v1Activity.this, "初始化音视频参数异常",roomNo);
                joinChannelMe(false);

            }

            @Override
            public void joinChannelSuccess(long channelId) {
                Log.e(TAG, "joinChannelSuccess: chatid:" + channelId);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        joinChannelMe(true);
                    }
                });//加入频道后,设置自己的加入频道状态

                videoChat.initVideoAndAudio();

                WritableMap params = Arguments.createMap();
                params.putInt("key", 15);
                params.putString("roomId", roomNo);
                params.putString("recordChannelId", String.valueOf(channelId));
                params.putInt("recordType", 1);
                WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), params);
                OneToOneCache.saveMongoLog(145, "成功");
                WriteOperFile.saveLog(ChatRoom1v1Activity.this, "加入频道:成功",roomNo);
                joinSuccess("avJoinFlag");


            }

            @Override
            public void joinChannelFail(int errCode) {
                OneToOneCache.saveMongoLog(19, "失败，code：" + errCode);
                joinChannelMe(false);
                WriteOperFile.saveLog(ChatRoom1v1Activity.this, "加入频道:失败：" + errCode,roomNo);

            }

            @Override
            public void joinChannelException() {
                WriteOperFile.saveLog(ChatRoom1v1Activity.this, "加入频道异常",roomNo);

            }

            @Override
            public void stopVideo() {
                OneToOneCache.saveMongoLog(26, "");
                WriteOperFile.saveLog(ChatRoom1v1Activity.this, "关闭视频",roomNo);
                if (isDoubleCameraState) {
                    doubleCameraMainVideo.removeAllViews();
                }
                setVideoUI(false);
                masterVideoArea.setVisibility(View.GONE);
                showMasterVideo.setVisibility(View.GONE);


            }

            @Override
            public void startVideo() {
                OneToOneCache.saveMongoLog(25, "");
                WriteOperFile.saveLog(ChatRoom1v1Activity.this, "打开视频",roomNo);


                setVideoUI(true);
                if (isDoubleCameraState) {
                    return;
                }
                masterVideoArea.setVisibility(View.VISIBLE);
                switchCamera.setVisibility(View.VISIBLE);
            }

            @Override
            public void stopAudio() {
                OneToOneCache.saveMongoLog(28, "");
                WriteOperFile.saveLog(ChatRoom1v1Activity.this, "关闭语音",roomNo);

                setAudioUI(false);
                Toast.makeText(ChatRoom1v1Activity.this, "麦克风已关闭", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void startAudio() {
                OneToOneCache.saveMongoLog(27, "");
                WriteOperFile.saveLog(ChatRoom1v1Activity.this, "打开语音",roomNo);

                setAudioUI(true);
                Toast.makeText(ChatRoom1v1Activity.this, "麦克风已开启", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void reStartScreenRecord() {

            }
        });
        videoChat.init();


    }


    public void setVideoUI(boolean isOpen) {
        if (isOpen) {
            videoPermissionBtn.setImageResource(R.mipmap.video_open);
        } else {
            videoPermissionBtn.setImageResource(R.mipmap.video_close);
        }

    }


    public void setAudioUI(boolean isOpen) {
        if (isOpen) {
            audioPermissionBtn.setImageResource(R.mipmap.audio_open);
        } else {
            audioPermissionBtn.setImageResource(R.mipmap.audio_close);
        }

    }

    /**
     * Two modes. If the cache has overtime but no countdown, only the overtime ticker starts.
     * Otherwise the clock is backdated by showTime and starts, and a countdown is set up when
     * leftSecond is non-zero. With showTime 600 the hour is 0, so the format is prefixed "00:".
     */
    private void timer() {

        overTime = OneToOneCache.getOverSecond();

        if (OneToOneCache.getOverSecond() != 0

                &&


                OneToOneCache.getLeftSecond() == 0) {//只超时，没有倒计时

            startOverTimer();

        } else {


            //初始化计时器
            chronometer.setBase(SystemClock.elapsedRealtime() - showTime * 1000);

            int hour = (int) ((SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000 / 60 / 60);
            Log.e(TAG, "timer: hour" + hour);
            if (hour == 0) {
                chronometer.setFormat("00:%s");
            } else if (hour < 10) {
                chronometer.setFormat("0%s");
            } else {
                chronometer.setFormat("%s");
            }

            //显示倒计时
            if (OneToOneCache.getLeftSecond() != 0) {
                WriteOperFile.saveLog(this, "开始倒计时," + OneToOneCache.getLeftSecond(),roomNo);
                isCountDown = true;
                countDownNum = OneToOneCache.getLeftSecond();
            }


            //开始计时

            chronometer.start();
            

            endAnwerBtn.setVisibility(View.VISIBLE);



        }

    }


    /**
     * Starts the overtime ticker at most once per activity; later calls do nothing because
     * overTimer is already set.
     */
    private void startOverTimer() {
        if (overTimer == null) {
            overArea.setVisibility(View.VISIBLE);
            overTimer = new Timer();
            overTimer.schedule(overTask, 0, 1000);
        }

    }

    /**
     * Opens a paged document at its first page and switches the board to move mode. mList must
     * hold at least one page, which the item click checks.
     */
    private void setImageMul(int fileId) {

        mPos = 0;//从第一页开始
        imageView.setVisibility(View.GONE);
        arrowPen.setVisibility(View.GONE);
        addImage.setImageResource(R.mipmap.add_image_icon);

        arrowLeft.setAlpha(0.3f);
        arrowRight.setAlpha(0.7f);
        text_pageIndex.setText(mPos + 1 + "/" + mList.size());
        doodleView.addImgMul(theLayout, mList.get(mPos), mList.size(),fileId,0,0);
        if (!doodleView.getIsMove()) {
            clickMovebtn();
        }

    }


    /**
     * Rebuilds the library grid with a new adapter on every call and opens the library. Position 0
     * is the add tile. An mp3 item opens the player, a paged file goes to setImageMul, and an item
     * without a file name adds its single image to the board.
     */
    private void setMorimage() {


        clickAddImage();
        myAdapter = new MyRecyclerViewAdapter(itemBeans, this);

        RecyclerView recyclerView = (RecyclerView) findView(R.id.message_notice_list_item);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        gridLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.setAdapter(myAdapter);

        // Item decorations accumulate on a RecyclerView. The spacing is added only when the list
        // has none yet, so a rebuild does not stack it twice.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 10, true));
        }
        myAdapter.setonItemClickListener(new MyRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                if (pos == 0) {
                    selectImgs();

                } else {
                    if(itemBeans.get(pos).getFileName() != null){
                        if ("mp3".equals(itemBeans.get(pos).getType())) {

                            WriteOperFile.saveLog(ChatRoom1v1Activity.this, "选择播放音频文件："+itemBeans.get(pos).getFileName(),roomNo);
                            //如果存在涂鸦，先关闭涂鸦
                            imageView.setVisibility(View.GONE);
                            arrowPen.setVisibility(View.GONE);
                            addImage.setImageResource(R.mipmap.add_image_icon);

                            // The audio path is the first entry in the file's mMap list.
                            audioFilePath = mMap.get(itemBeans.get(pos).getFileId()).get(0);
                            audioFileName = itemBeans.get(pos).getFileName();
                            audioTimeCuont = 0;
                            auidoSeekBar.setProgress(0);
                            showAuidoPlayer();
                        } else {
                            List<String> imagePathMul = mMap.get(itemBeans.get(pos).getFileId());
                            if (imagePathMul != null && imagePathMul.size() > 0) {
                                mList = imagePathMul;
                                setImageMul(itemBeans.get(pos).getFileId());
                            }

                        }

                    }else{
                        llArrow.setVisibility(View.GONE);
                        imageView.setVisibility(View.GONE);
                        doodleView.addImageView(theLayout, itemBeans.get(pos).getImagePath());
                        clickMovebtn();
                        arrowPen.setVisibility(View.GONE);
                        addImage.setImageResource(R.mipmap.add_image_icon);
                    }


                }
            }
        });


    }


    /**
     * Returns [top palette height, left palette width], in that order, so callers can offset board
     * coordinates by the toolbars.
     */
    @Override
    public int[] getLeftAndTop() {
        int[] ints = new int[]{
                paletteLayout.getMeasuredHeight(),
                paletteLayoutLeft.getMeasuredWidth()
        };
        return ints;

    }

    /**
     * Opens the camera/album popup at the bottom centre of the root layout; itemsOnClick handles
     * the choice.
     */
    private void selectImgs() {
        menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
        menuWindow.showAtLocation((View) findViewById(R.id.chat_rooms_activity),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//底部居中
        OneToOneCache.saveMongoLog(34, "");
        WriteOperFile.saveLog(ChatRoom1v1Activity.this, "打开相机和相册弹窗", roomNo);
    }

    /**
     * Camera (1110) needs camera and storage; album (1111) needs storage only. A missing
     * permission is requested with the same code, and onRequestPermissionsResult calls this again
     * when all are granted. Otherwise the camera or album opens at once.
     */
    private void getPermission(int requestCode) {
        boolean isRequest = false;
        List<String> permissionList = new ArrayList<>();
        if (requestCode == 1110) {//相机
            if (!chekPermiss(permission.CAMERA)) {
                isRequest = true;
                permissionList.add(permission.CAMERA);
            }
            if (!chekPermiss(permission.WRITE_EXTERNAL_STORAGE)) {
                isRequest = true;
                permissionList.add(permission.WRITE_EXTERNAL_STORAGE);
            }
        } else if (requestCode == 1111) {//相册
            if (!chekPermiss(permission.WRITE_EXTERNAL_STORAGE)) {
                isRequest = true;
                permissionList.add(permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        if (isRequest) {
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), requestCode);
        } else if (requestCode == 1110) {
            goCamera();
        } else if (requestCode == 1111) {
            goPhotoAlbum();
        }
    }

    //调用系统相册
    private void goPhotoAlbum() {
        // Opens an image picker; the result arrives in onActivityResult as request 1111.
        Intent albumIntent = new Intent();
        albumIntent.setAction(Intent.ACTION_PICK);
        albumIntent.setType("image/*");
        startActivityForResult(albumIntent, 1111);
    }


    //调用系统相机
    private void goCamera() {
        // From Android N on, the output file is shared through the app's FileProvider with a read
        // grant; earlier versions use a file uri. Either way the photo goes to cameraSavePath.
        Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "com.veldenor.fileprovider", cameraSavePath);
            getImageByCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(cameraSavePath);
        }
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                uri);
        startActivityForResult(getImageByCamera, 1110);
    }

    /**
     * Adds the image to the library and to the board. When isAddPhoto is false it also closes the
     * library and switches to move mode. The grid must exist, because myAdapter is notified
     * directly.
     */
    @Override
    public void addPhoto(String filePath, boolean isAddPhoto) {
        int position = itemBeans.size();
        itemBeans.add(new ItemBean(filePath, "jpg"));
        myAdapter.notifyItemInserted(position);//通知演示插入动画
        doodleView.addImageView(theLayout, itemBeans.get(position).getImagePath());
        if (!isAddPhoto) {
            imageView.setVisibility(View.GONE);
            clickMovebtn();
            arrowPen.setVisibility(View.GONE);
            addImage.setImageResource(R.mipmap.add_image_icon);
        }

    }

    /**
     * Three requests to React Native: key 3 for images, key 20 for course files (with the course
     * id), key 22 for props. Replies come back through WangyiListener.
     */
    private void getImage() {
        WritableMap params = Arguments.createMap();
        params.putInt("key", 3);
        WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), params);
    }

    private void getFiles() {
        WritableMap params = Arguments.createMap();
        params.putInt("key", 20);
        params.putString("courseId", OneToOneCache.getCourseId());
        WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), params);
    }

    private void getProp() {
        WritableMap params = Arguments.createMap();
        params.putInt("key", 22);
        WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), params);
    }


    /**
     * Lower-cases the extension, so "PDF" and "pdf" both get the pdf icon. 0 means no icon, and
     * the tile then shows the first page instead.
     */
    private int setFileIcon(String type) {
        type = type.toLowerCase();
        if ("pdf".equals(type)) {
            return R.drawable.pdf_icon;
        } else if ("doc".equals(type) || "docx".equals(type)) {
            return R.drawable.word_icon;
        } else if ("ppt".equals(type) || "pptx".equals(type)) {
            return R.drawable.ppt_icon;
        } else if ("mp3".equals(type)) {
            return R.drawable.mp3_icon;
        } else {
            return 0;
        }
    }


    /**
     * Posts message 9 so the file list is turned into tiles on the UI thread; it is skipped after
     * onDestroy has nulled the handler.
     */
    public void setBitmapFile() {
        if (handler != null) {
            Message message = new Message();
            message.what = 9;
            handler.sendMessage(message);
        }
    }


    /**
     * Passes the URL list as JSON inside a Bundle to message 4, which turns it into tiles on the
     * UI thread.
     */
    public void setBitmap(List<String> urls) {
        if (handler != null) {
            Gson gson = new Gson();
            Message message = new Message();
            message.what = 4;
            Bundle bundle = new Bundle();
            bundle.putString("urls", gson.toJson(urls));
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    /**
     * Lists the cloud documents and keeps only those whose transcodingState is 2, appending them
     * to cloudFileList and sorting it. Failures and bad JSON leave the list as it was.
     */
    private void getCloudFile() {//获取文档文件列表
        HTTPUtil.post(this, "https://www.tutoring-host.example/answer/getAsDocumentList.jhtml", null, new HttpCallBack() {
            @Override
            public void onFailure(okhttp3.Request request, Exception e) {

            }

            @Override
            public void onSuccess(Response response) {
                ResponseBody body = response.body();
                try {
                    String list = body.string();
                    Log.d(TAG, "getAsDocumentList: " + list);
                    JSONObject result = new JSONObject(list);
                    JSONObject res = result.getJSONObject("extResult");
                    JSONArray array = res.getJSONArray("result");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        int transcodingState = jsonObject.getInt("transcodingState");
                        if (transcodingState == 2) {//只获取转码状态为2的文件
                            WriteOperFile.saveLog(ChatRoom1v1Activity.this, "文件云盘文件：" + jsonObject.toString(), roomNo);
                            CloudFileBean fileBean = new CloudFileBean();
                            fileBean.setId(jsonObject.getInt("id"));
                            fileBean.setAnswererId(jsonObject.getInt("answererId"));
                            fileBean.setDocumentName(jsonObject.getString("documentName"));
                            fileBean.setUploadTm(jsonObject.getLong("uploadTm"));
                            fileBean.setDocumentSize(jsonObject.getDouble("documentSize"));
                            fileBean.setDocumentType(jsonObject.getString("documentType"));
                            fileBean.setDocumentUrl(jsonObject.getString("documentUrl"));
                            fileBean.setDeleteFlag(jsonObject.getInt("deleteFlag"));
                            fileBean.setCreateTm(jsonObject.getLong("createTm"));
                            fileBean.setTranscodingState(jsonObject.getInt("transcodingState"));
                            cloudFileList.add(fileBean);
                        }
                    }
                    WriteOperFile.saveLog(ChatRoom1v1Activity.this, "获取文件云盘文件数量：" + cloudFileList.size(), roomNo);
                    Collections.sort(cloudFileList);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response response) {

            }
        });

    }

    /**
     * After cloud files are attached: message 11 clears the library and reloads it a second later.
     * The toast appears only if the library grid has been built.
     */
    private void addCloudFileRefresh() {
        isRefresh = true;
        handler.sendEmptyMessage(11);
        if (myAdapter != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ChatRoom1v1Activity.this, "文档已添加到文档库，请注意查看。", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Full-screen picker over cloudFileList. Search keeps names that contain the typed text
     * (case-sensitive), and clearing the field restores the full list. Confirm sends the selected
     * ids joined by commas ("5,9,12") with the course id. The popup closes after confirm even when
     * nothing was selected.
     */
    private void showSelectCloudFile() {//获取文件云盘文件列表以供选择添加到教学互动文档库
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        final View view = layoutInflater.inflate(R.layout.pop_chat_room_select_cloud_file, null, false);
        if (cloudFilePopupWindow == null) {
            cloudFilePopupWindow = new PopupWindow();
        }
        cloudFilePopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        cloudFilePopupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        cloudFilePopupWindow.setContentView(view);
        cloudFilePopupWindow.setFocusable(true);//设置弹窗内可点击
        cloudFilePopupWindow.setAnimationStyle(R.style.window_anim_style);

        EditText editText = (EditText) view.findViewById(R.id.cloud_file_input_word);//输入文件名搜索词
        Button search = (Button) view.findViewById(R.id.cloud_file_search);//搜索
        Button back = (Button) view.findViewById(R.id.cloud_file_back);//返回
        Button confirm = (Button) view.findViewById(R.id.cloud_file_confirm);//确定
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.cloud_file_recycler);
        RelativeLayout recyclerNullView = (RelativeLayout) view.findViewById(R.id.cloud_file_null);//空布局

        if (cloudFileList.size() == 0) {
            recyclerNullView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerNullView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        SelectCloudFileAdapter selectCloudFileAdapter = new SelectCloudFileAdapter(ChatRoom1v1Activity.this, cloudFileList);
        recyclerView.setAdapter(selectCloudFileAdapter);

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String searchWord = editText.getText().toString();
                if (!"".equals(searchWord)) {
                    ArrayList<CloudFileBean> searchList = new ArrayList<>();
                    for (CloudFileBean item : cloudFileList) {
                        if (item.getDocumentName().contains(searchWord)) {
                            searchList.add(item);
                        }
                    }
                    selectCloudFileAdapter.setFileBeans(searchList);
                } else {
                    Toast.makeText(ChatRoom1v1Activity.this, "请先输入搜索文件名", Toast.LENGTH_SHORT).show();
                }

            }
        });

        back.setOnClickListener(new View.OnClickListener() {//点击返回按钮，关闭弹窗
            @Override
            public void onClick(View v) {
                cloudFilePopupWindow.dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {//将选中的文件添加到教学互动文档库
            @Override
            public void onClick(View v) {
                HashMap<Integer, Boolean> isSelected = selectCloudFileAdapter.getSelectFile();
                ArrayList<CloudFileBean> selectFiles = new ArrayList<>();
                for (CloudFileBean item : cloudFileList) {
                    if (null != isSelected.get(item.getId())) {
                        if (isSelected.get(item.getId())) {
                            selectFiles.add(item);
                        }
                    }
                }
                if (selectFiles.size() == 0) {
                    Toast.makeText(ChatRoom1v1Activity.this, "请先选择文件", Toast.LENGTH_SHORT).show();
                } else {
                    StringBuffer fileJson = new StringBuffer();
                    for (int i = 0; i < selectFiles.size(); i++) {
                        if (i == selectFiles.size() - 1) {
                            fileJson.append(selectFiles.get(i).getId());
                        } else {
                            fileJson.append(selectFiles.get(i).getId() + ",");
                        }
                    }


                    JSONObject bodyRequest = new JSONObject();
                    JSONObject paramsJson = new JSONObject();
                    try {
                        paramsJson.put("coursesId", OneToOneCache.getCourseId());
                        paramsJson.put("documentIds", fileJson.toString());
                        bodyRequest.put("data", paramsJson);
                        Log.d("isAnswerFree", "getCoursesFileImageList parameter--- " + paramsJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    HTTPUtil.postTo(ChatRoom1v1Activity.this, "https://www.tutoring-host.example/answer/getCoursesFileImageList.jhtml", bodyRequest.toString(), new HttpCallBack() {
                        @Override
                        public void onFailure(Request request, Exception e) {

                        }

                        @Override
                        public void onSuccess(Response response) {
                            ResponseBody body = response.body();
                            String result = null;
                            try {
                                result = body.string();
                                Log.d(TAG, "getCoursesFileImageList-onSuccess: " + result);
                                JSONObject jsonObject = new JSONObject(result);
                                int resultCode = jsonObject.getInt("resultCode");
                                // resultCode 200 triggers the library reload; any other code shows
                                // resultMessage in a toast.
                                if (resultCode == 200) {
                                    addCloudFileRefresh();
                                } else {
                                    String resultMessage = jsonObject.getString("resultMessage");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(ChatRoom1v1Activity.this, resultMessage, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response response) {

                        }
                    });
                }
                cloudFilePopupWindow.dismiss();
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editText.getText().toString().equals("")) {//editText内容为空时重新加载数据
                    selectCloudFileAdapter.setFileBeans(cloudFileList);
                }
            }
        });

        View rootView = chatRoomsActivity;
        cloudFilePopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Starts a new item list with the add-photo tile at index 0, then hands the URLs to message 4,
     * which appends them after it.
     */
    private void setImage() {
        Log.e(TAG, "setImage: size````" + urls.size());
        itemBeans = new ArrayList<>(urls.size());
        itemBeans.add(new ItemBean(String.valueOf(R.drawable.add_photo), "jpg"));
        setBitmap(urls);

    }

    /**
     * Appends one Prop per entry. An entry missing a field throws, and the entries after it are
     * skipped, while those before it stay in mPropList.
     */
    private void setProp(ArrayList list) {
        if (list != null) {
            try {
                JSONArray jsonArray = new JSONArray(list);
                WriteOperFile.saveLog(this, "后台获取剩余道具：" + jsonArray.toString(), roomNo);
                for (int index = 0; index < jsonArray.length(); index++) {
                    JSONObject propData = jsonArray.getJSONObject(index);
                    Integer id = propData.getInt("id");//道具id
                    String propName = propData.getString("propName");
                    String propImageUrl = propData.getString("propImageUrl");
                    String propImageGifUrl = propData.getString("propImageGifUrl");
                    Integer maxNum = propData.getInt("maxNum");
                    Prop prop = new Prop(id, propName, propImageUrl, propImageGifUrl, maxNum);
                    mPropList.add(prop);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the stored history on first use, appends the message and writes the whole list back
     * with a blocking commit. editor comes from initMessageFragment, so this must not run before
     * login succeeded.
     */
    @Override
    public void saveLocalMessage(MessageBean messageBean) {
        if (historyMessageList == null) {
            Type type = new TypeToken<ArrayList<MessageBean>>() {
            }.getType();
            ArrayList<MessageBean> historyList = gson.fromJson(historyMessage, type);
            if (historyList != null) {
                historyMessageList = historyList;
            } else {
                historyMessageList = new ArrayList<>();
            }
        }
        historyMessageList.add(messageBean);
        String historyMsgJson = gson.toJson(historyMessageList);
        editor.putString("msg" + roomNo, historyMsgJson);
        editor.commit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }


    /**
     * 耳机接入广播接收器
     */
    class HeadsetPlugReceiver extends BroadcastReceiver {
        /**
         * Waits one second after a headset event before checking, so the new route has settled.
         * getheadsetStatsu may switch the speaker or SCO as it checks, and the route found is
         * reported.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    int voiceQuality = getheadsetStatsu();
                    if (voiceQuality == 1) {
                        Log.e(TAG, "onReceive: 耳机");
                        monitorMap.put("eventType", ClassMonitorUtil.VOICE_MODE_Headset);
                        ClassMonitorUtil.send(ChatRoom1v1Activity.this, monitorMap);
                    } else if (voiceQuality == 2) {
                        Log.e(TAG, "onReceive: 蓝牙耳机");
                        monitorMap.put("eventType", ClassMonitorUtil.VOICE_MODE_HeadsetBluetooth);
                        ClassMonitorUtil.send(ChatRoom1v1Activity.this, monitorMap);
                    } else if (voiceQuality == -2) {
                        Log.e(TAG, "onReceive: 扬声器");
                        monitorMap.put("eventType", ClassMonitorUtil.VOICE_MODE_Speakerphone);
                        ClassMonitorUtil.send(ChatRoom1v1Activity.this, monitorMap);
                    }
                }
            }
        };

        @Override
        public void onReceive(Context context, Intent intent) {
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }


    /**
     * Replies from React Native. Those that change views go through the activity's Handler;
     * closeRoom, justClose and orderNoEffective close the activity directly.
     */
    class WangyiListener implements WangYiModuleListener {

        @Override
        public void getFiles(ArrayList files) {

            // Each file must carry fileId, fileName, fileType and an imageList array. Files are
            // appended to mFile, and message 9 builds their tiles; one bad entry stops the rest.
            WriteOperFile.saveLog(ChatRoom1v1Activity.this, "返回文档成功,size:" + files.size(), roomNo);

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
                    message.what = 1;
                } else {
                    message.what = 0;
                }
                handler.sendMessage(message);
            }
        }

        @Override
        public void getImagePath(ArrayList imagePath) {

            // Stores the URL list and rebuilds the library from it, with the add tile first.
            WriteOperFile.saveLog(ChatRoom1v1Activity.this, "返回图片成功,size:" + imagePath.size(), roomNo);
            urls = imagePath;
            setImage();
        }

        /**
         * Ignored once closeActivity has run, so a close from React Native after the local close
         * does nothing.
         */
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
        public void orderNoEffective() {
            closeActivity();
        }

        @Override
        public void justClose(Boolean flag) {
            SharedPreferences sp = getSharedPreferences("userDataMap", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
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

    /**
     * Small state machine on call state: flag 1 idle, 2 ringing, 0 answered. The first ring pauses
     * a visible audio player. A hang-up after a ring or an answered call restarts the player
     * through showAuidoPlayer and returns the flag to 1. Repeated broadcasts in the same state are
     * ignored.
     */
    public class ChatRoomPhoneStateReceiver extends BroadcastReceiver {
        private String TAG = "MyPhoneCallListener";
        private int flag = 1;

        @Override
        public void onReceive(Context context, Intent intent) {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            switch (manager.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING://响铃：
                    if (flag == 1) {
                        WriteOperFile.saveLog(context, "incomming call", roomNo);
                        Log.d(TAG, "onReceive: 响铃了");
                        flag = 2;

                        // Only pauses. isAudioPlay is not flipped here, so the restart after the
                        // call comes from showAuidoPlayer.
                        if (audioPlayer.getVisibility() == View.VISIBLE) {
                            stopTimer();
                            videoChat.pauseAudioMixing();
                            palyPause.setImageResource(R.mipmap.audio_play);
                        }
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK://接听：
                    if (flag == 2) {
                        Log.d(TAG, "onReceive: 接听了");
                        WriteOperFile.saveLog(context, "answer the phone", roomNo);
                        flag = 0;
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE://挂断：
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
