/*
 * Runs the teacher side of a small-class live lesson. An RTC engine carries audio, video,
 * snapshots and mixed audio files, and an RTM channel carries chat, whiteboard strokes and JSON
 * CUSTOM notices. onCreate builds the UI, creates the engine when permissions allow, creates the
 * RTM client and logs in; the channel join that follows sends state-reset notices and starts a
 * 2-second ONLINE heartbeat. Requests to React Native go out through
 * WangYiModule.sendMsgSmallClassToRN with an integer key and come back through WangyiListener,
 * mostly via the main-thread handler. Shared flags such as interactionUid, isAllow,
 * isDoubleCameraState and isRemarkOnState gate buttons and notices, and onDestroy releases
 * everything.
 */
package com.veldenor.wangyi.education.activity;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.veldenor.wangyi.Prop;
import com.veldenor.wangyi.base.ui.TActivity;
import com.veldenor.wangyi.dialog.LoginWangyiDialog;
import com.veldenor.wangyi.dialog.SelfToast;
import com.veldenor.wangyi.education.adapter.ClassHandsUpListAdapter;
import com.veldenor.wangyi.education.adapter.MyRecyclerViewAdapter;
import com.veldenor.wangyi.education.doodle.DoodleViewRTM;
import com.veldenor.wangyi.education.doodle.LeftALView;
import com.veldenor.wangyi.education.fragment.ClassCoursesShowPeopleFragment;
import com.veldenor.wangyi.education.fragment.ClassVideoListFragment;
import com.veldenor.wangyi.education.fragment.ItemBean;
import com.veldenor.wangyi.education.fragment.MyChronometer;
import com.veldenor.wangyi.education.fragment.NewClassCourseRtmMessageFragment;
import com.veldenor.wangyi.education.model.FileBean;
import com.veldenor.wangyi.education.model.MessageBean;
import com.veldenor.wangyi.education.model.StudentInfo;
import com.veldenor.wangyi.education.util.ClassCoursesMorePopupWindow;
import com.veldenor.wangyi.education.util.SelectPicPopupWindow;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmClient;
import io.agora.rtm.SendMessageOptions;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;
import com.bumptech.glide.Glide;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.reflect.TypeToken;
import com.veldenor.util.WriteOperFile;
import com.veldenor.wangyi.ClassCourseCache;
import com.veldenor.wangyi.DemoCache;
import com.veldenor.wangyi.WangYiModule;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMessage;
import java.lang.reflect.Type;
import java.util.HashSet;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import butterknife.ButterKnife;
import com.veldenor.wangyi.education.util.NotchScreenUtil;
import com.veldenor.wangyi.education.util.PackageUtils;
import com.veldenor.wangyi.education.util.XiaomiNotchUtils;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMediaOperationProgress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimerTask;
import android.content.DialogInterface;
import com.veldenor.callBack.HttpCallBack;
import com.veldenor.util.HTTPUtil;
import com.veldenor.wangyi.dialog.PropDialog;
import java.io.IOException;
import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONArray;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.AdapterView;
import com.veldenor.wangyi.education.doodle.Transaction;
import com.veldenor.wangyi.education.model.ClassVideoBean;
import io.agora.rtc.video.VideoCanvas;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.LayoutInflater;
import com.veldenor.easeim.manager.EaseMessageManager;
import com.veldenor.util.UploadUtil;
import com.veldenor.wangyi.OneToOneCache;
import com.veldenor.wangyi.education.util.getPhotoFromPhotoAlbum;
import android.Manifest;
import android.graphics.Color;
import android.support.v4.app.ActivityCompat;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.veldenor.wangyi.kyloading.KyLoadingBuilder;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoEncoderConfiguration;
import java.util.Objects;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.view.inputmethod.InputMethodManager;
import com.veldenor.wangyi.education.browser.FileBrowserActivity;
import com.veldenor.wangyi.education.util.GridSpacingItemDecoration;
import butterknife.OnClick;
import com.veldenor.wangyi.dialog.InvitationCodeDialog;
import com.veldenor.wangyi.dialog.SelectRemarkOnNumDialog;
import android.content.BroadcastReceiver;
import android.graphics.Rect;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.Button;
import com.facebook.react.bridge.ReadableMap;
import com.veldenor.wangyi.dialog.EasyAlertDialogHelper;
import com.veldenor.wangyi.education.adapter.SelectRemarkOnAdapter;
import com.veldenor.wangyi.education.fragment.WangYiModuleListener;

public class ClassCourseActivity extends TActivity {
    /**
     * Set to true inside the RTM login success callback. Because it is static, the value is shared
     * by every instance and outlives this activity; this class never sets it back to false.
     */
    public static boolean LOGIN_ISSUCCESS = false;

    private static final String TAG = "ClassCourseActivity";

    private static final int SEND_PROP = 0x017;
    private static final int GET_PROP = 0x016;
    private static final int SAVE_RECORD = 15;
    private static final int AGORA_JOIN_SUCCESS = 0x0019;
    private static final int INIT_SUCCESS = 0x0004;

    private static final int LIKE_PROP_ID = 1;
    private static final int FLOWER_PROP_ID = 2;
    private static final int DIPOMA_PROP_ID = 3;

    private static final long LOADING_SHOW_TIME = 3*1000;    // 加载动画显示时间


    /**
     * Each of these strings is the "type" and "content" value of a CUSTOM RTM notice. The sending
     * and receiving code below writes the same literals inline rather than using these constants,
     * so renaming one here does not change the wire format; both places must be kept in step by
     * hand.
     */
    private static final String FORBID_ON = "forbid_message_on";
    private static final String FORBID_OFF = "forbid_message_off";

    private static final String av_interaction_on = "av_interaction_on";               //学生拿起话筒
    private static final String av_interaction_off = "av_interaction_off";             //学生放下话筒
    private static final String av_interaction_request = "av_interaction_request";     //老师向学生发送邀请连麦通知

    private static final String whiteboard_interaction_on = "whiteboard_interaction_on";     //开始白板互动
    private static final String whiteboard_interaction_off = "whiteboard_interaction_off";   //结束白板互动

    private static final String remark_on = "remark_on";      //老师开启备注
    private static final String remark_off = "remark_off";    //老师关闭备注
    private static final String double_camera_on = "double_camera_on";                      //老师端开启双摄像头
    private static final String double_camera_off = "double_camera_off";                   //老师端关闭双摄像头
    private static final String double_camera_request = "double_camera_request";           //老师向学生发送邀请开启双摄像头
    private static final String double_camera_request_yes = "double_camera_request_yes";   //学生同意开启双摄像头
    private static final String double_camera_main_hide = "double_camera_main_hide";       //学生端隐藏老师主摄像头
    private static final String double_camera_vice_switch = "double_camera_vice_switch";   //老师端或学生端切换摄像头通知

    /**
     * Hosts the people, chat and video fragments. initMoreFrameWidth sizes it to run from the chat
     * button to the right screen edge, and the tab clicks in onViewClicked toggle its visibility.
     */
    @BindView(R.id.class_course_frame_holder)
    RelativeLayout classCourseFrameHolder;                //动态的添加布局

    @BindView(R.id.fine)
    RelativeLayout fine;
    @BindView(R.id.thick)
    RelativeLayout thick;
    @BindView(R.id.centre)
    RelativeLayout centre;
    @BindView(R.id.jump)
    ImageView jump;
    @BindView(R.id.eraser)
    ImageView eraser;
    @BindView(R.id.pen)
    ImageView pen;
    @BindView(R.id.arrow_pen)
    LeftALView arrowPen;
    @BindView(R.id.triangle)
    ImageView triangle;

    @BindView(R.id.backout)
    LinearLayout backout;
    @BindView(R.id.backout_one)
    ImageView backoutOne;

    @BindView(R.id.color_image)
    ImageView colorImage;

    @BindView(R.id.more_window)
    ImageView moreWindow;
    @BindView(R.id.image_view)
    LinearLayout imageView;
    @BindView(R.id.image_refresh)
    ImageView imageRefresh;
    @BindView(R.id.left)
    ImageView left;
    @BindView(R.id.page_num)
    TextView pageNum;
    @BindView(R.id.arrow_pageIndex)
    TextView text_pageIndex;
    @BindView(R.id.right_image)
    ImageView rightImage;
    @BindView(R.id.audio_permission_btn)
    ImageView audioPermissionBtn;
    @BindView(R.id.video_permission_btn)
    ImageView videoPermissionBtn;
    @BindView(R.id.theLayout)
    FrameLayout theLayout;
    @BindView(R.id.audio_name)
    TextView audioName;
    @BindView(R.id.close_player)
    ImageView closePlayer;
    //单双摄像头
    @BindView(R.id.double_camera)
    LinearLayout doubleCamera;
    @BindView(R.id.double_camera_text)
    TextView doubleCameraText;
    @BindView(R.id.double_camera_all_area)
    LinearLayout doubleCameraAllArea;
    @BindView(R.id.double_camera_main_area)
    RelativeLayout doubleCameraMainArea;
    @BindView(R.id.double_camera_vice_area)
    RelativeLayout doubleCameraViceArea;


    @BindView(R.id.up_icon)
    ImageView upIcon;
    @BindView(R.id.up_status)
    TextView upStatus;
    @BindView(R.id.down_icon)
    ImageView downIcon;
    @BindView(R.id.down_status)
    TextView downStatus;
    @BindView(R.id.more_view)
    LinearLayout moreView;
    @BindView(R.id.close_list)
    ImageView closeList;
    @BindView(R.id.hands_up_list)
    ListView handsUpList;
    @BindView(R.id.class_hands_up_list)
    ImageView classHandsUpList;
    @BindView(R.id.clear_all_btn)
    LinearLayout clearAllBtn;
    @BindView(R.id.money_arrows)
    ImageView moneyArrows;
    @BindView(R.id.room_news)
    TextView roomNews;
    @BindView(R.id.show_count)
    TextView showMessageCount;
    @BindView(R.id.move_btn)
    ImageView moveBtn;
    @BindView(R.id.rotation_area)
    LinearLayout rotationArea;
    @BindView(R.id.message_notice_list_item)
    RecyclerView messageNoticeListItem;
    @BindView(R.id.triangle_more)
    ImageView triangleMore;
    @BindView(R.id.add_image)
    ImageView addImage;
    //互动视图
    @BindView(R.id.item_people_video_img)
    ImageView itemPeopleVideoImg;
    @BindView(R.id.class_switch_video)
    ImageView classSwitchVideo;
    @BindView(R.id.chronometer)
    MyChronometer chronometer;
    @BindView(R.id.interaction_text)
    TextView interactionText;
    //audio播放器
    @BindView(R.id.audio_player)
    LinearLayout audioPlayer;
    @BindView(R.id.paly_pause)
    ImageView palyPause;
    @BindView(R.id.auido_seekBar)
    SeekBar auidoSeekBar;
    @BindView(R.id.audio_time)
    TextView audioTime;

    // 计时秒数
    int audioTimeCuont = 0;

    @BindView(R.id.tv_version)
    TextView tvVersion;

    @BindView(R.id.editLayout)
    FrameLayout editLayout;

    @BindView(R.id.play_time)
    TextView playTime;
    @BindView(R.id.add)
    ImageView add;
    @BindView(R.id.arrow_left)
    ImageView arrowLeft;
    @BindView(R.id.arrow_right)
    ImageView arrowRight;

    @BindView(R.id.palette_layout_left)
    RelativeLayout paletteLayoutLeft;
    @BindView(R.id.palette_layout)
    LinearLayout paletteLayout;
    @BindView(R.id.choose_color_area)
    RelativeLayout chooseColorArea;
    @BindView(R.id.choose_pen_color)
    LinearLayout choosePenColor;
    //选择颜色赛选
    @BindView(R.id.red_color_image)
    ImageView redColorImage;
    @BindView(R.id.blue_color_image)
    ImageView blueColorImage;
    @BindView(R.id.black_color_image)
    ImageView blackColorImage;
    @BindView(R.id.textLayout)
    FrameLayout textLayout;
    @BindView(R.id.choose_size)
    RelativeLayout chooseSize;

    @BindView(R.id.image_gone)
    ImageView imageGone;

    @BindView(R.id.class_people_text)
    TextView classPeopleText;
    @BindView(R.id.class_video_text)
    TextView classVideoText;
    @BindView(R.id.class_message_text)
    TextView classMessageText;
    @BindView(R.id.class_click_video)
    LinearLayout classClickVideo;
    @BindView(R.id.class_click_people)
    LinearLayout classClickPeople;
    @BindView(R.id.class_click_chat)
    LinearLayout classClickChat;

    @BindView(R.id.class_video_icon)
    ImageView classVideoIcon;
    @BindView(R.id.class_message_icon)
    ImageView classMessageIcon;
    @BindView(R.id.close_white)
    ImageView closeWhite;

@BindView(R.id.chat_room_viewpager)
FrameLayout chatRoomViewpager;
    @BindView(R.id.class_course_edit_in)
    EditText classCourseEditIn;
    @BindView(R.id.class_courses_relative_input)
    RelativeLayout classCourseRelativeInput;
    @BindView(R.id.class_course_tv_send)
    TextView classCourseTvSend;
    @BindView(R.id.end_anwer_btn)
    LinearLayout endAnwerBtn;
    @BindView(R.id.invitation_code)
    LinearLayout invitationCode;
    @BindView(R.id.class_teacher_name)
    TextView classTeacherName;
    @BindView(R.id.class_people_count)
    TextView classPeopleCount;

    @BindView(R.id.ll_arrow)
    LinearLayout llArrow;
    @BindView(R.id.input_text)
    LinearLayout inputText;
    @BindView(R.id.remark_on)
    LinearLayout remarkOn;
    @BindView(R.id.remark_on_text)
    TextView remarkOnText;
    @BindView(R.id.doodle_view)
    DoodleViewRTM doodleView;

    @BindView(R.id.double_camera_main_video)
    RelativeLayout doubleCameraMainVideo;
    @BindView(R.id.double_camera_main_switch)
    ImageView doubleCameraMainSwitch;
    @BindView(R.id.double_camera_main_amplification)
    ImageView doubleCameraMainAmplification;
    @BindView(R.id.double_camera_main_show)
    ImageView doubleCameraMainShow;
    @BindView(R.id.double_camera_main_hide)
    ImageView doubleCameraMainHide;
    @BindView(R.id.double_camera_main_nick)
    TextView doubleCameraMainNick;
    @BindView(R.id.double_camera_vice_video)
    RelativeLayout doubleCameraViceVideo;
    @BindView(R.id.double_camera_vice_switch)
    ImageView doubleCameraViceSwitch;
    @BindView(R.id.double_camera_vice_amplification)
    ImageView doubleCameraViceAmplification;
    @BindView(R.id.double_camera_vice_check_code)
    ImageView doubleCameraViceCheckCode;
    @BindView(R.id.double_camera_vice_nick)
    TextView doubleCameraViceNick;

    //状态提示
    @BindView(R.id.class_interaction_toast)
    LinearLayout classInteractionToast;
    @BindView(R.id.class_interaction_toast_name)
    TextView classInteractionToastName;
    @BindView(R.id.class_interaction_toast_stop)
    TextView classInteractionToastStop;

    //桌面统一视频布局
    @BindView(R.id.more_fragment_holder)
    FrameLayout moreFragmentHolder;
    @BindView(R.id.remark_on_four)
    RelativeLayout remarkOnFour;
    @BindView(R.id.remark_on_four_canvas_area)
    RelativeLayout remarkOnFourCanvasArea;
    @BindView(R.id.remark_on_four_mirror)
    ImageView remarkOnFourMirror;
    @BindView(R.id.remark_on_four_nick)
    TextView remarkOnFourNick;
    @BindView(R.id.remark_on_four_exchange)
    ImageView remarkOnFourExchange;
    @BindView(R.id.remark_on_four_amplification)
    ImageView remarkOnFourAmplification;
    @BindView(R.id.remark_on_four_capture)
    ImageView remarkOnFourCapture;
    @BindView(R.id.remark_on_four_video)
    RelativeLayout remarkOnFourVideo;
    @BindView(R.id.remark_on_three)
    RelativeLayout remarkOnThree;
    @BindView(R.id.remark_on_three_canvas_area)
    RelativeLayout remarkOnThreeCanvasArea;
    @BindView(R.id.remark_on_three_mirror)
    ImageView remarkOnThreeMirror;
    @BindView(R.id.remark_on_three_nick)
    TextView remarkOnThreeNick;
    @BindView(R.id.remark_on_three_exchange)
    ImageView remarkOnThreeExchange;
    @BindView(R.id.remark_on_three_amplification)
    ImageView remarkOnThreeAmplification;
    @BindView(R.id.remark_on_three_capture)
    ImageView remarkOnThreeCapture;
    @BindView(R.id.remark_on_three_video)
    RelativeLayout remarkOnThreeVideo;
    @BindView(R.id.remark_on_two)
    RelativeLayout remarkOnTwo;
    @BindView(R.id.remark_on_two_canvas_area)
    RelativeLayout remarkOnTwoCanvasArea;
    @BindView(R.id.remark_on_two_mirror)
    ImageView remarkOnTwoMirror;
    @BindView(R.id.remark_on_two_nick)
    TextView remarkOnTwoNick;
    @BindView(R.id.remark_on_two_exchange)
    ImageView remarkOnTwoExchange;
    @BindView(R.id.remark_on_two_amplification)
    ImageView remarkOnTwoAmplification;
    @BindView(R.id.remark_on_two_capture)
    ImageView remarkOnTwoCapture;
    @BindView(R.id.remark_on_two_video)
    RelativeLayout remarkOnTwoVideo;
    @BindView(R.id.remark_on_one)
    RelativeLayout remarkOnOne;
    @BindView(R.id.remark_on_one_canvas_area)
    RelativeLayout remarkOnOneCanvasArea;
    @BindView(R.id.remark_on_one_mirror)
    ImageView remarkOnOneMirror;
    @BindView(R.id.remark_on_one_nick)
    TextView remarkOnOneNick;
    @BindView(R.id.remark_on_one_exchange)
    ImageView remarkOnOneExchange;
    @BindView(R.id.remark_on_one_amplification)
    ImageView remarkOnOneAmplification;
    @BindView(R.id.remark_on_one_capture)
    ImageView remarkOnOneCapture;
    @BindView(R.id.remark_on_one_video)
    RelativeLayout remarkOnOneVideo;
    @BindView(R.id.remark_on_area)
    LinearLayout remarkOnArea;
    @BindView(R.id.remark_on_top)
    LinearLayout remarkOnTop;
    @BindView(R.id.remark_on_down)
    LinearLayout remarkOnDown;


    //复合型布局
    @BindView(R.id.more_one_linear)
    LinearLayout moreOneLinear;
    @BindView(R.id.more_two_linear)
    LinearLayout moreTwoLinear;
    @BindView(R.id.more_view_two)
    LinearLayout moreViewTwo;
    @BindView(R.id.more_view_three)
    LinearLayout moreViewThree;
    @BindView(R.id.hint_video)
    RelativeLayout hintVideo;
    @BindView(R.id.more_teacher_video)
    FrameLayout moreTeacherVideo;

    /**
     * Retry dialog shown when the RTM login fails. Its right button calls doLogin again, and
     * onDestroy dismisses it if it is still showing.
     */
    private LoginWangyiDialog dialog;
    private SelfToast selfToast;
    private Controller controller;
    private SelectPicPopupWindow menuWindow;
    private PopupWindow selectRemarkOnPop;

    /**
     * Executor behind the audio progress ticker. startTimer always shuts down the previous one
     * first, so at most one ticker posts message 18 at a time; stopTimer shuts it down and sets
     * the field to null.
     */
    private ScheduledThreadPoolExecutor scheduled;

    /**
     * True after choosePenArea and false after chooseEraserArea. The fine, centre and thick
     * buttons read it to decide whether the chosen size applies to the pen or to the eraser.
     */
    private boolean isPenSize;                  //画笔粗细;
    /**
     * The pen values 3, 6 and 10 and the eraser values 60, 120 and 180 match the literals that
     * onViewClicked passes to setPenRawSize and setEraserSize. Changing a constant alone has no
     * effect there.
     */
    private final static int PEN_FINE = 3;                 //细笔;
    private final static int PEN_THICK = 10;                 //粗笔;
    private final static int PEN_CENTRE = 6;                 //中间值;

    private final static int ERASER_FINE = 60;                //橡皮擦粗细;
    private final static int ERASER_THICK = 180;
    private final static int ERASER_CENTRE = 120;

    /**
     * Request codes. The code uses the literals 10, 1110, 1111 and 3 directly in
     * requestPermissions, getPermission, goCamera, goPhotoAlbum and onActivityResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 10;   //自定义权限申请标志码
    private static final int CARMER_CODE = 1110;
    private static final int PHOTO_CODE = 1111;
    private final static int GET_COURSE_FILE = 7;
    private final int GET_IMAGE = 2;
    /**
     * Only created when the roster has more than 500 entries. In that case it polls the server for
     * online users every 30 s instead of using RTM presence subscriptions, and
     * unsubscribePeersOnlineStatus cancels it.
     */
    private Timer onLineTimer;

    /**
     * Filled from the server by getProp. sendProp decrements a Prop's maxnum after each successful
     * gift so that the dialog counts stay current without a new request.
     */
    private ArrayList<Prop> mPropList = new ArrayList<>();//true打开

    /**
     * Uptime of the last accepted "close room" confirmation. Taps within 1500 ms of it are
     * ignored, and because the field outlives the dialog, this also covers a dialog reopened
     * quickly.
     */
    private long lastClickTime = 0;
    /**
     * Drag bookkeeping for the floating audio player: on ACTION_DOWN the touch start and the
     * view's bounds are captured, and each ACTION_MOVE offsets the captured left/top by the finger
     * delta.
     */
    private int audioPlayerWidth;
    private int audioPlayerHeight;
    private int audioPlayerTop;
    private int audioPlayerLeft;
    private int audioPlayerStartx;
    private int audioPlayerStarty;
    /**
     * Layout params captured the first time the audio player is shown. Later calls to
     * showAuidoPlayer restore them, so a player dragged elsewhere returns to its starting place.
     */
    private FrameLayout.LayoutParams initAudioPlayerParams;// 道具数量集合
    /**
     * Items of the document/image library grid. setImage puts the add-photo tile at index 0, which
     * is why a click on position 0 opens the picture source menu instead of an item.
     */
    private List<ItemBean> itemBeans = new ArrayList<>();
    /**
     * Remaining countdown seconds before the room closes. It is decremented by the chronometer
     * tick while isCountDown is true and never drops below 0.
     */
    private int countDownNum = 0;// 倒计时
    private boolean isCountDown = false;// 倒计时是否开启
    private boolean isRefresh = false;
    private MyRecyclerViewAdapter myAdapter;

    /**
     * Chat history store named "RtmMessageLocal". History is kept under the key "msg" + roomNo,
     * and onDestroy clears the whole file through editor.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    /**
     * Zero-based index into mList, the page image URLs of the document currently on the
     * whiteboard. The arrow buttons move it and show it to the user as mPos + 1.
     */
    private int mPos;
    private List<String> mList = new ArrayList<>();
    /**
     * Course files parsed in WangyiListener.getFiles. It is appended to there and emptied by the
     * refresh message 11, so a refresh does not duplicate entries.
     */
    private ArrayList<FileBean> mFile = new ArrayList<>();
    /**
     * Fixed output file for camera captures, named by the time onCreate ran. Every capture in this
     * activity therefore writes to the same file.
     */
    private File cameraSavePath;
    /**
     * Camera output URI set by goCamera. On API levels below 24 onActivityResult reads the
     * captured path from it; newer levels use cameraSavePath.
     */
    private Uri uri;// 声网rtcEngine

    private final int END_ANSWER = 1;// 重新获取图片路径
    private final int END_ANSWER_NEWS = 3;
    private final int SAVE_IMAGE = 5;

    private ConnectivityManager mConnectivityManager;
    /**
     * Notch height chosen in onCreate by the vendor-specific checks.
     */
    private int mPadding = 0;
    /**
     * Timer that sends the ONLINE heartbeat every 2 s after the RTM channel join; onDestroy
     * cancels it.
     */
    private Timer timer;
    /**
     * Seconds already elapsed in the lesson, taken from ClassCourseCache. timer() moves the
     * chronometer base back by this amount so it shows total lesson time rather than time since
     * this screen opened.
     */
    private int showTime;

    /**
     * Maps each color swatch's view id to the ARGB value passed to the doodle view; the three
     * color click branches look the id up here.
     */
    private HashMap<Integer, Integer> colorMap = new HashMap<>();
    private List<String> urls = new ArrayList<>();
    //动态布局大小
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;// 最后一次送礼的时间

    /**
     * File id to its list of URLs. For documents these are page images in order; for an mp3 file
     * the first entry is the audio path given to the mixer.
     */
    private Map<Integer, List<String>> mMap = new HashMap<>();

    private ClassVideoListFragment classPeopleVideoFragment;// 是否开启刷新
    /**
     * Time of the last prop sent. A single value shared by like, flower and diploma, so any two
     * gifts are at least 1000 ms apart whatever their kind.
     */
    private long lastSendPropTime = 0;
    ClassHandsUpListAdapter classHandsUpListAdapter;
    private ClassCoursesMorePopupWindow classCoursesMorePopupWindow;
    private String roomNo;

    private NewClassCourseRtmMessageFragment rtmMessageFragment;
    private Gson gson = new Gson();
    private String historyMessage = "";
    /**
     * Set by closeActivity. WangyiListener.closeRoom checks it so a close request arriving after
     * the teacher already closed does not run the shutdown twice.
     */
    private boolean closeFlag = false;
    /**
     * Parsed chat history. It is loaded lazily from historyMessage on the first saveLocalMessage
     * and then appended to in memory.
     */
    private ArrayList<MessageBean> historyMessageList;
    /**
     * Set when the RTM connection reports state 4. The next state-3 report sees it and
     * resynchronises pen, interaction, whiteboard and audio state before clearing it.
     */
    private boolean rtmDisconnectFlag = false;
    /**
     * Students who asked for audio/video interaction. The hands-up list adapter shows this list;
     * entries leave it after 10 s (message 200) or when the teacher starts interacting with that
     * student.
     */
    private ArrayList<StudentInfo> studentHandsUpList = new ArrayList<>();
    private ChatRoomPhoneStateReceiver mPhoneStateReceiver;//rtm重连

    private String studentRtmNow = "";
    /**
     * Every participant from ClassCourseCache, used for the roster, nicknames and online counts.
     * studentInfoList2 holds the same StudentInfo objects filtered to type 2 and feeds the remark
     * picker.
     */
    private ArrayList<StudentInfo> studentInfoList = new ArrayList<>();
    private ArrayList<StudentInfo> studentInfoList2 = new ArrayList<>();
    /**
     * Unread chat messages counted while the message fragment is hidden. Opening chat resets it to
     * 0.
     */
    private int count = 0;
    /**
     * Cleared by onPause and onResume. onCreate skips its whole setup when an RTM client already
     * exists and this flag is false.
     */
    private boolean isFirstComing = true;
    private final int UPLOAD_CHATRROM_CHAT_FILE = 9;

    /**
     * RTC uid, as a string, of the student currently holding the whiteboard pen, or "" when nobody
     * does. Several paths parse it back with Integer.parseInt, so it must be numeric whenever
     * isAllow is true.
     */
    private String whiteboardInteractionOnAccount = "";

    /**
     * RTM uids whose presence is subscribed when the roster has 500 entries or fewer; the same set
     * is used for unsubscribing.
     */
    private Set<String> onlineStatusSet = new HashSet<>();                        // 已登录的account集合

    private RtmClient mRtmClient;
    private RtmChannel mRtmChannel;
    private RtcEngine mRtcEngine;
    private boolean mMutedAudio = false;
    private boolean mMutedVideo = false;
    private SurfaceView mLocalView;   // 本地视频view
    private SurfaceView interactionSurface;            // 互动对方视频view
    private ClassCoursesShowPeopleFragment classCoursesShowPeopleFragment;

    /**
     * RTC uid of the student in audio/video interaction with the teacher, or -1 when there is
     * none. At most one interaction is allowed; every start path checks for -1 first.
     */
    private int interactionUid = -1;//存储播放进度
    /**
     * Gate for the refresh button. It is cleared on click and set again when the file list has
     * been processed (message 9), so a refresh cannot be started while one is in progress.
     */
    private boolean isClick = true;//是否点击刷新按钮
    /**
     * True when onCreate found a working network and already sent the init-success message.
     * Otherwise the RTM channel join sends it and requests the images and files.
     */
    private boolean isSendInitSuccess = false;
    private boolean isAudioPlay = false; // 音频文件播放状态
    private String audioFilePath; // 录制音频保存路径
    private String audioFileName; // 录制音频保存名
    /**
     * Renderer for the second camera, created once and reused. Later calls to
     * setupRemoteViceVideoView return it unchanged, without binding it again.
     */
    private SurfaceView doubleCameraViceView;//当前学生的画笔权限
    public boolean isDoubleCameraState = false;

    /**
     * True while a student holds the whiteboard pen. The teacher's undo, pen, eraser and text
     * tools refuse to act while it is set.
     */
    public boolean isAllow = false;//true打开
    /**
     * True while the remark grid is open. onViewClicked then rejects most buttons, and remote
     * audio/video callbacks do not open interaction video.
     */
    public boolean isRemarkOnState = false;

    /**
     * 非主线程使用handler。更新UI
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Sent by WangyiListener.startTime(true): shows the chronometer and resets it from
            // showTime through timer().
            if (msg.what == 1) {
                chronometer.setVisibility(View.VISIBLE);//显示计时
                timer();
            }

            if (msg.what == GET_IMAGE) {
                Log.e(TAG, "handleMessage: ``msg.what==2");
                setMorimage();
            } else if (msg.what == 3) {
                Bundle bundle = msg.getData();
                String savedPath = bundle.getString("path");
                addPhoto(savedPath, true);
                imageView.setVisibility(View.GONE);
            } else if (msg.what == 4) {
                Bundle bundle = msg.getData();
                String urlsStr = bundle.getString("urls");
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<String>>() {
                }.getType();
                ArrayList<String> lists = gson.fromJson(urlsStr, type);
                for (int i = 0; i < lists.size(); i++) {
                    itemBeans.add(new ItemBean(lists.get(i), "jpg"));
                }
                setMorimage();
            } else if (msg.what == SAVE_IMAGE) {
                hintVideo.setVisibility(View.GONE);
            } else if (msg.what == 8) {
                getFiles();
            } else if (msg.what == UPLOAD_CHATRROM_CHAT_FILE) {
                if (mFile.size() > 0) {
                    for (int i = 0; i < mFile.size(); i++) {
                        FileBean fileBean = mFile.get(i);
                        int resId = setFileIcon(fileBean.getFileType());
                        if (fileBean.getImageList().size() > 0) {
                            if (resId == 0) {
                                itemBeans.add(new ItemBean(fileBean.getImageList().get(0), fileBean.getFileType()));
                            } else {
                                itemBeans.add(new ItemBean(String.valueOf(resId), fileBean.getFileType(), fileBean.getFileName(), fileBean.getFileId()));
                            }
                            mMap.put(mFile.get(i).getFileId(), mFile.get(i).getImageList());
                        }
                    }
                    setMorimage();
                }
                // The refresh is finished at this point, so the button becomes clickable again and
                // the loading GIF is replaced by the static refresh icon.
                ClassCourseCache.saveSmallClassMongoLog(175, "");
                isClick = true;
                Glide.with(ClassCourseActivity.this).load(R.drawable.refresh_).into(imageRefresh);
            } else if (msg.what == 11) {
                itemBeans.clear();
                myAdapter.notifyDataSetChanged();
                mFile.clear();
                WritableMap map = Arguments.createMap();
                map.putInt("key", 2);
                WangYiModule.sendMsgSmallClassToRN(ClassCourseCache.getMcontext(), map);
                handler.sendEmptyMessageDelayed(8, 1000);
            } else if (msg.what == 12) {
                videoPermissionBtn.setEnabled(true);
            } else if (msg.what == 13) {
                audioPermissionBtn.setEnabled(true);
            } else if (msg.what == 14) {
                for (int i = 0; i < studentInfoList.size(); i++) {
                    if (studentInfoList.get(i).getRtmUid().equals(msg.getData().getString("rtmUid"))) {
                        studentInfoList.get(i).setApplyForAudio(0);
                    }
                }
            } else if (msg.what == 16) {
                left.setEnabled(true);
                rightImage.setEnabled(true);
            } else if (msg.what == 200) {
                for (int i = 0; i < studentHandsUpList.size(); i++) {
                    if (studentHandsUpList.get(i).getRtcUid() == (msg.arg1)) {
                        studentHandsUpList.remove(i);
                        break;
                    }
                }
                classHandsUpListAdapter.notifyDataSetChanged();
                classCoursesShowPeopleFragment.updateHandsState(msg.arg1, false);

                if (!classCoursesShowPeopleFragment.hasHandsUp()) {
                    classHandsUpList.setVisibility(View.GONE);
                }
                return;
            } else if (msg.what == 17) {
                palyPause.setEnabled(true);

                int i = mRtcEngine.getAudioMixingDuration();
                audioTime.setText(formatTime(i));
                WriteOperFile.saveLog(ClassCourseActivity.this, "获取播放时长：" + i / 1000, roomNo);

                auidoSeekBar.setMax(i / 1000);//设置当前拖动条的最大值
                isAudioPlay = true;
                palyPause.setImageResource(R.mipmap.audio_pause);

                if (audioTimeCuont > 0) {
                    mRtcEngine.setAudioMixingPosition(audioTimeCuont * 1000);
                    auidoSeekBar.setProgress(audioTimeCuont);
                }
                startTimer();
            } else if (msg.what == 18) {
                int currentPosition = msg.getData().getInt("time");
                WriteOperFile.saveLog(ClassCourseActivity.this, "播放结束", roomNo);
                auidoSeekBar.setProgress(currentPosition);
                playTime.setText(formatTime(currentPosition * 1000));
                if (currentPosition == auidoSeekBar.getMax()) {
                    stopTimer();//关闭计时器
                    palyPause.setImageResource(R.mipmap.audio_play);
                    audioTimeCuont = 0;
                    isAudioPlay = false;
                    audioPlayer.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Handles all RTM channel traffic; it is built in the constructor and passed to createChannel.
     */
    private RtmChannelListener mRtmChannelListener;

    private SendMessageOptions sendMessageOptions;

    HighlightOptions options;

    /**
     * Engine event handler. The field is final, which is why it has to be assigned in the
     * constructor, before initializeEngine passes it to RtcEngine.create.
     */
    private final IRtcEngineEventHandler mRtcEventHandler;

    /**
     * Click handler of the camera/album popup created in selectImgs.
     */
    private View.OnClickListener itemsOnClick;

    private static final String JOIN_WB = "join_whiteboard";
    private static final String JOIN_AV = "join_av";//第四次备注截图按钮

    /**
     * All listeners are built here so that they already exist when onCreate, the engine setup and
     * the login run. mRtcEventHandler is final and can only be assigned here.
     */
    public ClassCourseActivity() {
        /**
         * event handler
         */
        mRtmChannelListener = new RtmChannelListener() {
            @Override
            public void onMemberCountUpdated(int i) {

            }

            @Override
            public void onAttributesUpdated(List<RtmChannelAttribute> list) {

            }

            @Override
            public void onMessageReceived(RtmMessage message, RtmChannelMember member) {
                try {
                    String data = message.getText();
                    // Heartbeat from other clients. It is ignored before parsing because it is not
                    // JSON.
                    if ("ONLINE".equals(data)) {
                        return;
                    }

                    Log.e(TAG, "onMessageReceived: " + data);

                    JSONObject json = new JSONObject(data);
                    String messageType = json.getString("messageType");
                    String content = "";
                    // CUSTOM notices are not required to carry content. All other types must carry
                    // it, or getString throws and the message is dropped.
                    if (!"CUSTOM".equals(messageType)) {
                        content = json.getString("content");//消息内容
                    }
                    switch (messageType) {
                        // Chat text. The unread badge counts up only while the chat fragment is
                        // hidden. The sender is looked up in the roster to get type and nickname,
                        // and a sender who is not in the roster is not shown.
                        case "IM": {
                            if (rtmMessageFragment.isHidden()) {
                                count++;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showMessageCount.setVisibility(View.VISIBLE);
                                        showMessageCount.setText("" + count);
                                    }
                                });
                            }
                            for (StudentInfo studentInfo : studentInfoList) {
                                if (studentInfo.getRtmUid().equals(member.getUserId())) {
                                    rtmMessageFragment.onReceived(content, member, studentInfo.getType(), studentInfo.getNickName());
                                    return;
                                }
                            }
                        }
                        break;
                        // A shared file link. It needs fileName and fileSize in addition to
                        // content, and is forwarded only when the sender is in the roster.
                        case "File": {
                            if (rtmMessageFragment.isHidden()) {
                                count++;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showMessageCount.setVisibility(View.VISIBLE);
                                        showMessageCount.setText("" + count);
                                    }
                                });
                            }
                            String fileName = json.getString("fileName");//文件名称
                            double fileSize = json.getDouble("fileSize");//文件大小
                            for (StudentInfo studentInfo : studentInfoList) {
                                if (studentInfo.getRtmUid().equals(member.getUserId())) {
                                    rtmMessageFragment.onReceivedFile(content, fileName, fileSize, member, studentInfo.getNickName(), studentInfo.getType());
                                    return;
                                }
                            }
                        }
                        break;
                        // The content is a ';'-separated list of packed stroke transactions. An
                        // empty or fully unparseable list is ignored; otherwise the strokes are
                        // applied with the sender's id.
                        case "WHITEBOARD": {
                            List list = unpack(content);
                            int length = list == null ? 0 : list.size();
                            if (length <= 0) {
                                return;
                            }
                            doodleView.onTransaction(list, member.getUserId());
                        }
                        break;
                        // Control notices. receiver is optional and stays "" when missing, but
                        // several branches below parse it as an integer RTC uid.
                        case "CUSTOM": {
                            String type = json.getString("type");//消息标识
                            String receiver = "";
                            try {
                                receiver = json.getString("receiver");
                            } catch (Exception e) {
                                // receiver 字段可能不存在
                            }
                            switch (type) {
                                // The receiver is parsed with Integer.parseInt, so it must be the
                                // numeric uid of the muted student.
                                case "forbid_message_on":
                                    classCoursesShowPeopleFragment.updateForbidState(Integer.parseInt(json.getString("receiver")), true);
                                    break;
                                case "forbid_message_off":
                                    classCoursesShowPeopleFragment.updateForbidState(Integer.parseInt(json.getString("receiver")), false);
                                    break;
                                // The student declined the interaction, so the slot is freed for
                                // the next one. This case returns directly, without falling out of
                                // the switch.
                                case "whiteboard_interaction_refuse": {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            interactionUid = -1;//还原交互状态
                                            Toast.makeText(ClassCourseActivity.this, "对方拒绝互动请求", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                return;
                                case "endAnswer":
                                    closeActivity();
                                    break;

                                // A student raised a hand. The matching roster entry is added to
                                // the hands-up list and announced in chat, the roster shows the
                                // raised hand, and message 200 lowers it 10 s later unless the
                                // teacher acts first.
                                case "av_interaction_request": {
                                    for (int i = 0; i < studentInfoList.size(); i++) {
                                        if (studentInfoList.get(i).getRtcUid() == Integer.parseInt(receiver)) {
                                            studentHandsUpList.add(studentInfoList.get(i));
                                            rtmMessageFragment.onReceivedHandsMessage(content, member, studentInfoList.get(i).getType(), studentInfoList.get(i).getNickName());
                                            break;
                                        }
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            classHandsUpListAdapter.notifyDataSetChanged();
                                            classHandsUpList.setVisibility(View.VISIBLE);
                                        }
                                    });
                                    classCoursesShowPeopleFragment.updateHandsState(Integer.parseInt(receiver), true);
                                    Message message1 = Message.obtain();
                                    message1.what = 200;
                                    message1.arg1 = Integer.parseInt(receiver);
                                    handler.sendMessageDelayed(message1, 10000);//10秒后在主线程中取消举手

                                }
                                return;
                                // Handled only when the notice concerns the student currently in
                                // interaction; notices about other uids are ignored.
                                case "av_interaction_off": {
                                    if ((interactionUid + "").equals(json.getString("receiver"))) {
                                        interactionUid = -1;//还原交互状态
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                classPeopleVideoFragment.hideInteraction();
                                            }
                                        });
                                    }
                                }
                                break;
                                // Applies only to this room. showNotification starts the closing
                                // countdown and shows the message.
                                case "willClose":
                                    if (roomNo.equals(json.getString("roomNo"))) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showNotification(data);
                                            }
                                        });
                                    }
                                    break;
                                // Handled only when the notice names the current pen holder.
                                // Control goes back to the teacher, and the pen button returns in
                                // the video panel if an audio/video interaction is still running.
                                case "whiteboard_interaction_off": {
                                    if (whiteboardInteractionOnAccount.equals(json.getString("receiver"))) {
                                        isAllow = false;
                                        doodleView.setIsAllow(isAllow);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                classCoursesShowPeopleFragment.updatePenInteraction(Integer.parseInt(whiteboardInteractionOnAccount), false);
                                                whiteboardInteractionOnAccount = "";
                                                if (interactionUid != -1) {
                                                    classPeopleVideoFragment.showPen();
                                                }
                                                classInteractionToast.setVisibility(View.GONE);
                                                Toast.makeText(ClassCourseActivity.this, "班主任收回画笔", Toast.LENGTH_SHORT).show();
                                            }
                                        });

                                    }
                                }
                                break;
                                // A client asked for the current camera/remark state. With double
                                // camera active, the reply is remark_off, request_yes with the
                                // second camera's uid, and the hidden state of the main view when
                                // it is hidden. Otherwise the reply is double_camera_off plus
                                // either remark_on with the checked uids joined by commas (for
                                // example "101,205") or remark_off.
                                case "double_camera_request": {
                                    if (isDoubleCameraState) {
                                        sendNotification("", "remark_off");
                                        sendNotification(receiver, "double_camera_request_yes", ClassCourseCache.getDoubleCameraUid() + "");

                                        if (doubleCameraMainShow.getVisibility() == View.VISIBLE) {
                                            sendNotification("", "double_camera_main_hide", true);
                                        }
                                    } else {
                                        sendNotification("", "double_camera_off");
                                        if (isRemarkOnState) {
                                            StringBuilder remarkOnUid = new StringBuilder();
                                            for (int j = 0; j < studentInfoList2.size(); j++) {
                                                if (studentInfoList2.get(j).isRemarkOnCheck()) {
                                                    remarkOnUid.append(studentInfoList2.get(j).getRtcUid());
                                                    remarkOnUid.append(",");
                                                }
                                            }
                                            if (remarkOnUid.length() > 0) {
                                                remarkOnUid.deleteCharAt(remarkOnUid.length() - 1);
                                            }
                                            sendNotification(remarkOnUid.toString(), "remark_on");
                                        } else {
                                            sendNotification("", "remark_off");
                                        }

                                    }
                                }
                                break;
                            }
                            break;
                        }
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

            @Override
            public void onMemberJoined(RtmChannelMember rtmChannelMember) {

            }

            @Override
            public void onMemberLeft(RtmChannelMember rtmChannelMember) {

            }
        };
        // Shared send options; sendIMMessage passes it with historical messaging switched on.
        sendMessageOptions = new SendMessageOptions();
        // Tapping the highlighted guide target removes the whole guide and hides the jump button
        // it highlighted.
        options = new HighlightOptions.Builder()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        controller.remove();
                        jump.setVisibility(View.GONE);
                    }
                })
                .build();
        mRtcEventHandler = new IRtcEngineEventHandler() {
            // A missing output file means the snapshot failed, and the error code is shown.
            // Otherwise an ImageView tagged with the file path is laid over the remark tile whose
            // video tag equals uid. The live view (child 0) is hidden, the capture button becomes
            // an undo button, and the image is uploaded with the student's nickname as watermark.
            // clickCapture relies on this two-child layout to undo the snapshot.
            @Override
            public void onSnapshotTaken(String channel, int uid, String filePath, int width, int height, int errCode) {
                super.onSnapshotTaken(channel, uid, filePath, width, height, errCode);
                if (!new File(filePath).exists()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ClassCourseActivity.this, "截屏失败:" + errCode, Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ImageView snapshotView = new ImageView(ClassCourseActivity.this);
                        Glide.with(ClassCourseActivity.this).load(new File(filePath)).into(snapshotView);
                        snapshotView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                        snapshotView.setTag(filePath);
                        // 截图盖在对应的备注画面上，并显示撤销按钮
                        if (uid == Integer.parseInt(String.valueOf(remarkOnOneVideo.getTag()))) {
                            upLoadLocalFile(filePath, remarkOnOneNick.getText().toString());
                            remarkOnOneVideo.getChildAt(0).setVisibility(View.GONE);
                            remarkOnOneVideo.addView(snapshotView);
                            remarkOnOneCapture.setImageResource(R.drawable.remark_on_repeal);
                        } else if (("" + uid).equals(String.valueOf(remarkOnTwoVideo.getTag()))) {
                            upLoadLocalFile(filePath, remarkOnTwoNick.getText().toString());
                            remarkOnTwoVideo.getChildAt(0).setVisibility(View.GONE);
                            remarkOnTwoVideo.addView(snapshotView);
                            remarkOnTwoCapture.setImageResource(R.drawable.remark_on_repeal);
                        } else if (("" + uid).equals(String.valueOf(remarkOnThreeVideo.getTag()))) {
                            upLoadLocalFile(filePath, remarkOnThreeNick.getText().toString());
                            remarkOnThreeVideo.getChildAt(0).setVisibility(View.GONE);
                            remarkOnThreeVideo.addView(snapshotView);
                            remarkOnThreeCapture.setImageResource(R.drawable.remark_on_repeal);
                        } else if (("" + uid).equals(String.valueOf(remarkOnFourVideo.getTag()))) {
                            upLoadLocalFile(filePath, remarkOnFourNick.getText().toString());
                            remarkOnFourVideo.getChildAt(0).setVisibility(View.GONE);
                            remarkOnFourVideo.addView(snapshotView);
                            remarkOnFourCapture.setImageResource(R.drawable.remark_on_repeal);
                        }
                    }
                });
            }

            @Override
            public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                joinSuccess("avJoinFlag");
                mRtcEngine.muteLocalVideoStream(true);
                mMutedVideo = true;
                WritableMap map = Arguments.createMap();
                map.putInt("key", 15);
                map.putString("roomId", ClassCourseCache.getRoomNo());
                map.putString("recordChannelId", String.valueOf(uid));
                map.putInt("recordType", 1);
                WangYiModule.sendMsgSmallClassToRN(DemoCache.getMcontext(), map);
                ClassCourseCache.saveSmallClassMongoLog(145, "成功");
                WriteOperFile.saveLog(ClassCourseActivity.this, "加入频道:成功", roomNo);
            }

            @Override
            public void onUserJoined(int uid, int elapsed) {
                Log.e(TAG, "onUserJoined: uid:" + uid);
            }

            @Override
            public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
                super.onRemoteAudioStateChanged(uid, state, reason, elapsed);
                Log.d(TAG, "onRemoteAudioStateChanged: " + uid + "-----" + state + "----" + reason);
                for (int i = 0; i < studentInfoList.size(); i++) {
                    if (studentInfoList.get(i).getRtcUid() == uid) {
                        if (state == 0 || state == 4) {
                            studentInfoList.get(i).setOpenAudio(false);
                            if (studentInfoList.get(i).getType() == 2) {
                                classPeopleVideoFragment.setStudioAudioState(false);
                            }
                        } else if (state == 2 || state == 1) {
                            studentInfoList.get(i).setOpenAudio(true);
                            if (studentInfoList.get(i).getType() == 2) {
                                classPeopleVideoFragment.setStudioAudioState(true);
                            } else if (state == 1 && reason == 0) {
                                studentInfoList.get(i).setOpenAudio(false);
                            }
                        }
                    }
                }
                if (isRemarkOnState) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ((state == 2 || state == 1) && interactionUid == -1
                                && uid != ClassCourseCache.getClassMarstUid()) {
                            interactionUid = uid;
                            classPeopleVideoFragment.showInteraction(getNickNameForUid(uid), "" + uid);
                        }
                        classCoursesShowPeopleFragment.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
                for (int i = 0; i < studentInfoList.size(); i++) {
                    if (studentInfoList.get(i).getRtcUid() == uid) {
                        if (state == 1 || state == 2) {
                            studentInfoList.get(i).setOpenVideo(true);
                        } else if (state == 0 || state == 4) {
                            studentInfoList.get(i).setOpenVideo(false);
                        }
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        classCoursesShowPeopleFragment.notifyDataSetChanged();
                        // 5、7：远端关闭视频或离线；6：远端打开视频
                        if (reason == 5 || reason == 7) {
                            if (uid == ClassCourseCache.getClassMarstUid()) {
                                classPeopleVideoFragment.removeMasterVideo();
                            } else if (uid != ClassCourseCache.getDoubleCameraUid()) {
                                classPeopleVideoFragment.removeStudioVideo();
                            }
                        } else if (reason == 6 || state == 1) {
                            if (uid == ClassCourseCache.getClassMarstUid()) {
                                setupRemoteMasterVideo(uid);
                            } else if (uid != ClassCourseCache.getDoubleCameraUid()) {
                                if (isRemarkOnState) {
                                    return;
                                }
                                if (interactionUid == -1) {
                                    interactionUid = uid;
                                    classPeopleVideoFragment.showInteraction(getNickNameForUid(uid), "" + uid);
                                }
                                setupRemoteInterVideo(uid);
                            }
                        }
                    }
                });
            }

            @Override
            public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
                super.onNetworkQuality(uid, txQuality, rxQuality);
                // uid 为 0 时是本地网络质量
                if (uid == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            upStatus.setVisibility(View.VISIBLE);
                            upIcon.setVisibility(View.VISIBLE);
                            downStatus.setVisibility(View.VISIBLE);
                            downIcon.setVisibility(View.VISIBLE);
                            WriteOperFile.saveLog(ClassCourseActivity.this,
                                    "声网：上行网速：" + txQuality + ",下行网速：" + rxQuality, roomNo);
                            if (txQuality == 0 || txQuality == 5 || txQuality == 6 || txQuality == 8) {
                                upIcon.setBackground(getResources().getDrawable(R.drawable.signal_0_icon));
                            } else if (txQuality == 4) {
                                upIcon.setBackground(getResources().getDrawable(R.drawable.signal_u1_icon));
                            } else if (txQuality == 3) {
                                upIcon.setBackground(getResources().getDrawable(R.drawable.signal_u2_icon));
                            } else if (txQuality == 2) {
                                upIcon.setBackground(getResources().getDrawable(R.drawable.signal_u3_icon));
                            } else if (txQuality == 1) {
                                upIcon.setBackground(getResources().getDrawable(R.drawable.signal_u4_icon));
                            }
                            if (rxQuality == 0 || rxQuality == 5 || rxQuality == 6 || rxQuality == 8) {
                                downIcon.setBackground(getResources().getDrawable(R.drawable.signal_0_icon));
                            } else if (rxQuality == 4) {
                                downIcon.setBackground(getResources().getDrawable(R.drawable.signal_d1_icon));
                            } else if (rxQuality == 3) {
                                downIcon.setBackground(getResources().getDrawable(R.drawable.signal_d2_icon));
                            } else if (rxQuality == 2) {
                                downIcon.setBackground(getResources().getDrawable(R.drawable.signal_d3_icon));
                            } else if (rxQuality == 1) {
                                downIcon.setBackground(getResources().getDrawable(R.drawable.signal_d4_icon));
                            }
                        }
                    });
                }
            }

            @Override
            public void onConnectionStateChanged(int state, int reason) {
                super.onConnectionStateChanged(state, reason);
                if (state == 4) {
                    selfToast.setTostMessage("当前音视频通话质量不佳，正在自动重新连接，请稍候……");
                    selfToast.show();
                    ClassCourseCache.saveSmallClassMongoLog(140, "");
                }
            }

            @Override
            public void onConnectionLost() {
                super.onConnectionLost();
                selfToast.setTostMessage("当前音视频通话有点小问题，正在努力重新连接，请稍候……");
                selfToast.show();
                ClassCourseCache.saveSmallClassMongoLog(141, "");
            }

            @Override
            public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
                super.onRejoinChannelSuccess(channel, uid, elapsed);
                selfToast.setTostMessage("当前音视频通话已恢复喽");
                selfToast.show();
                ClassCourseCache.saveSmallClassMongoLog(143, "");
            }

            @Override
            public void onAudioMixingStateChanged(int state, int errorCode) {
                super.onAudioMixingStateChanged(state, errorCode);
                // 710：音频混音开始播放
                if (710 == state) {
                    handler.sendEmptyMessage(17);
                }
            }

            @Override
            public void onWarning(int warn) {
                super.onWarning(warn);
                if (warn == 1031 || warn == 1033) {
                    ClassCourseCache.saveSmallClassMongoLog(189, "RTC警告回调：" + warn);
                }
                WriteOperFile.saveLog(ClassCourseActivity.this, "rtc声网sdk警告回调：" + warn, roomNo);
            }

            @Override
            public void onError(int err) {
                super.onError(err);
                WriteOperFile.saveLog(ClassCourseActivity.this, "rtc声网sdk错误回调：" + err, roomNo);
            }

            @Override
            public void onUserOffline(int uid, int reason) {

            }
        };
        // The popup is dismissed first. Each choice then goes through getPermission, which either
        // asks for permissions or opens the camera or album directly.
        itemsOnClick = new View.OnClickListener() {
            public void onClick(View v) {
                menuWindow.dismiss();
                switch (v.getId()) {
                    case R.id.item_popupwindows_camera:// 拍照
                        ClassCourseCache.saveSmallClassMongoLog(36, "");
                        WriteOperFile.saveLog(ClassCourseActivity.this, "选择相机", ClassCourseActivity.this.roomNo);
                        getPermission(1110);
                        break;
                    case R.id.item_popupwindows_Photo:// 相册
                        ClassCourseCache.saveSmallClassMongoLog(37, "");
                        WriteOperFile.saveLog(ClassCourseActivity.this, "选择相册", ClassCourseActivity.this.roomNo);
                        getPermission(1111);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public Resources getResources() {//还原字体大小
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (mRtmClient != null && !isFirstComing) {
            WriteOperFile.saveLog(ClassCourseActivity.this, "[WARN]Intercept--onCreate()", roomNo);
        } else {
            WangYiModule.setOnDataListener(new WangyiListener());
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // flag 常亮
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setContentView(R.layout.activity_class_course);

            ButterKnife.bind(this);
            // One capture file per activity instance, named with the current milliseconds, in the
            // root of external storage.
            cameraSavePath = new File(Environment
                    .getExternalStorageDirectory().getPath() + "/" + System.currentTimeMillis() + ".jpg");
            roomNo = ClassCourseCache.getRoomNo();
            WriteOperFile.saveLog(ClassCourseActivity.this, "进入ClassCourseActivity", roomNo);
            showTime = ClassCourseCache.getStartTime();
            timer();

            // 刘海屏高度
            if (NotchScreenUtil.hasNotchInScreenAtHuawei(this)) {
                mPadding = NotchScreenUtil.getNotchSizeAtHuawei(ClassCourseActivity.this)
                ;
            } else if (NotchScreenUtil.hasNotchInScreenAtOppo(this)) {
                mPadding = NotchScreenUtil.getNotchSizeAtOppo();
            } else if (NotchScreenUtil.hasNotchInScreenAtVivo(this)) {
                mPadding = NotchScreenUtil.getNotchSizeAtVivo(ClassCourseActivity.this);
            }
            if (XiaomiNotchUtils.hasNotch(this)) {
                mPadding = XiaomiNotchUtils.getNotHeight(ClassCourseActivity.this);
            }

            // After the first hour the display gets a leading "0", so an elapsed time shows as for
            // example 01:05:09. While counting down, the text is replaced by 00:00:SS with the
            // remaining seconds lowered by one per tick and kept at 0 or above: 12 becomes
            // "00:00:11", 5 becomes "00:00:04". Values above 59 are still printed as a single
            // seconds field.
            chronometer.setOnChronometerTickListener(new MyChronometer.OnChronometerTickListener() {
                @Override
                public void onChronometerTick(MyChronometer chronometer) {
                    int hour = (int) ((SystemClock.elapsedRealtime() - ClassCourseActivity.this.chronometer.getBase()) / 1000 / 60 / 60);
                    Log.e(TAG, "setOnChronometerTickListener: hour:" + hour);
                    if (hour > 0) {
                        ClassCourseActivity.this.chronometer.setFormat("0%s");
                    }
                    if (isCountDown) {
                        if (countDownNum > 0) {
                            countDownNum--;
                        }
                        if (countDownNum >= 10) {
                            ClassCourseActivity.this.chronometer.setText("00:00:" + countDownNum);
                        } else {
                            ClassCourseActivity.this.chronometer.setText("00:00:0" + countDownNum);
                        }
                    }
                }
            });

            mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            // && short-circuits, so isNetworkOnline only runs after an active network was found.
            // With a working network, init success, images, files and props are requested right
            // away. Without one, the RTM join success path sends init and requests images and
            // files later, but not props.
            boolean networkConnected = isNetworkConnected(ClassCourseActivity.this) && isNetworkOnline();
            if (networkConnected) {//若有网，发送初始化成功。无网不发。
                WriteOperFile.saveLog(ClassCourseActivity.this, "在onCreat方法中，向后台发送初始成功", roomNo);
                isSendInitSuccess = true;
                initSucess();
                getImageFiles();
                //玩道具
                getProp(ClassCourseCache.getCourseId(), ClassCourseCache.getCoursesCount());
            }

            initMoreFrameWidth();

            //初始化 UI
            guide();
            setRoomNews();
            setStudentInfoList();
            initClassRoom();
            init();
            doLogin();
            //加载数据
            initFragment();
            //初始化数据
            initData();
            //注册广播
            registReceiver();
        }
    }

    /**
     * Call-state broadcasts pause and resume the audio player around phone calls. onDestroy
     * unregisters the receiver.
     */
    public void registReceiver() {
        mPhoneStateReceiver = new ChatRoomPhoneStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PHONE_STATE");
        intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        registerReceiver(mPhoneStateReceiver, intentFilter);
    }

    /**
     * Runs after layout through post, since location and width are only valid then. The panel
     * width is the screen width minus the chat button's x: a 2160 px screen with the button at x
     * 1800 gives a 360 px panel reaching the right edge.
     */
    private void initMoreFrameWidth() {
        classClickChat.post(new Runnable() {
            @Override
            public void run() {
                int[] reletivelayoutLoction = new int[2];
                classClickChat.getLocationInWindow(reletivelayoutLoction);
                int widthPixels = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) classCourseFrameHolder.getLayoutParams();
                layoutParams.width = widthPixels - reletivelayoutLoction[0];
                Log.d(TAG, "initMoreFrameWidth: " + widthPixels + "," + reletivelayoutLoction[0] + "," + reletivelayoutLoction[1]);
                classCourseFrameHolder.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * On API 23 and higher the network must be marked validated, which means it has actually
     * reached the internet. Older versions always count as online.
     */
    private boolean isNetworkOnline() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network activeNetwork = mConnectivityManager.getActiveNetwork();
            NetworkCapabilities networkCapabilities = mConnectivityManager.getNetworkCapabilities(activeNetwork);
            boolean hasCap = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            Log.i("Avalible", "NetworkCapalbilities:" + networkCapabilities.toString());
            return hasCap;
        } else {
            return true;
        }
    }

    /**
     * Images are requested now and files 1 s later through message 8, so the two answers reach the
     * grid in that order.
     */
    private void getImageFiles() {
        WriteOperFile.saveLog(ClassCourseActivity.this, "向后台请求图片，文件，道具", roomNo);
        getImage();
        handler.sendEmptyMessageDelayed(8, 1000);
    }

    /**
     * Online only when an active network exists and reports itself available.
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            arrowPen.setVisibility(View.GONE);
            rotationArea.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the header and creates the top toast. Titles longer than 17 characters keep the first
     * 18 characters plus "...", so a 25-character title is shortened, followed by the lesson
     * number.
     */
    private void setRoomNews() {
        classTeacherName.setText(ClassCourseCache.getNickName());

        doubleCameraMainNick.setText(ClassCourseCache.getNickName() + "(镜头1)");
        doubleCameraViceNick.setText(ClassCourseCache.getNickName() + "镜头2");
        initGlobalLayoutListener();
        selfToast = new SelfToast(ClassCourseActivity.this, Gravity.TOP, 0, 45);
        roomNews.setTextSize(10);
        upStatus.setTextSize(10);
        downStatus.setTextSize(10);
        String coursesTitle = ClassCourseCache.getCoursesTitle();
        if (null != coursesTitle && coursesTitle.length() > 17) {
            coursesTitle = coursesTitle.substring(0, 18) + "...";
        }
        tvVersion.setText(PackageUtils.getVersionName(ClassCourseActivity.this));
        roomNews.setText(coursesTitle + "(第" + ClassCourseCache.getCoursesCount() + "次)");
    }

    /**
     * Online entries get sort key 4 and offline ones 5, and sortForOnline orders ascending, so
     * online people are listed first. Both lists are updated because the remark picker reads
     * studentInfoList2.
     */
    public void refrshOnline(String rtmUid, int onLine) {
        for (int i = 0; i < studentInfoList.size(); i++) {
            if (studentInfoList.get(i).getRtmUid().equals(rtmUid)) {
                studentInfoList.get(i).setOnLine(onLine);
                if (onLine == 1) {
                    studentInfoList.get(i).setSort(4);
                } else {
                    studentInfoList.get(i).setSort(5);
                }
            }
        }
        sortForOnline();
        classCoursesShowPeopleFragment.notifyDataSetChanged();

        for (int i = 0; i < studentInfoList2.size(); i++) {
            if (studentInfoList2.get(i).getRtmUid().equals(rtmUid)) {
                studentInfoList2.get(i).setOnLine(onLine);
            }
        }

    }

    /**
     * Copies the cached roster and collects its type-2 entries into studentInfoList2. Both lists
     * hold the same objects.
     */
    private void setStudentInfoList() {

        studentInfoList.addAll(ClassCourseCache.getStudentInfoList());
        for (StudentInfo studentInfo : studentInfoList) {
            if (studentInfo.getType() == 2) {
                studentInfoList2.add(studentInfo);
            }
        }
    }

    /**
     * Sent to React Native as key 8 after the RTM connection recovers.
     */
    private void checkOrderEffective() {

        WritableMap params = Arguments.createMap();
        params.putInt("key", 8);
        WangYiModule.sendMsgSmallClassToRN(ClassCourseCache.getMcontext(), params);
    }

    // 排序 在线的排在最前面
    private void sortForOnline() {

        try {
            Collections.sort(studentInfoList, new Comparator<StudentInfo>() {
                @Override
                public int compare(StudentInfo lhs, StudentInfo rhs) {
                    if (lhs.getSort() > rhs.getSort()) {
                        return 1;
                    } else if (lhs.getSort() == rhs.getSort()) {
                        return 0;
                    } else if (lhs.getSort() < rhs.getSort()) {
                        return -1;
                    }
                    return 0;
                }
            });

        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        //设置 提示语
        setHintVideo();
    }

    /**
     * Posted so the button has been laid out. The hint is centred under the video button: a button
     * at x 400 with width 60 and a hint 200 wide gives leftMargin 330. Message 5 hides it again
     * after 5 s.
     */
    private void setHintVideo() {
        videoPermissionBtn.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams hintLp = (FrameLayout.LayoutParams) hintVideo.getLayoutParams();
                LinearLayout viewById = findView(R.id.palette_layout);
                int[] xy = new int[2];
                videoPermissionBtn.getLocationInWindow(xy);
                hintLp.topMargin = xy[1] + videoPermissionBtn.getMeasuredHeight();
                hintLp.leftMargin = xy[0] + videoPermissionBtn.getWidth() / 2 - hintVideo.getWidth() / 2;
                Log.d(TAG, " hintLp.leftMargin : " + xy[0] + "," + videoPermissionBtn.getMeasuredWidth() / 2 + "," + hintVideo.getMeasuredWidth() / 2);
                hintVideo.setLayoutParams(hintLp);
            }
        });

        Message message = new Message();
        message.what = 5;
        handler.sendMessageDelayed(message, 5000);
    }


    private void initData() {
        //黑0xFF000000
        colorMap.put(R.id.black_color_image, 0xFF000000);
        //红
        colorMap.put(R.id.red_color_image, 0xFFFF0000);
        //蓝
        colorMap.put(R.id.blue_color_image, 0xFF0000FF);

    }

    //老师结束
    public void closeActivity() {
        WriteOperFile.saveLog(ClassCourseActivity.this, "结束解答", roomNo);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doodleView.removeSaveHandler();
                WritableMap writableArray = Arguments.createMap();
                writableArray.putInt("key", 3);
                writableArray.putString("filePath", getExternalFilesDir("").getAbsolutePath() + "/ajdFile/echoFile/" + roomNo + ".log");
                writableArray.putString("roomNo", roomNo);
                WangYiModule.sendMsgSmallClassToRN(DemoCache.getMcontext(), writableArray);
                closeFlag = true;
                SharedPreferences settings0 = getSharedPreferences("userDataMap", 0);
                SharedPreferences.Editor editor1 = settings0.edit();
                editor1.clear();
                editor1.commit();
                ClassCourseActivity.this.finish();
            }
        });

    }


    //清除聊天室
    public void clearChatRoom() {

        leave();
        // Without permissions the engine was never created.
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                mRtmClient.logout(null);
                mRtmClient.release();
            }
        }).start();
    }

    /**
     * Shuts down the ticker at once; later posts only happen if startTimer runs again.
     */
    private void stopTimer() {
        if (scheduled != null) {
            scheduled.shutdownNow();
            scheduled = null;
        }
    }

    /**
     * A fixed-rate task on a new executor, first run immediately and then every 1000 ms. Each run
     * posts the count before incrementing it: with audioTimeCuont at 30 the first message carries
     * 30 and the counter becomes 31. The task runs off the main thread and changes the view only
     * through message 18.
     */
    private void startTimer() {
        stopTimer();
        scheduled = new ScheduledThreadPoolExecutor(2);
        scheduled.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                int time = audioTimeCuont++;
                Log.e(TAG, "run: time:" + time);
                Message msg = new Message();
                msg.what = 18;
                Bundle data = new Bundle();
                data.putInt("time", time);
                msg.setData(data);
                handler.sendMessage(msg);
            }
        }, 0, 1000, TimeUnit.MILLISECONDS);
    }


    /**
     * Milliseconds to mm:ss with zero padding: 185000 gives 3 minutes and 5 seconds, "03:05".
     * Minutes are not wrapped into hours, so 100 minutes print as "100:00".
     */
    private String formatTime(int time) {
        int minuteTime = time / (1000 * 60);
        int secondTime = time % (1000 * 60) / 1000;
        return new StringBuilder().append((minuteTime < 10) ? ("0" + minuteTime) : minuteTime + "")
                .append(":")
                .append((secondTime < 10) ? "0" + secondTime : secondTime + "").toString();
    }

    /**
     * Prepares the floating player and starts the file through the engine's mixer, played once and
     * mixed with the microphone so students hear it. The play button stays disabled until the
     * mixer reports start (message 17). Names longer than 10 characters are cut to 10 plus "...".
     */
    private void showAuidoPlayer() {
        stopTimer();
        palyPause.setEnabled(false);
        audioPlayer.setVisibility(View.VISIBLE);
        if (initAudioPlayerParams == null) {
            initAudioPlayerParams = (FrameLayout.LayoutParams) audioPlayer.getLayoutParams();
        } else {
            audioPlayer.setLayoutParams(initAudioPlayerParams);
        }
        if (audioFileName.length() > 10) {
            audioName.setText(audioFileName.substring(0, 10) + "...");
        } else {
            audioName.setText(audioFileName);
        }
        audioTime.setText("00:00");
        playTime.setText("00:00");
        palyPause.setImageResource(R.mipmap.audio_play);
        mRtcEngine.startAudioMixing(audioFilePath, false, false, 1);
        // Ticking stops while the thumb is dragged so the ticker cannot move it back. On release
        // the mixer seeks to progress seconds × 1000 and the counter matches it; ticking restarts
        // only if playback is not paused.
        auidoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                stopTimer();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                WriteOperFile.saveLog(ClassCourseActivity.this, "拖拽进度条至" + seekBar.getProgress() + "秒", roomNo);
                int progress = seekBar.getProgress();
                mRtcEngine.setAudioMixingPosition(progress * 1000);
                audioTimeCuont = progress;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playTime.setText(formatTime(progress * 1000));
                    }
                });
                if (isAudioPlay){
                    startTimer();
                }
            }
        });
        // Moves the player by the raw finger delta from the down position added to the player's
        // left/top captured then. Returning true takes all touches, so the player's own children
        // do not get this touch stream.
        audioPlayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        audioPlayerStartx = (int) event.getRawX();
                        audioPlayerStarty = (int) event.getRawY();
                        audioPlayerLeft = audioPlayer.getLeft();
                        audioPlayerTop = audioPlayer.getTop();
                        audioPlayerWidth = audioPlayer.getWidth();
                        audioPlayerHeight = audioPlayer.getHeight();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int mx = (int) event.getRawX();
                        int my = (int) event.getRawY();
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                audioPlayerWidth, audioPlayerHeight
                        );
                        params.leftMargin = audioPlayerLeft + mx - audioPlayerStartx;
                        params.topMargin = audioPlayerTop + my - audioPlayerStarty;
                        audioPlayer.setLayoutParams(params);
                        break;
                }
                return true;
            }
        });

    }

    /**
     * Creates the RTM client with its listener and routes its log to a per-room file. A creation
     * failure is only printed, and the mRtmClient field keeps its previous value.
     */
    public void init() {

        try {
            mRtmClient = RtmClient.createInstance(this, "YOUR_AGORA_APP_ID", new RtmClientListener() {
                @Override
                public void onTokenExpired() {
                }

                @Override
                public void onPeersOnlineStatusChanged(final Map<String, Integer> map) {
                    // The code treats a status value of 0 as online and any other value as
                    // offline. A student going offline who was in interaction has that interaction
                    // closed. The online count is refreshed after each batch.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (map != null) {
                                for (Map.Entry<String, Integer> entry : map.entrySet()) {
                                    if (entry.getValue() != 0) {
                                        closeQuestionVideo(entry.getKey());
                                        refrshOnline((String) entry.getKey(), 0);
                                    } else {
                                        refrshOnline((String) entry.getKey(), 1);
                                    }
                                }
                            }
                            refreshTextPeople();
                        }
                    });
                }

                @Override
                public void onConnectionStateChanged(int state, int reason) {
                    // State 4 marks a reconnect, and only a later state 3 following it triggers
                    // recovery. Recovery takes back the pen, ends the audio/video interaction,
                    // resends the whiteboard contents, restarts a visible audio player and asks
                    // React Native to recheck the order. Students may have lost these states while
                    // the link was down.
                    if (state == 4) {
                        //重连中
                        rtmDisconnectFlag = true;
                    } else if (state == 3) {
                        //连接状态
                        if (rtmDisconnectFlag){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isAllow){
                                        noAllowWhiteBoardInteraction();
                                    }
                                    if (interactionUid != -1){
                                        closeQuestionVideo("" + interactionUid);
                                    }
                                    doodleView.sendSyncData(null);
                                    rtmDisconnectFlag = false;
                                    if (audioPlayer.getVisibility() == View.VISIBLE){
                                        showAuidoPlayer();
                                    }
                                }
                            });
                            checkOrderEffective();
                        }
                    } else if (state == 5){
                        //被其它设备登录挤下线
                        if (reason == 8){
                            // State 5 with reason 8 means the account was logged in elsewhere. The
                            // teacher is told, an offline notice with the current time in an
                            // escaped JSON alert is sent to the main React Native screen, and the
                            // activity finishes.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ClassCourseActivity.this,"已在其它设备登录",Toast.LENGTH_LONG).show();
                                    WritableMap params = Arguments.createMap();
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                                    String date = sdf.format(new Date(System.currentTimeMillis()));
                                    params.putString("extras","{\"alertMsg\":\"{\\\"alert\\\":\\\"" + "尊敬的用户您好，您的账号于{" + date + "}在其他设备上登陆，您即将下线！如若不是本人操作，您的密码可能已经泄露，请及时修改密码\\\",\\\"extras\\\":{\\\"templateCode\\\":\\\"PLAY_OFFLINE\\\"}}\"}");
                                    WangYiModule.sendMsgToRnMain(DemoCache.getMcontext(),params);
                                    WriteOperFile.saveLog(ClassCourseActivity.this,"rtm互踢退出",roomNo);
                                    finish();
                                }
                            });
                        }
                    }
                }

                @Override
                public void onMessageReceived(RtmMessage rtmMessage, String s) {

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
            String rtmLogPath = getExternalFilesDir("").getAbsolutePath() + "/ajdFile/agoraSdkLog/";
            mRtmClient.setLogFile(rtmLogPath + "/rtmSdk_" + roomNo + ".log");
            mRtmClient.setLogFilter(14);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts entries with online 1 and shows "online/total", for example "3/12".
     */
    private void refreshTextPeople() {
        int onLine = 0;
        for (int i = 0; i < studentInfoList.size(); i++) {
            if (studentInfoList.get(i).getOnLine() == 1) {
                onLine = onLine + 1;
            }
        }
        classPeopleCount.setText(onLine + "/" + studentInfoList.size());
    }

    /**
     * 当学生退出登录或者主动关闭互动视频的时候关闭当前互动学生
     */
    public void closeQuestionVideo(String uid) {
        if ((interactionUid + "").equals(uid)) {
            sendNotification(interactionUid + "", "av_interaction_off");
            interactionUid = -1;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    classPeopleVideoFragment.hideInteraction();
                }
            });
        }
    }

    //检查是否具有录音、相机、存储权限
    private boolean checkPermission() {

        PackageManager pm = getPackageManager();

        boolean permission_audio = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.RECORD_AUDIO", getPackageName()));
        boolean permission_camera = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.CAMERA", getPackageName()));
        boolean permission_wirte = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", getPackageName()));

        WriteOperFile.saveLog(this, "麦克风权限:" + permission_audio + ",相机权限" + permission_camera + ",存储权限:" + permission_wirte, roomNo);
        ClassCourseCache.saveSmallClassMongoLog(161, "麦克风权限:" + permission_audio + ",相机权限" + permission_camera + ",存储权限:" + permission_wirte);

        return permission_audio && permission_camera && permission_wirte;
    }

    /**
     * Token and uid come from ClassCourseCache. On success the channel join and presence
     * subscription run on the UI thread. On failure a dialog offers a retry, which calls this
     * method again, so retries can repeat indefinitely.
     */
    private void doLogin() {
        mRtmClient.login(ClassCourseCache.getRtmToken(), ClassCourseCache.getRtmUid(), new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.d(TAG, "login success");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        createAndJoinChannel();
                        subscribePeersOnlineStatus();
                        LOGIN_ISSUCCESS = true;
                        ClassCourseCache.saveSmallClassMongoLog(15, "");
                    }
                });
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ClassCourseCache.saveSmallClassMongoLog(16, "");
                        WriteOperFile.saveLog(ClassCourseActivity.this, "登录RTM:失败:" + errorInfo.getErrorCode(), roomNo);
                        dialog = new LoginWangyiDialog(ClassCourseActivity.this);
                        dialog.setClickListener(new LoginWangyiDialog.ClickListener() {
                            @Override
                            public void clickRightBtn() {
                                doLogin();
                            }
                        });
                        dialog.show();
                    }
                });
            }
        });
    }

    /**
     * If createChannel throws, the field keeps any earlier channel and the join goes ahead on it;
     * only a null field stops here. After the join, init success is sent if onCreate could not
     * send it, the board starts, the join is reported (key 25), the heartbeat starts, and notices
     * tell students to drop any stale pen, double-camera or remark state.
     */
    private void createAndJoinChannel() {
        try {
            mRtmChannel = mRtmClient.createChannel(roomNo, mRtmChannelListener);
        } catch (RuntimeException e) {
            Log.e(TAG, "Fails to create channel. Maybe the channel ID is invalid, or already in use. See the API Reference for more information.");
            if (mRtmChannel == null) {
                return;
            }
        }
        mRtmChannel.join(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void v) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isSendInitSuccess){
                            WriteOperFile.saveLog(ClassCourseActivity.this, "RTM加入频道成功后，发送初始化成功", roomNo);
                            initSucess();
                            getImageFiles();
                        }
                        initDoodleView("");
                        Log.d(TAG, "onSuccess: 加入频道成功");
                        WriteOperFile.saveLog(ClassCourseActivity.this, "加入白板:成功", roomNo);
                        ClassCourseCache.saveSmallClassMongoLog(20, "成功");
                        joinSuccess("channelJoinFlag");
                        sendOnline();
                        sendNotification(null, "join_av");
                        sendNotification("", "whiteboard_interaction_off");
                        sendNotification("", "double_camera_off");
                        sendNotification("", "remark_off");
                    }
                });
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Error code 6 is logged exactly like a successful join; every other
                        // failure is logged with its code.
                        if (6 == errorInfo.getErrorCode()) {
                            WriteOperFile.saveLog(ClassCourseActivity.this, "加入白板:成功", roomNo);
                            ClassCourseCache.saveSmallClassMongoLog(20, "成功");
                        } else {
                            Log.d(TAG, "onSuccess: 加入频道失败");
                            ClassCourseCache.saveSmallClassMongoLog(20, "失败，code：" + errorInfo.getErrorCode());
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends "ONLINE" every 2000 ms starting immediately. Send errors are swallowed so that one
     * failure does not cancel the Timer.
     */
    private void sendOnline() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    sendRTMMessage("ONLINE");
                } catch (Exception e) {
                }
            }
        }, 0, 2000);
    }


    /**
     * Rosters larger than 500 switch to HTTP polling every 30 s. Each poll marks everyone offline
     * (sort 5) and then marks as online (sort 4) every RTM uid listed under audience or
     * broadcasters. Smaller rosters subscribe to RTM presence for all their uids, and
     * onPeersOnlineStatusChanged then reports changes.
     */
    private void subscribePeersOnlineStatus() {
        if (studentInfoList.size() > 500) { //人数多
            //定时器 ，更新人物在线状态
            onLineTimer = new Timer();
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
                                        JSONObject result = jsonObject.getJSONObject("result");
                                        JSONArray audiences = result.getJSONArray("audience");//观众
                                        JSONArray broadcasters = result.getJSONArray("broadcasters");//用户连麦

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

            for(StudentInfo studentInfo:studentInfoList){
                onlineStatusSet.add(studentInfo.getRtmUid());
            }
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
            classCoursesMorePopupWindow = new ClassCoursesMorePopupWindow(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In remark mode every menu action is refused and the menu closes.
                    if (isRemarkOnState) {
                        Toast.makeText(ClassCourseActivity.this, "点评模式中，该功能暂不可用", Toast.LENGTH_SHORT).show();
                        classCoursesMorePopupWindow.dismiss();
                        return;
                    }
                    // Start interaction if nobody is in one, end it if this student is the
                    // partner, otherwise refuse. The refusal returns before the dismiss at the
                    // end, so the menu stays open.
                    if (v.getId() == R.id.pup_tv_hands_up) {
                        if (isDoubleCameraState) {
                            Toast.makeText(ClassCourseActivity.this, "双摄模式中，该功能暂不可用", Toast.LENGTH_SHORT).show();
                            classCoursesMorePopupWindow.dismiss();
                            return;
                        }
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
                            return;
                        }
                    } else if (v.getId() == R.id.pup_tv_pen) { //画笔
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

                    classCoursesMorePopupWindow.dismiss();
                }
            });
        }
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
            classCoursesMorePopupWindow.setPenStateText("收回画笔", R.color.color_e6413e);
        } else {
            classCoursesMorePopupWindow.setPenStateText("递画笔", R.color.color_388AE2);
        }
        classCoursesMorePopupWindow.setNameText(nowUidName);
        classCoursesMorePopupWindow.setNowUid(nowUidNumber);
        classCoursesMorePopupWindow.showAtLocation((View) this.findViewById(R.id.class_course_placeHolder), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * Asks the server for the prop counts of this lesson and replaces mPropList with the parsed
     * "result" array. On any failure the list keeps its current content.
     */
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

                            Type type = new TypeToken<ArrayList<Prop>>() {
                            }.getType();
                            JSONObject jsonObject = new JSONObject(s);
                            String result = jsonObject.getString("result");
                            mPropList = gson.fromJson(result, type);
                            Log.d("enableGiveNum1vn", "onSuccess-BACK: " + mPropList.size());

                        } catch (Exception e) {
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
     * Each button sends the prop whose id matches (1 like, 2 flower, 3 diploma) when its remaining
     * count is above 0 and more than 1000 ms have passed since any gift. A tap at 5000 ms after a
     * gift at 4500 ms is ignored. Counts are shown once the dialog is visible.
     */
    private void showPropDialog(final int uid) {
        final PropDialog dialog = new PropDialog(this);

        dialog.setListener(new PropDialog.ClickListener() {

            @Override
            public void clickLike() {

                ClassCourseCache.saveSmallClassMongoLog(183,"");
                for (Prop prop1 : mPropList) {
                    long currentTime = System.currentTimeMillis();
                    if (prop1.getId() == 1)
                        if (prop1.getMaxnum() > 0) {
                            // 超过1000毫秒，才执行事件
                            if (currentTime - lastSendPropTime > 1000) {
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
                ClassCourseCache.saveSmallClassMongoLog(186,"");
            }
        });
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

    /**
     * Records the gift on the server. Only a true "result" lowers the local count by one,
     * refreshes that label on the UI thread (3 becomes "2") and announces the gift in the channel.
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
                    boolean result = Boolean.parseBoolean(new JSONObject(resp.body().string()).getString("result"));
                    Log.d("give1vnProp", "onSuccess-BACK: " + result);
                    if (result) {
                        int maxNum = rewardBean.getMaxnum() - 1;
                        rewardBean.setMaxnum(maxNum);
                        if (type == 1) {
                            runOnUiThread(() -> propDialog.setLike_text(String.valueOf(maxNum)));
                        } else if (type == 2) {
                            runOnUiThread(() -> propDialog.setFlower_text(String.valueOf(maxNum)));
                        } else {
                            runOnUiThread(() -> propDialog.setDiploma_text(String.valueOf(maxNum)));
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

    /**
     * receiver and content are Integers in the map, so Gson writes them as JSON numbers rather
     * than strings.
     */
    private void sendPropMessage(int type, int studentUid) {
        Map<String, Object> rtmMessage = new HashMap<>();
        rtmMessage.put("messageType", "CUSTOM");
        rtmMessage.put("type", "sendPropOneToMany");
        rtmMessage.put("receiver", studentUid);
        rtmMessage.put("content", type);
        sendRTMMessage(gson.toJson(rtmMessage));
        WriteOperFile.saveLog(this, "给 " + studentUid + " 送出道具，id:" + type, roomNo);
    }

    /**
     * The same start path as the menu, for callers outside it. Double-camera mode and a running
     * interaction both block it.
     */
    public void sendInteractionAv(int interactionUid, String nickName) {
        if (isDoubleCameraState) {
            Toast.makeText(this, "双摄模式中，该功能暂不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        if (this.interactionUid == -1) {
            this.interactionUid = interactionUid;
            sendNotification("" + interactionUid, "av_interaction_on");
            classPeopleVideoFragment.showInteraction(nickName, "" + interactionUid);
            startWithStudentInteraction();
        } else {
            Toast.makeText(this, "当前正在互动中，请先关闭当前互动", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Hands the pen over only when nobody holds it.
     */
    public void allowVideoListWhiteBoardInteraction(String nickName, String account) {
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

    /**
     * Leaves text input first so the board is not left in text mode. account must be a numeric uid
     * because the roster update parses it. Setting isAllow makes the doodle view and the teacher's
     * tools stop drawing until the pen is taken back.
     */
    public void allowWhiteBoardInteraction(String nickName, String account) {
        if (doodleView.isInputText) {
            clickMovebtn();
            doodleView.setInputText(false);
        }
        classCoursesShowPeopleFragment.updatePenInteraction(Integer.parseInt(account), true);
        classPeopleVideoFragment.hidePen();
        classInteractionToastName.setText(nickName + ",互动中...  ");
        classInteractionToast.setVisibility(View.VISIBLE);
        WriteOperFile.saveLog(this, "允许互动", roomNo);
        whiteboardInteractionOnAccount = account;
        sendNotification(whiteboardInteractionOnAccount, "whiteboard_interaction_on");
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

    /**
     * Does nothing when no student holds the pen. The holder is parsed for the roster before being
     * cleared, because the clearing sets it to "". If an audio/video interaction is still running,
     * the pen button returns in its panel.
     */
    public void noAllowWhiteBoardInteraction() {
        if (!isAllow) {
            return;
        }
        isAllow = false;
        doodleView.setIsAllow(isAllow);
        sendNotification(whiteboardInteractionOnAccount, "whiteboard_interaction_off");
        classCoursesShowPeopleFragment.updatePenInteraction(Integer.parseInt(whiteboardInteractionOnAccount), false);
        whiteboardInteractionOnAccount = "";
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


    /**
     * Polling mode only cancels the timer; subscription mode unsubscribes the same uid set that
     * was subscribed.
     */
    private void unsubscribePeersOnlineStatus() {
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

    /**
     * Leave failures are ignored because this only runs while the activity is closing.
     */
    private void leave() {
        // Without an RTM login there is no channel to leave.
        if (mRtmChannel == null) {
            return;
        }
        mRtmChannel.leave(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
            }
        });
    }

    /**
     * A tap in the hands-up list starts interaction with that student unless double camera is on
     * or an interaction already runs. The three fragments share one holder; people is shown first
     * and its tab highlighted. A plain commit is used here because it runs during onCreate, before
     * state is saved.
     */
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
        initRtmMessageFragment();
        initShowPeopleListFragment();
        initVideoListFragment();
        fragmentTransaction.add(R.id.more_fragment_holder, classPeopleVideoFragment);
        fragmentTransaction.add(R.id.more_fragment_holder, classCoursesShowPeopleFragment);
        fragmentTransaction.add(R.id.more_fragment_holder, rtmMessageFragment);
        fragmentTransaction.hide(classPeopleVideoFragment);
        fragmentTransaction.hide(rtmMessageFragment);
        fragmentTransaction.show(classCoursesShowPeopleFragment);
        setBtnBackground(2, true);
        fragmentTransaction.commit();
    }

    /**
     * Showing the chat resets the unread count. commitAllowingStateLoss avoids an exception when
     * called after the activity state was saved.
     */
    public void showOrHiddenMessageFragment(boolean visibility) {
        if (visibility) {
            count = 0;
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.pup_show, 0);
            fragmentTransaction.show(rtmMessageFragment).commitAllowingStateLoss();
        } else {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.pup_show, 0);
            fragmentTransaction.hide(rtmMessageFragment).commitAllowingStateLoss();
        }
    }


    /**
     * Ends the interaction from outside the menu. The panel is hidden before the student is told
     * and the slot is freed.
     */
    public void closeInteractionAv(String account) {
        classPeopleVideoFragment.hideInteraction();
        sendNotification(account, "av_interaction_off");
        interactionUid = -1;
    }


    // The view's tag "1"/"2" records the current mirror state of the remote video
    public void setInteractionMirror(int uid, View view) {
        if ("1".equals(String.valueOf(view.getTag()))) {
            mRtcEngine.setRemoteRenderMode(uid, 1, 2);
            view.setTag("2");
        } else {
            mRtcEngine.setRemoteRenderMode(uid, 1, 1);
            view.setTag("1");
        }
    }

    /**
     * Each of these tab helpers hides the other two fragments and shows one, committing while
     * allowing state loss, since tab changes can happen late in the lifecycle.
     */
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

    /**
     * Sorted before being handed over so online people appear first in the new fragment.
     */
    private void initShowPeopleListFragment() {
        sortForOnline();
        classCoursesShowPeopleFragment = new ClassCoursesShowPeopleFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ClassCoursesShowPeopleFragment.LIST_PEOPLE, studentInfoList);
        classCoursesShowPeopleFragment.setArguments(bundle);
    }

    /**
     * Restores this room's saved chat history, a JSON array string, and passes it with the
     * teacher's identity and the roster size to the chat fragment.
     */
    private void initRtmMessageFragment() {
        sharedPreferences = getSharedPreferences("RtmMessageLocal", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        historyMessage = sharedPreferences.getString("msg" + roomNo, "");
        Bundle bundle = new Bundle();
        bundle.putBoolean("chatMode", false);
        bundle.putString("userId", ClassCourseCache.getRtmUid());
        bundle.putString("targetName", ClassCourseCache.getNickName());
        bundle.putString("msg", historyMessage);
        bundle.putInt("num", studentInfoList.size());
        rtmMessageFragment = new NewClassCourseRtmMessageFragment();
        rtmMessageFragment.setArguments(bundle);
    }

    /**
     * Only type-1 entries get a local renderer bound to the engine; others get a bean without a
     * view, which holds just their name, media flags, uid and photo.
     */
    private ClassVideoBean addRemoteVideo(StudentInfo studentInfo) {
        if (studentInfo.getType() == 1) {
            // Creates the video renderer view
            mLocalView = RtcEngine.CreateRendererView(getBaseContext());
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

    /**
     * Ignored while a countdown is already running, so repeated notices do not restart it.
     * leftSecond must be an integer string or Integer.valueOf throws.
     */
    private void showNotification(String notificationMsg) {
        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        Map<String, String> notification = gson.fromJson(notificationMsg, type);
        if (isCountDown) {
            return;
        }
        toast(notification.get("content"), 3000);
        String leftSecond = notification.get("leftSecond");
        isCountDown = true;
        countDownNum = Integer.valueOf(leftSecond);
    }

    /**
     * Always a centred SelfToast; the duration argument is not passed on.
     */
    public void toast(String text, int duration) {
        SelfToast nToast = new SelfToast(this, Gravity.CENTER, 0, 0);
        nToast.setTostMessage(text);
        nToast.show();
    }

    /**
     * Returns null for empty input, otherwise the pieces that Transaction.unpack could parse.
     * split drops trailing empty strings, so "a;b;" yields two pieces.
     */
    private List<Transaction> unpack(String records) {
        if (TextUtils.isEmpty(records)) {
            return null;
        }

        List<Transaction> transactions = new ArrayList<>();
        String[] split = records.split(";");
        for (String s : split) {
            Transaction transaction = Transaction.unpack(s);
            if (transaction != null) {
                transactions.add(transaction);
            }
        }
        return transactions;
    }

    /**
     * Taking the pen back is a UI change, so for the current holder it runs on the UI thread. Any
     * other account is just told to stop, which clears a stale holder on that client.
     */
    @Override
    public void sendAllow(String account) {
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

    /**
     * Replays current state to a client that asks. The pen holder, or the class master uid, is
     * sent whiteboard_interaction_on naming the holder (with "" when there is none). The
     * interaction partner gets av_interaction_on.
     */
    @Override
    public void sendInteractionState(String s) {
        if (s == null) return;
        if (s.equals(whiteboardInteractionOnAccount) || s.equals("" + ClassCourseCache.getClassMarstUid())) {
            sendNotification(whiteboardInteractionOnAccount, "whiteboard_interaction_on");
        }
        if (s.equals("" + interactionUid)) {
            sendNotification("" + s, "av_interaction_on");
        }
    }

    /**
     * Plain channel send used by the heartbeat, the notices and props; results are only logged.
     * The shared options object is changed here but not passed to this overload.
     */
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

    /**
     * Chat send, passing the shared options with historical messaging switched on.
     */
    @Override
    public void sendIMMessage(String message) {
        RtmMessage rtmMessage = mRtmClient.createMessage();
        rtmMessage.setText(message);
        sendMessageOptions.enableHistoricalMessaging = true;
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

    /**
     * Whiteboard sync send without options; results are only logged.
     */
    @Override
    public void sendSyncMessage(String message) {
        RtmMessage rtmMessage = mRtmClient.createMessage();
        rtmMessage.setText(message);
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

    /**
     * Gives the board its room, the page label, the pointer arrow, the size chooser and the
     * layouts it places images and text into. This activity is passed twice as its callback
     * target.
     */
    private void initDoodleView(String whiteBoardUid) {
        doodleView.init(roomNo,
                whiteBoardUid,
                this,
                this,
                theLayout,
                textLayout,
                editLayout,
                pageNum,
                arrowPen,
                chooseSize);

    }


    /**
     * Returns the absolute path of the first entry in path whose full path contains imgName.
     * Returns null if the directory cannot be listed or nothing matches.
     */
    public String getFilesName(String path, String imgName) {
        File file = new File(path);
        File[] tempList = file.listFiles();
        if (tempList == null) {
            Log.e("error", "空目录");
            return null;
        }
        String filename = "";
        for (int i = 0; i < tempList.length; i++) {
            filename = tempList[i].getAbsolutePath();
            if (filename.indexOf(imgName) != -1) {
                return filename;
            }
        }
        return null;
    }


    /**
     * Passing through pause or resume marks the activity as no longer on its first start, which
     * the onCreate guard checks.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isFirstComing = false;
        WriteOperFile.saveLog(this, "执行onPause", roomNo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isFirstComing = false;
        WriteOperFile.saveLog(this, "执行onResume", roomNo);
    }

    /**
     * For 1110 and 1111, once everything is granted getPermission now finds nothing missing and
     * opens the camera or album. Code 10 rebuilds the engine if all three permissions are now
     * present, otherwise it offers the settings dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        Log.e(TAG, "onRequestPermissionsResult: activey:" + requestCode);
        switch (requestCode) {


            // For 1110 and 1111, getPermission is called again with the same request code when all
            // were granted.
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
                    ClassCourseCache.saveSmallClassMongoLog(163, "");
                    initClassRoom();
                } else {
                    // 依然无权限，提示去设置中心开启
                    ClassCourseCache.saveSmallClassMongoLog(164, "");
                    setPermission2SetCenter();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Returns true when the point is outside the view. The rectangle is the view's left/top within
     * its parent plus its width/height, and edges count as outside: with left 100 and width 200, x
     * 100 is outside and x 150 inside. The local names top and bottom hold the x range, and left
     * and right hold the y range.
     */
    private boolean getViewLocation(int x, int y, View view) {
        int viewLocation[] = new int[2];

        viewLocation[0] = view.getLeft();
        viewLocation[1] = view.getTop();
        int top = viewLocation[0];
        int bottom = top + view.getWidth();
        int left = viewLocation[1];
        int right = left + view.getHeight();
        if (x > top && x < bottom && y > left && y < right) {
        } else {

            return true;
        }
        return false;
    }

    /**
     * 点击图片区域外时隐藏图片选择区域
     */
    public boolean hideImageView(int x, int y) {

        if (imageView.getVisibility() == View.VISIBLE && jump.getVisibility() == View.GONE) {
            if (getViewLocation(x, y, imageView)) {
                imageView.setVisibility(View.GONE);
                addImage.setImageResource(R.mipmap.add_image_icon);
                return true;
            }
        } else {
            return false;
        }
        return false;
    }


    /**
     * 判断是不是隐藏三级按钮
     */
    private boolean hideChooseView(int x, int y) {
        if (rotationArea.getVisibility() == View.VISIBLE) {
            if (getViewLocation(x, y, rotationArea)) {
                rotationArea.setVisibility(View.GONE);
                arrowPen.setVisibility(View.GONE);
                return true;
            }
        }
        if (chooseSize.getVisibility() == View.VISIBLE) {
            if (getViewLocation(x, y, chooseSize)) {
                chooseSize.setVisibility(View.GONE);
                arrowPen.setVisibility(View.GONE);
                return true;
            }
        }
        if (moreView.getVisibility() == View.VISIBLE) {
            if (getViewLocation(x, y, moreView)) {
                moreView.setVisibility(View.GONE);
                arrowPen.setVisibility(View.GONE);
                return true;
            }
        }
        if (moreViewTwo.getVisibility() == View.VISIBLE) {
            if (getViewLocation(x, y, moreViewTwo)) {
                moreViewTwo.setVisibility(View.GONE);
                arrowPen.setVisibility(View.GONE);
                return true;
            }
        }
        if (moreViewThree.getVisibility() == View.VISIBLE) {
            if (getViewLocation(x, y, moreViewThree)) {
                moreViewThree.setVisibility(View.GONE);
                arrowPen.setVisibility(View.GONE);
                return true;
            }
        }
        if (chooseColorArea.getVisibility() == View.VISIBLE) {
            if (getViewLocation(x, y, chooseColorArea)) {
                chooseColorArea.setVisibility(View.GONE);
            }
        }

        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            if (hideImageView(x, y)) {
                return true;
            }

            if (hideChooseView(x, y)) {
                return true;
            }
        }


        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        clearChatRoom();
        chronometer.stop();
        isCountDown = false;
        countDownNum = 0;
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
        unsubscribePeersOnlineStatus();
        new Thread(new Runnable() {
            @Override
            public void run() {
                uploadLocalLog();
            }
        }).start();
        if (null != timer) {
            timer.cancel();
        }
        editor.clear();
        editor.commit();
        stopTimer();
        handler.removeCallbacksAndMessages(null);
        handler = null;
        ClassCourseCache.clear();
        unregisterReceiver(mPhoneStateReceiver);

        WriteOperFile.mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                RtcEngine.destroy();
            }
        });
        EaseMessageManager.getInstance().setInClass(false);
    }

    private void uploadLocalLog() {
        UploadUtil.uploadNimFile(ClassCourseActivity.this, roomNo, false);
    }

    @Override
    public void onBackPressed() {
        closeRoomDialog();
    }

    /**
     * Tells React Native (key 4) that this room's screen is ready, with channel type "2".
     */
    private void initSucess() {
        WritableMap params1 = Arguments.createMap();
        params1.putInt("key", 4);
        params1.putString("roomId", roomNo);
        params1.putString("channelType", "2");
        WangYiModule.sendMsgSmallClassToRN(ClassCourseCache.getMcontext(), params1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (3 == requestCode && null != data) {//显示选择文件的返回路径和名称
            String filePath = data.getStringExtra("EXTRA_DATA_PATH");
            File file = new File(filePath);
            String fileName = file.getName();
            WritableMap params = Arguments.createMap();
            params.putInt("key", 9);
            params.putString("roomNo", roomNo);
            params.putString("path", filePath);
            params.putString("fileName", fileName);
            params.putDouble("fileSize", file.length());
            WangYiModule.sendMsgSmallClassToRN(OneToOneCache.getMcontext(), params);

            Log.d(TAG, "onActivityResult: " + filePath);
            rtmMessageFragment.onSendFile(filePath, fileName, 0);
        }
        if (requestCode == 10) {
            if (checkPermission()) {//权限已开启
                initClassRoom();
            } else {
                setPermission2SetCenter();
            }
        }
        if (requestCode == 1110 && resultCode == RESULT_OK) {//拍照
            String urlPath = "";
            // From API 24 on, the camera writes through a FileProvider URI, so the file path is
            // read from cameraSavePath. Older versions read it from the file URI.
            if (Build.VERSION.SDK_INT >= 24) {
                urlPath = String.valueOf(cameraSavePath);
            } else {
                urlPath = uri.getEncodedPath();
            }
            Log.e("拍照返回图片路径:", urlPath);

            upLoadLocalFile(urlPath, "");
            ClassCourseCache.saveSmallClassMongoLog(35, "");
            WriteOperFile.saveLog(this, "上传相机图片", roomNo);
        } else if (requestCode == 1111 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            Uri uri = data.getData();
            String path = getPhotoFromPhotoAlbum.getRealPathFromUri(this, uri);

            upLoadLocalFile(path, "");

            ClassCourseCache.saveSmallClassMongoLog(38, "");
            WriteOperFile.saveLog(this, "上传相册图片", roomNo);
        }
    }

    /**
     * Decodes only the image bounds, without loading pixels, to size the board copy. The watermark
     * is cut to 11 characters, and React Native does the upload (key 5).
     */
    private void upLoadLocalFile(String localPath, String extraMsg) {
        //读取图片大小
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(localPath, options);
        int width = options.outWidth;
        int height = options.outHeight;
        WritableMap params1 = Arguments.createMap();
        params1.putInt("key", 5);
        params1.putString("uri", localPath);
        if (extraMsg.length() > 11) {
            extraMsg = extraMsg.substring(0, 11);
        }
        params1.putString("watermark", extraMsg);
        params1.putInt("width", setBitmapSize(width, height).get("reqWidth"));
        params1.putInt("height", setBitmapSize(width, height).get("reqHeight"));


        WangYiModule.sendMsgSmallClassToRN(DemoCache.getMcontext(), params1);
    }

    /**
     * 按画板大小计算图片显示尺寸
     */
    private Map<String, Integer> setBitmapSize(int width, int height) {
        Map<String, Integer> map = new HashMap<>();
        int reqHeight;
        int reqWidth;
        if ((float) width / doodleView.getWidth() > (float) height / doodleView.getHeight()) {
            reqWidth = new Float(doodleView.getWidth() * 0.8f).intValue() * 2;
            reqHeight = height * reqWidth / width;
        } else {
            reqHeight = new Float(doodleView.getHeight() * 0.8f).intValue() * 2;
            reqWidth = width * reqHeight / height;
        }
        map.put("reqWidth", reqWidth);
        map.put("reqHeight", reqHeight);
        return map;
    }

    /**
     * 提示去设置中心开启权限
     */
    public void setPermission2SetCenter() {
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.warm_prompt, null);
        Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.show();
        ClassCourseCache.saveSmallClassMongoLog(165, "");
        Window window = dialog.getWindow();
        window.setContentView(relativeLayout);
        Display d = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        Point outSize = new Point();
        d.getSize(outSize);

        int dialogWidth = outSize.x * 50 / 100;
        int dialogHeight = outSize.y * 45 / 100;
        params.width = dialogWidth;
        params.height = dialogHeight;
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        TextView warm_title = (TextView) relativeLayout.findViewById(R.id.warm_title);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) warm_title.getLayoutParams();
        layoutParams.topMargin = dialogHeight * 15 / 100;
        warm_title.setLayoutParams(layoutParams);

        TextView warm_text = (TextView) relativeLayout.findViewById(R.id.warm_text);
        warm_text.setText("请授权开启存储、相机和麦克风权限");
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) warm_text.getLayoutParams();
        layoutParams1.topMargin = dialogHeight * 40 / 100;
        warm_text.setLayoutParams(layoutParams1);
        RelativeLayout know_area = (RelativeLayout) relativeLayout.findViewById(R.id.know_area);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) know_area.getLayoutParams();
        layoutParams2.height = dialogHeight * 30 / 100;
        know_area.setLayoutParams(layoutParams2);
        View line = (View) relativeLayout.findViewById(R.id.line);
        RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) line.getLayoutParams();
        layoutParams3.height = 1;
        line.setLayoutParams(layoutParams3);
        TextView warm_know = (TextView) relativeLayout.findViewById(R.id.warm_know);
        warm_know.setText("去设置");

        RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) warm_know.getLayoutParams();
        warm_know.setLayoutParams(layoutParams4);
        warm_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ClassCourseCache.saveSmallClassMongoLog(166, "跳转设置中心");
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivityForResult(intent, 10);
            }
        });
    }


    /**
     * Every notice sets both content and type to the notice name; receiver is a uid string, "" or
     * null depending on the caller.
     */
    public void sendNotification(String rtmUid, String content) {
        Map<String, Object> map = new HashMap<>();
        map.put("messageType", "CUSTOM");
        map.put("receiver", rtmUid);
        map.put("content", content);
        map.put("type", content);
        sendRTMMessage(gson.toJson(map));
        WriteOperFile.saveLog(this, "发送数据：rtmUid" + rtmUid + ",content:" + content, roomNo);
    }

    /**
     * Adds viceCameraUid so students can find the second camera's stream.
     */
    public void sendNotification(String rtmUid, String type, String viceCameraUid) {
        Map<String, Object> map = new HashMap<>();
        map.put("messageType", "CUSTOM");
        map.put("receiver", rtmUid);
        map.put("content", type);
        map.put("type", type);
        map.put("viceCameraUid", viceCameraUid);
        sendRTMMessage(gson.toJson(map));
        WriteOperFile.saveLog(this, "发送数据：rtmUid" + rtmUid + ",content:" + type, roomNo);
    }

    /**
     * Adds the boolean isHide; used for double_camera_main_hide to say whether the main view is
     * hidden.
     */
    public void sendNotification(String rtmUid, String isHide, boolean type) {
        Map<String, Object> map = new HashMap<>();
        map.put("messageType", "CUSTOM");
        map.put("receiver", rtmUid);
        map.put("content", isHide);
        map.put("type", isHide);
        map.put("isHide", type);
        sendRTMMessage(gson.toJson(map));
        WriteOperFile.saveLog(this, "发送数据：rtmUid" + rtmUid + ",content:" + isHide, roomNo);
    }

    /**
     * 关闭解答室弹窗
     */
    public void closeRoomDialog() {
        ClassCourseCache.saveSmallClassMongoLog(62, "");
        WriteOperFile.saveLog(this, "出现关闭解答室弹窗", roomNo);
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.close_room, null);
        Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(relativeLayout);
        Display d = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        Point outSize = new Point();
        d.getSize(outSize);

        int dialogWidth = outSize.x * 60 / 100;
        int dialogHeight = outSize.y * 50 / 100;
        params.width = dialogWidth;
        params.height = dialogHeight;
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        TextView warm_title = (TextView) relativeLayout.findViewById(R.id.end_text);
        warm_title.setText("离下课时间还早,确定现在就结束吗?");
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) warm_title.getLayoutParams();
        layoutParams.topMargin = dialogHeight * 22 / 100;
        warm_title.setLayoutParams(layoutParams);
        TextView cancel_close_btn = (TextView) relativeLayout.findViewById(R.id.cancel_close_btn);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) cancel_close_btn.getLayoutParams();
        layoutParams1.leftMargin = dialogWidth * 15 / 100;
        layoutParams1.bottomMargin = dialogHeight * 22 / 100;
        cancel_close_btn.setLayoutParams(layoutParams1);
        cancel_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ClassCourseCache.saveSmallClassMongoLog(64, "");

                WriteOperFile.saveLog(ClassCourseActivity.this, "取消关闭解答室", roomNo);
            }
        });
        TextView close_btn = (TextView) relativeLayout.findViewById(R.id.close_btn);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) close_btn.getLayoutParams();
        layoutParams2.rightMargin = layoutParams1.leftMargin;
        layoutParams2.bottomMargin = dialogHeight * 22 / 100;
        close_btn.setLayoutParams(layoutParams2);
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long thisClickTime = SystemClock.uptimeMillis();
                if (thisClickTime - lastClickTime > 1500) {


                    WritableMap params = Arguments.createMap();
                    params.putInt("key", 1);
                    params.putString("roomId", roomNo);
                    WangYiModule.sendMsgSmallClassToRN(ClassCourseCache.getMcontext(), params);

                    ClassCourseCache.saveSmallClassMongoLog(63, checkCloseAnswerPermiss());
                    WriteOperFile.saveLog(ClassCourseActivity.this, "确认关闭解答室", roomNo);
                    lastClickTime = thisClickTime;
                    dialog.dismiss();
                    openLoding();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            WritableMap params = Arguments.createMap();
                            params.putInt("key", 1);
                            params.putString("roomId", roomNo);
                            WangYiModule.sendMsgSmallClassToRN(ClassCourseCache.getMcontext(), params);
                        }
                    }, 3000);
                }

            }
        });

    }

    /**
     * Shows for 3000 ms with transparent backgrounds; neither an outside touch nor back can close
     * it.
     */
    private void openLoding() {
        KyLoadingBuilder builder = new KyLoadingBuilder(this);
        builder.setShowTime(3000);
        builder.setIcon(R.drawable.loading02);
        builder.setBackgroundColor(0x0);
        builder.setOutsideBackgroundColor(0x0);
        builder.setOutsideTouchable(false);
        builder.setBackTouchable(false);
        builder.setText("解答室正常关闭中，请稍后！");
        builder.setTextColor(Color.DKGRAY);
        builder.show();
    }

    /**
     * Builds a line such as "麦克风:有权限,相机:无权限,存储:有权限" for the close event log.
     */
    private String checkCloseAnswerPermiss() {
        StringBuffer permiss = new StringBuffer();
        if (chekPermiss(Manifest.permission.RECORD_AUDIO)) {
            permiss.append("麦克风:有权限");
        }else {
            permiss.append("麦克风:无权限");
        }
        if (chekPermiss(Manifest.permission.CAMERA)) {
            permiss.append(",相机:有权限");
        }else {
            permiss.append(",相机:无权限");
        }
        if (chekPermiss(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permiss.append(",存储:有权限");
        }else {
            permiss.append(",存储:无权限");
        }
        return permiss.toString();
    }
    private boolean chekPermiss(String permission) {
        boolean result = getPackageManager().checkPermission(permission, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        return result;
    }

    @Override
    public void hideImageLeftOrRight() {
        llArrow.setVisibility(View.GONE);
    }

    @Override
    public void showImageLeftOrRight() {
        llArrow.setVisibility(View.VISIBLE);
    }

    /**
     * The doodle view reports a 1-based page. For the matching file this sets mList and the
     * 0-based mPos so the arrows continue from there. On the first page the left arrow is dimmed,
     * on the last the right one; a single-page file counts as first.
     */
    @Override
    public void setImageData(int fileId, int mCurrentPosition, int mCount) {
        for (FileBean fileBean:mFile) {
            if (fileBean.getFileId() == fileId) {
                mList = mMap.get(fileId);
                mPos = mCurrentPosition -1;
                if (mCurrentPosition == 1) {
                    arrowRight.setAlpha(0.8f);
                    arrowLeft.setAlpha(0.2f);
                }else if (mCurrentPosition == mCount) {
                    arrowRight.setAlpha(0.2f);
                    arrowLeft.setAlpha(0.8f);
                }else {
                    arrowRight.setAlpha(0.8f);
                    arrowLeft.setAlpha(0.8f);
                }
            }
        }
        text_pageIndex.setText(mCurrentPosition+"/"+mCount);
    }

    /**
     * Loads the page list of the file the board reports, shows the page arrows, closes the library
     * and dims the left arrow as for a first page.
     */
    @Override
    public void getFileById(int fileId) {
        for (FileBean fileBean:mFile) {
            if (fileBean.getFileId() == fileId) {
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
    public void changeImgHis(final int mCurrentPosition, final String fileUrl) {
        doodleView.changeImg(fileUrl, mCurrentPosition);
    }


    /**
     * A second tap on an active pen, in draw mode and not moving, opens the size chooser. Any
     * other state switches to drawing and resets the tool icons.
     */
    private void clickPen() {
        if (doodleView.getmMode() == DoodleViewRTM.Mode.DRAW && !doodleView.getIsMove()) {
            choosePenArea();
        }else {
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
     * Same as clickPen: a second tap opens the size chooser in eraser mode, otherwise it switches
     * to the eraser.
     */
    private void clickEraser() {
        if (doodleView.getmMode() == DoodleViewRTM.Mode.ERASER && !doodleView.getIsMove()) {
            chooseEraserArea();
        }else {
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



    /**
     * Centres the arrow vertically on the eraser: a button from 200 to 280 with a 20 px arrow puts
     * it at 230. The chooser is top-aligned with the eraser, starting 3 px inside the arrow's
     * right edge. isPenSize false makes the size buttons set the eraser.
     */
    private void chooseEraserArea() {
        isPenSize = false;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) arrowPen.getLayoutParams();
        int top = eraser.getTop() + (eraser.getBottom() - eraser.getTop()) / 2 - arrowPen.getHeight() / 2;
        params.topMargin = top;
        params.leftMargin = eraser.getRight() - 10;
        arrowPen.setLayoutParams(params);

        FrameLayout.LayoutParams parms = (FrameLayout.LayoutParams) chooseSize.getLayoutParams();
        parms.topMargin = eraser.getTop();
        int left = eraser.getRight() - 10 + arrowPen.getWidth() - 3;
        parms.leftMargin = left;
        chooseSize.setLayoutParams(parms);
        chooseSize.setVisibility(View.VISIBLE);
    }



    private void hideRotationArea() {
        rotationArea.setVisibility(View.GONE);
        arrowPen.setVisibility(View.GONE);
    }

    /**
     * The same placement as the eraser, next to the pen, with isPenSize true so the size buttons
     * set the pen width.
     */
    private void choosePenArea() {
        isPenSize = true;
        arrowPen.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) arrowPen.getLayoutParams();
        int top = pen.getTop() + (pen.getBottom() - pen.getTop()) / 2 - arrowPen.getHeight() / 2;
        params.topMargin = top;
        params.leftMargin = pen.getRight() - 10;
        arrowPen.setLayoutParams(params);

        FrameLayout.LayoutParams parms = (FrameLayout.LayoutParams) chooseSize.getLayoutParams();
        parms.topMargin = pen.getTop();
        int left = pen.getRight() - 10 + arrowPen.getWidth() - 3;
        parms.leftMargin = left;
        chooseSize.setLayoutParams(parms);
        chooseSize.setVisibility(View.VISIBLE);
    }


    // Shows the arrow and the option panel next to the trigger view
    private void clickAddShow(View trigger,View triggerArrow,View triggerChoose) {
        triggerArrow.setVisibility(View.VISIBLE);
        triggerChoose.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) triggerArrow.getLayoutParams();
        int top = trigger.getTop() + (trigger.getBottom() - trigger.getTop()) / 2 - triggerArrow.getHeight() / 2;
        params.topMargin = top;
        params.leftMargin = trigger.getRight() - 10;
        triggerArrow.setLayoutParams(params);

        FrameLayout.LayoutParams parms = (FrameLayout.LayoutParams) triggerChoose.getLayoutParams();
        parms.topMargin = trigger.getTop() - 10;
        int left = trigger.getRight() - 10 + triggerArrow.getWidth() - 3;
        parms.leftMargin = left;
        triggerChoose.setLayoutParams(parms);
    }

    @Override
    public void clickMovebtn() {
        if (doodleView.getIsMove()) {
            chooseRotationArea();
        }else {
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
     * A toggle. When opening, both the arrow and the panel are centred vertically on the move
     * button.
     */
    private void chooseRotationArea() {
        if (rotationArea.getVisibility() == View.GONE) {
            arrowPen.setVisibility(View.VISIBLE);
            rotationArea.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) arrowPen.getLayoutParams();
            int arrowTop = moveBtn.getTop() + (moveBtn.getBottom() - moveBtn.getTop()) / 2 - arrowPen.getHeight() / 2;
            params.topMargin = arrowTop;
            params.leftMargin = moveBtn.getRight() - 10;
            arrowPen.setLayoutParams(params);

            FrameLayout.LayoutParams parms = (FrameLayout.LayoutParams) rotationArea.getLayoutParams();
            int top = moveBtn.getTop() + (moveBtn.getBottom() - moveBtn.getTop()) / 2 - rotationArea.getHeight() / 2;
            parms.topMargin = top;
            int left = moveBtn.getRight() - 10 + arrowPen.getWidth() - 3;
            parms.leftMargin = left;
            rotationArea.setLayoutParams(parms);
        }else {
            arrowPen.setVisibility(View.GONE);
            rotationArea.setVisibility(View.GONE);
        }
    }


    /**
     * Collects only the missing ones of the three permissions and asks for them with code 10,
     * whose result goes to onRequestPermissionsResult. It is only reached when checkPermission
     * failed, so the list is not empty.
     */
    private void requestPermissions () {
        List<String> mPermissionList = new ArrayList<>();
        PackageManager mPackMgr = getPackageManager();
        if (mPackMgr.checkPermission(Manifest.permission.RECORD_AUDIO, getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            mPermissionList.add(Manifest.permission.RECORD_AUDIO);
        }
        if (mPackMgr.checkPermission(Manifest.permission.CAMERA, getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            mPermissionList.add(Manifest.permission.CAMERA);
        }
        if (mPackMgr.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            mPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        List<String> showRationale = new ArrayList<>();
        for (String permission : mPermissionList) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                Log.e(TAG, "onRequestPermissionsResult: permission"+permission );
                showRationale.add(permission);
            }
        }
        Log.e(TAG, "showRationale.size(): "+showRationale.size() );
        ClassCourseCache.saveSmallClassMongoLog(162, "");
        if (showRationale.size() > 0) {
            ActivityCompat.requestPermissions(ClassCourseActivity.this,
                    mPermissionList.toArray(new String[mPermissionList.size()]), 10);
        } else {
            ActivityCompat.requestPermissions(this,
                    mPermissionList.toArray(new String[mPermissionList.size()]), 10);
        }
    }


    /**
     * Four guide pages, each closed only through its own button id. The first three highlight the
     * jump view as a circle, and the jump view is shown while the guide is up.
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
                        .addHighLightWithOptions(jump, HighLight.Shape.CIRCLE,options)
                        .setEverywhereCancelable(false)
                        .setBackgroundColor(getResources().getColor(R.color.guideColor))
                        .setLayoutRes(R.layout.view_guide_simple_first_small_class,R.id.know)
                )
                .addGuidePage(GuidePage.newInstance()
                        .addHighLightWithOptions(jump, HighLight.Shape.CIRCLE,options)
                        .setEverywhereCancelable(false)
                        .setBackgroundColor(getResources().getColor(R.color.guideColor))
                        .setLayoutRes(R.layout.view_guide_simple_second_small_class,R.id.know_second)
                )
                .addGuidePage(GuidePage.newInstance()
                        .addHighLightWithOptions(jump, HighLight.Shape.CIRCLE,options)
                        .setEverywhereCancelable(false)
                        .setBackgroundColor(getResources().getColor(R.color.guideColor))
                        .setLayoutRes(R.layout.view_guide_simple_third_small_class,R.id.know_third)
                )
                .addGuidePage(GuidePage.newInstance()
                        .setEverywhereCancelable(false)
                        .setBackgroundColor(getResources().getColor(R.color.guideColor))
                        .setLayoutRes(R.layout.view_guide_simple_four_small_class,R.id.know_four)
                )
                .build();
        controller.show();
    }
    /**
     * A new renderer each time the master's video appears, filling its slot by cropping, tagged
     * with the uid.
     */
    private void setupRemoteMasterVideo(int uid) {
        SurfaceView surfaceView = RtcEngine.CreateRendererView(this);
        mRtcEngine.setupRemoteVideo(new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        surfaceView.setTag(uid);
        classPeopleVideoFragment.addMasterVideo(surfaceView);
    }

    /**
     * Returns the cached second-camera renderer if one exists, so it can be added again after
     * removeAllViews without binding it to the engine twice.
     */
    private SurfaceView setupRemoteViceVideoView(int uid) {
        if (doubleCameraViceView != null) return doubleCameraViceView;
        doubleCameraViceView = RtcEngine.CreateRendererView(this);
        mRtcEngine.setupRemoteVideo(new VideoCanvas(doubleCameraViceView, VideoCanvas.RENDER_MODE_FIT, uid));
        doubleCameraViceView.setTag(uid);
        return doubleCameraViceView;
    }


    /**
     * A fitting (not cropping) renderer for a remark tile, tagged with its uid.
     */
    private SurfaceView setupRemoteVideoView(int uid) {
        SurfaceView surfaceView = RtcEngine.CreateRendererView(this);
        mRtcEngine.setupRemoteVideo(new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_FIT, uid));
        surfaceView.setTag(uid);
        return surfaceView;
    }

    private SurfaceView setupLocalVideoView(int localUid) {
        SurfaceView surfaceView = RtcEngine.CreateRendererView(getBaseContext());
        mRtcEngine.setupLocalVideo(new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_FIT, localUid));
        return surfaceView;
    }

    /**
     * Keeps the newest interaction renderer in interactionSurface and hands it to the video panel.
     */
    private void setupRemoteInterVideo(int uid) {
        interactionSurface = RtcEngine.CreateRendererView(this);
        mRtcEngine.setupRemoteVideo(new VideoCanvas(interactionSurface, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        interactionSurface.setTag(uid);
        classPeopleVideoFragment.addStudioVideo(interactionSurface);
    }

    /**
     * The parameter is the name of the flag, not a room number: joinSuccess("avJoinFlag") sends
     * key 25 with avJoinFlag 1 and the real roomNo.
     */
    private void joinSuccess(String roomNo) {
        WritableMap params = Arguments.createMap();
        params.putInt("key", 25);
        params.putInt(roomNo,1);
        params.putString("roomNo", this.roomNo);
        WangYiModule.sendMsgSmallClassToRN(ClassCourseCache.getMcontext(), params);
    }

    /**
     * The engine has to be created, configured and then joined in this order. Without permissions
     * nothing is created and a request is made; its result calls this method again.
     */
    public void initClassRoom() {
        if (checkPermission()) {
            initializeEngine();
            setupVideoConfig();
            joinChannel();
        } else {
            requestPermissions();
        }
    }

    /**
     * Falls back to "提问人" when the uid is not in the roster.
     */
    private String getNickNameForUid(int uid) {
        for (StudentInfo studentInfo : studentInfoList) {
            if (studentInfo.getRtcUid() == uid) {
                return studentInfo.getNickName();
            }
        }return "提问人";
    }

    /**
     * Creates the per-app SDK log directory if needed. Any failure is rethrown as a
     * RuntimeException, which ends the app, because the lesson cannot run without the engine.
     */
    private void initializeEngine() {
        try {
            mRtcEngine = RtcEngine.create(this, "YOUR_AGORA_APP_ID", mRtcEventHandler);
            String path = Objects.requireNonNull(this.getExternalFilesDir("")).getAbsolutePath() + "/ajdFile/agoraSdkLog/";
            File fileQ = new File(path);
            if(!fileQ.exists()){
                fileQ.mkdirs();
            }
            mRtcEngine.setLogFile(path+"/"+"agorasdk.log");
        } catch (Exception e) {
            Log.e(TAG, "initializeEngine: "+e );
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Joins as a broadcaster in live-broadcast mode with video on, beauty enabled, and 180×180 at
     * 15 fps fixed to landscape.
     */
    private void setupVideoConfig() {
        mRtcEngine.setChannelProfile(io.agora.rtc.Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
        mRtcEngine.setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_BROADCASTER);
        mRtcEngine.enableVideo();
        BeautyOptions beautyOptions = new BeautyOptions(1, 0.7f, 0.5f,0.4f);
        mRtcEngine.setBeautyEffectOptions(true,beautyOptions);
        mRtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(
                VideoEncoderConfiguration.VD_180x180,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                VideoEncoderConfiguration.STANDARD_BITRATE,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_LANDSCAPE));
    }

    private void joinChannel() {
        mRtcEngine.joinChannel(ClassCourseCache.getRtcToken(), roomNo, "Extra Optional Data",ClassCourseCache.getRtcUid());
    }

    /**
     * Updates the teacher's own roster entry first. Turning video on enables and unmutes the
     * stream and attaches a new local view in the double-camera main slot or the teacher tile;
     * turning it off removes both views and mutes the stream.
     */
    public void setVideoUI(boolean isVideo) {
        for (StudentInfo studentInfo : studentInfoList) {
            if (studentInfo.getRtcUid() == ClassCourseCache.getRtcUid()) {
                studentInfo.setOpenVideo(isVideo);
                classCoursesShowPeopleFragment.notifyDataSetChanged();
                break;
            }
        }
        if (isVideo) {
            mRtcEngine.enableLocalVideo(true);
            mRtcEngine.muteLocalVideoStream(false);
            if (isDoubleCameraState) {
                doubleCameraMainVideo.addView(setupLocalVideoView(ClassCourseCache.getRtcUid()));
            }else {
                setupLocalVideo(ClassCourseCache.getRtcUid());
            }
            videoPermissionBtn.setImageResource(R.mipmap.video_open);
        } else {
            doubleCameraMainVideo.removeAllViews();
            moreTeacherVideo.removeAllViews();
            mRtcEngine.muteLocalVideoStream(true);
            videoPermissionBtn.setImageResource(R.mipmap.video_close);
        }
    }

    /**
     * Mute only; the audio device keeps running, so unmuting is immediate.
     */
    public void setAudioUI(boolean isAudio) {
        for (StudentInfo studentInfo : studentInfoList) {
            if (studentInfo.getRtcUid() == ClassCourseCache.getRtcUid()) {
                studentInfo.setOpenAudio(isAudio);
                classCoursesShowPeopleFragment.notifyDataSetChanged();
                break;
            }
        }
        if (isAudio) {
            mRtcEngine.muteLocalAudioStream(false);
            audioPermissionBtn.setImageResource(R.mipmap.audio_open);
        } else {
            mRtcEngine.muteLocalAudioStream(true);
            audioPermissionBtn.setImageResource(R.mipmap.audio_close);
        }
    }

    /**
     * Replaces mLocalView with a new fitting renderer in the teacher tile.
     */
    private void setupLocalVideo(int uid) {
        mLocalView = RtcEngine.CreateRendererView(getBaseContext());
        mRtcEngine.setupLocalVideo(new VideoCanvas(mLocalView, VideoCanvas.RENDER_MODE_FIT, uid));
        moreTeacherVideo.addView(mLocalView);
    }

    /**
     * Sets the base back by showTime seconds. The format follows the elapsed hours: 4000 s is hour
     * 1, so "0%s". A non-zero leftSecond in the cache means a countdown was already running, and
     * it resumes.
     */
    private void timer() {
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
        chronometer.start();
        //判断是否已经在倒计时
        if (ClassCourseCache.getLeftSecond() != 0) {
            WriteOperFile.saveLog(this, "开始倒计时," + DemoCache.getLeftSecond(), roomNo);
            isCountDown = true;
            countDownNum = ClassCourseCache.getLeftSecond();
        }
        endAnwerBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a new adapter over itemBeans each call, which is how setImage's new list reaches the
     * grid. The spacing decoration is added only once so it does not stack. A click on 0 opens the
     * picker; mp3 items play their first path, other files open their pages, and plain images go
     * onto the board in move mode.
     */
    private void setMorimage() {
        addImage.setImageResource(R.mipmap.add_image_s);
        imageView.setVisibility(View.VISIBLE);
        myAdapter = new MyRecyclerViewAdapter(itemBeans, this);
        RecyclerView recyclerView_notice = findView(R.id.message_notice_list_item);
        GridLayoutManager staggeredGridLayoutManager = new GridLayoutManager(this, 3);
        staggeredGridLayoutManager.setSmoothScrollbarEnabled(true);
        staggeredGridLayoutManager.setAutoMeasureEnabled(true);
        recyclerView_notice.setHasFixedSize(true);
        recyclerView_notice.setNestedScrollingEnabled(false); //禁止滑动
        recyclerView_notice.setLayoutManager(staggeredGridLayoutManager);
        recyclerView_notice.setAdapter(myAdapter);
        if (recyclerView_notice.getItemDecorationCount() == 0) {
            recyclerView_notice.addItemDecoration(new GridSpacingItemDecoration(3, 10, true));
        }


        myAdapter.setonItemClickListener(new MyRecyclerViewAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                if (position == 0) {
                    selectImgs();
                } else {
                    if (itemBeans.get(position).getFileName() != null) {
                        //点击的是音频文件
                        if ("mp3".equals(itemBeans.get(position).getType())) {
                            WriteOperFile.saveLog(ClassCourseActivity.this, "选择播放音频文件：" + itemBeans.get(position).getFileName(), roomNo);
                            imageView.setVisibility(View.GONE);
                            arrowPen.setVisibility(View.GONE);
                            addImage.setImageResource(R.mipmap.add_image_icon);
                            List<String> audioList = mMap.get(itemBeans.get(position).getFileId());
                            audioFilePath = audioList.get(0);
                            audioFileName = itemBeans.get(position).getFileName();
                            audioTimeCuont = 0;
                            auidoSeekBar.setProgress(0);
                            showAuidoPlayer();
                        } else {
                            //点击的是文档文件
                            List<String> list = mMap.get(itemBeans.get(position).getFileId());
                            if (list != null && list.size() > 0) {
                                //选套图,改变数组集合为现在选择的数组
                                mList = list;
                                //添加图片
                                setImageMul(itemBeans.get(position).getFileId());
                            }
                        }
                    } else {
                        //点击的是非文件且已经添加过一次的图片
                        imageView.setVisibility(View.GONE);
                        doodleView.addImageView(theLayout, itemBeans.get(position).getImagePath());
                        clickMovebtn();
                        addImage.setImageResource(R.mipmap.add_image_icon);
                    }
                }
            }
        });
    }

    /**
     * 点击资料按钮 展示图片列表
     *
     * @param fileId
     */
    private void setImageMul(int fileId) {
        mPos = 0;
        imageView.setVisibility(View.GONE);
        arrowLeft.setAlpha(0.3f);
        arrowRight.setAlpha(0.7f);
        text_pageIndex.setText((mPos + 1) + "/" + mList.size());
        doodleView.addImgMul(theLayout, mList.get(mPos), mList.size(), fileId, 0, 0);
        clickMovebtn();
        addImage.setImageResource(R.mipmap.add_image_icon);
    }

    /**
     * 加载图片弹窗
     */
    private void selectImgs() {
        //实例化SelectPicPopupWindow
        menuWindow = new SelectPicPopupWindow(ClassCourseActivity.this, itemsOnClick);
        //显示窗口
        menuWindow.showAtLocation((View) findViewById(R.id.class_course_placeHolder), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
        ClassCourseCache.saveSmallClassMongoLog(34, "");
        WriteOperFile.saveLog(this, "打开相机和相册弹窗", roomNo);
    }

    /**
     * 添加读取权限
     */
    private void getPermission(int requestCode) {
        List<String> mPermissionList = new ArrayList<>();
        boolean hasNoPermission = false; //是否没有权限改变
        if (requestCode == 1110) {
            //检测相机权限
            if (!chekPermiss(Manifest.permission.CAMERA)) {
                mPermissionList.add(Manifest.permission.CAMERA);
                hasNoPermission = true;
            }
            //检测SD卡读写权限
            if (!chekPermiss(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                mPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                hasNoPermission = true;
            }
        } else if (requestCode == 1111) {
            //检测SD卡读写权限
            if (!chekPermiss(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                mPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                hasNoPermission = true;
            }
        }
        if (hasNoPermission) {
            //请求权限
            ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[mPermissionList.size()]), requestCode);
        } else {
            if (requestCode == 1110) {
                goCamera();
            } else if (requestCode == 1111) {
                goPhotoAlbum();
            }
        }
    }

    /**
     * 选择相册
     */

    private void goPhotoAlbum() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK); //ACTION_PICK  -- 相册      ACTION_GET_CONTENT  -- 文件夹
        intent.setType("image/*");
        startActivityForResult(intent, 1111);
    }


    /**
     * 打开照相机
     */
    private void goCamera() {
        // 跳转到系统照相机
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //改变Uri  com.veldenor.fileprovider注意和xml中的一致
            uri = FileProvider.getUriForFile(this, "com.veldenor.fileprovider", cameraSavePath);
            //添加权限
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(cameraSavePath);
        }
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(cameraIntent, 1110);
    }

    /**
     * @param path
     * @param isFile 为false时收起资料列表
     */
    @Override
    public void addPhoto(String path, boolean isFile) {
        //用户选择图片后添加新资料
        int position = itemBeans.size();
        itemBeans.add(new ItemBean(path, "jpg"));
        myAdapter.notifyItemInserted(position);
        doodleView.addImageView(theLayout, itemBeans.get(position).getImagePath());
        if (!isFile) {
            imageView.setVisibility(View.GONE);
            clickMovebtn();
            addImage.setImageResource(R.mipmap.add_image_icon);
        }

    }

    //获取图片列表
    private void getImage() {
        WritableMap params = Arguments.createMap();
        params.putInt("key", 2);
        WangYiModule.sendMsgSmallClassToRN(ClassCourseCache.getMcontext(), params);
    }

    //获取课程文件
    private void getFiles() {
        WritableMap params = Arguments.createMap();
        params.putInt("key", 7);
        params.putInt("courseId", ClassCourseCache.getCourseId());
        WangYiModule.sendMsgSmallClassToRN(ClassCourseCache.getMcontext(), params);
    }


    //返回文件格式对应的icon
    private int setFileIcon(String fileType) {
        fileType = fileType.toLowerCase(); //转小写
        if ("pdf".equals(fileType)) {
            return R.drawable.pdf_icon;
        } else if ("doc".equals(fileType) || "docx".equals(fileType)) {
            return R.drawable.word_icon;
        } else if ("ppt".equals(fileType) || "pptx".equals(fileType)) {
            return R.drawable.ppt_icon;
        } else if ("mp3".equals(fileType)) {
            return R.drawable.mp3_icon;
        } else {
            return 0;
        }
    }


    public void setBitmapFile() {
        Message message = new Message();
        message.what = 9;
        handler.sendMessage(message);
    }

    /**
     * The list goes through the bundle as JSON and is decoded in message 4 on the main thread.
     */
    public void setBitmap(List<String> urls) {
        Gson gson = new Gson();
        Message message = new Message();
        message.what = 4;
        Bundle bundle = new Bundle();
        bundle.putString("urls", gson.toJson(urls));
        message.setData(bundle);
        handler.sendMessage(message);
    }

    //重置图片
    private void setImage() {
        Log.e(TAG, "setImage: size````" + urls.size());
        itemBeans = new ArrayList<>(urls.size());
        itemBeans.add(new ItemBean(String.valueOf(R.drawable.add_photo), "jpg"));
        setBitmap(urls);
    }

    /**
     * 获取并设置道具
     *
     * @param propStr
     */
    private void setProp(ArrayList propStr) {
        if (propStr != null) {
            try {
                JSONArray propList = new JSONArray(propStr);
                WriteOperFile.saveLog(this, "后台获取剩余道具：" + propList.toString(), roomNo);
                JSONObject p;
                for (int i = 0; i < propList.length(); i++) {
                    p = propList.getJSONObject(i);
                    Integer id = p.getInt("id");
                    String propName = p.getString("propName");
                    String propImageUrl = p.getString("propImageUrl");
                    String propImageGifUrl = p.getString("propImageGifUrl");
                    Integer maxNum = p.getInt("maxNum");
                    Prop mProp = new Prop(id, propName, propImageUrl, propImageGifUrl, maxNum);
                    mPropList.add(mProp);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Switches to the video tab and opens the panel with the main section shown. The partner's
     * first entry is removed from the hands-up list.
     */
    private void startWithStudentInteraction() {
        setBtnBackground(3, true);
        setBtnBackground(2, false);
        setBtnBackground(1, false);
        showVideoFragment();
        classCourseFrameHolder.setVisibility(View.VISIBLE);
        moreTwoLinear.setVisibility(View.GONE);
        moreOneLinear.setVisibility(View.VISIBLE);
        for (int i = 0; i < studentHandsUpList.size(); i++) {
            if (studentHandsUpList.get(i).getRtcUid() == interactionUid) {
                studentHandsUpList.remove(i);
                break;
            }
        }
    }

    /**
     * Leaves text input, then shows the input row and the keyboard.
     */
    public void onClickSendMsgBtn() {
        if (doodleView.isInputText) {
            clickMovebtn();
            doodleView.setInputText(false);
        }
        classCourseRelativeInput.setVisibility(View.VISIBLE);
        classCourseEditIn.setFocusable(true);
        classCourseEditIn.setFocusableInTouchMode(true);
        classCourseEditIn.requestFocus();

        // 关键代码，调出输入法
        InputMethodManager imm = (InputMethodManager) classCourseEditIn.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(classCourseEditIn, 0);
    }

    public void onClickSendFileBtn() {
        FileBrowserActivity.startActivityForResult(ClassCourseActivity.this, 3);
    }


    /**
     * 设置相关按钮的背景色1聊天按钮、2人数按钮、3视频按钮
     *
     * @param index      参数
     * @param isSelected 是否被选中 true 选中
     */
    private void setBtnBackground(int index, boolean isSelected) {
        if (isSelected) {
            switch (index) {
                case 1:  //消息
                    classClickChat.setBackground(getResources().getDrawable(R.drawable.class_btn_background_no));
                    classMessageIcon.setImageResource(R.mipmap.message_icon_orange);
                    classMessageText.setTextColor(getResources().getColor(R.color.color_FF844F));
                    break;
                case 2: //人数
                    classClickPeople.setBackground(getResources().getDrawable(R.drawable.class_btn_background_no));
                    classPeopleCount.setTextColor(getResources().getColor(R.color.color_FF844F));
                    classPeopleText.setTextColor(getResources().getColor(R.color.color_FF844F));
                    break;
                case 3: //视频
                    classClickVideo.setBackground(getResources().getDrawable(R.drawable.class_btn_background_no));
                    classVideoIcon.setImageResource(R.mipmap.video_icon_orange);
                    classVideoText.setTextColor(getResources().getColor(R.color.color_FF844F));
                    break;
            }
        } else {
            switch (index) {
                case 1:
                    classClickChat.setBackground(getResources().getDrawable(R.drawable.class_btn_background));
                    classMessageIcon.setImageResource(R.mipmap.message_icon);
                    classMessageText.setTextColor(getResources().getColor(R.color.color_262626));
                    break;
                case 2:  //人数
                    classClickPeople.setBackground(getResources().getDrawable(R.drawable.class_btn_background));
                    classPeopleCount.setTextColor(getResources().getColor(R.color.color_262626));
                    classPeopleText.setTextColor(getResources().getColor(R.color.color_262626));
                    break;
                case 3:  //视频
                    classClickVideo.setBackground(getResources().getDrawable(R.drawable.class_btn_background));
                    classVideoIcon.setImageResource(R.mipmap.video_icon);
                    classVideoText.setTextColor(getResources().getColor(R.color.color_262626));
                    break;
            }
        }
    }//当前页

    /**
     * ButterKnife binds every listed view id to this one method, which tells views apart by
     * comparing with the bound fields. A view must be in this list and in the chain below to
     * react.
     */
    @OnClick({2131296829, 2131296505, 2131296496, 2131296499, 2131296500, 2131296501, 2131297168, 2131296692,
            2131296923, 2131297208, 2131297459, 2131296341, 2131296618, 2131297188, 2131296321, 2131297022, 2131297069,
            2131296421, 2131297020, 2131296604, 2131297150, 2131296835, 2131297178, 2131297159, 2131296697, 2131296420,
            2131296320, 2131296531, 2131296908, 2131296717, 2131296476, 2131296606, 2131296611, 2131297362, 2131296497,
            2131297239, 2131296542, 2131296614, 2131297166, 2131297186, 2131296608, 2131297142, 2131296429, 2131296426,
            2131296492, 2131297167, 2131297187, 2131297176, 2131297157, 2131296794, 2131296803, 2131296335, 2131297162,
            2131297182, 2131297172, 2131297153, 2131297177, 2131297158, 2131296338, 2131296616, 2131297164, 2131297184,
            2131297174, 2131297155, 2131296539, 2131296518, 2131296510, 2131296507, 2131297063, 2131296540, 2131296610})
    public void onViewClicked(View view) {
        // Any click leaves text input first.
        if(doodleView.isInputText){
            clickMovebtn();
            doodleView.setInputText(false);
        }

        // Double-camera mode blocks the remark, people and video buttons.
        if(isDoubleCameraState&&(view==remarkOn||view==classClickPeople||view==classClickVideo)){
            Toast.makeText(this, "双摄模式中，该功能暂不可用", Toast.LENGTH_SHORT).show();
            return;
        }

        // In remark mode only the media toggles, the remark tiles and their buttons, remark,
        // invitation code, the more button and the three tabs stay usable.
        if(isRemarkOnState&&view!=videoPermissionBtn&&view!=audioPermissionBtn&&
                view!=remarkOnOne&&view!=remarkOnTwo&&view!=remarkOnThree&&view!=remarkOnFour&&
                view!=remarkOnOneAmplification&&view!=remarkOnTwoAmplification&&
                view!=remarkOnThreeAmplification&&view!=remarkOnFourAmplification&&
                view!=remarkOnOneMirror&&view!=remarkOnTwoMirror&&view!=remarkOnThreeMirror&&view!=remarkOnFourMirror&&
                view!=remarkOnOneExchange&&view!=remarkOnTwoExchange&&view!=remarkOnThreeExchange&&view!=remarkOnFourExchange&&
                view!=remarkOnOneCapture&&view!=remarkOnTwoCapture&&view!=remarkOnThreeCapture&&view!=remarkOnFourCapture&&
                view!=remarkOn&&view!=invitationCode&&view!=moreWindow&&
                view!=classClickChat&&view!=classClickPeople&&view!=classClickVideo){
            Toast.makeText(this, "点评模式中，该功能暂不可用", Toast.LENGTH_SHORT).show();
            return;
        }

        // An empty input does nothing, and whitespace only is cleared with a warning. Otherwise
        // the keyboard closes, the box is emptied and the chat fragment sends the text.
        if (view == classCourseTvSend) {
            String courseIn = classCourseEditIn.getText().toString();
            if ("".equals(courseIn)) {
                return;
            } else {
                if (courseIn.trim().length() == 0) {
                    classCourseEditIn.setText("");
                    Toast.makeText(this, "输入不能为空格", Toast.LENGTH_SHORT).show();
                    return;
                }

                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                View v = getWindow().peekDecorView();
                if (null != v) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

                classCourseEditIn.setText("");
                rtmMessageFragment.sendChannelMessage(courseIn);
            }

        } else if (view == classInteractionToastStop) {//人人交互模式
            noAllowWhiteBoardInteraction();
        } else if (view == classSwitchVideo) {
            mRtcEngine.switchCamera();
        } else if (view == rotationArea) {/*旋转*/
            ClassCourseCache.saveSmallClassMongoLog(41,"");
            WriteOperFile.saveLog(this, "旋转图片", roomNo);
            doodleView.setRotation();
        } else if (view == closeList) {

            moreTwoLinear.setVisibility(View.GONE);
            moreOneLinear.setVisibility(View.VISIBLE);

        } else if (view == classHandsUpList) {
            //举手列表

            classHandsUpList.setVisibility(View.GONE);
            setBtnBackground(2, true);
            setBtnBackground(1, false);
            setBtnBackground(3, false);

            /*让布局显示*/
            moreTwoLinear.setVisibility(View.VISIBLE);
            moreOneLinear.setVisibility(View.GONE);
            classCourseFrameHolder.setVisibility(View.VISIBLE);

        } else if (view == classClickPeople) {//人员列表
            //显示人员列表
            if(classCourseFrameHolder.getVisibility()==View.GONE||classCoursesShowPeopleFragment.isHidden()) {
                setBtnBackground(2, true);
                setBtnBackground(1, false);
                setBtnBackground(3, false);

                showPeopleFragment();
                classCourseFrameHolder.setVisibility(View.VISIBLE);

            }else{
                setBtnBackground(2,false);
                classCourseFrameHolder.setVisibility(View.GONE);

            }

        } else if (view == classClickChat) {

            if(classCourseFrameHolder.getVisibility()==View.GONE||rtmMessageFragment.isHidden()) {
                setBtnBackground(1, true);
                setBtnBackground(2, false);
                setBtnBackground(3, false);
                showMessageFragment();
                count = 0;
                showMessageCount.setVisibility(View.GONE);
                classCourseFrameHolder.setVisibility(View.VISIBLE);

                moreTwoLinear.setVisibility(View.GONE);
                moreOneLinear.setVisibility(View.VISIBLE);

            }else{
                hideAllFragment();
                setBtnBackground(1,false);
                classCourseFrameHolder.setVisibility(View.GONE);

            }

        } else if (view == classClickVideo) {

            if(classCourseFrameHolder.getVisibility()==View.GONE||classPeopleVideoFragment.isHidden()) {
                setBtnBackground(3, true);
                setBtnBackground(2, false);
                setBtnBackground(1, false);
                showVideoFragment();
                classCourseFrameHolder.setVisibility(View.VISIBLE);

                moreTwoLinear.setVisibility(View.GONE);
                moreOneLinear.setVisibility(View.VISIBLE);

            }else{
                setBtnBackground(3,false);
                classCourseFrameHolder.setVisibility(View.GONE);

            }

        } else if (view == fine) {
            chooseSize.setVisibility(View.GONE);
            arrowPen.setVisibility(View.GONE);
            if(isPenSize){
                doodleView.setPenRawSize(3);
                ClassCourseCache.saveSmallClassMongoLog(46,"");
                WriteOperFile.saveLog(this, "细笔", roomNo);
            }else{
                doodleView.setEraserSize(60);
                ClassCourseCache.saveSmallClassMongoLog(53,"");
                WriteOperFile.saveLog(this, "细橡皮", roomNo);
            }

        } else if (view == centre) {
            chooseSize.setVisibility(View.GONE);
            arrowPen.setVisibility(View.GONE);
            if(isPenSize){
                doodleView.setPenRawSize(6);
                ClassCourseCache.saveSmallClassMongoLog(47,"");
                WriteOperFile.saveLog(this, "中笔", roomNo);
            }else{
                doodleView.setEraserSize(120);
                ClassCourseCache.saveSmallClassMongoLog(54,"");
                WriteOperFile.saveLog(this, "中橡皮", roomNo);
            }
        } else if (view == thick) {

            chooseSize.setVisibility(View.GONE);
            arrowPen.setVisibility(View.GONE);
            if(isPenSize){
                doodleView.setPenRawSize(10);
                ClassCourseCache.saveSmallClassMongoLog(48,"");
                WriteOperFile.saveLog(this, "粗笔", roomNo);
            }else{
                doodleView.setEraserSize(180);
                ClassCourseCache.saveSmallClassMongoLog(55,"");
                WriteOperFile.saveLog(this, "粗橡皮", roomNo);
            }
        } else if(view == videoPermissionBtn){

            if (mMutedVideo) {
                ClassCourseCache.saveSmallClassMongoLog(25,"");
                WriteOperFile.saveLog(this, "打开视频", roomNo);
                setVideoUI(true);
                mMutedVideo = false;

            } else {
                ClassCourseCache.saveSmallClassMongoLog(26,"");
                WriteOperFile.saveLog(this, "关闭视频", roomNo);
                setVideoUI(false);
                mMutedVideo = true;

            }
            videoPermissionBtn.setEnabled(false);
            handler.sendEmptyMessageDelayed(12,2000);

        } else if (view == audioPermissionBtn) {//打开关闭音频

            if (mMutedAudio) {
                ClassCourseCache.saveSmallClassMongoLog(27,"");
                WriteOperFile.saveLog(this, "打开语音", roomNo);
                setAudioUI(true);
                mMutedAudio = false;

            } else {
                ClassCourseCache.saveSmallClassMongoLog(28,"");
                WriteOperFile.saveLog(this, "关闭语音", roomNo);
                setAudioUI(false);
                mMutedAudio = true;
            }
            audioPermissionBtn.setEnabled(false);
            handler.sendEmptyMessageDelayed(13, 2000);

        } else if (view == clearAllBtn) {
            ClassCourseCache.saveSmallClassMongoLog(87,"");
            WriteOperFile.saveLog(this, "清除所有的线", roomNo);
            clearDillag();
            moreViewTwo.setVisibility(View.GONE);
            arrowPen.setVisibility(View.GONE);

        } else if (view == backout) {//回退
            if(isAllow){
                Toast.makeText(this, "已开启允许提问人画线的模式，您暂时无法使用白板。如需重新使用白板，请点击停止互动", Toast.LENGTH_SHORT).show();
                return;
            }
            ClassCourseCache.saveSmallClassMongoLog(56,"");
            WriteOperFile.saveLog(this, "回退画笔", roomNo);
            doodleView.undo();

        } else if (view == pen) {
            if(isAllow){
                Toast.makeText(this, "已开启允许提问人画线的模式，您暂时无法使用白板。如需重新使用白板，请点击停止互动", Toast.LENGTH_SHORT).show();
                return;
            }
            doodleView.setInvalidate();
            if (chooseSize.getVisibility() == View.VISIBLE) {

                arrowPen.setVisibility(View.GONE);
                chooseSize.setVisibility(View.GONE);

            } else {
                ClassCourseCache.saveSmallClassMongoLog(45,"");
                WriteOperFile.saveLog(this, "笔", roomNo);
                hideImageLeftOrRight();
                clickPen();

            }

        } else if (view == eraser) {
            if(isAllow){
                Toast.makeText(this, "已开启允许提问人画线的模式，您暂时无法使用白板。如需重新使用白板，请点击停止互动", Toast.LENGTH_SHORT).show();
                return;
            }
            doodleView.setInvalidate();
            if(chooseSize.getVisibility()==View.VISIBLE){

                arrowPen.setVisibility(View.GONE);
                chooseSize.setVisibility(View.GONE);

            }else{
                ClassCourseCache.saveSmallClassMongoLog(52,"");
                WriteOperFile.saveLog(this, "橡皮", roomNo);
                hideImageLeftOrRight();
                clickEraser();
            }

        } else if (view == moveBtn) {
            ClassCourseCache.saveSmallClassMongoLog(40,"");
            WriteOperFile.saveLog(this, "操作图片", roomNo);
            clickMovebtn();

        } else if (view == add) {
            ClassCourseCache.saveSmallClassMongoLog(57,"");
            WriteOperFile.saveLog(this, "点击加号", roomNo);
            if (moreView.getVisibility() == View.VISIBLE) {
                moreView.setVisibility(View.GONE);
                arrowPen.setVisibility(View.GONE);
            } else {
                /*moreView控件,设置包含arrowPen,辅助箭头*/
                clickAddShow(add,arrowPen,moreView);
            }
        } else if (view == backoutOne) {
            WriteOperFile.saveLog(this, "点击撤销弹出框", roomNo);
            if(moreViewTwo.getVisibility()==View.VISIBLE){
                moreViewTwo.setVisibility(View.GONE);
                arrowPen.setVisibility(View.GONE);
            }else{
                clickAddShow(backoutOne,arrowPen,moreViewTwo);
            }
        } else if (view == moreWindow) {

            if(!ClassCourseCache.isAllowDoubleCamera()){
                Toast.makeText(this, "当前订单无法开启双摄模式", Toast.LENGTH_SHORT).show();
                return;
            }

            WriteOperFile.saveLog(this, "点击多窗口弹框", roomNo);
            if (moreViewThree.getVisibility() == View.VISIBLE) {
                moreViewThree.setVisibility(View.GONE);
                arrowPen.setVisibility(View.GONE);
            }else{
                clickAddShow(moreWindow,arrowPen,moreViewThree);
            }
        } else if (view == addImage) {/*文档库*/

            if (imageView.getVisibility() == View.VISIBLE) {
                addImage.setImageResource(R.mipmap.add_image_icon);
                imageView.setVisibility(View.GONE);
                ClassCourseCache.saveSmallClassMongoLog(32,"");
                WriteOperFile.saveLog(this, "打开文档库", roomNo);
            } else {
                addImage.setImageResource(R.mipmap.add_image_s);
                imageView.setVisibility(View.VISIBLE);
                ClassCourseCache.saveSmallClassMongoLog(33,"");
                WriteOperFile.saveLog(this, "关闭文档库", roomNo);
            }
        } else if (view == imageGone) {
            imageView.setVisibility(View.GONE);
            addImage.setImageResource(R.mipmap.add_image_icon);
            ClassCourseCache.saveSmallClassMongoLog(33,"");
            WriteOperFile.saveLog(this, "关闭文档库", roomNo);
        } else if (view == endAnwerBtn) {
            ClassCourseCache.saveSmallClassMongoLog(31,"");
            WriteOperFile.saveLog(this, "关闭解答室", roomNo);

            closeRoomDialog();

        } else if (view == left) {
            left.setEnabled(false);
            rightImage.setEnabled(false);
            doodleView.previousPage(pageNum,rightImage);
            handler.sendEmptyMessageDelayed(16,500);
        } else if (view == rightImage) {
            left.setEnabled(false);
            rightImage.setEnabled(false);
            doodleView.nextPage(pageNum,rightImage);
            handler.sendEmptyMessageDelayed(16,500);
        } else if (view == closeWhite) {/*关闭引导*/
            hintVideo.setVisibility(View.GONE);

        } else if (view == choosePenColor) {
            WriteOperFile.saveLog(this, "点击选择颜色", roomNo);
            chooseColorArea.setVisibility(View.VISIBLE);
        } else if (view == blackColorImage) {//选择黑色
            ClassCourseCache.saveSmallClassMongoLog(49,"");
            WriteOperFile.saveLog(this, "选择黑色", roomNo);
            colorImage.setImageResource(R.drawable.black_circle_shape);
            int penColor = colorMap.get(view.getId());
            doodleView.setPenColor(penColor);
            blackColorImage.setImageResource(R.drawable.circle_border);

            redColorImage.setImageDrawable(null);
            blueColorImage.setImageDrawable(null);

            chooseColorArea.setVisibility(View.GONE);

        } else if (view == redColorImage) {//红色
            ClassCourseCache.saveSmallClassMongoLog(51,"");
            WriteOperFile.saveLog(this, "选择红色", roomNo);
            colorImage.setImageResource(R.drawable.red_circle_shape);
            int penColor = colorMap.get(view.getId());
            doodleView.setPenColor(penColor);
            redColorImage.setImageResource(R.drawable.circle_border);

            blackColorImage.setImageDrawable(null);
            blueColorImage.setImageDrawable(null);

            chooseColorArea.setVisibility(View.GONE);

        } else if (view == blueColorImage) {//蓝色
            ClassCourseCache.saveSmallClassMongoLog(50,"");
            WriteOperFile.saveLog(this, "选择蓝色", roomNo);
            colorImage.setImageResource(R.drawable.blue_circle_shape);
            int penColor = colorMap.get(view.getId());
            doodleView.setPenColor(penColor);
            blueColorImage.setImageResource(R.drawable.circle_border);

            redColorImage.setImageDrawable(null);
            blackColorImage.setImageDrawable(null);

            chooseColorArea.setVisibility(View.GONE);

        }else if(view == arrowLeft) {
            if(mPos>0){
                arrowLeft.setAlpha(0.8f);
                arrowRight.setAlpha(0.8f);
                mPos--;
                ClassCourseCache.saveSmallClassMongoLog(172,""+mPos);
                if(mPos==0){
                    arrowLeft.setAlpha(0.2f);
                    arrowRight.setAlpha(0.8f);
                }
                text_pageIndex.setText((mPos+1)+"/"+mList.size());
                doodleView.changeImg(mList.get(mPos),mPos+1);
            }

        }else if(view == arrowRight){
            if(mPos<mList.size()-1){
                arrowRight.setAlpha(0.8f);
                arrowLeft.setAlpha(0.8f);
                mPos++;
                ClassCourseCache.saveSmallClassMongoLog(173,""+mPos);
                if(mPos==mList.size()-1){
                    arrowRight.setAlpha(0.2f);
                    arrowLeft.setAlpha(0.8f);
                }
                text_pageIndex.setText((mPos+1)+"/"+mList.size());
                doodleView.changeImg(mList.get(mPos),mPos+1);
            }

        }else if(view == imageRefresh){/*刷新*/
            if(isClick){
                ClassCourseCache.saveSmallClassMongoLog(174,"");
                isClick = false;
                isRefresh = true;
                Message message = Message.obtain();
                message.what =11;
                Glide.with(this).asGif().load(R.drawable.loading).into(imageRefresh);
                Toast.makeText(this, "正在刷新文档库，请稍后...", Toast.LENGTH_SHORT).show();
                handler.sendMessageDelayed(message,5000);
            }

        }else if(view == palyPause){
            if (isAudioPlay) {
                WriteOperFile.saveLog(this, "暂停播放", roomNo);
                stopTimer();
                mRtcEngine.pauseAudioMixing();
                palyPause.setImageResource(R.mipmap.audio_play);
            } else {
                WriteOperFile.saveLog(this, "恢复播放", roomNo);
                startTimer();
                mRtcEngine.resumeAudioMixing();
                palyPause.setImageResource(R.mipmap.audio_pause);
            }
            isAudioPlay = !isAudioPlay;

        }else if(view == closePlayer){/*关闭播放器*/
            WriteOperFile.saveLog(this, "关闭播放", roomNo);
            stopTimer();
            audioTimeCuont = 0;
            mRtcEngine.stopAudioMixing();
            isAudioPlay = false;
            audioPlayer.setVisibility(View.GONE);

        }else if(view == inputText){/*文字输入*/

            if(isAllow){
                Toast.makeText(this, "已开启允许提问人画线的模式，您暂时无法使用白板。如需重新使用白板，请点击停止互动", Toast.LENGTH_SHORT).show();
                return;
            }
            WriteOperFile.saveLog(this, "点击输入文字", roomNo);
            hideImageLeftOrRight();
            doodleView.setInvalidate();
            clickInputText();

        }else if(view == remarkOn){//点评模式
            clickRemarkOn();
            moreViewThree.setVisibility(View.GONE);
            arrowPen.setVisibility(View.GONE);

        }else if(view == doubleCamera){//双摄模式
            clickDoubleCamera();

        }else if(view == invitationCode){//邀请码
            showInvitationCodeDialog(ClassCourseCache.getInvitationCode());
            moreViewThree.setVisibility(View.GONE);
            arrowPen.setVisibility(View.GONE);

        }else if(view == doubleCameraMainSwitch){//主摄像头转换
            mRtcEngine.switchCamera();

        }else if(view == doubleCameraMainAmplification){//放大主面板
            clickMainAmplification();

        }else if(view == doubleCameraViceAmplification){//放大副面板
            clickViceAmplification();

        }else if(view == doubleCameraViceSwitch){//通知副摄像头切换
            sendNotification("","double_camera_vice_switch");
        }else if(view == doubleCameraViceCheckCode){//显示邀请码
            showInvitationCodeDialog(ClassCourseCache.getInvitationCode());

        }else if(view == remarkOnOne){//点评一
            if(remarkOnOneVideo.getChildCount()==0)
                showSelectRemarkOnPop(Integer.parseInt(String.valueOf(remarkOnArea.getTag())));

        }else if(view == remarkOnTwo){//点评二
            if(remarkOnTwoVideo.getChildCount()==0)
                showSelectRemarkOnPop(Integer.parseInt(String.valueOf(remarkOnArea.getTag())));

        }else if(view == remarkOnThree){//点评三
            if(remarkOnThreeVideo.getChildCount()==0)
                showSelectRemarkOnPop(Integer.parseInt(String.valueOf(remarkOnArea.getTag())));

        }else if(view == remarkOnFour){//点评四
            if(remarkOnFourVideo.getChildCount()==0)
                showSelectRemarkOnPop(Integer.parseInt(String.valueOf(remarkOnArea.getTag())));

        }else if(view == remarkOnOneAmplification){//点评一放大
            clickRemarkOnItemAmplification(Integer.parseInt(String.valueOf(remarkOnArea.getTag())),1);

        }else if(view == remarkOnTwoAmplification){//点评二放大
            clickRemarkOnItemAmplification(Integer.parseInt(String.valueOf(remarkOnArea.getTag())),2);

        }else if(view == remarkOnThreeAmplification){//点评三放大
            clickRemarkOnItemAmplification(Integer.parseInt(String.valueOf(remarkOnArea.getTag())),3);

        }else if(view == remarkOnFourAmplification){//点评四放大
            clickRemarkOnItemAmplification(Integer.parseInt(String.valueOf(remarkOnArea.getTag())),4);

        }else if(view == remarkOnOneMirror){//点评一镜像
            clickRemarkOnMirror(remarkOnOneMirror,remarkOnOneVideo);

        }else if(view == remarkOnTwoMirror){//点评二镜像
            clickRemarkOnMirror(remarkOnTwoMirror,remarkOnTwoVideo);

        }else if(view == remarkOnThreeMirror){//点评三镜像
            clickRemarkOnMirror(remarkOnThreeMirror,remarkOnThreeVideo);

        }else if(view == remarkOnFourMirror){//点评四镜像
            clickRemarkOnMirror(remarkOnFourMirror,remarkOnFourVideo);

        }else if(view == remarkOnOneExchange || view == remarkOnTwoExchange
                ||view == remarkOnThreeExchange ||view == remarkOnFourExchange){//点评交换
            showSelectRemarkOnPop(Integer.parseInt(String.valueOf(remarkOnArea.getTag())));

        }else if(view == remarkOnOneCapture){//点评一截图
            clickCapture(Integer.parseInt(String.valueOf(remarkOnOneVideo.getTag())),remarkOnOneVideo,remarkOnOneCapture);

        }else if(view == remarkOnTwoCapture){//点评二截图
            clickCapture(Integer.parseInt(String.valueOf(remarkOnTwoVideo.getTag())),remarkOnTwoVideo,remarkOnTwoCapture);

        }else if(view == remarkOnThreeCapture){//点评三截图
            clickCapture(Integer.parseInt(String.valueOf(remarkOnThreeVideo.getTag())),remarkOnThreeVideo,remarkOnThreeCapture);

        }else if(view == remarkOnFourCapture){//点评四截图
            clickCapture(Integer.parseInt(String.valueOf(remarkOnFourVideo.getTag())),remarkOnFourVideo,remarkOnFourCapture);

        }else if(view == doubleCameraMainShow){//点击后主画面显示
            clickShowMain();

        }else if(view == doubleCameraMainHide){//点击后主画面隐藏
            clickHideMain();

        }
    }

    /**
     * INVISIBLE keeps the main area's space so the second camera does not move. Students are told
     * that the main view is hidden.
     */
    private void clickHideMain(){

        doubleCameraMainArea.setVisibility(View.INVISIBLE);

        if (doubleCameraMainVideo.getChildCount() > 0) {
            doubleCameraMainVideo.getChildAt(0).setVisibility(View.GONE);
        }

        doubleCameraMainShow.setVisibility(View.VISIBLE);

        sendNotification("","double_camera_main_hide",true);
    }

    private void clickShowMain(){
        doubleCameraMainArea.setVisibility(View.VISIBLE);
        if (doubleCameraMainVideo.getChildCount() > 0) {
            doubleCameraMainVideo.getChildAt(0).setVisibility(View.VISIBLE);

        }
        doubleCameraMainShow.setVisibility(View.GONE);


        sendNotification("","double_camera_main_hide",false);
    }

    /**
     * Undo path: shows the live view, deletes the snapshot file and restores the capture icon.
     * With the usual two children the loop removes index 1 and stops. Otherwise a snapshot is
     * taken into classSnapshot as <millis>.png, and onSnapshotTaken lays it over the tile.
     */
    private void clickCapture(int uid, RelativeLayout layout, ImageView imgView) {
        // A second child is the snapshot overlay; its tag holds the snapshot file path
        if (layout.getChildCount() >= 2) {
            layout.getChildAt(0).setVisibility(View.VISIBLE);
            new File(String.valueOf(layout.getChildAt(1).getTag())).delete();
            for (int i = 1; i < layout.getChildCount(); i++) {
                layout.removeViewAt(i);
            }
            imgView.setImageResource(R.drawable.remark_on_capture);
        } else {
            File dir = new File(getExternalFilesDir("").getAbsolutePath() + "/ajdFile/classSnapshot/");
            if (!dir.exists()) dir.mkdirs();
            mRtcEngine.takeSnapshot(roomNo, uid, dir.getAbsolutePath() + "/" + new Date().getTime()
                            + ".png");
        }


    }

    // The button's tag ("1"/"2") tracks the current mirror mode; the video view's tag holds the uid
    private void clickRemarkOnMirror(View view, View tags) {
        if ("1".equals(String.valueOf(view.getTag()))) {
            mRtcEngine.setRemoteRenderMode(Integer.parseInt(String.valueOf(tags.getTag())),
                    2, 2);
            view.setTag("2");
        } else {
            mRtcEngine.setRemoteRenderMode(Integer.parseInt(String.valueOf(tags.getTag())),
                    2, 1);
            view.setTag("1");
        }
    }

    /**
     * what is the tile count and where the tile. For two tiles the other one is hidden or shown.
     * For four, the other row and the neighbour in the same row are hidden or shown. Any other
     * count changes nothing. Hiding switches the icon to shrink, and showing switches it back.
     */
    private void clickRemarkOnItemAmplification(int what, int where) {
        switch (what) {
            case 2:
                if (where == 1) {
                    if (remarkOnTwo.getVisibility() == View.GONE) {
                        remarkOnTwo.setVisibility(View.VISIBLE);
                        if (remarkOnTwoVideo.getChildCount() > 0) {
                            remarkOnTwoVideo.getChildAt(0).setVisibility(View.VISIBLE);
                        }
                        remarkOnOneAmplification.setImageDrawable(getDrawable(R.drawable.double_camera_amplification));
                    } else {
                        remarkOnTwo.setVisibility(View.GONE);
                        if (remarkOnTwoVideo.getChildCount() > 0) {
                            remarkOnTwoVideo.getChildAt(0).setVisibility(View.GONE);
                        }
                        remarkOnOneAmplification.setImageDrawable(getDrawable(R.drawable.double_camera_shrink));
                    }
                } else {
                    if (remarkOnOne.getVisibility() == View.GONE) {
                        remarkOnOne.setVisibility(View.VISIBLE);
                        if (remarkOnOneVideo.getChildCount() > 0) {
                            remarkOnOneVideo.getChildAt(0).setVisibility(View.VISIBLE);
                        }
                        remarkOnTwoAmplification.setImageDrawable(getDrawable(R.drawable.double_camera_amplification));
                    } else {
                        remarkOnOne.setVisibility(View.GONE);
                        if (remarkOnOneVideo.getChildCount() > 0) {
                            remarkOnOneVideo.getChildAt(0).setVisibility(View.GONE);
                        }
                        remarkOnTwoAmplification.setImageDrawable(getDrawable(R.drawable.double_camera_shrink));
                    }
                }
                break;
            case 4:
                if (where == 1) {
                    if (remarkOnDown.getVisibility() == View.GONE) {
                        remarkOnTwo.setVisibility(View.VISIBLE);
                        remarkOnDown.setVisibility(View.VISIBLE);
                        if (remarkOnTwoVideo.getChildCount() > 0) {
                            remarkOnTwoVideo.getChildAt(0).setVisibility(View.VISIBLE);
                        }
                        if (remarkOnThreeVideo.getChildCount() > 0) {
                            remarkOnThreeVideo.getChildAt(0).setVisibility(View.VISIBLE);
                        }
                        if (remarkOnFourVideo.getChildCount() > 0) {
                            remarkOnFourVideo.getChildAt(0).setVisibility(View.VISIBLE);
                        }
                        remarkOnOneAmplification.setImageDrawable(getDrawable(R.drawable.double_camera_amplification));
                    } else {
                        remarkOnTwo.setVisibility(View.GONE);
                        remarkOnDown.setVisibility(View.GONE);
                        if (remarkOnTwoVideo.getChildCount() > 0) {
                            remarkOnTwoVideo.getChildAt(0).setVisibility(View.GONE);
                        }
                        if (remarkOnThreeVideo.getChildCount() > 0) {
                            remarkOnThreeVideo.getChildAt(0).setVisibility(View.GONE);
                        }
                        if (remarkOnFourVideo.getChildCount() > 0) {
                            remarkOnFourVideo.getChildAt(0).setVisibility(View.GONE);
                        }
                        remarkOnOneAmplification.setImageDrawable(getDrawable(R.drawable.double_camera_shrink));
                    }
                } else if (where == 2) {
                    if (remarkOnDown.getVisibility() == View.GONE) {
                        remarkOnOne.setVisibility(View.VISIBLE);
                        remarkOnDown.setVisibility(View.VISIBLE);
                        if (remarkOnOneVideo.getChildCount() > 0) {
                            remarkOnOneVideo.getChildAt(0).setVisibility(View.VISIBLE);
                        }
                        if (remarkOnThreeVideo.getChildCount() > 0) {
                            remarkOnThreeVideo.getChildAt(0).setVisibility(View.VISIBLE);
                        }
                        if (remarkOnFourVideo.getChildCount() > 0) {
                            remarkOnFourVideo.getChildAt(0).setVisibility(View.VISIBLE);
                        }
                        remarkOnTwoAmplification.setImageDrawable(getDrawable(R.drawable.double_camera_amplification));
                    } else {
                        remarkOnOne.setVisibility(View.GONE);
                        remarkOnDown.setVisibility(View.GONE);
                        if (remarkOnOneVideo.getChildCount() > 0) {
                            remarkOnOneVideo.getChildAt(0).setVisibility(View.GONE);
                        }
                        if (remarkOnThreeVideo.getChildCount() > 0) {
                            remarkOnThreeVideo.getChildAt(0).setVisibility(View.GONE);
                        }
                        if (remarkOnFourVideo.getChildCount() > 0) {
                            remarkOnFourVideo.getChildAt(0).setVisibility(View.GONE);
                        }
                        remarkOnTwoAmplification.setImageDrawable(getDrawable(R.drawable.double_camera_shrink));
                    }
                } else if (where == 3) {
                    if (remarkOnTop.getVisibility() == View.GONE) {
                        remarkOnFour.setVisibility(View.VISIBLE);
                        remarkOnTop.setVisibility(View.VISIBLE);
                        if (remarkOnOneVideo.getChildCount() > 0) {
                            remarkOnOneVideo.getChildAt(0).setVisibility(View.VISIBLE);
                        }
                        if (remarkOnTwoVideo.getChildCount() > 0) {
                            remarkOnTwoVideo.getChildAt(0).setVisibility(View.VISIBLE);
                        }
                        if (remarkOnFourVideo.getChildCount() > 0) {
                            remarkOnFourVideo.getChildAt(0).setVisibility(View.VISIBLE);
                        }
                        remarkOnThreeAmplification.setImageDrawable(getDrawable(R.drawable.double_camera_amplification));
                    } else {
                        remarkOnFour.setVisibility(View.GONE);
                        remarkOnTop.setVisibility(View.GONE);
                        if (remarkOnOneVideo.getChildCount() > 0) {
                            remarkOnOneVideo.getChildAt(0).setVisibility(View.GONE);
                        }
                        if (remarkOnTwoVideo.getChildCount() > 0) {
                            remarkOnTwoVideo.getChildAt(0).setVisibility(View.GONE);
                        }
                        if (remarkOnFourVideo.getChildCount() > 0) {
                            remarkOnFourVideo.getChildAt(0).setVisibility(View.GONE);
                        }
                        remarkOnThreeAmplification.setImageDrawable(getDrawable(R.drawable.double_camera_shrink));
                    }
                } else if (where == 4) {
                    if (remarkOnTop.getVisibility() == View.GONE) {
                        remarkOnThree.setVisibility(View.VISIBLE);
                        remarkOnTop.setVisibility(View.VISIBLE);
                        if (remarkOnOneVideo.getChildCount() > 0) {
                            remarkOnOneVideo.getChildAt(0).setVisibility(View.VISIBLE);
                        }
                        if (remarkOnTwoVideo.getChildCount() > 0) {
                            remarkOnTwoVideo.getChildAt(0).setVisibility(View.VISIBLE);
                        }
                        if (remarkOnThreeVideo.getChildCount() > 0) {
                            remarkOnThreeVideo.getChildAt(0).setVisibility(View.VISIBLE);
                        }
                        remarkOnFourAmplification.setImageDrawable(getDrawable(R.drawable.double_camera_amplification));
                    } else {
                        remarkOnThree.setVisibility(View.GONE);
                        remarkOnTop.setVisibility(View.GONE);
                        if (remarkOnOneVideo.getChildCount() > 0) {
                            remarkOnOneVideo.getChildAt(0).setVisibility(View.GONE);
                        }
                        if (remarkOnTwoVideo.getChildCount() > 0) {
                            remarkOnTwoVideo.getChildAt(0).setVisibility(View.GONE);
                        }
                        if (remarkOnThreeVideo.getChildCount() > 0) {
                            remarkOnThreeVideo.getChildAt(0).setVisibility(View.GONE);
                        }
                        remarkOnFourAmplification.setImageDrawable(getDrawable(R.drawable.double_camera_shrink));
                    }
                }
                break;
        }
    }

    /**
     * With the grid closed this asks how many tiles to use. Otherwise it ends remark mode:
     * students are told, all tiles are emptied and every student's check is cleared, so the next
     * picker starts empty.
     */
    private void clickRemarkOn() {
        if (remarkOnArea.getVisibility() == View.GONE) {
            showSelectRemarkOnNumDialog();
            hideImageLeftOrRight();
        } else {
            sendNotification("", "remark_off");
            remarkOnText.setText("点评");
            remarkOnArea.setVisibility(View.GONE);
            isRemarkOnState = false;

            remarkOnOneVideo.removeAllViews();
            remarkOnOneCanvasArea.setVisibility(View.GONE);

            remarkOnTwoVideo.removeAllViews();
            remarkOnTwoCanvasArea.setVisibility(View.GONE);

            remarkOnThreeVideo.removeAllViews();
            remarkOnThreeCanvasArea.setVisibility(View.GONE);

            remarkOnFourVideo.removeAllViews();
            remarkOnFourCanvasArea.setVisibility(View.GONE);
            for (StudentInfo info : studentInfoList2) {
                if (info.isRemarkOnCheck()) {
                    info.setRemarkOnCheck(false);
                }
            }
        }
    }

    /**
     * Enlarging the second camera hides the main area. If the main view was hidden by the teacher,
     * students are first told it is shown again, since it would otherwise stay marked as hidden.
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

    /**
     * Toggles the second camera area together with the main view's hide button, which is only
     * useful when both are shown.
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
     * Turning on ends everything else first (interruptAll), hides the teacher tile video, tells
     * students with the second camera's uid, puts the local view in the main slot if video is on,
     * and attaches the second camera. The invitation code is reported to the server. Turning off
     * reverses this and puts the local video back in the teacher tile; server results are ignored.
     */
    private void clickDoubleCamera() {

        if (doubleCameraAllArea.getVisibility() == View.GONE) {
            WriteOperFile.saveLog(this, "开启双摄模式", roomNo);
            isDoubleCameraState = true;

            interruptAll();
            if (moreTeacherVideo.getChildCount() > 0) {
                moreTeacherVideo.getChildAt(0).setVisibility(View.GONE);
            }

            sendNotification("", "double_camera_on", "" + ClassCourseCache.getDoubleCameraUid());

            doubleCameraText.setText("结束双摄");
            doubleCameraAllArea.setVisibility(View.VISIBLE);

            if (!mMutedVideo)
                doubleCameraMainVideo.addView(setupLocalVideoView(ClassCourseCache.getRtcUid()));

            doubleCameraViceVideo.addView(setupRemoteViceVideoView(ClassCourseCache.getDoubleCameraUid()));

            HTTPUtil.get("https://www.service.example/answer/pushCameraAccount.jhtml?code="
                    + ClassCourseCache.getInvitationCode(), new HttpCallBack() {
                @Override
                public void onSuccess(Response response) {

                }

                @Override
                public void onError(Response response) {

                }

                @Override
                public void onFailure(Request request, Exception e) {

                }
            });

        } else {
            if (moreTeacherVideo.getChildCount() > 0) {
                moreTeacherVideo.getChildAt(0).setVisibility(View.VISIBLE);
            }
            WriteOperFile.saveLog(this, "关闭双摄模式", roomNo);
            isDoubleCameraState = false;

            sendNotification("", "double_camera_off");

            doubleCameraText.setText("双摄");
            doubleCameraAllArea.setVisibility(View.GONE);

            doubleCameraMainVideo.removeAllViews();
            doubleCameraViceVideo.removeAllViews();

            if (!mMutedVideo)
                setupLocalVideo(ClassCourseCache.getRtcUid());

            HTTPUtil.get("https://www.service.example/answer/quitCameraAccount.jhtml?code="
                    + ClassCourseCache.getInvitationCode(), new HttpCallBack() {
                @Override
                public void onSuccess(Response response) {

                }

                @Override
                public void onError(Response response) {

                }

                @Override
                public void onFailure(Request request, Exception e) {

                }
            });
        }
    }

    /**
     * Closes the panel and tabs, takes back the pen, ends any interaction and pauses a playing
     * audio file. This frees the screen for double-camera or remark mode.
     */
    private void interruptAll() {
        hideAllFragment();
        setBtnBackground(1, false);
        setBtnBackground(2, false);
        setBtnBackground(3, false);
        classCourseFrameHolder.setVisibility(View.GONE);
        noAllowWhiteBoardInteraction();
        if (interactionUid != -1) {
            closeInteractionAv("" + interactionUid);
        }
        if (isAudioPlay) {
            WriteOperFile.saveLog(this, "暂停播放", roomNo);
            stopTimer();
            mRtcEngine.pauseAudioMixing();
            palyPause.setImageResource(R.mipmap.audio_play);
            isAudioPlay = !isAudioPlay;
        }
    }

    private void showInvitationCodeDialog(String invitationCode) {
        new InvitationCodeDialog(this, invitationCode).show();
    }

    /**
     * 1 shows one tile, 2 shows the top row of two, any other value shows both rows. The choice
     * goes into the area's tag for later clicks, everything else is interrupted and remark mode
     * starts.
     */
    private void showSelectRemarkOnNumDialog() {
        SelectRemarkOnNumDialog dialog = new SelectRemarkOnNumDialog(this);
        dialog.setOnItemClick(new SelectRemarkOnNumDialog.onItemClick() {
            @Override
            public void clickItemNum(int num) {
                if (num == 1) {
                    remarkOnTop.setVisibility(View.VISIBLE);
                    remarkOnDown.setVisibility(View.GONE);
                    remarkOnTwo.setVisibility(View.GONE);
                } else if (num == 2) {
                    remarkOnTop.setVisibility(View.VISIBLE);
                    remarkOnDown.setVisibility(View.GONE);
                    remarkOnTwo.setVisibility(View.VISIBLE);
                } else {
                    remarkOnTwo.setVisibility(View.VISIBLE);
                    remarkOnTop.setVisibility(View.VISIBLE);
                    remarkOnDown.setVisibility(View.VISIBLE);
                }
                remarkOnText.setText("结束点评");
                remarkOnArea.setVisibility(View.VISIBLE);
                remarkOnArea.setTag(num);
                interruptAll();

                isRemarkOnState = true;

                dialog.dismiss();
            }
        });
        dialog.show();
    }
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
        moreViewTwo.setVisibility(View.GONE);
        moreViewThree.setVisibility(View.GONE);
        arrowPen.setVisibility(View.GONE);
    }

    /**
     * The popup is reused, but its content and adapter are built again each call. The adapter gets
     * the type-2 roster, the tile count as maximum and the label it updates. Confirm clears all
     * tiles, sends the checked uids in roster order joined by commas, and fills up to four tiles
     * in that order.
     */
    private void showSelectRemarkOnPop(int remarkOnResetCount) {
        Context mContext = this;
        View popView = LayoutInflater.from(mContext).inflate(R.layout.pop_chat_room_select_remark_on, null, false);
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

                for (int i = 0; i < result.size(); i++) {
                    if (i == 0) {
                        remarkOnOneVideo.addView(setupRemoteVideoView(result.get(i).getRtcUid()));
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

        selectRemarkOnPop.showAtLocation((View) findViewById(R.id.class_course_placeHolder), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Clears the board only after the teacher confirms.
     */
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

                        doodleView.clearData();

                    }


                }).show();
    }


    @Override
    public void saveLocalMessage(MessageBean bean) {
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
                if (doodleView.isInputText) {
                    return;
                }
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                if (mScreenHeight <= 0) {
                    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                    mScreenHeight = wm.getDefaultDisplay().getHeight();
                }
                final int heightDifference = mScreenHeight - r.bottom;
                if (Math.abs(heightDifference) > mScreenHeight / 5) {
                    //键盘弹出
                    mKeyboardHeight = heightDifference;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            classCourseRelativeInput.setVisibility(View.VISIBLE);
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
