package com.veldenor.wangyi.education.activity;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;
import com.veldenor.R;
import com.veldenor.util.WriteOperFile;
import com.veldenor.wangyi.ClassCourseCache;
import com.veldenor.wangyi.DemoCache;
import com.veldenor.wangyi.Prop;
import com.veldenor.wangyi.WangYiModule;
import com.veldenor.wangyi.base.ui.TActivity;
import com.veldenor.wangyi.education.adapter.MyRecyclerViewAdapter;
import com.veldenor.wangyi.education.browser.FileBrowserActivity;
import com.veldenor.wangyi.education.doodle.DoodleViewRTM;
import com.veldenor.wangyi.education.doodle.LeftALView;
import com.veldenor.wangyi.education.fragment.ItemBean;
import com.veldenor.wangyi.education.fragment.MyChronometer;
import com.veldenor.wangyi.education.model.StudentInfo;
import com.veldenor.wangyi.education.util.GridSpacingItemDecoration;
import com.veldenor.wangyi.education.util.SelectPicPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassCourseActivity extends TActivity {
    private static final String TAG;

    @BindView(R.id.add_image)
    ImageView addImage; //资料
    @BindView(R.id.doodle_view)
    DoodleViewRTM doodleView; //涂鸦

    @BindView(R.id.arrow_left)
    ImageView arrowLeft;
    @BindView(R.id.arrow_right)
    ImageView arrowRight;
    @BindView(R.id.arrow_pageIndex)
    TextView text_pageIndex;
    @BindView(R.id.arrow_pen)
    LeftALView arrowPen;
    @BindView(R.id.image_view)
    LinearLayout imageView;
    @BindView(R.id.end_anwer_btn)
    LinearLayout endAnwerBtn;  //计时时间

    @BindView(R.id.chronometer)
    MyChronometer chronometer;
    @BindView(R.id.theLayout)
    FrameLayout theLayout;
    //音频播放进度
    @BindView(R.id.auido_seekBar)
    SeekBar auidoSeekBar;

    @BindView(R.id.more_one_linear)
    LinearLayout moreOneLinear;
    @BindView(R.id.more_two_linear)
    LinearLayout moreTwoLinear;
    //点击进入视频模块
    @BindView(R.id.class_click_video)
    LinearLayout classClickVideo;
    @BindView(R.id.class_video_icon)
    ImageView classVideoIcon;
    @BindView(R.id.class_video_text)
    TextView classVideoText;
    //点击进入聊天
    @BindView(R.id.class_click_chat)
    LinearLayout classClickChat;
    @BindView(R.id.class_message_icon)
    ImageView classMessageIcon;
    @BindView(R.id.class_message_text)
    TextView classMessageText;
    //点击人数布局
    @BindView(R.id.class_click_people)
    LinearLayout classClickPeople;
    @BindView(R.id.class_people_count)
    TextView classPeopleCount;
    @BindView(R.id.class_people_text)
    TextView classPeopleText;

    @BindView(R.id.class_courses_relative_input)
    RelativeLayout classCourseRelativeInput; //输入框布局
    @BindView(R.id.class_course_edit_in)
    EditText classCourseEditIn; //聊天输入框

    @BindView(R.id.class_course_frame_holder)
    RelativeLayout classCourseFrameHolder; //视频互动区域


    private ArrayList<Prop> mPropList;
    private SelectPicPopupWindow menuWindow; //图片弹框
    private File cameraSavePath;
    private Uri uri;
    private String audioFilePath;//音频文件路径
    private String audioFileName; //音频文件名字

    private MyRecyclerViewAdapter myAdapte1r;
    private List<ItemBean> itemBeans; //资料循环数组
    private Map<Integer, List<String>> mMap;
    private List<String> mList; //图片集合
    private List<String> urls;  //图片路径集合

    private int showTime; //已计时秒数
    private Timer timer;

    int audioTimeCuont;

    //是否正在倒计时
    private boolean isCountDown;
    private int countDownNum; //倒计时剩余秒数
    private String roomNo;

    //为true时不再添加分割线
    private boolean isRefresh;

    private int mPos;

    //视频互动
    private ArrayList<StudentInfo> studentHandsUpList;
    private int interactionUid;  //正在和老师互动的学生ID

    //图片弹窗的点击监听
    private View.OnClickListener itemsOnClick;
    private Handler handler;

    private void timer() {
        // Backdates the base so the display starts at showTime already elapsed. For example,
        // showTime 90 shows 00:01:30.
        chronometer.setBase(SystemClock.elapsedRealtime() - showTime * 1000);
        int hour = (int) ((SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000 / 60 / 60);
        Log.e(TAG, "timer: hour" + hour);
        // The format is chosen once, from the elapsed time at start. Chronometer shows MM:SS under
        // an hour, so "00:" pads it to HH:MM:SS. From 1 to 9 hours it shows H:MM:SS, and a leading
        // "0" pads that. For example, 3700 s shows as 01:01:40.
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

    private void setMorimage() {
        addImage.setImageResource(R.mipmap.add_image_s);
        imageView.setVisibility(View.VISIBLE);
        myAdapte1r = new MyRecyclerViewAdapter(itemBeans, this);
        RecyclerView recyclerView_notice = findView(R.id.message_notice_list_item);
        GridLayoutManager staggeredGridLayoutManager = new GridLayoutManager(this, 3);
        staggeredGridLayoutManager.setSmoothScrollbarEnabled(true);
        staggeredGridLayoutManager.setAutoMeasureEnabled(true);
        recyclerView_notice.setHasFixedSize(true);
        recyclerView_notice.setNestedScrollingEnabled(false); //禁止滑动
        recyclerView_notice.setLayoutManager(staggeredGridLayoutManager);
        recyclerView_notice.setAdapter(myAdapte1r);
        if (!isRefresh) {
            recyclerView_notice.addItemDecoration(new GridSpacingItemDecoration(3, 10, true));
        }


        myAdapte1r.setonItemClickListener(new MyRecyclerViewAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Position 0 is always the add-photo tile inserted by setImage, so it opens the
                // camera/album picker instead of showing content.
                if (position == 0) {
                    selectImgs();
                } else {
                    // A file name marks a course file (audio or document). Items without one are
                    // plain images added earlier.
                    if (itemBeans.get(position).getFileName() != null) {
                        //点击的是音频文件
                        if ("mp3".equals(itemBeans.get(position).getType())) {
                            WriteOperFile.saveLog(ClassCourseActivity.this, "选择播放音频文件：" + itemBeans.get(position).getFileName(), roomNo);
                            imageView.setVisibility(View.GONE);
                            arrowPen.setVisibility(View.GONE);
                            addImage.setImageResource(R.mipmap.add_image_icon);
                            List<String> audioList = mMap.get(itemBeans.get(position).getFileId());
                            // Only the first path of the audio file's list is played. Playback
                            // position and counter restart at zero for each pick.
                            audioFilePath = audioList.get(0);
                            audioFileName = itemBeans.get(position).getFileName();
                            audioTimeCuont = 0;
                            auidoSeekBar.setProgress(0);
                            showAuidoPlayer();
                        } else {
                            //点击的是文档文件
                            List<String> list = mMap.get(itemBeans.get(position).getFileId());
                            // A missing or empty page list leaves the current document unchanged.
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
        // Every document opens on its first page. The left arrow is dimmed because there is no
        // previous page. For example, a 5-page file shows "1/5".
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
        menuWindow.showAtLocation(findViewById(R.id.class_course_placeHolder), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
        ClassCourseCache.saveSmallClassMongoLog(34, "");
        WriteOperFile.saveLog(this, "打开相机和相册弹窗", roomNo);
    }

    /**
     * 添加读取权限
     */
    private void getPermission(int requestCode) {
        List<String> mPermissionList = new ArrayList<>();
        boolean hasNoPermission = false; //是否没有权限改变
        // The codes 1110 (camera) and 1111 (album) double as the permission request codes and the
        // startActivityForResult codes. The camera needs CAMERA plus storage; the album needs
        // storage only.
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
        // If anything is missing, only the missing permissions are requested and nothing is opened
        // here. The camera or album opens directly only when every permission is already held.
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
        // The camera writes the full-size photo to cameraSavePath, so it must be set before this
        // runs.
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
        myAdapte1r.notifyItemInserted(position);
        // The picked image goes onto the board at once. The material list is collapsed only when
        // isFile is false.
        doodleView.addImageView(theLayout, itemBeans.get(position).getImagePath());
        if (!isFile) {
            imageView.setVisibility(View.GONE);
            clickMovebtn();
            addImage.setImageResource(R.mipmap.add_image_icon);
        }

    }

    //获取图片列表
    private void getImage() {
        // Key 2 asks the React Native side for the image list.
        WritableMap params = Arguments.createMap();
        params.putInt("key", 2);
        WangYiModule.sendMsgSmallClassToRN(ClassCourseCache.getMcontext(), params);
    }

    //获取课程文件
    private void getFiles() {
        // Key 7 asks the React Native side for this course's files, identified by courseId.
        WritableMap params = Arguments.createMap();
        params.putInt("key", 7);
        params.putInt("courseId", ClassCourseCache.getCourseId());
        WangYiModule.sendMsgSmallClassToRN(ClassCourseCache.getMcontext(), params);
    }


    //返回文件格式对应的icon
    private int setFileIcon(String fileType) {
        // Lowercasing lets "PDF" or "Docx" match. Unknown types return 0, meaning no icon. A null
        // fileType throws here.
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


    /**
     * Message 9 hands the file refresh to the handler's thread rather than running it on the
     * caller's thread.
     */
    public void setBitmapFile() {
        Message message = new Message();
        message.what = 9;
        handler.sendMessage(message);
    }

    public void setBitmap(List<String> urls) {
        Gson gson = new Gson();
        Message message = new Message();
        // Message 4 carries the URL list as a JSON string under "urls", since a Bundle cannot hold
        // the List directly.
        message.what = 4;
        Bundle bundle = new Bundle();
        bundle.putString("urls", gson.toJson(urls));
        message.setData(bundle);
        handler.sendMessage(message);
    }

    //重置图片
    private void setImage() {
        Log.e(TAG, "setImage: size````" + urls.size());
        // The capacity is only a sizing hint. The list is rebuilt with the add-photo tile first,
        // carrying a drawable id as its path. That keeps position 0 reserved for the picker.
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
        // A null input leaves the props untouched. Entries are appended without clearing
        // mPropList, so calling this twice duplicates them. A malformed entry or missing key stops
        // the loop there. Entries parsed before it stay in the list.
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
     * Highlights the video button and clears the chat and people buttons, then opens the video
     * area.
     */
    private void startWithStudentInteraction() {
        setBtnBackground(3, true);
        setBtnBackground(2, false);
        setBtnBackground(1, false);
        showVideoFragment();
        classCourseFrameHolder.setVisibility(View.VISIBLE);
        moreTwoLinear.setVisibility(View.GONE);
        moreOneLinear.setVisibility(View.VISIBLE);
        // Only the first student matching interactionUid leaves the hands-up list. Breaking right
        // after remove also avoids skipping the element that shifts into index i.
        for (int i = 0; i < studentHandsUpList.size(); i++) {
            if (studentHandsUpList.get(i).getRtcUid() == interactionUid) {
                studentHandsUpList.remove(i);
                break;
            }
        }
    }

    public void onClickSendMsgBtn() {
        // Doodle text-input mode is ended first so typing goes to the chat box and not onto the
        // board.
        if (doodleView.isInputText) {
            clickMovebtn();
            doodleView.setInputText(false);
        }
        classCourseRelativeInput.setVisibility(View.VISIBLE);
        // requestFocus has no effect on a view that is not focusable. showSoftInput needs the
        // focused view, so this order matters.
        classCourseEditIn.setFocusable(true);
        classCourseEditIn.setFocusableInTouchMode(true);
        classCourseEditIn.requestFocus();

        // 关键代码，调出输入法
        InputMethodManager imm = (InputMethodManager) classCourseEditIn.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(classCourseEditIn, 0);
    }

    public void onClickSendFileBtn() {
        // Request code 3 identifies the file-browser result.
        FileBrowserActivity.startActivityForResult(ClassCourseActivity.this, 3);
    }


    /**
     * 设置相关按钮的背景色1聊天按钮、2人数按钮、3视频按钮
     *
     * @param index      参数
     * @param isSelected 是否被选中 true 选中
     */
    private void setBtnBackground(int index, boolean isSelected) {
        // Selected buttons get the orange FF844F text and the "_no" background. Unselected buttons
        // get 262626 text and the plain background. Any index other than 1, 2 or 3 changes
        // nothing.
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
    }

}
