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

/**
 * Screen for a live session that combines the DoodleViewRTM whiteboard, an AgoraVideoChat call and
 * an Agora RTM channel. Nearly all state is kept in instance fields, so it belongs to one screen
 * instance and is lost when the activity is recreated.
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
    @BindView(R.id.show_count)
    TextView showCount;
    @BindView(R.id.show_unicorn_count)
    TextView showUnicornCount;
    private final static String TAG = ChatRoomSpecialtyActivity.class.getSimpleName();
    private static final int LIKE_PROP_ID = 1;
    private static final int FLOWER_PROP_ID = 2;
    private static final int DIPOMA_PROP_ID = 3;
    /**
     * Handler message codes are matched on Message.what, so each value must stay unique among the
     * codes sent to the same Handler. Note that 0x0 is also the what of any Message obtained
     * without setting one.
     */
    private static final int START_ANSWER = 0x0;

    /**
     * These two are blank finals, so every constructor must assign each one exactly once. Unlike
     * the static codes around them they are not compile-time constants, so they cannot be used as
     * switch case labels.
     */
    private final int END_ANSWER;
    private final int UPLOAD_CHATRROM_CHAT_FILE;
    private static final int END_ANSWER_NEWS = 0x4;
    private static final int CHECK_STATE = 0x6;
    private static final int INIT_SUCCESS = 0x8;
    private static final int HAND_COLSE = 0xb;
    private static final int GET_CLOSE_TIME = 0xc;
    //与计费相关的handler
    private static final int BILLING_INFO = 0xe;
    /**
     * Request codes for the two result flows; they differ only by one, and they must stay distinct
     * so each returned result can be matched to the flow that asked for it.
     */
    private static final int CARMER_CODE = 1110;
    private static final int PHOTO_CODE = 1111;
    private static final long LOADING_SHOW_TIME = 3000L;
    private static final int GET_COURSE_FILE = 0x14;
    /**
     * Written in decimal among hex codes; it equals 0x3, so check it against the other codes
     * handled by the same Handler before changing either.
     */
    private static final int GET_IMAGE = 3;
    //保存图片
    private static final int SAVE_IMAGE = 0x10;
    //保存录音
    private static final int SAVE_RECORD = 0x0f;
    /**
     * 0x12 is 18 and 0x0f is 15, so the hex codes above are not in numeric order; check the full
     * set for collisions when adding a new code.
     */
    private static final int SCREEN_OFF_JOIN = 0x12;
    private static final int PERMISSION_REQUEST_CODE = 0x0a;
    //收花
    private static final int GET_PROP = 0x16;
    //发送道具的Handler
    private static final int SEND_PROP = 0x17;


    /**
     * Three separate Handlers are kept; a message code only has meaning for the Handler that
     * receives it.
     */
    private Handler timeHandler;
    private Handler handler;
    @BindView(R.id.doodle_view)
    DoodleViewRTM doodleView;

    private AgoraVideoChat videoChat;

    private boolean isCreate = false;
    @BindView(R.id.chronometer)
    MyChronometer chronometer;
    private ConnectivityManager mConnectivityManager;
    private ScheduledThreadPoolExecutor scheduled;
    private ChatRoomPhoneStateReceiver mPhoneStateReceiver;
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

    private int showTime = 3;
    private static final int AGORA_JOIN_SUCCESS = 0x19;

    private SharedPreferences sharedPreferences;
    /**
     * Edits made through this editor reach sharedPreferences only after apply() or commit().
     */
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
     * Pen widths rise 3, 6, 10 from fine to thick. The eraser widths are 1x, 2x and 3x of 60 (60,
     * 120, 180), much wider than any pen width.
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
    private View.OnClickListener itemsOnClick;

    private Uri uri;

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


    private File cameraSavePath;
    private String audioFileName;
    private boolean showConnectFlag = false;
    private boolean selfClose =false;
    private boolean isConnectShow = false;
    private Dialog dialogConnect;
    private TextView connectText;
    private TextView connectTitle;
    private BillingInfo billingInfo;


    @BindView(R.id.video_hint)
    LinearLayout videoHint;
    private Handler billingInfoHandler;
    private boolean billingInfoFlag = true;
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
    private int audioPlayerLeft;
    private int audioPlayerTop;
    private int audioPlayerStartx;
    private int audioPlayerStarty;
    private float masterFirstX;
    private float masterFirstY;

    private float[] masterPts;
    private float[] questPts;

    private FrameLayout.LayoutParams initAudioPlayerParams;
    //是否是书与段的模式
    private boolean isPenSize = false;
    private int audioPlayerWidth;
    private int audioPlayerHeight;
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
    private long lastClickTime = 0L;

    @BindView(R.id.message_notice_list_item)
    RecyclerView messageNoticeListItem;
    private ArrayList<MessageBean> historyMessageList;
    //message的向下隐藏
    @BindView(R.id.move_btn)
    ImageView moveBtn;
    //inputText的隐藏
    @BindView(R.id.move_area)
    RelativeLayout moveArea;

    private int channelMeFlag = 0;
    private int rtmMeFlag = 0;
    private int channelYouFlag = 0;
    private int rtsYouFlag = 0;
    private int loginMeFlag = 0;
    private SendMessageOptions sendMessageOptions;
    private ArrayList<Prop> mPropList;

    @BindView(R.id.malfunction_area)
    LinearLayout malfunctionArea;

    private List<ItemBean> itemBeans;
    private int unReadMessageCount = 0;


    private boolean isRefresh = false;
    private RtmMessageFragment rtmMessageFragment;

    private Map<Integer, List<String>> mMap;
    private List<String> mList;
    private int mPos;

    //保存判断是否是第一次点击和第一次页面向右滑切换
    private boolean isClick = false;
    //保存文件
    private ArrayList<FileBean> mFile;
    //判断是否是一个新页面
    private boolean isFirstComing = true;

    private HashMap<Integer, Integer> colorMap;
    private boolean isMasterTwoFirst = true;
    private boolean isMasterOneFirst = true;
    private boolean isQuestTwoFirst = true;
    private boolean isQuestOneFirst = true;
    private float questFirstX;
    private float qusetFirstY;
    //Video窗体的宽和高
    private int questHeight;
    private int questWidth;
    private int masterWidth;
    private int masterHeight;
    private int masterLeft;
    private int masterTop;
    private int questLeft;
    private int questTop;

    private boolean isTouchMasterVideo = true;
    private boolean isTouchQuestVideo = true;

    /**
     * These four start at -1 rather than 0, so a first reading can be told apart from a stored
     * value.
     */
    private float masterOldLineDistance = -1;
    private float questOldLineDistance = -1;
    private float masterRate = -1;
    private float questRate = -1;

    private int showMasterLeft;
    private int showMasterTop;
    private boolean isTouchshowMaster = true;
    private int showQuestLeft;
    private int showQuestTop;
    private boolean isTouchshowQuest = true;
    private float showMasterFirstX;
    private float showMasterFirstY;
    private float showQuestFirstY;
    private float showQuestFirstX;


    private List<String> urls;
    private Gson gson;
    private String historyMessage;
    private boolean closeFlag = true;

    private RtmClient mRtmClient;
    private RtmChannel mRtmChannel;
    private boolean rtmDisconnectFlag = false;
    private boolean isCountDown = false;

    private int countDownNum = 0;
    /**
     * A java.util.Timer runs its tasks on a single background thread, so task code must not touch
     * views directly. A TimerTask instance can be scheduled only once, and a cancelled Timer
     * cannot take new tasks, so each restart needs a new task and, after cancel(), a new Timer.
     */
    private Timer monitorTimer;
    TimerTask task;
    private Action chooseAction;
    private boolean isSendInitSuccess = false;
    private boolean isAudioPlay = false;
    private boolean rtmMsgReceive = false;
    private Runnable runnable;
    private Runnable timeTask;
    private Runnable billingTimeTask;
    int audioTimeCuont;
    private int countTime;
    private RtmChannelListener mRtmChannelListener;
    /**
     * A public static final String initialised with a literal is a compile-time constant. Other
     * classes that read it get the value copied in at compile time, so changing it requires
     * recompiling those classes too.
     */
    public static final String requestURL = "https://www.upload-service.example/app/uploadNimLog.jhtml";
    private long lastSendPropTime;
    private Map<String, String> monitorMap;
    private boolean connectAffirm = false;
    private OverTimeDialog overTimeDialog;
    private String roomNo;
    private String shareUrl;
    private Controller controller;
    HighlightOptions options;
}
