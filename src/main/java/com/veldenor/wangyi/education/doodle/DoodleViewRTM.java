/*
 * Draws a paged whiteboard shared with peers and keeps a transaction log for each page that can be
 * replayed locally or streamed to a peer. Local touches are drawn at once, sent through
 * transactionManager with coordinates divided by the view size, and appended to or rebuilt into
 * the current page's line, image, graph or text list. Peer batches enter through onTransaction,
 * and stored pages are replayed by runnable; both route image and text changes through the
 * handler's numbered messages. The image lists and the text lists are indexed by position, so
 * every add or remove must update all lists of that group together. A page change saves the
 * current page, wipes it with cleanAll, then replays the target page through drawHistory.
 */
package com.veldenor.wangyi.education.doodle;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.react.bridge.UiThreadUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldenor.R;
import com.veldenor.util.WriteOperFile;
import com.veldenor.wangyi.DemoCache;
import com.veldenor.wangyi.OneToOneCache;
import com.veldenor.wangyi.base.ui.TActivity;
import com.veldenor.wangyi.base.util.StringUtil;
import com.veldenor.wangyi.dialog.LoadImageDialog;
import com.veldenor.wangyi.education.doodle.action.Action;
import com.veldenor.wangyi.education.fragment.SelfImage;
import com.veldenor.wangyi.education.util.CustomTextView;
import com.veldenor.wangyi.education.util.LongClickImagePopupWindow;
import com.veldenor.wangyi.education.util.SizeAndColorPopupWindow;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Custom View holding strokes, text and image entries as nested lists of Transaction objects.
 *
 * Whiteboard view that keeps drawing data per page in four lists of pages (line, image, graph,
 * text), one inner list per page. Images are added as SelfImage views into theLayout and text into
 * textLayout. The image bookkeeping lists imageViews, points and rotations share one index per
 * image.
 *
 * View for one shared whiteboard page. Freehand strokes go into an off-screen buffer bitmap and
 * flow-chart shapes into a second one; both are composited in onDraw.
 *
 * Whiteboard view with three input paths: freehand pen or eraser strokes, shapes, and typed text.
 * In move mode it also selects, drags and pinch-scales images, shapes and text. Every coordinate
 * sent through transactionManager is divided by the view's width or height, so peers get
 * fractions, not pixels.
 *
 * 自定义涂鸦View
 * 白板
 * 自定义视图类，用于处理白板数据的绘制和接受相关协议信息
 */
public class DoodleViewRTM extends View {
    /**
     * Applied to mPaint only while the mode is DRAW; 255 is fully opaque.
     */
    private int mPenAlpha = 255;
    // 画笔大小设置
    private int mDrawSize;
    // 橡皮檫大小设置
    private int mEraserSize;
    /**
     * Decides which xfermode and stroke width mPaint carries; TEXT switches touch handling to the
     * EditText path.
     */
    private Mode mMode = Mode.DRAW;
    private final String TAG = "DoodleView";
    /**
     * Becomes true once a stroke is stored, and false when the last stroke is undone or the page
     * is cleared; in ERASER mode nothing is drawn, sent or saved while it is false.
     */
    private boolean mCanEraser; // 是否可以使用橡皮擦功能
    private Callback mCallback;
    /**
     * Previous point in pixels, shared by local touch, drawLine and drawHisLine; it is the control
     * point of the next quadratic segment.
     */
    private float mLastX;
    private float mLastY;
    /**
     * Paint for local strokes and shapes. Its colour, width and xfermode follow the current mode,
     * and each finished stroke or shape stores a copy, so later changes to this paint leave saved
     * items alone.
     */
    private Paint mPaint;
    private Path mPath;    // 绘制当前手绘的路径
    /**
     * A null xfermode means normal painting; mXferModeClear makes eraser strokes punch transparent
     * pixels into the stroke buffer.
     */
    private Xfermode mXferModeDraw;
    // 橡皮擦
    private Xfermode mXferModeClear;
    // 撤销
    private List<PathDrawingInfo> mRemovedList;
    /**
     * Finished strokes in draw order; reDraw replays them onto the cleared buffer, and undo and
     * redo move entries between this list and mRemovedList.
     */
    private CopyOnWriteArrayList<PathDrawingInfo> mDrawingList; // 二维的点形成的线数据（画笔信息和路线信息）
    /**
     * Off-screen ARGB bitmap created at the view's size on first use. Strokes are painted into it
     * and onDraw copies it out, so CLEAR only removes stroke pixels and never touches graphBitmap.
     */
    private Bitmap mBufferBitmap;
    private Canvas mBufferCanvas;
    /*pageview*/
    private int pageCount=4;//课件总共多少页
    /**
     * The outer index is the page number; inner lists are added on demand by runnable and
     * nextPage.
     */
    private CopyOnWriteArrayList<CopyOnWriteArrayList<Transaction>> userDataImageMapList = new CopyOnWriteArrayList<>();//多页图片绘制的数据集合
    private CopyOnWriteArrayList<CopyOnWriteArrayList<Transaction>> userDataMapList = new CopyOnWriteArrayList<>();//多页直线绘制的数据集合
    private CopyOnWriteArrayList<CopyOnWriteArrayList<Transaction>> userDataGraphMapList = new CopyOnWriteArrayList<>();//多页图形绘制的数据集合
    /**
     * Each *MapList field holds one inner list per page, and the matching *Map field points at the
     * inner list of the current page.
     */
    //用户数据
    private CopyOnWriteArrayList<Transaction> userDataMap = new CopyOnWriteArrayList<>();//单页直线绘制的数据集合
    private CopyOnWriteArrayList<Transaction> userDataImageMap = new CopyOnWriteArrayList<>();//单页图片绘制的数据集合
    private CopyOnWriteArrayList<Transaction> userDataGraphMap = new CopyOnWriteArrayList<>();//单页图形绘制的数据集合



    // 存储每个点对路径 和 画笔对象
    private class PathDrawingInfo implements Serializable {  // 描绘路线Path的画笔信息缓存
        /**
         * A copy taken when the stroke ends, so resetting the live path does not change the stored
         * stroke.
         */
        Path path;
        Paint paint;

        /**
         * Called by reDraw for each stored stroke, in list order.
         */
        void draw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }
    }


    /**
     * Notified whenever the stroke lists change, so a host can refresh its buttons from canUndo
     * and canRedo.
     */
    public interface Callback {
        // undo/redo status
        void onUndoRedoStatusChanged();
    }

    /**
     * setMode maps each value to a paint setup; TEXT also turns on text input.
     */
    public enum Mode {
        DRAW,
        ERASER,TEXT
    }

    /**
     * Label set by handler message 3 to "current/total".
     */
    private TextView pageNum;
    /**
     * Starts true, so touches are swallowed until init runs; init and runnable both set it to
     * false.
     */
    private boolean enableView = true;

    /**
     * Created in init. Every outgoing stroke, shape, image and text change goes through it, so
     * init must run before any touch or public edit method.
     */
    private RTMTransactionManager transactionManager;
    /**
     * Pinch ratio of the current finger distance to oldLineDistance; 1 means unscaled.
     */
    private float rate = 1f;//缩放系数
    /**
     * When true, touches select, drag and pinch existing items instead of drawing; setMove sets
     * it, and setAction and setMode(TEXT) clear it.
     */
    private boolean isMove = false;                      // 是否移动过
    private TActivity activity;
    /**
     * First finger's pixel position at the start of a move gesture; image and shape drags measure
     * their offset from it, not from the previous event.
     */
    private float firstTranslateX = 0;
    private float firstTranslateY = 0;
    //  当前所移动的 图片信息
    int left = 0;
    /**
     * With left, width and height, the layout box of the selected image snapshotted in
     * touchChooseImage. Drag and pinch derive each new box from this snapshot, so every event is
     * absolute rather than cumulative; addImageView and addImgMul also reuse width and height to
     * size new images.
     */
    int top = 0;
    int width = 0;
    int height = 0;
    /**
     * The position in this list is the image index sent to peers; points, rotations and
     * imageDataList hold one entry per image in the same order.
     */
    private List<SelfImage> imageViews = new CopyOnWriteArrayList<>();//防止并发修改的异常
    /**
     * -1 means no image is selected.
     */
    private int imageViewIndex = -1;

    /**
     * True until the first two-finger event of a gesture records oldLineDistance, and reset on
     * ACTION_UP. It also gates the one-finger branch, so a finger left down after a pinch does not
     * start a drag.
     */
    private boolean isTwoFirst = true;

    /**
     * Scratch corners [left, top, right, bottom] transformed in place by Matrix.mapPoints.
     */
    private float[] pts ;

    /**
     * Set when a load in addImgMul fails; a later onResourceReady then returns without adding
     * anything.
     */
    private boolean isLoadFial = false;//是否下载图片失败

    /**
     * Set through setBitmap; addImgMul loads the file into the new frame a second time only when
     * this is null.
     */
    private Bitmap bitmap;

    /**
     * Shared Glide options; the error icon is set as placeholder on it before each load into a
     * SelfImage.
     */
    private RequestOptions requestOptions = new RequestOptions();//加载图片

    /**
     * Second off-screen buffer holding committed shapes; reDrawGraph wipes it and repaints it from
     * actions.
     */
    private Canvas graphCanvas;
    private Bitmap graphBitmap;
    // 画笔画矩形framework
    private Paint graphPramePaint;
    /**
     * Also used as the selection box around an image, shape or text: drawChooseLine refills it,
     * and onDraw strokes it with the dashed graphPramePaint.
     */
    private Path graphPramePath;  // 绘制矩形及线框的路径
    // 画图 添加部分
    private Path graphPath;  // 绘制图形的路径

    /**
     * Text views on textLayout. The index matches textDataList and is the text index sent to
     * peers.
     */
    private CopyOnWriteArrayList<CustomTextView> customTextViews = new CopyOnWriteArrayList<>();

    /**
     * Container for image frames, passed in through init; child order follows imageViews until
     * bringToFront changes it.
     */
    private FrameLayout theLayout;
    private Gson gson;
    private boolean isOneFirst = true;                   // 是不是第一次落手
    private boolean isDrawLine = true;//是否允许画直线,区分用笔和编辑图片
    private boolean isAddLine = false;//是否存在多个线条，区别作用画或者图片
    /**
     * Container for committed text views; handler message 1 empties it.
     */
    private FrameLayout textLayout;
    private EditText editText;
    // 文件的 面板
    private FrameLayout editLayout;
    /**
     * Routes touches to the text-input branch of onTouchEvent when neither move mode nor freehand
     * drawing is active.
     */
    public boolean isInputText = false;
    /**
     * Hex colour parsed when text is committed; the colour popup changes it.
     */
    private String textColor = "#333333";
    /**
     * -1 means no text is selected.
     */
    private int textViewIndex = -1;
    private CopyOnWriteArrayList<Transaction> userDataTextMap = new CopyOnWriteArrayList<>();//单页文本绘制的数据集合

    private CopyOnWriteArrayList<CopyOnWriteArrayList<Transaction>> userDataTextMapList = new CopyOnWriteArrayList<>();//多页文本绘制的数据集合

    private Action action;
    // 所选图形的端点
    private float[] actionPoints;
    /**
     * Hidden together with chooseSize on the first touch after they were shown.
     */
    private LeftALView arrowPen;
    /**
     * Shape being dragged or pinched. It is out of actions until ACTION_UP puts it back, and
     * onDraw paints it on its own meanwhile.
     */
    private Action chooseAction;// 所选图形
    private RelativeLayout chooseSize;
    private SharedPreferences.Editor editor;//偏好设置
    /**
     * Selection box of the shape when it was chosen; drags shift copies of it by the finger
     * offset.
     */
    private float[] localPoints;
    private Paint newPaint;
    /**
     * Finger distance at the first two-finger event; rate is measured against it.
     */
    private float oldLineDistance;
    private Handler saveDataHandler;
    private String sessionId;
    /**
     * Stroke width in pixels for the current event, taken from the eraser or the pen size.
     */
    private float size;
    private SizeAndColorPopupWindow sizeAndColorPopupWindow;
    private LoadImageDialog waitDialog;
    /**
     * Zero-based current page; nextPage stops at 4 and previousPage at 0.
     */
    private int page=0;//当前页
    private float oldRate=1f; // 旧的刻度
    float startX = 0;
    float startY = 0;
    private float translateY = 0;
    private float translateX = 0;                        // 一共位移
    /**
     * Per image, half of the unscaled width and height in pixels, which is the centre's offset
     * from the frame's top-left at rate 1.
     */
    private List<Map<String, Integer>> points = new CopyOnWriteArrayList<>(); // 用于图片显示记录
    /**
     * Last values sent for the dragged item: for images these are already view fractions, for
     * shapes they are pixels that are divided by the view size only when sent.
     */
    float sendX = 0;
    float sendY = 0;
    float sendRate = 1;
    private boolean isEraser = false;//是否是橡皮擦
    // 缩放或移动之后 传给handler的图片数据  imageViewIndex: (x,y,rate)
    private List<Map<String,Object>> imageDataList = new CopyOnWriteArrayList<>();//存储图片数据
    /**
     * One record per text view, in fractions of the view; setTextData turns them into the page's
     * text log.
     */
    private List<Map<String,Object>> textDataList = new CopyOnWriteArrayList<>();//存储文字数据
    private long lastClickTime = 0;//上一次点击的时间
    private float rotation = 0;//旋转角度
    /**
     * Degrees per image, raised in steps of 90 by setRotation; it must stay parallel to
     * imageViews.
     */
    private List<Float> rotations = new CopyOnWriteArrayList<>();//设置旋转角度的数组集合
    private boolean isAllow = false;//是否允许操作图片
    // 图形操作退回列表
    private List<Action> actions = new CopyOnWriteArrayList<>();
    /**
     * -1 means no shape is selected; the same index is used in actions and graphDataList.
     */
    private int actionsIndex = -1;// 在 actions 中对应的index
    // 绘画图形集合
    private List<Map<String,Object>> graphDataList = new CopyOnWriteArrayList<>();//存储图形数据
    /**
     * Shape type code handed to ActionEnum when a shape gesture starts; setAction changes it.
     */
    private int actonType = 3;
    /**
     * True while the long-press popup is open; drags are ignored until its dismiss listener clears
     * it.
     */
    private boolean isLongClick = false;//是否在长按
    /**
     * addImgMul posts this one second after starting a load and removes it on success or failure,
     * so the wait dialog appears only for slow loads.
     */
    Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            showWaitDialog();
        }
    };
    /**
     * Restores the current page from memory or preferences and replays it. drawHistory posts it to
     * the UI queue, so getWidth and getHeight are known when stored fractions are turned back into
     * pixels.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            //从本地加载历史数据。如果内存没有数据
            if (userDataMapList.size()==0||userDataImageMapList.size()==0||userDataGraphMapList.size()==0) {
                //该用户第一次登陆才加载，或者内存中没有数据的情况下加载，如果内存中有数据那么就使用内存中的数据
                //比较该课程上次保存的是否是同一个,如果是同一个课程就显示上次退出前的状态。不是就清除上一节课的数据
                SharedPreferences preferences = activity.getSharedPreferences("userDataMap", activity.MODE_PRIVATE);
                // Stored data is reused only if it was saved for the same sessionId; otherwise the
                // else branch wipes the preferences.
                String roomId = preferences.getString("roomId", "");
                Gson gson = new Gson();
                // Gson needs TypeToken types because generic parameters are erased at runtime:
                // type1 describes all pages, type2 one chunk of a page.
                Type type1 = new TypeToken<CopyOnWriteArrayList<CopyOnWriteArrayList<Transaction>>>() {
                }.getType();
                Type type2 = new TypeToken<CopyOnWriteArrayList<Transaction>>() {
                }.getType();

                if (roomId.equals(sessionId)) {
                    // Line data is kept per page as a count key "userData<j>" plus chunk keys
                    // "userData<j>-<i>", and five pages are read. For example userData2 = 3 reads
                    // userData2-0 to userData2-2 and concatenates them; a missing count gives an
                    // empty page.
                    for (int j = 0; j < 5; j++) {
                        int length = preferences.getInt("userData" + (j), 0);//获取多页数据中所占的条数
                        CopyOnWriteArrayList<Transaction> transactions = new CopyOnWriteArrayList<>();//单页的数据集合
                        for (int i = 0; i < length; i++) {
                            String json = preferences.getString("userData" + (j) + "-" + i, "");
                            try {
                                // An empty chunk adds nothing. A chunk that fails to parse is
                                // logged and message 10 shows a toast; the page keeps the chunks
                                // that did parse.
                                transactions.addAll(StringUtil.isEmpty(json) ? new CopyOnWriteArrayList<Transaction>() : gson.<CopyOnWriteArrayList<Transaction>>fromJson(json, type2));
                            } catch (Exception e) {
                                WriteOperFile.saveLog(activity, "json转换异常 e：" + e + ",userDataJson:" + json, sessionId);
                                Message message = new Message();
                                message.what = 10;
                                handler.sendMessage(message);
                            }
                        }
                        userDataMapList.add(transactions);//把单页数据添加进多页数据中
                    }
                    String jsonImage = preferences.getString("userImageData", "");//获取图片数据
                    // The saved page index is shown 1-based through message 3, e.g. page 2 with
                    // pageCount 4 shows "3/5".
                    page = preferences.getInt("page", 0);
                    Message message = new Message();
                    message.what = 3;
                    Bundle bundle = new Bundle();
                    bundle.putString("pageSize", String.valueOf(page + 1));
                    bundle.putString("pageCounts", String.valueOf(pageCount + 1));
                    message.setData(bundle);
                    handler.sendMessage(message);
                    if (!StringUtil.isEmpty(jsonImage)) {
                        try{
                            // If parsing fails, the list keeps its earlier contents; the size
                            // checks below add a page when it is still empty.
                            userDataImageMapList = gson.<CopyOnWriteArrayList<CopyOnWriteArrayList<Transaction>>>fromJson(jsonImage, type1);
                        }catch (Exception e) {
                            WriteOperFile.saveLog(activity, "json转换异常 e：" + e + ",userDataImageJson:" + jsonImage, sessionId);
                            Message message1 = new Message();
                            message1.what = 10;
                            handler.sendMessage(message1);
                        }
                    } else {
                        userDataImageMapList.add(new CopyOnWriteArrayList<Transaction>());//如果第一次进行使用，对数据进行初始化
                    }
                    String graphJson = preferences.getString("userGraphData", "");//获取图形数据
                    if (!StringUtil.isEmpty(graphJson)) {
                        try{
                            userDataGraphMapList = gson.<CopyOnWriteArrayList<CopyOnWriteArrayList<Transaction>>>fromJson(graphJson, type1);
                        }catch (Exception e) {
                            WriteOperFile.saveLog(activity, "json转换异常 e：" + e + ",userDataImageJson:" + graphJson, sessionId);
                            Message message1 = new Message();
                            message1.what = 10;
                            handler.sendMessage(message1);
                        }
                    } else {
                        userDataGraphMapList.add(new CopyOnWriteArrayList<Transaction>());//如果第一次进行使用，对数据进行初始化
                    }
                } else {
                    try {
                        // Data from another session: every stored key is cleared and one empty
                        // page is created for lines, images and graphs.
                        SharedPreferences.Editor editor = preferences.edit();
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
            // Text pages are never loaded from preferences, so on the first run
            // userDataTextMapList is empty and this branch adds one more empty page to all four
            // lists.
            if (userDataMapList.size()==0||userDataImageMapList.size()==0||userDataGraphMapList.size()==0||userDataTextMapList.size()==0){
                enableView = false;
                userDataMapList.add(new CopyOnWriteArrayList<Transaction>());
                userDataImageMapList.add(new CopyOnWriteArrayList<Transaction>());
                userDataGraphMapList.add(new CopyOnWriteArrayList<Transaction>());
                userDataTextMapList.add(new CopyOnWriteArrayList<Transaction>());
            }
            // The loops below pad each list with empty pages until index page exists; for example
            // size 1 and page 3 gives mapIndex 0, so three lists are added and get(3) works.
            int mapIndex = userDataMapList.size()-1;//获取最后一页的索引
            int mapImageIndex = userDataImageMapList.size()-1;
            int mapGraphIndex = userDataGraphMapList.size()-1;
            int mapTextIndex = userDataTextMapList.size()-1;
            if (mapIndex<page){
                for (int i = 0;i<page-mapIndex;i++){
                    userDataMapList.add(new CopyOnWriteArrayList<Transaction>());
                }
            }
            if (mapImageIndex<page){
                for (int i = 0;i<page-mapImageIndex;i++){
                    userDataImageMapList.add(new CopyOnWriteArrayList<Transaction>());
                }
            }
            if (mapGraphIndex<page){
                for (int i = 0;i<page-mapGraphIndex;i++){
                    userDataGraphMapList.add(new CopyOnWriteArrayList<Transaction>());
                }
            }
            if (mapTextIndex<page){
                for (int i = 0;i<page-mapTextIndex;i++){
                    userDataTextMapList.add(new CopyOnWriteArrayList<Transaction>());
                }
            }
            // The current-page fields are the same objects as the inner lists, so appending to
            // userDataMap also changes userDataMapList.get(page).
            userDataMap = userDataMapList.get(page);//获取当前页的数据
            userDataImageMap = userDataImageMapList.get(page);
            userDataGraphMap = userDataGraphMapList.get(page);
            userDataTextMap = userDataTextMapList.get(page);
            enableView = false;
            // Pushes this page to peers with a null account before the local replay. drawHisLine
            // and drawHisGraph draw straight into the buffers, while image and text history are
            // queued as handler messages.
            sendSyncData(null);
            drawHisLine(userDataMap);
            drawHisImage(userDataImageMap);
            //绘制图形
            drawHisGraph(userDataGraphMap);
            drawHisText(userDataTextMap);
        }
    };
    /**
     * Posted 1.5 seconds after init on the main looper; removeSaveHandler removes it if it has not
     * run yet.
     */
    private Runnable saveDataTask = new Runnable() {
        @Override
        public void run() {
        }

    };
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that built
     * the view. Message codes: 0 add image, 1 remove images, 2 move or scale an image, 3 page
     * label, 4 invalidate, 5 rotate an image, 7 image path from a peer, 8 change a file image's
     * page, 9 add a file image, 10 read-error toast, 11 popup, 12 bring an image to front, 13 add
     * text, 14 move text, 15 delete text.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==0){
                // Adds an image from history; rotations, points, imageViews and imageDataList each
                // get one entry so their indices match. imageX and imageY are fractions of the
                // view, e.g. 0.5 on a 1000-pixel width gives 500 pixels, and points keeps half of
                // that size as the unscaled centre offset.
                rotations.add(0.0f);
                final float imageX = msg.getData().getFloat("imageX");
                final float imageY = msg.getData().getFloat("imageY");
                final int addIndex = msg.getData().getInt("addIndex");
                final String path = msg.getData().getString("path");
                width = (int) (getWidth()*imageX);
                height = (int) (getHeight()*imageY);
                Map<String,Integer> point = new HashMap<>();
                point.put("x",width/2);
                point.put("y",height/2);
                points.add(point);
                SelfImage selfImage = new SelfImage(activity,width,height,-1,-1,false,-1);
                imageViews.add(selfImage);
                imageViewIndex = imageViews.size()-1;
                // Inserted at the new index, so the layout's child order matches imageViews until
                // bringToFront reorders it.
                theLayout.addView((selfImage.getFrameLayout()), imageViewIndex);
                setBitmapToView(path,imageViewIndex);
                Map<String, Object> map = new HashMap<>();
                // Colons are stored as "@@"; readers turn them back before loading.
                map.put("path", path.replace(":", "@@"));
                map.put("imageX",imageX);
                map.put("imageY",imageY);
                map.put("addIndex",addIndex);
                imageDataList.add(map);
            }else if (msg.what==1){
                // Any removal also clears all text views. Index -1 removes every image and resets
                // the parallel lists; otherwise the entry at index leaves each list, later indices
                // shift down by one, and the selection moves to the last image.
                textLayout.removeAllViews();
                if (imageViews.size()>0){
                    final int index = msg.getData().getInt("index");
                    if (index==-1){
                        theLayout.removeAllViews();
                        points = new CopyOnWriteArrayList<>();
                        imageViews = new CopyOnWriteArrayList<>();
                        rotations = new CopyOnWriteArrayList<>();
                        imageViewIndex = -1;
                    }else {
                        theLayout.removeView(imageViews.get(index).getFrameLayout());
                        imageViews.remove(index);
                        points.remove(index);
                        rotations.remove(index);
                        imageViewIndex = imageViews.size()-1;
                    }
                }
            }else if (msg.what==2){
                // Replays a move or scale: x and y are centre offsets in view fractions, rate the
                // scale. The box is placed unscaled at the offset, then scaled about its centre;
                // e.g. base 200x100, x = 0.1 on a 1000-pixel width and rate 2 turn horizontal
                // corners 100..300 into 0..400.
                final float rate = msg.getData().getFloat("rate");
                final float x = msg.getData().getFloat("translateX");
                final float y = msg.getData().getFloat("translateY");
                final int index = msg.getData().getInt("index");
                Matrix matrix=new Matrix();
                imageViewIndex = index;
                pts =new float[]{getWidth()*x,getHeight()*y,
                        points.get(imageViewIndex).get("x")*2+getWidth()*x, points.get(imageViewIndex).get("y")*2+getHeight()*y};//左上角和右下角的x/y坐标
                matrix.postScale(rate, rate,points.get(imageViewIndex).get("x")+getWidth()*x, points.get(imageViewIndex).get("y")+getHeight()*y);
                matrix.mapPoints(pts);//通过对象变换获取真实的左上角和右下角
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageViews.get(imageViewIndex).getFrameLayout().getLayoutParams();
                lp.width = (int) (pts[2]-pts[0]);
                lp.height = (int) (pts[3]-pts[1]);
                lp.leftMargin = (int) pts[0];
                lp.topMargin = (int) pts[1];
                imageViews.get(imageViewIndex).getFrameLayout().setLayoutParams(lp);
                // The record keeps fractions rather than pixels, so setData can rebuild a step-16
                // entry from it.
                Map<String, Object> map = imageDataList.get(index);
                map.put("rate",rate);
                map.put("x",x);
                map.put("y",y);
                map.put("index",index);
                imageDataList.set(index,map);
            }else if (msg.what==3){
                // Needs the string extras "pageSize" and "pageCounts", shown as "current/total".
                pageNum.setText(msg.getData().getString("pageSize")+"/"+(msg.getData().getString("pageCounts")));
            }else if (msg.what==4){
                // Lets reDraw and drawLine ask for a redraw on the handler's thread.
                invalidate();
            }else if (msg.what==5){
                // Applies a replayed rotation and records it, so setData writes a step-21 entry
                // for this image.
                int index = msg.getData().getInt("index");
                float rotation = msg.getData().getFloat("rotation");
                float imageRotationX = msg.getData().getFloat("imageX");
                float imageRotationY = msg.getData().getFloat("imageY");
                imageViews.get(index).getFrameLayout().setRotation(rotation);
                rotations.set(index,rotation);
                Map<String, Object> map = imageDataList.get(index);
                map.put("rotation",rotation);
                map.put("imageRotationX",imageRotationX);
                map.put("imageRotationY",imageRotationY);
                imageDataList.set(index,map);
            }else if (msg.what==7){
                // Hands a peer's image path to the activity with addPhoto.
                String path = msg.getData().getString("path");
                setImageHistory(path);
            }else if (msg.what==8){
                // Switches the selected file image to another page: "@@" is turned back into ":"
                // before loading, the peer is told, and the record keeps the encoded path and the
                // page. Unlike changeImg, this branch does not call setData.
                String changePath = msg.getData().getString("changePath");
                int pageNow = msg.getData().getInt("page");
                final SelfImage selfImage = imageViews.get(imageViewIndex);
                selfImage.setPageNow(pageNow);
                if(changePath.contains("@@")) {
                    requestOptions.placeholder(R.drawable.load_erro_icon);
                    Glide.with(activity).load(changePath.replace("@@", ":")).apply(requestOptions).into(selfImage.getImageView());
                }else {
                    requestOptions.placeholder(R.drawable.load_erro_icon);
                    Glide.with(activity).load(changePath).apply(requestOptions).into(selfImage.getImageView());
                }
                activity.setImageData(selfImage.getFileId(),selfImage.getPageNow(),selfImage.getPageTotal());
                String path = changePath.replace(":", "@@");
                transactionManager.changePage(path, pageNow, imageViewIndex);
                Map<String, Object> map = imageDataList.get(imageViewIndex);
                map.put("changePath",path);
                map.put("page",pageNow);
            }else if (msg.what==9){
                // Same as message 0 but for a multi-page file image: the frame starts at page 1
                // with the given total and fileId, and imageX and imageY are recomputed from the
                // integer pixel size.
                rotations.add(0.0f);
                final float imageX = msg.getData().getFloat("imageX");
                final float imageY = msg.getData().getFloat("imageY");
                msg.getData().getInt("addIndex");
                int pageTotal = msg.getData().getInt("pageTotal");
                int fileId = msg.getData().getInt("fileId");
                final String path = msg.getData().getString("path");
                width = (int) (imageX*getWidth());
                height = (int) (imageY*getHeight());
                Map<String,Integer> point = new HashMap<>();
                point.put("x",width/2);
                point.put("y",height/2);
                points.add(point);
                SelfImage selfImage = new SelfImage(activity,width,height,pageTotal,1,true,fileId);
                imageViews.add(selfImage);
                imageViewIndex = imageViews.size()-1;
                theLayout.addView((selfImage.getFrameLayout()), imageViewIndex);
                setBitmapToView(path,imageViewIndex);
                Map<String, Object> map = new HashMap<>();
                map.put("path", path.replace(":", "@@"));
                map.put("imageX",width/Float.valueOf(getWidth()));
                map.put("imageY",height/Float.valueOf (getHeight()));
                map.put("addIndex",imageViewIndex);
                map.put("pageTotal",pageTotal);
                map.put("fileId",fileId);
                imageDataList.add(map);
            }else if (msg.what==10){
                // Shown after a stored JSON chunk fails to parse in runnable.
                Toast.makeText(activity,"读取白板数据异常，可能导致数据丢失",Toast.LENGTH_LONG).show();
            }else if (msg.what==11){//开启pop弹窗
                setPopupWindow();
            }else if (msg.what==12){//将选中的图片置于屏幕的最上层
                // Checks the index against the list size, then records the choice on the first
                // image record, where setData reads it for step 18.
                int index = msg.getData().getInt("index");
                if (index!=-1&&imageViews.size()>index){
                    imageViews.get(index).getFrameLayout().bringToFront();
                    imageDataList.get(0).put("chooseImageIndex",index);
                }
            }else if (msg.what==13){//添加文本
                // The extras are view fractions; addText turns them back into pixels.
                String text = msg.getData().getString("path");
                float translateX = msg.getData().getFloat("x");
                float translateY = msg.getData().getFloat("y");
                float textWidth = msg.getData().getFloat("width");
                float textHeight = msg.getData().getFloat("height");
                float textSize = msg.getData().getFloat("size");
                int color = msg.getData().getInt("color");
                addText(text,translateX,translateY,textWidth,textHeight,textSize,color);
            }else if (msg.what==14){//移动并放大文本
                float textX = msg.getData().getFloat("x");
                float textY = msg.getData().getFloat("y");
                float textWidth = msg.getData().getFloat("width");
                float textHeight = msg.getData().getFloat("height");
                int index = msg.getData().getInt("index");
                transText(textX,textY,textWidth,textHeight,index);
            }else if (msg.what==15){//删除文本
                int index = msg.getData().getInt("index");
                deletText(index);
            }
        }
    };
    /**
     * Posted one second after the first finger lands in move mode; it is removed once the finger
     * travels more than 10 pixels, a second finger lands, or the finger lifts.
     */
    private Runnable mLongPressRunnable  = new Runnable() {
        @Override
        public void run() {
            setPopupWindow();
        }
    };
    /**
     * Per-event text drag deltas. Unlike image drags, textViewFirstTranslateX and
     * textViewFirstTranslateY move to the latest event each time, so these deltas are incremental.
     */
    private float textViewTranslateY = 0;
    private float textViewTranslateX = 0;                        // 一共位移
    private float textViewFirstTranslateX = 0;
    private float textViewFirstTranslateY = 0;
    /**
     * Set when a touch on the selected text lands within 20 pixels of its inner image view; the
     * drag then widens the text instead of moving it.
     */
    private boolean isScale = false;

    /**
     * The constructors only set up the paints; init with a session must be called before any touch
     * or edit.
     */
    public DoodleViewRTM(Context context) {
        super(context);
        init();
    }

    public DoodleViewRTM(Context context, AttributeSet set) {
        super(context, set);
        init();
    }

    public DoodleViewRTM(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Switches to shape drawing. With isMove and isDrawLine false, onTouchEvent reaches the shape
     * branch. The paint goes back to normal painting at width 3, so an earlier eraser mode does
     * not clear pixels.
     */
    public void setAction(int action) {
        isMove = false;
        isDrawLine = false;
        this.actonType = action;
        mPaint.setXfermode(mXferModeDraw);
        mPaint.setStrokeWidth(3);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void init(String sessionId, String docId,
                     Context context, TActivity activity, FrameLayout theLayout,
                     FrameLayout textLayout, FrameLayout editLayout,
                     TextView pageNum, LeftALView arrowPen, RelativeLayout chooseSize) {
        // Marks the view as ready in TransactionCenter; end() clears the flag.
        TransactionCenter.getInstance().setDoodleViewInited(true);

        this.pageNum = pageNum;
        gson = new Gson();
        // The same preferences file that runnable reads; nextPage and previousPage write the page
        // index through this editor.
        editor = activity.getSharedPreferences("userDataMap", Context.MODE_PRIVATE).edit();
        this.theLayout = theLayout;
        this.textLayout = textLayout;
        this.editLayout = editLayout;
        this.activity = activity;

        this.sessionId = sessionId;
        transactionManager = new RTMTransactionManager(sessionId, activity);

        // 延时执行用户绘图数据的存储任务
        saveDataHandler = new Handler(context.getMainLooper());
        saveDataHandler.postDelayed(saveDataTask, 1500L);

        // 箭头
        this.arrowPen = arrowPen;
        this.chooseSize = chooseSize;

        Log.d("DoodleView", "init: ----------------init-------------------");

        // drawHistory only posts the restore, so it runs after init returns and after the calls
        // below.
        drawHistory();
        enableView = false;
        // Creates the hidden EditText in editLayout; the popup created next uses editLayout and
        // edits this EditText.
        initEditText();
        initSizeColorPop();
    }

    /**
     * Ends the manager and drops this session's entry from the shared sync cache.
     */
    public void end() {
        //断开连接，清空缓存
        if (transactionManager != null) {
            transactionManager.end();
        }
        Map<String, Map<String, List<Transaction>>> cache = TransactionCenter.getInstance().getSyncCache();
        if (cache != null) {
            cache.remove(sessionId);
        }
        TransactionCenter.getInstance().setDoodleViewInited(false);
    }

    /**
     * 发送同步准备信令
     */
    public void sendSyncPrepare() {
        // Needs init first, since transactionManager is null until then.
        transactionManager.sendSyncPrepareTransaction();
    }

    /**
     * 设置授权
     */
    public void setIsAllow(boolean isAllow) {
        // While true, drawing, shape and text-input touches are ignored and editing text from the
        // popup is refused; move mode is checked earlier in onTouchEvent and still works.
        this.isAllow = isAllow;
    }

    public Mode getmMode() {
        return mMode;
    }

    public boolean getIsMove() {
        return isMove;
    }

    public boolean getIsLine() {
        return isDrawLine;
    }

    /**
     * Default pen is red and 3 pixels wide, with round joins and caps. The drawing cache is turned
     * on for buildBitmap.
     */
    private void init() {

        setDrawingCacheEnabled(true);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Style.STROKE);
        mPaint.setFilterBitmap(true);

        mPaint.setStrokeJoin(Join.ROUND);
        mPaint.setStrokeCap(Cap.ROUND);

        //画笔大小
        mDrawSize = 3;
        mEraserSize = 60;
        mPaint.setStrokeWidth(mDrawSize);
        //画笔颜色
        mPaint.setColor(Color.RED);

        mXferModeDraw = null;
        mXferModeClear = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

        mPaint.setXfermode(mXferModeDraw);

        graphPramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        graphPramePaint.setStyle(Paint.Style.STROKE);
        graphPramePaint.setColor(Color.RED);
        graphPramePaint.setStrokeWidth(1);

        // Dash pattern of 5 on and 5 off, with phase 1, for the selection box.
        PathEffect effect = new DashPathEffect(new float[]{5, 5}, 1);
        graphPramePaint.setPathEffect(effect);
    }

    /**
     * Builds a paint for peer or replayed strokes, separate from mPaint. The colour is forced
     * opaque, and paintSize is already in pixels because callers multiply the stored fraction by
     * the view height.
     */
    private Paint newPaint(int color, boolean isEraser, float paintSize) {

        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        // 设置抗锯齿 有弧度时 好看
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Style.STROKE);
        mPaint.setFilterBitmap(true);

        mPaint.setStrokeJoin(Join.ROUND);
        //定了的封口
        mPaint.setStrokeCap(Cap.ROUND);
        //画笔颜色
        mPaint.setColor(convertRGBToARGB(color));

        if (isEraser) {
            mPaint.setXfermode(mXferModeClear);
            mPaint.setStrokeWidth(paintSize);
        } else {
            mPaint.setXfermode(mXferModeDraw);
            mPaint.setStrokeWidth(paintSize);
        }
        return mPaint;
    }

    /**
     * Enters select and move mode; isDrawLine true means that leaving move mode returns to
     * freehand drawing, not shapes.
     */
    public void setMove(boolean isMoving) {
        this.isMove = isMoving;
        this.isDrawLine = true;
    }

    /**
     * DRAW and ERASER keep mPaint's xfermode and width in step with the mode; leaving TEXT through
     * setInputText(false) commits any typed text first, so editText must exist.
     */
    public void setMode(Mode mode) {
        mMode = mode;
        if (mMode == Mode.DRAW) {
            mPaint.setXfermode(mXferModeDraw);
            mPaint.setStrokeWidth(mDrawSize);
            isEraser = false;
            setInputText(false);
        } else if (mMode == Mode.ERASER) {
            mPaint.setXfermode(mXferModeClear);
            mPaint.setStrokeWidth(mEraserSize);
            isEraser = true;
            setInputText(false);
        } else {
            // TEXT turns off move and freehand, so onTouchEvent falls through to the isInputText
            // branch.
            isMove = false;
            isDrawLine = false;
            isEraser = false;
            setInputText(true);
        }

    }

    /**
     * 设置橡皮擦尺寸
     */
    public void setEraserSize(int size) {
        // The new width applies at once only while erasing; otherwise setMode applies it on the
        // next switch to ERASER.
        mEraserSize = size;
        if (mMode == Mode.ERASER) {
            mPaint.setStrokeWidth(mEraserSize);
        }
    }

    /**
     * The new width applies at once only in DRAW mode; otherwise setMode applies it on the next
     * switch to DRAW.
     */
    public void setPenRawSize(int penSize) {
        mDrawSize = penSize;
        if (mMode == Mode.DRAW) {
            mPaint.setStrokeWidth(mDrawSize);
        }
    }

    //设置颜色
    public void setPenColor(int newColor) {
        // Each touch event reads the colour back through getPenColor, so the change applies from
        // the next stroke or shape event.
        mPaint.setColor(newColor);
    }

    /**
     * Returns before touching the bitmap if no stroke was ever stored. Otherwise it clears the
     * stroke buffer, replays every stored stroke and posts message 4 instead of calling
     * invalidate, so it can run on any thread that holds the handler.
     */
    private void reDraw() {
        if (mDrawingList == null) {
            return;
        }
        initBuffer();
        // 清空缓存
        mBufferBitmap.eraseColor(Color.TRANSPARENT);

        for (PathDrawingInfo di : mDrawingList) {
            di.draw(mBufferCanvas);
        }
        Message msg = new Message();
        msg.what = 4;
        handler.sendMessage(msg);
    }

    public int getPenColor() {
        return mPaint.getColor();
    }

    /**
     * Turns the selected image a further 90 degrees, redraws the selection box from the rotated
     * bounds, and sends the image's full size as fractions of the axes it now lies along.
     */
    public void setRotation() {
        if (imageViewIndex != -1) {
            float rotation = rotations.get(imageViewIndex) + 90;
            rotations.set(imageViewIndex, rotation);
            imageViews.get(imageViewIndex).getFrameLayout().setRotation(rotation);
            int left = imageViews.get(imageViewIndex).getFrameLayout().getLeft();
            int top = imageViews.get(imageViewIndex).getFrameLayout().getTop();
            int width = imageViews.get(imageViewIndex).getFrameLayout().getWidth();
            int height = imageViews.get(imageViewIndex).getFrameLayout().getHeight();
            float[] location = new float[] {getImageLeft(imageViewIndex, width, height, left), getImageTop(imageViewIndex, width, height, top), getImageRight(imageViewIndex, width, height, left + width), getImageBottom(imageViewIndex, width, height, top + height)};
            drawChooseLine(location);
            // points holds half the unrotated size, so x * 2 is the full width. getRotationWidth
            // returns the height for 90 or 270 degrees, e.g. a 400-pixel width at 90 degrees on an
            // 800-pixel-tall view gives 0.5.
            float rotationX = (float) points.get(imageViewIndex).get("x") * 2 / getRotationWidth();
            float rotationY = (float) points.get(imageViewIndex).get("y") * 2 / getRotationHeight();

            sendRotation(rotation, rotationX, rotationY);
        }
    }

    /**
     * A view turns about its centre, so for odd quarter turns the visible box is the frame with
     * width and height swapped and its left edge moves in by (width - height) / 2. E.g. width 300,
     * height 100 and left 50 give 50 + 100 = 150.
     */
    private int getImageLeft(int index, int width, int height, int left) {
        float r = rotations.get(index);
        if (r == 0 || r % 180 == 0) {
            return left;
        } else {
            return left + (width - height) / 2;
        }
    }

    /**
     * The caller passes left + width; for odd quarter turns the visible right edge moves in by
     * (width - height) / 2, e.g. 350 becomes 250 for a 300x100 frame.
     */
    private int getImageRight(int index, int width, int height, int left) {
        float r = rotations.get(index);
        if (r == 0 || r % 180 == 0) {
            return left;
        } else {
            return left - (width - height) / 2;
        }
    }

    /**
     * For odd quarter turns the visible top moves up by (width - height) / 2, e.g. a 300x100 frame
     * at top 200 gives 100.
     */
    private int getImageTop(int index, int width, int height, int top) {
        float r = rotations.get(index);
        if (r == 0 || r % 180 == 0) {
            return top;
        } else {
            return top - (width - height) / 2;
        }
    }

    /**
     * The caller passes top + height; for odd quarter turns the visible bottom moves down by
     * (width - height) / 2, e.g. 300 becomes 400 for a 300x100 frame.
     */
    private int getImageBottom(int index, int width, int height, int top) {
        float r = rotations.get(index);
        if (r == 0 || r % 180 == 0) {
            return top;
        } else {
            return top + (width - height) / 2;
        }
    }

    /**
     * For odd quarter turns the two fractions are sent and stored in swapped order; in both cases
     * the record is updated and setData rewrites the image log.
     */
    private void sendRotation(float rotation, float x, float y) {
        if (rotations.get(imageViewIndex) % 180 == 0) {
            transactionManager.sendImageRotation(imageViewIndex, rotation, x, y);
            Map<String, Object> data = imageDataList.get(imageViewIndex);
            data.put("rotation", rotation);
            data.put("imageRotationX", x);
            data.put("imageRotationY", y);
            setData();
        } else {
            transactionManager.sendImageRotation(imageViewIndex, rotation, y, x);
            Map<String, Object> data = imageDataList.get(imageViewIndex);
            data.put("rotation", rotation);
            data.put("imageRotationX", y);
            data.put("imageRotationY", x);
            setData();
        }
    }

    /**
     * The axis the image width is measured against: the view width at 0 or 180 degrees, the height
     * at 90 or 270.
     */
    private float getRotationWidth() {
        if (rotations.get(imageViewIndex) == 0) {
            return getWidth();
        } else if (rotations.get(imageViewIndex) % 180 == 0) {
            return getWidth();
        } else {
            return getHeight();
        }
    }

    private float getRotationHeight() {
        if (rotations.get(imageViewIndex) == 0) {
            return getHeight();
        } else if (rotations.get(imageViewIndex) % 180 == 0) {
            return getHeight();
        } else {
            return getWidth();
        }
    }

    public int getPenSize() {
        return mDrawSize;
    }

    public int getEraserSize() {
        return mEraserSize;
    }

    //设置画笔透明度
    public void setPenAlpha(int penAlpha) {
        // Received colours are forced opaque by convertRGBToARGB, so this alpha only changes local
        // drawing.
        mPenAlpha = penAlpha;
        if (mMode == Mode.DRAW) {
            mPaint.setAlpha(mPenAlpha);
        }
    }

    public int getPenAlpha() {
        return mPenAlpha;
    }

    /**
     * 是否能撤回
     */
    public boolean canRedo() {
        // True once undo has moved at least one stroke aside.
        return mRemovedList != null && mRemovedList.size() > 0;
    }

    /**
     * 是否能撤消
     */
    public boolean canUndo() {
        return mDrawingList != null && mDrawingList.size() > 0;
    }

    //撤回
    public void redo() {
        // Moves the newest undone stroke back and repaints. Unlike undo, it sends nothing and
        // leaves the line log unchanged.
        int size = mRemovedList == null ? 0 : mRemovedList.size();
        if (size > 0) {
            PathDrawingInfo removed = mRemovedList.remove(size - 1);
            mDrawingList.add(removed);
            mCanEraser = true;
            reDraw();
            if (mCallback != null) {
                mCallback.onUndoRedoStatusChanged();
            }
        }
    }

    /**
     * Removes the newest stroke locally, tells peers to revoke it, and trims the page's line log
     * back past its last stroke start.
     */
    public void undo() {
        int size = mDrawingList == null ? 0 : mDrawingList.size();
        if (size > 0) {
            PathDrawingInfo removed = mDrawingList.remove(size - 1);
            if (mRemovedList == null) {
                mRemovedList = new CopyOnWriteArrayList<PathDrawingInfo>();
            }
            // Undoing the only stroke turns off mCanEraser, so later eraser strokes are ignored on
            // an empty buffer.
            if (size == 1) {
                mCanEraser = false;
            }
            mRemovedList.add(removed);
            reDraw();
            if (mCallback != null) {
                mCallback.onUndoRedoStatusChanged();
            }
            transactionManager.sendRevokeTransaction();
            saveUserData(DemoCache.getAccount(), null, true, false, false ,false);
            saveDataLine();
        }
    }

    /**
     * 流程图形撤销
     */
    public void undoGraph() {
        // Drops the newest shape and repaints the shape buffer; it sends nothing and leaves
        // graphDataList as it is.
        int size = actions == null ? 0 : actions.size();
        if (size > 0) {
            actions.remove(size - 1);
            reDrawGraph();
        }
    }

    /**
     * 清除本页所有的内容
     */
    private void clear() {
        // Acts only once the stroke buffer exists. It resets strokes, undo history and the buffer
        // but sends and saves nothing, which is what cleanAll needs during a page change.
        if (mBufferBitmap != null) {
            if (mDrawingList != null) {
                mDrawingList.clear();
            }
            if (mRemovedList != null) {
                mRemovedList.clear();
            }
            mCanEraser = false;
            mBufferBitmap.eraseColor(Color.TRANSPARENT);
            invalidate();
            if (mCallback != null) {
                mCallback.onUndoRedoStatusChanged();
            }
        }
    }

    /**
     * Clears this page's strokes and shapes, tells peers to clear, and empties both stored logs.
     * The stroke part is skipped while the buffer was never created, but the shape part runs every
     * time.
     */
    public void clearData() {
        if (mBufferBitmap != null) {
            if (mDrawingList != null) {
                mDrawingList.clear();
            }
            if (mRemovedList != null) {
                mRemovedList.clear();
            }
            mCanEraser = false;
            mBufferBitmap.eraseColor(Color.TRANSPARENT);
            invalidate();
            if (mCallback != null) {
                mCallback.onUndoRedoStatusChanged();
            }
            saveUserData(DemoCache.getAccount(), null, false, true, false, false);
            saveDataLine();
        }

        // actions holds the shape objects and graphDataList their records; both are emptied before
        // setGraphData writes an empty graph log for the page.
        actions.clear();
        reDrawGraph();
        transactionManager.sendClearSelfTransaction(null);
        graphDataList.clear();
        setGraphData();
    }

    /**
     * Copies the drawing cache turned on in init(); destroying the cache afterwards makes the next
     * call capture again.
     */
    public Bitmap buildBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getDrawingCache());
        destroyDrawingCache();
        return bitmap;
    }

    /**
     * Creates the buffer at the current view size, so it must run after layout;
     * Bitmap.createBitmap throws for a zero width or height, and a later size change does not
     * resize the buffer.
     */
    private void initBuffer() {
        if (mBufferBitmap == null) {
            mBufferBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        }
        if (mBufferCanvas == null) {
            mBufferCanvas = new Canvas(mBufferBitmap);
        }
    }

    /**
     * Same lazy creation for the shape buffer, under the same need for a laid-out view.
     */
    private void initGraph() {
        if (graphBitmap == null) {
            graphBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        }
        if (graphCanvas == null) {
            graphCanvas = new Canvas(graphBitmap);
        }
    }

    /**
     * 保存点对应的路径 和 点对应的画笔
     */
    private void saveDrawingPath() {
        // Stores copies of the live path and paint, because mPath is reset after each stroke and
        // mPaint changes with mode and colour.
        if (mDrawingList == null) {
            //创建了一个内部数组的复制的线程安全 变量列表
            mDrawingList = new CopyOnWriteArrayList<PathDrawingInfo>();
        }
        Path path = new Path(mPath);
        Paint paint = new Paint(mPaint);//复制整体的画笔
        PathDrawingInfo info = new PathDrawingInfo();
        info.path = path;
        info.paint = paint;
        mDrawingList.add(info);
        mCanEraser = true;
        if (mCallback != null) {
            mCallback.onUndoRedoStatusChanged();
        }
    }

    /**
     * 图形保存
     */
    private void saveGraphAction(Action action) {
        actions.add(action);
    }

    /**
     * 重新绘制图形
     */
    private void reDrawGraph() {

        // Resets the preview path and the selection box, wipes the shape buffer and repaints every
        // stored shape, then invalidates through the UI thread so callers on other threads are
        // covered.
        if (actions != null) {
            initGraph();
            // 点对应的路径要清除
            if (graphPath != null) {
                graphPath.reset();
            }
            if (graphPramePath != null) {
                graphPramePath.reset();
            }
            graphBitmap.eraseColor(Color.TRANSPARENT);
            for (Action action : actions) {
                graphCanvas.drawPath(action.getmPath(), action.getmPaint());
            }
        }
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Layers from bottom to top: shape preview, selection box, committed shapes, stroke
        // buffer, then the shape being moved. Strokes therefore sit over shapes, and the eraser
        // cannot remove shapes because it only clears mBufferBitmap.
        super.onDraw(canvas);
        // 矩形
        if (graphPath != null) {
            // Uses the live mPaint, so the preview matches the colour that ACTION_UP will store.
            canvas.drawPath(graphPath, mPaint); }
        // 边框
        if (graphPramePath != null) {
            canvas.drawPath(graphPramePath, graphPramePaint);
        }
        // 流程图
        if (graphBitmap != null) {
            canvas.drawBitmap(graphBitmap, 0, 0, null);
        }
        if (mBufferBitmap != null) {
            canvas.drawBitmap(mBufferBitmap, 0, 0, null);
        }
        // The selected shape is out of actions while it is dragged, so it is drawn here on its
        // own.
        if (chooseAction != null) {
            canvas.drawPath(chooseAction.getmPath(), chooseAction.getmPaint());
        }
    }

    /**
     * 选中图片：置于顶层并绘制选中框
     */
    private void touchChooseImage() {
        // Selects imageViewIndex: repainting the shapes clears the old selection box, the frame is
        // raised above its siblings, its box is snapshotted for the drag and pinch maths, and the
        // new box is drawn from rotation-adjusted edges.
        reDrawGraph();
        imageViews.get(imageViewIndex).getFrameLayout().bringToFront();
        left = imageViews.get(imageViewIndex).getFrameLayout().getLeft();
        top = imageViews.get(imageViewIndex).getFrameLayout().getTop();
        width = imageViews.get(imageViewIndex).getFrameLayout().getWidth();
        height = imageViews.get(imageViewIndex).getFrameLayout().getHeight();
        float[] location = new float[] {getImageLeft(imageViewIndex, width, height, left), getImageTop(imageViewIndex, width, height, top), getImageRight(imageViewIndex, width, height, left + width), getImageBottom(imageViewIndex, width, height, top + height)};
        drawChooseLine(location);
        // File images show the page-turn controls; plain images hide them.
        if (imageViews.get(imageViewIndex).isFile()) {
            activity.showImageLeftOrRight();
        } else {
            activity.hideImageLeftOrRight();
        }
    }

// 图片移动
    private void touchImageTranslate() {
        // Moves the selected frame by the total offset since the finger went down, applied to the
        // box snapshotted at selection, so errors do not build up across events.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageViews.get(imageViewIndex).getFrameLayout().getLayoutParams();
        lp.width = this.width;
        lp.height = this.height;

        lp.leftMargin = (int) (left + translateX);
        lp.topMargin = (int) (top + translateY);
        imageViews.get(imageViewIndex).getFrameLayout().setLayoutParams(lp);

        float[] ps = new float[4];
        ps[0] = getImageLeft(imageViewIndex, width, height, (int) (left + translateX));
        ps[1] = getImageTop(imageViewIndex, width, height, (int) (top + translateY));

        ps[2] = getImageRight(imageViewIndex, width, height, (int) (left + translateX) + width);
        ps[3] = getImageBottom(imageViewIndex, width, height, (int) (top + translateY) + height);

        drawChooseLine(ps);


        // Peers get how far the centre sits from its unscaled centre offset as a view fraction,
        // and the scale as current width over original width. E.g. original width 200 (point x
        // 100) placed at left 400 on a 1000-pixel view: sendX = (400 + 100 - 100) / 1000 = 0.4,
        // rate 1.
        sendX = ((lp.leftMargin + lp.width / 2) - points.get(imageViewIndex).get("x"))
                / (float) getWidth();

        sendY = ((lp.topMargin + lp.height / 2) - points.get(imageViewIndex).get("y"))
                / (float) getHeight();

        sendRate = lp.width / (points.get(imageViewIndex).get("x") * 2.0F);

        // The record is updated in place; setData on ACTION_UP turns it into a step-16 entry.
        Map<String, Object> map = imageDataList.get(imageViewIndex);
        map.put("rate", sendRate);
        map.put("x", sendX);
        map.put("y", sendY);
        transactionManager.sendImageScaleAndTranslateTransaction(sendRate, sendX, sendY, imageViewIndex);
    }

// 图片缩放
    private void touchImageScale(Matrix matrix) {
        // Scales the box snapshotted at selection by rate about its own centre. rate is measured
        // against the finger distance at pinch start, so each event scales the original box, not
        // the previous result.
        float[] mPoints = new float[4];
        mPoints[0] = left;
        mPoints[1] = top;

        mPoints[2] = width + left;
        mPoints[3] = height + top;
        // pts is the same array as mPoints, so mapPoints writes the scaled corners into both.
        pts = mPoints;

        // width / 2 is integer division; e.g. left 100, width 200 and rate 1.5 scale about x =
        // 200, giving 50..350.
        matrix.postScale(rate, rate, width / 2 + left, height / 2 + top);
        matrix.mapPoints(pts);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageViews.get(imageViewIndex).getFrameLayout().getLayoutParams();

        int w = (int) (pts[2] - pts[0]);
        int h = (int) (pts[3] - pts[1]);
        int l = (int) pts[0];
        int t = (int) pts[1];

        lp.width = w;
        lp.height = h;
        lp.leftMargin = l;
        lp.topMargin = t;
        imageViews.get(imageViewIndex).getFrameLayout().setLayoutParams(lp);

        float[] ps = new float[4];

        ps[0] = getImageLeft(imageViewIndex, w, h, l);
        ps[1] = getImageTop(imageViewIndex, w, h, t);

        ps[2] = getImageRight(imageViewIndex, w, h, l + w);
        ps[3] = getImageBottom(imageViewIndex, w, h, t + h);
        drawChooseLine(ps);

        sendX = ((l + w / 2) - points.get(imageViewIndex).get("x"))
                / (float) getWidth();
        sendY = ((t + h / 2) - points.get(imageViewIndex).get("y"))
                / (float) getHeight();
        // Same encoding as in touchImageTranslate: a width of 300 over an original 200 gives rate
        // 1.5.
        sendRate = w / (points.get(imageViewIndex).get("x") * 2.0F);

        Map<String, Object> map = imageDataList.get(imageViewIndex);
        map.put("rate", sendRate);
        map.put("x", sendX);
        map.put("y", sendY);
        transactionManager.sendImageScaleAndTranslateTransaction(sendRate, sendX, sendY, imageViewIndex);

    }

//  选择图形
    private void touchGraphChoose() {
        // Selects shape actionsIndex. The shape is taken out of actions so the shape buffer
        // repaints without it, and onDraw draws it on its own while it moves; ACTION_UP puts it
        // back at the same index.
        chooseAction = actions.get(actionsIndex);
        actionPoints = actions.get(actionsIndex).getPoint();
        localPoints = chooseAction.getLocation();
        // Starts from the shape's stored translation and rate, so a new drag adds to earlier ones.
        sendX = chooseAction.getTranslateX();
        sendY = chooseAction.getTranslateY();
        sendRate = chooseAction.getRate();
        actions.remove(actionsIndex);

//        重绘Doodle上的图形
        reDrawGraph();
        if (graphBitmap == null)
            initGraph();
        chooseAction.setPoint(actionPoints[0], actionPoints[1], actionPoints[2], actionPoints[3]);
        chooseAction.onDraw(chooseAction.getmPath());

        drawChooseLine(localPoints);
        transactionManager.sendChooseGraph(actionsIndex);


        // The choice is kept on the first graph record, where setGraphData reads it for step 27.
        graphDataList.get(0).put("index", actionsIndex);
        activity.hideImageLeftOrRight();
    }

    /**
     * Expects [left, top, right, bottom] and pads the box one pixel outward on every side.
     */
    private void drawChooseLine(float[] localPoints) {
        if (graphPramePath == null) {
            graphPramePath = new Path();
        }
        graphPramePath.reset();
        graphPramePath.addRect(localPoints[0] - 1, localPoints[1] - 1, localPoints[2] + 1, localPoints[3] + 1, Path.Direction.CW);
        invalidate();
    }

    /**
     * Hides every selection cue: the image or shape box, the selected text's box, and an open
     * editor with its popup. Needs init, because editText is created there.
     */
    public void setInvalidate() {
        if (graphPramePath != null) {
            graphPramePath.reset();
            invalidate();
        }
        if (textViewIndex != -1) {
            customTextViews.get(textViewIndex).hideChoiceBox();
        }

        if (editText.getVisibility() == VISIBLE) {
            editText.setVisibility(GONE);
            sizeAndColorPopupWindow.dismiss();
        }
    }

    /**
     * Scale of the selected shape as its current diagonal over its original diagonal; e.g. ends 50
     * apart now and 25 apart originally give 2. It is 1 when nothing is selected.
     */
    private float getSendRate() {
        float rate = 1;
        if (chooseAction != null) {
            float[] nPoints = chooseAction.getPoint();
            float[] oPoints = chooseAction.getOpoints();
            return (float) Math.sqrt(Math.pow(nPoints[2] - nPoints[0], 2) + Math.pow(nPoints[3] - nPoints[1], 2))
                    / (float) Math.sqrt(Math.pow(oPoints[2] - oPoints[0], 2) + Math.pow(oPoints[3] - oPoints[1], 2));
        } else {
            return rate;
        }
    }

    /**
     * Order of checks: disabled view, then move mode (select, drag or pinch images, shapes or
     * text), then the isAllow block, then freehand, text input or shape drawing. Each branch
     * returns true, except text input on the editor or its popup, which returns false so this view
     * does not consume the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(enableView){
            return true;
        }
        // Any touch closes the size chooser and its arrow.
        if(chooseSize.getVisibility() == View.VISIBLE){
            chooseSize.setVisibility(GONE);
            arrowPen.setVisibility(GONE);
        }
        if (isMove) {
            // Nothing on the page can be selected, so the gesture is ignored.
            if(actions.size() == 0&&imageViews.size() == 0&&actionsIndex==-1&&customTextViews.size()==0){
                return true;
            }
            Matrix matrix = new Matrix();
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Lifting the finger ends the gesture: the flags reset for the next one, the long
                // press is cancelled, and a moved shape is committed.
                isOneFirst = isTwoFirst = true;
                isScale = false;
                oldRate = rate;
                Log.e("DoodleView", "mLongPressRunnable: stop3" );
                removeCallbacks(mLongPressRunnable);
                if (actionsIndex != -1) {
                    // Paints the moved shape back into the shape buffer and reinserts it at its
                    // old index, so actions, graphDataList and peers keep the same indices.
                    graphCanvas.drawPath(chooseAction.getmPath(), chooseAction.getmPaint());
                    chooseAction.setTranslate(sendX, sendY, sendRate);
                    actions.add(actionsIndex,chooseAction);
                    invalidate();
                    // Translation is sent as view fractions, e.g. sendX 150 on a 1000-pixel width
                    // sends 0.15; the last argument is true here and false for the updates sent
                    // while moving.
                    transactionManager.sendGraphScaleAndTranslate(sendRate, sendX / getWidth(), sendY / getHeight(), actionsIndex, true);
                    Map<String,Object> map =  graphDataList.get(actionsIndex);
                    map.put("rate",sendRate);
                    map.put("translateX",sendX / getWidth());
                    map.put("translateY",sendY / getHeight());
                    setGraphData();
                    chooseAction = null;
                }
                if (imageViewIndex != -1) {
                    // The image record already holds the last move; setData now rebuilds the
                    // page's image log from it.
                    setData();
                }
                return true;
            } else if (event.getPointerCount() == 1 && isTwoFirst) {
                if (isOneFirst) {
                    firstTranslateX = event.getX(0);
                    firstTranslateY = event.getY(0);
                    isOneFirst = false;
                    Log.e("DoodleView", "mLongPressRunnable: start");
                    // The long press opens the item popup after one second unless the finger moves
                    // or lifts first.
                    postDelayed(mLongPressRunnable, 1000);
                    // Images are tested from the end of the list, topmost first, using
                    // rotation-adjusted edges.
                    for (int i = imageViews.size() - 1; i >= 0; i--) {
                        int left = imageViews.get(i).getFrameLayout().getLeft();
                        int top = imageViews.get(i).getFrameLayout().getTop();
                        int width = imageViews.get(i).getFrameLayout().getWidth();
                        int height = imageViews.get(i).getFrameLayout().getHeight();
                        if (event.getX(0) > getImageLeft(i, width, height, left) && event.getX(0) < getImageRight(i, width, height, left + width) && event.getY(0) > getImageTop(i, width, height, top) && event.getY(0) < getImageBottom(i, width, height, top + height)) {
                            SelfImage selfImage = imageViews.get(i);
                            // Touching the selected image again resets oldRate; a new image is
                            // announced to peers and clears any text selection.
                            if (imageViewIndex == i) {
                                oldRate = 1;
                            } else {
                                if (selfImage.getFileId() != -1) {
                                    activity.setImageData(selfImage.getFileId(), selfImage.getPageNow(), selfImage.getPageTotal());
                                }
                                if (textViewIndex != -1) {
                                    customTextViews.get(textViewIndex).hideChoiceBox();
                                    textViewIndex = -1;
                                }
                                imageViewIndex = i;
                                actionsIndex = -1;
                                sendChooseImage(i);
                            }
                            break;
                        }
                    }
                    // Shapes are tested after images and text after shapes, so a shape under the
                    // finger wins over an image hit and a text view wins over both.
                    for (int i = actions.size() - 1; i >= 0; i--) {
                        Action action = actions.get(i);
                        float[] pointsAction = action.getLocation();
                        if (firstTranslateX > pointsAction[0] && firstTranslateX < pointsAction[2]) {
                            if (firstTranslateY > pointsAction[1] && firstTranslateY < pointsAction[3]) {
                                if (textViewIndex != -1) {
                                    customTextViews.get(textViewIndex).hideChoiceBox();
                                    textViewIndex = -1;
                                }
                                imageViewIndex = -1;
                                actionsIndex = i;
                                break;
                            }
                        }
                    }
                    for (int i = customTextViews.size() - 1; i >= 0; i--) {
                        // Tests whether the point lies inside the text view's layout box.
                        if (customTextViews.get(i).getLeft() < event.getX(0) & customTextViews.get(i).getRight() > event.getX(0) & customTextViews.get(i).getTop() < event.getY(0) & customTextViews.get(i).getBottom() > event.getY(0)) {
                            if (textViewIndex != -1) {
                                customTextViews.get(textViewIndex).hideChoiceBox();
                            }
                            textViewIndex = i;
                            actionsIndex = -1;
                            imageViewIndex = -1;
                            break;
                        }
                    }
                    // An image or shape selection ends handling for this event; a text hit is only
                    // set up when the event is ACTION_DOWN.
                    if (imageViewIndex != -1) {
                        touchChooseImage();
                        return true;
                    } else if (actionsIndex != -1) {
                        touchGraphChoose();
                        return true;
                    }else if (textViewIndex != -1 && event.getAction() == MotionEvent.ACTION_DOWN){
                        if(graphPramePath != null) {
                            graphPramePath.reset();
                            invalidate();
                        }
                        activity.hideImageLeftOrRight();
                        textViewFirstTranslateX = event.getX();
                        textViewFirstTranslateY = event.getY();
                        customTextViews.get(textViewIndex).showChoiceBox();
                        // Checks whether the touch lies near the text's inner image view, offset
                        // by the text view's position, with 20 pixels of slack; if so the drag
                        // resizes instead of moving.
                        if ((customTextViews.get(textViewIndex).getLeft() + customTextViews.get(textViewIndex).getImageView().getLeft() - 20 < textViewFirstTranslateX) & (customTextViews.get(textViewIndex).getRight() + customTextViews.get(textViewIndex).getImageView().getRight() + 20) > textViewFirstTranslateX & (customTextViews.get(textViewIndex).getTop() + customTextViews.get(textViewIndex).getImageView().getTop() - 20 < textViewFirstTranslateY) & (customTextViews.get(textViewIndex).getTop() + customTextViews.get(textViewIndex).getImageView().getBottom() + 20) > textViewFirstTranslateY) {
                            isScale = true;
                            Log.d("DoodleView", "onTouchEvent:isScale=====true");
                            return true;
                        }
                    }
                } else {
                    Log.d("DoodleView", "onTouchEvent:" + event.getAction());
                    // While the long-press popup is open, drags are ignored.
                    if (isLongClick) {
                        return true;
                    }
                    // Offsets run from the gesture's first point, so each image or shape drag
                    // event is absolute.
                    translateX = event.getX(0) - firstTranslateX;
                    translateY = event.getY(0) - firstTranslateY;
                    // More than 10 pixels of travel on either axis cancels the pending long press.
                    if ((Math.abs(translateX) > 10 || Math.abs(translateY) > 10)) {
                        Log.e("DoodleView", "mLongPressRunnable: stop1");
                        removeCallbacks(mLongPressRunnable);
                    }
                    if (imageViewIndex != -1) {
                        touchImageTranslate();
                    } else if (actionsIndex != -1) {
                        // The endpoints captured at selection are shifted by the offset and the
                        // selection box moves with them; sendX and sendY add this offset to the
                        // shape's stored translation.
                        chooseAction.setPoint(actionPoints[0] + translateX, actionPoints[1] + translateY, actionPoints[2] + translateX, actionPoints[3] + translateY);
                        chooseAction.onDraw(chooseAction.getmPath());
                        float[] linePts = {localPoints[0] + translateX, localPoints[1] + translateY, localPoints[2] + translateX, localPoints[3] + translateY};
                        drawChooseLine(linePts);
                        sendX = chooseAction.getTranslateX() + translateX;
                        sendY = chooseAction.getTranslateY() + translateY;
                        sendRate = chooseAction.getRate();
                        transactionManager.sendGraphScaleAndTranslate(sendRate, sendX / getWidth(), sendY / getHeight(), actionsIndex, false);
                    }else if (textViewIndex != -1) {
                        // Text deltas are per event: the base point moves to the latest position
                        // each time.
                        textViewTranslateX = event.getX() - textViewFirstTranslateX;
                        textViewTranslateY = event.getY() - textViewFirstTranslateY;
                        textViewFirstTranslateX = event.getX();
                        textViewFirstTranslateY = event.getY();
                        moveTextView();
                    }
                }
            } else if (event.getPointerCount() == 2) {
                Log.e("DoodleView", "mLongPressRunnable: stop2");
                removeCallbacks(mLongPressRunnable);
                // The first two-finger event stores the starting finger distance; later ones set
                // rate to current over starting distance, e.g. 100 to 150 pixels gives 1.5.
                if (isTwoFirst) {
                    oldLineDistance = (float) Math.sqrt(Math.pow(event.getX(1) - event.getX(0), 2) + Math.pow(event.getY(1) - event.getY(0), 2));
                    isTwoFirst = false;
                } else {
                    rate = (float) Math.sqrt(Math.pow(event.getX(1) - event.getX(0), 2) + Math.pow(event.getY(1) - event.getY(0), 2)) / oldLineDistance;
                    if (imageViewIndex != -1) {
                        touchImageScale(matrix);
                    } else if (actionsIndex != -1) {
                        // Scales the endpoints captured at selection about their midpoint and
                        // multiplies the shape's stored rate by the pinch rate; the translation
                        // stays as it was.
                        pts = new float[]{actionPoints[0], actionPoints[1], actionPoints[2], actionPoints[3]};
                        matrix.postScale(rate, rate, actionPoints[0] + (actionPoints[2] - actionPoints[0]) / 2, actionPoints[1] + (actionPoints[3] - actionPoints[1]) / 2);
                        matrix.mapPoints(pts);
                        chooseAction.setPoint(pts[0], pts[1], pts[2], pts[3]);
                        chooseAction.onDraw(chooseAction.getmPath());
                        drawChooseLine(chooseAction.getLocation());
                        sendX = chooseAction.getTranslateX();
                        sendY = chooseAction.getTranslateY();
                        sendRate = chooseAction.getRate() * rate;
                        transactionManager.sendGraphScaleAndTranslate(sendRate, sendX / getWidth(), sendY / getHeight(), actionsIndex, false);
                    }
                }
            }
            return true;
        }
        // When isAllow is set, drawing, text and shape input are all blocked; only move mode above
        // still runs.
        if (isAllow) {
            return true;
        }
        // Masking drops the pointer index bits, so the switch below compares the bare action code.
        int actionType = event.getAction() & MotionEvent.ACTION_MASK;
        float x = event.getX();
        float y = event.getY();
        if (isDrawLine) {
            switch (actionType) {
                // Starts a stroke and sends and logs step 1 with x and y as view fractions and the
                // size as a fraction of the height, e.g. 3 pixels on a 600-pixel-tall view gives
                // 0.005.
                case MotionEvent.ACTION_DOWN: {
                    isAddLine = true;
                    mLastX = x;
                    mLastY = y;
                    if (mPath == null) {
                        mPath = new Path();
                    }
                    mPath.moveTo(x, y);
                    if (isEraser) {
                        size = mEraserSize;
                    } else {
                        size = mDrawSize;
                    }
                    transactionManager.sendStartTransaction(x / getWidth(),
                            y / getHeight(), getPenColor(), isEraser, size / getHeight());
                    saveUserData(DemoCache.getAccount(), new Transaction((byte) 1, x
                                    / getWidth(), y / getHeight(),
                            getPenColor(),isEraser , size / getHeight()), false, false,
                            false, false);
                    break;
                }
                // Each move adds a quadratic curve to the midpoint between the last and current
                // points, using the last point as control, so the line runs smoothly through those
                // midpoints. In ERASER mode with nothing stored, the move is neither drawn, sent
                // nor logged.
                case MotionEvent.ACTION_MOVE: {
                    if (mPath == null) {
                        break;
                    }
                    // 以上一次事件的坐标为控制点，上一次与当前事件坐标的中点为结束点绘制二阶贝塞尔曲线
                    mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2,
                            (y + mLastY) / 2);
                    // The buffer is created lazily on the first move, when the view has a size.
                    if (mBufferBitmap == null) {
                        initBuffer();
                    }
                    // 非橡皮檫模式或当前可以进行橡皮檫操作时才绘制
                    if (mMode != Mode.ERASER || mCanEraser) {
                        // 将当前的路径信息绘制到缓冲画布中
                        mBufferCanvas.drawPath(mPath, mPaint);

                        // 触发重绘
                        invalidate();
                        mLastX = x;
                        mLastY = y;
                        if (isEraser) {
                            size = mEraserSize;
                        } else {
                            size = mDrawSize;
                        }
                        // Move points are sent and logged as step 2 in the same fractions as step
                        // 1.
                        transactionManager.sendMoveTransaction(x
                                        / getWidth(), y / getHeight(),
                                getPenColor(), isEraser, size / getHeight());
                        saveUserData(DemoCache.getAccount(), new Transaction((byte) 2, x
                                        / getWidth(), y / getHeight(),
                                getPenColor(),isEraser , size / getHeight()), false, false,
                                false, false);
                    }
                    break;
                }
                // Ends the stroke: it is stored for undo and redo when drawing, or when erasing
                // over existing strokes, then step 3 is sent and logged at the lift point.
                case MotionEvent.ACTION_UP: {
                    isAddLine = true;
                    // 将当前绘制的信息包装后压入缓存动作栈
                    // 重置画笔路径
                    if (mPath != null) {
                        // 画线模式或可以进行橡皮檫操作时将当前路径压入栈
                        if (mMode == Mode.DRAW || mCanEraser) {
                            saveDrawingPath();
                        }

                        // 重置当前Path，使得下次触摸时可以重新发起绘制
                        mPath.reset();
                        if (isEraser) {
                            size = mEraserSize;
                        } else {
                            size = mDrawSize;
                        }
                        // 结束本次绘制时发送结束点
                        transactionManager.sendEndTransaction(x
                                / getWidth(), y / getHeight(),
                                getPenColor(), isEraser, size / getHeight());
                        saveUserData(DemoCache.getAccount(), new Transaction((byte) 3, x
                                        / getWidth(), y / getHeight(),
                                getPenColor(),isEraser , size / getHeight()), false, false,
                                false, false);
                    }
                    break;
                }
                default:
                    break;
            }
        } else if (isInputText) {
                // Text input: a tap while the editor is hidden opens it at the tap. A later tap
                // outside it hides the editor and, if the text is not blank, commits it as a
                // CustomTextView, sends it, records it in fractions and switches the host to move
                // mode.
                float x1 = event.getX();
                float y1 = event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Touches inside the editor or the popup are left unconsumed.
                        if(editText.getVisibility() == VISIBLE){
                            if(isShow(x1,y1)){
                                return false;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (editText.getVisibility() == GONE) {
                            showEditText(x1, y1);
                        } else {
                            if(isShow(x1,y1)){
                                return false;
                            }
                            editText.setVisibility(GONE);
                            sizeAndColorPopupWindow.dismiss();
                            // Blank text is dropped; the editor is hidden either way.
                            if (!"".equals(editText.getText().toString().trim())) {
                                CustomTextView customTextView = new CustomTextView(activity);
                                customTextView.setText(editText.getText().toString().trim());
                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                                RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) customTextView.getTextView().getLayoutParams();
                                // The text view takes the editor's width, pixel text size and
                                // top-left, so it appears where it was typed.
                                textParams.width = editText.getWidth();
                                textParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                                customTextView.getTextView().setLayoutParams(textParams);
                                customTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) editText.getTextSize());
                                customTextView.setTextColor(Color.parseColor(textColor));
                                params.topMargin = editText.getTop();
                                params.leftMargin = editText.getLeft();
                                customTextView.setLayoutParams(params);
                                customTextViews.add(customTextView);
                                textLayout.addView(customTextView);
                                customTextView.showChoiceBox();
                                textViewIndex = customTextViews.size()-1;
                                // Position and box are sent as fractions, and the text size is
                                // divided by the view width; e.g. 60 pixels on a 1200-pixel width
                                // gives 0.05, which addText multiplies back.
                                transactionManager.sendTextAdd(editText.getText().toString().trim(),(float) editText.getLeft()/getWidth(),(float) editText.getTop()/getHeight(),
                                        (float) editText.getWidth()/getWidth(),(float) editText.getHeight()/getHeight(),editText.getTextSize()/getWidth(),Color.parseColor(textColor),textViewIndex);
                                Map<String,Object> textMap = new HashMap<>();
                                textMap.put("path",editText.getText().toString().trim());
                                textMap.put("x",(float) editText.getLeft()/getWidth());
                                textMap.put("y",(float) editText.getTop()/getHeight());
                                textMap.put("width",(float) editText.getWidth()/getWidth());
                                textMap.put("height",(float) customTextView.getTextView().getHeight()/getHeight());
                                textMap.put("size",editText.getTextSize()/getWidth());
                                textMap.put("color",Color.parseColor(textColor));
                                textDataList.add(textMap);
                                isInputText = false;
                                activity.clickMovebtn();
                                editText.setText("");
                                setTextData();
                            }
                        }
                        break;
                }
                return true;
        } else {
            // Shape drawing: down records the start point and creates the shape object, each move
            // redraws the preview path, and up commits it.
            switch (actionType){
                case MotionEvent.ACTION_DOWN: {
                    startX = x;
                    startY = y;
                    if (graphPath == null) {
                        graphPath = new Path();
                    }
                    // A fresh shape object per gesture, chosen by actonType.
                    action = ActionEnum.getGraphType(actonType);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    if(graphBitmap == null){
                        initGraph();
                    }
                    // A move or lift that has not left the start point is ignored, so a tap makes
                    // no shape.
                    if(startX == x && startY == y){
                        return true;
                    }
                    action.setPoint(startX,startY,x,y);
                    // Both current and original points are set; getSendRate and history scaling
                    // later use the original ones.
                    action.setOPoint(startX,startY,x,y);
                    action.onDraw(graphPath);
                    invalidate();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    if(startX == x && startY == y){
                        return true;
                    }
                    // The committed shape keeps copies of the live path and paint, then the shared
                    // preview path is reset for the next gesture.
                    graphCanvas.drawPath(graphPath,mPaint);
                    action.setmPaintAndPath(new Path(graphPath),new Paint(mPaint));
                    saveGraphAction(action);
                    graphPath.reset();
                    // Peers and the graph log get the type, both corners as view fractions and the
                    // colour.
                    transactionManager.sendGraphAdd(action.getType(), startX/getWidth(),
                            startY/getHeight(), x/getWidth(), y/getHeight(),getPenColor());
                    Map<String,Object> graphMap = new HashMap<>();
                    graphMap.put("type",action.getType());
                    graphMap.put("startX",startX/getWidth());
                    graphMap.put("startY",startY/getHeight());
                    graphMap.put("lastX",x/getWidth());
                    graphMap.put("lastY",y/getHeight());
                    graphMap.put("rgb",getPenColor());
                    graphDataList.add(graphMap);
                    setGraphData();
                    break;
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Puts the editor's top-left at the tap point, focuses it and opens the keyboard; a focus
     * listener hides the keyboard when focus leaves.
     */
    private void showEditText(float x, float y) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) editText.getLayoutParams();
        int top = params.topMargin = (int) y;
        int left = params.leftMargin = (int) x;
        editText.setLayoutParams(params);
        editText.setVisibility(VISIBLE);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        //焦点变化监听，失去焦点时隐藏键盘
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (manager != null) {
                        manager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        });
        InputMethodManager manager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        //弹出软键盘
        manager.showSoftInput(editText, 0);
        // The size and colour popup is placed from the same top-left and the view's size.
        sizeAndColorPopupWindow.show(left, top, getWidth(), getHeight());
    }

    /**
     * Handles a batch from a peer. Consecutive paint steps are buffered and drawn in one drawLine
     * call; a non-paint step first flushes the buffer so order is kept, then answers a sync
     * request or a sync-prepare signal.
     */
    public void onTransaction(List<Transaction> data, String account) { // 接收到对方发起的transaction之后的回调  只有对方有反应
        List<Transaction> transactions = new CopyOnWriteArrayList<Transaction>();
        Iterator<Transaction> iterator = data.iterator();
        while (iterator.hasNext()) {
            Transaction next = iterator.next();
            if (next == null) {
                continue;
            }

            // Step 22 hands an image path to the UI through message 7, then goes on through the
            // paint check below like any other transaction.
            if (next.getStep() == 22){
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("path",next.getPath());
                    message.what = 7;
                    message.setData(bundle);
                    handler.sendMessage(message);
            }

            if (next.isPaint()) {
                transactions.add(next);
            } else {
                drawLine(transactions);
                transactions.clear();
                if (next.isSyncRequest()) {
                    // A sync request is answered with this page's full data for that account.
                    activity.sendInteractionState(account);
                    sendSyncData(account);
                } else if (next.isSyncPrepare()) {
                    transactionManager.sendSyncPrepareAckTransaction();
                }
            }
        }
        // Flushes paint steps left at the end of the batch.
        if (transactions.size() > 0) {
            drawLine(transactions);
            transactions.clear();
        }
    }

    /**
     * Replays a peer's stroke steps into mPath and the stroke buffer, scaling fractions back to
     * pixels with this view's size, and logs each step so the page can be resent or saved.
     */
    private void drawLine(List<Transaction> transactions){
        Iterator<Transaction> iterator = transactions.iterator();
        while (iterator.hasNext()) {
            Transaction next = iterator.next();
            switch (next.getStep()) {
                case 1:
                    // Step 1 starts a new path with a fresh paint; the size fraction times the
                    // height gives pixels, e.g. 0.005 on a 600-pixel view is 3.
                    newPaint = newPaint(next.getRgb(), next.getIsEraser(), next.getSize() * getHeight());
                    mLastX = next.getX() * getWidth();
                    mLastY = next.getY() * getHeight();
                    if(mPath == null) {
                        mPath = new Path();
                    }else {
                        mPath.reset();
                        mPath = new Path();
                    }
                    mPath.moveTo(next.getX() * getWidth(), next.getY() * getHeight());
                    saveUserData(DemoCache.getAccount(),new Transaction((byte) 1, next.getX(), next.getY(), next.getRgb(), next.getIsEraser(), next.getSize()),false,false,false,false);
                    break;
                case 2:
                    // A move that arrives with no open path starts a new path at this point.
                    if (mPath != null && newPaint != null && !mPath.isEmpty()) {
                        mPath.quadTo(mLastX, mLastY, (next.getX() * getWidth() + mLastX) / 2, (next.getY() * getHeight() + mLastY) / 2);
                    } else {
                        mPath = new Path();
                        newPaint = newPaint(next.getRgb(), next.getIsEraser(), next.getSize() * getHeight());
                        mPath.moveTo(next.getX() * getWidth(), next.getY() * getHeight());
                    }

                    if (mBufferBitmap == null){
                        initBuffer();
                    }

                    // Each segment is drawn straight into the buffer, and a redraw is posted
                    // through message 4.
                    mBufferCanvas.drawPath(mPath, newPaint);

                    Message message1 = new Message();
                    message1.what = 4;
                    handler.sendMessage(message1);

                    mLastX = next.getX() * getWidth();
                    mLastY = next.getY() * getHeight();

                    saveUserData(DemoCache.getAccount(),new Transaction((byte) 2, next.getX(), next.getY(), next.getRgb(), next.getIsEraser(), next.getSize()),false,false,false,false);
                    break;
                case 3:
                    // Step 3 stores copies of the path and paint for undo and redo; if no path
                    // exists, the rest of the batch is skipped.
                    if (mDrawingList == null) {
                        mDrawingList = new CopyOnWriteArrayList<PathDrawingInfo>();
                    }
                    if (mPath == null) {
                        return;
                    }
                    Path path = new Path(mPath);
                    Paint paint = new Paint(newPaint);
                    PathDrawingInfo penInfo = new PathDrawingInfo();
                    penInfo.path = path;
                    penInfo.paint = paint;
                    mDrawingList.add(penInfo);
                    mCanEraser = true;
                    if (mCallback != null) {
                        mCallback.onUndoRedoStatusChanged();
                    }
                    mPath.reset();
                    saveUserData(DemoCache.getAccount(),new Transaction((byte) 3, next.getX(), next.getY(), next.getRgb(), next.getIsEraser(), next.getSize()),false,false,false,false);
                    break;
            }
        }
    }

    /**
     * 保存topic 下用户数据
     * @param senderName
     * @param transaction
     */
    private void saveUserData(String senderName, Transaction transaction, boolean isUndo,boolean isClean,boolean isText,boolean isImage){
        // Updates the current page's log. isImage appends to the image page, isUndo trims the line
        // page, isClean empties it, isText replaces the first flipped entry, and otherwise the
        // transaction is appended.
        CopyOnWriteArrayList<Transaction> userData = null;
        if (isImage) {
            // If the image page does not exist, the new list is kept only in userDataImageMap, not
            // in userDataImageMapList.
            if (userDataImageMapList.size() > page) {
                userData = userDataImageMapList.get(page);
            }
            if (userData == null) {
                userData = new CopyOnWriteArrayList<Transaction>();
            }
            userData.add(transaction);
            userDataImageMap = userData;
        } else {
            if (userDataMapList.size() > page) {
                userData = userDataMapList.get(page);
            }
            if (isUndo){
                // Removes entries from the end until the last one is a step 1, then removes that
                // step 1 too; e.g. [1,2,2,3,1,2,3] becomes [1,2,2,3].
                while (userData != null && userData.size() > 0 && userData.get(userData.size() - 1).getStep() != 1  ){
                    userData.remove(userData.size() - 1);
                }
                if ( userData != null && userData.size() > 0 ) {    //去掉1 后面还需要去掉1前面的那一点
                    userData.remove(userData.size() - 1);
                }
            }else if (isClean) {
                if (userData != null && userData.size() > 0) {
                    userData.clear();
                }
            }
        else if(isText){
            if (userData != null){
                for (Transaction transactions:userData) {
                    if (transactions.isFlip()){
                        userData.remove(transactions);
                        break;
                    }
                }
                userData.add(transaction);
            }else {
                CopyOnWriteArrayList<Transaction> userData1 = new CopyOnWriteArrayList<>();
                userData1.add(transaction);
            }
        }else {
                // A null page slot gets a new list through set, which needs index page to exist;
                // runnable and nextPage add the page lists.
                if (userData == null) {
                    userData = new CopyOnWriteArrayList<Transaction>();
                    userData.add(transaction);
                    userDataMap = userData;
                    userDataMapList.set(page, userDataMap);
                } else {
                    userData.add(transaction);
                }
            }
        }
    }

    /** 将当前页的图片数据转换为 transaction 列表并保存 */
    private void setData(){
        // Rebuilds the page's image log from imageDataList instead of appending: per image an add
        // entry (step 23 with fileId, else 15), then optional page change 24, move and scale 16
        // and rotation 21, and finally step 18 for the chosen image. Indices are list positions,
        // so they shift after a removal.
        CopyOnWriteArrayList<Transaction> transactions = new CopyOnWriteArrayList<>();
        for (int i = 0; i < imageDataList.size(); i++) {
            Map<String, Object> stringObjectMap = imageDataList.get(i);
            // Map values are Objects, so they are converted through their string form.
            if (stringObjectMap.get("fileId") != null){
                transactions.add(new Transaction((byte) 23,
                        String.valueOf(stringObjectMap.get("path")),
                        Float.valueOf(stringObjectMap.get("imageX")+""),
                        Float.valueOf(stringObjectMap.get("imageY")+""),
                        i,Integer.valueOf(stringObjectMap.get("pageTotal")+""),Integer.valueOf(stringObjectMap.get("fileId")+"")));
            }else {
                transactions.add(new Transaction((byte) 15,
                        String.valueOf(stringObjectMap.get("path")),
                        Float.valueOf(stringObjectMap.get("imageX")+""),
                        Float.valueOf(stringObjectMap.get("imageY")+""),
                        i));
            }

            if (stringObjectMap.get("changePath") != null){
                transactions.add(new Transaction((byte) 24,
                        String.valueOf(stringObjectMap.get("changePath")),
                        Integer.valueOf(stringObjectMap.get("page")+""),
                        i));
            }

            if (stringObjectMap.get("rate") != null){
                transactions.add(new Transaction((byte) 16,
                        Float.valueOf(stringObjectMap.get("rate")+""),
                        Float.valueOf(stringObjectMap.get("x")+""),
                        Float.valueOf(stringObjectMap.get("y")+""),
                        i));
            }
            if (stringObjectMap.get("rotation") != null){
                transactions.add(new Transaction((byte) 21,
                        i,
                        Float.valueOf(stringObjectMap.get("rotation")+""),
                        Float.valueOf(stringObjectMap.get("imageRotationX")+""),
                        Float.valueOf(stringObjectMap.get("imageRotationY")+"")
                ));
            }
        }
            if (imageDataList.size() > 0){
                // Only the first record carries chooseImageIndex.
                if (imageDataList.get(0).get("chooseImageIndex") != null){
                    transactions.add(new Transaction((byte) 18,
                            Integer.parseInt(imageDataList.get(0).get("chooseImageIndex")+"")));
                }
            }
        userDataImageMap = transactions;
        // set needs index page to exist in the list already.
        userDataImageMapList.set(page,userDataImageMap);
        saveDataImage();
    }

    /**
     * 保存绘制数据 到本地array  包含图表标记属性
     */
    private void setGraphData(){
        // Rebuilds the graph log: step 26 per shape, 28 if it was moved or scaled, 30 if rotated,
        // then 27 for the chosen index. The casts expect the Integer and Float values that the
        // touch and history code put into the maps.
        CopyOnWriteArrayList<Transaction> transactions = new CopyOnWriteArrayList<>();
        for (int i = 0; i < graphDataList.size(); i++) {
            Map<String, Object> stringObjectMap = graphDataList.get(i);
            if (stringObjectMap.get("type") != null){
                transactions.add(new Transaction((byte) 26,
                        (int)(stringObjectMap.get("type")),
                        (float)(stringObjectMap.get("startX")),
                        (float)(stringObjectMap.get("startY")),
                        (float)(stringObjectMap.get("lastX")),
                        (float)(stringObjectMap.get("lastY")),
                        (int)stringObjectMap.get("rgb")));
            }

            if (stringObjectMap.get("rate") != null){
                transactions.add(new Transaction((byte) 28,
                        (float)stringObjectMap.get("rate"),
                        (float)stringObjectMap.get("translateX"),
                        (float)stringObjectMap.get("translateY"),
                        i,true));
            }
            if (stringObjectMap.get("rotationSize") != null){
                transactions.add(new Transaction((byte) 30,
                        i,
                        (float)stringObjectMap.get("rotationSize")));
            }
        }
        if (graphDataList.size() > 0){
            if (graphDataList.get(0).get("index") != null){
                transactions.add(new Transaction((byte) 27,
                        (int)(graphDataList.get(0).get("index"))));
            }
        }
        userDataGraphMap = transactions;
        userDataGraphMapList.set(page,userDataGraphMap);
        saveDataGraph();
    }

    /**
     * Announces the chosen image, records it on the first image record and rewrites the image log;
     * at least one image record must exist because index 0 is written.
     */
    private void sendChooseImage(int index){
        transactionManager.sendChooseImageTransaction(index);
        imageDataList.get(0).put("chooseImageIndex",index);
        setData();
        if (index != -1){
            if (imageDataList.get(index).containsKey("fileId")){
                activity.showImageLeftOrRight();
            }else {
                activity.hideImageLeftOrRight();
            }
        }else {
            activity.hideImageLeftOrRight();
        }
    }

    /**
     * 下一页 顺便保存当前页的数据
     */
    public void nextPage(TextView tvPage,ImageView preIcon){
        // Flushes all four logs for the current page first, so the data survives the wipe in
        // cleanAll.
        saveDataLine();
        setData();
        setGraphData();
        Log.d("DoodleView", "setTextData: ---------------------------nextPage----------------");
        setTextData();

        // Advances up to page 4; on page 3 it becomes 4, the arrow greys out and a toast appears,
        // and on page 4 nothing but the flush happens.
        if (page < 4) {
            OneToOneCache.saveMongoLog(30,"");
            cleanAll();
            page ++;
            if (page == 4){
                preIcon.setImageResource(R.drawable.right_icon_gray);
                Toast toast = Toast.makeText(activity, "已经是最后一页啦~", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.show();
            }
            WriteOperFile.saveLog(activity,"下一页："+ page,sessionId);
            // Appends empty line, image and text pages; runnable pads any list still shorter than
            // page + 1 before reading it.
            userDataMapList.add(new CopyOnWriteArrayList<Transaction>());
            userDataImageMapList.add(new CopyOnWriteArrayList<Transaction>());
            userDataTextMapList.add(new CopyOnWriteArrayList<Transaction>());
            drawHistory();
            activity.hideImageLeftOrRight();
            // The label counts five pages from 1, e.g. page 4 shows "5/5".
            tvPage.setText((page+1)+"/5");
            // commit writes synchronously; apply is tried if commit throws.
            try {
                editor.putInt("page",page);
                editor.commit();
            }catch (Exception e){
                editor.apply();
            }
        }
    }

    /**
     * Same save, clear and replay order as nextPage, going down to page 0; the forward arrow is
     * turned back on first.
     */
    public void previousPage(TextView tvPage,ImageView preIcon){
        preIcon.setImageResource(R.drawable.right_icon);
        if (page > 0) {
            saveDataLine();
            setData();
            setGraphData();
            Log.d("DoodleView", "setTextData: ---------------------------previousPage-------------------");
            setTextData();
            OneToOneCache.saveMongoLog(29,"");
            cleanAll();
            page--;
            WriteOperFile.saveLog(activity,"上一页："+ page,sessionId);

            drawHistory();
            activity.hideImageLeftOrRight();
            tvPage.setText((page+1)+"/5");
            try {
                editor.putInt("page",page);
                editor.commit();
            }catch (Exception e){
                editor.apply();
            }
        }
    }

    /**
     * Rebuilds the text log with one step-33 entry per record, in textDataList order, and stores
     * it as the current page.
     */
    private void setTextData(){
        CopyOnWriteArrayList<Transaction> transactions = new CopyOnWriteArrayList<>();
        for (int i = 0; i < textDataList.size(); i++) {
            Map<String, Object> stringObjectMap = textDataList.get(i);
            transactions.add(new Transaction((byte) 33,
                    stringObjectMap.get("path")+"",
                    Float.parseFloat(stringObjectMap.get("x")+""),
                    Float.parseFloat(stringObjectMap.get("y")+""),
                    Float.parseFloat(stringObjectMap.get("width")+""),
                    Float.parseFloat(stringObjectMap.get("height")+""),
                    Float.parseFloat(stringObjectMap.get("size")+""),
                    Integer.parseInt(stringObjectMap.get("color")+""),
                    i
            ));
            Log.d("DoodleView", "setTextData:   userDataTextMap " + transactions.get(transactions.size() - 1).toString());
        }
        userDataTextMap = transactions;
        userDataTextMapList.set(page, userDataTextMap);
    }

    /**
     * Resets all per-page local state before a page change: the record lists are replaced, shapes
     * and selections dropped, strokes cleared, and message 1 with index -1 removes the text views
     * and any images.
     */
    private void cleanAll() {
        imageDataList = new CopyOnWriteArrayList<>();
        textDataList = new CopyOnWriteArrayList<>();
        graphDataList = new CopyOnWriteArrayList<>();
        customTextViews.clear();
        actions.clear();
        actionsIndex = -1;
        textViewIndex = -1;
        clear();
        Message message = new Message();
        message.what = 1;
        Bundle bundle = new Bundle();
        bundle.putInt("index",-1);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * 向对方发送同步数据
     */
    public void sendSyncData(String account){
        // Sends the sync notification now and the page data 60 ms later, when SyncRunnable runs on
        // the handler.
        transactionManager.sendSyncNotification(account);  // 发送同步通知
        handler.postDelayed(new SyncRunnable(account) {
            @Override
            public void run() {
                super.run();
                Runtime.getRuntime().gc(); // 释放内存
            }
        }, 60);
    }

    /**
     * Splits a list into chunks of index entries; e.g. 1201 entries with index 500 give chunks of
     * 500, 500 and 1, and an empty list gives no chunks.
     */
    private CopyOnWriteArrayList<CopyOnWriteArrayList<Transaction>> createList(CopyOnWriteArrayList<Transaction> userDataMap, final int index) {
        CopyOnWriteArrayList<CopyOnWriteArrayList<Transaction>> userList = new CopyOnWriteArrayList<>();
        int page = userDataMap.size() % index == 0 ? (userDataMap.size() / index) : (userDataMap.size() / index) + 1;
        for (int i = 0; i < page; i++) {
            CopyOnWriteArrayList<Transaction> transactionList = new CopyOnWriteArrayList<>();
            for (int j = i * index; j <= index * (i + 1) - 1; j++) {
                if (j <= userDataMap.size()-1){
                    transactionList.add(userDataMap.get(j));
                }
            }
            userList.add(transactionList);
        }
        return userList;
    }

    /**
     * Read only by addImgMul, which skips addBitmapByPath while this is set.
     */
    public void setBitmap(Bitmap bitmap){
        this.bitmap = bitmap;
    }

    /**
     * 删除图片
     */
    public void removeImage(){
        // Only in move mode with an image selected: removes it from every parallel list and the
        // layout, tells peers its old index, then rewrites the image log so later images move down
        // one index.
        if (isMove){
            if (imageViews.size() > 0){
                if (imageViewIndex != -1){
                    graphPramePath.reset();
                    invalidate();
                    imageDataList.remove(imageViewIndex);
                    theLayout.removeView(imageViews.get(imageViewIndex).getFrameLayout());
                    imageViews.remove(imageViewIndex);
                    points.remove(imageViewIndex);
                    rotations.remove(imageViewIndex);
                    transactionManager.sendImageDeleteTransaction(imageViewIndex);
                    imageViewIndex = -1;
                    activity.hideImageLeftOrRight();
                    resetData();
                    setData();
                }
            }
        }
    }

    /**
     * Clears gesture state so the next drag or pinch starts unscaled.
     */
    private void resetData(){
        rate = 1.0f;
        translateX =0.0f;
        translateY = 0.0f;
    }

    /**
     * Returns "x" when the bitmap is wider than the view relative to its height, so width is the
     * limiting side; e.g. 1600x900 on 1000x1000 gives 1.6 > 0.9.
     */
    private String setBitmapSize(Bitmap bitmap){
        if ((float) bitmap.getWidth()/getWidth() > (float) bitmap.getHeight()/getHeight()){
            return "x";
        }
        return "y";
    }

    /**
     * 添加图片
     */
    public void addImageView(final FrameLayout theLayout, final String filePath){
        // Loads the file, sizes it to 80% of the limiting view side while keeping the aspect
        // ratio, adds it as the newest image, sends and records it, and selects it once its frame
        // is laid out.
        Glide.with(activity).load(filePath).into(new SimpleTarget<Drawable>(){
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                Bitmap bitmap1;
                boolean isGif = false;
                if (resource instanceof GifDrawable){
                    isGif = true;
                    bitmap1 = ((GifDrawable) resource).getFirstFrame();
                }else {
                    bitmap1 = ((BitmapDrawable)resource).getBitmap();
                }
                rotations.add(0f);
                /**
                 * 处理图片宽度和高度
                 */
                if ("x".equals(setBitmapSize(bitmap1))) {
                    // E.g. on a 1000-pixel-wide view a 1600x900 bitmap gets width 800 and height
                    // 900 * 800 / 1600 = 450.
                    width = new Float(getWidth() * 0.8F).intValue();
                    height = bitmap1.getHeight() * width / bitmap1.getWidth();
                } else {
                    height = new Float(getHeight() * 0.8F).intValue();
                    width = bitmap1.getWidth() * height / bitmap1.getHeight();
                }
                Map<String,Integer> point = new HashMap<>();
                point.put("x", width/2);
                point.put("y", height/2);
                points.add(point);
                SelfImage imageView = new SelfImage(activity, width, height,-1,-1,false,-1);
                if (isGif){
                    // A GIF is loaded again as an animated drawable; its first frame was only used
                    // for sizing.
                    Glide.with(activity).asGif().load(filePath).into(imageView.getImageView());
                }else {
                    imageView.getImageView().setImageDrawable(resource);
                }
                imageViews.add(imageView);
                theLayout.addView(imageView.getFrameLayout());
                Map<String,Object> imageData = new HashMap<>();
                // Records and sends view fractions, e.g. 800 / 1000 = 0.8.
                imageData.put("path",filePath.replace(":","@@"));
                imageData.put("imageX",width/Float.valueOf(getWidth()));
                imageData.put("imageY",height/Float.valueOf(getHeight()));
                imageData.put("addIndex",imageViews.size()-1);

                imageDataList.add(imageData);
                transactionManager.sendImageAddTransaction(filePath.replace(":","@@"),width/Float.valueOf(getWidth()),height/Float.valueOf(getHeight()), imageViews.size()-1);
                setData();
                if (imageView.getFileId() != -1){
                    activity.setImageData(imageView.getFileId(), imageView.getPageNow(),imageView.getPageTotal());
                }
                /**
                 * 当图片添加之后  直接选中
                 */
                imageViewIndex = imageViews.size() - 1;
                actionsIndex = -1;
                sendChooseImage(imageViews.size() - 1);
                final View frameLayout = imageView.getFrameLayout();
                // Selection is posted to the frame so getLeft and getWidth return laid-out values.
                frameLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        touchChooseImage();
                    }
                });
            }

        });
    }

    /**
     * Like addImageView for a multi-page file: the frame starts at page 1 with pageTotal and
     * fileId, a wait dialog covers slow loads, and a failure dialog reports errors.
     */
    public void addImgMul(final FrameLayout theLayout, String path, final int pageTotal, final int fileId, int x, int y) {
        rotations.add(0f);
        isLoadFial = false;
        // shows the wait dialog if loading takes longer than a second
        final Handler handler = new Handler();
        handler.postDelayed(loadRunnable, 1000);

        Glide.with(activity).load(path).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // Returns early when a failure was already reported for this load.
                if(isLoadFial){
                    return;
                }else{
                    handler.removeCallbacks(loadRunnable);
                    if (waitDialog != null &&waitDialog.isShowing()){
                        waitDialog.dismiss();
                    }

                }
                // A GIF resource is reduced to its first frame for sizing.
                BitmapDrawable resource1 = resource instanceof GifDrawable ? new BitmapDrawable(getResources(), ((GifDrawable) resource).getFirstFrame()) : (BitmapDrawable) resource;
                if("x".equals(setBitmapSize(resource1.getBitmap()))){

                    width = new Float(DoodleViewRTM.this.getWidth() * 0.8f).intValue();

                    height = width * resource1.getBitmap().getHeight() / resource1.getBitmap().getWidth() ;
                }else{
                    height = new Float(DoodleViewRTM.this.getHeight() * 0.8f).intValue();
                    width = height * resource1.getBitmap().getWidth() / resource1.getBitmap().getHeight();
                }


                Map<String, Integer> point = new HashMap<>();
                point.put("x", width / 2);
                point.put("y", height / 2);
                points.add(point);


                SelfImage selfImageNow = new SelfImage(activity, width, height, pageTotal, 1, true, fileId);
                imageViews.add(selfImageNow);
                try {

                    theLayout.addView(selfImageNow.getFrameLayout());

                } catch (Exception e) {
                    return;
                }

                // Without a bitmap set through setBitmap, addBitmapByPath fills the new frame.
                if (bitmap == null) {

                    addBitmapByPath(path, imageViews.size() - 1);
                }
                // colons in the path are sent as "@@"
                Map<String, Object> imageData = new HashMap<>();
                imageData.put("path", path.replace(":", "@@"));
                imageData.put("imageX", width / Float.valueOf(DoodleViewRTM.this.getWidth()));
                imageData.put("imageY", height / Float.valueOf(DoodleViewRTM.this.getHeight()));
                imageData.put("addIndex", imageViews.size() - 1);
                imageData.put("pageTotal",pageTotal);
                imageData.put("fileId",fileId);
                imageDataList.add(imageData);
                transactionManager.sendImageFileAddTransaction(path.replace(":", "@@"), width / Float.valueOf(DoodleViewRTM.this.getWidth()), height / Float.valueOf(DoodleViewRTM.this.getHeight()), imageViews.size() - 1,pageTotal, fileId);
                setData();
                if (selfImageNow.getFileId() != -1) {
                    activity.setImageData(selfImageNow.getFileId(), selfImageNow.getPageNow(), selfImageNow.getPageTotal());
                }
                imageViewIndex = imageViews.size() - 1;
                actionsIndex = -1;
                sendChooseImage(imageViews.size() - 1);


                selfImageNow.getFrameLayout().post(new Runnable() {
                    @Override
                    public void run() {
                        touchChooseImage();
                    }
                });

            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                handler.removeCallbacks(loadRunnable);
                if (waitDialog != null &&waitDialog.isShowing()){
                    waitDialog.dismiss();
                }
                // Marks the call so a late success is ignored, then shows a failure dialog.
                isLoadFial = true;
                LoadImageDialog loadImageDialog = new LoadImageDialog(activity);
                loadImageDialog.show(3000L);
                loadImageDialog.setTitle("文件加载失败，请在网络信号稳定时重新选择文件");

            }
        });


    }

    /**
     * Runs from loadRunnable; the dialog is dismissed when the load finishes or fails.
     */
    private void showWaitDialog() {

        waitDialog = new LoadImageDialog(activity);
        waitDialog.show();
        waitDialog.setTitle("文件正在加载中，请稍候...");
        waitDialog.goneKnow();
    }

    /**
     * Loads the path again and sets its bitmap, or a GIF's first frame, into the frame at index
     * once Glide delivers it.
     */
    private void addBitmapByPath(String path, final int index) {
        Glide.with(activity).load(path).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                BitmapDrawable resource1 = resource instanceof GifDrawable ? new BitmapDrawable(getResources(), ((GifDrawable) resource).getFirstFrame()) : (BitmapDrawable) resource;
                imageViews.get(index).getImageView().setImageBitmap(resource1.getBitmap());
            }
        });
    }

    /**
     * The post defers the work to the UI queue, where runnable then runs on the UI thread.
     */
    public void drawHistory() {
        // Called by init and on every page change, so runnable runs after the view has a size.
        post(new Runnable() {
            @Override
            public void run() {
                runnable.run();
            }
        });
    }

    /**
     * Replays text steps as messages: 33 adds, 34 moves and 35 deletes. Messages sent from one
     * thread to one handler run in order, so an add runs before a later move of the same index.
     */
    private void drawHisText(CopyOnWriteArrayList<Transaction> textHistory) {
        for (Transaction transaction : textHistory) {
            switch (transaction.getStep()) {
                case 33:
                    Message goTextMessage = new Message();
                    goTextMessage.what = 13;
                    Bundle goTextData = new Bundle();
                    goTextData.putString("path", transaction.getPath());
                    goTextData.putFloat("x", transaction.getX());
                    goTextData.putFloat("y", transaction.getY());
                    goTextData.putFloat("width", transaction.getWidth());
                    goTextData.putFloat("height", transaction.getHeight());
                    goTextData.putFloat("size", transaction.getSize());
                    goTextData.putInt("color",transaction.getRgb());
                    goTextMessage.setData(goTextData);
                    handler.sendMessage(goTextMessage);


                    break;
                case 34:
                    Message transTextMessage = new Message();
                    transTextMessage.what = 14;
                    Bundle transTextData = new Bundle();
                    transTextData.putFloat("x", transaction.getX());
                    transTextData.putFloat("y", transaction.getY());
                    transTextData.putFloat("width", transaction.getWidth());
                    transTextData.putFloat("height", transaction.getHeight());
                    transTextData.putInt("index", transaction.getIndex());
                    transTextMessage.setData(transTextData);
                    handler.sendMessage(transTextMessage);
                    break;
                case 35:
                    Message deleteTextMessage = new Message();
                    deleteTextMessage.what = 15;
                    Bundle deleteTextData = new Bundle();
                    deleteTextData.putInt("index", transaction.getIndex());
                    deleteTextMessage.setData(deleteTextData);
                    handler.sendMessage(deleteTextMessage);
                    break;

            }
        }

    }

    /**
     * Removes the text from the layout, the view list and the records together so their indices
     * stay aligned; -1 is ignored.
     */
    private void deletText(int index) {
        if (index != -1) {
            textLayout.removeView(customTextViews.get(index));
            customTextViews.remove(index);
            textDataList.remove(index);
        }

    }

    /**
     * Applies a move or resize given in fractions as pixel margins and width; the record is then
     * updated with these pixel layout values and the text log rewritten.
     */
    private void transText(float x, float y, float width, float height, int index) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) customTextViews.get(index).getLayoutParams();
        params.leftMargin = (int) (x * (DoodleViewRTM.this.getWidth()));
        params.topMargin = (int) (y * (DoodleViewRTM.this.getHeight()));
        params.width = (int) (width * this.getWidth());
        customTextViews.get(index).setLayoutParams(params);

        Map<String, Object> textData = textDataList.get(index);
        textData.put("x", params.leftMargin);
        textData.put("y", params.topMargin);
        textData.put("width", params.width);
        textData.put("height", params.height);
        Log.d("DoodleView", "setTextData: ---------------------------transText-------------------");
        setTextData();
    }

    /**
     * Creates a text view from a fractional position, width and size, e.g. x 0.25 on 800 pixels
     * gives leftMargin 200 and size 0.05 gives 40 pixels, and stores the fractions as its record.
     */
    private void addText(String path, float x, float y, float width, float height, float size, int rgb) {
        String str = StringUtil.parseSpecialChar(path);
        CustomTextView customTextView = new CustomTextView(activity);
        customTextView.setText(str);

        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) customTextView.getTextView().getLayoutParams();
        relativeLayoutParams.width = (int) (this.getWidth() * width);
        relativeLayoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        customTextView.getTextView().setLayoutParams(relativeLayoutParams);

        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, matching the sender's pixel size divided by the
        // width.
        customTextView.setTextSize(0, (int) (this.getWidth()*size));
        customTextView.setTextColor(convertRGBToARGB(rgb));
        frameLayoutParams.leftMargin = (int) (x * (DoodleViewRTM.this.getWidth()));
        frameLayoutParams.topMargin = (int) (y * (DoodleViewRTM.this.getHeight()));
        customTextView.setLayoutParams(frameLayoutParams);
        customTextViews.add(customTextView);
        textLayout.addView(customTextView);
        Map<String, Object> textData = new HashMap<>();
        textData.put("path", str);
        textData.put("x", x);
        textData.put("y", y);
        textData.put("width", width);
        textData.put("height", height);
        textData.put("size",size);
        textData.put("color",rgb);
        textDataList.add(textData);
        Log.d("DoodleView", "setTextData: ---------------------------addText-------------------");
        setTextData();
    }

    /**
     * Rebuilds strokes from a stored log into mDrawingList without drawing each point; reDraw then
     * paints them all in one pass.
     */
    private void drawHisLine(CopyOnWriteArrayList<Transaction> wipHistory) {
        for (Transaction item : wipHistory) {

            switch (item.getStep()) {
                case 1:
                    newPaint = newPaint(item.getRgb(), item.getIsEraser(), item.getSize() * getHeight());
                    mLastX = item.getX() * getWidth();
                    mLastY = item.getY() * getHeight();
                    if (mPath == null) {
                        mPath = new Path();
                    } else {
                        mPath.reset();
                        mPath = new Path();
                    }
                    mPath.moveTo(item.getX() * getWidth(), item.getY() * getHeight());
                    // Adds a zero-length segment at the start point, since control and end equal
                    // it.
                    mPath.quadTo(mLastX, mLastY, (item.getX() * getWidth() + mLastX) / 2, (item.getY() * getHeight() + mLastY) / 2);
                    if (mBufferBitmap == null) {
                        initBuffer();
                    }
                    break;
                case 2:
                    // A step 2 with no open path starts a new path at that point.
                    if (mPath == null || mPath.isEmpty()) {
                        if (mPath == null) {
                            mPath = new Path();
                        }
                        mPath.moveTo(item.getX() * getWidth(), item.getY() * getHeight());
                    } else {
                        mPath.quadTo(mLastX, mLastY, (item.getX() * getWidth() + mLastX) / 2, (item.getY() * getHeight() + mLastY) / 2);
                    }
                    if (mBufferBitmap == null) {
                        initBuffer();
                    }
                    mLastX = item.getX() * getWidth();
                    mLastY = item.getY() * getHeight();
                    break;
                case 3:
                    if (mDrawingList == null) {
                        mDrawingList = new CopyOnWriteArrayList<>();
                    }
                    // Step 3 stores copies of the path and paint, then clears the live path for
                    // the next stroke.
                    Path newPath = new Path(mPath);
                    Paint newPaint = new Paint(this.newPaint);
                    PathDrawingInfo pathDrawingInfo = new PathDrawingInfo();
                    pathDrawingInfo.path = newPath;
                    pathDrawingInfo.paint = newPaint;
                    mDrawingList.add(pathDrawingInfo);
                    mCanEraser = true;
                    if (mCallback != null) {
                        mCallback.onUndoRedoStatusChanged();
                    }
                    mPath.reset();
                    break;
            }
        }
        reDraw();
    }

    /**
     * Maps each stored image step to a handler message, so images are rebuilt on the handler's
     * thread in log order: 15 and 23 add, 16 moves, 17 removes, 21 rotates, 24 changes page and 18
     * selects.
     */
    private void drawHisImage(CopyOnWriteArrayList<Transaction> imageHistory) {
        for (Transaction imageItem : imageHistory) {
            switch (imageItem.getStep()) {
                case 15:
                    addImageViewHistory(imageItem.getPath().replace("@@", ":"), imageItem.getImageX(), imageItem.getImageY(), imageItem.getAddIndex());
                    break;
                case 16:
                    imageViewMoveHistory(imageItem.getRate(), imageItem.getTranslateX(), imageItem.getTranslateY(), imageItem.getIndex());
                    break;
                case 17:
                    removeImageHistory(imageItem.getIndex());
                    break;
                case 21:
                    Message setRotationMsg = new Message();
                    setRotationMsg.what = 5;
                    Bundle setRotationData = new Bundle();
                    setRotationData.putInt("index",imageItem.getIndex());
                    setRotationData.putFloat("rotation",imageItem.getRotationSize());
                    setRotationData.putFloat("imageX", imageItem.getImageX());
                    setRotationData.putFloat("imageY", imageItem.getImageY());
                    setRotationMsg.setData(setRotationData);
                    handler.sendMessage(setRotationMsg);
                    break;
                case 23:
                    addImageViewHistory(imageItem.getPath().replace("@@", ":"), imageItem.getImageX(), imageItem.getImageY(), imageItem.getAddIndex(),imageItem.getmSize(),imageItem.getId());
                    break;
                case 24:
                    Message goImgItem = new Message();
                    goImgItem.what = 8;
                    Bundle goImgbundle = new Bundle();
                    goImgbundle.putString("changePath", imageItem.getPath());
                    goImgbundle.putInt("page", imageItem.getPage());
                    goImgItem.setData(goImgbundle);
                    handler.sendMessage(goImgItem);
                    // falls through: a page change also sends message 12
                case 18:
                    Message msg = new Message();
                    msg.what = 12;
                    Bundle bundle = new Bundle();
                    bundle.putInt("index", imageItem.getIndex());
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                    break;

            }

        }
    }

    /**
     * Rebuilds shapes directly: 26 draws and stores a new shape with a 3-pixel paint in the given
     * colour and recreates its record, 28 reapplies a move and scale, and 30 reapplies a rotation;
     * reDrawGraph then repaints all shapes.
     */
    private void drawHisGraph(CopyOnWriteArrayList<Transaction> graphHistory) {

        for (Transaction item : graphHistory) {
            switch (item.getStep()) {
                case 26:
                    if(graphPath==null){
                        graphPath = new Path();
                    }
                    Paint newGraphPaint = newPaint(item.getRgb(), false, 3);
                    action = ActionEnum.getGraphType(item.getType());
                    if (graphBitmap == null) {
                        initGraph();
                    }
                    action.setPoint(item.getStartX() * getWidth(), item.getStartY() * getHeight(), item.getLastX() * getWidth(), item.getLastY() * getHeight());
                    action.setOPoint(item.getStartX() * getWidth(), item.getStartY() * getHeight(), item.getLastX() * getWidth(), item.getLastY() * getHeight());
                    action.onDraw(graphPath);
                    graphCanvas.drawPath(graphPath,newGraphPaint);
                    action.setmPaintAndPath(new Path(graphPath),new Paint(newGraphPaint));
                    saveGraphAction(action);
                    graphPath.reset();

                    Map<String, Object> data = new HashMap<>();
                    data.put("type", item.getType());
                    data.put("startX", item.getStartX());
                    data.put("startY", item.getStartY());
                    data.put("lastX", item.getLastX());
                    data.put("lastY", item.getLastY());
                    data.put("rgb",item.getRgb());
                    graphDataList.add(data);
                    break;
                case 28:
                    chooseAction = actions.get(item.getIndex());
                    actionPoints = chooseAction.getOpoints();
                    Matrix matrix = new Matrix();
                    // The translation is applied to the original corners first, then they are
                    // scaled about the translated centre; e.g. corners 100..300 shifted by 0.1 of
                    // 1000 pixels become 200..400, and rate 2 gives 100..500.
                    float startX = actionPoints[0] + item.getTranslateX() * getWidth();
                    float startY = actionPoints[1] + item.getTranslateY() * getHeight();
                    float lastX = actionPoints[2] + item.getTranslateX() * getWidth();
                    float lastY = actionPoints[3] + item.getTranslateY() * getHeight();
                    pts = new float[]{(startX), (startY), lastX, lastY};
                    // scale around the centre of the translated shape
                    matrix.postScale(item.getRate(), item.getRate(),
                            startX + (lastX - (startX)) / 2, startY + (lastY - (startY)) / 2);
                    matrix.mapPoints(pts);
                    chooseAction.setPoint(pts[0], pts[1], pts[2], pts[3]);
                    chooseAction.onDraw(chooseAction.getmPath());
                    chooseAction.setTranslate(item.getTranslateX() * getWidth(), item.getTranslateY() * getHeight(), item.getRate());
                    chooseAction = null;
                    // The record gets the fractions, which is what setGraphData reads back.
                    Map<String, Object> transData = graphDataList.get(item.getIndex());
                    transData.put("rate", item.getRate());
                    transData.put("translateX", item.getTranslateX());
                    transData.put("translateY", item.getTranslateY());
                    break;
                case 30:
                    Action rotationAction = actions.get(item.getIndex());
                    rotationAction.setRotation(item.getRotationSize());
                    rotationAction.onDraw(rotationAction.getmPath());
                    graphDataList.get(item.getIndex()).put("rotationSize", item.getRotationSize());
                    setGraphData();
                    break;
            }

        }
        reDrawGraph();
    }

    /**
     * Queues message 9, which adds a file image with its page total and fileId.
     */
    private void addImageViewHistory(String path, float imageX, float imageY, int addIndex,int pageTotal,int fileId) {
        Message goImgItem = new Message();
        Bundle goImgbundle = new Bundle();
        goImgbundle.putFloat("imageX",imageX);
        goImgbundle.putFloat("imageY", imageY);
        goImgbundle.putString("path", path);
        goImgbundle.putInt("addIndex", addIndex);
        goImgbundle.putInt("pageTotal", pageTotal);
        goImgbundle.putInt("fileId", fileId);
        goImgItem.what = 9;
        goImgItem.setData(goImgbundle);
        handler.sendMessage(goImgItem);
    }

    /**
     * Downloads and decodes a bitmap, blocking the calling thread for the whole download; it
     * returns null for a malformed URL or an IOException, and whatever BitmapFactory returns
     * otherwise.
     */
    public Bitmap returnBitMap(String url) {
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Queues message 0, which adds a plain image at the given view fractions.
     */
    private void addImageViewHistory(String path, float imageX, float imageY, int addIndex) {
        Message goImgItem = new Message();
        Bundle goImgbundle = new Bundle();
        goImgbundle.putFloat("imageX", imageX);
        goImgbundle.putFloat("imageY", imageY);
        goImgbundle.putString("path", path);
        goImgbundle.putInt("addIndex", addIndex);
        goImgItem.what = 0;
        goImgItem.setData(goImgbundle);
        handler.sendMessage(goImgItem);
    }

    /**
     * Queues message 1; index -1 removes all images.
     */
    private void removeImageHistory(int index) {
        Message message = new Message();
        message.what = 1;
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * Queues message 2 with the fractional offset, rate and image index.
     */
    private void imageViewMoveHistory(float rate, float translateX, float translateY, int index) {
        Message message = new Message();
        message.what = 2;
        Bundle bundle = new Bundle();
        bundle.putFloat("rate", rate);
        bundle.putFloat("translateX", translateX);
        bundle.putFloat("translateY", translateY);
        bundle.putInt("index", index);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * Loads into the frame at index with the error icon as placeholder.
     */
    private void setBitmapToView(String URL, int index) {
        Glide.with(activity).load(URL)
                .apply(requestOptions.placeholder(R.drawable.load_erro_icon))
                .into(imageViews.get(index).getImageView());
    }

    /**
     * The activity decides how to add the path; true is passed as its second argument.
     */
    private void setImageHistory(String URL) {
        activity.addPhoto(URL, true);
    }

    /**
     * Sends the whole current page to one account: view size, a clear command and the page number,
     * then the line, image, graph and text logs in chunks of 500, each tagged with the total count
     * and a running sequence number.
     */
    class SyncRunnable implements Runnable {

        String rtmUid;

        SyncRunnable(String rtmUid) {
            this.rtmUid = rtmUid;
        }

        @Override
        public void run() {
            Log.d("DoodleView", "run: ------发送同步数据-------");

            int height = getHeight();
            int width = getWidth();

            CopyOnWriteArrayList<CopyOnWriteArrayList<Transaction>> userDataListList = createList(userDataMap, 500);
            CopyOnWriteArrayList<CopyOnWriteArrayList<Transaction>> userDataImageListList = createList(userDataImageMap, 500);
            CopyOnWriteArrayList<CopyOnWriteArrayList<Transaction>> userDataGraphListList = createList(userDataGraphMap, 500);
            CopyOnWriteArrayList<CopyOnWriteArrayList<Transaction>> userDataTextListList = createList(userDataTextMap, 500);

            // Total message count is every chunk plus the three headers; e.g. 1200 line entries (3
            // chunks), 10 image entries, no graph entries and 2 text entries give 3 + 1 + 0 + 1 +
            // 3 = 8.
            int mCount = userDataListList.size() + userDataImageListList.size() + userDataGraphListList.size()+userDataTextListList.size() + 3;
            // Header string "25:<width>,<height>;31:<count>,1;" carries this view's pixel size and
            // the total count.
            String size = "25:" + width + "," + height + ";" + "31:" + mCount + "," + 1 + ";";

            //发送画板大小
            transactionManager.sendDoodleViewSize(size, rtmUid);
            //发送清除指令
            transactionManager.sendCleanAllTransaction(rtmUid, mCount, 2);
            //发送页数
            transactionManager.sendPageNumTransaction(page + 1, pageCount + 1, rtmUid, mCount, 3);
            //发送画线
            for (int i = 0; i < userDataListList.size(); i++) {
                // Line chunks carry sequence numbers from 4; only the last line chunk passes 1 as
                // the second argument, the others 0.
                if(i==(userDataListList.size()-1)){
                    transactionManager.sendSyncTransaction(null, 1, userDataListList.get(i), rtmUid, mCount, i + 4);
                }else{
                    transactionManager.sendSyncTransaction(null, 0, userDataListList.get(i), rtmUid, mCount, i + 4);
                }
            }
            //发送图片
            for (int i = 0; i < userDataImageListList.size(); i++) {

                // Image, graph and text chunks continue the numbering after the line chunks and
                // each passes 1.
                transactionManager.sendSyncTransaction(null, 1, userDataImageListList.get(i), rtmUid, mCount, i + 4 + userDataListList.size());
            }
            //发送图形
            for (int i = 0; i < userDataGraphListList.size(); i++) {

                transactionManager.sendSyncTransaction(null, 1, userDataGraphListList.get(i), rtmUid, mCount, i + 4 + userDataListList.size() + userDataImageListList.size());
            }
            //发送文字
            for (int i = 0; i < userDataTextListList.size(); i++) {

                transactionManager.sendSyncTransaction(null, 1, userDataTextListList.get(i), rtmUid, mCount, i + 4 + userDataListList.size() + userDataImageListList.size()+userDataGraphListList.size());
            }

        }

    }

    public void onResume() {

    }

    /**
     * Adds 90 degrees to the selected shape, repaints, moves the selection box to the rotated
     * bounds, records the total angle for step 30 and sends it.
     */
    public void rotationGraph() {
        if (actionsIndex != -1) {
            Action tempAction = actions.get(actionsIndex);
            tempAction.setRotation(tempAction.getRotation() + 90.0f);
            tempAction.onDraw(tempAction.getmPath());
            reDrawGraph();
            drawChooseLine(tempAction.getLocation());
            graphDataList.get(actionsIndex).put("rotationSize", tempAction.getRotation());
            setGraphData();
            transactionManager.sendGraphRotation(actionsIndex, tempAction.getRotation());
        }


    }

    /**
     * Opens the long-press menu above the selected shape, image or text, turning view coordinates
     * into window coordinates with the activity's offset; isLongClick stays true until the popup
     * is dismissed.
     */
    private void setPopupWindow() {
        isLongClick = actionsIndex != -1 || imageViewIndex != -1 || textViewIndex != -1;
        int[] mPixeOfWindows = activity.getLeftAndTop();
        if (actionsIndex != -1) {
            float[] location = chooseAction.getLocation();
            int left = (int) (location[0]+((location[2] - location[0])/2));
            int top = (int) (location[1]);
            new LongClickImagePopupWindow(activity, this, left + mPixeOfWindows[0], top +mPixeOfWindows[1], LongClickImagePopupWindow.IMAGE_VIEW, new LongClickImagePopupWindow.LongClickListener() {
                @Override
                public void clickDelete() {
                    // Removes the shape and its record at the same index and tells peers, so later
                    // indices shift the same way on every side.
                    actions.remove(actionsIndex);
                    transactionManager.sendGraphDelete(actionsIndex);
                    graphDataList.remove(actionsIndex);
                    actionsIndex=-1;
                    reDrawGraph();

                }

                @Override
                public void clickRotation() {
                    rotationGraph();
                }
            }).setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isLongClick = false;
                }
            });
        } else if (imageViewIndex != -1) {

            int left = imageViews.get(imageViewIndex).getFrameLayout().getLeft();
            int top = imageViews.get(imageViewIndex).getFrameLayout().getTop();
            int width = imageViews.get(imageViewIndex).getFrameLayout().getWidth();
            int height = imageViews.get(imageViewIndex).getFrameLayout().getHeight();
            int imageLeft = getImageLeft(imageViewIndex, width, height, left);
            int imageRight = getImageRight(imageViewIndex, width, height, left + width);
            int imageTop = getImageTop(imageViewIndex, width, height, top);
            int popup_left = imageLeft + ((imageRight - imageLeft) / 2);
            // The popup is centred over the image's rotation-adjusted horizontal span, at its
            // visible top.
            new LongClickImagePopupWindow(activity, this, popup_left + mPixeOfWindows[0], imageTop + mPixeOfWindows[1], LongClickImagePopupWindow.IMAGE_VIEW, new LongClickImagePopupWindow.LongClickListener() {
                @Override
                public void clickDelete() {
                    removeImage();
                }

                @Override
                public void clickRotation() {
                    setRotation();
                }
            }).setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isLongClick = false;
                }
            });

        } else if (textViewIndex != -1) {

            int left = customTextViews.get(textViewIndex).getLeft();
            int top = customTextViews.get(textViewIndex).getTop();
            int width = customTextViews.get(textViewIndex).getWidth();
            int popup_left = left + width / 2;
            new LongClickImagePopupWindow(activity, this, popup_left + mPixeOfWindows[0], top + mPixeOfWindows[1], LongClickImagePopupWindow.TEXT_VIEW, new LongClickImagePopupWindow.LongClickListener() {
                @Override
                public void clickDelete() {
                    if (textViewIndex != -1) {
                        textLayout.removeView(customTextViews.get(textViewIndex));
                        customTextViews.remove(textViewIndex);
                        transactionManager.sendTextDelete(textViewIndex);
                        textDataList.remove(textViewIndex);
                        setTextData();
                        textViewIndex = -1;
                    }
                }

                @Override
                public void clickRotation() {
                    // Editing is refused while isAllow is set.
                    if(isAllow){
                        Toast.makeText(activity,"当前正在互动白板，无法编辑文字",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Editing loads the text into the editor at its position and deletes the
                    // original locally and for peers; committing the editor later adds it back as
                    // a new text.
                    if (textViewIndex != -1) {

                        //编辑文字
                        activity.clickInputText();
                        editText.setText(customTextViews.get(textViewIndex).getTextView().getText());
                        editText.setSelection(customTextViews.get(textViewIndex).getTextView().getText().length());
                        showEditText(customTextViews.get(textViewIndex).getLeft(), customTextViews.get(textViewIndex).getTop());
                        textDataList.remove(textViewIndex);
                        textLayout.removeView(customTextViews.get(textViewIndex));
                        customTextViews.remove(textViewIndex);
                        transactionManager.sendTextDelete(textViewIndex);
                        setTextData();
                    }
                }
            }).setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isLongClick = false;
                }
            });
        }
    }

    /**
     * Like handler message 8, but also rewrites the image log; an image must be selected.
     */
    public void changeImg(String imgUrl, int page) {
        SelfImage selfImage = imageViews.get(imageViewIndex);
        selfImage.setPageNow(page);
        if(imgUrl.contains("@@")){
            requestOptions.placeholder(R.drawable.load_erro_icon);
            Glide.with(activity)
                    .load(imgUrl.replace("@@",":"))
                    .apply(requestOptions)
                    .into(selfImage.getImageView());
        }else{
            requestOptions.placeholder(R.drawable.load_erro_icon);
            Glide.with(activity)
                    .load(imgUrl)
                    .apply(requestOptions)
                    .into(selfImage.getImageView());
        }

        activity.setImageData(selfImage.getFileId(), selfImage.getPageNow(), selfImage.getPageTotal());
        String changePath=imgUrl.replace(":","@@");
        transactionManager.changePage(changePath, page, imageViewIndex);
        Map<String, Object> map = imageDataList.get(imageViewIndex);
        map.put("changePath", changePath);
        map.put("page", page);
        setData();
    }

    /**
     * Removes the delayed task posted in init if it has not run yet.
     */
    public void removeSaveHandler() {
        saveDataHandler.removeCallbacks(saveDataTask);
    }

    private void drawDoodleSize() {

    }

    /**
     * The editor's first size is a third of the view, with 60-pixel text; it stays hidden until
     * showEditText.
     */
    private void initEditText() {
        editText = new EditText(getContext());
        Drawable drawable = getResources().getDrawable(R.drawable.draw_text_border);
        editText.setBackground(drawable);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(getWidth() / 3, getHeight() / 3);
        editText.setLayoutParams(lp);
        editText.setGravity(Gravity.LEFT);
        editText.setPadding(1, 1, 1, 1);
        editText.setHint("请输入文字");

        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 60);

        editText.requestFocus();
        editText.setVisibility(GONE);
        //去掉全屏模式下EditText显示在屏幕底部位置
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        editLayout.addView(editText);


    }

    private void initSizeColorPop() {
        sizeAndColorPopupWindow = new SizeAndColorPopupWindow(activity, editLayout, new SizeAndColorPopupWindow.OnInteractionListener() {
            @Override
            public void dropSize(int size) {
                // A chosen size becomes size + 40 pixels.
                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size + 40);
            }

            @Override
            public void clickColor(int color) {
                if (editText != null) {
                    // Codes 1 to 6 pick the six preset colours; textColor keeps the hex string
                    // used when the text is committed.
                    switch (color) {
                        case 1:
                            textColor = "#333333";
                            editText.setTextColor(Color.parseColor("#333333"));
                            break;
                        case 2:
                            textColor = "#DE1D1D";
                            editText.setTextColor(Color.parseColor("#DE1D1D"));
                            break;
                        case 3:
                            textColor = "#F5A623";
                            editText.setTextColor(Color.parseColor("#F5A623"));
                            break;
                        case 4:
                            textColor = "#5CBF42";
                            editText.setTextColor(Color.parseColor("#5CBF42"));
                            break;
                        case 5:
                            textColor = "#4A92E2";
                            editText.setTextColor(Color.parseColor("#4A92E2"));
                            break;
                        case 6:
                            textColor = "#A578CE";
                            editText.setTextColor(Color.parseColor("#A578CE"));
                            break;
                        default:
                            break;

                    }
                }
            }
        });


    }

    /**
     * Turning input off commits any non-blank editor text the same way the text-touch path does,
     * then clears the editor; turning it on only sets the flag.
     */
    public void setInputText(boolean isInputText) {
        if (!isInputText) {
            editText.setVisibility(GONE);
            sizeAndColorPopupWindow.dismiss();
            if (!"".equals(editText.getText().toString().trim())) {

                CustomTextView customTextView = new CustomTextView(activity);
                customTextView.setText(editText.getText().toString().trim());
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                RelativeLayout.LayoutParams relativeLayoutLp = (RelativeLayout.LayoutParams) customTextView.getTextView().getLayoutParams();
                relativeLayoutLp.width = editText.getWidth();
                relativeLayoutLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                customTextView.getTextView().setLayoutParams(relativeLayoutLp);
                customTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) editText.getTextSize());
                customTextView.setTextColor(Color.parseColor(textColor));
                lp.topMargin = editText.getTop();
                lp.leftMargin = editText.getLeft();
                customTextView.setLayoutParams(lp);
                customTextViews.add(customTextView);
                textLayout.addView(customTextView);
                customTextView.showChoiceBox();
                textViewIndex = customTextViews.size() - 1;
                transactionManager.sendTextAdd(editText.getText().toString().trim(), (float) editText.getLeft() / getWidth(), (float) editText.getTop() / getHeight(), (float) editText.getWidth() / getWidth(), (float) editText.getHeight() / getHeight(), editText
                        .getTextSize() / getWidth(), Color.parseColor(textColor), textViewIndex);
                Map<String, Object> data = new HashMap<>();
                data.put("path", editText.getText().toString().trim());
                data.put("x", (float) editText.getLeft() / getWidth());
                data.put("y", (float) editText.getTop() / getHeight());
                data.put("width", (float) editText.getWidth() / getWidth());
                data.put("height", (float) customTextView.getTextView().getHeight() / getHeight());
                data.put("size", editText.getTextSize() / getWidth());
                data.put("color", Color.parseColor(textColor));
                textDataList.add(data);
                this.isInputText = false;
                editText.setText("");
                setTextData();
            }

        }
        this.isInputText = isInputText;

    }

    /**
     * True when the point lies inside the editor or the popup's parent layout, judged by their
     * layout bounds.
     */
    private boolean isShow(float x, float y) {

        if (editText.getLeft() < x && editText.getRight() > x && editText.getTop() < y && editText.getBottom() > y) {

            return true;
        } else {
            LinearLayout mParentView = (LinearLayout) sizeAndColorPopupWindow.getParentView();
            if (mParentView.getLeft() < x && mParentView.getRight() > x && mParentView.getTop() < y && mParentView.getBottom() > y) {

                return true;
            }


        }
        return false;
    }

    private void saveDataGraph() {

    }

    private void saveDataImage() {

    }

    private void saveDataLine() {

    }

    /**
     * Applies one incremental drag: in resize mode the inner text view widens by the delta,
     * otherwise the margins shift. The box is then sent as fractions and the text log rewritten.
     */
    private void moveTextView() {
        if (isScale) {
            RelativeLayout.LayoutParams relativeLayoutLp = (RelativeLayout.LayoutParams) customTextViews.get(textViewIndex).getTextView().getLayoutParams();
            int text_Width = (int) (customTextViews.get(textViewIndex).getTextView().getWidth() + textViewTranslateX);
            int text_Size = (int) customTextViews.get(textViewIndex).getTextView().getTextSize();
            // The width never drops below the text size in pixels; e.g. 200 - 180 = 20 with
            // 40-pixel text gives 40.
            relativeLayoutLp.width = text_Width < text_Size ? text_Size : text_Width;
            relativeLayoutLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            Log.d("TEXT-uat", "scale: " + relativeLayoutLp.width);
            customTextViews.get(textViewIndex).getTextView().setLayoutParams(relativeLayoutLp);
            Map<String, Object> textMap = textDataList.get(textViewIndex);
            textMap.put("width", (float) relativeLayoutLp.width / getWidth());
            textMap.put("height", (float) relativeLayoutLp.height / getHeight());
        } else {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) customTextViews.get(textViewIndex).getLayoutParams();
            lp.leftMargin = (int) (customTextViews.get(textViewIndex).getLeft() + textViewTranslateX);
            lp.topMargin = (int) (customTextViews.get(textViewIndex).getTop() + textViewTranslateY);
            Log.d("TEXT-uat", "trans: " + lp.leftMargin);
            customTextViews.get(textViewIndex).setLayoutParams(lp);
            Map<String, Object> textMap = textDataList.get(textViewIndex);
            textMap.put("x", (float) lp.leftMargin / getWidth());
            textMap.put("y", (float) lp.topMargin / getHeight());

        }
        transactionManager.sendTextTrans((float) customTextViews.get(textViewIndex).getLeft() / getWidth(), (float) customTextViews.get(textViewIndex).getTop() / getHeight(), (float) customTextViews.get(textViewIndex).getWidth() / getWidth(), (float) customTextViews.get(textViewIndex).getHeight() / getHeight(), textViewIndex);
        Log.d("DoodleView", "setTextData: ---------------------------moveTextView---------------------");

        setTextData();
    }

    /**
     * Keeps the low 24 bits and forces alpha to 255, e.g. 0x80FF0000 becomes 0xFFFF0000.
     */
    public int convertRGBToARGB(int rgb) {
        int red = (rgb >> 16) & 0xFF;
        int green = (rgb >> 8) & 0xFF;
        int blue = (rgb) & 0xFF;
        return Color.argb(255, red, green, blue);
    }
}
