/*
 * A drawing board view that paints strokes into an offscreen bitmap and shows that bitmap in
 * onDraw. It also mirrors strokes and image edits to other users through a TransactionManager. A
 * touch either draws or erases a Path on the buffer or, while isMove is set, drags and
 * pinch-scales the current ImageView held in an outside FrameLayout. Each step is sent as a
 * Transaction and also appended to per-page, per-account history maps, which are written as JSON
 * to SharedPreferences and replayed by drawHistory. Incoming strokes arrive through onTransaction
 * and are drawn by drawLine. The full init(...) overload must run before touch, paging or sync
 * calls, because they use the manager, editor, layout and panels it stores.
 */
package com.veldenor.wangyi.education.doodle;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldenor.R;
import com.veldenor.wangyi.DemoCache;
import com.veldenor.wangyi.base.util.StringUtil;
import com.veldenor.wangyi.base.util.log.LogUtil;
import com.veldenor.wangyi.education.fragment.ChatRoomRTSFragment;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 画板
 */
public class DoodleView extends View implements TransactionObserver {
    /**
     * Paint for local strokes. setMode switches its transfer mode and width between pen and
     * eraser, and saveDrawingPath copies it for every kept stroke.
     */
    private Paint mPaint;
    /**
     * SRC replaces the buffer pixels with the stroke colour. This is the pen mode, and it is also
     * what newPaint gives non-eraser strokes.
     */
    private Xfermode mXferModeDraw;
    /**
     * CLEAR makes the pixels under the stroke transparent. Because the buffer starts transparent,
     * erasing cuts strokes away rather than painting over them.
     */
    private Xfermode mXferModeClear;
    /**
     * Pen alpha is kept apart from mPaint so that setMode can restore it on returning to DRAW; 255
     * is fully opaque.
     */
    private int mPenAlpha = 255;
    private int mDrawSize;
    private int mEraserSize;
    /**
     * True while there is at least one kept stroke. Eraser strokes are drawn, sent and saved only
     * while it is set, so erasing an empty board produces nothing.
     */
    private boolean mCanEraser;
    /**
     * Previous touch point. It serves as the control point of the next quadratic segment, and
     * drawHistory reuses these fields while it replays saved strokes.
     */
    private float mLastX;
    private float mLastY;
    private Mode mMode = Mode.DRAW;
    /**
     * Path of the stroke under the finger. It is reset on ACTION_UP after a copy is kept, and
     * drawHistory also rebuilds saved strokes in it.
     */
    private Path mPath;

    /**
     * Kept strokes in drawing order, local and received alike. reDraw replays them onto a fresh
     * buffer, and undo pops from the end.
     */
    private List<DrawingInfo> mDrawingList;
    /**
     * Strokes taken off by undo, newest last, so redo can put them back in reverse order of
     * removal.
     */
    private List<DrawingInfo> mRemovedList;

    private Callback mCallback;

    /**
     * Offscreen bitmap the size of the view that holds every drawn stroke. It is created lazily on
     * the first move or replay, and replaced by reDraw.
     */
    private Bitmap mBufferBitmap;
    private Canvas mBufferCanvas;
    /**
     * Paint of the stroke being rebuilt by drawHistory. Each step 1 record sets it, and the
     * following step 3 copies it into the kept stroke.
     */
    private Paint newPaint;
    /**
     * Width in pixels of the stroke being sent. Before sending it is divided by the view height so
     * that receivers of another size can scale it.
     */
    private float size;
    private String sessionId;
    private FlipListener flipListener;

    private final String TAG = "DoodleView";
    /**
     * While true, onTouchEvent consumes every touch and does nothing else. The drawHistory
     * runnable clears it once the page history is in place.
     */
    private boolean enableView = true;

    private TransactionManager transactionManager;

    /**
     * Stroke transactions of the current page, keyed by account. drawHistory points it at the
     * matching entry of userDataMapList.
     */
    private Map<String, CopyOnWriteArrayList<Transaction>> userDataMap = new HashMap<>();
    /**
     * Image transactions of the current page, keyed by account. setData rebuilds this account's
     * list from imageDataList.
     */
    private Map<String, CopyOnWriteArrayList<Transaction>> userDataImageMap = new HashMap<>();
    /**
     * One stroke map per page, indexed by page. Its JSON form is stored under the "userData" key.
     */
    private CopyOnWriteArrayList<Map<String, CopyOnWriteArrayList<Transaction>>> userDataMapList = new CopyOnWriteArrayList<>();
    /**
     * One image map per page, indexed by page. Its JSON form is stored under the "userImageData"
     * key.
     */
    private CopyOnWriteArrayList<Map<String, CopyOnWriteArrayList<Transaction>>> userDataImageMapList = new CopyOnWriteArrayList<>();

    /**
     * Zero-based page shown and the zero-based highest page created. The labels display both plus
     * one, and nextPage keeps page at or below 4.
     */
    private int page = 0;
    private int pageCount = 0;
    /**
     * Editor on the "userDataMap" preferences file. The save methods and the paging methods write
     * through it with apply().
     */
    private SharedPreferences.Editor editor;

    private Gson gson;

    private Bitmap bitmap;

    private Activity activity;

    /**
     * Pinch scale from the latest move, equal to the current finger distance divided by the
     * distance when the pinch started.
     */
    private float rate = 1.0f;

    private ImageView imageView;

    /**
     * Runs image and view updates that other methods queue, chosen by msg.what: 0 adds an image, 1
     * removes one or all, 2 scales and moves, 3 sets the page labels, 4 invalidates, 5 rotates, 6
     * selects, 7 loads an image for the fragment. It was built with no Looper argument, so it runs
     * on the thread that created the view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // 根据历史数据添加图片
                rotations.add(0f);
                // imageX and imageY are the image size as fractions of the view size. For example,
                // 0.8 on a 1000-pixel-wide view gives a width of 800.
                float imageX = msg.getData().getFloat("imageX");
                float imageY = msg.getData().getFloat("imageY");
                int addIndex = msg.getData().getInt("addIndex");
                imageView = new ImageView(activity.getApplicationContext());
                String path = msg.getData().getString("path");
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // width and height are fields shared as scratch with onTouchEvent and
                // addImageView, so a gesture captures its own copy before it uses them.
                width = (int) (getWidth() * imageX);
                height = (int) (getHeight() * imageY);
                // The point stores half of the image's size as added. Scale rates and translations
                // are measured against it later, so it is never updated.
                Map<String, Integer> point = new HashMap<>();
                point.put("x", width / 2);
                point.put("y", height / 2);
                points.add(point);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
                imageView.setLayoutParams(lp);
                // The image goes at the end of imageViews and takes the same child index in
                // theLayout. This keeps imageViews, points, rotations and imageDataList aligned by
                // index.
                imageViews.add(imageView);
                imageViewIndex = imageViews.size() - 1;
                theLayout.addView(imageView, imageViewIndex);
                // Glide fills the view asynchronously, so the image stays empty until the load
                // completes.
                setBitmapToView(path, imageViewIndex);
                Map<String, Object> imageDataMap = new HashMap<>();
                // The stored path uses "@@" in place of ":", the same form addImageView records.
                // drawHistory turns it back before loading.
                imageDataMap.put("path", path.replace(":", "@@"));
                imageDataMap.put("imageX", imageX);
                imageDataMap.put("imageY", imageY);
                imageDataMap.put("addIndex", addIndex);
                imageDataList.add(imageDataMap);
            } else {
                // Stays -1 unless case 6 picks an image, and -1 is what sendChooseImage then
                // records as no selection.
                int chooseIndex = -1;
                if (msg.what == 1) {
                    // 删除图片，index为-1时删除全部
                    Log.e(TAG, "handleMessage: 1");
                    // Index -1 removes every image and resets the parallel lists. Any other index
                    // removes one entry from imageViews, points and rotations, but not from
                    // imageDataList.
                    if (imageViews.size() > 0) {
                        int index = msg.getData().getInt("index");
                        if (index == -1) {
                            // removeAllViews removes every child of theLayout, not only the views
                            // that were added as images.
                            theLayout.removeAllViews();
                            points = new ArrayList<>();
                            imageViews = new ArrayList<>();
                            rotations = new ArrayList<>();
                            imageViewIndex = -1;
                        } else {
                            theLayout.removeView(imageViews.get(index));
                            imageViews.remove(index);
                            points.remove(index);
                            rotations.remove(index);
                            imageViewIndex = imageViews.size() - 1;
                        }
                    }
                } else if (msg.what == 2) {
                    // 根据历史数据缩放、移动图片
                    float scale = msg.getData().getFloat("rate");
                    // translateX and translateY are the shift of the image centre from its added
                    // position, as fractions of the view size, and scale is relative to the added
                    // size.
                    float x = msg.getData().getFloat("translateX");
                    float y = msg.getData().getFloat("translateY");
                    int index = msg.getData().getInt("index");
                    Matrix matrix = new Matrix();
                    imageViewIndex = index;
                    // The unscaled rectangle starts at the shift and spans twice the stored half
                    // size. For example, with half size (400,300), view 1000x1500 and shift
                    // (0.1,0.2), it runs from (100,300) to (900,900).
                    pts = new float[]{getWidth() * x, getHeight() * y,
                            points.get(imageViewIndex).get("x") * 2 + getWidth() * x,
                            points.get(imageViewIndex).get("y") * 2 + getHeight() * y};
                    // The scale is applied about the centre of that rectangle. With scale 1.5 and
                    // centre (500,600), the rectangle becomes (-100,150) to (1100,1050), that is
                    // 1200x900.
                    matrix.postScale(scale, scale, points.get(imageViewIndex).get("x") + getWidth() * x,
                            points.get(imageViewIndex).get("y") + getHeight() * y);
                    matrix.mapPoints(pts);
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageViews.get(imageViewIndex).getLayoutParams();
                    // The mapped corners become the layout size and margins, so a replayed image
                    // ends where the sender's drag or pinch left it.
                    lp.width = (int) (pts[2] - pts[0]);
                    lp.height = (int) (pts[3] - pts[1]);
                    lp.leftMargin = (int) pts[0];
                    lp.topMargin = (int) pts[1];
                    imageViews.get(imageViewIndex).setLayoutParams(lp);
                    // The same values go into the image's data entry, so the next setData writes
                    // them out again as step 16.
                    Map<String, Object> imageDataMap = imageDataList.get(index);
                    imageDataMap.put("rate", scale);
                    imageDataMap.put("x", x);
                    imageDataMap.put("y", y);
                    imageDataMap.put("index", index);
                    imageDataList.set(index, imageDataMap);
                } else if (msg.what == 3) {
                    // Page labels restored by drawHistory are set here, because the runnable that
                    // restores them fills the labels only through this message.
                    pageSize.setText(msg.getData().getString("pageSize"));
                    pageCounts.setText(msg.getData().getString("pageCounts"));
                } else if (msg.what == 4) {
                    // Posted by reDraw after it rebuilds the buffer, so the view repaints from the
                    // new bitmap.
                    invalidate();
                } else if (msg.what == 5) {
                    // 旋转图片
                    int index = msg.getData().getInt("index");
                    // Applies a saved rotation to both the view and rotations, and stores it with
                    // its sizes so that setData emits it as step 21.
                    float rotation = msg.getData().getFloat("rotation");
                    float imageX = msg.getData().getFloat("imageX");
                    float imageY = msg.getData().getFloat("imageY");
                    imageViews.get(index).setRotation(rotation);
                    rotations.set(index, rotation);
                    Map<String, Object> imageDataMap = imageDataList.get(index);
                    imageDataMap.put("rotation", rotation);
                    imageDataMap.put("imageRotationX", imageX);
                    imageDataMap.put("imageRotationY", imageY);
                    imageDataList.set(index, imageDataMap);
                } else if (msg.what == 6) {
                    // 选中图片
                    int index = msg.getData().getInt("index");
                    // When move mode is on, the current image is highlighted and raised. The
                    // message index is used only when no image is current. Outside move mode, -1
                    // is recorded.
                    if (isMove) {
                        if (imageViewIndex != -1) {
                            chooseIndex = imageViewIndex;
                            imageViews.get(chooseIndex).setBackgroundResource(R.drawable.red_line);
                            imageViews.get(chooseIndex).setPadding(5, 5, 5, 5);
                            imageViews.get(chooseIndex).bringToFront();
                        } else {
                            chooseIndex = index;
                        }
                    }
                    // sendChooseImage writes into entry 0 of imageDataList, so it runs only when
                    // at least one image exists.
                    if (imageDataList.size() > 0) {
                        sendChooseImage(chooseIndex);
                        setData();
                    }
                } else if (msg.what == 7) {
                    // Loads the received path and hands the bitmap to the fragment's addPhoto.
                    String path = msg.getData().getString("path");
                    setImageHistory(path);
                }
            }
        }
    };

    /**
     * Handler on the context's main looper that drives the periodic saveDataTask.
     */
    private Handler saveDataHandler;

    /**
     * Finger distance when the pinch began. Each later move divides by it, so the scale is
     * measured from the pinch start and not compounded per event.
     */
    private float oldLineDistance;

    /**
     * isOneFirst marks the first event of a one-finger drag, and isTwoFirst the first event of a
     * pinch. ACTION_UP resets both. A drag is handled only while no pinch has begun in the
     * gesture.
     */
    private boolean isOneFirst = true;
    private boolean isTwoFirst = true;
    private FrameLayout theLayout;

    private boolean isMove = false;

    private float oldRate = 1.0f;

    /**
     * Finger offset from where the drag began. It is added to the bounds captured at that moment.
     */
    private float translateY = 0;
    private float translateX = 0;

    /**
     * Finger position at the start of the drag.
     */
    private float firstTranslateX = 0;
    private float firstTranslateY = 0;

    /**
     * Bounds of the current image captured at the start of a drag or pinch. width and height are
     * also used as scratch by addImageView and the handler.
     */
    int left = 0;
    int top = 0;
    int width = 0;
    int height = 0;
    /**
     * Image views in the order they were added. The index into this list is the image id used in
     * every image transaction.
     */
    private List<ImageView> imageViews = new ArrayList<>();
    /**
     * Index of the current image in the parallel lists, or -1 when there is none.
     */
    private int imageViewIndex = -1;
    /**
     * Half of each image's size when it was added, as "x" and "y". Rates and shifts are computed
     * against these values.
     */
    private List<Map<String, Integer>> points = new ArrayList<>();
    float sendX = 0;
    float sendY = 0;
    float sendRate = 1.0f;
    /**
     * Mirrors whether the mode is ERASER. It chooses the eraser width and the eraser flag that
     * each sent stroke record carries.
     */
    private boolean isEraser = false;
    /**
     * One map per image with path, imageX, imageY and addIndex, plus rate, x and y once moved and
     * rotation values once turned. Entry 0 also holds chooseImageIndex. setData turns this list
     * into transactions.
     */
    private List<Map<String, Object>> imageDataList = new ArrayList<>();
    /**
     * Time of the last accepted page change, used to drop page taps that come less than 500 ms
     * apart.
     */
    private long lastClickTime = 0;
    private ImageView arrowPen;

    /**
     * Corner points of an image rectangle as left, top, right, bottom, mapped through a scale
     * Matrix.
     */
    private float[] pts;
    private TextView pageSize;
    private TextView pageCounts;
    private ChatRoomRTSFragment fragment;

    public DoodleView(Context context) {
        super(context);
        init();
    }

    public DoodleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DoodleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The drawing cache is what buildBitmap copies.
        setDrawingCacheEnabled(true);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setFilterBitmap(true);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // Default widths in pixels: 3 for the pen and 15 for the eraser.
        mDrawSize = 3;
        mEraserSize = 15;
        mPaint.setStrokeWidth(mDrawSize);
        mPaint.setColor(Color.BLACK);
        mXferModeDraw = new PorterDuffXfermode(PorterDuff.Mode.SRC);
        mXferModeClear = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        mPaint.setXfermode(mXferModeDraw);
    }


    //根据颜色、类型初始化Paint
    private Paint newPaint(int rgb, boolean isEraser, float size) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setFilterBitmap(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(rgb);
        // Only the transfer mode depends on isEraser: CLEAR for the eraser so the stroke clears
        // buffer pixels, SRC otherwise. The width is set to size in both cases.
        if (isEraser) {
            paint.setXfermode(mXferModeClear);
            paint.setStrokeWidth(size);
        } else {
            paint.setXfermode(mXferModeDraw);
            paint.setStrokeWidth(size);
        }
        return paint;
    }

    public Mode getmMode() {
        return mMode;
    }

    public boolean getIsMove() {
        return isMove;
    }

    /**
     * Builds a new transparent ARGB_8888 bitmap of the current view size, dropping whatever the
     * old buffer held. It needs a laid-out view, because Bitmap.createBitmap rejects a zero width
     * or height.
     */
    private void initBuffer() {
        mBufferBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        mBufferCanvas = new Canvas(mBufferBitmap);
    }

    /**
     * With an image current, turning move mode on gives it the red_line background with 5 px
     * padding and announces it. Turning it off removes both and announces -1. setData then saves
     * the choice, which sendChooseImage has stored on entry 0.
     */
    public void setMove(boolean isMove) {
        this.isMove = isMove;
        if (imageViewIndex != -1) {
            if (isMove) {
                imageViews.get(imageViewIndex).setBackgroundResource(R.drawable.red_line);
                imageViews.get(imageViewIndex).setPadding(5, 5, 5, 5);
                sendChooseImage(imageViewIndex);

            } else {
                imageViews.get(imageViewIndex).setBackgroundResource(0);
                imageViews.get(imageViewIndex).setPadding(0, 0, 0, 0);
                sendChooseImage(-1);
            }

            setData();
        }

    }


    /**
     * Does nothing when the mode is unchanged. DRAW restores SRC, the pen width and the pen alpha,
     * and any other mode sets CLEAR and the eraser width.
     */
    public void setMode(Mode mode) {
        if (mode != mMode) {
            mMode = mode;
            if (mMode == Mode.DRAW) {
                mPaint.setXfermode(mXferModeDraw);
                mPaint.setStrokeWidth(mDrawSize);
                mPaint.setAlpha(mPenAlpha);
                isEraser = false;
            } else {
                mPaint.setXfermode(mXferModeClear);
                mPaint.setStrokeWidth(mEraserSize);
                isEraser = true;
            }
        }
    }


    /**
     * The new eraser size reaches mPaint now only in eraser mode. Otherwise setMode applies it on
     * the next switch.
     */
    public void setEraserSize(int size) {
        mEraserSize = size;
        if (mMode == Mode.ERASER) {
            mPaint.setStrokeWidth(mEraserSize);
        }
    }

    /**
     * The new pen size reaches mPaint now only in draw mode. Otherwise setMode applies it on the
     * next switch to DRAW.
     */
    public void setPenRawSize(int size) {
        mDrawSize = size;
        if (mMode == Mode.DRAW) {
            mPaint.setStrokeWidth(mDrawSize);
        }
    }

    /**
     * Paint.setColor also sets alpha from the colour, so the colour's alpha applies until
     * setPenAlpha or a switch to DRAW applies mPenAlpha again.
     */
    public void setPenColor(int color) {
        mPaint.setColor(color);

    }

    /**
     * Rebuilds the buffer from scratch at the current view size and replays every kept stroke.
     * The invalidate is posted through the handler (what 4) instead of being called directly.
     */
    private void reDraw() {
        // Nothing happens until some stroke has been kept, because the list is created by the
        // first kept stroke.
        if (mDrawingList != null) {
            // A new buffer is needed so that strokes moved out by undo disappear. Replaying the
            // list in order also reapplies eraser strokes after the strokes they cut.
            initBuffer();
            mBufferBitmap.eraseColor(Color.TRANSPARENT);// 清空画布
            for (DrawingInfo drawingInfo : mDrawingList) {
                drawingInfo.draw(mBufferCanvas);
            }
            Message msg = new Message();
            msg.what = 4;
            handler.sendMessage(msg);
        }
    }

    public int getPenColor() {
        return mPaint.getColor();
    }

    /**
     * Rotation in degrees of each image, aligned with imageViews. Each setRotation call adds 90.
     */
    private List<Float> rotations = new ArrayList<>();

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    /**
     * Turns the current image by 90 degrees and sends the image's added size as fractions of the
     * view axes that lie under it after the turn. For example, 800x600 on 1000x1500 at 90 degrees
     * gives x 800/1500 and y 600/1000.
     */
    public void setRotation() {
        if (imageViewIndex != -1) {
            float rotation = rotations.get(imageViewIndex) + 90;
            rotations.set(imageViewIndex, rotation);
            imageViews.get(imageViewIndex).setRotation(rotation);
            sendRotation(rotation, points.get(imageViewIndex).get("x") * 2 / getRotationWidth(), points.get(imageViewIndex).get("y") * 2 / getRotationHeight());
        }
    }

    /**
     * At multiples of 180 the sizes go out as given, and otherwise they are swapped. For example,
     * 90 degrees with x 0.533 and y 0.6 sends 0.6 and 0.533. The data entry stores the same pair,
     * and setData persists it.
     */
    private void sendRotation(float rotation, float x, float y) {
        if (rotations.get(imageViewIndex) % 180 == 0) {
            transactionManager.sendImageRotation(imageViewIndex, rotation, x, y);
            Map<String, Object> imageDataMap = imageDataList.get(imageViewIndex);
            imageDataMap.put("rotation", rotation);
            imageDataMap.put("imageRotationX", x);
            imageDataMap.put("imageRotationY", y);
            setData();


        } else {
            transactionManager.sendImageRotation(imageViewIndex, rotation, y, x);
            Map<String, Object> imageDataMap = imageDataList.get(imageViewIndex);
            imageDataMap.put("rotation", rotation);
            imageDataMap.put("imageRotationX", y);
            imageDataMap.put("imageRotationY", x);
            setData();

        }

    }

    /**
     * The view axis lying along the image's width: the view width at 0 or 180 degrees, and the
     * view height at 90 or 270.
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
     * 重做
     */
    public boolean canRedo() {
        return mRemovedList != null && mRemovedList.size() > 0;
    }

    /**
     * 撤销
     */
    public boolean canUndo() {
        return mDrawingList != null && mDrawingList.size() > 0;
    }

    /**
     * Moves the newest undone stroke back and redraws. Only local state changes: nothing is sent
     * and the saved history is untouched.
     */
    public void redo() {
        int size = mRemovedList == null ? 0 : mRemovedList.size();
        if (size > 0) {
            DrawingInfo info = mRemovedList.remove(size - 1);
            mDrawingList.add(info);
            mCanEraser = true;
            reDraw();
            if (mCallback != null) {
                mCallback.onUndoRedoStatusChanged();
            }
        }
    }

    /**
     * Pops the newest kept stroke, which may be local or received, and keeps it for redo.
     */
    public void undo() {
        int size = mDrawingList == null ? 0 : mDrawingList.size();
        if (size > 0) {
            DrawingInfo info = mDrawingList.remove(size - 1);
            if (mRemovedList == null) {
                mRemovedList = new ArrayList<>();
            }
            // A size of 1 means the list is now empty, so erasing stays off until a stroke is kept
            // again.
            if (size == 1)
                mCanEraser = false;
            mRemovedList.add(info);
            reDraw();
            if (mCallback != null) {
                mCallback.onUndoRedoStatusChanged();
            }

            // Tells the other side to revoke, removes this account's last stroke from the page
            // history, and writes the history at once.
            transactionManager.sendRevokeTransaction();
            saveUserData(DemoCache.getAccount(), null, true, false, false, false);
            savedataLine();
        }
    }

    /**
     * Local reset of strokes, undo history and buffer; nothing is sent or saved. It does nothing
     * before the buffer exists.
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
     * Clears the board like clear() and also sends a clear-self transaction. It empties this
     * account's history for the page and saves it, and does nothing before the buffer exists.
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

            // Other users drop this user's strokes, and saveUserData with clearSelf set empties
            // the account's saved list.
            transactionManager.sendClearSelfTransaction();
            saveUserData(DemoCache.getAccount(), null, false, true, false, false);
            savedataLine();

        }
    }

    /**
     * Copies the current drawing cache into a new bitmap, then destroys the cache so that the next
     * call renders afresh.
     */
    public Bitmap buildBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getDrawingCache());
        destroyDrawingCache();
        return bitmap;
    }

    /**
     * Keeps copies of the path and paint, because mPath is reset on ACTION_UP and mPaint changes
     * with mode, size and colour.
     */
    private void saveDrawingPath() {
        if (mDrawingList == null) {
            mDrawingList = new ArrayList<>();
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
     * Draws only the stroke buffer. Images are separate child views of theLayout, so they are not
     * painted here.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBufferBitmap != null) {
            canvas.drawBitmap(mBufferBitmap, 0, 0, null);
        }
    }

    /**
     * Wires the view to a session. It marks the doodle view as set up in TransactionCenter, opens
     * the preference editor, creates the TransactionManager for the session and account, and
     * registers this view as its observer. It also starts the periodic save and keeps the layout,
     * labels and panels for later use.
     */
    public void init(String sessionId, String account, ChatRoomRTSFragment fragment, Context context, FlipListener flipListener, Activity activity, FrameLayout theLayout, TextView pageSize, TextView pageCounts, ImageView arrowPen, RelativeLayout chooseSize) {
        TransactionCenter.getInstance().setDoodleViewInited(true);
        this.pageSize = pageSize;
        this.pageCounts = pageCounts;
        gson = new Gson();
        // All page history is kept in one preferences file, tagged with roomId so that drawHistory
        // restores it only for the same session.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("userDataMap", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        this.theLayout = theLayout;
        this.activity = activity;
        this.sessionId = sessionId;
        this.flipListener = flipListener;
        // Registering this view routes every incoming transaction for the session to
        // onTransaction.
        transactionManager = new TransactionManager(sessionId, account, context);
        transactionManager.registerTransactionObserver(this);
        saveDataHandler = new Handler(context.getMainLooper());
        // The first save runs 1500 ms after init, and saveDataTask reposts itself from then on.
        saveDataHandler.postDelayed(saveDataTask, 1500);
        this.arrowPen = arrowPen;
        this.chooseSize = chooseSize;
        this.fragment = fragment;
    }


    /**
     * Writes stroke history every 1500 ms on the main thread, where the page maps change; apply()
     * writes to storage in the background. removeCallbacks first keeps at most one copy queued,
     * and the task reposts itself at the end of every run.
     */
    private Runnable saveDataTask = new Runnable() {

        @Override
        public void run() {
            // Runs on the main looper, the same thread that changes the page maps, so the JSON is
            // built from a consistent state.
            saveDataHandler.removeCallbacks(saveDataTask);

            // 处理工作
            savedataLine();

            saveDataHandler.postDelayed(saveDataTask, 1500);

        }
    };


    /**
     * Shuts the session down. It ends the manager, stops the save loop after a last write, drops
     * this session's sync cache and marks the doodle view as not set up.
     */
    public void end() {
        if (transactionManager != null) {
            transactionManager.end();
        }
        if (saveDataHandler != null) {
            saveDataHandler.removeCallbacks(saveDataTask);
            // A final write, so strokes made since the last 1500 ms tick are not lost.
            savedataLine();
        }

        // Removing this session's cached sync data means a later session starts without it.
        Map<String, Map<String, List<Transaction>>> syncCache = TransactionCenter.getInstance()
                .getSyncCache();
        if (syncCache != null) {
            syncCache.remove(sessionId);
        }
        TransactionCenter.getInstance().setDoodleViewInited(false);
    }


    public void sendSyncPrepare() {
        transactionManager.sendSyncPrepareTransaction();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches stay ignored until the history replay enables the view. Returning true still
        // consumes them.
        if (enableView) {
            return true;
        }
        // Any touch closes the size panel and its arrow.
        if (chooseSize.getVisibility() == View.VISIBLE) {
            chooseSize.setVisibility(GONE);
            arrowPen.setVisibility(GONE);
        }
        // In move mode touches only move or scale images and never draw. Every touch is consumed,
        // even when there is no image.
        if (isMove) {
            if (imageViewIndex != -1) {
                Matrix matrix = new Matrix();

                // ACTION_UP ends the gesture: the first-event flags are reset and setData saves
                // the final position.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    isOneFirst = true;
                    isTwoFirst = true;
                    oldRate = rate;
                    setData();

                } else if (event.getPointerCount() == 1 && isTwoFirst) {
                    // The first event records the start point and picks the image under the
                    // finger.
                    if (isOneFirst) {
                        firstTranslateX = event.getX(0);
                        firstTranslateY = event.getY(0);
                        isOneFirst = false;

                        //判断点击的是哪个imageView
                        for (int i = 0; i < imageViews.size(); i++) {

                            // Hit test on layout bounds with strict edges. The first image in list
                            // order that contains the point becomes current, and if none does, the
                            // current image stays.
                            if (event.getX(0) > imageViews.get(i).getLeft() && event.getX(0) < imageViews.get(i).getRight() && event.getY(0) > imageViews.get(i).getTop() && event.getY(0) < imageViews.get(i).getBottom()) {
                                if (imageViewIndex == i) {
                                    oldRate = 1.0f;
                                } else {
                                    // The old selection loses its highlight before the index
                                    // moves, and the new choice is sent at once.
                                    imageViews.get(imageViewIndex).setBackgroundResource(0);
                                    imageViews.get(imageViewIndex).setPadding(0, 0, 0, 0);
                                    imageViewIndex = i;
                                    sendChooseImage(imageViewIndex);
                                }

                                break;
                            }


                        }

                        // The current image is raised above the others, highlighted, and its
                        // bounds captured as the base for this drag.
                        imageViews.get(imageViewIndex).bringToFront();
                        imageViews.get(imageViewIndex).setBackgroundResource(R.drawable.red_line);
                        imageViews.get(imageViewIndex).setPadding(5, 5, 5, 5);

                        // Captured once per gesture, so each later move places the image at the
                        // start bounds plus the total finger offset.
                        left = imageViews.get(imageViewIndex).getLeft();
                        top = imageViews.get(imageViewIndex).getTop();
                        width = imageViews.get(imageViewIndex).getWidth();
                        height = imageViews.get(imageViewIndex).getHeight();
                        return true;
                    } else {
                        // The drag keeps the captured size and moves only the margins by the
                        // finger offset.
                        translateX = event.getX(0) - firstTranslateX;
                        translateY = event.getY(0) - firstTranslateY;

                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageViews.get(imageViewIndex).getLayoutParams();
                        lp.width = width;
                        lp.height = height;
                        lp.leftMargin = (int) (left + translateX);
                        lp.topMargin = (int) (top + translateY);
                        imageViews.get(imageViewIndex).setLayoutParams(lp);

                        // The centre shift from the added centre, as fractions of the view, and
                        // the rate equal to width over added width. For example, with half width
                        // 400, width 800, leftMargin 150 and view width 1000, this gives sendX
                        // 0.15 and rate 1.
                        sendX = (float) (lp.leftMargin + lp.width / 2 - points.get(imageViewIndex).get("x")) / getWidth();
                        sendY = (float) (lp.topMargin + lp.height / 2 - points.get(imageViewIndex).get("y")) / getHeight();
                        sendRate = (float) lp.width / (float) (points.get(imageViewIndex).get("x") * 2);
                        Map<String, Object> imageDataMap = imageDataList.get(imageViewIndex);
                        imageDataMap.put("rate", sendRate);
                        imageDataMap.put("x", sendX);
                        imageDataMap.put("y", sendY);
                        transactionManager.sendImageScaleAndTranslateTransaction(sendRate, sendX, sendY,
                                imageViewIndex);
                    }

                } else if (event.getPointerCount() == 2) {

                    // The first two-finger event captures the image bounds and the finger distance
                    // as the base of the pinch.
                    if (isTwoFirst) {
                        left = imageViews.get(imageViewIndex).getLeft();
                        top = imageViews.get(imageViewIndex).getTop();
                        width = imageViews.get(imageViewIndex).getWidth();
                        height = imageViews.get(imageViewIndex).getHeight();

                        // Euclidean distance between pointer 0 and pointer 1.
                        oldLineDistance = (float) Math.sqrt(Math.pow(event.getX(1) - event.getX(0), 2) + Math.pow(event.getY(1) - event.getY(0), 2));
                        isTwoFirst = false;
                    } else {
                        float newLineDistance = (float) Math.sqrt(Math.pow(event.getX(1) - event.getX(0), 2) + Math.pow(event.getY(1) - event.getY(0), 2));

                        // The scale is measured from the pinch start. For example, a start of 200
                        // and a current distance of 300 give 1.5.
                        rate = newLineDistance / oldLineDistance;
                        pts = new float[]{left, top, left + width, top + height};
                        Log.e(TAG, "rate: " + rate);
                        // Scaling happens about the captured centre. A 400x300 image at (100,100)
                        // with rate 1.5 becomes 600x450 at (0,25).
                        matrix.postScale(rate, rate, left + (width / 2), top + (height / 2));
                        matrix.mapPoints(pts);
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageViews.get(imageViewIndex).getLayoutParams();
                        lp.width = (int) (pts[2] - pts[0]);
                        lp.height = (int) (pts[3] - pts[1]);
                        lp.leftMargin = (int) pts[0];
                        lp.topMargin = (int) pts[1];
                        imageViews.get(imageViewIndex).setLayoutParams(lp);


                        sendX = (float) (lp.leftMargin + lp.width / 2 - points.get(imageViewIndex).get("x")) / getWidth();
                        sendY = (float) (lp.topMargin + lp.height / 2 - points.get(imageViewIndex).get("y")) / getHeight();
                        sendRate = (float) lp.width / (float) (points.get(imageViewIndex).get("x") * 2);
                        Map<String, Object> imageDataMap = imageDataList.get(imageViewIndex);
                        imageDataMap.put("rate", sendRate);
                        imageDataMap.put("x", sendX);
                        imageDataMap.put("y", sendY);
                        transactionManager.sendImageScaleAndTranslateTransaction(sendRate, sendX, sendY,
                                imageViewIndex);
                        Log.e(TAG, "aaaaaaaaaonTouchEvent: " + " rate:" + sendRate + " x:" + sendX + " Y:" + sendY + " index" + imageViewIndex);


                    }

                    // Every two-finger event is consumed here, including events after the first
                    // one.
                    return true;


                }
            }
            return true;
        }

        // Masking strips the pointer index, so secondary-pointer actions match no case and are
        // ignored in draw mode.
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        final float touchX = event.getX();
        final float touchY = event.getY();


        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Starts a new subpath at the touch point. The same Path object is reused across
                // strokes after reset.
                mLastX = touchX;
                mLastY = touchY;


                if (mPath == null) {
                    mPath = new Path();
                }
                mPath.moveTo(mLastX, mLastY);

                // The sent size follows the active tool: the eraser width in eraser mode, the pen
                // width otherwise.
                if (isEraser) {
                    size = mEraserSize;
                } else {
                    size = mDrawSize;
                }
                // Coordinates are sent as fractions of the view and the width as a fraction of its
                // height. For example, a touch at (500,750) on 1000x1500 with pen 3 sends 0.5, 0.5
                // and 0.002. The same record is saved as step 1.
                transactionManager.sendStartTransaction(touchX / getWidth(), touchY / getHeight(),
                        getPenColor(), isEraser, size / getHeight());
                saveUserData(DemoCache.getAccount(), new Transaction((byte) 1, touchX / getWidth(), touchY / getHeight(),
                        getPenColor(), isEraser, size / getHeight()), false, false, false, false);
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (mPath != null) {
                    // A stroke is kept for undo in draw mode, or in eraser mode only when there is
                    // something to erase.
                    if (mMode == Mode.DRAW || mCanEraser) {
                        saveDrawingPath();
                    }
                    // Resetting clears the path so that the next ACTION_DOWN begins an independent
                    // stroke. The end record is still sent and saved as step 3.
                    mPath.reset();
                    if (isEraser) {
                        size = mEraserSize;
                    } else {
                        size = mDrawSize;
                    }
                    transactionManager.sendEndTransaction(touchX / getWidth(), touchY / getHeight(),
                            getPenColor(), isEraser, size / getHeight());
                    saveUserData(DemoCache.getAccount(), new Transaction((byte) 3, touchX / getWidth(), touchY / getHeight(),
                            getPenColor(), isEraser, size / getHeight()), false, false, false, false);
                }

                break;
            }
            case MotionEvent.ACTION_MOVE: {

                if (mPath != null) {
                    // Curves through midpoints, using the last point as control. For example, from
                    // (100,100) to a touch at (120,110), the segment ends at (110,105), which
                    // smooths the line.
                    mPath.quadTo(mLastX, mLastY, (touchX + mLastX) / 2, (touchY + mLastY) / 2);

                    // The buffer is created on first use, when the view already has its size.
                    if (mBufferBitmap == null) {
                        initBuffer();
                    }
                    // In eraser mode with nothing kept, the path grows but nothing is drawn, sent
                    // or saved, and the last point stays put.
                    if (mMode != Mode.ERASER || mCanEraser) {
                        // 在buffer中绘制
                        mBufferCanvas.drawPath(mPath, mPaint);
                        invalidate(); // 提交立即刷新，这里也可以直接调用onDraw()，但不推荐
                        mLastX = touchX;
                        mLastY = touchY;
                        if (isEraser) {
                            size = mEraserSize;
                        } else {
                            size = mDrawSize;
                        }
                        transactionManager.sendMoveTransaction(touchX / getWidth(), touchY / getHeight(),
                                getPenColor(), isEraser, size / getHeight());
                        saveUserData(DemoCache.getAccount(), new Transaction((byte) 2, touchX / getWidth(), touchY / getHeight(),
                                getPenColor(), isEraser, size / getHeight()), false, false, false, false);
                    }
                }
                break;
            }
        }

        return true;
    }

    @Override
    public void onTransaction(String account, List<Transaction> transactions) {
        // Step 22 is acted on whatever else the transaction is. Of the rest, only sync request,
        // sync prepare and flip trigger work here; paint records are drawn in order by drawLine.
        List<Transaction> matchTransactions = new ArrayList<>(transactions.size());
        for (Transaction transaction : transactions) {
            if (transaction == null) {
                continue;
            }
            // Step 22 is read for its path, which message 7 loads and hands to the fragment as a
            // photo.
            if (transaction.getStep() == 22) {
                Log.e(TAG, "onTransaction: QUEST_PATH:" + transaction.getPath());
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("path", transaction.getPath());
                message.what = 7;
                message.setData(bundle);
                handler.sendMessage(message);
            }
            if (transaction.isPaint()) {
                matchTransactions.add(transaction);
            } else {
                // Paint records gathered so far are drawn before a non-paint record is acted on.
                drawLine(matchTransactions);
                matchTransactions.clear();
                if (transaction.isRevoke() || transaction.isClearSelf()) {
                    // DO NOT NEED TO handle
                } else if (transaction.isClearAck()) {
                    // DO NOT NEED TO handle
                } else if (transaction.isSyncRequest()) {
                    // A sync request is answered with the page numbers and the current page's
                    // stroke and image history, addressed to the requesting account.
                    Log.e(TAG, "onTransaction:account :" + account);
                    sendSyncData(account);
                } else if (transaction.isSyncPrepare()) {
                    // A sync prepare is acknowledged at once.
                    transactionManager.sendSyncPrepareAckTransaction();
                } else if (transaction.isFlip()) {
                    LogUtil.i(TAG, "receive flip msg");
                    flipListener.onFlipPage(transaction);
                }
            }
        }
        drawLine(matchTransactions);


    }

    /**
     * Draws received stroke steps 1 (start), 2 (move) and 3 (end) into the buffer the way local
     * touch strokes are drawn, on a path of their own so a stroke being drawn here is not broken.
     * x and y are fractions of the view width and height, and size a fraction of its height, as
     * the sender writes them. An ended stroke joins mDrawingList like a local one.
     */
    private void drawLine(List<Transaction> transactions) {
        for (Transaction transaction : transactions) {
            float x = transaction.getX() * getWidth();
            float y = transaction.getY() * getHeight();
            // A record with no open path also starts one, so a stroke whose start record was
            // missed still draws from its first point.
            if (transaction.getStep() == 1 || remotePath == null) {
                remotePaint = newPaint(transaction.getRgb(), transaction.getIsEraser(), transaction.getSize() * getHeight());
                remotePath = new Path();
                remotePath.moveTo(x, y);
            } else if (transaction.getStep() == 2) {
                // The same midpoint smoothing as local moves, drawn straight into the shared
                // buffer.
                remotePath.quadTo(remoteLastX, remoteLastY, (x + remoteLastX) / 2, (y + remoteLastY) / 2);
                if (mBufferBitmap == null) {
                    initBuffer();
                }
                mBufferCanvas.drawPath(remotePath, remotePaint);
                invalidate();
            } else if (transaction.getStep() == 3) {
                if (mDrawingList == null) {
                    mDrawingList = new ArrayList<>();
                }
                PathDrawingInfo info = new PathDrawingInfo();
                info.path = new Path(remotePath);
                info.paint = new Paint(remotePaint);
                mDrawingList.add(info);
                mCanEraser = true;
                if (mCallback != null) {
                    mCallback.onUndoRedoStatusChanged();
                }
                // After the end record the path is dropped, so the next record starts a new
                // stroke.
                remotePath = null;
            }
            // The last point advances on every record, including start and end.
            remoteLastX = x;
            remoteLastY = y;
        }
    }

    /**
     * The stroke being received from the other side, its paint and its last point.
     */
    private Path remotePath;
    private Paint remotePaint;
    private float remoteLastX;
    private float remoteLastY;

    /**
     * Receives each flip transaction that arrives from another user.
     */
    public interface FlipListener {
        void onFlipPage(Transaction transaction);
    }

    /**
     * 保存数据
     */

    private void saveUserData(String account, Transaction transaction, boolean isRevoke, boolean clearSelf, boolean isClearImage, boolean isImage) {
        // The flags are checked in order isImage, isRevoke, clearSelf, isClearImage, and at most
        // one branch runs. Stroke branches read the account's list from userDataMapList at the
        // current page.
        if (isImage) {
            CopyOnWriteArrayList<Transaction> imageTransactions = userDataImageMapList.get(page).get(account);
            if (imageTransactions == null) {
                imageTransactions = new CopyOnWriteArrayList<>();
            }
            imageTransactions.add(transaction);
            userDataImageMap.put(account, imageTransactions);
        } else {
            // When this account has no list yet, the revoke and clear branches do nothing, and the
            // other branches create the list.
            CopyOnWriteArrayList<Transaction> transactions = userDataMapList.get(page).get(account);
            if (isRevoke) {
                // Undo removes trailing records back to and including the last step 1. For
                // example, steps [1,2,2,3,1,2,3] become [1,2,2,3].
                while (transactions != null && transactions.size() > 0 && (transactions.get(transactions.size() - 1).getStep() != 1)) {
                    transactions.remove(transactions.size() - 1);
                }
                if (transactions != null && transactions.size() > 0) {
                    transactions.remove(transactions.size() - 1);
                }
            } else if (clearSelf) {
                if (transactions != null) {
                    transactions.clear();
                }
            } else if (isClearImage) {
                if (transactions != null) {
                    for (Transaction data : transactions) {
                        if (data.isFlip()) {
                            transactions.remove(data);
                            break;
                        }
                    }
                    transactions.add(transaction);
                } else {
                    transactions = new CopyOnWriteArrayList<>();
                    transactions.add(transaction);
                    userDataMap.put(account, transactions);
                    userDataMapList.set(page, userDataMap);
                }
            } else {
                // A normal stroke record is appended. A new list is put into userDataMap, and that
                // map is stored in the page slot.
                if (transactions == null) {
                    transactions = new CopyOnWriteArrayList<>();
                    transactions.add(transaction);
                    userDataMap.put(account, transactions);
                    userDataMapList.set(page, userDataMap);
                } else {
                    transactions.add(transaction);
                }
            }
        }

    }


    /**
     * Rebuilds this account's image history for the page from imageDataList and saves it. Each
     * image gives a step 15 add, a step 16 if it has been moved or scaled, and a step 21 if it has
     * been rotated. One step 18 at the end carries the choice stored on entry 0.
     */
    private void setData() {
        CopyOnWriteArrayList<Transaction> imageTransactions = new CopyOnWriteArrayList<>();
        for (int i = 0; i < imageDataList.size(); i++) {
            Map<String, Object> imageData = imageDataList.get(i);
            // Map values are Objects, so each is turned to text and parsed back to its number
            // type.
            imageTransactions.add(new Transaction((byte) 15, String.valueOf(imageData.get("path")), Float.valueOf("" + imageData.get("imageX")), Float.valueOf("" + imageData.get("imageY")), Integer.valueOf("" + imageData.get("addIndex"))));

            if (imageData.get("rate") != null) {
                imageTransactions.add(new Transaction((byte) 16, Float.valueOf("" + imageData.get("rate")), Float.valueOf("" + imageData.get("x")), Float.valueOf("" + imageData.get("y")), i));
            }
            if (imageData.get("rotation") != null) {
                imageTransactions.add(new Transaction((byte) 21, i, Float.valueOf("" + imageData.get("rotation")), Float.valueOf("" + imageData.get("imageRotationX")), Float.valueOf("" + imageData.get("imageRotationY"))));
            }
        }
        // The selection is stored only on entry 0, so it is read only when at least one image
        // exists.
        if (imageDataList.size() > 0) {
            if (imageDataList.get(0).get("chooseImageIndex") != null) {
                imageTransactions.add(new Transaction((byte) 18, Integer.parseInt("" + imageDataList.get(0).get("chooseImageIndex"))));
            }
        }
        // This account's image list is replaced, not appended to, so the saved history holds the
        // current state rather than every edit.
        userDataImageMap.put(DemoCache.getAccount(), imageTransactions);
        userDataImageMapList.set(page, userDataImageMap);
        Log.e(TAG, "setData: userDataImageMapList:" + gson.toJson(userDataImageMapList));
        saveDataImage();
    }


    /**
     * Saves all pages' image history as JSON together with the session id. apply() writes to
     * storage in the background.
     */
    private void saveDataImage() {
        editor.putString("userImageData", gson.toJson(userDataImageMapList));
        editor.putString("roomId", sessionId);
        editor.apply();
    }

    private void savedataLine() {
        editor.putString("userData", gson.toJson(userDataMapList));
        editor.putString("roomId", sessionId);
        editor.apply();
    }

    /**
     * Sends the choice and keeps it on entry 0 for setData, so imageDataList must not be empty
     * when this is called.
     */
    private void sendChooseImage(int index) {
        transactionManager.sendChooseImageTransaction(index);
        imageDataList.get(0).put("chooseImageIndex", index);
    }

    public void nextPage(TextView pageSize, TextView pageCounts) {
        long clickTime = SystemClock.uptimeMillis();
        // Taps less than 500 ms after the last accepted page change are dropped.
        if (clickTime - lastClickTime > 500) {
            // Pages run from 0 to 4, so at most five exist, and on the last page only a toast is
            // shown.
            if (page < 4) {
                DemoCache.saveMongoLog(30, "");
                // Strokes and images are cleared locally and on the other side before the page
                // changes.
                cleanLineImage();
                transactionManager.sendCleanAllTransaction();
                // Fresh maps, so records made on the new page do not join the old page's maps.
                userDataMap = new HashMap<>();
                userDataImageMap = new HashMap<>();
                page++;
                // Moving past the highest page creates it. For example, page 2 of pageCount 2
                // becomes page 3 of 3 with new empty maps, which are saved and announced. A page
                // that already exists is replayed from history instead.
                if (pageCount < page) {
                    pageCount++;
                    userDataMapList.add(new HashMap<String, CopyOnWriteArrayList<Transaction>>());
                    userDataImageMapList.add(new HashMap<String, CopyOnWriteArrayList<Transaction>>());
                    saveDataImage();
                    savedataLine();
                    transactionManager.sendPageNumTransaction(page + 1, pageCount + 1);
                } else {
                    drawHistory();
                }
                pageSize.setText(String.valueOf(page + 1));
                pageCounts.setText(String.valueOf(pageCount + 1));
                // The page position is stored so that drawHistory can restore it for the same
                // session.
                editor.putInt("page", page);
                editor.putInt("pageCount", pageCount);
                editor.apply();
                lastClickTime = clickTime;
            } else {
                Toast.makeText(activity, "已经是最后一页！", Toast.LENGTH_SHORT).show();
            }
        }

    }

    public void previousPage(TextView pageSize, TextView pageCounts) {
        long clickTime = SystemClock.uptimeMillis();
        // Works only above page 0, with the same 500 ms tap filter as nextPage.
        if (page > 0 &&
                clickTime - lastClickTime > 500) {
            DemoCache.saveMongoLog(29, "");
            cleanLineImage();
            transactionManager.sendCleanAllTransaction();
            userDataMap = new HashMap<>();
            userDataImageMap = new HashMap<>();
            page--;
            // The previous page always exists, so its saved history is replayed.
            drawHistory();
            pageSize.setText(String.valueOf(page + 1));
            pageCounts.setText(String.valueOf(pageCount + 1));
            editor.putInt("page", page);
            editor.putInt("pageCount", pageCount);
            editor.apply();
            lastClickTime = clickTime;
        }
    }

    private void cleanLineImage() {
        // Drops image data, then clears strokes locally without sending anything.
        imageDataList = new ArrayList<>();
        clear();
        // Message 1 with index -1 removes every image view through the handler, and does nothing
        // when there are no images.
        Message message = new Message();
        message.what = 1;
        Bundle bundle = new Bundle();
        bundle.putInt("index", -1);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * Sends the page numbers, then each account's stroke list and image list for the current page,
     * addressed to newAccount. drawHistory passes null.
     */
    public void sendSyncData(String newAccount) {
        transactionManager.sendPageNumTransaction(page + 1, pageCount + 1);
        for (String key : userDataMap.keySet()
        ) {
            transactionManager.sendSyncTransaction(newAccount, key, 1, userDataMap.get(key));
        }

        for (String key : userDataImageMap.keySet()
        ) {
            transactionManager.sendSyncTransaction(newAccount, key, 1, userDataImageMap.get(key));
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Sends the flip and saves it through the isClearImage branch, which keeps a single flip
     * record per account list.
     */
    public void sendFlipData(String account, int page, int position, int notifyId) {
        transactionManager.sendFlipTransaction(account, page, position, notifyId);
        saveUserData(DemoCache.getAccount(), new Transaction().makeFlipTransaction(account, page, position, notifyId), false, false, true, false);

    }

    public void removeImage(FrameLayout theLayout) {
        // Works only in move mode and with at least one image. It removes the current image from
        // all four parallel lists and from the layout.
        if (isMove) {
            if (imageViews.size() > 0) {
                // Later images shift down one index here, which is the same shift other users
                // apply on receiving the delete.
                imageDataList.remove(imageViewIndex);
                theLayout.removeView(imageViews.get(imageViewIndex));
                imageViews.remove(imageViewIndex);
                points.remove(imageViewIndex);
                rotations.remove(imageViewIndex);
                transactionManager.sendImageDeleteTransaction(imageViewIndex);
                // The last remaining image becomes current and is highlighted and announced.
                imageViewIndex = imageViews.size() - 1;
                if (imageViewIndex != -1) {
                    imageViews.get(imageViewIndex).setBackgroundResource(R.drawable.red_line);
                    imageViews.get(imageViewIndex).setPadding(5, 5, 5, 5);
                    sendChooseImage(imageViewIndex);
                }
                // Gesture values are reset, and setData saves the image history without the
                // removed entry.
                resetData();
                setData();
            }
        }

    }

    private void resetData() {
        rate = 1;
        translateX = 0;
        translateY = 0;
    }

    private String setBitmapSize(Bitmap bitmap) {
        // Ratios of bitmap size to view size choose the fitted axis. A 2000x1000 bitmap on a
        // 1000x1500 view gives 2 and about 0.67, so "x". The view must have non-zero width and
        // height here.
        float bw = (float) bitmap.getWidth() / getWidth();
        float bh = (float) bitmap.getHeight() / getHeight();
        if (bw > bh) {
            return "x";
        } else {
            return "y";
        }
    }

    public void addImageView(FrameLayout theLayout, Bitmap bitmap, String path) {

        // A new image starts unrotated. Its entry keeps rotations aligned with imageViews.
        rotations.add((float) 0);

        //转义特殊字符":"
        path = path.replace(":", "@@");

        //将图片加入图层
        ImageView imageView = new ImageView(activity.getApplicationContext());
        imageView.setImageBitmap(bitmap);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // The fitted axis takes 80% of the view, and the other side follows the bitmap's aspect
        // ratio. For example, 2000x1000 on a 1000x1500 view gives 800x400.
        if ("x".equals(setBitmapSize(bitmap))) {
            int w = new Float(getWidth() * 0.8f).intValue();
            // Integer arithmetic truncates, so the height can be up to a pixel short of the exact
            // ratio.
            int h = w * bitmap.getHeight() / bitmap.getWidth();
            width = w;
            height = h;
        } else {
            int h = new Float(getHeight() * 0.8f).intValue();
            int w = h * bitmap.getWidth() / bitmap.getHeight();
            width = w;
            height = h;
        }

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        // Half of the added size, the base for later rates and shifts. For example, 800x400 gives
        // (400,200).
        Map<String, Integer> point = new HashMap<>();
        point.put("x", width / 2);
        point.put("y", height / 2);
        points.add(point);
        imageView.setLayoutParams(lp);
        imageViews.add(imageView);
        // The previous image loses its highlight, because the new image becomes current.
        if (imageViewIndex != -1) {
            imageViews.get(imageViewIndex).setBackgroundResource(0);
            imageViews.get(imageViewIndex).setPadding(0, 0, 0, 0);

        }
        // The new image is last in the list, and that index is its id in every transaction.
        imageViewIndex = imageViews.size() - 1;


        // The child index matches the list index, the same placement the handler uses for replayed
        // images.
        theLayout.addView(imageView, imageViewIndex);
        Map<String, Object> imageDataMap = new HashMap<>();
        imageDataMap.put("path", path);
        // Sizes are stored as fractions of the view, so receivers of another size can rebuild
        // them. For example, 800/1000 gives 0.8 and 400/1500 gives about 0.267.
        imageDataMap.put("imageX", width / Float.valueOf(getWidth()));
        imageDataMap.put("imageY", height / Float.valueOf(getHeight()));
        imageDataMap.put("addIndex", imageViewIndex);
        imageDataList.add(imageDataMap);

        // Other users receive the escaped path, the size fractions and the index.
        transactionManager.sendImageAddTransaction(path, width / Float.valueOf(getWidth()), height / Float.valueOf(getHeight()), imageViewIndex);
        if (isMove) {
            imageViews.get(imageViewIndex).setBackgroundResource(R.drawable.red_line);
            imageViews.get(imageViewIndex).setPadding(5, 5, 5, 5);
            sendChooseImage(imageViewIndex);
        }
        setData();


    }


    /**
     * 重新绘制页面
     */
    public void drawHistory() {
        // Posting runs the replay later on the UI thread through the view's queue, after the view
        // has been sized.
        post(runnable);
    }

    /**
     * Restores page history from storage on the first run, selects the current page's maps,
     * enables touch and syncs. It then queues the image replay through the handler and rebuilds
     * the strokes into the buffer.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Storage is read only while a page list is empty, so later calls reuse the lists
            // already in memory.
            if (userDataMapList.size() == 0 || userDataImageMapList.size() == 0) {
                SharedPreferences pres = activity.getSharedPreferences("userDataMap", Context.MODE_PRIVATE);
                // Saved data is used only if its roomId matches this session. Otherwise the file
                // is cleared and one empty page starts.
                if (pres.getString("roomId", "").equals(sessionId)) {
                    String userData = pres.getString("userData", "");
                    String imageUserData = pres.getString("userImageData", "");

                    // The restored page labels are updated through the handler.
                    page = pres.getInt("page", 0);
                    pageCount = pres.getInt("pageCount", 0);


                    Message pageMsg = new Message();
                    pageMsg.what = 3;
                    Bundle bundle = new Bundle();
                    bundle.putString("pageSize", String.valueOf(page + 1));
                    bundle.putString("pageCounts", String.valueOf(pageCount + 1));
                    pageMsg.setData(bundle);
                    handler.sendMessage(pageMsg);


                    Gson gson = new Gson();
                    // Both JSON strings use the same type: a list of per-page maps from account to
                    // transactions.
                    Type type = new TypeToken<CopyOnWriteArrayList<Map<String, CopyOnWriteArrayList<Transaction>>>>() {
                    }.getType();
                    // No saved string means one empty page.
                    if (!StringUtil.isEmpty(userData)) {
                        //内存中为空读取本地数据
                        userDataMapList = gson.fromJson(userData, type);
                    } else {
                        userDataMapList.add(new HashMap<String, CopyOnWriteArrayList<Transaction>>());
                    }
                    if (!StringUtil.isEmpty(imageUserData)) {
                        userDataImageMapList = gson.fromJson(imageUserData, type);
                    } else {
                        userDataImageMapList.add(new HashMap<String, CopyOnWriteArrayList<Transaction>>());
                    }
                } else {
                    // Clearing drops another session's data before this session starts writing.
                    SharedPreferences.Editor aditor = pres.edit();
                    aditor.clear();
                    aditor.apply();
                    userDataMapList.add(new HashMap<String, CopyOnWriteArrayList<Transaction>>());
                    userDataImageMapList.add(new HashMap<String, CopyOnWriteArrayList<Transaction>>());

                }
            }

            //读取userDataMap
            userDataMap = userDataMapList.get(page);

            //读取userDataImageMap

            userDataImageMap = userDataImageMapList.get(page);


            // By here userDataMap and userDataImageMap are the current page's map objects from the
            // lists, so saveUserData changes land in the persisted lists. Only now do touches
            // begin to draw.
            enableView = false;

            // A null account addresses the sync to every user.
            sendSyncData(null);

            Log.e(TAG, "drawHistory: userDataMap:" + userDataMap.size());
            //开始绘制图片
            for (String account : userDataImageMap.keySet()
            ) {
                // Image records are turned into handler messages, which run in queue order, so an
                // add is in place before its move, rotate or select.
                CopyOnWriteArrayList<Transaction> transactions = userDataImageMap.get(account);
                for (Transaction transaction : transactions) {
                    switch (transaction.getStep()) {
                        case 15:
                            // "@@" in the stored path is turned back into ":" before loading.
                            String path = transaction.getPath().replace("@@", ":");
                            Log.e(TAG, "onMultiTransactionsDraw: paht:" + path);
                            Log.e(TAG, "addImageViewHistory: x" + transaction.getImageX() + " y:" + transaction.getImageY());
                            addImageViewHistory(path, transaction.getImageX(), transaction.getImageY(), transaction.getAddIndex());
                            break;
                        // Step 16 replays a scale and move through message 2.
                        case 16:
                            Log.e(TAG, "onMultiTransactionsDraw: rate:" + rate + " x:" + transaction.getTranslateX() + " Y:" + transaction.getTranslateY() + " index" + transaction.getIndex());
                            imageViewMoveHistory(transaction.getRate(), transaction.getTranslateX(), transaction.getTranslateY(), transaction.getIndex());
                            break;
                        // Step 17 replays a removal through message 1.
                        case 17:
                            removeImageHistory(transaction.getIndex());
                            break;
                        // Step 18 replays a selection through message 6.
                        case 18:
                            Message msg2 = new Message();
                            msg2.what = 6;
                            Bundle bundle2 = new Bundle();
                            Log.e(TAG, "onMultiTransactionsDraw: index:" + transaction.getIndex());

                            bundle2.putInt("index", transaction.getIndex());
                            msg2.setData(bundle2);
                            handler.sendMessage(msg2);
                            break;
                        // Step 21 replays a rotation through message 5.
                        case 21:
                            Message msg3 = new Message();
                            msg3.what = 5;
                            Bundle bundle3 = new Bundle();
                            bundle3.putInt("index", transaction.getIndex());
                            bundle3.putFloat("rotation", transaction.getRotationSize());
                            bundle3.putFloat("imageX", transaction.getImageX());
                            bundle3.putFloat("imageY", transaction.getImageY());
                            msg3.setData(bundle3);
                            handler.sendMessage(msg3);
                            break;
                    }
                }
            }
            //开始绘制笔迹
            for (String account : userDataMap.keySet()
            ) {
                // Saved strokes are rebuilt in mPath and newPaint from their start, move and end
                // records. Nothing is drawn here, and the reDraw call below paints the whole list.
                CopyOnWriteArrayList<Transaction> transactions = userDataMap.get(account);

                for (Transaction transaction : transactions
                ) {

                    // Saved records use the same scale as sent ones: x and y are multiplied by the
                    // view size, and the size by its height.
                    switch (transaction.getStep()) {
                        case 2:
                            // The same midpoint smoothing as live strokes, so a replayed line
                            // matches the drawn one.
                            mPath.quadTo(mLastX, mLastY, (transaction.getX() * getWidth() + mLastX) / 2, (transaction.getY() * getHeight() + mLastY) / 2);

                            // The buffer is created here, so reDraw has a bitmap to rebuild.
                            if (mBufferBitmap == null) {
                                initBuffer();
                            }
                            mLastX = transaction.getX() * getWidth();
                            mLastY = transaction.getY() * getHeight();
                            break;
                        // The end record keeps copies of the rebuilt path and paint, then resets
                        // the path for the next stroke.
                        case 3:
                            if (mDrawingList == null) {
                                mDrawingList = new ArrayList<>();
                            }
                            Path path = new Path(mPath);
                            Paint paint = new Paint(newPaint);
                            PathDrawingInfo info = new PathDrawingInfo();
                            info.path = path;
                            info.paint = paint;
                            mDrawingList.add(info);
                            mCanEraser = true;
                            if (mCallback != null) {
                                mCallback.onUndoRedoStatusChanged();
                            }
                            mPath.reset();
                            break;
                        // The start record builds the stroke's paint and starts a subpath at its
                        // point.
                        case 1:
                            newPaint = newPaint(transaction.getRgb(), transaction.getIsEraser(), transaction.getSize() * getHeight());
                            mLastX = transaction.getX() * getWidth();
                            mLastY = transaction.getY() * getHeight();
                            if (mPath == null) {
                                mPath = new Path();
                            }
                            mPath.moveTo(transaction.getX() * getWidth(), transaction.getY() * getHeight());
                            break;
                    }
                }

            }
            // Replays the kept strokes onto a fresh buffer and posts the repaint.
            reDraw();

        }
    };

    /**
     * Told whenever undo or redo availability may have changed.
     */
    public interface Callback {
        void onUndoRedoStatusChanged();
    }

    /**
     * One replayable item on the board, drawn with its own paint so later pen changes do not alter
     * it.
     */
    private abstract static class DrawingInfo {

        Paint paint;

        abstract void draw(Canvas canvas);
    }

    /**
     * A stroke kept as a path and its paint, drawn onto the canvas it is given.
     */
    private static class PathDrawingInfo extends DrawingInfo {
        Path path;

        @Override
        void draw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }
    }


    /**
     * Downloads and decodes an image over HTTP, blocking the caller, so it must not run on the
     * main thread. On an IO error it prints the trace and returns null, and BitmapFactory also
     * gives null for data it cannot decode.
     */
    public Bitmap returnBitMap(String url) {
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) myFileUrl
                    .openConnection();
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
     * Queues message 0, so the image is added on the handler in order with the other replay
     * messages.
     */
    private void addImageViewHistory(String path, float x, float y, int addIndex) {

        Message msg3 = new Message();
        Bundle bundle3 = new Bundle();
        bundle3.putFloat("imageX", x);
        bundle3.putFloat("imageY", y);
        bundle3.putString("path", path);
        bundle3.putInt("addIndex", addIndex);
        msg3.what = 0;
        msg3.setData(bundle3);
        handler.sendMessage(msg3);

    }

    /**
     * Queues message 2 with the saved rate and shift.
     */
    private void imageViewMoveHistory(float rate, float x, float y, int index) {


        Message msg3 = new Message();
        msg3.what = 2;
        Bundle bundle3 = new Bundle();
        bundle3.putFloat("rate", rate);
        bundle3.putFloat("translateX", x);
        bundle3.putFloat("translateY", y);
        bundle3.putInt("index", index);
        msg3.setData(bundle3);
        handler.sendMessage(msg3);
    }

    /**
     * Queues message 1, where -1 removes every image.
     */
    private void removeImageHistory(int index) {


        Message msg3 = new Message();
        msg3.what = 1;
        Bundle bundle3 = new Bundle();
        bundle3.putInt("index", index);
        msg3.setData(bundle3);
        handler.sendMessage(msg3);
    }

    /**
     * Glide loads asynchronously, and the bitmap goes to the view at the index captured when the
     * load began.
     */
    private void setBitmapToView(String url, final int index) {
        Log.e(TAG, "setBitmapToView: path:" + url + " index:" + index);

        Glide.with(activity).load(url).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                BitmapDrawable bg = (BitmapDrawable) resource;
                imageViews.get(index).setImageBitmap(bg.getBitmap());
            }
        });

    }

    /**
     * Loads a path received as step 22 and hands the bitmap with its path and true to the
     * fragment's addPhoto.
     */
    private void setImageHistory(String path) {

        Glide.with(activity).load(path).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                BitmapDrawable bg = (BitmapDrawable) resource;
                fragment.addPhoto(bg.getBitmap(), path, true);

            }

        });

    }


    /**
     * Size panel set in init, hidden on any touch.
     */
    private RelativeLayout chooseSize;

    public enum Mode {
        DRAW,
        ERASER,
    }

    public void onResume() {

    }

}
