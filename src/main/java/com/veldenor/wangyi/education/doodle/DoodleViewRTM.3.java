package com.veldenor.wangyi.education.doodle;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldenor.R;
import com.veldenor.util.WriteOperFile;
import com.veldenor.wangyi.base.ui.TActivity;
import com.veldenor.wangyi.base.util.StringUtil;
import com.veldenor.wangyi.education.doodle.action.Action;
import com.veldenor.wangyi.education.fragment.SelfImage;
import com.veldenor.wangyi.education.util.CustomTextView;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 自定义涂鸦View
 */
public class DoodleViewRTM extends View {

    private TActivity activity;
    private SharedPreferences.Editor editor;
    private Gson gson;
    private TextView pageNum;
    /**
     * Reused corner buffer holding left, top, right, bottom in pixels after scaling.
     */
    private float[] pts;
    private String sessionId;
    private float size;
    private FrameLayout textLayout;
    private FrameLayout theLayout;
    private RTMTransactionManager transactionManager;

    private final String TAG = "DoodleView";

    private boolean enableView = true;

    // 线条数据
    private CopyOnWriteArrayList<Transaction> userDataMap = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<Transaction> userDataImageMap = new CopyOnWriteArrayList<>();// 图片数据
    private CopyOnWriteArrayList<Transaction> userDataGraphMap = new CopyOnWriteArrayList<>();// 图形数据
    private CopyOnWriteArrayList<CopyOnWriteArrayList<Transaction>> userDataMapList = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<CopyOnWriteArrayList<Transaction>> userDataImageMapList = new CopyOnWriteArrayList<>();// 每页图片集合
    private CopyOnWriteArrayList<CopyOnWriteArrayList<Transaction>> userDataGraphMapList = new CopyOnWriteArrayList<>();// 每页图形集合

    private int page = 0;                          // 当前页码
    /**
     * This is an index, not a count. The restore loop reads pageCount+1 = 5 pages.
     */
    private int pageCount = 4;                      // 最后一页的下标
    private float rate = 1.0f;                           // 当前缩放
    private boolean isOneFirst = true;                   // 是不是第一次落手
    private boolean isTwoFirst = true;
    private boolean isMove = false;                      // 是否移动过
    private float oldRate = 1.0f;                        // 旧的刻度
    float startX = 0, startY = 0;
    private float translateY = 0;
    private float translateX = 0;                        // 一共位移
    private float firstTranslateX = 0;
    private float firstTranslateY = 0;
    int left = 0, top = 0, width = 0, height = 0;
    private List<SelfImage> imageViews = new CopyOnWriteArrayList<>();
    /**
     * -1 means no image is selected.
     */
    private int imageViewIndex = -1;
    private List<Map<String, Integer>> points = new CopyOnWriteArrayList<>();


    float sendX = 0;
    float sendY = 0;
    float sendRate = 1.0f;

    private boolean isEraser = false;

    private List<Map<String, Object>> imageDataList = new CopyOnWriteArrayList<>();
    private List<Map<String, Object>> textDataList = new CopyOnWriteArrayList<>();

    private long lastClickTime = 0;                     // 上次的点击时间
    private float rotation = 0;                             // 旋转角度
    private List<Float> rotations = new CopyOnWriteArrayList<>();

    private boolean isLoadFial = false;
    private boolean isAllow = false;
    private boolean isDrawLine = true;                  // 是不是画出曲线
    private boolean isAddLine = false;
    private List<Action> actions = new CopyOnWriteArrayList<>();
    private int actionsIndex = -1;                       // 标记当前撤回的位置
    private List<Map<String, Object>> graphDataList = new CopyOnWriteArrayList<>();
    private int actonType = 3;
    private boolean isLongClick = false;


    private RequestOptions requestOptions = new RequestOptions();    // Glide加载的设置


    //---------------------Handler机制实现异步显示UI-------------------------------------------------------------
    Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            showWaitDialog();
        }
    };

    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            if (userDataMapList.size() == 0 || userDataImageMapList.size() == 0 || userDataGraphMapList.size() == 0) {
                // This local name hides the stroke-list field of the same name. Inside this block
                // it means the preferences, while the assignment after the padding writes the
                // field.
                SharedPreferences userDataMap = activity.getSharedPreferences("userDataMap", Context.MODE_PRIVATE);

                String roomId1 = userDataMap.getString("roomId", "");

                // This local Gson hides the field of the same name.
                Gson gson = new Gson();
                Type type = new TypeToken<CopyOnWriteArrayList<CopyOnWriteArrayList<Transaction>>>() {
                }.getType();
                Type type2 = new TypeToken<CopyOnWriteArrayList<Transaction>>() {
                }.getType();

                // Saved pages are reused only when the stored roomId equals this sessionId.
                // Otherwise the whole "userDataMap" preferences file is wiped and every layer
                // starts with one empty page.
                if (roomId1.equals(sessionId)) {            // 判断roomId是不是同一个

                    // Exactly five pages are read (indices 0..4, matching pageCount). Each page
                    // stores a chunk count under "userData"+i and its chunks under
                    // "userData"+i+"-"+j. The chunks are joined in order into one list.
                    for (int i = 0; i < 5; i++) {
                        int data = userDataMap.getInt("userData" + i, 0);
                        CopyOnWriteArrayList<Transaction> userData = new CopyOnWriteArrayList<>();

                        for (int j = 0; j < data; j++) {// 把行为集合的平面放到集合里
                            String userDataJson = userDataMap.getString("userData" + i + "-" + j, "");
                            try {
                                // An empty chunk string counts as an empty list. A chunk that
                                // fails to parse is skipped and reported with message 10, so the
                                // page keeps only the chunks that parsed.
                                List<Transaction> userStep = StringUtil.isEmpty(userDataJson) ? new CopyOnWriteArrayList<Transaction>() : gson.fromJson(userDataJson, type2);
                                userData.addAll(userStep);
                            } catch (Exception e) {
                                WriteOperFile.saveLog(activity, "json转换异常 e：" + e + ",userDataJson:" + userDataJson, sessionId);
                                Message msg = new Message();
                                msg.what = 10;
                                handler.sendMessage(msg);
                            }
                        }
                        // A page is appended even when its count is missing (0), so list index
                        // stays equal to page number.
                        userDataMapList.add(userData);
                    }

                    String userDataImageJson = userDataMap.getString("userImageData", "");
                    page = userDataMap.getInt("page", 0);
                    Message msg = new Message();                    // 更新页码显示
                    msg.what = 3;
                    Bundle bundle = new Bundle();
                    // The label is 1-based: page 0 with pageCount 4 shows "1/5".
                    bundle.putString("pageSize", String.valueOf(page + 1));
                    bundle.putString("pageCounts", String.valueOf(pageCount + 1));
                    msg.setData(bundle);
                    handler.sendMessage(msg);

                    if (!StringUtil.isEmpty(userDataImageJson)) { // 判断是否存储了userDataImageJson
                        try {
                            // On success the whole per-page list is replaced by the parsed one. On
                            // failure it stays as it was and is filled by the empty-list check
                            // below.
                            userDataImageMapList = gson.fromJson(userDataImageJson, type);
                        } catch (Exception e) {
                            WriteOperFile.saveLog(activity, "json转换异常 e：" + e + ",userDataImageJson:" + userDataImageJson, sessionId);
                            Message msg1 = new Message();
                            msg1.what = 10;
                            handler.sendMessage(msg1);
                        }
                    } else {
                        userDataImageMapList.add(new CopyOnWriteArrayList<Transaction>());
                    }
                    String userDataGraphJson = userDataMap.getString("userGraphData", "");  // 获取图形的行为集合
                    if (!StringUtil.isEmpty(userDataGraphJson)) {
                        try {
                            userDataGraphMapList = gson.fromJson(userDataGraphJson, type);
                        } catch (Exception e) {
                            WriteOperFile.saveLog(activity, "json转换异常 e：" + e + ",userDataImageJson:" + userDataGraphJson, sessionId);
                            Message msg1 = new Message();
                            msg1.what = 10;
                            handler.sendMessage(msg1);
                        }
                    } else {
                        userDataGraphMapList.add(new CopyOnWriteArrayList<Transaction>());
                    }
                } else {// 不是一堂课，清空原白板，添加新的数据
                    try {
                        SharedPreferences.Editor edit1 = userDataMap.edit();
                        edit1.clear();
                        // commit() writes synchronously, so the old room's data is gone before the
                        // new empty pages are used.
                        edit1.commit();

                        userDataMapList.add(new CopyOnWriteArrayList<Transaction>());
                        userDataImageMapList.add(new CopyOnWriteArrayList<Transaction>());
                        userDataGraphMapList.add(new CopyOnWriteArrayList<Transaction>());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Text pages are never restored from preferences, so on a first run this branch always
            // adds one empty page to each of the four lists.
            if (userDataMapList.size() == 0 || userDataImageMapList.size() == 0 || userDataGraphMapList.size() == 0 || userDataTextMapList.size() == 0) {
                enableView = false;
                userDataMapList.add(new CopyOnWriteArrayList<Transaction>());
                userDataImageMapList.add(new CopyOnWriteArrayList<Transaction>());
                userDataGraphMapList.add(new CopyOnWriteArrayList<Transaction>());
                userDataTextMapList.add(new CopyOnWriteArrayList<Transaction>());
            }

            int userDataMapSize = userDataMapList.size() - 1;
            int userDataImageSize = userDataImageMapList.size() - 1;
            int userDataGraphSize = userDataGraphMapList.size() - 1;
            int userDataTextSize = userDataTextMapList.size() - 1;

            // Pads each layer so index `page` exists. Example: page=3 with two stored pages gives
            // last index 1, curr=2, and two empty pages are added, making get(3) valid.
            if (userDataMapSize < page) {
                int curr = page - userDataMapSize;
                for (int i = 0; i < curr; i++) {
                    userDataMapList.add(new CopyOnWriteArrayList<Transaction>());
                }
            }
            if (userDataImageSize < page) {
                int curr = page - userDataImageSize;
                for (int i = 0; i < curr; i++) {
                    userDataImageMapList.add(new CopyOnWriteArrayList<Transaction>());
                }
            }
            if (userDataGraphSize < page) {
                int curr = page - userDataGraphSize;
                for (int i = 0; i < curr; i++) {
                    userDataGraphMapList.add(new CopyOnWriteArrayList<Transaction>());
                }
            }

            if (userDataTextSize < page) {
                int curr = page - userDataTextSize;
                for (int i = 0; i < curr; i++) {
                    userDataTextMapList.add(new CopyOnWriteArrayList<Transaction>());
                }
            }

            // This must follow the padding, or get(page) throws IndexOutOfBoundsException for a
            // restored page beyond the stored ones.
            userDataMap = userDataMapList.get(page);
            userDataImageMap = userDataImageMapList.get(page);
            userDataGraphMap = userDataGraphMapList.get(page);
            userDataTextMap = userDataTextMapList.get(page);

            enableView = false;

            sendSyncData(null);

            drawHisLine(userDataMap);
            drawHisImage(userDataImageMap);        // 绘制历史图片
            drawHisGraph(userDataGraphMap);        // 绘制历史图形
            drawHisText(userDataTextMap);
        }
    };

    private Runnable saveDataTask = new Runnable() {
        @Override
        public void run() {

        }
    };

    /**
     * A Handler built without a Looper delivers on the thread that creates this view. The
     * Runnables use these message codes to touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {

                // The lists points, imageViews, rotations and imageDataList are indexed in step.
                // Every add and remove must touch each of them at the same position.
                rotations.add(0f);
                float imageX = msg.getData().getFloat("imageX");
                float imageY = msg.getData().getFloat("imageY");
                int addIndex = msg.getData().getInt("addIndex");
                String path = msg.getData().getString("path");
                // imageX/imageY are fractions of this view's size. Example: 0.4 × 1000 px gives a
                // width of 400.
                width = (int) (getWidth() * imageX);
                height = (int)(getHeight() * imageY);

                Map<String, Integer> point = new HashMap<>();
                // Stores the image's own centre (half its size). Scaling later doubles it back
                // into full width and height.
                point.put("x", width / 2);
                point.put("y", height / 2);
                points.add(point);

                SelfImage selfImage = new SelfImage(activity, width, height, -1, -1, false, -1);
                imageViews.add(selfImage);
                imageViewIndex = imageViews.size() - 1;
                // The frame is inserted at the same child position as its imageViews index.
                theLayout.addView(selfImage.getFrameLayout(), imageViewIndex);

                setBitmapToView(path, imageViewIndex);

                Map<String, Object> map = new HashMap<>();
                // Stored paths use "@@" in place of ":". Message 8 swaps it back before loading.
                map.put("path", path.replace(":", "@@"));
                map.put("imageX", imageX);
                map.put("imageY", imageY);
                map.put("addIndex", addIndex);
                imageDataList.add(map);

            } else if (msg.what == 1) {

                // Text views are cleared on every removal message, whatever the index.
                textLayout.removeAllViews();

                if (imageViews.size() > 0) {

                    int index = msg.getData().getInt("index");
                    // An index of -1 removes every image. Any other index removes one image from
                    // the views and the parallel lists, but imageDataList keeps its entry.
                    if (index == -1) {
                        theLayout.removeAllViews();
                        points = new CopyOnWriteArrayList<>();
                        imageViews = new CopyOnWriteArrayList<>();
                        rotations = new CopyOnWriteArrayList<>();
                        imageViewIndex = -1;
                    } else {

                        theLayout.removeView(imageViews.get(index).getFrameLayout());
                        imageViews.remove(index);
                        points.remove(index);
                        rotations.remove(index);
                        // Points selection at the last remaining image, or -1 when none is left.
                        imageViewIndex = imageViews.size() - 1;
                    }
                }
            } else if (msg.what == 2) {

                float rate = msg.getData().getFloat("rate");
                float translateX = msg.getData().getFloat("translateX");
                float translateY = msg.getData().getFloat("translateY");
                int index = msg.getData().getInt("index");

                Matrix matrix = new Matrix();
                imageViewIndex = index;
                // These are the box's top-left and bottom-right corners, offset by the translation
                // fractions. Scaling is about the box centre and always starts from the unscaled
                // size, so rate is absolute. Example: a 400×300 box at 0.1/0.1 in a 1000×800 view
                // gives corners (100,80) and (500,380) with centre (300,230). Rate 1.5 maps them
                // to (0,5) and (600,455), so the box becomes 600×450.
                pts = new float[]{
                        translateX * getWidth(), translateY * getHeight(),
                        points.get(imageViewIndex).get("x") * 2 + translateX * getWidth(),
                        points.get(imageViewIndex).get("y") * 2 + translateY * getHeight()};
                matrix.postScale(rate, rate,
                        points.get(imageViewIndex).get("x") + translateX * getWidth(),
                        points.get(imageViewIndex).get("y") + translateY * getHeight());
                matrix.mapPoints(pts);

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageViews.get(imageViewIndex).getFrameLayout().getLayoutParams();
                layoutParams.width = (int) (pts[2] - pts[0]);
                layoutParams.height = (int) (pts[3] - pts[1]);
                layoutParams.leftMargin = (int) pts[0];
                layoutParams.topMargin = (int) pts[1];
                imageViews.get(imageViewIndex).getFrameLayout().setLayoutParams(layoutParams);

                Map<String, Object> stringObjectMap = imageDataList.get(index);
                stringObjectMap.put("rate", rate);
                stringObjectMap.put("x", translateX);
                stringObjectMap.put("y", translateY);
                stringObjectMap.put("index", index);
                imageDataList.set(index, stringObjectMap);
            } else if (msg.what == 3) {
                pageNum.setText(msg.getData().getString("pageSize") + "/" + msg.getData().getString("pageCounts"));
            } else if (msg.what == 4) {
                invalidate();
            } else if (msg.what == 5) {

                int index = msg.getData().getInt("index");
                float rotation = msg.getData().getFloat("rotation");
                float imageX = msg.getData().getFloat("imageX");
                float imageY = msg.getData().getFloat("imageY");

                imageViews.get(index).getFrameLayout().setRotation(rotation);
                // Rotation is absolute and replaces the stored angle rather than adding to it.
                rotations.set(index, rotation);

                Map<String, Object> stringObjectMap = imageDataList.get(index);
                stringObjectMap.put("rotation", rotation);
                stringObjectMap.put("imageRotationX", imageX);
                stringObjectMap.put("imageRotationY", imageY);
                imageDataList.set(index, stringObjectMap);

            } else if (msg.what == 7) {
                String path = msg.getData().getString("path");
                setImageHistory(path);
            } else if (msg.what == 8) {
                String changePath = msg.getData().getString("changePath");
                int page = msg.getData().getInt("page");
                // This acts on the currently selected image, not on an index carried by the
                // message.
                SelfImage selfImage = imageViews.get(imageViewIndex);
                selfImage.setPageNow(page);

                if (changePath.contains("@@")) {
                    requestOptions.placeholder(R.drawable.load_erro_icon);  // 加载失败显示图片
                    Glide.with(activity).load(changePath.replace("@@", ":")).apply(requestOptions).into(selfImage.getImageView());
                } else {
                    requestOptions.placeholder(R.drawable.load_erro_icon);  // 加载失败显示图片
                    Glide.with(activity).load(changePath).apply(requestOptions).into(selfImage.getImageView());
                }
                activity.setImageData(selfImage.getFileId(), selfImage.getPageNow(), selfImage.getPageTotal());

                // The path is converted back to the "@@" form before it is sent and stored.
                changePath = changePath.replace(":", "@@");
                transactionManager.changePage(changePath, page, imageViewIndex);
                Map<String, Object> imageMap = imageDataList.get(imageViewIndex);
                imageMap.put("changePath", changePath);
                imageMap.put("page", page);

            } else if (msg.what == 9) {           // 添加带页数的文件图片
                rotations.add(0f);
                float imageX = msg.getData().getFloat("imageX");
                float imageY = msg.getData().getFloat("imageY");
                // The sent addIndex is read and dropped. The stored addIndex is the new view's
                // position.
                msg.getData().getInt("addIndex");
                int pageTotal = msg.getData().getInt("pageTotal");
                int fileId = msg.getData().getInt("fileId");
                String path = msg.getData().getString("path");
                width = (int) (imageX * getWidth());
                height = (int)(imageY * getHeight());

                Map<String, Integer> point = new HashMap<>();
                point.put("x", width / 2);
                point.put("y", height / 2);
                points.add(point);

                // A multi-page file starts on page 1 of pageTotal.
                SelfImage selfImage = new SelfImage(activity, width, height, pageTotal, 1, true, fileId);
                imageViews.add(selfImage);
                imageViewIndex = imageViews.size() - 1;
                theLayout.addView(selfImage.getFrameLayout(), imageViewIndex);

                setBitmapToView(path, imageViewIndex);
                Map<String, Object> map = new HashMap<>();
                map.put("path", path.replace(":", "@@"));
                // The fraction is recomputed from the truncated pixel width. Example: 0.3337 ×
                // 1000 gives 333, which is stored as 0.333.
                map.put("imageX", width / Float.valueOf(getWidth()));
                map.put("imageY", height / Float.valueOf(getHeight()));
                map.put("addIndex", imageViewIndex);
                map.put("pageTotal", pageTotal);
                map.put("fileId", fileId);
                imageDataList.add(map);

            } else if (msg.what == 10) {
                Toast.makeText(activity, "读取白板数据异常，可能导致数据丢失", Toast.LENGTH_LONG).show();
            } else if (msg.what == 11) {
                setPopupWindow();
            } else if (msg.what == 12) {
                int index = msg.getData().getInt("index");
                // Out-of-range or -1 indices are ignored.
                if (index != -1 && imageViews.size() > index) {
                    imageViews.get(index).getFrameLayout().bringToFront(); // 置于前方
                    // The chosen image index is kept on the first imageDataList entry, so at least
                    // one entry must exist.
                    imageDataList.get(0).put("chooseImageIndex", index);
                }


            } else if (msg.what == 13) {
                String path = msg.getData().getString("path");
                float x = msg.getData().getFloat("x");        // 比例x
                float y = msg.getData().getFloat("y");        // 比例y
                float width = msg.getData().getFloat("width");        // 宽度
                float height = msg.getData().getFloat("height");        // 高度
                float size = msg.getData().getFloat("size");        // 文字大小
                int color = msg.getData().getInt("color");        // 文字颜色

                addText(path, x, y, width, height, size, color);
            } else if (msg.what == 14) {
                float x = msg.getData().getFloat("x");        // 比例x
                float y = msg.getData().getFloat("y");        // 比例y
                float width = msg.getData().getFloat("width");        // 宽度
                float height = msg.getData().getFloat("height");        // 高度
                int index = msg.getData().getInt("index");        // 标记

                transText(x, y, width, height, index);
            } else if (msg.what == 15) {
                int index = msg.getData().getInt("index");        // 标记
                deletText(index);
            }

        }
    };

    //------------------------------长按弹出菜单----------------------------------------------------------------

    private Runnable mLongPressRunnable = new Runnable() {

        @Override
        public void run() {
            setPopupWindow();
        }
    };

	
	//-----------------------文字编辑------------------------------------------------------------------------------

    private String textColor = "#333333";

    private float textViewTranslateY = 0;
    private float textViewTranslateX = 0;                        // 一共位移
    private float textViewFirstTranslateX = 0;
    private float textViewFirstTranslateY = 0;
    private boolean isScale = false;
    private int textViewIndex = -1;

    public boolean isInputText = false;

    private CopyOnWriteArrayList<CustomTextView> customTextViews = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<CopyOnWriteArrayList<Transaction>> userDataTextMapList = new CopyOnWriteArrayList<>();// 每页文字历史集合
    private CopyOnWriteArrayList<Transaction> userDataTextMap = new CopyOnWriteArrayList<>();// 文字历史数据

    /**
     * Inflation constructor used when the view is declared in a layout file.
     */
    public DoodleViewRTM(Context context, AttributeSet set) {
        super(context, set);
        init();
    }

}
