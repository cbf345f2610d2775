package com.veldenor.wangyi.education.doodle;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.facebook.react.bridge.UiThreadUtil;
import com.google.gson.Gson;
import com.veldenor.wangyi.DemoCache;
import com.veldenor.wangyi.base.ui.TActivity;
import com.veldenor.wangyi.education.doodle.action.Action;
import com.veldenor.wangyi.education.fragment.SelfImage;
import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * View for one shared whiteboard page. Freehand strokes go into an off-screen buffer bitmap and
 * flow-chart shapes into a second one; both are composited in onDraw.
 */
public class DoodleViewRTM extends View {
    private Handler handler;

    private boolean enableView;

    private Callback mCallback;

    // 画笔画矩形framework
    private Paint graphPramePaint;
    private Paint mPaint;
    private Paint newPaint;
    private Path mPath;    // 绘制当前手绘的路径
    // 画图 添加部分
    private Path graphPath;  // 绘制图形的路径
    private Path graphPramePath;  // 绘制矩形及线框的路径
    // 文件的 面板
    private FrameLayout editLayout;

    private Handler savaDataHandler;
    private Runnable saveDataTask;

    private Gson gson;

    /**
     * Switching shape tools resets the move and line flags and puts mPaint back to normal drawing
     * at width 3, whatever mDrawSize currently holds.
     */
    public void setAction(int action) {
        isMove = false;
        isDrawLine = false;
        this.actonType = action;
        mPaint.setXfermode(mXferModeDraw);
        mPaint.setStrokeWidth(3);
    }

    public interface Callback {
        void onUndoRedoStatusChanged();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    private int mEraserSize;
    private int mDrawSize;
    // 撤销
    private List<PathDrawingInfo> mRemovedList;
    private CopyOnWriteArrayList<PathDrawingInfo> mDrawingList;
    // 橡皮擦
    private Xfermode mXferModeClear;
    private Xfermode mXferModeDraw;

    private Mode mMode = Mode.DRAW; // 默认为画笔模式
    public enum Mode {
        DRAW, ERASER, TEXT
    }

    private boolean mCanEraser;

    // 透明度
    private int mPenAlpha = 255; // 默认不透明

    // 图形操作退回列表
    private List<Action> actions;
    private List<Map<String, Object>> graphDataList;
    private int actonType;

    private boolean isDrawLine;
    private boolean isMove;
    private boolean isEraser;
    private boolean isAllow;

    private Action action;
    private Action chooseAction;
    public void init(String sessionId, String docId,
                     Context context, TActivity activity, FrameLayout theLayout,
                     FrameLayout textLayout, FrameLayout editLayout,
                     TextView pageNum, LeftALView arrowPen, RelativeLayout chooseSize) {
        // The inited flag is set first and end() clears it, so it tracks the init/end pair.
        TransactionCenter.getInstance().setDoodleViewInited(true);

        this.pageNum = pageNum;
        gson = new Gson();
        editor = activity.getSharedPreferences("userDataMap", Context.MODE_PRIVATE).edit();
        this.theLayout = theLayout;
        this.textLayout = textLayout;
        this.editLayout = editLayout;
        this.activity = activity;

        this.sessionId = sessionId;
        transactionManager = new RTMTransactionManager(sessionId, activity);

        // 延时执行用户绘图数据的存储任务
        savaDataHandler = new Handler(context.getMainLooper());
        // Runs saveDataTask once on the main looper, 1.5 s after init.
        savaDataHandler.postDelayed(saveDataTask, 1500L);

        // 箭头
        this.arrowPen = arrowPen;
        this.chooseSize = chooseSize;

        Log.d("DoodleView", "init: ----------------init-------------------");

        drawHistory();
        // Set after drawHistory() has replayed earlier content.
        enableView = false;
        initEditText();
        initSizeColorPop();
    }

    public void end() {
        //断开连接，清空缓存
        if (transactionManager != null) {
            transactionManager.end();
        }
        Map<String, Map<String, List<Transaction>>> cache = TransactionCenter.getInstance().getSyncCache();
        if (cache != null) {
            // Only this session's entry is dropped from the shared sync cache; other sessions keep
            // theirs.
            cache.remove(sessionId);
        }
        TransactionCenter.getInstance().setDoodleViewInited(false);
    }

    /**
     * 发送同步准备信令
     */
    public void sendSyncPrepare() {
        transactionManager.sendSyncPrepareTransaction();
    }

    /**
     * 设置授权
     */
    public void setIsAllow(boolean isAllow) {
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

        // A null xfermode means normal source-over drawing, so switching back from the eraser just
        // sets this again.
        mXferModeDraw = null;
        mXferModeClear = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

        mPaint.setXfermode(mXferModeDraw);

        graphPramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        graphPramePaint.setStyle(Paint.Style.STROKE);
        graphPramePaint.setColor(Color.RED);
        graphPramePaint.setStrokeWidth(1);

        // Dashes of 5 px and gaps of 5 px, starting 1 px into the pattern, for the selection
        // frame.
        PathEffect effect = new DashPathEffect(new float[]{5, 5}, 1);
        graphPramePaint.setPathEffect(effect);
    }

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

        // The eraser paints with CLEAR, so its pixels become transparent in the buffer instead of
        // taking a colour.
        if (isEraser) {
            mPaint.setXfermode(mXferModeClear);
            mPaint.setStrokeWidth(paintSize);
        } else {
            mPaint.setXfermode(mXferModeDraw);
            mPaint.setStrokeWidth(paintSize);
        }
        return mPaint;
    }

    public void setMove(boolean isMoving) {
        this.isMove = isMoving;
        this.isDrawLine = true;
    }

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
            // Text mode leaves mPaint unchanged; only the flags and the text input change.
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
        // The size is always stored, but it only reaches mPaint while erasing; setMode applies it
        // later otherwise.
        mEraserSize = size;
        if (mMode == Mode.ERASER) {
            mPaint.setStrokeWidth(mEraserSize);
        }
    }

    public void setPenRawSize(int penSize) {
        mDrawSize = penSize;
        if (mMode == Mode.DRAW) {
            mPaint.setStrokeWidth(mDrawSize);
        }
    }

    //设置颜色
    public void setPenColor(int newColor) {
        mPaint.setColor(newColor);
    }

    /**
     * Rebuilds the stroke buffer from scratch by replaying every saved stroke in order. A removed
     * stroke therefore vanishes even if it was an eraser stroke.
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
        // Redraw finishes by sending message 4 to handler instead of calling invalidate directly.
        Message msg = new Message();
        msg.what = 4;
        handler.sendMessage(msg);
    }

    public int getPenColor() {
        return mPaint.getColor();
    }

    private int imageViewIndex;
    int left;
    int top;
    int width;
    int height;
    private List<SelfImage> imageViews;
    private List<Map<String, Object>> imageDataList;
    private List<Float> rotations;
    private List<Map<String, Integer>> points;
    public void setRotation() {
        if (imageViewIndex != -1) {
            // Each call turns the image a further 90 degrees. The angle accumulates: 0, 90, 180,
            // 270, 360 and so on.
            float rotation = rotations.get(imageViewIndex) + 90;
            rotations.set(imageViewIndex, rotation);
            imageViews.get(imageViewIndex).getFrameLayout().setRotation(rotation);
            int left = imageViews.get(imageViewIndex).getFrameLayout().getLeft();
            int top = imageViews.get(imageViewIndex).getFrameLayout().getTop();
            int width = imageViews.get(imageViewIndex).getFrameLayout().getWidth();
            int height = imageViews.get(imageViewIndex).getFrameLayout().getHeight();
            float[] location = new float[] {getImageLeft(imageViewIndex, width, height, left), getImageTop(imageViewIndex, width, height, top), getImageRight(imageViewIndex, width, height, left + width), getImageBottom(imageViewIndex, width, height, top + height)};
            drawChooseLine(location);
            // The stored point becomes a ratio of half the view size. For example, x = 200 on an
            // 800 px width gives 200 * 2 / 800 = 0.5.
            float rotationX = (float) points.get(imageViewIndex).get("x") * 2 / getRotationWidth();
            float rotationY = (float) points.get(imageViewIndex).get("y") * 2 / getRotationHeight();

            sendRotation(rotation, rotationX, rotationY);
        }
    }

    /**
     * At a multiple of 180 degrees the frame's bounds are used as they are. At 90 or 270 the box
     * shifts by half the width minus height. For example, width 300, height 200 and left 100 gives
     * 150. Integer division drops any odd pixel.
     */
    private int getImageLeft(int index, int width, int height, int left) {
        float r = rotations.get(index);
        if (r == 0 || r % 180 == 0) {
            return left;
        } else {
            return left + (width - height) / 2;
        }
    }

    private int getImageRight(int index, int width, int height, int left) {
        float r = rotations.get(index);
        if (r == 0 || r % 180 == 0) {
            return left;
        } else {
            return left - (width - height) / 2;
        }
    }

    private int getImageTop(int index, int width, int height, int top) {
        float r = rotations.get(index);
        if (r == 0 || r % 180 == 0) {
            return top;
        } else {
            return top - (width - height) / 2;
        }
    }

    private int getImageBottom(int index, int width, int height, int top) {
        float r = rotations.get(index);
        if (r == 0 || r % 180 == 0) {
            return top;
        } else {
            return top + (width - height) / 2;
        }
    }

    private void sendRotation(float rotation, float x, float y) {
        // rotations already holds the new angle here. At 90 or 270 degrees x and y are swapped,
        // both in the message and in the saved image data.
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
     * Width and height trade places while the image lies on its side, matching the swap in
     * sendRotation.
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
        mPenAlpha = penAlpha;
        // Alpha is always stored but only applied in draw mode. Applying it to the eraser would
        // not change a CLEAR stroke anyway.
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

    public void undo() {
        int size = mDrawingList == null ? 0 : mDrawingList.size();
        if (size > 0) {
            // Moves the newest stroke onto the redo stack. When size was 1 the list is now empty,
            // so there is nothing left to erase.
            PathDrawingInfo removed = mDrawingList.remove(size - 1);
            if (mRemovedList == null) {
                mRemovedList = new CopyOnWriteArrayList<PathDrawingInfo>();
            }
            if (size == 1) {
                mCanEraser = false;
            }
            mRemovedList.add(removed);
            reDraw();
            if (mCallback != null) {
                mCallback.onUndoRedoStatusChanged();
            }
            // Undo is sent to peers and saved, but redo only redraws locally.
            transactionManager.sendRevokeTransaction();
            saveUserData(DemoCache.getAccount(), null, true, false, false ,false);
            saveDataLine();
        }
    }

    /**
     * 流程图形撤销
     */
    public void undoGraph() {
        // Shape undo only drops the last action and redraws. It neither notifies the callback nor
        // sends anything to peers.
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
     * Stroke lists are cleared only once the buffer exists. The shape lists below are cleared
     * every time, and actions and graphDataList must already be non-null.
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

        actions.clear();
        reDrawGraph();
        transactionManager.sendClearSelfTransaction(null);
        graphDataList.clear();
        setGraphData();
    }


    public Bitmap buildBitmap() {
        // Copies the cache before destroying it, because the returned bitmap must outlive the
        // cache.
        Bitmap bitmap = Bitmap.createBitmap(getDrawingCache());
        destroyDrawingCache();
        return bitmap;
    }

    private Bitmap mBufferBitmap;
    private Canvas mBufferCanvas;
    // 存储每个点对路径 和 画笔对象
    private class PathDrawingInfo implements Serializable {
        Path path;
        Paint paint;

        void draw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Sized once from the current view size and never resized. It needs a laid-out view, because
     * createBitmap rejects a zero width or height.
     */
    private void initBuffer() {
        if (mBufferBitmap == null) {
            mBufferBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        }
        if (mBufferCanvas == null) {
            mBufferCanvas = new Canvas(mBufferBitmap);
        }
    }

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
        if (mDrawingList == null) {
            //创建了一个内部数组的复制的线程安全 变量列表
            mDrawingList = new CopyOnWriteArrayList<PathDrawingInfo>();
        }
        // Copies are needed because mPath and mPaint are reused. Without them, later colour or
        // size changes would alter strokes already saved.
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

        // Clears the in-progress shape and its frame, then replays every action onto an erased
        // bitmap.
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
        // invalidate is posted to the UI thread so this may be called from other threads.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }

    private Bitmap graphBitmap;
    private Canvas graphCanvas;
    @Override
    protected void onDraw(Canvas canvas) {
        // Later draws sit on top: the shape being drawn, its dashed frame, saved shapes, freehand
        // strokes, then the selected action's outline.
        super.onDraw(canvas);
        // 矩形
        if (graphPath != null) {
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
        if (chooseAction != null) {
            canvas.drawPath(chooseAction.getmPath(), chooseAction.getmPaint());
        }
    }

    /**
     * 选中图片：置于顶层并绘制选中框
     */
    private void touchChooseImage() {
        reDrawGraph();
        // Puts the chosen image above sibling views before its selection box is drawn.
        imageViews.get(imageViewIndex).getFrameLayout().bringToFront();
        // Unlike setRotation, these bounds are kept in the fields.
        left = imageViews.get(imageViewIndex).getFrameLayout().getLeft();
        top = imageViews.get(imageViewIndex).getFrameLayout().getTop();
        width = imageViews.get(imageViewIndex).getFrameLayout().getWidth();
        height = imageViews.get(imageViewIndex).getFrameLayout().getHeight();
        float[] location = new float[] {getImageLeft(imageViewIndex, width, height, left), getImageTop(imageViewIndex, width, height, top), getImageRight(imageViewIndex, width, height, left + width), getImageBottom(imageViewIndex, width, height, top + height)};
        drawChooseLine(location);
        if (imageViews.get(imageViewIndex).isFile()) {
            activity.showImageLeftOrRight();
        } else {
            activity.hideImageLeftOrRight();
        }
    }

    private TActivity activity;
    private String sessionId;
    private RTMTransactionManager transactionManager;
    private SharedPreferences.Editor editor;

    private TextView pageNum;
    private FrameLayout theLayout;
    private FrameLayout textLayout;
    private RelativeLayout chooseSize;
    private LeftALView arrowPen;

}
