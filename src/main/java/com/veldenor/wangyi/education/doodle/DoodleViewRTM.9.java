package com.veldenor.wangyi.education.doodle;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.veldenor.wangyi.base.ui.TActivity;
import com.veldenor.wangyi.base.util.StringUtil;
import com.veldenor.wangyi.dialog.LoadImageDialog;
import com.veldenor.wangyi.education.doodle.action.Action;
import com.veldenor.wangyi.education.fragment.SelfImage;
import com.veldenor.wangyi.education.util.CustomTextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DoodleViewRTM extends View {
    private TActivity activity;
    private float pts[];

    private ExecutorService mExecutorService = Executors.newCachedThreadPool();

    private Handler handler;
    private float[] actionPoints;

    private Action action;
    private Bitmap bitmap;
    private Bitmap graphBitmap;
    private Canvas graphCanvas;
    private Callback mCallback;
    private int actionsIndex;

    public interface Callback {
        void onUndoRedoStatusChanged();
    }

    public void addImgMul(final FrameLayout theLayout, String path, final int pageTotal, final int fileId, int x, int y) {
        // One rotation entry is added per call, before the load result is known.
        rotations.add(0f);
        isLoadFial = false;
        // shows the wait dialog if loading takes longer than a second
        final Handler handler = new Handler();
        handler.postDelayed(loadRunnable, 1000);

        Glide.with(activity).load(path).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                if(isLoadFial){
                    return;
                }else{
                    // The callback must be removed from the same Handler it was posted to, which
                    // is the local one and not the field.
                    handler.removeCallbacks(loadRunnable);
                    if (waitDialog != null &&waitDialog.isShowing()){
                        waitDialog.dismiss();
                    }

                }
                BitmapDrawable resource1 = (BitmapDrawable) resource;
                // If setBitmapSize gives "x", the image takes 80% of the view width and its height
                // keeps the bitmap's aspect ratio; otherwise it takes 80% of the height. Example:
                // a 1000px-wide view and a 2000x1000 bitmap give width 800 and height
                // 800*1000/2000 = 400. Multiplying before the integer division keeps precision.
                if("x".equals(setBitmapSize(resource1.getBitmap()))){

                    width = new Float(DoodleViewRTM.this.getWidth() * 0.8f).intValue();

                    height = width * resource1.getBitmap().getHeight() / resource1.getBitmap().getWidth() ;
                }else{
                    height = new Float(DoodleViewRTM.this.getHeight() * 0.8f).intValue();
                    width = height * resource1.getBitmap().getWidth() / resource1.getBitmap().getHeight();
                }


                Map<String, Integer> point = new HashMap<>();
                // The stored point is the image centre, which is half its width and half its
                // height.
                point.put("x", width / 2);
                point.put("y", height / 2);
                points.add(point);


                SelfImage selfImageNow = new SelfImage(activity, width, height, pageTotal, 1, true, fileId);
                imageViews.add(selfImageNow);
                try {

                    theLayout.addView(selfImageNow.getFrameLayout());

                } catch (Exception e) {
                    // If the layout throws, the image has already been added to imageViews, but
                    // nothing is stored in imageDataList and no transaction is sent.
                    return;
                }

                if (bitmap == null) {

                    // The index is the new image's position. It must still point to this image
                    // when the second load finishes.
                    addBitmapByPath(path, imageViews.size() - 1);
                }
                // colons in the path are sent as "@@"
                Map<String, Object> imageData = new HashMap<>();
                // Colons are encoded here and decoded again when history is replayed.
                imageData.put("path", path.replace(":", "@@"));
                // Sizes are sent as fractions of this view, so a view of another size can scale
                // them. Example: 800 / 1000 gives 0.8.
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


                // Posting to the image's layout delays selection until that layout has been added
                // and handled by the UI queue.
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
                // This flag is shared by all loads and is cleared at the start of each addImgMul.
                isLoadFial = true;
                LoadImageDialog loadImageDialog = new LoadImageDialog(activity);
                loadImageDialog.show(3000L);
                loadImageDialog.setTitle("文件加载失败，请在网络信号稳定时重新选择文件");

            }
        });


    }

    private LoadImageDialog waitDialog;
    Runnable loadRunnable;

    /**
     * The dialog is only created when loadRunnable fires, so waitDialog may be null.
     */
    private void showWaitDialog() {

        waitDialog = new LoadImageDialog(activity);
        waitDialog.show();
        waitDialog.setTitle("文件正在加载中，请稍候...");
        waitDialog.goneKnow();
    }

    /**
     * The bitmap is attached only after this second load, which loads the same path again.
     */
    private void addBitmapByPath(String path, final int index) {
        Glide.with(activity).load(path).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                BitmapDrawable resource1 = (BitmapDrawable) resource;
                imageViews.get(index).getImageView().setImageBitmap(resource1.getBitmap());
            }
        });
    }

    private Action chooseAction;

    private List<Action> actions;

    Runnable runnable;

    /**
     * The post defers the work to the UI queue before runnable is handed to a background thread.
     */
    public void drawHistory() {
        post(new Runnable() {
            @Override
            public void run() {
                mExecutorService.submit(runnable);
            }
        });
    }

    private int imageViewIndex;
    private FrameLayout textLayout;
    private RTMTransactionManager transactionManager;

    /**
     * History is replayed as handler messages, which are handled in the order sent. Step 33 adds
     * text (message 13), 34 moves it (14) and 35 deletes it (15).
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
     * An index of -1 means no text is chosen. customTextViews and textDataList share indices, so
     * both must lose the same entry.
     */
    private void deletText(int index) {
        if (index != -1) {
            textLayout.removeView(customTextViews.get(index));
            customTextViews.remove(index);
            textDataList.remove(index);
        }

    }

    private List<Map<String, Object>> textDataList;

    private CopyOnWriteArrayList<CustomTextView> customTextViews;

    /**
     * x, y and width are fractions of the view size. Example: x 0.25 on an 800px-wide view gives a
     * left margin of 200.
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

        // Unit 0 is TypedValue.COMPLEX_UNIT_PX. The size is a fraction of view width, so 0.03 on a
        // 1000px-wide view gives 30px text.
        customTextView.setTextSize(0, (int) (this.getWidth()*size));
        customTextView.setTextColor(convertRGBToARGB(rgb));
        frameLayoutParams.leftMargin = (int) (x * (DoodleViewRTM.this.getWidth()));
        frameLayoutParams.topMargin = (int) (y * (DoodleViewRTM.this.getHeight()));
        customTextView.setLayoutParams(frameLayoutParams);
        // The view and its data entry are appended together so they keep the same index.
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

    private void drawHisLine(CopyOnWriteArrayList<Transaction> wipHistory) {
        for (Transaction item : wipHistory) {

            switch (item.getStep()) {
                case 1:
                    // Stroke width is a fraction of the view height, and x and y are fractions of
                    // width and height. Example: size 0.005 on an 800px-tall view draws 4px.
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
                    // The first point of a stroke is both the control point and the end point, so
                    // the path starts with a zero-length curve at the touch point.
                    mPath.quadTo(mLastX, mLastY, (item.getX() * getWidth() + mLastX) / 2, (item.getY() * getHeight() + mLastY) / 2);
                    if (mBufferBitmap == null) {
                        initBuffer();
                    }
                    break;
                case 2:
                    if (mPath == null || mPath.isEmpty()) {
                        if (mPath == null) {
                            mPath = new Path();
                        }
                        mPath.moveTo(item.getX() * getWidth(), item.getY() * getHeight());
                    } else {
                        // The previous point is the control point and the curve ends at the
                        // midpoint. Example: last (100,100) and new (120,110) end the curve at
                        // (110,105), which smooths the line between samples.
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
                    // The path and paint are copied because mPath is reset below and newPaint is
                    // replaced by the next stroke.
                    Path newPath = new Path(mPath);
                    Paint newPaint = new Paint(this.newPaint);
                    PathDrawingInfo pathDrawingInfo = new PathDrawingInfo();
                    pathDrawingInfo.path = newPath;
                    pathDrawingInfo.paint = newPaint;
                    mDrawingList.add(pathDrawingInfo);
                    // Erasing is enabled once at least one stroke exists.
                    mCanEraser = true;
                    if (mCallback != null) {
                        mCallback.onUndoRedoStatusChanged();
                    }
                    mPath.reset();
                    break;
            }
        }
        // The canvas is redrawn once after the whole history, not once per item.
        reDraw();
    }

    private CopyOnWriteArrayList<PathDrawingInfo> mDrawingList;

    /**
     * This pairs a finished stroke with the paint it was drawn with, so the stroke can be redrawn.
     */
    private class PathDrawingInfo implements Serializable {
        Path path;
        Paint paint;

        void draw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

    }

    /**
     * Step 15 adds an image (message 0), 23 adds one with page data (message 9), 16 moves, 17
     * removes, 21 rotates (message 5), 24 changes page (message 8) and 18 sends message 12.
     */
    private void drawHisImage(CopyOnWriteArrayList<Transaction> imageHistory) {
        for (Transaction imageItem : imageHistory) {
            switch (imageItem.getStep()) {
                case 15:
                    // This reverses the "@@" encoding used when the image was added.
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

    private void drawHisGraph(CopyOnWriteArrayList<Transaction> graphHistory) {

        for (Transaction item : graphHistory) {
            switch (item.getStep()) {
                case 26:
                    if(graphPath==null){
                        graphPath = new Path();
                    }
                    // Shapes from history always use a stroke width of 3, whatever size the
                    // transaction carries.
                    Paint newGraphPaint = newPaint(item.getRgb(), false, 3);
                    action = ActionEnum.getGraphType(item.getType());
                    if (graphBitmap == null) {
                        initGraph();
                    }
                    action.setPoint(item.getStartX() * getWidth(), item.getStartY() * getHeight(), item.getLastX() * getWidth(), item.getLastY() * getHeight());
                    // The original points are stored here because step 28 rebuilds the moved shape
                    // from them.
                    action.setOPoint(item.getStartX() * getWidth(), item.getStartY() * getHeight(), item.getLastX() * getWidth(), item.getLastY() * getHeight());
                    action.onDraw(graphPath);
                    graphCanvas.drawPath(graphPath,newGraphPaint);
                    // graphPath and the paint are reused for the next shape, so the action keeps
                    // copies taken before graphPath.reset().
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
                    // Steps 28 and 30 use the same index for actions and graphDataList, so both
                    // lists must stay in the order the shapes were added.
                    chooseAction = actions.get(item.getIndex());
                    actionPoints = chooseAction.getOpoints();
                    Matrix matrix = new Matrix();
                    // Translation is added to the original points from setOPoint, not the current
                    // ones, so repeated moves do not pile up. Example: original
                    // (100,100)-(300,200), translateX 0.1 on a 1000px-wide view, translateY 0
                    // gives (200,100)-(400,200). A rate of 2 around the centre (300,150) then
                    // gives (100,50)-(500,250).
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

    private float mLastY;
    private float mLastX;
    private Path mPath;
    private boolean mCanEraser;
    private float size;
    private Paint newPaint;

    private Bitmap mBufferBitmap;
    private Path graphPath;

    /**
     * This overload also carries page total and file id, and it sends message 9.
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
     * This opens a network connection on the calling thread, which Android does not allow on the
     * main thread. It returns null if the stream cannot be decoded or an IOException occurs.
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
     * This overload has no page data and sends message 0. The six-argument form sends message 9.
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
     * These are the pixel size of the most recently added image. They are overwritten by each
     * load.
     */
    int width;
    int height;


    private List<SelfImage> imageViews;
    private List<Map<String, Integer>> points;
    private List<Map<String, Object>> imageDataList;
    private List<Map<String, Object>> graphDataList;
    private List<Float> rotations;
    private boolean isLoadFial;


}
