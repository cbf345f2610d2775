package com.veldenor.wangyi.education.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldenor.R;
import com.veldenor.util.ClassMonitorUtil;
import com.veldenor.util.WriteOperFile;
import com.veldenor.wangyi.OneToOneCache;
import com.veldenor.wangyi.Prop;
import com.veldenor.wangyi.WangYiModule;
import com.veldenor.wangyi.base.ui.TActivity;
import com.veldenor.wangyi.education.adapter.MyRecyclerViewAdapter;
import com.veldenor.wangyi.education.doodle.DoodleViewRTM;
import com.veldenor.wangyi.education.doodle.LeftALView;
import com.veldenor.wangyi.education.fragment.ItemBean;
import com.veldenor.wangyi.education.model.MessageBean;
import com.veldenor.wangyi.education.util.GridSpacingItemDecoration;
import com.veldenor.wangyi.education.util.SelectPicPopupWindow;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatRoomSpecialtyActivity extends TActivity {
    private static final String TAG;
    private Handler handler;

    @Override
    public int[] getLeftAndTop() {
        int[] mLayoutLoc = new int[2];
        // Index 0 is the top palette height and index 1 the left palette width. Both are 0 until
        // the views have been measured.
        mLayoutLoc[0] = paletteLayout.getMeasuredHeight();
        mLayoutLoc[1]=paletteLayoutLeft.getMeasuredWidth();
        return mLayoutLoc;

    }

    @BindView(R.id.add_image)
    Button addImage;

    @BindView(R.id.theLayout)
    FrameLayout theLayout;//画布容器

    private Gson gson;
    @BindView(R.id.arrow_pen)
    LeftALView arrowPen;//左侧拖动菜单

    @BindView(R.id.auido_seekBar)
    SeekBar auidoSeekBar;
    @BindView(R.id.doodle_view)
    DoodleViewRTM doodleView;
    @BindView(R.id.image_view)
    LinearLayout imageView;
    @BindView(R.id.ll_arrow)
    LinearLayout llArrow;
    @BindView(R.id.palette_layout)
    LinearLayout paletteLayout;
    @BindView(R.id.palette_layout_left)
    RelativeLayout paletteLayoutLeft;

    private String roomNo;


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    private SelectPicPopupWindow menuWindow;
    private View.OnClickListener itemsOnClick;

    private File cameraSavePath;
    private Uri uri;//拍照后照片的Uri

    private ArrayList<Prop> mPropList;


    /**
     * 获取权限请求
     */
    private void getPermission(int type) {
        List<String> permissionList = new ArrayList<>();
        boolean dialogShow = false;
        // 1110 is the camera flow and 1111 the album flow. The same number is the permission
        // request code and the activity request code, so each callback can tell which flow to
        // resume.
        if (type == 1110) {
            if (!chekPermiss(Manifest.permission.CAMERA)) {
                permissionList.add(Manifest.permission.CAMERA);
                dialogShow = true;
            }
            if (!chekPermiss(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                dialogShow = true;
            }
        } else if (type == 1111) {
            if (!chekPermiss(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                dialogShow = true;
            }
        }

        // Only the permissions still missing are requested. When nothing is missing, the flow
        // starts at once instead of waiting for a permission callback.
        if (dialogShow) {
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), type);
        } else {
            if (type == 1110) {
                goCamera();
            } else if (type == 1111) {
                goPhotoAlbum();
            }
        }
    }




    /**
     * 前往相册选择图片
     */
    private void goPhotoAlbum() {
        Intent openAlbumIntent = new Intent();
        openAlbumIntent.setAction(Intent.ACTION_PICK);
        openAlbumIntent.setType("image/*");
        // 1111 matches the album permission code used in getPermission.
        startActivityForResult(openAlbumIntent, 1111);
    }

    /**
     * 前往拍照
     */
    private void goCamera() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this, "com.veldenor.fileprovider", cameraSavePath);
            // The camera app needs this grant to write its output to the content URI.
            openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(cameraSavePath);
        }
        // The camera writes the full image to this URI. The same URI stays in the field so the
        // result for code 1110 can find the photo.
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(openCameraIntent, 1110);
    }

    /**
     * 获取展示图片和音频列表数据
     */
    private void setMorimage() {
        clickAddImage();
        myAdapter = new MyRecyclerViewAdapter(itemBeans, this);

        RecyclerView recyclerView = (RecyclerView) this.findView(R.id.message_notice_list_item);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        gridLayoutManager.setAutoMeasureEnabled(true);

        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(myAdapter);
        // The decoration is added only on the first build. On a refresh the RecyclerView would
        // otherwise stack a second spacing decoration.
        if(!isRefresh) {
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 10, true));
        }

        myAdapter.setonItemClickListener(new MyRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position 0 is always the add tile that setImage puts first, so it opens the
                // picker instead of showing content.
                if(position==0){
                    selectImgs();
                }else {
                    // A non-null file name marks a file entry whose paths live in mMap under its
                    // file id. A null name marks a plain image that goes straight onto the canvas.
                    if(itemBeans.get(position).getFileName()!=null){
                       if("mp3".equals(itemBeans.get(position).getType())){
                           WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "选择播放音频文件："+itemBeans.get(position).getFileName(), roomNo);
                           imageView.setVisibility(View.GONE);
                           arrowPen.setVisibility(View.GONE);
                           addImage.setBackgroundResource(R.mipmap.add_image_icon);
                           audioFilePath = mMap.get(itemBeans.get(position).getFileId()).get(0);
                           audioFileName=itemBeans.get(position).getFileName();
                           // The counter and the seek bar restart at 0 so the new file does not
                           // continue the previous one's progress.
                           audioTimeCuont = 0;
                           auidoSeekBar.setProgress(0);
                           showAuidoPlayer();
                       }else {
                           List<String> selectList = mMap.get(itemBeans.get(position).getFileId());
                           // An empty or absent path list leaves the current image list unchanged.
                           if (selectList != null && selectList.size() > 0) {
                               mList = selectList;
                               setImageMul(itemBeans.get(position).getFileId());
                           }
                       }
                    }else {
                        // 图片加入画布
                        llArrow.setVisibility(View.GONE);
                        imageView.setVisibility(View.GONE);
                        doodleView.addImageView(theLayout,itemBeans.get(position).getImagePath());
                        clickMovebtn();
                        arrowPen.setVisibility(View.GONE);
                        addImage.setBackgroundResource(R.mipmap.add_image_icon);
                    }
                }
            }
        });
    }
    /**
     * 打开相机和图库选取图片或者文件
     */
    private void selectImgs(){
        menuWindow = new SelectPicPopupWindow(
                this, itemsOnClick);
        //显示窗口
        menuWindow.showAtLocation(this.findViewById(R.id.chat_rooms_activity), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置

        OneToOneCache.saveMangoLog(34,"");
        WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this,"打开相机和相册弹窗",roomNo);
    }

    private List<ItemBean> itemBeans;
    private MyRecyclerViewAdapter myAdapter;
    private boolean isRefresh;

    private Map<Integer,List<String>> mMap;
    /**
     * 添加图片，根据状态和是否是相机来添加图片
     * @param p
     * @param isCarmera
     */
    @Override
    public void addPhoto(String p, boolean isCarmera) {
        // The size is read before the add, so index is the new item's position. Example: with the
        // add tile plus 2 images, index is 3.
        int index=itemBeans.size();
        itemBeans.add(new ItemBean(p,"jpg"));
        myAdapter.notifyItemInserted(index);
        doodleView.addImageView(theLayout,itemBeans.get(index).getImagePath());
        // Camera photos leave the panels open. Only album picks close them and switch back to the
        // add icon.
        if(!isCarmera){
            imageView.setVisibility(View.GONE);
            clickMovebtn();
            arrowPen.setVisibility(View.GONE);
            addImage.setBackgroundResource(R.mipmap.add_image_icon);
        }
    }

    private List<String> mList;

    private void getImage(){
        WritableMap writableMap = Arguments.createMap();
         writableMap.putInt("key",3);
         WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(),writableMap);
    }

    private int setFileIcon(String s){
        // Lower-casing lets "PDF" or "Docx" match as well.
        s=s.toLowerCase();
        if ("pdf".equals(s)){
            return R.drawable.pdf_icon;
        }else if("doc".equals(s)||"docx".equals(s)){
            return R.drawable.word_icon;
        }else if("ppt".equals(s)||"pptx".equals(s)){
            return R.drawable.ppt_icon;
        }else if ("mp3".equals(s)){
            return R.drawable.mp3_icon;
        }
        // Unknown types return 0, which is not a drawable id.
        return 0;

    }





    /**
     * 通过handler发送文件消息
     */
    public void setBitmapFile(){
            if(handler!=null){
                 Message msg = new Message();
                 // 9 tells the handler that a file message is ready. Nothing is sent while handler
                 // is null.
                 msg.what=9;
                 handler.sendMessage(msg);
             }
    }
    /**
     * 通过handler发送图片地址列表
     */
    public void setBitmap(List<String> urls){ if(handler!=null) {
            Gson gson = new Gson();
            Message msg = new Message();
            msg.what = 4;
            Bundle bundle = new Bundle();
            // The list goes through the Message as one JSON string under "urls", read when the
            // handler gets what 4.
            bundle.putString("urls",gson.toJson(urls));
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }


    private List<String> urls;

    private void setImage(){

        Log.e(TAG, "setImage: size````"+urls.size() );
            // itemBeans is replaced, not cleared, so the adapter must be rebuilt to see the new
            // list.
            itemBeans = new ArrayList<>(urls.size());
            // The add tile is stored as a drawable id in string form and must stay at index 0.
            itemBeans.add(new ItemBean(String.valueOf(R.drawable.add_photo),"jpg"));
          setBitmap(urls);


    }
private void setProp(ArrayList s){
    if(s!=null) {
        try {
            JSONArray jsonArray = new JSONArray(s);
            WriteOperFile.saveLog(this, "后台获取剩余道具：" + jsonArray.toString(), roomNo);
            // Each element needs id, propName, propImageUrl, propImageGifUrl and maxNum. A missing
            // key throws, which ends the loop, but props added before it stay in the list.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Integer id = jsonObject.getInt("id");
                String propName = jsonObject.getString("propName");
                String propImageUrl = jsonObject.getString("propImageUrl");
                String propImageGifUrl = jsonObject.getString("propImageGifUrl");
                Integer maxNum = jsonObject.getInt("maxNum");
                Prop prop = new Prop(id, propName, propImageUrl, propImageGifUrl, maxNum);
                // The list is only appended to, so calling this twice adds duplicates.
                mPropList.add(prop);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}

    private String audioFilePath;
    private String audioFileName;
    int audioTimeCuont;

    private ArrayList<MessageBean> historyMessageList;

    /**
     * 保存本地消息记录
     * @param message
     */
    @Override
    public void saveLocalMessage(MessageBean message) {
        // The stored history is parsed once and then kept in memory. A null or empty
        // historyMessage gives an empty list.
        if(historyMessageList==null){
            Type type = new TypeToken<ArrayList<MessageBean>>() {
            }.getType();
            ArrayList<MessageBean> o= gson.fromJson(historyMessage, type);
            if(o!=null){
                historyMessageList=o;
            }else {
                historyMessageList=new ArrayList<>();
            }
        }

        historyMessageList.add(message);

        String localMessage = gson.toJson(historyMessageList);
        // Messages are stored per room under "msg" plus the room number. The whole list is
        // rewritten on every call.
        editor.putString("msg" + roomNo, localMessage);
        // commit writes synchronously on the calling thread.
        editor.commit();


    }

    private String historyMessage;
    private SharedPreferences.Editor editor;
    private Map<String,String> monitorMap ;

    /**
     * 获取耳机事件广播
     */
    class HeadsetPlugReceiver extends BroadcastReceiver {
        /**
         * The status is read on this handler, after the delay, instead of inside the broadcast.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    int getheadsetStatsu = getheadsetStatsu();
                    // -2:扬声器；+1：有线；+2:蓝牙
                    if (getheadsetStatsu == 1) {
                        Log.e(TAG, "onReceive: 耳机");
                        // monitorMap is shared across reports, so each branch overwrites eventType
                        // before sending. Status values other than -2, 1 and 2 send nothing.
                        monitorMap.put("eventType", ClassMonitorUtil.VOICE_MODE_Headset);
                        ClassMonitorUtil.send(ChatRoomSpecialtyActivity.this,monitorMap);
                    } else if (getheadsetStatsu == 2) {
                        Log.e(TAG, "onReceive: 蓝牙耳机");
                        monitorMap.put("eventType", ClassMonitorUtil.VOICE_MODE_HeadsetBluetooth);
                        ClassMonitorUtil.send(ChatRoomSpecialtyActivity.this,monitorMap);
                    } else if (getheadsetStatsu == -2) {
                        Log.e(TAG, "onReceive: 扬声器");
                        monitorMap.put("eventType", ClassMonitorUtil.VOICE_MODE_Speakerphone);
                        ClassMonitorUtil.send(ChatRoomSpecialtyActivity.this,monitorMap);
                    }
                }
            }
        };

        @Override
        public void onReceive(Context context, Intent intent) {
                    // The 1-second delay lets the audio route settle before it is read. Each
                    // broadcast queues its own check, so quick plug events send one report each.
                    handler.sendEmptyMessageDelayed(0, 1000);

        }

    }

}
