/*
 * A multi-page whiteboard view that records finger strokes and placed images as Transaction
 * objects for the current account and replays them when a page is shown again. In drawing mode,
 * touches draw into an off-screen bitmap that onDraw copies to the screen. When isMove is set,
 * touches drag or pinch the selected image's FrameLayout inside the host layout instead. Stroke
 * records live in userDataMapList and image records in userDataImageMapList, one map per page
 * indexed by page, and setData rebuilds the page's image records from imageDataList.
 * init(sessionId, ...) supplies the fragment, activity, layouts and preferences editor that touch
 * and paging code use, and drawHistory replays a page, passing view changes to handler as
 * messages.
 */
package com.veldenor.wangyi.education.doodle;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.veldenor.R;
import com.veldenor.wangyi.ClassCourseCache;
import com.veldenor.wangyi.DemoCache;
import com.veldenor.wangyi.dialog.LoadImageDialog;
import com.veldenor.wangyi.education.fragment.RecordCourseRTSFragment;
import com.veldenor.wangyi.education.fragment.SelfImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DoodleViewCourse extends View {

    /**
     * Preferences editor for the "userDataMap" file, opened in init; previousPage writes page and
     * pageCount through it.
     */
    private SharedPreferences.Editor editor;
    /**
     * Zero-based index of the page on screen; it selects the entry in userDataMapList and
     * userDataImageMapList, and nextPage keeps it at 4 or below, so there are five pages.
     */
    private int page;
    /**
     * Highest page index created so far; the page-count label shows pageCount + 1.
     */
    private int pageCount = 0;
    private Callback mCallback;
    private Mode mMode;
    /**
     * Finished strokes in drawing order; reDraw paints them into the buffer and undo moves the
     * last one to mRemovedList.
     */
    private List<DrawingInfo> mDrawingList;
    /**
     * Strokes taken off by undo, handed back by redo last-in first-out.
     */
    private List<DrawingInfo> mRemovedList;
    /**
     * One list of removed transactions per undo call, kept in step with mRemovedList so redo can
     * append the same transactions back to the page record.
     */
    private List<List<Transaction>> mRemovedTransactions = new ArrayList<>();
    /**
     * Set once a stroke exists and cleared when the last one is undone or cleared; eraser moves
     * are drawn and recorded only while it is set.
     */
    private boolean mCanEraser;
    private int mPenAlpha = 255;
    /**
     * Pen and eraser widths in pixels; transactions store them divided by the view height so
     * replay can scale them to another size.
     */
    private int mDrawSize;
    private int mEraserSize;
    /**
     * Previous touch point, used as the control point of the next quadratic segment.
     */
    private float mLastX;
    private float mLastY;
    private Path mPath;
    private Paint mPaint;
    /**
     * SRC paints the stroke colour over the pixels; CLEAR sets them transparent, which is how
     * eraser strokes remove ink from the buffer.
     */
    private Xfermode mXferModeDraw;
    private Xfermode mXferModeClear;
    /**
     * Buffer bitmap of the view's size that holds all strokes; onDraw copies it to the screen.
     */
    private Bitmap mBufferBitmap;
    private Canvas mBufferCanvas;
    private final String TAG = "DoodleViewCourse";
    private String sessionId;
    /**
     * While true, onTouchEvent consumes events and does nothing. It starts true and is set false
     * by the replay runnable, so touch stays off until drawHistory has run once.
     */
    private boolean enableView = true;

    /**
     * Current page's stroke records keyed by account; the same map object is stored in
     * userDataMapList at the current page.
     */
    private Map<String, CopyOnWriteArrayList<Transaction>> userDataMap = new HashMap<>();
    /**
     * Current page's image records keyed by account; setData stores it in userDataImageMapList at
     * the current page.
     */
    private Map<String, CopyOnWriteArrayList<Transaction>> userDataImageMap = new HashMap<>();
    private CopyOnWriteArrayList<Map<String, CopyOnWriteArrayList<Transaction>>> userDataMapList = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<Map<String, CopyOnWriteArrayList<Transaction>>> userDataImageMapList = new CopyOnWriteArrayList<>();

    /**
     * Paint built from the latest replayed step-1 record; step 3 copies it into the kept stroke.
     */
    private Paint newPaint;
    /**
     * Pinch ratio: current finger distance divided by the distance when the second finger came
     * down.
     */
    private float rate = 1.0f;
    /**
     * Mark the first event of a one-finger drag and of a two-finger pinch; ACTION_UP sets both
     * back to true.
     */
    private boolean isOneFirst = true;
    private boolean isTwoFirst = true;
    private float oldLineDistance;
    /**
     * True puts touches into image move and scale mode; false draws strokes.
     */
    private boolean isMove = false;
    private float[] pts;
    private float oldRate = 1.0f;
    private float translateY = 0;
    private float translateX = 0;
    private float firstTranslateX = 0;
    private float firstTranslateY = 0;
    private FrameLayout theLayout;
    private Activity activity;
    private RecordCourseRTSFragment fragment;
    /**
     * Bounds of the selected image taken at the start of a gesture; the image-adding code also
     * stores a new image's computed width and height here.
     */
    int left = 0;
    int top = 0;
    int width = 0;
    int height = 0;
    /**
     * imageViews, points, rotations and imageDataList are parallel lists indexed by image
     * position; removing an image removes the same index from each.
     */
    private List<SelfImage> imageViews = new ArrayList<>();
    /**
     * Position of the selected image in imageViews, or -1 when there is none.
     */
    private int imageViewIndex = -1;
    /**
     * Half of each image's width and height when it was added, under keys "x" and "y"; they are
     * the base size for scale ratios and centre offsets.
     */
    private List<Map<String, Integer>> points = new ArrayList<>();

    /**
     * Offset of the selected image's centre from its starting half-size, as fractions of the view
     * size, plus width over base width; these are written into imageDataList as rate, x and y.
     */
    float sendX = 0;
    float sendY = 0;
    float sendRate = 1;

    /**
     * Mirrors mMode so each transaction records whether its stroke erases.
     */
    private boolean isEraser = false;
    /**
     * One map per image with keys path, imageX, imageY and addIndex, plus optional rate/x/y,
     * rotation/imageRotationX/imageRotationY, changePath/page and pageTotal/fileId; element 0 also
     * holds chooseImageIndex.
     */
    private List<Map<String, Object>> imageDataList = new ArrayList<>();
    private Handler saveDataHandler;
    /**
     * Uptime of the last accepted page change, used to drop page taps less than 500 ms apart.
     */
    private long lastClickTime = 0;

    private float rotation = 0;
    /**
     * Rotation of each image in degrees; setRotation adds 90 each time and the value is not
     * wrapped.
     */
    private List<Float> rotations = new ArrayList<>();
    private ImageView arrowPen;
    private RelativeLayout chooseSize;
    private TextView pageSize;
    private TextView pageCounts;
    private Gson gson;
    private Bitmap bitmap;
    private ImageView imageView;
    private LoadImageDialog waitDialog;
    /**
     * Set when a file image fails to load so a later ready callback for that load returns at once.
     */
    private boolean isLoadFial = false;

    /**
     * Posted by addImgMul with a one-second delay so the wait dialog appears only when loading
     * takes longer than that; it is removed when loading succeeds or fails.
     */
    Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            showWaitDialog();
        }
    };

    /**
     * Replays the current page's saved history. It runs on the UI thread from drawHistory, and
     * anything that touches views is sent to handler as a message. Image steps: 15 add, 16
     * move/scale, 17 remove, 18 selection, 21 rotation, 23 add file image, 24 file page change.
     * Stroke steps: 1 start, 2 move, 3 end.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            // Without any page maps yet, this first call creates page 0's empty maps, turns touch
            // on and replays nothing.
            if (userDataMapList.size() == 0 || userDataImageMapList.size() == 0) {
                enableView = false;
                userDataMapList.add(new HashMap<String, CopyOnWriteArrayList<Transaction>>());
                userDataImageMapList.add(new HashMap<String, CopyOnWriteArrayList<Transaction>>());
                return;
            }

            // Points the working maps at the stored maps of this page, so later records are added
            // to the page directly.
            userDataMap = userDataMapList.get(page);
            userDataImageMap = userDataImageMapList.get(page);
            enableView = false;

            // Message 8 hides the file page arrows on a page that has no images.
            if (userDataImageMap.size() == 0){
                Message message = new Message();
                message.what = 8;
                handler.sendMessage(message);
            }

            // Image records go to handler as messages, which run after this runnable returns, in
            // the order sent; so an add (message 0 or 9) is handled before a move (2) or rotation
            // (5) that names its index.
            for (@SuppressWarnings("unused") String account : userDataImageMap.keySet()) {

                for (Transaction transaction : userDataImageMap.get(account)) {

                    switch (transaction.getStep()) {
                        case 15:
                            addImageViewHistory(transaction.getPath(), transaction.getImageX(), transaction.getImageY(), transaction.getAddIndex());
                            break;
                        case 16:
                            imageViewMoveHistory(transaction.getRate(), transaction.getTranslateX(), transaction.getTranslateY(), transaction.getIndex());
                            break;
                        case 17:
                            removeImageHistory(transaction.getIndex());
                            break;
                        case 18:
                            Message choseIndexMessage = new Message();
                            choseIndexMessage.what = 6;
                            Bundle choseIndexBundle = new Bundle();
                            Log.e(TAG, "onMultiTransactionsDraw: index:" + transaction.getIndex());
                            choseIndexBundle.putInt("index", transaction.getIndex());
                            choseIndexMessage.setData(choseIndexBundle);
                            handler.sendMessage(choseIndexMessage);
                            break;
                        case 21:
                            Message rotateMessage = new Message();
                            rotateMessage.what = 5;
                            Bundle rotateBundle = new Bundle();
                            rotateBundle.putInt("index", transaction.getIndex());
                            rotateBundle.putFloat("rotation", transaction.getRotationSize());
                            rotateBundle.putFloat("imageX", transaction.getImageX());
                            rotateBundle.putFloat("imageY", transaction.getImageY());
                            rotateMessage.setData(rotateBundle);
                            handler.sendMessage(rotateMessage);
                            break;
                        case 23:
                            addImageViewHistory(transaction.getPath(), transaction.getImageX(), transaction.getImageY(),
                                    transaction.getAddIndex(), transaction.getmSize(), transaction.getId());
                            break;
                        case 24:
                            Message changeMessage = new Message();
                            changeMessage.what = 7;
                            Bundle changeBundle = new Bundle();
                            changeBundle.putString("changePath", transaction.getPath());
                            changeBundle.putInt("page", transaction.getPage());
                            changeMessage.setData(changeBundle);
                            handler.sendMessage(changeMessage);

                            break;
                    }

                }

            }

            // Strokes of every account on the page are replayed in map iteration order.
            // Coordinates were stored as fractions of width and height, so x 0.25 on an
            // 800-pixel-wide view becomes 200.
            for (@SuppressWarnings("unused") String account : userDataMap.keySet()) {

                for (Transaction transaction : userDataMap.get(account)) {
                    switch (transaction.getStep()) {
                        case 1://开始一笔
                            // Stroke width was stored as a fraction of the view height: a 3-pixel
                            // pen on a 600-high view is 0.005, which becomes 6 pixels on a
                            // 1200-high view.
                            newPaint = newPaint(transaction.getRgb(), transaction.getIsEraser(), transaction.getSize() * getHeight());//在这里更改画笔颜色
                            mLastX = transaction.getX() * getWidth();
                            mLastY = transaction.getY() * getHeight();
                            if (mPath == null) {
                                mPath = new Path();
                            }
                            mPath.moveTo(transaction.getX() * getWidth(), transaction.getY() * getHeight());
                            break;

                        case 2://中间过程
                            // Same midpoint smoothing as live drawing: the last point is the
                            // control point and the curve ends halfway to the new point.
                            mPath.quadTo(mLastX, mLastY,
                                    (mLastX + transaction.getX() * getWidth()) / 2,
                                    (mLastY + transaction.getY() * getHeight()) / 2);
                            if (mBufferBitmap == null) {
                                initBuffer();
                            }
                            mLastX = transaction.getX() * getWidth();
                            mLastY = transaction.getY() * getHeight();
                            break;

                        case 3://结束一笔
                            if (mDrawingList == null) {
                                mDrawingList = new ArrayList<>();
                            }
                            // Copies are kept because mPath is reset and reused for the next
                            // stroke.
                            Path realPath = new Path(mPath);
                            Paint realPaint = new Paint(newPaint);
                            PathDrawingInfo info = new PathDrawingInfo();
                            info.path = realPath;
                            info.paint = realPaint;
                            mDrawingList.add(info);
                            mCanEraser = true;
                            if (mCallback != null) {
                                mCallback.onUndoRedoStatusChanged();
                            }
                            mPath.reset();
                            break;
                    }
                }
            }
            // Paints the rebuilt stroke list into a new buffer and queues an invalidate.
            reDraw();
        }
    };

    public void setCallback(Callback callback) {
        mCallback = callback;
    }


    public DoodleViewCourse(Context context) {
        super(context);
        init();
    }

    public DoodleViewCourse(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public DoodleViewCourse(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Sets the live paint to a 3-pixel black round-capped stroke with SRC transfer and starts in
     * DRAW mode; the drawing cache is enabled for buildBitmap.
     */
    private void init() {
        setDrawingCacheEnabled(true);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setFilterBitmap(true);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mDrawSize = 3;
        mEraserSize = 15;
        mPaint.setStrokeWidth(mDrawSize);
        mPaint.setColor(Color.BLACK);
        mXferModeDraw = new PorterDuffXfermode(PorterDuff.Mode.SRC);
        mXferModeClear = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        mPaint.setXfermode(mXferModeDraw);
        mMode = Mode.DRAW;
    }

    /**
     * Builds a separate paint for one replayed stroke; an eraser stroke gets CLEAR, so drawing it
     * turns buffer pixels transparent whatever its colour.
     */
    private Paint newPaint(int color, boolean isEraser, float mDrawSize) {

        Paint mCurrentPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mCurrentPaint.setAntiAlias(true);
        mCurrentPaint.setStyle(Paint.Style.STROKE);
        mCurrentPaint.setFilterBitmap(true);
        mCurrentPaint.setStrokeJoin(Paint.Join.ROUND);
        mCurrentPaint.setStrokeCap(Paint.Cap.ROUND);
        mCurrentPaint.setColor(color);

        if (isEraser) {
            mCurrentPaint.setXfermode(mXferModeClear);
            mCurrentPaint.setStrokeWidth(mDrawSize);
        } else {
            mCurrentPaint.setXfermode(mXferModeDraw);
            mCurrentPaint.setStrokeWidth(mDrawSize);
        }
        return mCurrentPaint;
    }

    public Mode getmMode() {
        return mMode;
    }

    public boolean getIsMove() {
        return isMove;
    }

    /**
     * Allocates a new ARGB_8888 bitmap of the view's current size; Bitmap.createBitmap needs a
     * positive width and height, so the view must be laid out first.
     */
    private void initBuffer() {

        mBufferBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        mBufferCanvas = new Canvas(mBufferBitmap);
    }

    /**
     * Switches between image and drawing mode. With an image selected, entering move mode shows
     * the red outline, 5-pixel padding and rotate handle and records the selection; leaving
     * removes them and records no selection. setData then rewrites the page's image records.
     */
    public void setMove(boolean isMove) {
        this.isMove = isMove;
        if (imageViewIndex != -1) {
            if (isMove) {
                imageViews.get(imageViewIndex).getFrameLayout().setBackgroundResource(R.drawable.red_line);
                imageViews.get(imageViewIndex).getFrameLayout().setPadding(5, 5, 5, 5);
                imageViews.get(imageViewIndex).setRotateImageIsShow(true);
                sendChooseImage(imageViewIndex);
                if (imageViews.get(imageViewIndex).isFile()){
                    fragment.showImageLeftOrRight();
                }
            } else {
                imageViews.get(imageViewIndex).getFrameLayout().setBackgroundResource(0);
                imageViews.get(imageViewIndex).getFrameLayout().setPadding(0, 0, 0, 0);
                imageViews.get(imageViewIndex).setRotateImageIsShow(false);
                sendChooseImage(-1);
            }
            setData();
        }

    }

    /**
     * Changing mode swaps the live paint's transfer mode and width between pen and eraser; setting
     * the current mode again does nothing.
     */
    public void setMode(Mode mode) {
        if (mode != mMode) {
            mMode = mode;
            if (mMode == Mode.DRAW) {
                mPaint.setXfermode(mXferModeDraw);
                mPaint.setStrokeWidth(mDrawSize);
                isEraser = false;
            } else {
                mPaint.setXfermode(mXferModeClear);
                mPaint.setStrokeWidth(mEraserSize);
                isEraser = true;
            }
        }
    }

    /**
     * The new eraser width reaches the paint at once only in ERASER mode; otherwise it is used at
     * the next switch.
     */
    public void setEraserSize(int size) {
        mEraserSize = size;
        if (mMode == Mode.ERASER) {
            mPaint.setStrokeWidth(mEraserSize);
        }
    }

    /**
     * The new pen width reaches the paint at once only in DRAW mode; otherwise it is used at the
     * next switch.
     */
    public void setPenRawSize(int size) {
        mDrawSize = size;
        if (mMode == Mode.DRAW) {
            mPaint.setStrokeWidth(mDrawSize);
        }
    }

    /**
     * The colour lives only in mPaint, so getPenColor reads it back into each recorded
     * transaction.
     */
    public void setPenColor(int color) {
        mPaint.setColor(color);
    }

    /**
     * Draws every kept stroke into a new buffer. Invalidation goes through the handler. Does
     * nothing until a stroke has been finished.
     */
    private void reDraw() {
        if (mDrawingList != null) {
            initBuffer();
            mBufferBitmap.eraseColor(Color.TRANSPARENT);
            for (DrawingInfo info : mDrawingList) {
                info.draw(mBufferCanvas);
            }
            Message message = new Message();
            message.what = 4;
            handler.sendMessage(message);
        }
    }

    public int getPenColor() {
        return mPaint.getColor();
    }

    /**
     * Turns the selected image a further 90 degrees about its centre. The recorded centre point is
     * the base size over the view dimension along the rotated axis: for an 800x480 image on a
     * 1000x600 view turned to 90, x = 800/600 and y = 480/1000, which sendRotation then swaps.
     */
    public void setRotation() {
        if (imageViewIndex != -1) {
            float rotations = this.rotations.get(imageViewIndex) + 90;
            this.rotations.set(imageViewIndex, rotations);
            imageViews.get(imageViewIndex).getFrameLayout().setRotation(rotations);
            sendRotation(rotations, points.get(imageViewIndex).get("x") * 2 / getRotationWidth(), points.get(imageViewIndex).get("y") * 2 / getRotationHeight());
        }
    }

    /**
     * Left edge of the image as seen on screen. A quarter-turned 800x480 frame at left 100 shows
     * 480 wide about the same centre, so its visible left is 100 + 160 = 260.
     */
    private int getImageLeft(int index) {
        float rotation = rotations.get(index);
        FrameLayout frameLayout = imageViews.get(index).getFrameLayout();
        int w = frameLayout.getWidth();
        int h = frameLayout.getHeight();
        int l = frameLayout.getLeft();
        // Turned a quarter: the visible bounds swap width and height around the centre
        if (rotation != 0 && rotation % 180 != 0) {
            l = l + (w - h) / 2;
        }
        return l;
    }

    /**
     * Right edge as seen on screen; for the same 800x480 frame with right 900, a quarter turn
     * gives 900 - 160 = 740.
     */
    private int getImageRight(int index) {
        float rotation = rotations.get(index);
        FrameLayout frameLayout = imageViews.get(index).getFrameLayout();
        int w = frameLayout.getWidth();
        int h = frameLayout.getHeight();
        int r = frameLayout.getRight();
        if (rotation != 0 && rotation % 180 != 0) {
            r = r - (w - h) / 2;
        }
        return r;
    }

    /**
     * Top edge as seen on screen; a quarter turn makes an 800x480 frame 800 tall, so the top moves
     * up by (800 - 480) / 2 = 160.
     */
    private int getImageTop(int index) {
        float rotation = rotations.get(index);
        FrameLayout frameLayout = imageViews.get(index).getFrameLayout();
        int w = frameLayout.getWidth();
        int h = frameLayout.getHeight();
        int t = frameLayout.getTop();
        if (rotation != 0 && rotation % 180 != 0) {
            t = t - ( (w - h)) / 2;
        }
        return t;

    }

    /**
     * Treats a first-finger touch in the 100-pixel corner square holding the rotate handle as a
     * rotate tap. The corner follows the turn: bottom-right at 0, bottom-left at 90, top-left at
     * 180 and top-right at 270 degrees.
     */
    private void setRotationImage(MotionEvent event, int i) {
        float rotation = rotations.get(i);
        if ((rotation == 0 || rotation % 360 == 0) && (event.getX(0) > getImageRight(i) - 100 && event.getX(0) < getImageRight(i)) && ((event.getY(0) > getImageBottom(i) - 100 && event.getY(0) < getImageBottom(i)))) {
            setRotation();
        }
        if ((rotation - 270) % 360 == 0 && (event.getX(0) > getImageRight(i) - 100 && event.getX(0) < getImageRight(i)) && ((event.getY(0) > getImageTop(i) && event.getY(0) < getImageTop(i) + 100))) {
            setRotation();
        }
        if ((rotation - 180) % 360 == 0 && (event.getX(0) > getImageLeft(i) && event.getX(0) < getImageLeft(i) + 100) && ((event.getY(0) > getImageTop(i) && event.getY(0) < getImageTop(i) + 100))) {
            setRotation();
        }
        if ((rotation - 90) % 360 == 0 && (event.getX(0) > getImageLeft(i) && event.getX(0) < getImageLeft(i) + 100) && ((event.getY(0) > getImageBottom(i) - 100 && event.getY(0) < getImageBottom(i)))) {
            setRotation();
        }
    }

    /**
     * Bottom edge as seen on screen; a quarter turn moves it down by (width - height) / 2.
     */
    private int getImageBottom(int index) {
        float rotation = rotations.get(index);
        FrameLayout frameLayout = imageViews.get(index).getFrameLayout();
        int w = frameLayout.getWidth();
        int h = frameLayout.getHeight();
        int b = frameLayout.getBottom();
        if (rotation != 0 && rotation % 180 != 0) {
            b = b + (w - h) / 2;
        }
        return b;
    }

    /**
     * Stores the rotation and centre point in the selected image's map; for quarter turns the two
     * coordinates are stored swapped so they follow the image's turned axes.
     */
    private void sendRotation(float rotations, float rotationX, float rotationY) {
        if (this.rotations.get(imageViewIndex) % 180 == 0) {
            Map<String, Object> map = imageDataList.get(imageViewIndex);
            map.put("rotation", rotations);
            map.put("imageRotationX", rotationX);
            map.put("imageRotationY", rotationY);
            setData();
        } else {
            Map<String, Object> map = imageDataList.get(imageViewIndex);
            map.put("rotation", rotations);
            map.put("imageRotationX", rotationY);
            map.put("imageRotationY", rotationX);
            setData();
        }
    }

    /**
     * View dimension along the image's own x axis: the view width at multiples of 180 degrees, the
     * view height at quarter turns.
     */
    private float getRotationWidth() {
        return (rotations.get(imageViewIndex) == 0 ? getWidth() : rotations.get(imageViewIndex) % 180 == 0 ? getWidth() : getHeight());
    }

    private float getRotationHeight() {
        return (rotations.get(imageViewIndex) == 0 ? getHeight() : rotations.get(imageViewIndex) % 180 == 0 ? getHeight() : getWidth());
    }

    public int getPenSize() {
        return mDrawSize;
    }

    public int getEraserSize() {
        return mEraserSize;
    }

    public void setPenAlpha(int alpha) {
        mPenAlpha = alpha;
        if (mMode == Mode.DRAW) {
            mPaint.setAlpha(mPenAlpha);
        }
    }

    public int getPenAlpha() {
        return mPenAlpha;
    }

    /**
     * Redo is possible while undone strokes remain; undo while finished strokes remain.
     */
    public boolean canRedo() {
        return (mRemovedList != null && mRemovedList.size() > 0);
    }

    public boolean canUndo() {
        return (mDrawingList != null && mDrawingList.size() > 0);
    }

    /**
     * Moves the last undone stroke back onto the drawing list and appends its saved transactions
     * to the current account's page record in their original order, so a later replay draws it
     * again.
     */
    public void redo() {
        int removedSize = (mRemovedList == null) ? 0 : mRemovedList.size();
        if (removedSize > 0) {
            DrawingInfo info = mRemovedList.remove(removedSize - 1);
            mDrawingList.add(info);
            if (mRemovedTransactions.size() > 0) {
                for (Transaction transaction : mRemovedTransactions.remove(mRemovedTransactions.size() - 1)) {
                    saveUserData(DemoCache.getAccount(), transaction, false, false, false, false);
                }
            }
            mCanEraser = true;
            reDraw();
            if (mCallback != null) {
                mCallback.onUndoRedoStatusChanged();
            }
        }
    }


    /**
     * Moves the last stroke to the redo list, repaints, and removes its transactions from the page
     * record; removing the only stroke also stops eraser drawing.
     */
    public void undo() {

        int drawSize = (mDrawingList == null) ? 0 : mDrawingList.size();
        if (drawSize > 0) {
            DrawingInfo info = mDrawingList.remove(drawSize - 1);
            if (mRemovedList == null) {
                mRemovedList = new ArrayList<>();
            }
            if (drawSize == 1) {
                mCanEraser = false;
            }
            mRemovedList.add(info);
            reDraw();
            if (mCallback != null) {
                mCallback.onUndoRedoStatusChanged();
            }
            saveUserData(DemoCache.getAccount(), null, true, false, false,false);
        }
    }

    /**
     * Resets the strokes on screen and the undo and redo state without changing the saved page
     * record; used before a page change. Nothing happens before the buffer exists.
     */
    private void clear() {
        if (mBufferBitmap != null) {
            if (mDrawingList != null) {
                mDrawingList.clear();
            }
            if (mRemovedList != null) {
                mRemovedList.clear();
            }
            mRemovedTransactions.clear();
            mCanEraser = false;
            mBufferBitmap.eraseColor(Color.TRANSPARENT);
            invalidate();
            if (mCallback != null) {
                mCallback.onUndoRedoStatusChanged();
            }
        }
    }

    /**
     * Same reset as clear, and also empties the current account's stroke record for this page,
     * flip records included.
     */
    public void clearData() {
        if (mBufferBitmap != null) {
            if (mDrawingList != null) {
                mDrawingList.clear();
            }
            if (mRemovedList != null) {
                mRemovedList.clear();
            }
            mRemovedTransactions.clear();
            mCanEraser = false;
            mBufferBitmap.eraseColor(Color.TRANSPARENT);
            invalidate();
            if (mCallback != null) {
                mCallback.onUndoRedoStatusChanged();
            }
            saveUserData(DemoCache.getAccount(), null, false, true, false,false);
        }
    }

    /**
     * Copies the drawing cache, then drops it so the next call builds it from the current content.
     */
    public Bitmap buildBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getDrawingCache());
        destroyDrawingCache();
        return bitmap;
    }

    /**
     * Keeps the live stroke with a copy of the paint, so later colour or size changes leave it as
     * drawn.
     */
    private void saveDrawingPath() {
        if (mDrawingList == null) {
            mDrawingList = new ArrayList<DrawingInfo>();
        }
        Path path = new Path(mPath);
        Paint paint = new Paint(mPaint);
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
     * Only the stroke buffer is drawn here; images are separate views in the host layout.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mBufferBitmap != null) {
            canvas.drawBitmap(mBufferBitmap, 0, 0, null);
        }
    }

    public void onResume() {
    }

    /**
     * Drops this session's entry from the TransactionCenter sync cache and marks the doodle view
     * as not initialised there.
     */
    public void end() {
        
        Map<String, Map<String, List<Transaction> >> syncCache = TransactionCenter.getInstance().getSyncCache();
        if (syncCache != null) {
            syncCache.remove(sessionId);
        }

        TransactionCenter.getInstance().setDoodleViewInited(false);
    }

    /**
     * Stores the collaborators the touch, paging and image code use and marks the doodle view as
     * initialised in TransactionCenter.
     */
    public void init(String sessionId, String signalChannelId, RecordCourseRTSFragment fragment,
                     Context context, Activity activity, final FrameLayout theLayout,
                     TextView pageSize, TextView pageCounts, ImageView arrowPen, RelativeLayout chooseSize) {
        TransactionCenter.getInstance().setDoodleViewInited(true);
        this.pageSize = pageSize;
        this.pageCounts = pageCounts;
        gson = new Gson();
        SharedPreferences sp = activity.getSharedPreferences("userDataMap", Context.MODE_PRIVATE);
        editor = sp.edit();
        this.theLayout = theLayout;
        this.activity = activity;
        this.sessionId = sessionId;
        saveDataHandler = new Handler(context.getMainLooper());
        this.arrowPen = arrowPen;
        this.chooseSize = chooseSize;
        this.fragment = fragment;
    }

    public void sendSyncPrepare() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Touch stays off until the first replay has run.
        if (enableView) {
            return true;
        }

        // Any touch closes the pen-size picker and its arrow.
        if (chooseSize.getVisibility() == View.VISIBLE){
            chooseSize.setVisibility(View.GONE);
            arrowPen.setVisibility(View.GONE);
        }

        if (isMove) {
            if (imageViewIndex != -1) {

                Matrix matrix = new Matrix();
                // getAction is compared unmasked here. On lift the gesture flags reset so the next
                // touch starts a fresh drag or pinch, and setData saves the image's final rate and
                // offset.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    isOneFirst = true;
                    isTwoFirst = true;
                    oldRate = rate;
                    setData();

                } else {
                    // A one-finger drag applies only while no pinch has started in this gesture,
                    // so a finger left after a pinch does not move the image.
                    if (event.getPointerCount() == 1 && isTwoFirst) {
                        // First event: the first image, in list order, whose visible bounds hold
                        // the finger becomes selected and the previous one loses its outline. With
                        // no hit the selection stays as it was. The bounds are then taken as the
                        // base for the drag.
                        if (isOneFirst) {
                            firstTranslateX = event.getX(0);
                            firstTranslateY = event.getY(0);
                            isOneFirst = false;
                            for (int i = 0; i < imageViews.size(); i++) {
                                if (event.getX(0) > getImageLeft(i) && event.getX(0) < getImageRight(i) && event.getY(0) > getImageTop(i) && event.getY(0) < getImageBottom(i)) {
                                    if (imageViewIndex == i) {
                                        oldRate = 1.0f;
                                    } else {
                                        fragment.setImageData(imageViews.get(i).getFileId(),imageViews.get(i).getPageNow(),imageViews.get(i).getPageTotal());
                                        imageViews.get(imageViewIndex).getFrameLayout().setBackgroundResource(0);
                                        imageViews.get(imageViewIndex).getFrameLayout().setPadding(0, 0, 0, 0);
                                        imageViews.get(imageViewIndex).setRotateImageIsShow(false);
                                        imageViewIndex = i;
                                    }
                                    break;
                                }
                            }
                            // The rotate-handle check runs only when the image's getVis returns 0.
                            if (imageViews.get(imageViewIndex).getVis() == 0) {
                                setRotationImage(event, imageViewIndex);
                            }
                            FrameLayout theImageView = imageViews.get(imageViewIndex).getFrameLayout();
                            theImageView.bringToFront();
                            theImageView.setBackgroundResource(R.drawable.red_line);
                            theImageView.setPadding(5, 5, 5, 5);
                            imageViews.get(imageViewIndex).setRotateImageIsShow(true);
                            left = theImageView.getLeft();
                            top = theImageView.getTop();
                            width = theImageView.getWidth();
                            height = theImageView.getHeight();
                            if (imageViews.get(imageViewIndex).isFile()){
                                fragment.showImageLeftOrRight();
                            }else {
                                fragment.hideImageLeftOrRight();
                            }
                        } else {
                            // Later events move the frame by the finger's offset from the first
                            // touch, keeping the size taken at the start.
                            FrameLayout theImageView = imageViews.get(imageViewIndex).getFrameLayout();
                            translateX = (event.getX(0) - firstTranslateX);
                            translateY = (event.getY(0) - firstTranslateY);
                            FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) theImageView.getLayoutParams();

                            imageParams.width = width;
                            imageParams.height = height;
                            imageParams.leftMargin = (int) (left + translateX);
                            imageParams.topMargin = (int) (top + translateY);
                            theImageView.setLayoutParams(imageParams);

                            // Example: view 1000 wide, base width 800 (point x 400), dragged to
                            // leftMargin 100 at width 800 gives sendX = (100 + 400 - 400) / 1000 =
                            // 0.1 and sendRate = 800 / 800 = 1.
                            sendX = (float) (imageParams.leftMargin + imageParams.width / 2 - points.get(imageViewIndex).get("x")) / getWidth();
                            sendY = (float) (imageParams.topMargin + imageParams.height / 2 - points.get(imageViewIndex).get("y")) / getHeight();
                            sendRate = imageParams.width / (points.get(imageViewIndex).get("x") * 2.0f);

                            Map<String, Object> map = imageDataList.get(imageViewIndex);
                            map.put("rate", sendRate);
                            map.put("x", sendX);
                            map.put("y", sendY);
                        }
                    } else if (event.getPointerCount() == 2) {
                        if (isTwoFirst) {
                            FrameLayout theImageView = imageViews.get(imageViewIndex).getFrameLayout();

                            left = theImageView.getLeft();
                            top = theImageView.getTop();
                            width = theImageView.getWidth();
                            height = theImageView.getHeight();

                            oldLineDistance = (float) Math.sqrt(Math.pow(event.getX(1) - event.getX(0), 2) + Math.pow(event.getY(1) - event.getY(0), 2));
                            isTwoFirst = false;
                        } else {
                            FrameLayout theImageView = imageViews.get(imageViewIndex).getFrameLayout();
                            // Scales the bounds from the pinch start about their centre. Fingers
                            // 200 apart then 300 give rate 1.5; a 400x240 frame at (100,100) with
                            // centre (300,220) becomes (0,40)-(600,400).
                            rate = (float) Math.sqrt(Math.pow(event.getX(1) - event.getX(0), 2) + Math.pow(event.getY(1) - event.getY(0), 2)) / oldLineDistance;
                            pts = new float[]{left, top, left + width, top + height};
                            Log.e(TAG, "rate: " + rate);
                            matrix.postScale(rate, rate, left + width / 2, top + height / 2);
                            matrix.mapPoints(pts);
                            FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) theImageView.getLayoutParams();

                            imageParams.width = (int) (pts[2] - pts[0]);
                            imageParams.height = (int) (pts[3] - pts[1]);
                            imageParams.leftMargin = (int) (pts[0]);
                            imageParams.topMargin = (int) (pts[1]);
                            theImageView.setLayoutParams(imageParams);

                            sendX = (float) ((imageParams.leftMargin + (imageParams.width / 2) - points.get(imageViewIndex).get("x"))) / getWidth();
                            sendY = (float) ((imageParams.topMargin + (imageParams.height / 2) - points.get(imageViewIndex).get("y"))) / getHeight();
                            sendRate = imageParams.width / (points.get(imageViewIndex).get("x") * 2.0f);


                            Map<String, Object> map = imageDataList.get(imageViewIndex);
                            map.put("rate", sendRate);
                            map.put("x", sendX);
                            map.put("y", sendY);

                            Log.e(TAG, "aaaaaaaaaonTouchEvent: "
                                    + " rate:" + sendRate + " x:" + sendX + " Y:" + sendY + " index" + imageViewIndex);
                        }
                    }
                }

            }

        } else {

            // Masking removes the pointer index, so extra-finger down and up actions match no case
            // and are ignored.
            int action = event.getAction();
            action = action & MotionEvent.ACTION_MASK;
            float x = event.getX();
            float y = event.getY();

            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    mLastX = x;
                    mLastY = y;
                    if (mPath == null) {
                        mPath = new Path();
                    }
                    // Nothing is drawn on touch down; the step-1 record stores the point as
                    // fractions of the view size and the width as a fraction of the height.
                    mPath.moveTo(x, y);

                    float paintSize;
                    if (isEraser) {
                        paintSize = mEraserSize;
                    } else {
                        paintSize = mDrawSize;
                    }

                    saveUserData(DemoCache.getAccount(),
                            new Transaction((byte) 1, x / getWidth(), y / getHeight(), getPenColor(),
                                    isEraser, paintSize / getHeight()),
                            false, false, false,false);
                    break;
                }

                case MotionEvent.ACTION_MOVE:
                    if (mPath != null) {
                        mPath.quadTo(mLastX, mLastY, (mLastX + x) / 2, (mLastY + y) / 2);
                        if (mBufferBitmap == null) {
                            initBuffer();
                        }
                        // Eraser moves with no strokes to erase are skipped entirely: not drawn,
                        // not recorded, and the last point is not updated.
                        if (mMode != Mode.ERASER || mCanEraser) {
                            // The whole path so far is drawn again on each move; with SRC transfer
                            // the repeated pixels come out the same.
                            mBufferCanvas.drawPath(mPath, mPaint);
                            invalidate();
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                    mLastX = x;
                    mLastY = y;

                    float size;
                    if (isEraser) {
                        size = mEraserSize;
                    } else {
                        size = mDrawSize;
                    }

                    saveUserData(DemoCache.getAccount(),
                            new Transaction((byte) 2, x / getWidth(), y / getHeight(), getPenColor(),
                                    isEraser, size / getHeight()),
                            false, false, false,false);

                    break;

                case MotionEvent.ACTION_UP:
                    if (mPath != null) {
                        // Pen strokes are kept, and eraser strokes are kept once something exists,
                        // so undo and replay redraw erasing too.
                        if (mMode == Mode.DRAW || mCanEraser) {
                            saveDrawingPath();
                        }
                        mPath.reset();

                        float drawSize;
                        if (isEraser) {
                            drawSize = mEraserSize;
                        } else {
                            drawSize = mDrawSize;
                        }
                        // The step-3 record is written whenever a path exists, whether or not the
                        // stroke was kept.
                        saveUserData(DemoCache.getAccount(),
                                new Transaction((byte) 3, x / getWidth(), y / getHeight(), getPenColor(),
                                        isEraser, drawSize / getHeight()),
                                false, false, false,false);
                    }
                    break;
            }
        }

        return true;
    }


    /**
     * Stores a transaction for the current page. The flags are checked in order: image record,
     * undo, clear, flip, else a plain append to the account's stroke list.
     */
    private void saveUserData(String account, Transaction transaction, boolean isUndo, boolean isClear, boolean isFip,boolean isImage) {

        // Image path: the account's image list for this page is extended and written into
        // userDataImageMap.
        if (isImage) {
            CopyOnWriteArrayList<Transaction> imageTransactionList = userDataImageMapList.get(page).get(account);
            if (imageTransactionList == null) {
                imageTransactionList = new CopyOnWriteArrayList<>();
            }
            imageTransactionList.add(transaction);
            userDataImageMap.put(account, imageTransactionList);
        } else {
            CopyOnWriteArrayList<Transaction> transactionList = userDataMapList.get(page).get(account);
            if (isUndo) {
                List<Transaction> removedStroke = new ArrayList<>();
                if (transactionList != null && transactionList.size() > 0) {
                    // Undo drops a whole stroke. It pops back to the last step-1 transaction and
                    // then removes that too, so steps [1,2,2,3,1,2,3] become [1,2,2,3]. Step-14
                    // entries are kept.
                    int start = transactionList.size() - 1;
                    // The search stops at index 0, so a list with no step-1 record is trimmed from
                    // its end down to index 0.
                    while (start > 0 && transactionList.get(start).getStep() != 1) {
                        start--;
                    }
                    // Walking back from the end, non-flip records are removed and put at the front
                    // of removedStroke, so it keeps their recorded order for redo.
                    for (int i = transactionList.size() - 1; i >= start; i--) {
                        if (!transactionList.get(i).isFlip()) {
                            removedStroke.add(0, transactionList.remove(i));
                        }
                    }
                }
                // One entry per undo call, empty if nothing was found, so it stays paired with the
                // stroke moved to mRemovedList.
                mRemovedTransactions.add(removedStroke);
            } else if (isClear) {
                if (transactionList != null) {
                    transactionList.clear();
                }
            } else if (isFip) {

                // The first flip record found is replaced by the new one at the end; a
                // CopyOnWriteArrayList iterator reads a snapshot, so removing during the loop is
                // allowed.
                if (transactionList != null) {

                    for (Transaction flipTransaction : transactionList) {
                        if (flipTransaction.isFlip()) {
                            transactionList.remove(flipTransaction);
                            break;
                        }
                    }
                    transactionList.add(transaction);

                } else {
                    transactionList = new CopyOnWriteArrayList<>();
                    transactionList.add(transaction);
                    userDataMapList.get(page).put(account, transactionList);
                }
            } else {
                // The first record for an account on this page creates its list and stores the
                // working map back at this page.
                if (transactionList == null) {
                    transactionList = new CopyOnWriteArrayList<>();
                    transactionList.add(transaction);
                    userDataMap.put(account, transactionList);
                    userDataMapList.set(page, userDataMap);
                } else {
                    transactionList.add(transaction);
                }
            }
        }


    }

    /**
     * Rebuilds the current account's image records from imageDataList and replaces the old list,
     * so the page holds a snapshot rather than a log. Each image gives an add (23 with a fileId,
     * else 15), then 16 if moved or scaled, 21 if rotated and 24 if its file page changed; a final
     * 18 carries the selection. Values go through strings so Integer and Float entries both parse.
     */
    private void setData() {
        CopyOnWriteArrayList<Transaction> imageTransactions = new CopyOnWriteArrayList<>();
        for (int i = 0; i < imageDataList.size(); i++) {
            Map<String, Object> map = imageDataList.get(i);
            if (map.get("fileId") != null) {
                imageTransactions.add(new Transaction((byte) 23, String.valueOf(map.get("path")),
                        Float.valueOf("" + map.get("imageX")),
                        Float.valueOf("" + map.get("imageY")),
                        Integer.valueOf("" + map.get("addIndex")),Integer.valueOf("" + map.get("pageTotal")),Integer.valueOf("" + map.get("fileId"))));
            } else {
                imageTransactions.add(new Transaction((byte) 15, String.valueOf(map.get("path")),
                        Float.valueOf("" + map.get("imageX")),
                        Float.valueOf("" + map.get("imageY")),
                        Integer.valueOf("" + map.get("addIndex"))));
            }

            if (map.get("rate") != null) {
                imageTransactions.add(new Transaction((byte) 16,
                        Float.valueOf("" + map.get("rate")),
                        Float.valueOf("" + map.get("x")),
                        Float.valueOf("" + map.get("y")),
                        i));
            }
            if (map.get("rotation") != null) {
                imageTransactions.add(new Transaction((byte) 21, i,
                        Float.valueOf("" + map.get("rotation")),
                        Float.valueOf("" + map.get("imageRotationX")),
                        Float.valueOf("" + map.get("imageRotationY"))));
            }
            if (map.get("changePath") != null) {
                imageTransactions.add(new Transaction((byte) 24, String.valueOf(map.get("changePath")), Integer.valueOf("" + map.get("page")), Integer.valueOf("" + map.get("addIndex"))));
            }
        }

        if (imageDataList.size() > 0) {
            if (imageDataList.get(0).get("chooseImageIndex") != null) {
                imageTransactions.add(new Transaction((byte) 18, Integer.parseInt("" + imageDataList.get(0).get("chooseImageIndex"))));
            }
        }
        userDataImageMap.put(DemoCache.getAccount(), imageTransactions);
        userDataImageMapList.set(page, userDataImageMap);
    }

    /**
     * The selection is kept in imageDataList element 0, so at least one image must exist; -1 means
     * none. The page arrows appear only for a selected file image.
     */
    private void sendChooseImage(int i) {
        imageDataList.get(0).put("chooseImageIndex", i);
        if (i != -1 && imageDataList.get(i).containsKey("fileId")) {
            fragment.showImageLeftOrRight();
        } else {
            fragment.hideImageLeftOrRight();
        }
    }

    /**
     * Taps within 500 ms of the last accepted page change are ignored. The screen's strokes and
     * images are cleared first; the page lists still hold the old maps, so replacing the working
     * maps loses nothing. A page not created yet gets empty maps, a known one is replayed, and the
     * labels show one-based numbers.
     */
    public void nextPage(TextView textViewPage, TextView textViewCounts) {
        long now = SystemClock.uptimeMillis();
        if (now - lastClickTime > 500) {
            if (page < 4) {
                ClassCourseCache.saveSmallClassMongoLog(30, "");
                cleanLineImage();

                userDataMap = new HashMap<>();
                userDataImageMap = new HashMap<>();
                page++;
                if (pageCount < page) {
                    pageCount++;
                    userDataMapList.add(new HashMap<String, CopyOnWriteArrayList<Transaction>>());
                    userDataImageMapList.add(new HashMap<String, CopyOnWriteArrayList<Transaction>>());
                    fragment.hideImageLeftOrRight();
                } else {
                    drawHistory();
                }
                textViewPage.setText(String.valueOf(page + 1));
                textViewCounts.setText(String.valueOf(pageCount + 1));
                lastClickTime = now;
            } else {
                // On the fifth page a toast is shown instead.
                Toast.makeText(activity, "已经是最后一页！", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Going back needs page > 0 and the same 500 ms gap; earlier pages always exist, so their
     * history is replayed, and page and pageCount are saved to preferences.
     */
    public void previousPage(TextView textViewPage, TextView textViewCounts) {
        long now = SystemClock.uptimeMillis();
        if (page > 0 && now - lastClickTime > 500) {

            ClassCourseCache.saveSmallClassMongoLog(29, "");
            cleanLineImage();
            userDataMap = new HashMap<>();
            userDataImageMap = new HashMap<>();
            page--;
            drawHistory();
            textViewPage.setText(String.valueOf(page + 1));
            textViewCounts.setText(String.valueOf(pageCount + 1));
            editor.putInt("page", page);
            editor.putInt("pageCount", pageCount);
            editor.apply();
            lastClickTime = now;
        }

    }

    /**
     * Clears the screen for a page change: imageDataList is replaced, strokes are reset, and
     * message 1 with index -1 removes every image view and resets the parallel lists on the
     * handler thread.
     */
    private void cleanLineImage() {
        imageDataList = new ArrayList<>();
        clear();
        Message message = new Message();
        message.what = 1;
        Bundle bundle = new Bundle();
        bundle.putInt("index", -1);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Records a page-flip transaction, replacing this account's earlier flip record on this page.
     */
    public void sendFlipData(String path, int page, int flipX, int flipY) {
        saveUserData(DemoCache.getAccount(), new Transaction().makeFlipTransaction(path, page, flipX, flipY),
                false, false, true,false);
    }

    /**
     * Works only in move mode. It removes the selected image from every parallel list and from the
     * layout, selects the last remaining image if any, and setData rewrites the page's records
     * with the shifted positions.
     */
    public void removeImage(FrameLayout theLayout1) {
        if (isMove) {
            if (imageViews.size() > 0) {
                if (imageViewIndex == 0) {
                    fragment.hideImageLeftOrRight();
                }
                imageDataList.remove(imageViewIndex);
                theLayout1.removeView(imageViews.get(imageViewIndex).getFrameLayout());
                imageViews.remove(imageViewIndex);
                points.remove(imageViewIndex);
                rotations.remove(imageViewIndex);
                imageViewIndex = imageViews.size() - 1;
                if (imageViewIndex != -1) {
                    SelfImage selfImage = imageViews.get(imageViewIndex);
                    fragment.setImageData(selfImage.getFileId(),selfImage.getPageNow(),selfImage.getPageTotal());
                    imageViews.get(imageViewIndex).getFrameLayout().setBackgroundResource(R.drawable.red_line);
                    imageViews.get(imageViewIndex).getFrameLayout().setPadding(5, 5, 5, 5);
                    imageViews.get(imageViewIndex).setRotateImageIsShow(true);
                    sendChooseImage(imageViewIndex);
                }
                resetData();
                setData();

            }

        }


    }

    /**
     * Clears the gesture scale and offset.
     */
    private void resetData() {
        rate = 1.0f;
        translateX = 0;
        translateY = 0;
    }

    /**
     * Reports which side limits a fit into the view: a 1600x900 bitmap on a 1000x1000 view gives
     * 1.6 > 0.9, so "x" (width-limited).
     */
    private String setBitmapSize(Bitmap bitmap) {
        String width = "x";
        String height = "y";
        if ((float) bitmap.getWidth() / getWidth() > (float) bitmap.getHeight() / getHeight()) {
            return width;
        } else {
            return height;
        }
    }

    /**
     * The rotation entry is added at once, and the remaining per-image entries when Glide delivers
     * the image. The image fits 80% of the limiting side with its aspect ratio: 1600x900 on
     * 1000x1000 gives 800x450. A GIF is sized from its first frame and loaded again as an animated
     * GIF.
     */
    public void addImageView(final FrameLayout theLayout, final String path) {
        rotations.add(0f);
        Glide.with(activity).load(path).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                boolean isGif = resource instanceof GifDrawable;
                Bitmap bitmap;
                if (isGif){
                    bitmap = ((GifDrawable) resource).getFirstFrame();
                }else {
                    bitmap = ((BitmapDrawable) resource).getBitmap();
                }

                if ("x".equals(setBitmapSize(bitmap))) {
                    width = new Float(getWidth() * 0.8f).intValue();
                    height = width *bitmap.getHeight() / bitmap.getWidth();
                } else {
                    height = new Float(getHeight() * 0.8f).intValue();
                    width = height * bitmap.getWidth() / bitmap.getHeight();
                }

                Map<String, Integer> point = new HashMap<>();
                point.put("x", (int) (width / 2));
                point.put("y", (int) (height / 2));

                points.add(point);

                SelfImage selfImage = new SelfImage(activity, width, height,-1,-1,false,-1);
                if (isGif) {
                    Glide.with((Activity) activity).asGif().load(path).into(selfImage.getImageView());
                } else {
                    selfImage.getImageView().setImageDrawable(resource);
                }
                imageViews.add(selfImage);
                if (imageViewIndex != -1) {
                    imageViews.get(imageViewIndex).getFrameLayout().setBackgroundResource(0);
                    imageViews.get(imageViewIndex).getFrameLayout().setPadding(0, 0, 0, 0);
                    imageViews.get(imageViewIndex).setRotateImageIsShow(false);
                }

                imageViewIndex = imageViews.size() - 1;
                // The new frame goes in at its list position, so the layout order matches
                // imageViews.
                theLayout.addView(selfImage.getFrameLayout(), imageViewIndex);

                // Size is stored as fractions of the view, 800 on a 1000-wide view being 0.8, so
                // replay can rebuild it at another size.
                Map<String, Object> map = new HashMap<>();
                map.put("path", path);
                map.put("imageX", width / Float.valueOf(getWidth()));
                map.put("imageY", height / Float.valueOf(getHeight()));
                map.put("addIndex", imageViewIndex);
                imageDataList.add(map);

                if (isMove) {
                    imageViews.get(imageViewIndex).getFrameLayout().setBackgroundResource(R.drawable.red_line);
                    imageViews.get(imageViewIndex).getFrameLayout().setPadding(5, 5, 5, 5);
                    imageViews.get(imageViewIndex).setRotateImageIsShow(true);
                    sendChooseImage(imageViewIndex);
                }

                setData();
                fragment.hideImageLeftOrRight();
            }
        });

    }

    /**
     * Adds a page image of a multi-page file, shown at page 1 with its pageTotal and fileId. A
     * wait dialog appears if loading takes over a second; on failure a message dialog is shown and
     * a late success is ignored.
     */
    public void addImgMul(final FrameLayout theLayout, final String path, final int pageTotal, final int fileId, final int flipPage, final int flipCounts) {
        rotations.add(0f);
        isLoadFial = false;
        final Handler handler = new Handler();
        handler.postDelayed(loadRunnable,1000);
        Glide.with(activity).load(path).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                if (isLoadFial){
                    return;
                }
                handler.removeCallbacks(loadRunnable);
                if (waitDialog != null && waitDialog.isShowing()){
                    waitDialog.dismiss();
                }
                // A GIF contributes only its first frame, wrapped as a BitmapDrawable.
                BitmapDrawable bitmapDrawable = resource instanceof GifDrawable ? new BitmapDrawable(getResources(), ((GifDrawable) resource).getFirstFrame()) : (BitmapDrawable) resource;
                if ("x".equals(setBitmapSize(bitmapDrawable.getBitmap()))) {
                    width = new Float(getWidth() * 0.8f).intValue();
                    height = width * bitmapDrawable.getBitmap().getHeight() / bitmapDrawable.getBitmap().getWidth();
                } else {
                    height = new Float(getHeight() * 0.8f).intValue();
                    width = height * bitmapDrawable.getBitmap().getWidth() / bitmapDrawable.getBitmap().getHeight();
                }

                Map<String, Integer> point = new HashMap<>();
                point.put("x", (int) (width / 2));
                point.put("y", (int) (height / 2));

                points.add(point);

                SelfImage selfImage = new SelfImage(activity, width, height, pageTotal, 1, true, fileId);
                selfImage.getImageView().setImageBitmap(bitmapDrawable.getBitmap());
                imageViews.add(selfImage);
                // If adding the view throws, the three list entries added for this image are
                // removed again and nothing is recorded.
                try {
                    theLayout.addView(selfImage.getFrameLayout(), imageViewIndex);
                }catch (Exception e){
                    imageViews.remove(imageViews.size() - 1);
                    points.remove(points.size() - 1);
                    rotations.remove(rotations.size() - 1);
                    return;
                }
                if (imageViewIndex != -1) {
                    imageViews.get(imageViewIndex).getFrameLayout().setBackgroundResource(0);
                    imageViews.get(imageViewIndex).getFrameLayout().setPadding(0, 0, 0, 0);
                    imageViews.get(imageViewIndex).setRotateImageIsShow(false);
                }
                imageViewIndex = imageViews.size() - 1;
                // When no bitmap was given through setBitmap, the image at this position is loaded
                // again from the path.
                if (bitmap == null) {
                    addBitmapByPath(path, imageViewIndex);
                }
                Map<String, Object> map = new HashMap<>();
                map.put("path", path);
                map.put("imageX", width / Float.valueOf(getWidth()));
                map.put("imageY", height / Float.valueOf(getHeight()));
                map.put("addIndex", imageViewIndex);
                map.put("pageTotal", pageTotal);
                map.put("fileId", fileId);

                imageDataList.add(map);

                if (isMove) {
                    imageViews.get(imageViewIndex).getFrameLayout().setBackgroundResource(R.drawable.red_line);
                    imageViews.get(imageViewIndex).getFrameLayout().setPadding(5, 5, 5, 5);
                    imageViews.get(imageViewIndex).setRotateImageIsShow(true);
                    sendChooseImage(imageViewIndex);
                }

                setData();
                // Page arrows only for a document of more than one page.
                if (pageTotal > 1) {
                    fragment.showImageLeftOrRight();
                } else {
                    fragment.hideImageLeftOrRight();
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                handler.removeCallbacks(loadRunnable);
                if (waitDialog != null && waitDialog.isShowing()){
                    waitDialog.dismiss();
                }
                isLoadFial = true;
                LoadImageDialog loadImageDialog = new LoadImageDialog(activity);
                loadImageDialog.show(3000L);
                loadImageDialog.setTitle("文件加载失败，请在网络信号稳定时重新选择文件");
            }
        });

    }

    private void showWaitDialog() {
        waitDialog = new LoadImageDialog(activity);
        waitDialog.show();
        waitDialog.setTitle("文件正在加载中，请稍候。");
        waitDialog.goneKnow();
    }

    /**
     * Loads the path through Glide and puts the bitmap, or a GIF's first frame, into the image at
     * the given position when ready.
     */
    private void addBitmapByPath(String path, final int index) {
        Glide.with(activity).load(path).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                BitmapDrawable bitmapDrawable = resource instanceof GifDrawable ? new BitmapDrawable(getResources(), ((GifDrawable) resource).getFirstFrame()) : (BitmapDrawable) resource;
                imageViews.get(index).getImageView().setImageBitmap(bitmapDrawable.getBitmap());
            }
        });
    }


    /**
     * View.post runs the block on the UI thread after the view is attached, so getWidth and
     * getHeight are set by then. The replay itself then runs in that block.
     */
    public void drawHistory() {
        post(new Runnable() {
            @Override
            public void run() {
                runnable.run();
            }
        });
    }

    /**
     * Queues message 0 so the history image is created on the handler thread; message 9 below
     * carries a file image's pageTotal and fileId too.
     */
    private void addImageViewHistory(String path, float x, float y, int addIndex) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putFloat("imageX", x);
        bundle.putFloat("imageY", y);
        bundle.putString("path", path);
        bundle.putInt("addIndex", addIndex);
        message.what = 0;
        message.setData(bundle);
        handler.sendMessage(message);
    }

    private void addImageViewHistory(String path, float x, float y, int addIndex,int pageTotal,int fileId) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putFloat("imageX", x);
        bundle.putFloat("imageY", y);
        bundle.putString("path", path);
        bundle.putInt("addIndex", addIndex);
        bundle.putInt("pageTotal", pageTotal);
        bundle.putInt("fileId", fileId);
        message.what = 9;
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * Applies replayed image changes to the views: 0 add image, 1 remove one or (with -1) all, 2
     * move and scale, 3 page labels, 4 invalidate, 5 rotate, 6 selection, 7 file page change, 8
     * hide page arrows, 9 add file image.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Size comes from the stored fractions: 0.8 on a 1000-wide view is 800. It becomes the
            // selected image but setData is not called, so replay does not rewrite the record.
            if (msg.what == 0) {
                rotations.add(0f);
                float x = msg.getData().getFloat("imageX");
                float y = msg.getData().getFloat("imageY");
                int addIndex = msg.getData().getInt("addIndex");
                String path = msg.getData().getString("path");
                width = (int) (getWidth() * x);
                height = (int) (getHeight() * y);

                Map<String, Integer> point = new HashMap<>();
                point.put("x", width / 2);
                point.put("y", height / 2);

                points.add(point);

                SelfImage selfImage = new SelfImage(activity, width, height, -1, -1, false, -1);
                imageViews.add(selfImage);

                imageViewIndex = imageViews.size() - 1;
                theLayout.addView(selfImage.getFrameLayout(), imageViewIndex);

                setBitmapToView(path, imageViewIndex);

                Map<String, Object> map = new HashMap<>();
                map.put("path", path);
                map.put("imageX", x);
                map.put("imageY", y);
                map.put("addIndex", addIndex);
                imageDataList.add(map);
            } else if (msg.what == 1) {
                Log.e(TAG, "handleMessage: 1");
                // Index -1 removes every image view and resets the parallel lists; another index
                // removes that image and selects the last one left. imageDataList is not changed
                // here.
                if (imageViews.size() > 0) {
                    int index = msg.getData().getInt("index");

                    if (index == -1) {
                        theLayout.removeAllViews();
                        points = new ArrayList<>();
                        imageViews = new ArrayList<>();
                        rotations = new ArrayList<>();
                        imageViewIndex = -1;
                    } else {
                        FrameLayout frameLayout = imageViews.get(index).getFrameLayout();
                        theLayout.removeView(frameLayout);
                        imageViews.remove(index);
                        points.remove(index);
                        rotations.remove(index);
                        imageViewIndex = imageViews.size() - 1;
                    }
                }
            } else if (msg.what == 2) {
                // Reverses the touch encoding. With view 1000x600, base 800x480 (point 400,240), x
                // 0.1, y 0.05 and rate 0.5, the frame starts at (100,30)-(900,510) with centre
                // (500,270) and is scaled to (300,150)-(700,390), a 400x240 frame.
                float rate = msg.getData().getFloat("rate");
                float x = msg.getData().getFloat("translateX");
                float y = msg.getData().getFloat("translateY");
                int index = msg.getData().getInt("index");
                Matrix matrix = new Matrix();
                imageViewIndex = index;
                pts = new float[]{getWidth() * x, getHeight() * y, points.get(imageViewIndex).get("x") * 2 + getWidth() * x, points.get(imageViewIndex).get("y") * 2 + getHeight() * y};
                matrix.postScale(rate, rate, points.get(imageViewIndex).get("x") + getWidth() * x, points.get(imageViewIndex).get("y") + getHeight() * y);
                matrix.mapPoints(pts);
                FrameLayout frameLayout = imageViews.get(imageViewIndex).getFrameLayout();
                FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();

                imageParams.width = (int) (pts[2] - pts[0]);
                imageParams.height = (int) (pts[3] - pts[1]);
                imageParams.leftMargin = (int) (pts[0]);
                imageParams.topMargin = (int) (pts[1]);
                frameLayout.setLayoutParams(imageParams);
                Map<String, Object> map = imageDataList.get(index);
                map.put("rate", rate);
                map.put("x", x);
                map.put("y", y);
                map.put("index", index);
                imageDataList.set(index, map);
            } else if (msg.what == 3) {
                // Sets both page labels from the bundle strings.
                pageSize.setText(msg.getData().getString("pageSize"));
                pageCounts.setText(msg.getData().getString("pageCounts"));
            } else if (msg.what == 4) {
                invalidate();
            } else if (msg.what == 5) {
                // Sets the stored rotation on the frame, the rotation list and the image's map.
                int index = msg.getData().getInt("index");
                float rotations = msg.getData().getFloat("rotation");
                float imageX = msg.getData().getFloat("imageX");
                float imageY = msg.getData().getFloat("imageY");
                imageViews.get(index).getFrameLayout().setRotation(rotations);
                DoodleViewCourse.this.rotations.set(index, rotations);
                Map<String, Object> map = imageDataList.get(index);
                map.put("rotation", rotations);
                map.put("imageRotationX", imageX);
                map.put("imageRotationY", imageY);
                imageDataList.set(index, map);
            } else if (msg.what == 6) {
                // In move mode the current selection is outlined and raised, or with none the
                // recorded index is used; outside move mode -1 is recorded. With images present,
                // the choice is stored and the image records rebuilt.
                int index = msg.getData().getInt("index");
                int selectIndex = -1;
                if (isMove) {
                    if (imageViewIndex != -1) {
                        selectIndex = imageViewIndex;
                        imageViews.get(selectIndex).getFrameLayout().setBackgroundResource(R.drawable.red_line);
                        imageViews.get(selectIndex).getFrameLayout().setPadding(5, 5, 5, 5);
                        imageViews.get(selectIndex).getFrameLayout().bringToFront();
                        imageViews.get(imageViewIndex).setRotateImageIsShow(true);
                    } else {
                        selectIndex = index;
                    }
                }
                if (imageDataList.size() > 0) {
                    sendChooseImage(selectIndex);
                    setData();
                }
            } else if (msg.what == 7) {
                // Passes the stored file page and its path to the fragment to show again.
                String changePath = msg.getData().getString("changePath");
                int changePage = msg.getData().getInt("page");
                fragment.changeImgHis(changePage,changePath);
            } else if (msg.what == 8) {
                fragment.hideImageLeftOrRight();
            }else if (msg.what == 9) {
                // Like message 0 but builds a file image at page 1 with its pageTotal and fileId,
                // then asks the fragment for that file by id.
                rotations.add(0f);
                float x = msg.getData().getFloat("imageX");
                float y = msg.getData().getFloat("imageY");
                int addIndex = msg.getData().getInt("addIndex");
                int pageTotal = msg.getData().getInt("pageTotal");
                int fileId = msg.getData().getInt("fileId");
                String path = msg.getData().getString("path");
                width = (int) (x * getWidth());
                height = (int) (y * getHeight());

                Map<String, Integer> point = new HashMap<>();
                point.put("x", width / 2);
                point.put("y", height / 2);

                points.add(point);

                SelfImage selfImage = new SelfImage(activity, width, height, pageTotal, 1, true, fileId);
                imageViews.add(selfImage);

                imageViewIndex = imageViews.size() - 1;
                theLayout.addView(selfImage.getFrameLayout(), imageViewIndex);

                setBitmapToView(path, imageViewIndex);

                Map<String, Object> map = new HashMap<>();
                map.put("path", path);
                map.put("imageX", width / Float.valueOf(getWidth()));
                map.put("imageY", height / Float.valueOf(getHeight()));
                map.put("addIndex", imageViewIndex);
                map.put("pageTotal", pageTotal);
                map.put("fileId",fileId);
                imageDataList.add(map);
                fragment.getFileById(fileId);


            }
        }
    };

    /**
     * Queues message 2 with the stored scale, centre offset fractions and image position.
     */
    private void imageViewMoveHistory(float rate, float x, float y, int index) {
        Message message = new Message();
        message.what = 2;
        Bundle bundle = new Bundle();
        bundle.putFloat("rate", rate);
        bundle.putFloat("translateX", x);
        bundle.putFloat("translateY", y);
        bundle.putInt("index", index);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * Queues message 1 to remove the image at the given position.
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
     * Loads the path straight into the image view at that position.
     */
    private void setBitmapToView(final String path, final int index) {
        Log.e(TAG, "setBitmapToView: path:"+path+" index:"+index);
        Glide.with(activity).load(path).into(imageViews.get(index).getImageView());
    }

    /**
     * Shows another page of the selected file image and records changePath and page, so setData
     * adds a step-24 record for it.
     */
    public void changeImg(String path, int page) {
        SelfImage selfImage = imageViews.get(imageViewIndex);
        selfImage.setPageNow(page);
        Glide.with(activity).load(path).into(selfImage.getImageView());
        fragment.setImageData(selfImage.getFileId(),selfImage.getPageNow(),selfImage.getPageTotal());
        Map<String, Object> map = imageDataList.get(imageViewIndex);
        map.put("changePath", path);
        map.put("page", page);
        setData();
    }

    /**
     * A kept stroke with its own paint copy, drawn again by reDraw.
     */
    private static abstract class DrawingInfo {
        Paint paint;

        abstract void draw(Canvas canvas);
    }

    private static class PathDrawingInfo extends DrawingInfo {
        Path path;

        @Override
        void draw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Called after the stroke lists change so the screen can update its undo and redo controls.
     */
    public interface Callback {
        void onUndoRedoStatusChanged();

    }

    /**
     * DRAW paints with SRC at the pen width; ERASER clears with CLEAR at the eraser width.
     */
    public enum Mode {
        DRAW,
        ERASER
    }
}
