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

/**
 * Live class screen. It holds the Agora RTC engine, the RTM client and channel, and the
 * whiteboard, chat and video views that ButterKnife binds. The String constants name the on/off
 * and request signals described beside them.
 */
public class ClassCourseActivity extends TActivity {

    /**
     * Static, so every instance of this activity shares this one value, and it outlives any single
     * instance while the process lives.
     */
    public static boolean LOGIN_ISSUCCESS;

    private static final String TAG = "ClassCourseActivity";

    /**
     * 0x017 is hexadecimal (23 in decimal), not octal. GET_PROP 0x016 is 22, so the two differ by
     * one.
     */
    private static final int SEND_PROP = 0x017;
    private static final int GET_PROP = 0x016;
    private static final int SAVE_RECORD = 15;
    /**
     * 0x0019 is 25 and INIT_SUCCESS 0x0004 is 4. Together with SAVE_RECORD 15 and GET_COURSE_FILE
     * 7, none of these codes coincide.
     */
    private static final int AGORA_JOIN_SUCCESS = 0x0019;
    private static final int INIT_SUCCESS = 0x0004;

    /**
     * Prop ids 1 to 3 are distinct, one per prop kind.
     */
    private static final int LIKE_PROP_ID = 1;
    private static final int FLOWER_PROP_ID = 2;
    private static final int DIPOMA_PROP_ID = 3;

    /**
     * 3*1000 milliseconds, i.e. 3 seconds.
     */
    private static final long LOADING_SHOW_TIME = 3*1000;    // 加载动画显示时间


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
    int audioTimeCuont;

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

    private LoginWangyiDialog dialog;
    private SelfToast selfToast;
    private Controller controller;
    private SelectPicPopupWindow menuWindow;
    private PopupWindow selectRemarkOnPop;

    private ScheduledThreadPoolExecutor scheduled;

    private boolean isPenSize;                  //画笔粗细;
    /**
     * Pen widths rise from fine 3 through centre 6 to thick 10. Centre is not the exact midpoint,
     * which would be 6.5.
     */
    private final static int PEN_FINE = 3;                 //细笔;
    private final static int PEN_THICK = 10;                 //粗笔;
    private final static int PEN_CENTRE = 6;                 //中间值;

    /**
     * Eraser widths 60, 120 and 180 step by 60, so centre is the exact midpoint. Each one is far
     * wider than the matching pen width, e.g. fine 60 against 3.
     */
    private final static int ERASER_FINE = 60;                //橡皮擦粗细;
    private final static int ERASER_THICK = 180;
    private final static int ERASER_CENTRE = 120;

    private static final int PERMISSION_REQUEST_CODE = 10;   //自定义权限申请标志码
    /**
     * The camera and photo request codes differ by one (1110 and 1111), and both differ from
     * PERMISSION_REQUEST_CODE 10. Each result can therefore be told apart by its code alone.
     */
    private static final int CARMER_CODE = 1110;
    private static final int PHOTO_CODE = 1111;
    private final static int GET_COURSE_FILE = 7;
    /**
     * GET_IMAGE is a blank final instance field. Java requires every constructor to assign it
     * exactly once, so a new constructor that skips it will not compile.
     */
    private final int GET_IMAGE;
    private Timer onLineTimer;

    private ArrayList<Prop> mPropList;
    private long lastClickTime;
    private int audioPlayerWidth;
    private int audioPlayerHeight;
    private int audioPlayerTop;
    private int audioPlayerLeft;
    private int audioPlayerStartx;
    private int audioPlayerStarty;
    private FrameLayout.LayoutParams initAudioPlayerParams;
    private List<ItemBean> itemBeans;
    private int countDownNum;
    private boolean isCountDown;   //设置是否开始倒计时
    private boolean isRefresh;
    private MyRecyclerViewAdapter myAdapte1r;

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    private int mPos;
    private List<String> mList;
    private ArrayList<FileBean> mFile;
    private File cameraSavePath;
    private Uri uri;
    /**
     * END_ANSWER, END_ANSWER_NEWS and SAVE_IMAGE are also blank finals. Each constructor must set
     * each of them exactly once.
     */
    private final int END_ANSWER;
    private final int END_ANSWER_NEWS;
    private final int SAVE_IMAGE;

    private ConnectivityManager mConnectivityManager;
    private int mPadding;
    private Timer timer;
    private int showTime;
    /**
     * Keys and values are boxed Integers. Looking up an absent key returns null, which throws if
     * it is unboxed into an int.
     */
    private HashMap<Integer, Integer> colorMap;
    private List<String> urls;
    //动态布局大小
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    //白板列表数据
    private Map<Integer, List<String>> mMap;

    private ClassVideoListFragment classPeopleVideoFragment;

    private long lastSendPropTime;
    ClassHandsUpListAdapter classHandsUpListAdapter;
    private ClassCoursesMorePopupWindow classCoursesMorePopupWindow;
    private String roomNo;

    private NewClassCourseRtmMessageFragment rtmMessageFragment;
    private Gson gson;
    private String historyMessage;
    private boolean closeFlag;
    private ArrayList<MessageBean> historyMessageList;

    private boolean rtmDisconnectFlag;
    private ArrayList<StudentInfo> studentHandsUpList;
    private ChatRoomPhoneStateReceiver mPhoneStateReceiver;
    private String studentRtmNow;
    private ArrayList<StudentInfo> studentInfoList;
    private ArrayList<StudentInfo> studentInfoList2;
    private int count;
    private boolean isFirstComing;
    /**
     * This is a blank final, so every constructor has to assign it.
     */
    private final int UPLOAD_CHATRROM_CHAT_FILE;
    /**
     * Being a single String, this holds at most one account at a time.
     */
    private String whiteboardInteractionOnAccount;              // 当前开启whiteboard_interaction_on的account
    /**
     * Being a Set, it holds an account that logs in twice only once.
     */
    private Set<String> onlineStatusSet;                        // 已登录的account集合

    private RtmClient mRtmClient;
    private RtmChannel mRtmChannel;
    private RtcEngine mRtcEngine;
    private boolean mMutedAudio;
    private boolean mMutedVideo;
    private SurfaceView mLocalView;   // 本地视频view
    private SurfaceView interactionSurface;            // 互动对方视频view
    private ClassCoursesShowPeopleFragment classCoursesShowPeopleFragment;

    private int interactionUid;

    private boolean isClick;
    private boolean isSendInitSuccess;

    private boolean isAudioPlay; // 音频文件播放状态
    private String audioFilePath; // 录制音频保存路径
    private String audioFileName; // 录制音频保存名
    private SurfaceView doubleCameraViceView; // 双摄像头小流view
    /**
     * Public and non-final, so code outside this class can change this flag.
     */
    public boolean isDoubleCameraState;

    /**
     * Public and non-final, so code outside this class can change this flag.
     */
    public boolean isAllow;

    /**
     * Public and non-final, so code outside this class can change this flag.
     */
    public boolean isRemarkOnState;

    private Handler handler;

    private RtmChannelListener mRtmChannelListener;

    private SendMessageOptions sendMessageOptions;

    HighlightOptions options;

    /**
     * Being final, the RTC event handler is fixed at construction and cannot be replaced later.
     * Each constructor must assign it.
     */
    private final IRtcEngineEventHandler mRtcEventHandler;

    private View.OnClickListener itemsOnClick;

    private static final String JOIN_WB = "join_whiteboard";
    private static final String JOIN_AV = "join_av";




}
