/*
 * Runs a whiteboard course-recording screen. It wires pen, eraser, move and rotate, undo, clear
 * and page-turn controls to a DoodleViewCourse, and runs a Chronometer that counts recording time
 * toward a minute limit. It also shows a three-column document library built from files that
 * arrive over the React bridge. Setup happens once in onActivityCreated: it looks up views, binds
 * listeners, reads the arguments, initialises the whiteboard and then asks the bridge for the
 * course files. Those files come back through WangyiListener.getFiles into mFile and mMap. A
 * Handler message then builds list and the adapter, and photos from the camera or album re-enter
 * through onActivityResult and the same Handler. The arrows step through mList using mPos, and
 * recording actions go to the host activity and to the static mDataListener.
 */
package com.veldenor.wangyi.education.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.hubert.guide.core.Controller;
import com.bumptech.glide.Glide;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.veldenor.wangyi.permission.MPermission;
import com.veldenor.R;
import com.veldenor.util.WriteOperFile;
import com.veldenor.wangyi.DemoCache;
import com.veldenor.wangyi.NIMDemoCache;
import com.veldenor.wangyi.WangYiModule;
import com.veldenor.wangyi.base.ui.TFragment;
import com.veldenor.wangyi.dialog.EasyAlertDialogHelper;
import com.veldenor.wangyi.education.activity.RecordCourseActivity;
import com.veldenor.wangyi.education.adapter.MyRecyclerViewAdapter;
import com.veldenor.wangyi.education.doodle.DoodleViewCourse;
import com.veldenor.wangyi.education.doodle.Transaction;
import com.veldenor.wangyi.education.model.DMData;
import com.veldenor.wangyi.education.model.Document;
import com.veldenor.wangyi.education.model.FileBean;
import com.veldenor.wangyi.education.util.GridSpacingItemDecoration;
import com.veldenor.wangyi.education.util.PackageUtils;
import com.veldenor.wangyi.education.util.SelectPicPopupWindow;
import com.veldenor.wangyi.education.util.getPhotoFromPhotoAlbum;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One onClick serves every plain control and tells them apart by view identity, not by id. The
 * DoodleViewCourse.Callback interface supplies onUndoRedoStatusChanged, which is registered in
 * findViews.
 */
public class RecordCourseRTSFragment extends TFragment implements View.OnClickListener, DoodleViewCourse.Callback {
    private static final String TAG = RecordCourseRTSFragment.class.getSimpleName();

    /**
     * Message codes share one integer space with the literals 1, 2 and 0 that handler also
     * receives. handleMessage acts only on 1, 2, GET_IMAGE and END_ANSWER_NEWS.
     */
    private final int START_ANSWER = 0;
    private final int GET_IMAGE = 3;
    private final int CHECK_STATE = 6;
    private final int END_ANSWER_NEWS = 4;
    private final int BILLING_INFO = 14;
    private final int SAVE_IMAGE = 16;
    private HashMap<Integer, Integer> colorChoosedMap = new HashMap<>();
    /**
     * Maps a color swatch's view id to its pen color. initData fills it and colorClickListener
     * reads it, so any new swatch needs an entry here or setPenColor gets null.
     */
    private HashMap<Integer, Integer> colorMap = new HashMap<Integer, Integer>();
    private RecordCourseActivity activity;
    private String sessionId;
    private Controller controller;
    private DMData docData;
    // 分享监听
    private RelativeLayout report;
    private RelativeLayout share;
    // ui变量
    private View rootView;
    private RelativeLayout left, right, recordBtn;
    private TextView page;
    private TextView pageCount;
    private FrameLayout theLayout;
    private Button playbackBtn;
    private RelativeLayout clearAllBtn;
    private DoodleViewCourse doodleView;
    private ImageView eraser, pen, jump, videoPermissionBtn;
    private Button imageClean;
    private RelativeLayout fine, centre, thick;
    private RelativeLayout chooseSize;
    private LinearLayout rotationArea;
    private ImageView arrowPen, record_image, record_flag;
    private ViewGroup palleteLayout;
    private boolean isPenSize;
    private ImageView blackImage;
    private ImageView redImage, add;
    private ImageView blueImage;
    private ImageView movebtn;
    private ImageView currentImage;
    private TextView endBtn;
    private Document document;
    /**
     * Stays 1-based while a document is shown. changePages clamps it to the range 1 to
     * totalPageNum before sending a page.
     */
    private int currentPageNum = 0;
    private int totalPageNum = 0;
    private Transaction docTransaction;
    /**
     * Starts false and becomes true only in setRecorUI. It decides whether endBtn opens the start
     * dialog or ends the recording.
     */
    private boolean isRecord = false;
    private Dialog waitDialog;
    private boolean isFileMode = false;
    /**
     * The field is static, so it is shared by every instance and set through setOnDataListener.
     * Several button branches and startTime call it without a null check, so it must be set before
     * those events happen.
     */
    private static RecordRTSDataListener mDataListener;
    /**
     * Eraser widths that the size panel applies when isPenSize is false. The pen widths below are
     * applied when it is true.
     */
    private final static int ERASER_FINE = 15;
    private final static int ERASER_CENTRE = 30;
    private final static int ERASER_THICK = 45;
    private final static int PEN_FINE = 3;
    private final static int PEN_MIDDLE = 6;
    private final static int PEN_THICK = 10;
    private final static int HAND_COLSE = 11;
    private final static int GET_CLOSE_TIME = 12;
    private final static int SCREEN_OFF_JOIN = 18;
    /**
     * Sent as "key" in the first bridge message, which asks for the files of courseId. The answer
     * is expected back in WangyiListener.getFiles.
     */
    private final static int GET_COURSE_FILE = 20;
    private LinearLayout moreView;
    private Button addImage;
    private LinearLayout imageview;
    private TextView imageGone;
    private ImageView arrow, img_left, img_right;
    private TextView text_pageIndex;
    private LinearLayout ll_arrow;
    // 连线
    private int count = 0;
    private boolean connectFlag = false;
    // 录制计时器
    private Chronometer chronometer;
    private int urlsFlag = 0;
    // 连线提示
    private TextView connectText;
    // 拍照框
    private static final int PHOTO_CODE = 1111;
    private static final int CARMER_CODE = 1110;
    /**
     * Set by goCamera. Before API 24 it is a file Uri, and onActivityResult reads the photo path
     * back from it.
     */
    private Uri uri;
    // 相机存储路径
    private File cameraSavePath;
    // 底部弹出菜单
    private SelectPicPopupWindow menuWindow;
    /**
     * Zero-based index into mList of the page shown. The arrow handlers keep it between 0 and
     * mList.size() - 1.
     */
    private int mPos = 0;
    /**
     * Every file parsed in getFiles is appended here. A second delivery appends again and does not
     * replace.
     */
    private ArrayList<FileBean> mFile = new ArrayList<>();
    /**
     * Pages of the currently selected multi-page file, replaced from mMap on selection. The
     * arrows, mPos and the "n/total" label all index it.
     */
    private List<String> mList = new ArrayList<>();
    private int mUrlsFlag = 0;
    private TextView tv_version;
    /**
     * File id mapped to that file's page paths. END_ANSWER_NEWS fills it for every file, and if an
     * id repeats the later entry wins.
     */
    private Map<Integer, List<String>> mMap = new HashMap<>();
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     * Messages posted from bridge callbacks are therefore handled on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This is a separate if, not part of the else-if chain below. Code 1 comes from
            // startTime(true) and starts the clock from zero; code 0 from startTime(false) matches
            // no branch.
            if (msg.what == 1) {
                chronometer.setVisibility(View.VISIBLE);
                timer(0);
            }
            // Rebuilds the grid and adapter from the current list without adding anything.
            if (msg.what == 2) {
                Log.e(TAG, "handleMessage: ``msg.what==2");
                setMorimage();
            } else if (msg.what == GET_IMAGE) {
                Bundle data = msg.getData();
                String path = data.getString("path");
                addPhoto(path);
                imageview.setVisibility(View.GONE);
                arrow.setVisibility(View.GONE);
            } else if (msg.what == END_ANSWER_NEWS) {
                if (mFile.size() > 0) {
                    for (int i = 0; i < mFile.size(); i++) {
                        FileBean fileBean = mFile.get(i);
                        String fileType = fileBean.getFileType();
                        int flie_image = setFileIcon(fileType);

                        // setFileIcon returns 0 for any type other than pdf, doc, docx, ppt or
                        // pptx. Such a file is shown by its first image path as a "jpg" tile.
                        if (flie_image == 0) {
                            //图片的类型
                            if (fileBean.getImageList().size() > 0) {
                                list.add(new ItemBean(fileBean.getImageList().get(0), "jpg"));
                            } else {
                                // A duration of 0 is Toast.LENGTH_SHORT. A file with no images
                                // gets no tile, but its empty page list still goes into mMap.
                                Toast.makeText(activity, fileBean.getFileName() + "转码失败!", 0).show();
                            }
                        } else {
                            // The icon's resource id is kept as a string in the image-path slot.
                            // The name and id are stored so that onItemClick can look the pages up
                            // in mMap.
                            list.add(new ItemBean(String.valueOf(flie_image), fileBean.getFileType(), fileBean.getFileName(), fileBean.getFileId()));
                        }
                        // This runs for every file, whichever tile type it got, so clicking a
                        // document tile can find its pages.
                        mMap.put(mFile.get(i).getFileId(), mFile.get(i).getImageList());
                    }
                }
                setMorimage();
            }
        }
    };
    /**
     * Recording limit in minutes from the "time" argument. The tick listener compares it as time *
     * 60 * 1000 milliseconds.
     */
    private int time = 0;

    /**
     * Collects only the permissions not yet granted: the camera needs CAMERA and
     * WRITE_EXTERNAL_STORAGE, the album needs only WRITE_EXTERNAL_STORAGE. If any are missing it
     * requests them under the same code; otherwise it opens the camera or album at once.
     * onRequestPermissionsResult calls back in here once they are granted.
     */
    private void getPermission(int requestCode) {
        List<String> permissionList = new ArrayList<>();
        boolean permission = false;
        if (requestCode == CARMER_CODE) {
            if (!chekPermiss(Manifest.permission.CAMERA)) {
                permissionList.add(Manifest.permission.CAMERA);
                permission = true;
            }
            if (!chekPermiss(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                permission = true;
            }
        } else if (requestCode == PHOTO_CODE) {
            if (!chekPermiss(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                permission = true;
            }
        }
        if (permission) {
            // The request goes through the activity with the caller's request code so that the
            // result can be matched back to the camera or the album.
            ActivityCompat.requestPermissions(activity, permissionList.toArray(new String[permissionList.size()]), requestCode);
        } else {
            if (requestCode == CARMER_CODE) {
                goCamera();
            } else if (requestCode == PHOTO_CODE) {
                goPhotoAlbum();
            }
        }
    }

    /**
     * The comparison ignores case, so "PDF" and "pdf" get the same icon. A return of 0 is the
     * signal that the file should be shown as an image.
     */
    private int setFileIcon(String fileType) {
        String substring = fileType.toLowerCase();
        if ("pdf".equals(substring)) {
            return R.drawable.pdf_icon;
        } else if ("doc".equals(substring) || "docx".equals(substring)) {
            return R.drawable.word_icon;
        } else if ("ppt".equals(substring) || "pptx".equals(substring)) {
            return R.drawable.ppt_icon;
        } else {
            return 0;
        }
    }

    /**
     * Adds the photo both as a library tile and onto the whiteboard layer in theLayout at once.
     */
    public void addPhoto(String path) {
        // The old size is the index of the item about to be added, so it is both the insert
        // position reported to the adapter and the index read back below. This requires
        // `setMorimage()` to have run already, so that `myAdapter` exists.
        int size = list.size();
        list.add(new ItemBean(path, "jpg"));
        myAdapter.notifyItemInserted(size);
        doodleView.addImageView(theLayout, list.get(size).getImagePath());
    }

    /**
     * Reads the grant state from PackageManager for this app's own package name.
     */
    private boolean chekPermiss(String permiss) {
        PackageManager packageManager = activity.getPackageManager();
        int chekPermiss = packageManager.checkPermission(permiss, activity.getPackageName());
        return chekPermiss == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Started from the fragment, so the result comes back through this fragment's onActivityResult
     * under PHOTO_CODE.
     */
    private void goPhotoAlbum() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_CODE);
    }

    /**
     * Unlike goPhotoAlbum, this starts through the activity, with CARMER_CODE as the request code.
     * The camera writes the full-size image to uri.
     */
    private void goCamera() {
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file goes in the external storage root and is named after the current milliseconds,
        // for example "<millis>.jpg", so each capture gets a new file.
        cameraSavePath = new File(Environment.getExternalStorageDirectory().getPath() + "/" + System.currentTimeMillis() + ".jpg");
        //判断系统版本 Build.VERSION.SDK_INT 来区分7.0(api:24)与其他版本获取拍摄图片Uri的方式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, "com.veldenor.fileprovider", cameraSavePath);
            it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(cameraSavePath);
        }

        // With EXTRA_OUTPUT set, the image goes to this Uri and not into the result intent. That
        // is why onActivityResult rebuilds the path from saved fields.
        it.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(it, CARMER_CODE);
    }

    public static void setOnDataListener(RecordRTSDataListener dataListener) {
        mDataListener = dataListener;
    }

    /**
     * Registers this fragment's inner listeners with RecordCourseFragment and WangYiModule each
     * time the view is created, so course and bridge events reach this instance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecordCourseFragment.setOnDataListener(new OnDataListener());
        WangYiModule.setOnDataListener(new WangyiListener());
        rootView = inflater.inflate(R.layout.record_course_rts_fragment, container, false);
        return rootView;
    }

    /**
     * The steps run in a set order. findViews must come before setListener and initView because
     * both dereference the views. sessionId is read before initDoodleView because it is passed to
     * init. The file request goes out last, once the views and handler exist for getFiles to use.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        initData();

        findViews();

        setListener();

        // The arguments must contain a Bundle. A missing int key reads as 0, and a "time" of 0
        // makes the tick listener stop the recording on its first tick.
        Bundle bundle = getArguments();
        String Session1 = bundle.getString("courseId");
        showTime = bundle.getInt("showTime");
        time = bundle.getInt("time");
        sessionId = Session1;
        initView();
        initDoodleView(null);
        timeHandler = new Handler(getContext().getMainLooper());
        chronometer.setVisibility(View.VISIBLE);

        // Asks the bridge for this course's files. The reply is expected back asynchronously in
        // WangyiListener.getFiles.
        WritableMap map = Arguments.createMap();
        map.putInt("key", GET_COURSE_FILE);
        map.putString("courseId", sessionId);
        WangYiModule.sendMsgToRN(DemoCache.getMcontext(), map);

        // Runs on each chronometer tick and measures elapsed time from getBase(), so a clock
        // restarted with an offset still counts the offset. With time = 10, the warning toast
        // shows at 540000 ms and stopScreenRecord is called at 600000 ms. Each action fires at
        // most once, guarded by toastFlag and endFlag.
        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                if ((SystemClock.elapsedRealtime() - RecordCourseRTSFragment.this.chronometer.getBase()) >= (time - 1) * 60 * 1000 && toastFlag == false) {
                    toastFlag = true;
                    Toast.makeText(activity, "录制即将结束，请注意安排好时间！", Toast.LENGTH_SHORT).show();
                }
                if ((SystemClock.elapsedRealtime() - RecordCourseRTSFragment.this.chronometer.getBase()) >= time * 60 * 1000 && endFlag == false) {
                    endFlag = true;
                    activity.stopScreenRecord();
                }
            }
        });
    }

    private Handler timeHandler;

    /**
     * Builds a minutes-and-seconds label from the chronometer text, with hours folded into
     * minutes.
     */
    public String getRecordTime(){
        // Every field is counted as in `stopTime()`: "00:02:05" becomes "02分钟05秒" and "00:1:00:05"
        // becomes "60分钟05秒".
        String time = chronometer.getText().toString();
        String[] split = time.split(":");
        int all = 0;
        for (String part : split) {
            all = all * 60 + Integer.parseInt(part.trim());
        }
        // Locale.US keeps ASCII digits. Minutes are not capped at 59, so 125 minutes prints as
        // "125" in front of the minute unit.
        String times = String.format(Locale.US, "%02d分钟%02d秒", all / 60, all % 60);
        return times;
    }

    private int showTime;

    /**
     * The cast means this fragment can only attach to a RecordCourseActivity; any other host
     * throws ClassCastException here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (RecordCourseActivity) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        doodleView.onResume();
    }

    /**
     * Stops the clock and ends the whiteboard before the superclass tears the fragment down.
     */
    @Override
    public void onDestroy() {
        chronometer.stop();
        if (doodleView != null) {
            doodleView.end();
        }
        super.onDestroy();
    }


    /**
     * Must run before any swatch is tapped, since colorClickListener reads colorMap.
     */
    private void initData() {
        colorMap.put(R.id.black_color_image, Color.BLACK);
        colorMap.put(R.id.red_color_image, Color.RED);
        colorMap.put(R.id.blue_color_image, Color.BLUE);
    }

    private void findViews() {
        rotationArea = (LinearLayout) findView(R.id.rotation_area);
        chooseSize = (RelativeLayout) findView(R.id.choose_size);
        fine = (RelativeLayout) findView(R.id.fine);
        centre = (RelativeLayout) findView(R.id.centre);
        thick = (RelativeLayout) findView(R.id.thick);
        arrowPen = (ImageView) findView(R.id.arrow_pen);
        jump = (ImageView) findView(R.id.jump);
        left = (RelativeLayout) findView(R.id.left);
        right = (RelativeLayout) findView(R.id.right);
        page = (TextView) findView(R.id.page);
        pageCount = (TextView) findView(R.id.page_count);
        theLayout = (FrameLayout) findView(R.id.theLayout);

        report = (RelativeLayout) findView(R.id.report);
        share = (RelativeLayout) findView(R.id.share);

        endBtn = (TextView) findView(R.id.end_anwer_btn);
        videoPermissionBtn = (ImageView) findView(R.id.video_permission_btn);
        chronometer = (Chronometer) findView(R.id.chronometer);
        eraser = (ImageView) findView(R.id.eraser);
        pen = (ImageView) findView(R.id.pen);

        imageClean = (Button) findView(R.id.image_clean);
        doodleView = (DoodleViewCourse) findView(R.id.doodle_view);
        // Registers this fragment as the whiteboard's callback, which receives
        // onUndoRedoStatusChanged.
        doodleView.setCallback(this);
        Log.e(TAG, "findViews: " + clearAllBtn);
        clearAllBtn = (RelativeLayout) findView(R.id.clear_all_btn);
        playbackBtn = (Button) findView(R.id.backout);

        palleteLayout = (ViewGroup) findView(R.id.palette_layout);

        blackImage = (ImageView) findView(R.id.black_color_image);
        redImage = (ImageView) findView(R.id.red_color_image);
        blueImage = (ImageView) findView(R.id.blue_color_image);

        // blue is the initially selected color
        currentImage = blueImage;

        movebtn = (ImageView) findView(R.id.move_btn);
        add = (ImageView) findView(R.id.add);

        moreView = (LinearLayout) findView(R.id.more_view);
        addImage = (Button) findView(R.id.add_image);
        imageview = (LinearLayout) findView(R.id.image_view);
        imageGone = (TextView) findView(R.id.image_gone);
        arrow = (ImageView) findView(R.id.arrow);
        recordBtn = (RelativeLayout) findView(R.id.record_btn);
        // Stays disabled until timer() enables it, so recording cannot be paused or resumed before
        // the clock starts.
        recordBtn.setEnabled(false);
        record_image = (ImageView) findView(R.id.record_image);
        img_left = (ImageView) findView(R.id.arrow_left);
        img_right = (ImageView) findView(R.id.arrow_right);
        text_pageIndex = (TextView) findView(R.id.arrow_pageIndex);
        ll_arrow = (LinearLayout) findView(R.id.ll_arrow);
        // The arrows start hidden. The left arrow is dimmed because mPos starts on the first page;
        // setImageMul applies the same defaults later.
        ll_arrow.setVisibility(View.GONE);
        img_left.setAlpha(0.3f);
        img_right.setAlpha(0.7f);
        // Steps back one page only when mPos > 0. The label is 1-based, so with three pages going
        // from mPos 1 to 0 shows "1/3", calls changeImg(mList.get(0), 1) and dims the left arrow
        // to 0.2.
        img_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPos > 0) {
                    img_left.setAlpha(0.8f);
                    img_right.setAlpha(0.8f);
                    mPos = mPos - 1;
                    if (mPos == 0) {
                        img_left.setAlpha(0.2f);
                        img_right.setAlpha(0.8f);
                    }
                    text_pageIndex.setText(mPos + 1 + "/" + mList.size());
                    doodleView.changeImg(mList.get(mPos), mPos + 1);
                }

            }
        });
        // Mirrors the left arrow. With three pages, going from mPos 1 to 2 shows "3/3", calls
        // changeImg(mList.get(2), 3) and dims the right arrow to 0.2; at the last page a tap does
        // nothing.
        img_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPos < mList.size() - 1) {
                    img_right.setAlpha(0.8f);
                    img_left.setAlpha(0.8f);
                    mPos = mPos + 1;
                    if (mPos == mList.size() - 1) {
                        img_right.setAlpha(0.2f);
                        img_left.setAlpha(0.8f);
                    }
                    text_pageIndex.setText(mPos + 1 + "/" + mList.size());
                    doodleView.changeImg(mList.get(mPos), mPos + 1);
                }
            }
        });
        tv_version = (TextView) findView(R.id.tv_version);
        tv_version.setText("V" + PackageUtils.getVersionName(getActivity()));
        record_flag = (ImageView) findView(R.id.record_flag);
        // record_flag shows record_icon while idle. timer swaps it for record_on_icon and stopTime
        // swaps it back.
        Glide.with(this).load(R.drawable.record_icon).into(record_flag);

    }

    /**
     * Sends the path and page straight to the whiteboard. Unlike the arrow handlers, it leaves
     * mPos and the page label unchanged.
     */
    public void changeImgHis(int currentPageNum, String imgPath) {
        doodleView.changeImg(imgPath, currentPageNum);
    }

    /**
     * Resets list so that index 0 always holds the add-photo tile, which onItemClick treats as the
     * picker. The file tiles are appended later by the END_ANSWER_NEWS message that setBitmap
     * posts.
     */
    private void setImage() {
        list = new ArrayList<>();
        list.add(new ItemBean(String.valueOf(R.drawable.add_photo), "jpg"));
        setBitmap();
    }

    /**
     * Grid building goes through handler rather than running inline, so it runs on the handler's
     * thread even when getFiles is called from a bridge thread.
     */
    public void setBitmap() {
        Message message = new Message();
        message.what = END_ANSWER_NEWS;
        handler.sendMessage(message);
    }

    /**
     * Stays null until setImage runs, so setMorimage and addPhoto depend on getFiles having
     * delivered first.
     */
    private List<ItemBean> list;
    private MyRecyclerViewAdapter myAdapter;
    private GridSpacingItemDecoration gridSpacing;

    /**
     * Each call creates a new adapter over the same list and opens the library panel. The previous
     * spacing decoration is removed first, so repeated rebuilds do not add the spacing twice.
     */
    private void setMorimage() {
        WriteOperFile.saveLog(activity, "文档库展示文档数量：" + list.size(), sessionId);
        addImage.setBackgroundResource(R.drawable.add_image_icon_select);
        imageview.setVisibility(View.VISIBLE);
        myAdapter = new MyRecyclerViewAdapter(list, activity);
        RecyclerView recyclerView = (RecyclerView) findView(R.id.message_notice_list_item);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        gridLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(myAdapter);
        if (gridSpacing != null) {
            recyclerView.removeItemDecoration(gridSpacing);
        }
        gridSpacing = new GridSpacingItemDecoration(3, 10, true);
        recyclerView.addItemDecoration(gridSpacing);
        // Position 0 opens the photo picker. A tile with a file name opens that file's pages from
        // mMap. Any other tile is a single image placed on the whiteboard, after which the panel
        // closes and the move tool is chosen.
        myAdapter.setonItemClickListener(new MyRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position == 0) {
                    selectImgs();
                } else if (list.get(position).getFileName() != null) {
                    mList = mMap.get(list.get(position).getFileId());
                    if (mList != null && mList.size() > 0) {
                        setImageMul(list.get(position).getFileId());
                        WriteOperFile.saveLog(activity, "文档库选择图片文件", sessionId);

                    }

                } else {
                    doodleView.addImageView(theLayout, list.get(position).getImagePath());
                    imageview.setVisibility(View.GONE);
                    // This switches to the move tool so the new image can be dragged. If the move
                    // tool is already active, it instead opens or closes the rotation panel.
                    clickMovebtn();
                    addImage.setBackgroundResource(R.drawable.add_image_icon);
                    WriteOperFile.saveLog(activity, "文档库选择图片", sessionId);
                }
            }

        });

    }

    /**
     * Shows a multi-page file from its first page. The arrows appear only for more than one page,
     * and the label starts at "1/N". The whiteboard gets the first path, the page count and the
     * file id.
     */
    private void setImageMul(int fileId) {
        mPos = 0;
        if (mList.size() > 1) {
            ll_arrow.setVisibility(View.VISIBLE);

        } else {
            ll_arrow.setVisibility(View.GONE);
        }
        imageview.setVisibility(View.GONE);
        img_left.setAlpha(0.3f);
        img_right.setAlpha(0.7f);
        text_pageIndex.setText(mPos + 1 + "/" + mList.size());

        doodleView.addImgMul(theLayout, mList.get(mPos), mList.size(), fileId, 0, 0);
        clickMovebtn();
        addImage.setBackgroundResource(R.drawable.add_image_icon);

    }

    /**
     * Restores mList for a known file id and shows the arrows in their first-page state. It leaves
     * mPos and the page label as they were, and an unknown id changes nothing.
     */
    public void getFileById(int fileId) {

        for (FileBean item :
                mFile) {
            if (item.getFileId() == fileId) {
                mList = mMap.get(fileId);

                ll_arrow.setVisibility(View.VISIBLE);

                imageview.setVisibility(View.GONE);

                img_left.setAlpha(0.3f);
                img_right.setAlpha(0.7f);
                break;
            }
        }

    }

    /**
     * Syncs mPos with a 1-based page number and sets the arrow brightness. For example, page 3 of
     * 3 gives mPos 2 and a dimmed right arrow. When total is 1, the first-page branch wins and the
     * right arrow stays bright.
     */
    public void setImageData(int fileId, int currentPageNum, int total) {
        for (FileBean item :
                mFile) {
            if (item.getFileId() == fileId) {
                mList = mMap.get(fileId);
                mPos = currentPageNum - 1;
                if (currentPageNum == 1) {
                    img_right.setAlpha(0.8f);
                    img_left.setAlpha(0.2f);
                } else if (currentPageNum == total) {
                    img_right.setAlpha(0.2f);
                    img_left.setAlpha(0.8f);
                } else {
                    img_right.setAlpha(0.8f);
                    img_left.setAlpha(0.8f);
                }
            }
        }
    }

    public void hideImageLeftOrRight() {
        ll_arrow.setVisibility(View.GONE);
    }

    public void showImageLeftOrRight() {
        ll_arrow.setVisibility(View.VISIBLE);
    }

    /**
     * The popup is anchored at the bottom centre of the activity's chat_room_rts view, and each of
     * its rows routes to itemsOnClick.
     */
    private void selectImgs() {
        WriteOperFile.saveLog(activity, "弹出选择拍照框", sessionId);
        menuWindow = new SelectPicPopupWindow(activity, itemsOnClick);
        menuWindow.showAtLocation((View) activity.findViewById(R.id.chat_room_rts), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    //为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            menuWindow.dismiss();
            switch (view.getId()) {
                case R.id.item_popupwindows_Photo:
                    getPermission(PHOTO_CODE);
                    WriteOperFile.saveLog(activity, "选择相册", sessionId);

                    break;
                case R.id.item_popupwindows_camera:
                    getPermission(CARMER_CODE);
                    WriteOperFile.saveLog(activity, "选择拍照", sessionId);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Every control goes to this.onClick except the three swatches, which use colorClickListener.
     */
    private void setListener() {
        //mode listener
        rotationArea.setOnClickListener(this);
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        videoPermissionBtn.setOnClickListener(this);
        imageClean.setOnClickListener(this);
        eraser.setOnClickListener(this);
        pen.setOnClickListener(this);
        clearAllBtn.setOnClickListener(this);
        playbackBtn.setOnClickListener(this);
        palleteLayout.setOnClickListener(this);
        movebtn.setOnClickListener(this);
        add.setOnClickListener(this);
        blackImage.setOnClickListener(colorClickListener);
        redImage.setOnClickListener(colorClickListener);
        blueImage.setOnClickListener(colorClickListener);
        addImage.setOnClickListener(this);
        imageGone.setOnClickListener(this);
        endBtn.setOnClickListener(this);
        share.setOnClickListener(this);
        report.setOnClickListener(this);
        fine.setOnClickListener(this);
        centre.setOnClickListener(this);
        thick.setOnClickListener(this);
        recordBtn.setOnClickListener(this);

        //long click listener
        pen.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                isPenSize = true;
                RelativeLayout penArea = (RelativeLayout) findView(R.id.pen_area);
                arrowPen.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams penparams = (FrameLayout.LayoutParams) arrowPen.getLayoutParams();
                // The arrow's top margin is the pen area's top plus the pen's top inside it, which
                // lines the arrow up with the pen icon in the parent FrameLayout. The size panel
                // is aligned to the area's top.
                penparams.topMargin = penArea.getTop() + pen.getTop();
                arrowPen.setLayoutParams(penparams);

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) chooseSize.getLayoutParams();
                params.topMargin = penArea.getTop();
                chooseSize.setLayoutParams(params);
                chooseSize.setVisibility(View.VISIBLE);
                return true;
            }
        });

        // Same as the pen long press but for the eraser. isPenSize is set false so the next size
        // choice changes the eraser width.
        eraser.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                isPenSize = false;
                RelativeLayout eraserArea = (RelativeLayout) findView(R.id.eraser_area);
                arrowPen.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams eraserparams = (FrameLayout.LayoutParams) arrowPen.getLayoutParams();
                eraserparams.topMargin = eraserArea.getTop() + eraser.getTop();
                arrowPen.setLayoutParams(eraserparams);


                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) chooseSize.getLayoutParams();
                params.topMargin = eraserArea.getTop();
                chooseSize.setLayoutParams(params);
                chooseSize.setVisibility(View.VISIBLE);
                return true;
            }
        });


    }

    /**
     * Sets isPenSize before opening the panel so that fine, centre or thick apply a pen width.
     */
    private void choosePenArea() {
        isPenSize = true;
        RelativeLayout penArea = (RelativeLayout) findView(R.id.pen_area);
        arrowPen.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams penparams = (FrameLayout.LayoutParams) arrowPen.getLayoutParams();
        penparams.topMargin = penArea.getTop() + pen.getTop();
        arrowPen.setLayoutParams(penparams);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) chooseSize.getLayoutParams();
        params.topMargin = penArea.getTop();
        chooseSize.setLayoutParams(params);
        chooseSize.setVisibility(View.VISIBLE);
    }

    private void chooseEraserArea() {
        isPenSize = false;
        RelativeLayout eraserArea = (RelativeLayout) findView(R.id.eraser_area);
        arrowPen.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams eraserparams = (FrameLayout.LayoutParams) arrowPen.getLayoutParams();
        eraserparams.topMargin = eraserArea.getTop() + eraser.getTop();
        arrowPen.setLayoutParams(eraserparams);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) chooseSize.getLayoutParams();
        params.topMargin = eraserArea.getTop();
        chooseSize.setLayoutParams(params);
        chooseSize.setVisibility(View.VISIBLE);
    }

    /**
     * Toggles the rotation panel. When opening, it places the panel's top at the move area's top
     * plus half the button's offset, and the arrow level with the button.
     */
    private void chooseRotationArea() {
        if (rotationArea.getVisibility() == View.GONE) {
            RelativeLayout moveArea = (RelativeLayout) findView(R.id.move_area);
            arrowPen.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams movewparams = (FrameLayout.LayoutParams) arrowPen.getLayoutParams();
            movewparams.topMargin = moveArea.getTop() + movebtn.getTop();
            arrowPen.setLayoutParams(movewparams);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rotationArea.getLayoutParams();
            params.topMargin = moveArea.getTop() + movebtn.getTop() / 2;
            rotationArea.setLayoutParams(params);
            rotationArea.setVisibility(View.VISIBLE);
        } else {
            arrowPen.setVisibility(View.GONE);
            rotationArea.setVisibility(View.GONE);

        }
    }

    @Override
    public void onClick(View v) {
        if (v == rotationArea) {
            doodleView.setRotation();
            WriteOperFile.saveLog(activity, "点击图片旋转", sessionId);
        } else if (v == fine) {

            chooseSize.setVisibility(View.GONE);
            arrowPen.setVisibility(View.GONE);
            if (isPenSize) {
                doodleView.setPenRawSize(PEN_FINE);
                WriteOperFile.saveLog(activity, "选择画笔-细", sessionId);
            } else {
                doodleView.setEraserSize(ERASER_FINE);
                WriteOperFile.saveLog(activity, "选择橡皮-细", sessionId);
            }
        } else if (v == centre) {
            chooseSize.setVisibility(View.GONE);
            arrowPen.setVisibility(View.GONE);
            if (isPenSize) {
                doodleView.setPenRawSize(PEN_MIDDLE);
                WriteOperFile.saveLog(activity, "选择画笔-中", sessionId);
            } else {
                doodleView.setEraserSize(ERASER_CENTRE);
                WriteOperFile.saveLog(activity, "选择橡皮-中", sessionId);
            }
        } else if (v == thick) {
            chooseSize.setVisibility(View.GONE);
            arrowPen.setVisibility(View.GONE);
            if (isPenSize) {
                doodleView.setPenRawSize(PEN_THICK);
                WriteOperFile.saveLog(activity, "选择画笔-粗", sessionId);
            } else {
                doodleView.setEraserSize(ERASER_THICK);
                WriteOperFile.saveLog(activity, "选择橡皮-粗", sessionId);
            }
        } else if (v == videoPermissionBtn) {
            // Only notifies the listener. The icon changes later, when OnDataListener.setVideoUI
            // is called.
            mDataListener.clickVideo();
        } else if (v == clearAllBtn) {
            // Asks before clearing, and also closes the more menu and the library arrow.
            clearDillag();
            moreView.setVisibility(View.GONE);
            arrow.setVisibility(View.GONE);

        } else if (v == playbackBtn) {
            doodleView.undo();
            WriteOperFile.saveLog(activity, "点击回退上一步", sessionId);
        } else if (v == pen) {
            // Tapping the pen while the size panel is open only closes the panel. In both cases
            // the page arrows are hidden afterwards.
            if (chooseSize.getVisibility() == View.VISIBLE) {
                arrowPen.setVisibility(View.GONE);
                chooseSize.setVisibility(View.GONE);
            } else {
                clickPen();
                WriteOperFile.saveLog(activity, "选择画笔", sessionId);

            }
            hideImageLeftOrRight();
        } else if (v == eraser) {
            if (chooseSize.getVisibility() == View.VISIBLE) {
                arrowPen.setVisibility(View.GONE);
                chooseSize.setVisibility(View.GONE);
            } else {
                clickEraser();
                WriteOperFile.saveLog(activity, "选择橡皮", sessionId);

            }
        } else if (v == imageClean) {

            doodleView.removeImage(theLayout);
            WriteOperFile.saveLog(activity, "删除图片", sessionId);
        } else if (v == movebtn) {
            clickMovebtn();
            WriteOperFile.saveLog(activity, "选中图片", sessionId);
        } else if (v == add) {
            WriteOperFile.saveLog(activity, "点击清屏按钮", sessionId);
            clearDillag();
        } else if (v == addImage) {
            // Toggles the library panel and keeps the add-image icon in step with whether it is
            // open.
            if (imageview.getVisibility() == View.VISIBLE) {
                addImage.setBackgroundResource(R.drawable.add_image_icon);
                imageview.setVisibility(View.GONE);
                WriteOperFile.saveLog(activity, "关闭文档库", sessionId);
            } else {
                addImage.setBackgroundResource(R.drawable.add_image_icon_select);
                imageview.setVisibility(View.VISIBLE);
                WriteOperFile.saveLog(activity, "打开文档库", sessionId);
            }

        } else if (v == imageGone) {
            imageview.setVisibility(View.GONE);
            arrow.setVisibility(View.GONE);
            addImage.setBackgroundResource(R.drawable.add_image_icon);
            WriteOperFile.saveLog(activity, "点击文档库取消", sessionId);

        } else if (v == endBtn) {
            // Before setRecorUI runs, the button asks the activity to start recording; afterwards
            // it asks the listener to end it.
            if (!isRecord) {
                activity.showSelfDialog();
                WriteOperFile.saveLog(activity, "点击开始录制", sessionId);

            } else {
                mDataListener.onBackPress();
                WriteOperFile.saveLog(activity, "点击结束录制", sessionId);

            }
        } else if (v == share) {
// 分享
            WritableMap map = Arguments.createMap();
            map.putInt("key", 2);
            map.putString("answerNickName", NIMDemoCache.getAnswerNickName());
            map.putString("roomId", sessionId);
            WangYiModule.sendMsgToRN(DemoCache.getMcontext(), map);

        } else if (v == report) {
            mDataListener.report();

        } else if (v == left) {
            // The page TextViews are passed in so the whiteboard updates the labels itself.
            doodleView.previousPage(page, pageCount);
            WriteOperFile.saveLog(activity, "点击上一页", sessionId);

        } else if (v == right) {
            doodleView.nextPage(page, pageCount);
            WriteOperFile.saveLog(activity, "点击下一页", sessionId);
        } else if (v == recordBtn) {
            // A 1500 ms debounce on uptimeMillis. With taps at 10000 and 11000 the second is
            // ignored. lastClickTime moves only when a tap is accepted, so a tap at 11600 passes.
            long currentTime = SystemClock.uptimeMillis();
            if (currentTime - lastClickTime > 1500) {
                activity.startOrSuspendRecord();
                lastClickTime = currentTime;
            }

        }

    }

    public void initView() {
        Log.e(TAG, "initView: 白板初始化");
        clearAllBtn.setEnabled(true);
        playbackBtn.setEnabled(true);
    }

    /**
     * A second tap on an already active pen, with move off, opens the size panel. Otherwise it
     * leaves move mode, switches to drawing, updates the three icons and closes the rotation
     * panel.
     */
    private void clickPen() {
        if (doodleView.getmMode() == DoodleViewCourse.Mode.DRAW && doodleView.getIsMove() == false) {
            choosePenArea();
        } else {
            doodleView.setMove(false);
            doodleView.setMode(DoodleViewCourse.Mode.DRAW);
            pen.setBackgroundResource(R.drawable.pen_icon_select);
            eraser.setBackgroundResource(R.drawable.eraser_icon);
            eraser.setEnabled(true);
            movebtn.setBackgroundResource(R.drawable.hand_icon);
            movebtn.setEnabled(true);
            hideRotationArea();
        }
    }

    /**
     * Works the same way as clickPen but for the eraser: a repeat tap opens the size panel, and a
     * first tap switches to erasing.
     */
    private void clickEraser() {
        if (doodleView.getmMode() == DoodleViewCourse.Mode.ERASER && doodleView.getIsMove() == false) {
            chooseEraserArea();
        } else {
            doodleView.setMove(false);
            doodleView.setMode(DoodleViewCourse.Mode.ERASER);
            pen.setBackgroundResource(R.drawable.pen_icon);
            pen.setEnabled(true);
            eraser.setBackgroundResource(R.drawable.eraser_icon_select);
            movebtn.setBackgroundResource(R.drawable.hand_icon);
            movebtn.setEnabled(true);
            hideRotationArea();
        }
    }

    /**
     * The move flag sits on top of the pen or eraser mode, which is why clickPen and clickEraser
     * check getIsMove. A second tap while moving toggles the rotation panel.
     */
    private void clickMovebtn() {
        if (doodleView.getIsMove()) {
            chooseRotationArea();
        } else {
            doodleView.setMove(true);
            pen.setBackgroundResource(R.drawable.pen_icon);
            pen.setEnabled(true);
            eraser.setBackgroundResource(R.drawable.eraser_icon);
            eraser.setEnabled(true);
            movebtn.setBackgroundResource(R.drawable.hand_icon_select);
            chooseSize.setVisibility(View.GONE);
        }
    }

    private void hideRotationArea() {
        rotationArea.setVisibility(View.GONE);
        arrowPen.setVisibility(View.GONE);
    }


    /**
     * Hands the whiteboard the session id and every view it updates itself, then redraws the
     * stored history. onActivityCreated passes a null shareAnswer.
     */
    private void initDoodleView(String shareAnswer) {
        doodleView.init(sessionId, shareAnswer, this, getContext(), activity, theLayout, page, pageCount, arrowPen, chooseSize);
        doodleView.drawHistory();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture or pick adds nothing.
        if (resultCode != Activity.RESULT_OK)
            return;
        Log.e(TAG, "onActivityResult:rtsfreament" + requestCode);

        if (requestCode == CARMER_CODE) {
            String photoPath;
            // From API 24 the Uri is a content Uri whose path is not a filesystem path, so the
            // saved File is used. Before that, the file Uri's encoded path is the file path, and a
            // millisecond file name contains nothing that needs encoding.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                photoPath = String.valueOf(cameraSavePath);
            } else {
                photoPath = uri.getEncodedPath();
            }
            Log.e(TAG, "onActivityResult: photoPath:" + photoPath);
            addPhoto2Handler(photoPath);

        } else if (requestCode == PHOTO_CODE) {
            // The album returns a content Uri, which getPhotoFromPhotoAlbum turns into a path
            // before it goes to the handler.
            Uri originalUri = data.getData();        // 获得图片的uri
            String selectedImagePath = getPhotoFromPhotoAlbum.getRealPathFromUri(activity, originalUri);
            addPhoto2Handler(selectedImagePath);

        }
        super.onActivityResult(requestCode, resultCode, data);


    }

    /**
     * Wraps the path for the GET_IMAGE branch of handler, which reads it back under the same
     * "path" key.
     */
    private void addPhoto2Handler(String path) {
        Message message = new Message();
        message.what = GET_IMAGE;
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * Scales the image to 0.8 of the whiteboard along its relatively larger side, then doubles it,
     * and keeps the aspect ratio. A 2000x1000 image on a 1000x1000 view gives 1600x800. The ratios
     * use integer division, and a view with zero width or height throws ArithmeticException.
     */
    private Map<String, Integer> setBitmapSize(int width, int height) {
        Map<String, Integer> map = new HashMap<>();
        int reqwidth = 0;
        int reqheight = 0;
        if ((width / doodleView.getWidth()) > (height / doodleView.getHeight())) {
            reqwidth = new Float(doodleView.getWidth() * 0.8f).intValue() * 2;
            reqheight = height * reqwidth / width;
        } else {
            reqheight = new Float(doodleView.getHeight() * 0.8f).intValue() * 2;
            reqwidth = width * reqheight / height;
        }
        map.put("reqWidth", reqwidth);
        map.put("reqHeight", reqheight);
        return map;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e(TAG, "onRequestPermissionsResult: activey:" + requestCode);
        switch (requestCode) {
            // `getPermission` is re-entered only when all were granted; it checks every
            // permission again and opens the camera or album. A refusal is not asked again at once.
            case CARMER_CODE:
                if (MPermission.isAllGranted(grantResults)) {
                    getPermission(CARMER_CODE);
                }
                break;
            case PHOTO_CODE:
                if (MPermission.isAllGranted(grantResults)) {
                    getPermission(PHOTO_CODE);
                }
                break;
            // Request codes other than camera and album go to the superclass.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }

    public void onCurrent() {
    }

    /**
     * Enters document mode and sets page 1 first. If the document has no path map, it returns
     * before any page is sent to the whiteboard.
     */
    private void enterDocMode(Document document) {
        isFileMode = true;
        updatePagesUI(document, 1);
        Map<Integer, String> pathMap = document.getPathMap();
        if (pathMap == null) {
            return;
        }
        String bkPath = pathMap.get(1);
        masterSendFlipData(document, 1);
        try {
            Bitmap bitmap = null;
            bitmap = BitmapFactory.decodeFile(bkPath);
            if (bitmap != null) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {

                    }
                }, 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the document only in file mode. closeFileShare clears isFileMode before posting its
     * call, so the null document it passes is never touched.
     */
    private void updatePagesUI(Document document, int curentPage) {
        if (isFileMode) {
            DMData docData = document.getDmData();
            totalPageNum = docData.getPageNum();
            updatePages(curentPage, totalPageNum);
        }
    }

    /**
     * Records only the current page. totalPageNum is set by updatePagesUI.
     */
    private void updatePages(int cuttentPageNum, int totalPageNum) {
        currentPageNum = cuttentPageNum;
    }

    /**
     * An out-of-range page is clamped and nothing is sent. For example, with 5 pages a request for
     * 6 becomes 5 and returns; only an in-range page is passed on to the whiteboard.
     */
    private void changePages(Document document) {
        // 控制页码范围
        if (currentPageNum < 1) {
            currentPageNum = 1;
            return;
        }
        if (currentPageNum > totalPageNum) {
            currentPageNum = totalPageNum;
            return;
        }
        String bkPath = document.getPathMap().get(currentPageNum);
        Bitmap bitmap = BitmapFactory.decodeFile(bkPath);
        updatePages(currentPageNum, totalPageNum);
        masterSendFlipData(document, currentPageNum);
    }

    /**
     * Sends the document id, the 1-based page, the page count and a final 1 to the whiteboard.
     */
    private void masterSendFlipData(Document document, int currentPage) {
        doodleView.sendFlipData(document.getDmData().getDocId(), currentPage,
                document.getDmData().getPageNum(), 1);
    }


    // 关闭文件分享
    private void closeFileShare() {
        // The flag is cleared before the update is posted so the posted call sees file mode off.
        isFileMode = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updatePagesUI(null, -1);
            }
        });

    }

    private void hideLoadingText() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    private void showRetryLoadingText() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    /**
     * The argument is an offset in seconds. Setting the base to now - time * 1000 makes the
     * display start there, so 125 shows "00:02:05" and 3725 gives hour 1 and shows "01:02:05". It
     * also enables the record button and shows the end button.
     */
    public void timer(int time) {
        record_image.setBackgroundResource(R.drawable.suspend_2_icon);
        recordBtn.setEnabled(true);
        Glide.with(this).load(R.drawable.record_on_icon).into(record_flag);
        chronometer.setBase(SystemClock.elapsedRealtime() - time * 1000);
        int hour = (int) ((SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000 / 60 / 60);
        Log.e(TAG, "timer: hour" + hour);
        // The prefix gives three colon-separated fields at the start; a clock started below an hour
        // gains a fourth once it passes one, and `stopTime()` and `getRecordTime()` count every
        // field. Below an hour the chronometer's own text is MM:SS, so "00:"
        // is added; from 1 to 9 hours it is H:MM:SS, so "0" is added. The prefix is picked once,
        // from the starting offset, and is not revisited while the clock runs.
        if (hour == 0) {
            chronometer.setFormat("00:%s");
        } else if (hour < 10) {
            chronometer.setFormat("0%s");
        } else {
            chronometer.setFormat("%s");
        }
        chronometer.start();
        endBtn.setVisibility(View.VISIBLE);
    }

    //清屏确认弹窗
    private void clearDillag() {
        WriteOperFile.saveLog(activity, "弹出清屏框", sessionId);
        EasyAlertDialogHelper.OnDialogActionListener listener = new EasyAlertDialogHelper.OnDialogActionListener() {
            @Override
            public void doCancelAction() {
                WriteOperFile.saveLog(activity, "清屏框-否", sessionId);

            }

            @Override
            public void doOkAction() {

                doodleView.clearData();
                WriteOperFile.saveLog(activity, "清屏框-是", sessionId);


            }
        };
        EasyAlertDialogHelper.createOkCancelDiolag(activity, null, "是否要清屏？", "是", "否", true, listener).show();
    }


    @Override
    public void onUndoRedoStatusChanged() {

    }

    /**
     * toastFlag and endFlag are set true only in the tick listener and never reset, so the warning
     * and the auto-stop each happen once per fragment.
     */
    private long lastClickTime = 0;
    private boolean toastFlag = false;
    private boolean endFlag = false;

    // 监听
    View.OnClickListener colorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.black_color_image) {
                WriteOperFile.saveLog(activity, "选择黑色画笔", sessionId);

            } else if (v.getId() == R.id.red_color_image) {
                WriteOperFile.saveLog(activity, "选择红色色画笔", sessionId);
            } else if (v.getId() == R.id.blue_color_image) {
                WriteOperFile.saveLog(activity, "选择蓝色画笔", sessionId);

            }
            doodleView.setPenColor(colorMap.get(v.getId()));
            ImageView imageView = (ImageView) v;
            currentImage.setImageDrawable(null);
            imageView.setImageResource(R.drawable.circle_border);
            currentImage = imageView;
        }
    };

    /**
     * Drops the runnable when the fragment has no activity, such as after it has been detached.
     */
    private void runOnUiThread(Runnable runnable) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(runnable);
    }


    // 点击文档库以外的区域时隐藏文档库
    public boolean hideImageView(int x, int y) {
        if (imageview.getVisibility() == View.VISIBLE && jump.getVisibility() == View.GONE && getImageViewLocation(x, y)) {
            imageview.setVisibility(View.GONE);
            addImage.setBackgroundResource(R.drawable.add_image_icon);
            return true;

        } else {
            return false;
        }
    }

    /**
     * Returns true when the point is outside the panel. The comparisons are strict, so points on
     * the edges count as outside, and the coordinates are in the parent's space because getLeft
     * and getTop are used.
     */
    private boolean getImageViewLocation(int x, int y) {
        int[] location = new int[2];
        location[0] = imageview.getLeft();
        location[1] = imageview.getTop();
        if (x > location[0] && x < location[0] + imageview.getWidth() && y > location[1] && y < location[1] + imageview.getHeight()) {
            return false;
        } else {
            return true;
        }
    }

    //返回已录制的秒数
    public int stopTime() {
        record_image.setBackgroundResource(R.drawable.suspend_3_icon);
        chronometer.stop();
        Glide.with(this).load(R.drawable.record_icon).into(record_flag);
        // This reads the colon-separated text set up by `timer()`. Every field is counted as a
        // base-60 digit, so "00:02:05" gives 2 * 60 + 5 = 125 and "01:02:05" gives 3725.
        String time = chronometer.getText().toString();
        String[] split = time.split(":");
        int all = 0;
        for (String part : split) {
            all = all * 60 + Integer.parseInt(part.trim());
        }
        return all;
    }

    /**
     * After this runs, endBtn ends the recording instead of starting one.
     */
    public void setRecorUI() {
        isRecord = true;
        endBtn.setText("结束录制");

    }

    /**
     * Receives bridge events. The methods with empty bodies ignore their event.
     */
    class WangyiListener implements WangYiModuleListener {
        @Override
        public void startTime(boolean start) {

            Message msg = new Message();

            if (start) {
                msg.what = 1;
                mDataListener.getBillingInfo();
            } else {
                msg.what = 0;
            }
            handler.sendMessage(msg);
        }

        @Override
        public void getImagePath(ArrayList path) {
            Log.e(TAG, "getImagePath: ```" + path);

        }

        @Override
        public void closeRoom() {
            mDataListener.onBackPressNews();
        }

        @Override
        public void setBillingInfo(ReadableMap billingInfo, int reserve, int MaxRecord) {
            mDataListener.setBillingInfo(billingInfo, reserve, MaxRecord);
        }

        @Override
        public void setCloseTime(int closeTime) {

        }

        @Override
        public void getFiles(ArrayList files) {
            try {
                JSONArray arr = new JSONArray(files);
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject jsonObject = arr.getJSONObject(i);
                    int fileId = jsonObject.getInt("fileId");
                    String fileName = jsonObject.getString("fileName");
                    String fileType = jsonObject.getString("fileType");
                    ArrayList<String> imageStringList = new ArrayList<String>();
                    JSONArray imageStrings = jsonObject.getJSONArray("imageList");
                    for (int j = 0; j < imageStrings.length(); j++) {
                        imageStringList.add(imageStrings.get(j).toString());
                    }
                    FileBean fileBean = new FileBean();
                    fileBean.setFileId(fileId);
                    fileBean.setFileName(fileName);
                    fileBean.setFileType(fileType);
                    fileBean.setImageList(imageStringList);
                    // Appends without checking for an existing id.
                    mFile.add(fileBean);
                }
                // Resets the tile list and queues the grid rebuild for the files gathered so far.
                setImage();
                WriteOperFile.saveLog(activity, "返回文件：" + mFile.toString() + ",size:" + mFile.size(), sessionId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void getFliePath(String path, String fileName) {

        }

        @Override
        public void returnImage(String path) {

        }

        @Override
        public void justClose() {

        }

        @Override
        public void justClose(Boolean close) {

        }

        @Override
        public void orderNoEffective() {

        }

        @Override
        public void getProps(ArrayList props) {

        }
    }

    /**
     * Course events only update the video button icon; audio changes are ignored.
     */
    class OnDataListener implements RecordDataListener {
        @Override
        public void setVideoUI(boolean videoFlag) {
            if (videoFlag) {
                videoPermissionBtn.setBackgroundResource(R.drawable.video_start);
            } else {
                videoPermissionBtn.setBackgroundResource(R.drawable.video_close);
            }
        }

        @Override
        public void setAudioUI(boolean videoFlag) {

        }
    }

}
