package com.veldenor.wangyi.education.activity;

import android.Manifest.permission;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldenor.R;
import com.veldenor.callBack.HttpCallBack;
import com.veldenor.util.ClassMonitorUtil;
import com.veldenor.util.HTTPUtil;
import com.veldenor.util.WriteOperFile;
import com.veldenor.wangyi.OneToOneCache;
import com.veldenor.wangyi.Prop;
import com.veldenor.wangyi.WangYiModule;
import com.veldenor.wangyi.base.ui.TActivity;
import com.veldenor.wangyi.education.adapter.MyRecyclerViewAdapter;
import com.veldenor.wangyi.education.adapter.SelectCloudFileAdapter;
import com.veldenor.wangyi.education.doodle.DoodleViewRTM;
import com.veldenor.wangyi.education.doodle.LeftALView;
import com.veldenor.wangyi.education.fragment.ItemBean;
import com.veldenor.wangyi.education.model.CloudFileBean;
import com.veldenor.wangyi.education.model.MessageBean;
import com.veldenor.wangyi.education.util.SelectPicPopupWindow;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatRoom1v1Activity extends TActivity {

    private static final String TAG = ChatRoom1v1Activity.class.getSimpleName();

    @BindView(R.id.add)
    ImageView add;

    @BindView(R.id.palette_layout)
    LinearLayout paletteLayout;

    @BindView(R.id.palette_layout_left)
    RelativeLayout paletteLayoutLeft;


    @BindView(R.id.arrow_pen)
    LeftALView arrowPen;
    @BindView(R.id.image_view)
    LinearLayout imageView;

    private ArrayList<Prop> mPropList;

    @BindView(R.id.add_image)
    ImageView addImage;

    private PopupWindow cloudFilePopupWindow;

    @BindView(R.id.doodle_view)
    DoodleViewRTM doodleView;


    private File cameraSavePath;//拍照照片路径
    private Uri uri;

    @BindView(R.id.theLayout)
    FrameLayout theLayout;
    private MyRecyclerViewAdapter myAdapter;

    private List<ItemBean> itemBeans;

    private boolean isRefresh;
    private String historyMessage;
    private SharedPreferences.Editor editor;
    private ArrayList<MessageBean> historyMessageList;
    private Gson gson;
    private Handler handler;
    private List<String> urls;
    private String roomNo;
    private Map<String, String> monitorMap;


    /**
     * Index 0 is the measured height of paletteLayout and index 1 is the measured width of
     * paletteLayoutLeft. Both are 0 until the views have been measured.
     */
    @Override
    public int[] getLeftAndTop() {
        int[] ints = new int[]{
                paletteLayout.getMeasuredHeight(),
                paletteLayoutLeft.getMeasuredWidth()
        };
        return ints;

    }

    private void selectImgs() {
        menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
        menuWindow.showAtLocation(findViewById(R.id.chat_rooms_activity),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//底部居中
        OneToOneCache.saveMangoLog(34, "");
        WriteOperFile.saveLog(ChatRoom1v1Activity.this, "打开相机和相册弹窗", roomNo);
    }

    private SelectPicPopupWindow menuWindow; // 选择图片的弹出框

    private View.OnClickListener itemsOnClick;

    /**
     * 1110 means camera and 1111 means album. The same codes are used for the permission request
     * and for startActivityForResult. The camera needs CAMERA and WRITE_EXTERNAL_STORAGE, the
     * album only storage. If anything is missing, the permissions are requested and nothing is
     * launched here.
     */
    private void getPermission(int requestCode) {
        boolean isRequest = false;
        List<String> permissionList = new ArrayList<>();
        if (requestCode == 1110) {//相机
            if (!chekPermiss(permission.CAMERA)) {
                isRequest = true;
                permissionList.add(permission.CAMERA);
            }
            if (!chekPermiss(permission.WRITE_EXTERNAL_STORAGE)) {
                isRequest = true;
                permissionList.add(permission.WRITE_EXTERNAL_STORAGE);
            }
        } else if (requestCode == 1111) {//相册
            if (!chekPermiss(permission.WRITE_EXTERNAL_STORAGE)) {
                isRequest = true;
                permissionList.add(permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        if (isRequest) {
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), requestCode);
        } else if (requestCode == 1110) {
            goCamera();
        } else if (requestCode == 1111) {
            goPhotoAlbum();
        }
    }

    //调用系统相册
    private void goPhotoAlbum() {
        Intent albumIntent = new Intent();
        albumIntent.setAction(Intent.ACTION_PICK);
        albumIntent.setType("image/*");
        startActivityForResult(albumIntent, 1111);
    }


    //调用系统相机
    private void goCamera() {
        Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "com.veldenor.fileprovider", cameraSavePath);
            getImageByCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(cameraSavePath);
        }
        // With EXTRA_OUTPUT set, the photo is written to uri, which is kept in a field so the
        // result for request 1110 can read it.
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                uri);
        startActivityForResult(getImageByCamera, 1110);
    }

    @Override
    public void addPhoto(String filePath, boolean isAddPhoto) {
        // The size is taken before the add, so position is the index of the new item and matches
        // notifyItemInserted.
        int position = itemBeans.size();
        itemBeans.add(new ItemBean(filePath, "jpg"));
        myAdapter.notifyItemInserted(position);//通知演示插入动画
        doodleView.addImageView(theLayout, itemBeans.get(position).getImagePath());
        // When the image does not come from the add-photo flow, the image panel and arrow pen are
        // hidden, move mode is switched on and the add icon is reset.
        if (!isAddPhoto) {
            imageView.setVisibility(View.GONE);
            clickMovebtn();
            arrowPen.setVisibility(View.GONE);
            addImage.setImageResource(R.mipmap.add_image_icon);
        }

    }

    /**
     * These three requests differ only in the int under "key" (3, 20 and 22). getFiles also passes
     * the current course id.
     */
    private void getImage() {
        WritableMap params = Arguments.createMap();
        params.putInt("key", 3);
        WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), params);
    }

    private void getFiles() {
        WritableMap params = Arguments.createMap();
        params.putInt("key", 20);
        params.putString("courseId", OneToOneCache.getCourseId());
        WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), params);
    }

    private void getProp() {
        WritableMap params = Arguments.createMap();
        params.putInt("key", 22);
        WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), params);
    }


    /**
     * The match ignores case, for example "PDF" and "pdf" give the same icon. Unknown types return
     * 0, meaning no icon resource. A null type throws.
     */
    private int setFileIcon(String type) {
        type = type.toLowerCase();
        if ("pdf".equals(type)) {
            return R.drawable.pdf_icon;
        } else if ("doc".equals(type) || "docx".equals(type)) {
            return R.drawable.word_icon;
        } else if ("ppt".equals(type) || "pptx".equals(type)) {
            return R.drawable.ppt_icon;
        } else if ("mp3".equals(type)) {
            return R.drawable.mp3_icon;
        } else {
            return 0;
        }
    }


    /**
     * If the handler does not exist yet, the request is dropped rather than queued.
     */
    public void setBitmapFile() {
        if (handler != null) {
            Message message = new Message();
            message.what = 9;
            handler.sendMessage(message);
        }
    }


    /**
     * The Bundle carries the URL list as a JSON string under "urls", so the handler must parse it
     * back. Posting through the handler lets this be called off the UI thread.
     */
    public void setBitmap(List<String> urls) {
        if (handler != null) {
            Gson gson = new Gson();
            Message message = new Message();
            message.what = 4;
            Bundle bundle = new Bundle();
            bundle.putString("urls", gson.toJson(urls));
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }


    private ArrayList<CloudFileBean> cloudFileList;

    private void getCloudFile() {//获取文档文件列表
        HTTPUtil.post(this, "https://www.tutoring-host.example/answer/getAsDocumentList.jhtml", null, new HttpCallBack() {
            // Failure and error are ignored, so the list keeps whatever it held and the picker
            // shows its empty view.
            @Override
            public void onFailure(okhttp3.Request request, Exception e) {

            }

            @Override
            public void onSuccess(Response response) {
                ResponseBody body = response.body();
                try {
                    String list = body.string();
                    Log.d(TAG, "getAsDocumentList: " + list);
                    JSONObject result = new JSONObject(list);
                    JSONObject res = result.getJSONObject("extResult");
                    JSONArray array = res.getJSONArray("result");
                    // Only entries with transcodingState 2 are kept. A missing field throws
                    // JSONException and ends the loop: entries added before it stay in the list,
                    // but the sort is skipped.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        int transcodingState = jsonObject.getInt("transcodingState");
                        if (transcodingState == 2) {//只获取转码状态为2的文件
                            WriteOperFile.saveLog(ChatRoom1v1Activity.this, "文件云盘文件：" + jsonObject.toString(), roomNo);
                            CloudFileBean fileBean = new CloudFileBean();
                            fileBean.setId(jsonObject.getInt("id"));
                            fileBean.setAnswererId(jsonObject.getInt("answererId"));
                            fileBean.setDocumentName(jsonObject.getString("documentName"));
                            fileBean.setUploadTm(jsonObject.getLong("uploadTm"));
                            fileBean.setDocumentSize(jsonObject.getDouble("documentSize"));
                            fileBean.setDocumentType(jsonObject.getString("documentType"));
                            fileBean.setDocumentUrl(jsonObject.getString("documentUrl"));
                            fileBean.setDeleteFlag(jsonObject.getInt("deleteFlag"));
                            fileBean.setCreateTm(jsonObject.getLong("createTm"));
                            fileBean.setTranscodingState(jsonObject.getInt("transcodingState"));
                            // Entries are appended to the existing cloudFileList, which is not
                            // cleared here.
                            cloudFileList.add(fileBean);
                        }
                    }
                    WriteOperFile.saveLog(ChatRoom1v1Activity.this, "获取文件云盘文件数量：" + cloudFileList.size(), roomNo);
                    // The sort uses CloudFileBean's own natural ordering.
                    Collections.sort(cloudFileList);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response response) {

            }
        });

    }

    /**
     * This is reached from a network callback, so the toast is posted to the UI thread. isRefresh
     * is set before message 11 is queued, so the handler sees it. The toast is shown only when
     * myAdapter exists.
     */
    private void addCloudFileRefresh() {
        isRefresh = true;
        handler.sendEmptyMessage(11);
        if (myAdapter != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ChatRoom1v1Activity.this, "文档已添加到文档库，请注意查看。", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void showSelectCloudFile() {//获取文件云盘文件列表以供选择添加到教学互动文档库
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        final View view = layoutInflater.inflate(R.layout.pop_chat_room_select_cloud_file, null, false);
        // The popup object is reused, but its content view is inflated fresh each time, so earlier
        // search text and selections do not carry over.
        if (cloudFilePopupWindow == null) {
            cloudFilePopupWindow = new PopupWindow();
        }
        cloudFilePopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        cloudFilePopupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        cloudFilePopupWindow.setContentView(view);
        cloudFilePopupWindow.setFocusable(true);//设置弹窗内可点击
        cloudFilePopupWindow.setAnimationStyle(R.style.window_anim_style);

        EditText editText = (EditText) view.findViewById(R.id.cloud_file_input_word);//输入文件名搜索词
        Button search = (Button) view.findViewById(R.id.cloud_file_search);//搜索
        Button back = (Button) view.findViewById(R.id.cloud_file_back);//返回
        Button confirm = (Button) view.findViewById(R.id.cloud_file_confirm);//确定
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.cloud_file_recycler);
        RelativeLayout recyclerNullView = (RelativeLayout) view.findViewById(R.id.cloud_file_null);//空布局

        // The empty view reflects the full list at the moment the picker opens, not search
        // results.
        if (cloudFileList.size() == 0) {
            recyclerNullView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerNullView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        SelectCloudFileAdapter selectCloudFileAdapter = new SelectCloudFileAdapter(ChatRoom1v1Activity.this, cloudFileList);
        recyclerView.setAdapter(selectCloudFileAdapter);

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String searchWord = editText.getText().toString();
                if (!"".equals(searchWord)) {
                    ArrayList<CloudFileBean> searchList = new ArrayList<>();
                    for (CloudFileBean item : cloudFileList) {
                        // Matching is a case-sensitive substring test on the document name. An
                        // empty search word only shows a toast and leaves the current results as
                        // they are.
                        if (item.getDocumentName().contains(searchWord)) {
                            searchList.add(item);
                        }
                    }
                    selectCloudFileAdapter.setFileBeans(searchList);
                } else {
                    Toast.makeText(ChatRoom1v1Activity.this, "请先输入搜索文件名", Toast.LENGTH_SHORT).show();
                }

            }
        });

        back.setOnClickListener(new View.OnClickListener() {//点击返回按钮，关闭弹窗
            @Override
            public void onClick(View v) {
                cloudFilePopupWindow.dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {//将选中的文件添加到教学互动文档库
            @Override
            public void onClick(View v) {
                HashMap<Integer, Boolean> isSelected = selectCloudFileAdapter.getSelectFile();
                ArrayList<CloudFileBean> selectFiles = new ArrayList<>();
                for (CloudFileBean item : cloudFileList) {
                    // The selection map is keyed by file id. A null entry means the file was never
                    // toggled, which is why it is checked before unboxing.
                    if (null != isSelected.get(item.getId())) {
                        if (isSelected.get(item.getId())) {
                            selectFiles.add(item);
                        }
                    }
                }
                if (selectFiles.size() == 0) {
                    Toast.makeText(ChatRoom1v1Activity.this, "请先选择文件", Toast.LENGTH_SHORT).show();
                } else {
                    StringBuffer fileJson = new StringBuffer();
                    // The ids are joined with commas and no trailing comma, for example ids 5, 9
                    // and 12 give "5,9,12".
                    for (int i = 0; i < selectFiles.size(); i++) {
                        if (i == selectFiles.size() - 1) {
                            fileJson.append(selectFiles.get(i).getId());
                        } else {
                            fileJson.append(selectFiles.get(i).getId() + ",");
                        }
                    }


                    JSONObject bodyRequest = new JSONObject();
                    JSONObject paramsJson = new JSONObject();
                    try {
                        paramsJson.put("coursesId", OneToOneCache.getCourseId());
                        paramsJson.put("documentIds", fileJson.toString());
                        bodyRequest.put("data", paramsJson);
                        Log.d("isAnswerFree", "getCoursesFileImageList parameter--- " + paramsJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    HTTPUtil.postTo(ChatRoom1v1Activity.this, "https://www.tutoring-host.example/answer/getCoursesFileImageList.jhtml", bodyRequest.toString(), new HttpCallBack() {
                        @Override
                        public void onFailure(Request request, Exception e) {

                        }

                        @Override
                        public void onSuccess(Response response) {
                            ResponseBody body = response.body();
                            String result = null;
                            try {
                                result = body.string();
                                Log.d(TAG, "getCoursesFileImageList-onSuccess: " + result);
                                JSONObject jsonObject = new JSONObject(result);
                                int resultCode = jsonObject.getInt("resultCode");
                                // Only resultCode 200 refreshes the document library. Any other
                                // code shows the server's resultMessage on the UI thread.
                                if (resultCode == 200) {
                                    addCloudFileRefresh();
                                } else {
                                    String resultMessage = jsonObject.getString("resultMessage");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(ChatRoom1v1Activity.this, resultMessage, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response response) {

                        }
                    });
                }
                // The popup closes after every confirm, including when nothing was selected and
                // only the toast was shown.
                cloudFilePopupWindow.dismiss();
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the search box restores the full list.
                if (editText.getText().toString().equals("")) {//editText内容为空时重新加载数据
                    selectCloudFileAdapter.setFileBeans(cloudFileList);
                }
            }
        });

        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_chat_room1v1, null);
        cloudFilePopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    private void setImage() {
        Log.e(TAG, "setImage: size````" + urls.size());
        // The list is rebuilt, and index 0 holds the add-photo placeholder, whose path is a
        // drawable id as a string. Real images therefore start at index 1. The urls.size()
        // argument is only an initial capacity.
        itemBeans = new ArrayList<>(urls.size());
        itemBeans.add(new ItemBean(String.valueOf(R.drawable.add_photo), "jpg"));
        setBitmap(urls);

    }

    /**
     * Each item must have id, propName, propImageUrl, propImageGifUrl and maxNum. The first bad
     * item stops the loop, and props parsed before it stay in mPropList. The list is appended to,
     * not replaced.
     */
    private void setProp(ArrayList list) {
        if (list != null) {
            try {
                JSONArray jsonArray = new JSONArray(list);
                WriteOperFile.saveLog(this, "后台获取剩余道具：" + jsonArray.toString(), roomNo);
                for (int index = 0; index < jsonArray.length(); index++) {
                    JSONObject propData = jsonArray.getJSONObject(index);
                    Integer id = propData.getInt("id");//道具id
                    String propName = propData.getString("propName");
                    String propImageUrl = propData.getString("propImageUrl");
                    String propImageGifUrl = propData.getString("propImageGifUrl");
                    Integer maxNum = propData.getInt("maxNum");
                    Prop prop = new Prop(id, propName, propImageUrl, propImageGifUrl, maxNum);
                    mPropList.add(prop);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void saveLocalMessage(MessageBean messageBean) {
        // History is parsed from historyMessage once, on the first save. A missing or empty JSON
        // yields null, so an empty list is started instead.
        if (historyMessageList == null) {
            Type type = new TypeToken<ArrayList<MessageBean>>() {
            }.getType();
            ArrayList<MessageBean> historyList = gson.fromJson(historyMessage, type);
            if (historyList != null) {
                historyMessageList = historyList;
            } else {
                historyMessageList = new ArrayList<>();
            }
        }
        // Each save serialises the whole list again and stores it under "msg" + roomNo. commit()
        // writes synchronously on the calling thread.
        historyMessageList.add(messageBean);
        String historyMsgJson = gson.toJson(historyMessageList);
        editor.putString("msg" + roomNo, historyMsgJson);
        editor.commit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }


    /**
     * 耳机接入广播接收器
     */
    class HeadsetPlugReceiver extends BroadcastReceiver {
        /**
         * This Handler takes the looper of the thread that builds the receiver, so its messages
         * run there.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    // 1 is reported as wired headset, 2 as Bluetooth and -2 as speakerphone. Any
                    // other value sends no event. monitorMap is shared, and its eventType is
                    // overwritten on each send.
                    int voiceQuality = getheadsetStatsu();
                    if (voiceQuality == 1) {
                        Log.e(TAG, "onReceive: 耳机");
                        monitorMap.put("eventType", ClassMonitorUtil.VOICE_MODE_Headset);
                        ClassMonitorUtil.send(ChatRoom1v1Activity.this, monitorMap);
                    } else if (voiceQuality == 2) {
                        Log.e(TAG, "onReceive: 蓝牙耳机");
                        monitorMap.put("eventType", ClassMonitorUtil.VOICE_MODE_HeadsetBluetooth);
                        ClassMonitorUtil.send(ChatRoom1v1Activity.this, monitorMap);
                    } else if (voiceQuality == -2) {
                        Log.e(TAG, "onReceive: 扬声器");
                        monitorMap.put("eventType", ClassMonitorUtil.VOICE_MODE_Speakerphone);
                        ClassMonitorUtil.send(ChatRoom1v1Activity.this, monitorMap);
                    }
                }
            }
        };

        @Override
        public void onReceive(Context context, Intent intent) {
            // The status is read 1000 ms after the broadcast, not inside onReceive. Each broadcast
            // queues its own delayed read.
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }


}
