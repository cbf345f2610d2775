/*
 * Shows one homework-style custom chat message passed in the launching Intent under "msg". The
 * body's event picks the title, and its params give the sender name, a role code and a JSON
 * content string that fills a text view, an image grid, a video list and a file list. Media are
 * looked up in a per-message folder under the app's external files directory and fetched through
 * AliyunOssManager only when missing. Download callbacks post back to the UI thread before
 * touching views. Both the image-viewer result and the edit button end this screen, returning the
 * launching Intent with result code -1 and a "flag" extra of 2 or 1.
 */
package com.veldenor.easeim.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMMessage;
import com.veldenor.R;
import com.veldenor.easeim.interfaces.DownLoadCallBack;
import com.veldenor.easeim.manager.AliyunOssManager;
import com.veldenor.easeim.utils.EaseCompat;
import com.veldenor.easeim.utils.EaseDateUtils;
import com.veldenor.easeim.widget.CustomWorkFileLayout;
import com.veldenor.easeim.widget.CustomWorkVideoLayout;
import com.veldenor.util.EaseSharedPreferences;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view fields below are filled by ButterKnife.bind in onCreate. They are null before that call
 * and after the binding's unbind.
 */
public class EaseWorkOpenActivity extends AppCompatActivity {

    @BindView(R.id.work_open_back)
    ImageView workOpenBack;
    @BindView(R.id.work_open_type)
    TextView workOpenType;
    @BindView(R.id.work_open_head)
    ImageView workOpenHead;
    @BindView(R.id.work_open_name)
    TextView workOpenName;
    @BindView(R.id.work_open_job)
    TextView workOpenJob;
    @BindView(R.id.work_open_time)
    TextView workOpenTime;
    @BindView(R.id.work_open_text)
    TextView workOpenText;
    @BindView(R.id.work_open_images)
    GridLayout workOpenImages;
    @BindView(R.id.work_open_videos)
    LinearLayout workOpenVideos;
    @BindView(R.id.work_open_files)
    LinearLayout workOpenFiles;
    @BindView(R.id.work_open_edit)
    TextView workOpenEdit;

    /**
     * Glide options with a placeholder while loading, a fallback for a null source and an error
     * image. They are applied only to images already on disk; freshly downloaded images load
     * without them.
     */
    RequestOptions options;

    // 文件存放根目录
    private String rootPath;

    /**
     * The launching Intent is kept so both goWorkEditActivity overloads can add extras to it and
     * return it as the result data, so the caller gets back its own extras, such as "msg", plus
     * the new ones.
     */
    private Intent intent;

    /**
     * Request code for the image viewer. onActivityResult matches it by the literal 1000, so
     * changing this value alone breaks the edited-image path.
     */
    private static int EDIT_IMG_CODE = 1000; //跳转作业编辑界面


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ease_work_open);
        // Must run after setContentView and before any bound view field is used below.
        ButterKnife.bind(this);

        // Maps a user id to a string whose parts are joined by "@@"; the part at index 1 is used
        // as the avatar source.
        SharedPreferences user = getSharedPreferences(EaseSharedPreferences.EASE_USER_DATA, MODE_PRIVATE);
        intent = getIntent();


        // 获取message对象
        EMMessage message = intent.getParcelableExtra("msg");
        // Per-message cache folder, for example <external files>/ajdFile/easeFile/<msgId>/.
        // Images, videos and attachments are saved here under the last segment of their remote
        // path, so reopening the same message reuses them.
        rootPath = getExternalFilesDir("").getAbsolutePath() + "/ajdFile/easeFile/" + message.getMsgId() +"/";

        // 如果是群聊，则shareflag则为true，否则为false
        boolean shareflag = intent.getBooleanExtra("isGroup", true);

        String fromHead;
        // 获取对应头像和备注数组
        String[] split = user.getString(message.getFrom(), "").split("@@");
        // For example, a stored value of "name@@avatarUrl" splits into two parts, and fromHead
        // becomes "avatarUrl".
        fromHead = split[1];

        Glide.with(this).load(fromHead).into(workOpenHead);

        // The body is cast without a check, so callers must pass a message with a custom body.
        EMCustomMessageBody body = (EMCustomMessageBody) message.getBody();
        String event = body.event();
        workOpenTime.setText(EaseDateUtils.formatIsBeforeNowYear(message.getMsgTime()));
        // The edit button appears only for a finished-homework message in a group chat; a missing
        // "isGroup" extra counts as a group. The other three events only set the title, and an
        // unknown event leaves the title as laid out.
        if (event.equals("HOMEWORK_FINISH")) {
            workOpenType.setText("作业完成");
            if (shareflag)
                workOpenEdit.setVisibility(View.VISIBLE);
        } else if (event.equals("HOMEWORK_CHECK")){
            workOpenType.setText("作业批改");
        } else if (event.equals("HOMEWORK_PREVIEW")){
            workOpenType.setText("预习要求");
        } else if (event.equals("HOMEWORK_ASSIGN")){
            workOpenType.setText("作业布置");
        }


        Map<String, String> params = body.getParams();
        workOpenName.setText(params.get("name"));

        // "job" holds a code from "1" to "6" that maps to a role label; any other code leaves the
        // job text as laid out.
        if (params.get("job").equals("1")){
            workOpenJob.setText("班主任");
        } else if (params.get("job").equals("2")){
            workOpenJob.setText("学员");
        } else if (params.get("job").equals("3")){
            workOpenJob.setText("老师");
        } else if (params.get("job").equals("4")){
            workOpenJob.setText("教务老师");
        } else if (params.get("job").equals("5")){
            workOpenJob.setText("技术老师");
        } else if (params.get("job").equals("6")){
            workOpenJob.setText("家长");
        }

        String content = params.get("content");
        options = new RequestOptions()
                .placeholder(R.drawable.ease_default_image)
                .fallback(R.drawable.answerer_male)
                .error(R.drawable.answerer_famale);

        // content is a JSON object with a "text" string, "images" and "video" arrays of remote
        // paths, and a "files" array of objects. A missing key throws JSONException, which skips
        // everything after it, but views already added stay.
        try {
            final JSONObject jsonObject = new JSONObject(content);
            String text = jsonObject.getString("text");
            final JSONArray images = jsonObject.getJSONArray("images");
            final JSONArray videos = jsonObject.getJSONArray("video");
            JSONArray files = jsonObject.getJSONArray("files");

            workOpenText.setText(text);

            // Each ImageView joins the grid at once; its size is set later by the post() block
            // below, after the grid has been measured.
            for (int i = 0; i < images.length(); i++) {
                String image = images.getString(i);
                final ImageView imageView = new ImageView(this);
                imageView.setBackgroundResource(R.drawable.ease_default_image);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                workOpenImages.addView(imageView);
                // The local name is everything after the last "/", so "hw/2/a.jpg" becomes
                // "a.jpg"; a path with no "/" is used whole because lastIndexOf returns -1.
                final String imgPath = image.substring(image.lastIndexOf("/") + 1);
                final File file = new File(rootPath, imgPath);

                if (file.exists()) {
                    // The tag records the local path of the picture being shown. It is set only
                    // when the file exists locally, here or after a successful download.
                    imageView.setTag(R.id.EaseWorkOpenImagePath_Tag, file.getAbsolutePath());
                    Glide.with(this).load(file).apply(options).into(imageView);
                } else {
                    AliyunOssManager.downLoadFile(image, file.getAbsolutePath(), new DownLoadCallBack() {
                        @Override
                        public void onSuccess(final String saveFile) {
                            EaseWorkOpenActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Skips the update if the screen was closed during the
                                    // download, because Glide.with rejects a destroyed activity.
                                    if (!EaseWorkOpenActivity.this.isDestroyed()) {
                                        imageView.setTag(R.id.EaseWorkOpenImagePath_Tag, saveFile);
                                        Glide.with(EaseWorkOpenActivity.this).load(saveFile).into(imageView);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFail(String error) {
                            EaseWorkOpenActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    imageView.setImageResource(R.drawable.ease_default_image);
                                }
                            });
                        }
                    });
                }
                // Copy of the loop index for the listener, so the viewer opens at this image. The
                // whole images array is passed as one JSON string.
                final int finalI = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(EaseWorkOpenActivity.this, EaseShowWorkImageActivity.class);
                        intent.putExtra("imageList", images.toString());
                        intent.putExtra("index", finalI);
                        intent.putExtra("isWork", true);
                        intent.putExtra("workType", event);
                        intent.putExtra("msgId", message.getMsgId());
                        // Started for a result so that an edit made in the viewer comes back
                        // through onActivityResult.
                        startActivityForResult(intent, EDIT_IMG_CODE);

                    }
                });
            }

            for (int i = 0; i < videos.length(); i++) {

                // Each video view is added before its data is known and is sized later by the
                // post() block below.
                final CustomWorkVideoLayout customWorkVideoLayout = new CustomWorkVideoLayout(this);
                workOpenVideos.addView(customWorkVideoLayout);
                String video = videos.getString(i);
                final String videoPath = video.substring(video.lastIndexOf("/") + 1);
                final File file = new File(rootPath, videoPath);

                // A tap plays the video only once the tag holds a local path. Before the download
                // finishes, or after it fails, a tap does nothing.
                customWorkVideoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(customWorkVideoLayout.getTag() != null)
                            EaseShowLocalVideoActivity.actionStart(EaseWorkOpenActivity.this, customWorkVideoLayout.getTag().toString());
                    }
                });

                if (file.exists()) {

                    // The duration comes from preparing a MediaPlayer on the file. It stays -1 on
                    // IOException, so no time is shown, and the player is released in both cases.
                    MediaPlayer mediaPlayer = new MediaPlayer();
                    long duration = -1;
                    try {
                        mediaPlayer.setDataSource(file.getAbsolutePath());
                        mediaPlayer.prepare();
                        duration = mediaPlayer.getDuration();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mediaPlayer.release();
                    customWorkVideoLayout.setTag(file.getAbsolutePath());
                    customWorkVideoLayout.setThumbImage(file.getAbsolutePath());
                    // The cast binds before the division, so the milliseconds are cast to int and
                    // then divided, for example 65400 ms gives 65 seconds.
                    if (duration >= 0)
                        customWorkVideoLayout.setTime(EaseDateUtils.toTimeBySecond((int) duration / 1000));

                } else{

                    AliyunOssManager.downLoadFile(video, file.getAbsolutePath(), new DownLoadCallBack() {
                        @Override
                        public void onSuccess(final String saveFile) {

                            // The duration is read inside the download callback itself; only the
                            // view updates are posted to the UI thread.
                            MediaPlayer mediaPlayer = new MediaPlayer();
                            long readDuration = -1;
                            try {
                                mediaPlayer.setDataSource(saveFile);
                                mediaPlayer.prepare();
                                readDuration = mediaPlayer.getDuration();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // Copied into a final local so the Runnable can capture it.
                            final long duration = readDuration;
                            mediaPlayer.release();
                            // 视频文件下载成功后，设置第一帧为视频缩略图
                            EaseWorkOpenActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Setting the tag here lets the click listener above play the
                                    // downloaded file.
                                    customWorkVideoLayout.setTag(saveFile);
                                    customWorkVideoLayout.setThumbImage(saveFile);
                                    if (duration >= 0)
                                        customWorkVideoLayout.setTime(EaseDateUtils.toTimeBySecond((int) duration / 1000));
                                }
                            });
                        }

                        @Override
                        public void onFail(String error) {
                            // 下载失败，显示默认图片
                            EaseWorkOpenActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    customWorkVideoLayout.setImageResource(R.drawable.ease_default_image);
                                }
                            });

                        }
                    });

                }
            }

            // Each entry is an object with filePath, fileName and fileSize. Attachments are
            // downloaded only when tapped, not when the screen opens.
            for (int i = 0; i < files.length(); i++) {

                JSONObject file = files.getJSONObject(i);
                final String filePath = file.getString("filePath");
                String fileName = file.getString("fileName");
                final long fileSize = file.getLong("fileSize");

                // The icon defaults to the zip image. type is everything from the first dot, and
                // the checks run in order on substrings: "notes.pdf" gives ".pdf", the pdf icon,
                // and "a.doc.zip" gives ".doc.zip", where "doc" matches first.
                int icon = R.mipmap.ease_file_zip;
                String type = fileName.substring(fileName.indexOf("."));
                if (type.contains("doc")){
                    icon = R.mipmap.ease_file_doc;
                } else if (type.contains("mp3") || type.contains("amr")){
                    icon = R.mipmap.ease_file_mp3;
                } else if (type.contains("pdf")){
                    icon = R.mipmap.ease_file_pdf;
                } else if (type.contains("ppt")){
                    icon = R.mipmap.ease_file_ppt;
                } else if (type.contains("xls")){
                    icon = R.mipmap.ease_file_xls;
                } else if (type.contains("zip")){
                    icon = R.mipmap.ease_file_zip;
                } else if (type.contains("rar")){
                    icon = R.mipmap.ease_file_zip;
                }


                final CustomWorkFileLayout customWorkFileLayout = new CustomWorkFileLayout(this);

                customWorkFileLayout.setFileIcon(icon);
                customWorkFileLayout.setFileName(fileName);
                customWorkFileLayout.setFileSize(fileSize);
                workOpenFiles.addView(customWorkFileLayout);
                customWorkFileLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // 判断文件是否存在，存在则获取改路径，否则生成对应文件并下载
                        File file = new File(rootPath, filePath.substring(filePath.lastIndexOf("/") + 1));
                        if (file.exists()) {
                            EaseCompat.openFile(EaseWorkOpenActivity.this, file);
                        } else {

                            // A non-cancelable dialog covers the screen until the download
                            // succeeds or fails.
                            final Dialog dialog = createLoadingDialog(EaseWorkOpenActivity.this);
                            dialog.show();

                            AliyunOssManager.downLoadFile(filePath, file.getAbsolutePath(), new DownLoadCallBack() {
                                @Override
                                public void onSuccess(String saveFile) {
                                    // On success the file is opened and the dialog dismissed
                                    // inside the callback itself. The failure branch instead posts
                                    // its work to the UI thread.
                                    EaseCompat.openFile(EaseWorkOpenActivity.this, saveFile);
                                    dialog.dismiss();
                                }

                                @Override
                                public void onFail(String error) {
                                    EaseWorkOpenActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(EaseWorkOpenActivity.this, "文件下载失败！" + error, Toast.LENGTH_SHORT).show();
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            });
                        }
                    }
                });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 动态设置图片框的参数
        workOpenImages.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < workOpenImages.getChildCount(); i++) {
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                            workOpenImages.getWidth() / 3 - 20,
                            workOpenImages.getWidth() / 3 - 20
                    );
                    GridLayout.LayoutParams gl = new GridLayout.LayoutParams(layoutParams);
                    gl.setMargins(10, 10, 10, 10);
                    workOpenImages.getChildAt(i).setLayoutParams(gl);
                }
            }
        });
        // Videos get the same sizing, but one LinearLayout.LayoutParams object is shared by every
        // video child.
        workOpenVideos.post(new Runnable() {
            @Override
            public void run() {
                // 动态设置图片视频框的参数
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        workOpenVideos.getWidth() / 3 - 20,
                        workOpenVideos.getWidth() / 3 - 20
                );
                layoutParams.setMargins(10, 10, 10, 10);
                for (int i = 0; i < workOpenVideos.getChildCount(); i++) {
                    workOpenVideos.getChildAt(i).setLayoutParams(layoutParams);
                }
            }
        });

    }

    /**
     * A return without data is ignored. With data under request code 1000, the edited image path
     * and message id are handed to goWorkEditActivity, which also closes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(null == data)
            return;
        // 根据上面发送时传过去的requestCode区别
        switch (requestCode) {

            case 1000:

                String savePath = data.getStringExtra("savePath");
                String msgId = data.getStringExtra("msgId");
                goWorkEditActivity(savePath, msgId);

                break;
        }
    }

    /**
     * Builds a full-screen, non-cancelable dialog from custom_dialog_loading with the download tip
     * text set. The caller shows and dismisses it.
     */
    public Dialog createLoadingDialog(Context context) {
        View layout = LayoutInflater.from(context).inflate(
                R.layout.custom_dialog_loading, null);
        TextView textView = (TextView) layout.findViewById(R.id.tipTextView);
        textView.setText("下载中");
        Dialog dialog = new Dialog(context, R.style.loading_dialog);
        dialog.setCancelable(false);
        dialog.setContentView(layout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return dialog;
    }

    /**
     * work_open_type is routed here too, but its case does nothing.
     */
    @OnClick({R.id.work_open_back, R.id.work_open_edit, R.id.work_open_type})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.work_open_back:
                // Result code 0 is Activity.RESULT_CANCELED, returned with no data.
                setResult(0);
                finish();
                break;
            case R.id.work_open_edit:
                // 显示加载框
                EaseCompat.createLoadingDialog(this, "加载中...").show();
                goWorkEditActivity();
                break;
            case R.id.work_open_type:
                break;
        }

    }

    /**
     * flag 1 marks the edit-button path. Result code -1 is Activity.RESULT_OK, and the data is the
     * launching Intent with its original extras.
     */
    private void goWorkEditActivity() {

        intent.putExtra("flag", 1);
        setResult(-1, intent);
        finish();
    }

    /**
     * flag 2 marks the edited-image path and carries savePath and msgId from the viewer. Because
     * the same Intent object is reused, these keys overwrite earlier values rather than adding
     * copies.
     */
    private void goWorkEditActivity(String savePath, String msgId) {

        intent.putExtra("savePath", savePath);
        intent.putExtra("msgId", msgId);
        intent.putExtra("flag", 2);
        setResult(-1, intent);
        finish();
    }
}
