package com.veldenor.wangyi.education.doodle;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.veldenor.R;
import com.veldenor.util.WriteOperFile;
import com.veldenor.wangyi.DemoCache;
import com.veldenor.wangyi.OneToOneCache;
import com.veldenor.wangyi.base.ui.TActivity;
import com.veldenor.wangyi.education.doodle.action.Action;
import com.veldenor.wangyi.education.fragment.SelfImage;
import com.veldenor.wangyi.education.util.CustomTextView;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 自定义视图类，用于处理白板数据的绘制和接受相关协议信息
 */
public class DoodleViewRTM extends View {

    private TActivity activity;
    private Bitmap bitmap;
    private Callback mCallback;
    private String sessionId;
    private float size;
    private CopyOnWriteArrayList<Transaction> userDataMap;
    private CopyOnWriteArrayList<Transaction> userDataImageMap;
    private CopyOnWriteArrayList<Transaction> userDataGraphMap;
    private CopyOnWriteArrayList<CopyOnWriteArrayList<Transaction>> userDataMapList;
    private CopyOnWriteArrayList<CopyOnWriteArrayList<Transaction>> userDataImageMapList;
    private CopyOnWriteArrayList<CopyOnWriteArrayList<Transaction>> userDataGraphMapList;
    private int page;
    private CopyOnWriteArrayList<CopyOnWriteArrayList<Transaction>> userDataTextMapList;
    private CopyOnWriteArrayList<Transaction> userDataTextMap;

    private float mLastX;
    private float mLastY;



    private class PathDrawingInfo implements Serializable {  // 描绘路线Path的画笔信息缓存
        Path path;

        Paint paint;

        void draw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

    }



    private Bitmap mBufferBitmap;

    private Canvas mBufferCanvas;


    private CopyOnWriteArrayList<PathDrawingInfo> mDrawingList; // 二维的点形成的线数据（画笔信息和路线信息）

    private Paint newPaint;

    private Path mPath;

    private boolean mCanEraser; // 是否可以使用橡皮擦功能

    private boolean isMove;
    private Path graphPramePath;


    public interface Callback {
        void onUndoRedoStatusChanged();
    }

    /**
     * Handles transactions received from the other side. Consecutive paint transactions are
     * batched and drawn together. Any non-paint transaction first flushes the pending batch, so
     * strokes are drawn in the same order relative to sync requests and prepares as they arrived.
     * A null entry is skipped.
     */
    public void onTransaction(List<Transaction> data, String account) { // 接收到对方发起的transaction之后的回调  只有对方有反应
        List<Transaction> transactions = new CopyOnWriteArrayList<Transaction>();
        Iterator<Transaction> iterator = data.iterator();
        while (iterator.hasNext()) {
            Transaction next = iterator.next();
            if (next == null) {
                continue;
            }

            // A step-22 transaction also posts message 7 with its path to the handler. It still
            // passes through the paint/non-paint routing below.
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
                    activity.sendInteractionState(account);
                    sendSyncData(account);
                } else if (next.isSyncPrepare()) {
                    transactionManager.sendSyncPrepareAckTransaction();
                }
            }
        }
        // Flushes strokes left at the end of the list, since no later non-paint transaction will
        // trigger the flush.
        if (transactions.size() > 0) {
            drawLine(transactions);
            transactions.clear();
        }
    }

    /**
     * Replays stroke steps 1 (start), 2 (move) and 3 (end). Incoming x, y are fractions of the
     * view width and height, and stroke size is a fraction of the height. For example, x = 0.5 on
     * a 1080 px wide view gives 540 px.
     */
    private void drawLine(List<Transaction> transactions){
        Iterator<Transaction> iterator = transactions.iterator();
        while (iterator.hasNext()) {
            Transaction next = iterator.next();
            switch (next.getStep()) {
                case 1:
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
                    // Stores the stroke again under the local account with the original fractional
                    // values, not pixels, so the page history stays independent of view size.
                    saveUserData(DemoCache.getAccount(),new Transaction((byte) 1, next.getX(), next.getY(), next.getRgb(), next.getIsEraser(), next.getSize()),false,false,false,false);
                    break;
                case 2:
                    if (mPath != null && newPaint != null && !mPath.isEmpty()) {
                        // Smooths the line by curving through the previous point to the midpoint
                        // between it and the new point. For example, with last point (100, 200)
                        // and new point (140, 240), the control point is (100, 200) and the end
                        // point is (120, 220).
                        mPath.quadTo(mLastX, mLastY, (next.getX() * getWidth() + mLastX) / 2, (next.getY() * getHeight() + mLastY) / 2);
                    } else {
                        // A move with no started path begins a fresh path at this point, so a
                        // stroke whose start was missed is still drawn.
                        mPath = new Path();
                        newPaint = newPaint(next.getRgb(), next.getIsEraser(), next.getSize() * getHeight());
                        mPath.moveTo(next.getX() * getWidth(), next.getY() * getHeight());
                    }

                    // The off-screen buffer is created lazily on the first drawn segment.
                    if (mBufferBitmap == null){
                        initBuffer();
                    }

                    mBufferCanvas.drawPath(mPath, newPaint);

                    Message message1 = new Message();
                    message1.what = 4;
                    handler.sendMessage(message1);

                    mLastX = next.getX() * getWidth();
                    mLastY = next.getY() * getHeight();

                    saveUserData(DemoCache.getAccount(),new Transaction((byte) 2, next.getX(), next.getY(), next.getRgb(), next.getIsEraser(), next.getSize()),false,false,false,false);
                    break;
                case 3:
                    if (mDrawingList == null) {
                        mDrawingList = new CopyOnWriteArrayList<PathDrawingInfo>();
                    }
                    // This returns from the whole method, so any remaining transactions in the
                    // batch are not replayed.
                    if (mPath == null) {
                        return;
                    }
                    // Copies are stored because mPath is reset just below and newPaint is replaced
                    // on the next stroke start. Storing the live objects would empty or change
                    // committed strokes.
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
        CopyOnWriteArrayList<Transaction> userData = null;
        if (isImage) {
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
                // Undo drops trailing entries back to the last step-1 start, then the start
                // itself, which removes the most recent whole stroke. For example, steps
                // [1,2,3,1,2,3] become [1,2,3].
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
                // Only the first step-14 entry is replaced. Removing while iterating is allowed
                // because a CopyOnWriteArrayList iterator works on a snapshot.
                for (Transaction transactions:userData) {
                    if (transactions.getStep() == 14){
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
                if (userData == null) {
                    userData = new CopyOnWriteArrayList<Transaction>();
                    userData.add(transaction);
                    userDataMap = userData;
                    // set only replaces an existing slot, so userDataMapList must already hold an
                    // entry at index page.
                    userDataMapList.set(page, userDataMap);
                } else {
                    userData.add(transaction);
                }
            }
        }
    }

    private  float rate;
    private  float translateX;
    private  float translateY;
    /** 将当前页的图片数据转换为 transaction 列表并保存 */
    private void setData(){
        CopyOnWriteArrayList<Transaction> transactions = new CopyOnWriteArrayList<>();
        for (int i = 0; i < imageDataList.size(); i++) {
            Map<String, Object> stringObjectMap = imageDataList.get(i);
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
            // The selected image index is kept only on the first entry, so it is read from there.
            if (imageDataList.size() > 0){
                if (imageDataList.get(0).get("chooseImageIndex") != null){
                    transactions.add(new Transaction((byte) 18,
                            Integer.parseInt(imageDataList.get(0).get("chooseImageIndex")+"")));
                }
            }
        userDataImageMap = transactions;
        userDataImageMapList.set(page,userDataImageMap);
        saveDataImage();
    }

    /**
     * 保存绘制数据 到本地array  包含图表标记属性
     */
    private void setGraphData(){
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
     * An index of -1 means no image is selected. imageDataList must be non-empty, because the
     * index is stored on its first entry. The index is stored before setData so that the step-18
     * record includes it.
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
        // All current-page data is saved before cleanAll and page++, because each setter writes
        // into the slot at the current page.
        saveDataLine();
        setData();
        setGraphData();
        Log.d("DoodleView", "setTextData: ---------------------------nextPage----------------");
        setTextData();

        // Pages run from 0 to 4, shown as 1/5 to 5/5. Reaching 4 greys out the next icon and shows
        // the last-page toast.
        if (page < 4) {
            OneToOneCache.saveMangoLog(30,"");
            cleanAll();
            page ++;
            if (page == 4){
                preIcon.setImageResource(R.drawable.right_icon_gray);
                Toast toast = Toast.makeText(activity, "已经是最后一页啦~", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.show();
            }
            WriteOperFile.saveLog(activity,"下一页："+ page,sessionId);
            // Appends slots so that the next page's setters can use set(page, ...).
            userDataMapList.add(new CopyOnWriteArrayList<Transaction>());
            userDataImageMapList.add(new CopyOnWriteArrayList<Transaction>());
            userDataTextMapList.add(new CopyOnWriteArrayList<Transaction>());
            drawHistory();
            activity.hideImageLeftOrRight();
            tvPage.setText((page+1)+"/5");
            // If commit throws, apply is tried as a fallback.
            try {
                editor.putInt("page",page);
                editor.commit();
            }catch (Exception e){
                editor.apply();
            }
        }
    }


    public void previousPage(TextView tvPage,ImageView preIcon){
        // The next icon is restored because moving back always leaves the last page.
        preIcon.setImageResource(R.drawable.right_icon);
        if (page > 0) {
            saveDataLine();
            setData();
            setGraphData();
            Log.d("DoodleView", "setTextData: ---------------------------previousPage-------------------");
            setTextData();
            OneToOneCache.saveMangoLog(29,"");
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


    private void cleanAll() {
        // The data lists are replaced with new instances, not cleared. Lists already saved into
        // page slots therefore stay intact.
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
        // Message 1 with index -1 tells the handler that nothing is selected.
        handler.sendMessage(message);
    }

    /**
     * 向对方发送同步数据
     */
    public void sendSyncData(String account){
        transactionManager.sendSyncNotification(account);  // 发送同步通知
        // The sync data itself is sent 60 ms after the notification.
        handler.postDelayed(new SyncRunnable(account) {
            @Override
            public void run() {
                super.run();
                Runtime.getRuntime().gc(); // 释放内存
            }
        }, 60);
    }

    /**
     * Splits the list into chunks of index items, using ceiling division. For example, 25 items
     * with index 10 give chunks of 10, 10 and 5. An index of 0 throws ArithmeticException.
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

    public void setBitmap(Bitmap bitmap){
        this.bitmap = bitmap;
    }

    private RTMTransactionManager transactionManager;

    /**
     * 删除图片
     */
    public void removeImage(){
        // Deletes the selected image only while isMove is set and a selection exists.
        // imageDataList, imageViews, points and rotations are parallel lists, so the same index is
        // removed from each to keep them aligned.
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
                    // The delete is sent with the index before it is reset to -1.
                    transactionManager.sendImageDeleteTransaction(imageViewIndex);
                    imageViewIndex = -1;
                    activity.hideImageLeftOrRight();
                    resetData();
                    setData();
                }
            }
        }
    }

    private void resetData(){
        rate = 1.0f;
        translateX =0.0f;
        translateY = 0.0f;
    }

    int width;
    int height;

    /**
     * Returns "x" when the bitmap is relatively wider than the view, so width is the limiting
     * side. For example, a 400x100 bitmap on a 1000x800 view gives 0.4 against 0.125, so "x".
     */
    private String setBitmapSize(Bitmap bitmap){
        if ((float) bitmap.getWidth()/getWidth() > (float) bitmap.getHeight()/getHeight()){
            return "x";
        }
        return "y";
    }

    /**
     * imageViews, points and rotations share indices with imageDataList, one entry per added
     * image.
     */
    private List<SelfImage> imageViews;
    private int imageViewIndex;

    private List<Map<String,Integer>> points; // 用于图片显示记录

    private List<Float> rotations;

    private List<Action> actions;
    private int actionsIndex;

    private int textViewIndex;
    private CopyOnWriteArrayList<CustomTextView> customTextViews;
    private List<Map<String,Object>> imageDataList;
    private List<Map<String, Object>> textDataList;
    private List<Map<String, Object>> graphDataList;
    private Handler handler;
    private SharedPreferences.Editor editor;
    private FrameLayout theLayout;

    /**
     * 添加图片
     */
    public void addImageView(final FrameLayout theLayout, final String filePath){
        // Loads the image, sizes it, adds it to the layout and the shared lists, broadcasts it,
        // and then selects it.
        Glide.with(activity).load(filePath).into(new SimpleTarget<Drawable>(){
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                Bitmap bitmap1;
                boolean isGif = false;
                if (resource instanceof GifDrawable){
                    isGif = true;
                    // For a GIF, the first frame is used only to measure size. The animation is
                    // loaded separately below.
                    bitmap1 = ((GifDrawable) resource).getFirstFrame();
                }else {
                    bitmap1 = ((BitmapDrawable)resource).getBitmap();
                }
                // rotations, points, imageViews and imageDataList each grow by one here, which
                // keeps their indices aligned.
                rotations.add(0f);
                /**
                 * 处理图片宽度和高度
                 */
                if ("x".equals(setBitmapSize(bitmap1))) {
                    // Fits the limiting side to 80% of the view and keeps the aspect ratio with
                    // integer arithmetic. For example, 400x100 on a 1000x800 view gives width 800
                    // and height 100 * 800 / 400 = 200.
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
                    Glide.with(activity).asGif().load(filePath).into(imageView.getImageView());
                }else {
                    imageView.getImageView().setImageDrawable(resource);
                }
                imageViews.add(imageView);
                theLayout.addView(imageView.getFrameLayout());
                Map<String,Object> imageData = new HashMap<>();
                // Colons in the path are stored and sent as "@@".
                imageData.put("path",filePath.replace(":","@@"));
                // Size is stored as fractions of the view, matching the fractional coordinates
                // used for strokes.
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
                // Posted so that touchChooseImage runs after the new frame layout has been added
                // to the layout.
                frameLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        touchChooseImage();
                    }
                });
            }

        });
    }

}
