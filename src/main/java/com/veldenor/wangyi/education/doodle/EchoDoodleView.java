package com.veldenor.wangyi.education.doodle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.veldenor.R;
import com.veldenor.wangyi.education.activity.EchoActivity;
import com.veldenor.wangyi.base.util.StringUtil;
import com.veldenor.wangyi.education.doodle.action.Action;
import com.veldenor.wangyi.education.fragment.SelfImage;
import com.veldenor.wangyi.education.util.CustomTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 回显画板
 * Read-only whiteboard of the lesson replay. EchoActivity feeds it the recorded whiteboard records
 * (the same records the live board sends, both sides of the room) one time bucket at a time while
 * the video plays, and the whole run up to the seek position when the user seeks; once that run is
 * drawn, the activity's loadFinish resumes the video.
 * <p>
 * Strokes go into a buffer bitmap, shapes are Action objects drawn under it, images are SelfImage
 * frames in theLayout and text items are CustomTextView in textLayout, indexed in the order they
 * were added, as on the live board. Coordinates in a record are fractions of the sender's board, so
 * they are scaled by this view's size.
 * <p>
 * onTransaction, drawSyncQk and clearAll may be called from any thread (the replay timer, the log
 * reader, the UI thread). Each call is queued on the main looper in call order, so a seek queued
 * after a tick is applied after that tick.
 */
public class EchoDoodleView extends View {

    private Handler handler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private FrameLayout theLayout;
    private FrameLayout textLayout;
    private TextView pageNum;
    /**
     * Set when the view leaves the window. Work queued by a late tick or by the log reader is then
     * dropped, because image loads need a live activity.
     */
    private boolean isRelease = false;

    private Bitmap mBufferBitmap;
    private Canvas mBufferCanvas;
    private List<PathDrawingInfo> mDrawingList = new ArrayList<>(); // 已完成的笔迹
    /**
     * The stroke being replayed, null between strokes. A pen stroke is shown by onDraw until its
     * end record commits it to the buffer; an eraser stroke is applied to the buffer as it goes.
     */
    private Path mPath;
    private Paint mPaint;
    private boolean isEraser;
    private float mLastX;
    private float mLastY;

    private List<Action> actions = new ArrayList<>(); // 图形
    private List<SelfImage> imageViews = new ArrayList<>(); // 图片
    /**
     * Width and height each image was added with, by image index. Scale records are relative to
     * this size.
     */
    private List<int[]> imageSizes = new ArrayList<>();
    private List<CustomTextView> customTextViews = new ArrayList<>(); // 文字
    private RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.load_erro_icon);

    private static class PathDrawingInfo {
        Path path;
        Paint paint;

        PathDrawingInfo(Path path, Paint paint) {
            this.path = path;
            this.paint = paint;
        }
    }

    public EchoDoodleView(Context context) {
        super(context);
    }

    public EchoDoodleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The replay has no live session, so sessionId is not used (EchoActivity passes null).
     * imgUrlList holds the images used in the lesson; they are fetched into Glide's disk cache now
     * so that they show at once when the replay or a seek reaches them.
     */
    public void init(String sessionId, FrameLayout theLayout, FrameLayout textLayout,
                     Activity activity, TextView pageNum, ArrayList<String> imgUrlList) {
        this.theLayout = theLayout;
        this.textLayout = textLayout;
        this.activity = activity;
        this.pageNum = pageNum;
        if (imgUrlList != null) {
            RequestOptions cacheOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA);
            for (String url : imgUrlList) {
                Glide.with(activity).load(url).apply(cacheOptions).preload();
            }
        }
    }

    /**
     * 播放中按时间段绘制
     * Applies the records of one time bucket on top of what is shown. A null or empty list does
     * nothing.
     */
    public void onTransaction(final List<Transaction> transactions) {
        if (transactions == null || transactions.isEmpty()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isRelease) {
                    return;
                }
                apply(transactions, false);
                invalidate();
            }
        });
    }

    /**
     * 拖动进度后快速重绘
     * Clears the board and replays the given records at once (everything from the last clear
     * screen up to the seek position), drawing the strokes once at the end.
     */
    public void drawSyncQk(final List<Transaction> transactions) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isRelease) {
                    return;
                }
                cleanAll();
                if (transactions != null) {
                    apply(transactions, true);
                }
                reDraw();
                // 重绘完成，回放从拖动位置继续
                if (activity instanceof EchoActivity) {
                    ((EchoActivity) activity).loadFinish();
                }
            }
        });
    }

    /**
     * 清空画板：笔迹、图形、图片和文字
     */
    public void clearAll() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isRelease) {
                    return;
                }
                cleanAll();
            }
        });
    }

    /**
     * Applies records in order. With quick set, strokes are only collected and the caller redraws
     * the buffer once. Steps that only drive the live exchange (sync requests and their acks,
     * sync headers and part numbers, board size, flips) change nothing here. Step 22, the question
     * image, is skipped too: the side that received it added it to the board and sent its own
     * step 15, which draws it.
     */
    private void apply(List<Transaction> transactions, boolean quick) {
        for (Transaction transaction : transactions) {
            if (transaction == null) {
                continue;
            }
            switch (transaction.getStep()) {
                case 1:
                    startLine(transaction);
                    break;
                case 2:
                    moveLine(transaction, quick);
                    break;
                case 3:
                    endLine(quick);
                    break;
                case 4: // 撤销最后一笔
                    if (mDrawingList.size() > 0) {
                        mDrawingList.remove(mDrawingList.size() - 1);
                    }
                    if (!quick) {
                        reDraw();
                    }
                    break;
                case 5: // 对方清除：笔迹和图形
                    mDrawingList.clear();
                    mPath = null;
                    actions.clear();
                    if (!quick) {
                        reDraw();
                    }
                    break;
                case 19: // 清屏，随后是同步过来的整块白板
                    cleanAll();
                    break;
                case 20:
                    if (pageNum != null) {
                        pageNum.setText(transaction.getPage() + "/" + transaction.getmSize());
                    }
                    break;
                case 15:
                    addImage(transaction.getPath(), transaction.getImageX(), transaction.getImageY(), -1, false, -1);
                    break;
                case 23:
                    addImage(transaction.getPath(), transaction.getImageX(), transaction.getImageY(), transaction.getmSize(), true, transaction.getId());
                    break;
                case 16:
                    scaleImage(transaction);
                    break;
                case 17:
                    removeImage(transaction.getIndex());
                    break;
                case 18: { // 选中的图片置顶
                    SelfImage selfImage = getImage(transaction.getIndex());
                    if (selfImage != null) {
                        selfImage.getFrameLayout().bringToFront();
                    }
                    break;
                }
                case 21: {
                    SelfImage selfImage = getImage(transaction.getIndex());
                    if (selfImage != null) {
                        selfImage.getFrameLayout().setRotation(transaction.getRotationSize());
                    }
                    break;
                }
                case 24:
                    changeImage(transaction);
                    break;
                case 26:
                    addGraph(transaction);
                    break;
                case 28:
                    scaleGraph(transaction);
                    break;
                case 29:
                    if (getAction(transaction.getIndex()) != null) {
                        actions.remove(transaction.getIndex());
                    }
                    break;
                case 30: {
                    Action action = getAction(transaction.getIndex());
                    if (action != null) {
                        action.setRotation(transaction.getRotationSize());
                        action.onDraw(action.getmPath());
                    }
                    break;
                }
                case 33:
                    addText(transaction);
                    break;
                case 34:
                    moveText(transaction);
                    break;
                case 35:
                    removeText(transaction.getIndex());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Pen size is a fraction of the board height, x and y fractions of its width and height. The
     * first point is also drawn as a dot, so a tap shows.
     */
    private void startLine(Transaction transaction) {
        isEraser = transaction.getIsEraser();
        mPaint = newPaint(transaction.getRgb(), isEraser, transaction.getSize() * getHeight());
        mLastX = transaction.getX() * getWidth();
        mLastY = transaction.getY() * getHeight();
        mPath = new Path();
        mPath.moveTo(mLastX, mLastY);
        mPath.quadTo(mLastX, mLastY, mLastX, mLastY);
    }

    /**
     * Curves through the previous point to the midpoint of the previous and the new point. A move
     * with no stroke started (the replay began in the middle of a stroke) starts one here.
     */
    private void moveLine(Transaction transaction, boolean quick) {
        float x = transaction.getX() * getWidth();
        float y = transaction.getY() * getHeight();
        if (mPath == null) {
            startLine(transaction);
        } else {
            mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
            mLastX = x;
            mLastY = y;
        }
        if (isEraser && !quick) {
            ensureBuffer();
            if (mBufferCanvas != null) {
                mBufferCanvas.drawPath(mPath, mPaint);
            }
        }
    }

    private void endLine(boolean quick) {
        if (mPath == null) {
            return;
        }
        mDrawingList.add(new PathDrawingInfo(mPath, mPaint));
        if (!quick) {
            ensureBuffer();
            if (mBufferCanvas != null) {
                mBufferCanvas.drawPath(mPath, mPaint);
            }
        }
        mPath = null;
    }

    private Paint newPaint(int rgb, boolean isEraser, float paintSize) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(toColor(rgb));
        paint.setStrokeWidth(paintSize);
        // 橡皮擦把缓冲里的像素清成透明
        if (isEraser) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        return paint;
    }

    /**
     * Records carry 0xRRGGBB; drawing is always opaque.
     */
    private int toColor(int rgb) {
        return Color.rgb(Color.red(rgb), Color.green(rgb), Color.blue(rgb));
    }

    /**
     * The buffer needs a laid-out view; until then strokes are only collected.
     */
    private void ensureBuffer() {
        if (mBufferBitmap == null && getWidth() > 0 && getHeight() > 0) {
            mBufferBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            mBufferCanvas = new Canvas(mBufferBitmap);
        }
    }

    /**
     * Rebuilds the buffer from the finished strokes (and an eraser stroke under way).
     */
    private void reDraw() {
        ensureBuffer();
        if (mBufferBitmap != null) {
            mBufferBitmap.eraseColor(Color.TRANSPARENT);
            for (PathDrawingInfo info : mDrawingList) {
                mBufferCanvas.drawPath(info.path, info.paint);
            }
            if (mPath != null && isEraser) {
                mBufferCanvas.drawPath(mPath, mPaint);
            }
        }
        invalidate();
    }

    private void cleanAll() {
        mDrawingList.clear();
        mPath = null;
        actions.clear();
        for (SelfImage selfImage : imageViews) {
            theLayout.removeView(selfImage.getFrameLayout());
        }
        imageViews.clear();
        imageSizes.clear();
        for (CustomTextView customTextView : customTextViews) {
            textLayout.removeView(customTextView);
        }
        customTextViews.clear();
        if (mBufferBitmap != null) {
            mBufferBitmap.eraseColor(Color.TRANSPARENT);
        }
        invalidate();
    }

    /**
     * Records from the two sides may name an index that is gone; such a record is skipped.
     */
    private SelfImage getImage(int index) {
        return index >= 0 && index < imageViews.size() ? imageViews.get(index) : null;
    }

    private Action getAction(int index) {
        return index >= 0 && index < actions.size() ? actions.get(index) : null;
    }

    private CustomTextView getText(int index) {
        return index >= 0 && index < customTextViews.size() ? customTextViews.get(index) : null;
    }

    /**
     * Size is given as fractions of the board. A file page (step 23) starts on its page 1.
     */
    private void addImage(String path, float imageX, float imageY, int pageTotal, boolean isFile, int fileId) {
        int width = (int) (getWidth() * imageX);
        int height = (int) (getHeight() * imageY);
        SelfImage selfImage = new SelfImage(activity, width, height, pageTotal, isFile ? 1 : -1, isFile, fileId);
        imageViews.add(selfImage);
        imageSizes.add(new int[]{width, height});
        theLayout.addView(selfImage.getFrameLayout());
        loadImage(path, selfImage);
    }

    /**
     * ":" in a recorded path is written as "@@".
     */
    private void loadImage(String path, SelfImage selfImage) {
        Glide.with(activity)
                .load(path == null ? null : path.replace("@@", ":"))
                .apply(requestOptions)
                .into(selfImage.getImageView());
    }

    /**
     * The image's top-left corner moves to the translate fractions of the board, then the image is
     * scaled by rate around its centre. For example, a 500x200 image on a 1000x800 board with
     * translate 0.1, 0.1 and rate 2 spans (-150,-20) to (850,380).
     */
    private void scaleImage(Transaction transaction) {
        SelfImage selfImage = getImage(transaction.getIndex());
        if (selfImage == null) {
            return;
        }
        int[] size = imageSizes.get(transaction.getIndex());
        float left = getWidth() * transaction.getTranslateX();
        float top = getHeight() * transaction.getTranslateY();
        float[] pts = new float[]{left, top, left + size[0], top + size[1]};
        Matrix matrix = new Matrix();
        matrix.postScale(transaction.getRate(), transaction.getRate(), left + size[0] / 2f, top + size[1] / 2f);
        matrix.mapPoints(pts);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) selfImage.getFrameLayout().getLayoutParams();
        lp.width = (int) (pts[2] - pts[0]);
        lp.height = (int) (pts[3] - pts[1]);
        lp.leftMargin = (int) pts[0];
        lp.topMargin = (int) pts[1];
        selfImage.getFrameLayout().setLayoutParams(lp);
    }

    private void removeImage(int index) {
        SelfImage selfImage = getImage(index);
        if (selfImage != null) {
            theLayout.removeView(selfImage.getFrameLayout());
            imageViews.remove(index);
            imageSizes.remove(index);
        }
    }

    /**
     * A file image turned to another page: the record carries that page's image.
     */
    private void changeImage(Transaction transaction) {
        SelfImage selfImage = getImage(transaction.getIndex());
        if (selfImage == null) {
            return;
        }
        selfImage.setPageNow(transaction.getPage());
        loadImage(transaction.getPath(), selfImage);
        selfImage.getFrameLayout().bringToFront();
    }

    /**
     * The shape draws itself (Action.onDraw) from its corner points, with a stroke width of 3 as on
     * the live board.
     */
    private void addGraph(Transaction transaction) {
        Action action = ActionEnum.getGraphType(transaction.getType());
        if (action == null) {
            return;
        }
        float startX = transaction.getStartX() * getWidth();
        float startY = transaction.getStartY() * getHeight();
        float lastX = transaction.getLastX() * getWidth();
        float lastY = transaction.getLastY() * getHeight();
        action.setPoint(startX, startY, lastX, lastY);
        action.setOPoint(startX, startY, lastX, lastY);
        action.setmPaintAndPath(new Path(), newPaint(transaction.getRgb(), false, 3));
        action.onDraw(action.getmPath());
        actions.add(action);
    }

    /**
     * The move is added to the shape's original points, not its current ones, then the shape is
     * scaled by rate around its centre.
     */
    private void scaleGraph(Transaction transaction) {
        Action action = getAction(transaction.getIndex());
        if (action == null) {
            return;
        }
        float translateX = transaction.getTranslateX() * getWidth();
        float translateY = transaction.getTranslateY() * getHeight();
        float[] origin = action.getOpoints();
        float[] pts = new float[]{origin[0] + translateX, origin[1] + translateY, origin[2] + translateX, origin[3] + translateY};
        Matrix matrix = new Matrix();
        matrix.postScale(transaction.getRate(), transaction.getRate(), (pts[0] + pts[2]) / 2, (pts[1] + pts[3]) / 2);
        matrix.mapPoints(pts);
        action.setPoint(pts[0], pts[1], pts[2], pts[3]);
        action.setTranslate(translateX, translateY, transaction.getRate());
        action.onDraw(action.getmPath());
    }

    /**
     * Position and box width are fractions of the board; the text size is a fraction of its width.
     */
    private void addText(Transaction transaction) {
        CustomTextView customTextView = new CustomTextView(activity);
        customTextView.setText(StringUtil.parseSpecialChar(transaction.getPath()));
        ViewGroup.LayoutParams textParams = customTextView.getTextView().getLayoutParams();
        textParams.width = (int) (getWidth() * transaction.getWidth());
        textParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        customTextView.getTextView().setLayoutParams(textParams);
        customTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (getWidth() * transaction.getSize()));
        customTextView.setTextColor(toColor(transaction.getRgb()));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = (int) (transaction.getX() * getWidth());
        params.topMargin = (int) (transaction.getY() * getHeight());
        customTextView.setLayoutParams(params);
        customTextViews.add(customTextView);
        textLayout.addView(customTextView);
    }

    private void moveText(Transaction transaction) {
        CustomTextView customTextView = getText(transaction.getIndex());
        if (customTextView == null) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) customTextView.getLayoutParams();
        params.leftMargin = (int) (transaction.getX() * getWidth());
        params.topMargin = (int) (transaction.getY() * getHeight());
        params.width = (int) (transaction.getWidth() * getWidth());
        customTextView.setLayoutParams(params);
    }

    private void removeText(int index) {
        CustomTextView customTextView = getText(index);
        if (customTextView != null) {
            textLayout.removeView(customTextView);
            customTextViews.remove(index);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Action action : actions) {
            canvas.drawPath(action.getmPath(), action.getmPaint());
        }
        if (mBufferBitmap != null) {
            canvas.drawBitmap(mBufferBitmap, 0, 0, null);
        }
        if (mPath != null && !isEraser) {
            canvas.drawPath(mPath, mPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 新尺寸重建缓冲
        mBufferBitmap = null;
        mBufferCanvas = null;
        reDraw();
    }

    /**
     * 只读：触摸交给 EchoActivity（左右滑动调整进度）
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isRelease = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isRelease = true;
        handler.removeCallbacksAndMessages(null);
    }
}
