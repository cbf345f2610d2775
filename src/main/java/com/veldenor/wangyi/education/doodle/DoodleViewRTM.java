package com.veldenor.wangyi.education.doodle;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Xfermode;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.veldenor.wangyi.base.ui.TActivity;
import com.veldenor.wangyi.dialog.LoadImageDialog;
import com.veldenor.wangyi.education.doodle.action.Action;
import com.veldenor.wangyi.education.fragment.SelfImage;
import com.veldenor.wangyi.education.util.CustomTextView;
import com.veldenor.wangyi.education.util.SizeAndColorPopupWindow;
import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Custom View holding strokes, text and image entries as nested lists of Transaction objects.
 */
public class DoodleViewRTM extends View {
    /**
     * A cached pool starts a new thread whenever no idle one is free and reuses idle ones, so the
     * number of concurrent tasks is unbounded.
     */
    private ExecutorService mExecutorService = Executors.newCachedThreadPool();
    /**
     * Paint alpha runs from 0 to 255, so 255 draws the pen fully opaque.
     */
    private int mPenAlpha = 255;
    private int mDrawSize;
    private int mEraserSize;
    /**
     * Touch handling starts in pen mode until another Mode is chosen.
     */
    private Mode mMode = Mode.DRAW;
    private final String TAG;
    private boolean mCanEraser;
    private Callback mCallback;
    private float mLastX;
    private float mLastY;
    private Paint mPaint;
    private Path mPath;
    private Xfermode mXferModeDraw;
    private Xfermode mXferModeClear;
    private List<PathDrawingInfo> mRemovedList;
    /**
     * Iterating a CopyOnWriteArrayList walks a snapshot, so adding strokes during a draw pass
     * cannot throw ConcurrentModificationException. Every add copies the whole array, so cost
     * grows with the stroke count.
     */
    private CopyOnWriteArrayList<PathDrawingInfo> mDrawingList;
    /*pageview*/
    private int pageCount;
    /**
     * Each inner list is its own CopyOnWriteArrayList, so adding to one copies only that inner
     * list, never the outer list or its siblings.
     */
    private CopyOnWriteArrayList<CopyOnWriteArrayList<Transaction>> userDataImageMapList;
    private CopyOnWriteArrayList<CopyOnWriteArrayList<Transaction>> userDataMapList;
    private CopyOnWriteArrayList<CopyOnWriteArrayList<Transaction>> userDataGraphMapList;
    private CopyOnWriteArrayList<Transaction> userDataMap;
    private CopyOnWriteArrayList<Transaction> userDataImageMap;
    private CopyOnWriteArrayList<Transaction> userDataGraphMap;



    /**
     * Each stroke keeps its own Path and Paint, and draw() always uses the stored paint. As a
     * non-static inner class, every instance also holds a reference to the enclosing view.
     */
    private class PathDrawingInfo implements Serializable {
        Path path;
        Paint paint;

        void draw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }
    }


    public interface Callback {
        // undo/redo status
        void onUndoRedoStatusChanged();
    }

    public enum Mode {
        DRAW,
        ERASER,TEXT
    }

    private TextView pageNum;
    private boolean enableView;

    private RTMTransactionManager transactionManager;
    private float rate;
    private boolean isMove;
    private TActivity activity;
    private float firstTranslateX;
    private float firstTranslateY;
    int left;
    int top;
    int width;
    int height;
    private List<SelfImage> imageViews;
    private int imageViewIndex;

    private boolean isTwoFirst;

    private float[] pts ;

    private boolean isLoadFial;

    private Bitmap bitmap;

    private RequestOptions requestOptions;

    private Canvas graphCanvas;
    private Bitmap graphBitmap;
    private Paint graphPramePaint;
    private Path graphPramePath;
    private Path graphPath;

    private CopyOnWriteArrayList<CustomTextView> customTextViews;

    private FrameLayout theLayout;
    private Gson gson;
    private boolean isOneFirst;
    private boolean isDrawLine;
    private boolean isAddLine;
    private FrameLayout textLayout;
    private EditText editText;
    private FrameLayout editLayout;
    public boolean isInputText;
    private String textColor;
    private int textViewIndex;
    private CopyOnWriteArrayList<Transaction> userDataTextMap;

    private CopyOnWriteArrayList<CopyOnWriteArrayList<Transaction>> userDataTextMapList;

    private Action action;
    private float[] actionPoints;
    private LeftALView arrowPen;
    private Action chooseAction;
    private RelativeLayout chooseSize;
    private SharedPreferences.Editor editor;
    private float[] localPoints;
    private Paint newPaint;
    private float oldLineDistance;
    private Handler savaDataHandler;
    private String sessionId;
    private float size;
    private SizeAndColorPopupWindow sizeAndColorPopupWindow;
    private LoadImageDialog waitDialog;
    private int page;
    private float oldRate;
    float startX;
    float startY;
    private float translateY;
    private float translateX;
    private List<Map<String, Integer>> points;
    float sendX;
    float sendY;
    float sendRate;
    private boolean isEraser;
    private List<Map<String, Object>> imageDataList;
    private List<Map<String, Object>> textDataList;
    private long lastClickTime;
    private float rotation;
    private List<Float> rotations;
    private boolean isAllow;
    private List<Action> actions;
    private int actionsIndex;
    private List<Map<String, Object>> graphDataList;
    private int actonType;
    private boolean isLongClick;
    Runnable loadRunnable;
    Runnable runnable;
    private Runnable saveDataTask;
    private Handler handler;
    private Runnable mLongPressRunnable;
    private float textViewTranslateY;
    private float textViewTranslateX;
    private float textViewFirstTranslateX;
    private float textViewFirstTranslateY;
    private boolean isScale;
    }
