package com.veldenor.wangyi.education.doodle;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldenor.R;
import com.veldenor.util.WriteOperFile;
import com.veldenor.wangyi.base.ui.TActivity;
import com.veldenor.wangyi.base.util.StringUtil;
import com.veldenor.wangyi.education.doodle.action.Action;
import com.veldenor.wangyi.education.fragment.SelfImage;
import com.veldenor.wangyi.education.util.CustomTextView;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Whiteboard view that keeps drawing data per page in four lists of pages (line, image, graph,
 * text), one inner list per page. Images are added as SelfImage views into theLayout and text into
 * textLayout. The image bookkeeping lists imageViews, points and rotations share one index per
 * image.
 */
public class DoodleViewRTM extends View{
    private final String TAG = "DoodleView";
    private SharedPreferences.Editor editor;
    private int pageCount=4;//课件总共多少页
    private boolean enableView = true;

    private CopyOnWriteArrayList<Transaction> userDataMap = new CopyOnWriteArrayList<>();//单页直线绘制的数据集合
    private CopyOnWriteArrayList<Transaction> userDataImageMap = new CopyOnWriteArrayList<>();//单页图片绘制的数据集合
    private CopyOnWriteArrayList<Transaction> userDataGraphMap = new CopyOnWriteArrayList<>();//单页图形绘制的数据集合
    private CopyOnWriteArrayList<CopyOnWriteArrayList<Transaction>> userDataMapList = new CopyOnWriteArrayList<>();//多页直线绘制的数据集合
    private CopyOnWriteArrayList<CopyOnWriteArrayList<Transaction>> userDataImageMapList = new CopyOnWriteArrayList<>();//多页图片绘制的数据集合
    private CopyOnWriteArrayList<CopyOnWriteArrayList<Transaction>> userDataGraphMapList = new CopyOnWriteArrayList<>();//多页图形绘制的数据集合
    private int page=0;//当前页
    private TActivity activity;
    private TextView pageNum;
    private float[] pts;
    private float size;

    private float rate = 1f;//缩放系数
    private boolean isOneFirst = true;
    private boolean isTwoFirst = true;
    private boolean isMove = false;
    private float oldRate=1f;
    float startX = 0;
    float startY = 0;
    private float translateX = 0;
    private float translateY = 0;

    private float firstTranslateX = 0;
    private float firstTranslateY = 0;

    int left = 0;
    int top = 0;
    int width = 0;
    int height = 0;
    private FrameLayout theLayout,textLayout;
    private List<SelfImage> imageViews = new CopyOnWriteArrayList<>();//防止并发修改的异常
    private int imageViewIndex = -1;
    private List<Map<String, Integer>> points = new CopyOnWriteArrayList<>();
    float sendX = 0;
    float sendY = 0;
    float sendRate = 1;
    private boolean isEraser = false;
    private String sessionId;
    private Gson gson;
    private List<Map<String,Object>> imageDataList = new CopyOnWriteArrayList<>();
    private List<Map<String,Object>> textDataList = new CopyOnWriteArrayList<>();
    private long lastClickTime = 0;//上一次点击的时间
    private float rotation = 0;//旋转角度
    private List<Float> rotations = new CopyOnWriteArrayList<>();//设置旋转角度的数组集合
    private boolean isLoadFial = false;//是否下载图片失败
    private boolean isAllow = false;//是否允许操作图片
    private boolean isDrawLine = true;//是否允许画直线,区分用笔和编辑图片
    private boolean isAddLine = false;//是否存在多个线条，区别作用画或者图片
    private List<Action> actions = new CopyOnWriteArrayList<>();
    private int actionsIndex = -1;
    private RTMTransactionManager transactionManager;
    private List<Map<String,Object>> graphDataList = new CopyOnWriteArrayList<>();
    private int actonType = 3;
    private boolean isLongClick = false;//是否在长按
    private RequestOptions requestOptions = new RequestOptions();//加载图片

    public DoodleViewRTM(Context context) {
        super(context);
        init();
    }

    /**
     * Posted to show the wait dialog while history is being restored.
     */
    Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            showWaitDialog();
        }
    };

    /**
     * Restores the whiteboard state, then makes sure every page list has an entry at the current
     * page before drawing it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            //从本地加载历史数据。如果内存没有数据
            if (userDataMapList.size()==0||userDataImageMapList.size()==0||userDataGraphMapList.size()==0) {
                //该用户第一次登陆才加载，或者内存中没有数据的情况下加载，如果内存中有数据那么就使用内存中的数据
                //比较该课程上次保存的是否是同一个,如果是同一个课程就显示上次退出前的状态。不是就清除上一节课的数据
                SharedPreferences preferences = activity.getSharedPreferences("userDataMap", activity.MODE_PRIVATE);
                String roomId = preferences.getString("roomId", "");
                Gson gson = new Gson();
                Type type1 = new TypeToken<CopyOnWriteArrayList<CopyOnWriteArrayList<Transaction>>>() {
                }.getType();
                Type type2 = new TypeToken<CopyOnWriteArrayList<Transaction>>() {
                }.getType();

                // Saved data is reused only when it was written for the same roomId as this
                // sessionId. Any other room wipes it below.
                if (roomId.equals(sessionId)) {
                    // Always reads pages 0 to 4, which matches the pageCount + 1 = 5 pages shown.
                    // Each page's lines are split across keys "userData{j}-{i}", and the number of
                    // chunks is stored in "userData{j}".
                    for (int j = 0; j < 5; j++) {
                        // A missing count gives 0, so that page is added as an empty list and
                        // later pages keep their index.
                        int length = preferences.getInt("userData" + (j), 0);//获取多页数据中所占的条数
                        CopyOnWriteArrayList<Transaction> transactions = new CopyOnWriteArrayList<>();//单页的数据集合
                        for (int i = 0; i < length; i++) {
                            String json = preferences.getString("userData" + (j) + "-" + i, "");
                            try {
                                // Chunks are appended in key order. An empty chunk adds nothing. A
                                // chunk that fails to parse is skipped, and the rest of the page
                                // still loads.
                                transactions.addAll(StringUtil.isEmpty(json) ? new CopyOnWriteArrayList<Transaction>() : gson.<CopyOnWriteArrayList<Transaction>>fromJson(json, type2));
                            } catch (Exception e) {
                                WriteOperFile.saveLog(activity, "json转换异常 e：" + e + ",userDataJson:" + json, sessionId);
                                Message message = new Message();
                                // what=10 shows a toast saying whiteboard data may have been lost.
                                message.what = 10;
                                handler.sendMessage(message);
                            }
                        }
                        userDataMapList.add(transactions);//把单页数据添加进多页数据中
                    }
                    String jsonImage = preferences.getString("userImageData", "");//获取图片数据
                    page = preferences.getInt("page", 0);
                    Message message = new Message();
                    message.what = 3;
                    Bundle bundle = new Bundle();
                    // The page label is 1-based. For example, page 2 of pageCount 4 displays
                    // "3/5".
                    bundle.putString("pageSize", String.valueOf(page + 1));
                    bundle.putString("pageCounts", String.valueOf(pageCount + 1));
                    message.setData(bundle);
                    handler.sendMessage(message);
                    if (!StringUtil.isEmpty(jsonImage)) {
                        try{
                            // Replaces the whole list object. If parsing fails, the list keeps
                            // whatever it held before.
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
                        // A different room clears every key in this preferences file, including
                        // roomId. Each list then starts with one empty page.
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
            // Guarantees at least one page in each list before indexing. The text list is never
            // restored from preferences, so on a first run it is filled here.
            if (userDataMapList.size()==0||userDataImageMapList.size()==0||userDataGraphMapList.size()==0||userDataTextMapList.size()==0){
                enableView = false;
                userDataMapList.add(new CopyOnWriteArrayList<Transaction>());
                userDataImageMapList.add(new CopyOnWriteArrayList<Transaction>());
                userDataGraphMapList.add(new CopyOnWriteArrayList<Transaction>());
                userDataTextMapList.add(new CopyOnWriteArrayList<Transaction>());
            }
            int mapIndex = userDataMapList.size()-1;//获取最后一页的索引
            int mapImageIndex = userDataImageMapList.size()-1;
            int mapGraphIndex = userDataGraphMapList.size()-1;
            int mapTextIndex = userDataTextMapList.size()-1;
            // Pads each list with empty pages until index `page` exists. For example, page=3 with
            // one stored page gives mapIndex 0, so three pages are added and the size becomes 4.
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
            // These single-page fields alias the inner lists, so edits to the current page also
            // change the multi-page lists.
            userDataMap = userDataMapList.get(page);//获取当前页的数据
            userDataImageMap = userDataImageMapList.get(page);
            userDataGraphMap = userDataGraphMapList.get(page);
            userDataTextMap = userDataTextMapList.get(page);
            // enableView is false before the sync and redraw calls that follow.
            enableView = false;
            sendSyncData(null);
            drawHisLine(userDataMap);
            drawHisImage(userDataImageMap);
            //绘制图形
            drawHisGraph(userDataGraphMap);
            drawHisText(userDataTextMap);
        }
    };

    private Runnable saveDataTask = new Runnable() {
        @Override
        public void run() {
        }

    };

    /**
     * The no-argument Handler binds to the looper of the thread that creates this view. View
     * changes requested from other threads are therefore applied there, keyed by msg.what.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what=0 adds an image sized as a fraction of this view. For example, a 1000x800 view
            // with imageX 0.5 and imageY 0.25 gives a 500x200 image whose stored half-size point
            // is (250,100).
            if (msg.what==0){
                // A new image starts unrotated. Its entries in rotations, points and imageViews
                // all land at the same index.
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
                // The frame is inserted at the same position it has in imageViews.
                theLayout.addView((selfImage.getFrameLayout()), imageViewIndex);
                setBitmapToView(path,imageViewIndex);
                Map<String, Object> map = new HashMap<>();
                // ':' is stored as '@@'. what=8 turns '@@' back into ':' before loading.
                map.put("path", path.replace(":", "@@"));
                map.put("imageX",imageX);
                map.put("imageY",imageY);
                map.put("addIndex",addIndex);
                imageDataList.add(map);
            }else if (msg.what==1){
                // Text views are always cleared, even when there are no images.
                textLayout.removeAllViews();
                if (imageViews.size()>0){
                    final int index = msg.getData().getInt("index");
                    // An index of -1 removes every image and resets the bookkeeping lists. Any
                    // other index removes that one image from each list.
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
                final float rate = msg.getData().getFloat("rate");
                final float x = msg.getData().getFloat("translateX");
                final float y = msg.getData().getFloat("translateY");
                final int index = msg.getData().getInt("index");
                Matrix matrix=new Matrix();
                imageViewIndex = index;
                // The top-left corner is the translated origin. The bottom-right corner adds twice
                // the stored half-size point, which is the original image size.
                pts =new float[]{getWidth()*x,getHeight()*y,
                        points.get(imageViewIndex).get("x")*2+getWidth()*x, points.get(imageViewIndex).get("y")*2+getHeight()*y};//左上角和右下角的x/y坐标
                // Worked example: view 1000x800, x=y=0.1, half-size (250,100), rate 2. The corners
                // (100,80,600,280) scale about (350,180) to (-150,-20,850,380). That gives a
                // 1000x400 layout with margins of -150 and -20.
                matrix.postScale(rate, rate,points.get(imageViewIndex).get("x")+getWidth()*x, points.get(imageViewIndex).get("y")+getHeight()*y);
                matrix.mapPoints(pts);//通过对象变换获取真实的左上角和右下角
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageViews.get(imageViewIndex).getFrameLayout().getLayoutParams();
                lp.width = (int) (pts[2]-pts[0]);
                lp.height = (int) (pts[3]-pts[1]);
                lp.leftMargin = (int) pts[0];
                lp.topMargin = (int) pts[1];
                imageViews.get(imageViewIndex).getFrameLayout().setLayoutParams(lp);
                // imageDataList uses the same index as imageViews, so saved state follows the
                // on-screen image.
                Map<String, Object> map = imageDataList.get(index);
                map.put("rate",rate);
                map.put("x",x);
                map.put("y",y);
                map.put("index",index);
                imageDataList.set(index,map);
            }else if (msg.what==3){
                pageNum.setText(msg.getData().getString("pageSize")+"/"+(msg.getData().getString("pageCounts")));
            }else if (msg.what==4){
                invalidate();
            }else if (msg.what==5){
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
                String path = msg.getData().getString("path");
                setImageHistory(path);
            }else if (msg.what==8){
                String changePath = msg.getData().getString("changePath");
                int pageNow = msg.getData().getInt("page");
                final SelfImage selfImage = imageViews.get(imageViewIndex);
                selfImage.setPageNow(pageNow);
                if(changePath.contains("@@")) {
                    // The placeholder is set on the shared requestOptions, so it applies to every
                    // later load made with it.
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
                // The ratio is recomputed from the truncated int size. For example, imageX 0.3333
                // on a 1000-wide view gives 333 px and stores 0.333.
                map.put("imageX",width/Float.valueOf(getWidth()));
                map.put("imageY",height/Float.valueOf (getHeight()));
                map.put("addIndex",imageViewIndex);
                map.put("pageTotal",pageTotal);
                map.put("fileId",fileId);
                imageDataList.add(map);
            }else if (msg.what==10){
                Toast.makeText(activity,"读取白板数据异常，可能导致数据丢失",Toast.LENGTH_LONG).show();
            }else if (msg.what==11){//开启pop弹窗
                setPopupWindow();
            }else if (msg.what==12){//将选中的图片置于屏幕的最上层
                int index = msg.getData().getInt("index");
                // The index must be within imageViews. The chosen index is recorded on the first
                // imageDataList entry.
                if (index!=-1&&imageViews.size()>index){
                    imageViews.get(index).getFrameLayout().bringToFront();
                    imageDataList.get(0).put("chooseImageIndex",index);
                }
            }else if (msg.what==13){//添加文本
                // The "path" key carries the text content for this message.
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
     * Posted for a long press, and opens the same popup as what=11.
     */
    private Runnable mLongPressRunnable  = new Runnable() {
        @Override
        public void run() {
            setPopupWindow();
        }
    };

    private String textColor = "#333333";
    private float textViewTranslateY = 0;
    private float textViewTranslateX = 0;
    private float textViewFirstTranslateX = 0;
    private float textViewFirstTranslateY = 0;
    private boolean isScale = false;
    private int textViewIndex = -1;
    public boolean isInputText = false;
    private CopyOnWriteArrayList<CustomTextView> customTextViews = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<CopyOnWriteArrayList<Transaction>> userDataTextMapList = new CopyOnWriteArrayList<>();//多页文本绘制的数据集合
    private CopyOnWriteArrayList<Transaction> userDataTextMap = new CopyOnWriteArrayList<>();//单页文本绘制的数据集合

}
