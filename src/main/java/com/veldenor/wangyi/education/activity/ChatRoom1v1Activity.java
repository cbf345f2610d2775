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

/**
 * One-to-one room screen. It keeps the whiteboard, the Agora RTM client and channel, the video
 * chat and the audio player state together, so many fields here are shared between those parts.
 */
public class ChatRoom1v1Activity extends TActivity {

    private static final String TAG = "ChatRoom1v1Activity";
    private static final int PERMISSION_REQUEST_CODE = 10;

    private static final int LIKE_PROP_ID = 1;          //1赞
    private static final int FLOWER_PROP_ID = 2;        //2花
    private static final int DIPOMA_PROP_ID = 3;        //3证书
    /**
     * Eraser widths step evenly by 60 (60, 120, 180), but pen widths (3, 6, 10) do not. The fine
     * eraser is 20 times the fine pen and the thick one is 18 times the thick pen. Keep fine <
     * centre < thick in both sets so the fine, centre and thick buttons stay in order.
     */
    private static final int ERASER_FINE = 60;              //橡皮细
    private static final int ERASER_CENTRE = 120;           //橡皮中
    private static final int ERASER_THICK = 180;            //橡皮粗
    private static final int PEN_FINE = 3;              //钢笔细
    private static final int PEN_CENTRE = 6;            //钢笔中
    private static final int PEN_THICK = 10;            //钢笔粗
    /**
     * Written in hex, but it is just the int 8. Check it against the plain decimal codes nearby
     * before picking a new code.
     */
    private static final int INIT_SUCCESS = 0X0008;
    private static final int GET_CLOSE_TIME = 12;
    private static final int SAVE_RECORD = 15;
    /**
     * Public and static, so other classes can read it and any change reaches them too.
     */
    public static final String requestURL = "https://upload.example/app/uploadNimLog.jhtml";
    /**
     * These two codes differ only by one. Keep them distinct from each other and from
     * PERMISSION_REQUEST_CODE so results can be told apart.
     */
    private static final int  CARMER_CODE = 1110; //调取摄像头
    private static final int  PHOTO_CODE = 1111; //获取手机相册中的照片
    private static final int AGORA_JOIN_SUCCESS = 25;
    /**
     * A blank final, unlike the static codes around it. Every constructor must assign it exactly
     * once, and it cannot change after that.
     */
    private final int  UPLOAD_CHATRROM_CHAT_FILE;   //上传图片
    private static final int GET_COURSE_FILE = 20;
    private static final int SCREEN_OFF_JOIN = 18;
    private final int END_ANSWER;   //结束答疑
    private static final int GET_PROP = 22;//获取道具
    private static final int SEND_PROP = 23;//发送道具
    /**
     * Each string's value is the same as its constant name. Renaming a constant alone does not
     * change the text it carries.
     */
    private static final String double_camera_request = "double_camera_request"; //请求开启双讲
    private static final String double_camera_off = "double_camera_off"; //关闭双讲
    private static final String double_camera_on = "double_camera_on"; //开启双讲
    private static final String double_camera_vice_switch = "double_camera_vice_switch"; //交换摄像头
    private static final String double_camera_request_yes = "double_camera_request_yes"; //同意开启双讲
    private static final String double_camera_main_hide = "double_camera_main_hide"; //主摄像头是否隐藏

    private String roomNo;//房间号
    private String shareUrl;//分享链接
    private RtmClient mRtmClient;
    private RtmChannel mRtmChannel;
    private RtmMessageFragment rtmMessageFragment;
    private AgoraVideoChat videoChat;
    private ConnectivityManager mConnectivityManager;
    private boolean isCreate;
    private boolean isPenSize;

    private SelectPicPopupWindow menuWindow; // 自定义的弹出框类
    private float masterFirstX;
    private int showMasterTop; //主摄像头距离屏幕顶部的距离
    private int showMasterLeft; //主摄像头距离屏幕左侧的距离
    private float showQuestFirstX;
    private float showQuestFirstY;
    private int showQuestTop;
    private int showQuestLeft;
    private float masterFirstY;
    private float[] masterPts;
    private float questFirstX;
    private float qusetFirstY;
    private float[] questPts;
    private float showMasterFirstX;
    private float showMasterFirstY;

    private int showTime;
    private SharedPreferences sharedPreferences;
    /**
     * Edits made through this editor reach the stored preferences only after apply() or commit().
     */
    private SharedPreferences.Editor editor;
    private boolean showConnectFlag;
    private FrameLayout.LayoutParams initAudioPlayerParams;
    private long lastSendPropTime;
    private int audioPlayerHeight;
    private int audioPlayerWidth;
    private Gson gson;
    private String historyMessage;
    private ArrayList<MessageBean> historyMessageList;
    private int questLeft;
    private int questTop;
    private boolean isConnectShow;

    private File cameraSavePath;
    private Uri uri;
    private PopupWindow cloudFilePopupWindow;
    /**
     * A Timer runs its tasks on its own background thread, so any work that touches views must be
     * posted back to the main thread. A cancelled Timer cannot schedule again and has to be
     * replaced with a new one.
     */
    private Timer monitorTimer;
    private Map<String, String> monitorMap;
    private int mScreenDensity;
    private int mScreenWidth;
    private int mScreenHeight;
    private ScreenRecord screenRecord;
    private ChatRoomPhoneStateReceiver mPhoneStateReceiver;
    private HeadsetPlugReceiver headsetPlugReceiver;
    private OverTimeDialog overTimeDialog;
    /**
     * Tasks on this executor also run on pool threads, not on the main thread.
     */
    private ScheduledThreadPoolExecutor scheduled;

    /**
     * ButterKnife needs bound fields to be non-private and non-static. They stay null until the
     * activity is bound.
     */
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
    @BindView(R.id.chronometer)
    MyChronometer chronometer;
    @BindView(R.id.master_video_area)
    FrameLayout masterVideoArea;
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
    @BindView(R.id.oneToOne_linear_Message)
    LinearLayout oneToOneLinearMessage;
    @BindView(R.id.oneToOne_btn_chatRoomHide)
    ImageView oneToOneBtnChatRoomHide;
    @BindView(R.id.chat_room_viewpager)
    FrameLayout chatRoomViewpager;
    //    需要touchEvent的VideoView
    @BindView(R.id.master_video_layout)
    FrameLayout masterVideoLayout;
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
    private LoginWangyiDialog dialog;
    private String audioFileName;
    private String audioFilePath;
    private Controller controller;
    private Action chooseAction;
    private int overTime;
    private boolean isSendInitSuccess;
    private boolean isAudioPlay;

    private boolean rtmMsgReceive;
    private Runnable runnable;
    /**
     * Public and mutable, so code outside this class can change the dual camera state.
     */
    public boolean isDoubleCameraState;


    private float masterOldLineDistance;
    private float masterRate;
    private float questOldLineDistance;
    private float questRate;
    private ArrayList<CloudFileBean> cloudFileList;
    private RtmChannelListener mRtmChannelListener;
    private SendMessageOptions sendMessageOptions;
    int audioTimeCuont;

    HighlightOptions options;

    /**
     * Like UPLOAD_CHATRROM_CHAT_FILE and END_ANSWER, these are blank finals. Each constructor must
     * assign every one of them once.
     */
    private final int GET_IMAGE;
    private final int END_ANSWER_NEWS; //提前下课
    private final int BILLING_INFO;
    private final int CHECK_STATE;

    private final int SAVE_IMAGE;
    private int audioPlayerStarty;
    private int audioPlayerStartx;
    private int audioPlayerTop;
    private int audioPlayerLeft;
    private int initRTSCount;
    private int joinRTSCount;
    private boolean isRecord;
    private static final long LOADING_SHOW_TIME = 3000L; //loading页显示时间
    private int videoCount;
    private boolean isFirstComing;
    private boolean checkAudioFlag;
    private boolean initRtsSuccess;
    private boolean initChannelSuccess;
    private TextView startAnwer;
    private TextView connectTitle;

    /**
     * Keys are boxed Integers. get() on an absent key returns null, and unboxing that into an int
     * throws NullPointerException.
     */
    private HashMap<Integer, Integer> colorMap;
    private boolean isMasterTwoFirst;
    private boolean isMasterOneFirst;
    private boolean isQuestTwoFirst;
    private boolean isQuestOneFirst;
    private ImageView loginMe;
    private ImageView loginYou;
    private ImageView joinChannelMe;
    private ImageView joinChannelYou;
    private ImageView joinRtsMe;
    private ImageView joinRtsYou;
    private int masterWidth;
    private int masterHeight;
    private int questWidth;
    private int questHeight;
    private boolean isTouchMasterVideo;
    private int masterLeft;
    private int masterTop;
    private boolean isTouchQuestVideo;
    private boolean isTouchshowMaster;
    private boolean isTouchshowQuest;
    private List<String> urls;
    private int channelMeFlag;
    private int rtmMeFlag;
    private int channelYouFlag;
    private int rtsYouFlag;
    private int loginMeFlag;
    private boolean connectAffirm;
    private boolean closeFlag;
    private boolean rtmDisconnectFlag;
    private boolean isCountDown;
    /**
     * A TimerTask can be scheduled only once. Scheduling the same instance again throws
     * IllegalStateException, so each schedule needs a new task.
     */
    TimerTask task;
    private int countDownNum;
    private ArrayList<Prop> mPropList;
    private boolean selfClose;
    private Timer overTimer;
    private Dialog dialogConnect;
    private List<ItemBean> itemBeans;
    private MyRecyclerViewAdapter myAdapter;
    private int unReadMessageCount;
    private boolean isRefresh;
    /**
     * Keys are boxed Integers. An absent page gives null, not an empty list.
     */
    private Map<Integer, List<String>> mMap;
    private List<String> mList;
    private int mPos;
    private boolean isClick;
    /**
     * Same one-schedule rule as task: create a new overTask before each schedule.
     */
    private TimerTask overTask;
    private ArrayList<FileBean> mFile;
    private ChooseGraphAdapter chooseGraphAdapter;
    private boolean isAllow;
    private long lastClickTime;
    private View.OnClickListener itemsOnClick;

    private Handler handler;
}
