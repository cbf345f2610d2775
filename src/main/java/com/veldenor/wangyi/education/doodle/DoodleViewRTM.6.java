package com.veldenor.wangyi.education.doodle;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import com.veldenor.wangyi.base.ui.TActivity;
import com.veldenor.wangyi.education.doodle.action.Action;
import com.veldenor.wangyi.education.fragment.SelfImage;
import com.veldenor.wangyi.education.util.CustomTextView;
import com.veldenor.wangyi.education.util.SizeAndColorPopupWindow;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DoodleViewRTM extends View {

    private float[] localPoints;

// 所选图形的端点
    private float[] actionPoints;


    private SizeAndColorPopupWindow sizeAndColorPopupWindow;

    private int textViewIndex;

    float sendX;
    float sendY;
    float sendRate;

    private TActivity activity;
    private CopyOnWriteArrayList<CustomTextView> customTextViews;

    private int imageViewIndex;
    private List<SelfImage> imageViews;
    private List<Action> actions;
    private List<Map<String, Integer>> points;

// 缩放或移动之后 传给handler的图片数据  imageViewIndex: (x,y,rate)
    private List<Map<String, Object>> imageDataList;

// 选择图形之后的索引值
    private List<Map<String, Object>> graphDataList;

    private float[] pts;
    private float rate;

    private float translateX;
    private float translateY;

    private Action chooseAction;// 所选图形

//  当前所移动的 图片信息
    int left, top, width, height;

    private int actionsIndex;// 在 actions 中对应的index

    private EditText editText;

    private Bitmap graphBitmap;

    private RTMTransactionManager transactionManager;

// 图片移动
    private void touchImageTranslate() {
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


        // Horizontal offset of the frame's centre from the stored "x" point, as a fraction of this
        // view's width. Example: left 100, width 200, x 150, view width 1000 gives (200 - 150) /
        // 1000 = 0.05.
        sendX = ((imageViews.get(imageViewIndex).getFrameLayout().getLeft() + imageViews.get(imageViewIndex).getFrameLayout().getWidth() / 2) - points.get(imageViewIndex).get("x"))
                / (float) getWidth();

        sendY = ((imageViews.get(imageViewIndex).getFrameLayout().getTop() + imageViews.get(imageViewIndex).getFrameLayout().getHeight() / 2) - points.get(imageViewIndex).get("y"))
                / (float) getHeight();

        // Frame width over twice the stored "x". Example: width 300, x 150 gives 1.0. An x of 0
        // gives Infinity.
        sendRate = imageViews.get(imageViewIndex).getFrameLayout().getWidth() / (points.get(imageViewIndex).get("x") * 2.0F);

        // Entries here are matched by imageViewIndex to imageViews and points.
        Map<String, Object> map = imageDataList.get(imageViewIndex);
        map.put("rate", sendRate);
        map.put("x", sendX);
        map.put("y", sendY);
        transactionManager.sendImageScanleAndTranslateTransaction(sendRate, sendX, sendY, imageViewIndex);
    }

// 图片缩放
    private void touchImageScale(Matrix matrix) {
        float[] mPoints = new float[4];
        mPoints[0] = left;
        mPoints[1] = top;

        mPoints[2] = width + left;
        mPoints[3] = height + top;
        pts = mPoints;

        // Scales about the centre of the gesture-start rectangle, and adds to whatever the passed
        // matrix already holds. Example: 0,0,100,50 at rate 2 scales about (50,25) and maps to
        // -50,-25,150,75.
        matrix.postScale(rate, rate, width / 2 + left, height / 2 + top);
        matrix.mapPoints(pts);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageViews.get(imageViewIndex).getFrameLayout().getLayoutParams();

        // Casts truncate toward zero, so size and margins can lose up to a pixel.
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

        sendX = ((imageViews.get(imageViewIndex).getFrameLayout().getLeft() + imageViews.get(imageViewIndex).getFrameLayout().getWidth() / 2) - points.get(imageViewIndex).get("x"))
                / (float) getWidth();
        sendY = ((imageViews.get(imageViewIndex).getFrameLayout().getTop() + imageViews.get(imageViewIndex).getFrameLayout().getHeight() / 2) - points.get(imageViewIndex).get("y"))
                / (float) getHeight();
        sendRate = imageViews.get(imageViewIndex).getFrameLayout().getWidth() / (points.get(imageViewIndex).get("x") * 2.0F);

        Map<String, Object> map = imageDataList.get(imageViewIndex);
        map.put("rate", sendRate);
        map.put("x", sendX);
        map.put("y", sendY);
        transactionManager.sendImageScanleAndTranslateTransaction(sendRate, sendX, sendY, imageViewIndex);

    }


//  选择图形
    private void touchGraphChoose() {
        chooseAction = actions.get(actionsIndex);
        actionPoints = actions.get(actionsIndex).getPoint();
        localPoints = chooseAction.getLocation();
        // The chosen action leaves the list, so reDrawGraph draws only the others. Its points were
        // read before this removal.
        actions.remove(actionsIndex);

//        重绘Doodle上的图形
        reDrawGraph();
        if (graphBitmap == null)
            initGraph();
        // Restores the endpoints read before the redraw, then draws the chosen shape on its own
        // path.
        chooseAction.setPoint(actionPoints[0], actionPoints[1], actionPoints[2], actionPoints[3]);
        chooseAction.onDraw(chooseAction.getmPath());

        drawChooseLine(localPoints);
        transactionManager.sendChooseGraph(actionsIndex);


        // The chosen index is always stored in entry 0, so graphDataList must not be empty.
        graphDataList.get(0).put("index", actionsIndex);
        activity.hideImageLeftOrRight();
    }

    private Path graphPramePath;

    private void drawChooseLine(float[] localPoints) {
        if (graphPramePath == null) {
            graphPramePath = new Path();
        }
        graphPramePath.reset();
        // Grows the box by 1 px on each side so the frame sits just outside the shape. Expects
        // left, top, right, bottom.
        graphPramePath.addRect(localPoints[0] - 1, localPoints[1] - 1, localPoints[2] + 1, localPoints[3] + 1, Path.Direction.CW);
        invalidate();
    }

    public void setInvalidate() {
        if (graphPramePath != null) {
            graphPramePath.reset();
            invalidate();
        }
        // -1 means no text view is selected.
        if (textViewIndex != -1) {
            customTextViews.get(textViewIndex).hideChoiceBox();
        }

        if (editText.getVisibility() == VISIBLE) {
            editText.setVisibility(GONE);
            sizeAndColorPopupWindow.dismiss();
        }
    }


    private float getSendRate() {
        float rate = 1;
        if (chooseAction != null) {
            float[] nPoints = chooseAction.getPoint();
            float[] oPoints = chooseAction.getOpoints();
            // Current diagonal over original diagonal. Example: original 0,0,30,40 has length 50
            // and 0,0,60,80 has 100, giving 2. A zero-length original gives Infinity or NaN.
            return (float) Math.sqrt(Math.pow(nPoints[2] - nPoints[0], 2) + Math.pow(nPoints[3] - nPoints[1], 2))
                    / (float) Math.sqrt(Math.pow(oPoints[2] - oPoints[0], 2) + Math.pow(oPoints[3] - oPoints[1], 2));
        } else {
            return rate;
        }
    }

}
