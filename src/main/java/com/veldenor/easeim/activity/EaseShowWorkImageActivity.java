/*
 * Shows a list of image URLs, passed in the launching intent as a JSON array, as a horizontal
 * pager that settles on one image at a time and starts at the requested index. A single popup
 * listener handles two actions on the image on screen: saving it to the system gallery, or opening
 * it in IMGEditActivity. The edit action is offered only when isWork is set and workType is
 * "HOMEWORK_FINISH". Both actions first look for a copy in the per-message folder and download
 * with AliyunOssManager only if it is missing. An edit result hands the saved path and msgId back
 * to the caller and closes the screen. A finished download makes a later back press return
 * RESULT_OK.
 */
package com.veldenor.easeim.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.veldenor.R;
import com.veldenor.easeim.activity.base.EaseBaseActivity;
import com.veldenor.easeim.adapter.EaseShowWorkImageAdapter;
import com.veldenor.easeim.interfaces.DownLoadCallBack;
import com.veldenor.easeim.manager.AliyunOssManager;
import com.veldenor.easeim.utils.EaseCompat;
import com.veldenor.easeim.widget.SelectDownFilePopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.kareluo.imaging.IMGEditActivity;

import org.json.JSONArray;
import org.json.JSONException;

public class EaseShowWorkImageActivity extends EaseBaseActivity {
    private ImageView imgBack;
    private ImageView imgDownLoad;
    private RecyclerView recyclerView;
    /**
     * Position of the image to show first, read from the "index" extra; defaults to 0.
     */
    private int index;
    private LinearLayoutManager manager;
    /**
     * Image URLs parsed from imageListString, in adapter order, so a position from the layout
     * manager indexes this list directly.
     */
    private List<String> emMessages;
    private EaseShowWorkImageAdapter adapter;
    private ProgressDialog pd;
    /**
     * Per-message folder where images are looked up and downloaded for editing; edited copies are
     * also saved here.
     */
    private String rootPath;
    private String msgId;
    private String imageListString;
    private SelectDownFilePopupWindow selectDownFilePopupWindow;
    /**
     * Refreshed from the layout manager just before each popup action runs; -1 until the first
     * action.
     */
    private int firstVisibleItemPosition=-1;
    private boolean isWork;
    private String workType;
    /**
     * Request code that onActivityResult matches to recognise the editor's result.
     */
    private static int EDIT_IMG_CODE = 1001;
    //判断是否成功下载到本地
    private boolean isDownloaded;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ease_show_msg_image);
        setFitSystemForTheme(true, R.color.black, false);
        index = getIntent().getIntExtra("index",0);
        imageListString = getIntent().getStringExtra("imageList");
        isWork = getIntent().getBooleanExtra("isWork",false);
        workType = getIntent().getStringExtra("workType");
        msgId = getIntent().getStringExtra("msgId");
        // For msgId "m1" this gives <external files dir>/ajdFile/easeFile/m1/; the trailing slash
        // matters because file names are later appended by plain string concatenation.
        rootPath = getExternalFilesDir("").getAbsolutePath()+"/ajdFile/easeFile/"+msgId+"/";
        imgBack = findViewById(R.id.back);
        imgDownLoad = findViewById(R.id.three_point);
        recyclerView = findViewById(R.id.image_list);
        initClick();
        initImageList();
    }

    private void initImageList() {
        // A horizontal LinearLayoutManager plus a PagerSnapHelper makes the list behave like a
        // pager, so the first visible item is the image on screen.
        manager = new LinearLayoutManager(this);
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        pagerSnapHelper.attachToRecyclerView(recyclerView);
        emMessages = new ArrayList<>();

        // If parsing fails, the exception is only printed and the list keeps whatever was added
        // before the failure, possibly nothing; the adapter is still created with it.
        try {
            JSONArray jsonArray = new JSONArray(imageListString);
            for (int i = 0; i < jsonArray.length(); i++) {
                String localUrl = jsonArray.getString(i);
                emMessages.add(localUrl) ;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter = new EaseShowWorkImageAdapter(this, emMessages,rootPath);
        recyclerView.setAdapter(adapter);
        // Jumps to the requested image without a scroll animation.
        recyclerView.scrollToPosition(index);
    }

    private void initClick() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imgDownLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on every tap, with itemsOnClick as its handler; its edit
                // entry is switched on or off from the current isWork and workType.
                selectDownFilePopupWindow = new SelectDownFilePopupWindow(EaseShowWorkImageActivity.this, itemsOnClick,"下载图片");
                if(isWork && "HOMEWORK_FINISH".equals(workType))
                    selectDownFilePopupWindow.setHasImageEdit(true);
                else
                    selectDownFilePopupWindow.setHasImageEdit(false);
                selectDownFilePopupWindow.showAtLocation((View) findViewById(R.id.image), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

    }
    //文件下载
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            selectDownFilePopupWindow.dismiss();
            switch (v.getId()){
                case R.id.down_file:
                    pd = new ProgressDialog(EaseShowWorkImageActivity.this);
                    pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    pd.setCanceledOnTouchOutside(false);
                    pd.setMessage("下载中");
                    pd.show();
                    // Reads the current page from the layout manager at the moment of the tap, so
                    // the action applies to the image being viewed.
                    firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
                    String imageUrl = emMessages.get(firstVisibleItemPosition);
                    // The local file name is the URL's last path segment; for example "a/b/c.png"
                    // becomes "c.png" inside rootPath.
                    File file = new File(rootPath,imageUrl.substring(imageUrl.lastIndexOf("/")+1));
                    // A cached copy skips the network: the spinner is closed at once, the file is
                    // copied with EaseCompat and then added to the gallery.
                    if(file.exists()){
                        if (pd != null) {
                            pd.dismiss();
                        }
                        EaseCompat.copyFile(EaseShowWorkImageActivity.this,file.getPath());
                        insertIntoGallery(file);
                    }else{
                        // This local rootPath shadows the field, so the save download goes to an
                        // ajdFile folder at the external storage root rather than the per-message
                        // folder.
                        String rootPath = Environment.getExternalStorageDirectory() + "/ajdFile";
                        File file1 = new File(rootPath,imageUrl.substring(imageUrl.lastIndexOf("/")+1));

                        AliyunOssManager.downLoadFile(imageUrl, file1.getAbsolutePath(), new DownLoadCallBack() {
                            @Override
                            public void onSuccess(String localPath) {
                                // The callback can arrive after the screen has closed; the guard
                                // avoids touching a dialog of a finished activity, while the
                                // gallery insert and the flag still run.
                                if (!isFinishing() && !isDestroyed() && pd != null) {
                                    pd.dismiss();
                                }
                                // Makes onBackPressed report RESULT_OK to the caller.
                                isDownloaded = true;
                                insertIntoGallery(new File(localPath));
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), "图片已保存至/sdcard/ajdFile 文件夹", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }

                            @Override
                            public void onFail(String message) {
                                // A failure after the screen has closed is ignored; otherwise the
                                // spinner is closed and a toast is shown, both posted to the UI
                                // thread.
                                if(isFinishing() || isDestroyed()){
                                    return;
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (pd != null) {
                                            pd.dismiss();
                                        }
                                        Toast.makeText(getApplicationContext(), "下载图片失败，请稍后再试", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        });
                    }
                   break;

                case R.id.image_edit:
                    pd = new ProgressDialog(EaseShowWorkImageActivity.this);
                    pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    pd.setCanceledOnTouchOutside(false);
                    pd.setMessage("加载中");
                    pd.show();
                    firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
                    String imagePath = emMessages.get(firstVisibleItemPosition);
                    // Unlike the save action, the edit action downloads into rootPath, so the
                    // downloaded copy is found there on the next tap.
                    File imageFile = new File(rootPath,imagePath.substring(imagePath.lastIndexOf("/")+1));
                    // Built before the branch and declared final so the download callback can add
                    // its extras later.
                    final Intent intent = new Intent(EaseShowWorkImageActivity.this, IMGEditActivity.class);
                    if(imageFile.exists()){
                        if (pd != null) {
                            pd.dismiss();
                        }
                        try {
                            Uri localUri2 = Uri.fromFile(imageFile);
                            System.out.println(localUri2.toString());
                            intent.putExtra("IMAGE_URI", localUri2);
                            // The editor is told to write its result next to the original with an
                            // "ectype_" prefix; "c.png" is saved as rootPath + "ectype_c.png".
                            intent.putExtra("IMAGE_SAVE_PATH", rootPath +"ectype_"+imageFile.getName());
                            startActivityForResult(intent, EDIT_IMG_CODE);
                        }catch (Exception E){
                            E.printStackTrace();
                        }
                    }else{
                        AliyunOssManager.downLoadFile(imagePath, imageFile.getAbsolutePath(), new DownLoadCallBack() {
                            @Override
                            public void onSuccess(String url) {
                                // If the screen is closing, the editor is not launched, but
                                // isDownloaded is still set below.
                                if (!isFinishing() && !isDestroyed()) {
                                    if (pd != null) {
                                        pd.dismiss();
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                Uri localUri2 = Uri.fromFile(new File(url));
                                                System.out.println(localUri2.toString());
                                                intent.putExtra("IMAGE_URI", localUri2);
                                                // The save name comes from the last segment of the
                                                // local path returned by the download.
                                                intent.putExtra("IMAGE_SAVE_PATH", rootPath +"ectype_"+url.substring(url.lastIndexOf("/")+1));
                                                startActivityForResult(intent, EDIT_IMG_CODE);
                                            }catch (Exception E){
                                                E.printStackTrace();
                                            }
                                        }
                                    });
                                }
                                isDownloaded = true;
                            }

                            @Override
                            public void onFail(String message) {
                                if(isFinishing() || isDestroyed()){
                                    return;
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (pd != null) {
                                            pd.dismiss();
                                        }
                                        Toast.makeText(getApplicationContext(), "图片加载失败，请稍后再试!", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        });

                    }
                    break;
            }

        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns early when the editor gives no data, so the screen stays open.
        if (data == null) {
            return;
        }
        // Passes the editor's save path on as "savePath", together with msgId, and closes;
        // RESULT_OK is set whatever resultCode the editor returned.
        if (requestCode == EDIT_IMG_CODE) {
            String newImagePath = data.getStringExtra("IMAGE_SAVE_PATH");
            Intent intent = new Intent();
            intent.putExtra("savePath", newImagePath);
            intent.putExtra("msgId", msgId);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK only when a download finished while this screen was open; otherwise the
        // activity's default result is left in place.
        if(isDownloaded)
            setResult(RESULT_OK);
        finish();
    }

    /** Puts the image into the system gallery and asks the media scanner to index it. */
    private void insertIntoGallery(File file) {
        // Any exception from the insert or the broadcast is printed and swallowed, so callers
        // never see a failure.
        try {
            // 把图片插入到系统图库
            if (!file.getName().contains(".jpg")) {
                // Names without ".jpg" anywhere in them get ".jpg" appended as the gallery title;
                // for example "c.png" is listed as "c.png.jpg".
                MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), file.getName() + ".jpg", null);
            } else {
                MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), file.getName(), null);
            }
            // 通知图库更新
            Uri localUri = Uri.fromFile(file);
            Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri);
            sendBroadcast(localIntent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
