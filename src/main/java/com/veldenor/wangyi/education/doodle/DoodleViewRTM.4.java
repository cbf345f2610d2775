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
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 白板
 */
public class DoodleViewRTM extends View {
    private final String TAG = "DoodleView";
    private boolean enableView = true;
    private TActivity activity;
    private SharedPreferences.Editor editor;//偏好设置
    private float[] pts;
    private float size;
    private float rate = 1f;
    private boolean isOneFirst = true;
    private boolean isTwoFirst = true;
    private boolean isMove = false;
    private float oldRate = 1f;
    float startX = 0;
    float startY = 0;
    private float translateY = 0;
    private float translateX = 0;
    private float firstTranslateX = 0;
    private float firstTranslateY = 0;
    int left = 0;
    int top = 0;
    int width = 0;
    int height = 0;
    /**
     * imageViews, points, rotations and imageDataList share one index per image, so adds and
     * removes must keep their order aligned.
     */
    private List<SelfImage> imageViews = new CopyOnWriteArrayList<>();
    /**
     * -1 means no image is selected.
     */
    private int imageViewIndex = -1;
    private TextView pageNum;
    private List<Map<String, Integer>> points = new CopyOnWriteArrayList<>();
    float sendX = 0;
    float sendY = 0;
    float sendRate = 1f;
    private boolean isEraser = false;//是否是橡皮擦
    private List<Map<String, Object>> imageDataList = new CopyOnWriteArrayList();
    private List<Map<String, Object>> textDataList = new CopyOnWriteArrayList();
    private FrameLayout textLayout;
    private long lastClickTime = 0;
    private float rotation = 0;
    private List<Float> rotations = new CopyOnWriteArrayList<>();
    private boolean isLoadFial = false;
    private boolean isAllow = false;
    private boolean isDrawLine = true;
    private boolean isAddLine = false;
    private List<Action> actions = new CopyOnWriteArrayList();
    private int actionsIndex = -1;
    private List<Map<String, Object>> graphDataList = new CopyOnWriteArrayList();
    private int actonType = 3;
    private boolean isLongClick = false;
    private RequestOptions requestOptions = new RequestOptions();
    private FrameLayout theLayout;

    private RTMTransactionManager transactionManager;

    private Gson gson;
    private String sessionId;

    /**
     * Each *MapList field holds one inner list per page, and the matching *Map field points at the
     * inner list of the current page.
     */
    private CopyOnWriteArrayList<Transaction> userDataMap = new CopyOnWriteArrayList<>();//单页数据
    private CopyOnWriteArrayList<Transaction> userDataImageMap = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<Transaction> userDataGraphMap = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<CopyOnWriteArrayList<Transaction>> userDataMapList = new CopyOnWriteArrayList<>();//多页数据
    private CopyOnWriteArrayList<CopyOnWriteArrayList<Transaction>> userDataImageMapList = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<CopyOnWriteArrayList<Transaction>> userDataGraphMapList = new CopyOnWriteArrayList<>();
    private int page = 0;//页码
    /**
     * Holds the last page index, not the number of pages, so 4 means five pages, 0 to 4.
     */
    private int pageCount = 4;//最大设置共5页【0~4】

    Runnable loadRunnable = new Runnable() {
            @Override
            public void run() {
                showWaitDialog();
            }
        };
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Restores only when a list is still empty, so running this again does not reload or
            // duplicate pages over data already in memory.
            if (userDataMapList.size() == 0 || userDataImageMapList.size() == 0 || userDataGraphMapList.size() == 0) {
                SharedPreferences userDataMap = activity.getSharedPreferences("userDataMap", Context.MODE_PRIVATE);

                String roomId = userDataMap.getString("roomId", "");
                Gson gson = new Gson();
                Type type = new TypeToken<CopyOnWriteArrayList<CopyOnWriteArrayList<Transaction>>>() {
                }.getType();
                Type type1 = new TypeToken<CopyOnWriteArrayList<Transaction>>() {
                }.getType();
                //仅在同一房间时恢复本地数据，否则清空
                if (roomId.equals(sessionId)) {
                    // Five slots match pages 0..pageCount. Each page's strokes are stored in
                    // chunks: "userData"+i holds the chunk count and "userData"+i+"-"+j holds each
                    // chunk's JSON. A missing or empty chunk adds nothing.
                    for (int i = 0; i < 5; i++) {
                        int userDataListNum = userDataMap.getInt("userData" + i, 0);
                        CopyOnWriteArrayList<Transaction> userDataList = new CopyOnWriteArrayList();
                        for (int j = 0; j < userDataListNum; j++) {
                            String userDataJson = userDataMap.getString("userData" + i + "-" + j, "");
                            try {
                                userDataList.addAll(StringUtil.isEmpty(userDataJson) ? new CopyOnWriteArrayList() : (Collection<Transaction>) gson.fromJson(userDataJson, type1));
                            } catch (Exception e) {
                                WriteOperFile.saveLog(activity, "json转换异常 e：" + e + ",userDataJson:" + userDataJson, sessionId);
                                Message message = new Message();
                                message.what = 10;
                                handler.sendMessage(message);
                            }
                        }
                        userDataMapList.add(userDataList);
                    }
                    String userDataImageJson = userDataMap.getString("userImageData", "");
                    // The page is restored before the padding below, which extends the lists until
                    // this index exists.
                    page = userDataMap.getInt("page", 0);

                    Message message1 = new Message();
                    message1.what = 3;
                    Bundle bundle = new Bundle();
                    // Both values are shown 1-based. For example, page 2 of pageCount 4 displays
                    // "3/5".
                    bundle.putString("pageSize", String.valueOf(page + 1));
                    bundle.putString("pageCounts", String.valueOf(pageCount + 1));
                    message1.setData(bundle);
                    handler.sendMessage(message1);
                    if (!StringUtil.isEmpty(userDataImageJson)) {
                        try {
                            // This replaces the whole list with the parsed value. If parsing
                            // throws, the list keeps its previous contents, and the check below
                            // fills it if it is empty.
                            userDataImageMapList = gson.fromJson(userDataImageJson, type);
                        } catch (Exception e) {
                            WriteOperFile.saveLog(activity, "json转换异常 e：" + e + ",userDataImageJson:" + userDataImageJson, sessionId);
                            Message message = new Message();
                            message.what = 10;
                            handler.sendMessage(message);
                        }

                    } else {
                        userDataImageMapList.add(new CopyOnWriteArrayList<Transaction>());
                    }
                    String userDataGraphJson = userDataMap.getString("userGraphData", "");

                    if (!StringUtil.isEmpty(userDataGraphJson)) {
                        try {
                            userDataGraphMapList = gson.fromJson(userDataGraphJson, type);
                        } catch (Exception e) {
                            WriteOperFile.saveLog(activity, "json转换异常 e：" + e + ",userDataImageJson:" + userDataGraphJson, sessionId);
                            Message message = new Message();
                            message.what = 10;
                            handler.sendMessage(message);
                        }
                    } else {
                        userDataGraphMapList.add(new CopyOnWriteArrayList<Transaction>());
                    }
                } else {
                    try {
                        SharedPreferences.Editor editor = userDataMap.edit();
                        editor.clear();
                        editor.commit();
                        userDataMapList.add(new CopyOnWriteArrayList<Transaction>());
                        userDataImageMapList.add(new CopyOnWriteArrayList<Transaction>());
                        userDataGraphMapList.add(new CopyOnWriteArrayList<Transaction>());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // The text list is never restored above, so it is usually still empty here. When any
            // of the four lists is empty, one empty page is appended to every list, so each has at
            // least one entry before the padding below.
            if (userDataMapList.size() == 0 || userDataImageMapList.size() == 0 || userDataGraphMapList.size() == 0 || userDataTextMapList.size() == 0) {
                enableView = false;
                userDataMapList.add(new CopyOnWriteArrayList<Transaction>());
                userDataImageMapList.add(new CopyOnWriteArrayList<Transaction>());
                userDataGraphMapList.add(new CopyOnWriteArrayList<Transaction>());
                userDataTextMapList.add(new CopyOnWriteArrayList<Transaction>());
            }

            // Each sizeN is the last valid page index. The loops append page - sizeN empty pages
            // so that get(page) cannot go out of range. For example, page 3 with one stored page
            // gives size 0, so 3 pages are added, leaving indices 0..3.
            int size1 = userDataMapList.size() - 1;
            int size2 = userDataImageMapList.size() - 1;
            int size3 = userDataGraphMapList.size() - 1;
            int size4 = userDataTextMapList.size() - 1;
            if (size1 < page) {
                for (int i = 0; i < page - size1; i++) {
                    userDataMapList.add(new CopyOnWriteArrayList<Transaction>());
                }
            }
            if (size2 < page) {
                for (int i = 0; i < page - size2; i++) {
                    userDataImageMapList.add(new CopyOnWriteArrayList<Transaction>());
                }
            }
            if (size3 < page) {
                for (int i = 0; i < page - size3; i++) {
                    userDataGraphMapList.add(new CopyOnWriteArrayList<Transaction>());
                }
            }
            if (size4 < page) {
                for (int i = 0; i < page - size4; i++) {
                    userDataTextMapList.add(new CopyOnWriteArrayList<Transaction>());
                }
            }
            // This assigns the fields, not the SharedPreferences local of the same name, which is
            // scoped to the block above. The current-page lists alias entries of the per-page
            // lists, so later edits to them change the stored page.
            userDataMap = userDataMapList.get(page);
            userDataImageMap = userDataImageMapList.get(page);
            userDataGraphMap = userDataGraphMapList.get(page);
            userDataTextMap = userDataTextMapList.get(page);

            // Set before the sync and redraw of history below.
            enableView = false;

            sendSyncData(null);

            drawHisLine(userDataMap);
            drawHisImage(userDataImageMap);
            drawHisGraph(userDataGraphMap);
            drawHisText(userDataTextMap);
        }
    };
    private Runnable saveDataTask = new Runnable() {
        @Override
        public void run() {
        }
    };
    /**
     * The no-argument Handler binds to the looper of the thread that builds the view. Code on
     * other threads therefore sends messages here to touch views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                rotations.add(0f);
                float imageX = msg.getData().getFloat("imageX");
                float imageY = msg.getData().getFloat("imageY");
                int addIndex = msg.getData().getInt("addIndex");
                String path = msg.getData().getString("path");
                // imageX and imageY are fractions of the view size, and the stored centre is half
                // the resulting pixel size.
                width = (int) (imageX * getWidth());
                height = (int) (imageY * getHeight());
                Map<String, Integer> map = new HashMap<>();
                map.put("x", width / 2);
                map.put("y", height / 2);
                points.add(map);
                SelfImage selfImage = new SelfImage(activity, width, height, -1, -1, false, -1);
                imageViews.add(selfImage);
                imageViewIndex = imageViews.size() - 1;
                // Inserting at the list index keeps the layout's child order aligned with
                // imageViews.
                theLayout.addView(selfImage.getFrameLayout(), imageViewIndex);
                setBitmapToView(path, imageViewIndex);
                Map<String, Object> imageMap = new HashMap<>();
                // The path is stored with ":" written as "@@", the form that message 8 turns back
                // before loading.
                imageMap.put("path", path.replace(":", "@@"));
                imageMap.put("imageX", imageX);
                imageMap.put("imageY", imageY);
                imageMap.put("addIndex", addIndex);
                imageDataList.add(imageMap);
            } else if (msg.what == 1) {
                // The text layout is cleared whenever this message arrives, even if there are no
                // images.
                textLayout.removeAllViews();
                if (imageViews.size() > 0) {
                    int index = msg.getData().getInt("index");
                    // An index of -1 removes every image and resets the aligned lists. Any other
                    // index removes that one entry and selects the last remaining image.
                    if (index == -1) {
                        theLayout.removeAllViews();
                        points = new CopyOnWriteArrayList<>();
                        imageViews = new CopyOnWriteArrayList();
                        rotations = new CopyOnWriteArrayList();
                        imageViewIndex = -1;
                    } else {
                        theLayout.removeView(imageViews.get(index).getFrameLayout());
                        imageViews.remove(index);
                        points.remove(index);
                        rotations.remove(index);
                        imageViewIndex = imageViews.size() - 1;
                    }
                }
            } else if (msg.what == 2) {
                //设置图片缩放
                float rate = msg.getData().getFloat("rate");
                float x1 = msg.getData().getFloat("translateX");
                float y1 = msg.getData().getFloat("translateY");
                int index = msg.getData().getInt("index");
                Matrix matrix = new Matrix();
                imageViewIndex = index;
                // Top-left is the translation fraction times the view size. Bottom-right adds
                // twice the stored centre, which is the original width and height. For example, a
                // 400x300 image at fraction 0.1 in a 1000x800 view spans (100,80) to (500,380).
                pts = new float[]{
                        getWidth() * x1, getHeight() * y1,
                        points.get(imageViewIndex).get("x") * 2 + getWidth() * x1, points.get(imageViewIndex).get("y") * 2 + getHeight() * y1,
                };
                // Scales about the image centre. In the same example with rate 2 and pivot
                // (300,230), the corners map to (-100,-70) and (700,530). That gives width 800,
                // height 600 and negative margins.
                matrix.postScale(rate, rate, points.get(imageViewIndex).get("x") + getWidth() * x1, points.get(imageViewIndex).get("y") + getHeight() * y1);

                matrix.mapPoints(pts);
                FrameLayout.LayoutParams para = (FrameLayout.LayoutParams) imageViews.get(imageViewIndex).getFrameLayout().getLayoutParams();
                para.width = (int) (pts[2] - pts[0]);
                para.height = (int) (pts[3] - pts[1]);
                para.leftMargin = (int) pts[0];
                para.topMargin = (int) pts[1];
                imageViews.get(imageViewIndex).getFrameLayout().setLayoutParams(para);

                // imageDataList must already hold an entry at this index, because it is updated in
                // place rather than appended.
                Map<String, Object> imageMap = imageDataList.get(index);
                imageMap.put("rate", rate);
                imageMap.put("x", x1);
                imageMap.put("y", y1);
                imageMap.put("index", index);
                imageDataList.set(index, imageMap);
            } else if (msg.what == 3) {
                String pageSizeNow = msg.getData().getString("pageSize");
                String pageCount = msg.getData().getString("pageCounts");
                pageNum.setText(pageSizeNow + "/" + pageCount);
            } else if (msg.what == 4) {
                // Lets code off the UI thread request a redraw.
                DoodleViewRTM.this.invalidate();
            } else if (msg.what == 5) {
                int index = msg.getData().getInt("index");
                float rotation = msg.getData().getFloat("rotation");
                float imageRotationX = msg.getData().getFloat("imageX");
                float imageRotationY = msg.getData().getFloat("imageY");
                imageViews.get(index).getFrameLayout().setRotation(rotation);
                // rotations must already have a slot at this index. Each add path creates one with
                // 0f.
                rotations.set(index, rotation);
                Map<String, Object> imageMap = imageDataList.get(index);
                imageMap.put("rotation", rotation);
                imageMap.put("imageRotationX", imageRotationX);
                imageMap.put("imageRotationY", imageRotationY);
                imageDataList.set(index, imageMap);
            } else if (msg.what == 7) {
                String path = msg.getData().getString("path");
                setImageHistory(path);
            } else if (msg.what == 8) {
                String changePath = msg.getData().getString("changePath");
                int page = msg.getData().getInt("page");

                // Acts on the currently selected image, not on an index carried by the message.
                SelfImage selfImage = imageViews.get(imageViewIndex);
                selfImage.setPageNow(page);
                if (changePath.contains("@@")) {
                    requestOptions.placeholder(R.drawable.load_erro_icon);
                    Glide.with(activity)
                            .load(changePath.replace("@@", ":")) // 图片链接中 : 被替换为 @@，加载时还原
                            .apply(requestOptions)
                            .into(selfImage.getImageView());
                } else {
                    requestOptions.placeholder(R.drawable.load_erro_icon);
                    Glide.with(activity)
                            .load(changePath)
                            .apply(requestOptions)
                            .into(selfImage.getImageView());
                }
                activity.setImageData(selfImage.getFileId(), selfImage.getPageNow(), selfImage.getPageTotal());
                // The "@@" form is what is sent and saved, matching the stored "path" entries.
                String path = changePath.replace(":", "@@");

                transactionManager.changePage(path, page, imageViewIndex);

                Map<String, Object> imageMap = imageDataList.get(imageViewIndex);
                imageMap.put("changePath", path);
                imageMap.put("page", page);
            } else if (msg.what == 9) {
                rotations.add(0f);
                float imageX = msg.getData().getFloat("imageX");
                float imageY = msg.getData().getFloat("imageY");
                msg.getData().getInt("addIndex");
                int pageTotal = msg.getData().getInt("pageTotal");
                int fileId = msg.getData().getInt("fileId");
                String path = msg.getData().getString("path");
                width = (int) (imageX * getWidth());
                height = (int) (imageY * getHeight());
                Map<String, Integer> map = new HashMap<>();
                map.put("x", width / 2);
                map.put("y", height / 2);
                points.add(map);
                SelfImage selfImage = new SelfImage(activity, width, height, pageTotal, 1, true, fileId);
                imageViews.add(selfImage);
                imageViewIndex = imageViews.size() - 1;
                theLayout.addView(selfImage.getFrameLayout(), imageViewIndex);
                setBitmapToView(path, imageViewIndex);
                Map<String, Object> imageMap = new HashMap<>();
                imageMap.put("path", path.replace(":", "@@"));
                // Fractions are recomputed from the truncated pixel size, so they can differ
                // slightly from the incoming imageX and imageY.
                imageMap.put("imageX", (float) width / getWidth());
                imageMap.put("imageY", (float) height / getHeight());
                // Here addIndex is the image's own list position.
                imageMap.put("addIndex", imageViewIndex);
                imageMap.put("pageTotal", pageTotal);
                imageMap.put("fileId", fileId);
                imageDataList.add(imageMap);
            } else if (msg.what == 10) {
                Toast.makeText(activity, "读取白板数据异常，可能导致数据丢失", Toast.LENGTH_LONG).show();
            } else if (msg.what == 11) {
                setPopupWindow();
            } else if (msg.what == 12) {
                int index = msg.getData().getInt("index");
                if (index != -1 && imageViews.size() > index) {
                    imageViews.get(index).getFrameLayout().bringToFront();
                    //保存最后选择图片
                    imageDataList.get(0).put("chooseImageIndex", index);
                }
            } else if (msg.what == 13) {
                String text = msg.getData().getString("path");
                float textX = msg.getData().getFloat("x");
                float textY = msg.getData().getFloat("y");
                float textWidth = msg.getData().getFloat("width");
                float textHeight = msg.getData().getFloat("height");
                float textSize = msg.getData().getFloat("size");
                int color = msg.getData().getInt("color");
                addText(text, textX, textY, textWidth, textHeight, textSize, color);
            } else if (msg.what == 14) {
                float x = msg.getData().getFloat("x");
                float y = msg.getData().getFloat("y");
                float width = msg.getData().getFloat("width");
                float height = msg.getData().getFloat("height");
                int index = msg.getData().getInt("index");
                transText(x, y, width, height, index);
            } else if (msg.what == 15) {
                int index = msg.getData().getInt("index");
                deletText(index);
            }
        }
    };
    private Runnable mLongPressRunnable = new Runnable() {
        @Override
        public void run() {
            setPopupWindow();
        }
    };
    private String textColor = "#333333";
    private float textViewTranslateY = 0;
    private float textViewTranslateX = 0;
    private float textViewFirstTranslateX = 0;
    private float textViewFirstTranslateY = 0;
    private boolean isScale = false;
    private int textViewIndex = -1;
    public boolean isInputText = false;
    private CopyOnWriteArrayList<CustomTextView> customTextViews = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<CopyOnWriteArrayList<Transaction>> userDataTextMapList = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<Transaction> userDataTextMap = new CopyOnWriteArrayList<>();

    public DoodleViewRTM(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
