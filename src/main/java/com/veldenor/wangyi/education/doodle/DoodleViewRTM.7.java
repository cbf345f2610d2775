package com.veldenor.wangyi.education.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import com.veldenor.wangyi.DemoCache;
import com.veldenor.wangyi.base.ui.TActivity;
import com.veldenor.wangyi.education.doodle.action.Action;
import com.veldenor.wangyi.education.fragment.SelfImage;
import com.veldenor.wangyi.education.util.CustomTextView;
import com.veldenor.wangyi.education.util.SizeAndColorPopupWindow;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Whiteboard view with three input paths: freehand pen or eraser strokes, shapes, and typed text.
 * In move mode it also selects, drags and pinch-scales images, shapes and text. Every coordinate
 * sent through transactionManager is divided by the view's width or height, so peers get
 * fractions, not pixels.
 */
public class DoodleViewRTM extends View{
    private Bitmap mBufferBitmap;
    private Canvas mBufferCanvas;
    private Path mPath;
    private Paint mPaint;
    private float mLastX;
    private float mLastY;
    private boolean enableView;
    private LeftALView arrowPen;
    private RTMTransactionManager transactionManager;
    // 绘画图形集合
    private List<Map<String, Object>> graphDataList;
    private List<Action> actions;
    // 隐藏画线标识
    private boolean isAllow;
    // 是否画线或者橡皮檫操作标识
    private boolean isDrawLine;
    // 是否在画线或则橡皮檫中
    private boolean isAddLine;
    // 橡皮檫大小设置
    private int mEraserSize;
    // 画笔大小设置
    private int mDrawSize;
    private Mode mMode = Mode.DRAW;
    public static enum Mode {
        DRAW, ERASER,TEXT
    }

    /**
     * Selection indexes into actions, imageViews and customTextViews. -1 means nothing is
     * selected. The hit test clears the other two when it selects one.
     */
    private int actionsIndex;
    private int imageViewIndex;
    private int textViewIndex;
    private float rate, oldRate;
    /**
     * Mark the first one-finger and first two-finger event of a gesture. Only ACTION_UP in move
     * mode sets them back to true.
     */
    private boolean isOneFirst, isTwoFirst;
    private float translateX, translateY;
    private float firstTranslateX, firstTranslateY;
    private float textViewTranslateX, textViewTranslateY,textViewFirstTranslateY,textViewFirstTranslateX;
    int left, top, width, height;
    private boolean isMove;

    private boolean mCanEraser;
    private Canvas graphCanvas;
    private Bitmap graphBitmap;
    private Action action;
    float startX;
    float startY;
    private Path graphPath;
    private FrameLayout textLayout;
    private CopyOnWriteArrayList<CustomTextView> customTextViews ;
    private Path graphPramePath;
    private List<Map<String,Object>> textDataList;
    private Action chooseAction;
    private float[] actionPoints;
    private float[] localPoints;
    private RelativeLayout chooseSize;
    /**
     * Last shape translation and scale sent while dragging. They are sent again with the final
     * flag and written into graphDataList on release.
     */
    float sendX, sendY, sendRate;
    private boolean isEraser;
    private float size;
    private float oldLineDistance;
    private int actonType;

    private String textColor;
    public boolean isInputText;
    private EditText editText;
    private SizeAndColorPopupWindow sizeAndColorPopupWindow;
    private float[] pts;
    private boolean isScale;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While enableView is set, every touch is consumed and nothing else runs.
        if(enableView){
            return true;
        }
        // Any touch closes the size picker and its arrow, then handling goes on as usual.
        if(chooseSize.getVisibility() == View.VISIBLE){
            chooseSize.setVisibility(GONE);
            arrowPen.setVisibility(GONE);
        }
        if (isMove) {
            // Nothing can be picked, so the gesture is swallowed.
            if(actions.size() == 0&&imageViews.size() == 0&&actionsIndex==-1&&customTextViews.size()==0){
                return true;
            }
            Matrix matrix = new Matrix();
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Re-arms the first-event flags and keeps the finished scale as the base for the
                // next pinch.
                isOneFirst = isTwoFirst = true;
                isScale = false;
                oldRate = rate;
                Log.e("DoodleView", "mLongPressRunnable: stop3" );
                // The long-press timer must not fire after the finger lifts.
                removeCallbacks(mLongPressRunnable);
                if (actionsIndex != -1) {
                    graphCanvas.drawPath(chooseAction.getmPath(), chooseAction.getmPaint());
                    chooseAction.setTranslate(sendX, sendY, sendRate);
                    // Reinserting at actionsIndex keeps the shape at the same position as its
                    // entry in graphDataList. Both the peer message and the map update address it
                    // by that index.
                    actions.add(actionsIndex,chooseAction);
                    invalidate();
                    // true marks the final position. Move events send the same values with false.
                    // Example: sendX 270 on a 1080 px wide view is sent as 0.25.
                    transactionManager.sendGraphScanleAndTranslate(sendRate, sendX / getWidth(), sendY / getHeight(), actionsIndex, true);
                    Map<String,Object> map =  graphDataList.get(actionsIndex);
                    map.put("rate",sendRate);
                    map.put("translateX",sendX / getWidth());
                    map.put("translateY",sendY / getHeight());
                    setGraphData();
                    chooseAction = null;
                }
                if (imageViewIndex != -1) {
                    setData();
                }
                return true;
            } else if (event.getPointerCount() == 1 && isTwoFirst) {
                if (isOneFirst) {
                    firstTranslateX = event.getX(0);
                    firstTranslateY = event.getY(0);
                    isOneFirst = false;
                    Log.e("DoodleView", "mLongPressRunnable: start");
                    // A long press fires after 1000 ms unless movement, a second finger or release
                    // removes the callback.
                    postDelayed(mLongPressRunnable, 1000);
                    // All three hit tests walk their lists from the end, so the most recently
                    // added item wins. Later loops override earlier ones: a text view beats a
                    // shape, and a shape beats an image. The image side effects may already have
                    // run by then.
                    for (int i = imageViews.size() - 1; i >= 0; i--) {
                        int left = imageViews.get(i).getFrameLayout().getLeft();
                        int top = imageViews.get(i).getFrameLayout().getTop();
                        int width = imageViews.get(i).getFrameLayout().getWidth();
                        int height = imageViews.get(i).getFrameLayout().getHeight();
                        if (event.getX(0) > getImageLeft(i, width, height, left) && event.getX(0) < getImageRight(i, width, height, left + width) && event.getY(0) > getImageTop(i, width, height, top) && event.getY(0) < getImageBottom(i, width, height, top + height)) {
                            SelfImage selfImage = imageViews.get(i);
                            // Touching the image that is already selected keeps the selection and
                            // resets the scale base to 1.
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
                        // A touch within 20 px of the text view's ImageView starts scaling instead
                        // of moving.
                        if ((customTextViews.get(textViewIndex).getLeft() + customTextViews.get(textViewIndex).getImageView().getLeft() - 20 < textViewFirstTranslateX) & (customTextViews.get(textViewIndex).getRight() + customTextViews.get(textViewIndex).getImageView().getRight() + 20) > textViewFirstTranslateX & (customTextViews.get(textViewIndex).getTop() + customTextViews.get(textViewIndex).getImageView().getTop() - 20 < textViewFirstTranslateY) & (customTextViews.get(textViewIndex).getTop() + customTextViews.get(textViewIndex).getImageView().getBottom() + 20) > textViewFirstTranslateY) {
                            isScale = true;
                            Log.d("DoodleView", "onTouchEvent:isScale=====true");
                            return true;
                        }
                    }
                } else {
                    Log.d("DoodleView", "onTouchEvent:" + event.getAction());
                    // After a long press fires, further moves in this gesture do nothing.
                    if (isLongClick) {
                        return true;
                    }
                    // Offsets are measured from the first touch point, not from the previous
                    // event.
                    translateX = event.getX(0) - firstTranslateX;
                    translateY = event.getY(0) - firstTranslateY;
                    if ((translateX > 10 || translateY > 10)) {
                        Log.e("DoodleView", "mLongPressRunnable: stop1");
                        removeCallbacks(mLongPressRunnable);
                    }
                    if (imageViewIndex != -1) {
                        touchImageTranslate();
                    } else if (actionsIndex != -1) {
                        // The shape is rebuilt from actionPoints plus the total offset, so
                        // repeated move events do not add up. The remote value adds the offset to
                        // the shape's stored translation.
                        chooseAction.setPoint(actionPoints[0] + translateX, actionPoints[1] + translateY, actionPoints[2] + translateX, actionPoints[3] + translateY);
                        chooseAction.onDraw(chooseAction.getmPath());
                        float[] linePts = {localPoints[0] + translateX, localPoints[1] + translateY, localPoints[2] + translateX, localPoints[3] + translateY};
                        drawChooseLine(linePts);
                        sendX = chooseAction.getTranslateX() + translateX;
                        sendY = chooseAction.getTranslateY() + translateY;
                        sendRate = chooseAction.getRate();
                        transactionManager.sendGraphScanleAndTranslate(sendRate, sendX / getWidth(), sendY / getHeight(), actionsIndex, false);
                    }else if (textViewIndex != -1) {
                        // Text views move by the difference from the previous event, and the
                        // anchor is updated each time.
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
                if (isTwoFirst) {
                    // The first two-finger event only records the finger distance. Later events
                    // scale by the ratio to it. Example: 200 px at start and 300 px now gives rate
                    // 1.5.
                    oldLineDistance = (float) Math.sqrt(Math.pow(event.getX(1) - event.getX(0), 2) + Math.pow(event.getY(1) - event.getY(0), 2));
                    isTwoFirst = false;
                } else {
                    rate = (float) Math.sqrt(Math.pow(event.getX(1) - event.getX(0), 2) + Math.pow(event.getY(1) - event.getY(0), 2)) / oldLineDistance;
                    if (imageViewIndex != -1) {
                        touchImageScale(matrix);
                    } else if (actionsIndex != -1) {
                        pts = new float[]{actionPoints[0], actionPoints[1], actionPoints[2], actionPoints[3]};
                        // The shape scales about the centre of its rectangle at selection time.
                        // The sent scale is the stored scale times the current pinch ratio.
                        matrix.postScale(rate, rate, actionPoints[0] + (actionPoints[2] - actionPoints[0]) / 2, actionPoints[1] + (actionPoints[3] - actionPoints[1]) / 2);
                        matrix.mapPoints(pts);
                        chooseAction.setPoint(pts[0], pts[1], pts[2], pts[3]);
                        chooseAction.onDraw(chooseAction.getmPath());
                        drawChooseLine(chooseAction.getLocation());
                        sendX = chooseAction.getTranslateX();
                        sendY = chooseAction.getTranslateY();
                        sendRate = chooseAction.getRate() * rate;
                        transactionManager.sendGraphScanleAndTranslate(sendRate, sendX / getWidth(), sendY / getHeight(), actionsIndex, false);
                    }
                }
            }
            return true;
        }
        // Blocks all drawing input while set.
        if (isAllow) {
            return true;
        }
        int actionType = event.getAction() & MotionEvent.ACTION_MASK;
        float x = event.getX();
        float y = event.getY();
        if (isDrawLine) {
            switch (actionType) {
                case MotionEvent.ACTION_DOWN: {
                    isAddLine = true;
                    mLastX = x;
                    mLastY = y;
                    if (mPath == null) {
                        mPath = new Path();
                    }
                    mPath.moveTo(x, y);
                    if (isEraser) {
                        // Stroke width goes to peers as a fraction of view height. Example: 12 px
                        // on a 1920 px tall view is 0.00625.
                        size = mEraserSize;
                    } else {
                        size = mDrawSize;
                    }
                    transactionManager.sendStartTransaction(x / getWidth(),
                            y / getHeight(), getPenColor(), isEraser, size / getHeight());
                    // Bytes 1, 2 and 3 mark stroke start, move and end in the saved record,
                    // matching the start, move and end messages sent alongside.
                    saveUserData(DemoCache.getAccount(), new Transaction((byte) 1, x
                                    / getWidth(), y / getHeight(),
                            getPenColor(),isEraser , size / getHeight()), false, false,
                            false, false);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // A move with no path yet, meaning no down event was seen, is ignored.
                    if (mPath == null) {
                        break;
                    }
                    // 以上一次事件的坐标为控制点，上一次与当前事件坐标的中点为结束点绘制二阶贝塞尔曲线
                    mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2,
                            (y + mLastY) / 2);
                    if (mBufferBitmap == null) {
                        initBuffer();
                    }
                    // 非橡皮檫模式或当前可以进行橡皮檫操作时才绘制
                    if (mMode != Mode.ERASER || mCanEraser) {
                        // 将当前的路径信息绘制到缓冲画布中
                        mBufferCanvas.drawPath(mPath, mPaint);

                        // 触发重绘
                        invalidate();
                        // In eraser mode without mCanEraser, the curve still grows but nothing is
                        // drawn or sent, and the last point does not advance.
                        mLastX = x;
                        mLastY = y;
                        if (isEraser) {
                            size = mEraserSize;
                        } else {
                            size = mDrawSize;
                        }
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
                float x1 = event.getX();
                float y1 = event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if(editText.getVisibility() == VISIBLE){
                            // Returning false for touches on the open editor leaves the rest of
                            // this gesture to the editor.
                            if(isShow(x1,y1)){
                                return false;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (editText.getVisibility() == GONE) {
                            // The first tap places and opens the editor. The next tap outside it
                            // commits the text.
                            showEditText(x1, y1);
                        } else {
                            if(isShow(x1,y1)){
                                return false;
                            }
                            editText.setVisibility(GONE);
                            sizeAndColorPopupWindow.dismiss();
                            // Blank or whitespace-only text is dropped. isInputText then stays
                            // true, so the next tap opens the editor again.
                            if (!"".equals(editText.getText().toString().trim())) {
                                CustomTextView customTextView = new CustomTextView(activity);
                                customTextView.setText(editText.getText().toString().trim());
                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                                RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) customTextView.getTextView().getLayoutParams();
                                // The new text view copies the editor's width, pixel text size and
                                // position, so it appears where the text was typed.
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
                                // The new view becomes the selected text view. Its index is also
                                // the one sent to peers.
                                textViewIndex = customTextViews.size()-1;
                                transactionManager.sendTextAdd(editText.getText().toString().trim(),(float) editText.getLeft()/getWidth(),(float) editText.getTop()/getHeight(),
                                        (float) editText.getWidth()/getWidth(),(float) editText.getHeight()/getHeight(),editText.getTextSize()/getWidth(),Color.parseColor(textColor),textViewIndex);
                                Map<String,Object> textMap = new HashMap<>();
                                textMap.put("path",editText.getText().toString().trim());
                                textMap.put("x",(float) editText.getLeft()/getWidth());
                                textMap.put("y",(float) editText.getTop()/getHeight());
                                textMap.put("width",(float) editText.getWidth()/getWidth());
                                textMap.put("height",(float) customTextView.getTextView().getHeight()/getHeight());
                                // Text size is a fraction of view width, unlike stroke width,
                                // which uses view height.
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
            switch (actionType){
                case MotionEvent.ACTION_DOWN: {
                    startX = x;
                    startY = y;
                    if (graphPath == null) {
                        graphPath = new Path();
                    }
                    // A new shape object is taken for each gesture, based on actonType.
                    action = ActionEnum.getGraphType(actonType);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    if(graphBitmap == null){
                        initGraph();
                    }
                    // A move with no displacement does not change the shape.
                    if(startX == x && startY == y){
                        return true;
                    }
                    action.setPoint(startX,startY,x,y);
                    action.setOPoint(startX,startY,x,y);
                    action.onDraw(graphPath);
                    invalidate();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // A tap without movement adds no shape and sends nothing.
                    if(startX == x && startY == y){
                        return true;
                    }
                    graphCanvas.drawPath(graphPath,mPaint);
                    // The stored shape keeps copies of the path and paint, because graphPath is
                    // reset next and mPaint is shared by later drawing.
                    action.setmPaintAndPath(new Path(graphPath),new Paint(mPaint));
                    saveGraphAction(action);
                    graphPath.reset();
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

    private void showEditText(float x, float y) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) editText.getLayoutParams();
        // The editor's top-left corner goes to the touch point through its layout margins.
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
        // The size and colour popup opens at the same point, with the view size passed along.
        sizeAndColorPopupWindow.show(left, top, getWidth(), getHeight());
    }
    private Runnable mLongPressRunnable;

    private List<SelfImage> imageViews;
    private boolean isLongClick;
    private TActivity activity;
}
