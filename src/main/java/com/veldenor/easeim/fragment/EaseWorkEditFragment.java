/*
 * Builds a composite message from a fixed header, typed text, up to nine images, one video and up
 * to nine files, then serializes it with Gson and passes it to the host EaseChatGroupActivity
 * through upFileToRn. Attachments arrive from the image picker, the camera screen, the document
 * picker, or setEaseWorkImages, which reuses or downloads earlier images into rootPath/msgId/.
 * Each attachment is a child view whose tag holds its local path, and those tags are the shared
 * state. sendContentMessage, countSelectedImages and the image-edit result all read those tags.
 * Image tiles with an empty tag are placeholders and never count or get sent.
 */
package com.veldenor.easeim.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hyphenate.util.VersionUtils;
import com.veldenor.R;
import com.veldenor.easeim.activity.EaseCameraCaptureActivity;
import com.veldenor.easeim.activity.EaseChatGroupActivity;
import com.veldenor.easeim.interfaces.DownLoadCallBack;
import com.veldenor.easeim.manager.AliyunOssManager;
import com.veldenor.easeim.utils.ContentUriUtil;
import com.veldenor.easeim.utils.EaseCompat;
import com.veldenor.easeim.utils.EaseDateUtils;
import com.veldenor.easeim.utils.EaseFileUtils;
import com.veldenor.easeim.utils.EaseImageUtils;
import com.veldenor.easeim.utils.EasePermissionUtils;
import com.veldenor.easeim.widget.CustomWorkEditText;
import com.veldenor.easeim.widget.CustomWorkFileLayout;
import com.veldenor.easeim.widget.CustomWorkImageLayout;
import com.veldenor.easeim.widget.CustomWorkVideoLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import me.kareluo.imaging.IMGEditActivity;

import org.json.JSONArray;
import org.json.JSONException;

public class EaseWorkEditFragment extends Fragment implements View.OnClickListener {


    /**
     * Request codes for startActivityForResult, matched in onActivityResult. They must stay
     * distinct from each other: 100 is the picker, 101 the camera, 102 the document picker and 103
     * the image editor.
     */
    private static int SELECT_PIC_CODE = 100;
    private static int TAKE_CAMERA_CODE = 101;
    private static int SELECT_FILE_CODE = 102;
    private static int EDIT_IMG_CODE = 103;

    private CustomWorkEditText easeWorkInput;
    private Button easeWorkSend;
    private ImageView easeWorkSelectFile;
    private ImageView easeWorkTakeCamera;
    private ImageView easeWorkSelectPic;
    /**
     * Grid of CustomWorkImageLayout tiles. Each tag is the tile's local file path, or "" for a
     * placeholder whose download failed.
     */
    private GridLayout easeWorkSelectArea;
    /**
     * Holds the video tile. The child-count checks in onActivityResult keep it to at most one
     * view.
     */
    private LinearLayout easeWorkVideoArea;
    /**
     * Rows for picked documents. onClick stops adding rows once nine are present.
     */
    private LinearLayout easeWorkFileArea;
    private Button easeWorkClose;
    private TextView easeWorkInputTop;

    private View inflate;

    /**
     * Codes handled in onRequestPermissionsResult. The image-picker and camera buttons both
     * request with the camera code, and the file button uses the file code.
     */
    protected static final int REQUEST_CODE_PERMISSION_CAMERA = 1005;
    protected static final int REQUEST_CODE_PERMISSION_FILE = 1006;

    private Context context;
    /**
     * Base directory for downloaded and edited images, ending in a slash. It stays null until
     * onCreateView, and setEaseWorkImages checks that to decide whether to defer its work.
     */
    private String rootPath;
    /**
     * initJsonArray and msgId hold a setEaseWorkImages call made before the view existed. The
     * posted runnable in initView replays that call once and then clears the array.
     */
    private JSONArray initJsonArray;
    private String msgId;
    private ScrollView scrollView;
    /**
     * Created with no arguments, so it binds to the looper of the thread that builds the fragment.
     * It is used only to post the scroll after a file row is added.
     */
    private Handler handler = new Handler();
    /**
     * Header line shown above the input. sendContentMessage also places it before the typed text.
     * It is set by setTypeContent.
     */
    private String fixedString;
    /**
     * Opaque value passed unchanged as the first argument of upFileToRn.
     */
    private String type;
    /**
     * Shown after a send starts. Only cleanContent or sendWorkFail dismiss it.
     */
    private Dialog loadingDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view must be inflated before initView runs, because initView looks up every child
        // through this field.
        inflate = inflater.inflate(R.layout.fragment_ease_work_edit, container, false);
        // App-specific external storage plus a fixed subfolder. For example, msgId "m1" and image
        // "p.jpg" resolve to rootPath + "m1/p.jpg".
        rootPath = getActivity().getExternalFilesDir("").getAbsolutePath() + "/ajdFile/easeFile/";
        context = getContext();
        initView();
        return inflate;
    }

    private void initView() {
        loadingDialog = EaseCompat.createLoadingDialog(getContext(), "发送中...");
        easeWorkInput = inflate.findViewById(R.id.ease_work_input);
        easeWorkSend = inflate.findViewById(R.id.ease_work_send);
        easeWorkSelectFile = inflate.findViewById(R.id.ease_work_select_file);
        easeWorkTakeCamera = inflate.findViewById(R.id.ease_work_take_camera);
        easeWorkSelectPic = inflate.findViewById(R.id.ease_work_select_pic);
        easeWorkSelectArea = inflate.findViewById(R.id.ease_work_select_area);
        easeWorkVideoArea = inflate.findViewById(R.id.ease_work_video_area);
        easeWorkFileArea = inflate.findViewById(R.id.ease_work_file_area);
        scrollView = inflate.findViewById(R.id.ease_work_scroll);
        easeWorkClose = inflate.findViewById(R.id.ease_work_close);

        // Posting waits until the input is attached and laid out. The soft keyboard is only shown
        // for a focused view that is attached to a window.
        easeWorkInput.post(new Runnable() {
            @Override
            public void run() {
                easeWorkInput.requestFocus();
                InputMethodManager inputMgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMgr != null) {
                    inputMgr.showSoftInput(easeWorkInput, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });

        easeWorkInputTop = inflate.findViewById(R.id.ease_work_input_top);
        // Applies any header that setTypeContent stored before the view was created.
        easeWorkInputTop.setText(fixedString);

        easeWorkSelectPic.setOnClickListener(this);
        easeWorkSend.setOnClickListener(this);
        easeWorkTakeCamera.setOnClickListener(this);
        easeWorkSelectFile.setOnClickListener(this);
        easeWorkClose.setOnClickListener(this);

        // Deferred until after layout so the grid has a real width. addImageToLayout sizes tiles
        // as a third of that width, which would be zero before measuring. The array is nulled so
        // the replay happens only once.
        easeWorkSelectArea.post(new Runnable() {
            @Override
            public void run() {
                if (initJsonArray != null) {
                    setEaseWorkImages(initJsonArray, msgId);
                    initJsonArray = null;
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Safe to call before or after onCreateView. Before it, only the fields are stored, and
     * initView applies the header later. After it, the header is updated and the input regains
     * focus with the keyboard shown.
     */
    public void setTypeContent(String fixedString, String type) {
        this.fixedString = fixedString;
        this.type = type;
        if (easeWorkInputTop != null) {
            easeWorkInputTop.setText(this.fixedString);
        }
        if (easeWorkInput != null) {
            easeWorkInput.post(new Runnable() {
                @Override
                public void run() {
                    easeWorkInput.requestFocus();
                    InputMethodManager inputMgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMgr != null) {
                        inputMgr.showSoftInput(easeWorkInput, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            });
        }
    }

    /**
     * Fills the grid from remote image paths. Each local file is named after the last path
     * segment, placed under rootPath/msgId/. For example, "a/b/pic.jpg" with msgId "m1" becomes
     * rootPath + "m1/pic.jpg". Files already on disk are added at once; others are downloaded
     * first. Downloaded tiles are added as each download finishes, so the grid order can differ
     * from the array order.
     */
    public void setEaseWorkImages(JSONArray data, String msgId) {
        Log.d("setEaseWorkImages", "setEaseWorkImages: " + data);
        // With no view yet, the input is kept for the replay in initView.
        if (rootPath == null || context == null) {
            this.initJsonArray = data;
            this.msgId = msgId;
        } else {
            this.initJsonArray = null;
            this.msgId = "";
            try {
                // A JSONException stops the loop at the bad element. Tiles added for earlier
                // elements stay in the grid.
                for (int i = 0; i < data.length(); i++) {
                    String remotePath = data.getString(i);
                    File file = new File(rootPath + msgId + "/", remotePath.substring(remotePath.lastIndexOf("/") + 1));
                    if (file.exists()) {
                        Log.d("setEaseWorkImages", "setEaseWorkImages: exists" + file.getPath());
                        addImageToLayout(file.getAbsolutePath());
                    } else {
                        Log.d("setEaseWorkImages", "setEaseWorkImages: not exists" + file.getPath());
                        AliyunOssManager.downLoadFile(remotePath, file.getAbsolutePath(), new DownLoadCallBack() {
                            @Override
                            public void onSuccess(String fileName) {
                                try {
                                    // View changes must happen on the UI thread. requireNonNull
                                    // throws once the fragment has no activity, and the catch then
                                    // drops that image.
                                    Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            addImageToLayout(fileName);
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFail(String fileName) {
                                // Adds a placeholder tile with an empty tag. countSelectedImages
                                // and sendContentMessage both ignore such tiles.
                                addImageToLayout("");
                            }
                        });
                    }
                }
            } catch (JSONException e) {
                Log.d("setEaseWorkImages", "setEaseWorkImages: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }


    /**
     * Decodes the whole file with no sampling and rotates it by its recorded orientation. It then
     * adds a square tile sized to a third of the grid width minus 20 px, with 10 px margins. For
     * example, a 1080 px grid gives 340 px tiles, which take 360 px each with margins, so three
     * fit per row. An empty path shows the default drawable.
     */
    private void addImageToLayout(String uri) {
        Bitmap bitmap = null;
        if (!uri.equals("")) {
            bitmap = BitmapFactory.decodeFile(uri);
        }
        int degree = EaseImageUtils.readPictureDegree(uri);
        //旋转照片
        if (degree != 0) {
            bitmap = EaseImageUtils.rotaingImageView(degree, bitmap);
        }

        CustomWorkImageLayout imageView = new CustomWorkImageLayout(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(easeWorkSelectArea.getWidth() / 3 - 20, easeWorkSelectArea.getWidth() / 3 - 20);
        GridLayout.LayoutParams params1 = new GridLayout.LayoutParams(layoutParams);
        params1.setMargins(10, 10, 10, 10);
        imageView.setLayoutParams(params1);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        //设置imageview bitmap
        imageView.setImageBitmap(bitmap == null ? BitmapFactory.decodeResource(getResources(), R.drawable.ease_default_image) : bitmap);
        imageView.setTag(uri);

        easeWorkSelectArea.addView(imageView);

        // Placeholders get neither delete nor edit listeners, so they stay until cleanContent
        // clears the grid.
        if (uri.equals("")) return;
        //长按删除图片
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Toast.makeText(context, "已删除图片", Toast.LENGTH_SHORT).show();
                easeWorkSelectArea.removeView(imageView);
                return true;
            }
        });

        //imageview  新增查看图片监听       图片编辑
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, IMGEditActivity.class);
                try {
                    // Reads the current tag instead of the captured path, so a tile edited before
                    // opens its edited copy. The save path is still built from the original file
                    // name, for example rootPath + "ectype_pic.jpg". Repeated edits therefore
                    // overwrite the same copy.
                    Uri uri1 = Uri.fromFile(new File((String) imageView.getTag()));
                    intent.putExtra("IMAGE_URI", uri1);
                    intent.putExtra("IMAGE_SAVE_PATH", rootPath + "ectype_" + uri.substring(uri.lastIndexOf("/") + 1));     //编辑后图片的保存路径
                    startActivityForResult(intent, EDIT_IMG_CODE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Re-checks each required permission instead of reading grantResults, and only shows a
        // toast on failure. The user must tap the button again to retry the action.
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION_CAMERA:
                if (!EasePermissionUtils.checkPermission(getActivity(), Manifest.permission.CAMERA) ||
                        !EasePermissionUtils.checkPermission(getActivity(), Manifest.permission.RECORD_AUDIO) ||
                        !EasePermissionUtils.checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                        !EasePermissionUtils.checkPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    Toast.makeText(getActivity(), "授权失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_CODE_PERMISSION_FILE:
                if (!EasePermissionUtils.checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                        !EasePermissionUtils.checkPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    Toast.makeText(getActivity(), "授权失败", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent, as from a cancelled picker, ends handling. resultCode is not checked.
        if (data == null) {
            return;
        }
        // Picker result. The picker was limited to 9 minus the current count, so no total check is
        // made here. Files over 10 MB (10485760 bytes) are skipped one by one with a toast while
        // the rest are still added.
        if (requestCode == SELECT_PIC_CODE) {
            //获取图片列表
            ArrayList<String> images = data.getStringArrayListExtra("result");

            for (String image : images) {
                if (!TextUtils.isEmpty(image) && new File(image).exists() && image != null) {
                    if (new File(image).length() > 10 * 1024 * 1024) {
                        Toast.makeText(getContext(), "图片过大！", Toast.LENGTH_SHORT).show();
                        continue;
                    }
                    addImageToLayout(image);
                }
            }
        } else if (requestCode == TAKE_CAMERA_CODE) {
            // The camera screen returns a path under "data". Any path containing "mp4" is treated
            // as video and anything else as a photo.
            String data1 = data.getStringExtra("data");
            if (data1.contains("mp4")) {
                //视频 只能添加一个
                if (easeWorkVideoArea.getChildCount() > 0) {
                    Toast.makeText(getContext(), "最多添加1个视频！", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The player is used only to read the duration in milliseconds and is released at
                // once. Clips under 3000 ms are rejected.
                MediaPlayer mMediaPlayer = new MediaPlayer();
                try {
                    mMediaPlayer.setDataSource(data1);
                    mMediaPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                long duration = mMediaPlayer.getDuration();
                mMediaPlayer.release();
                if (duration < 3000) {
                    Toast.makeText(getContext(), "至少拍摄3秒以上的视频！", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Same tile sizing as the image grid, using LinearLayout parameters because the
                // video area is a LinearLayout.
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(easeWorkVideoArea.getWidth() / 3 - 20, easeWorkVideoArea.getWidth() / 3 - 20);
                params1.setMargins(10, 10, 10, 10);
                CustomWorkVideoLayout customWorkVideoLayout = new CustomWorkVideoLayout(getContext());
                customWorkVideoLayout.setLayoutParams(params1);
                customWorkVideoLayout.setThumbImage(data1);
                // The milliseconds are turned into whole seconds before formatting. For example,
                // 65400 ms becomes 65.
                customWorkVideoLayout.setTime(EaseDateUtils.toTimeBySecond((int) duration / 1000));
                easeWorkVideoArea.addView(customWorkVideoLayout);
                customWorkVideoLayout.setTag(data1);
                customWorkVideoLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Toast.makeText(getContext(), "已删除视频", Toast.LENGTH_SHORT).show();
                        easeWorkVideoArea.removeView(customWorkVideoLayout);
                        return true;
                    }
                });
            } else {
                // Only real images count toward the limit of nine, because placeholders have empty
                // tags.
                if (countSelectedImages() >= 9) {
                    Toast.makeText(getContext(), "最多可放置9张图片!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The camera photo is decoded at full size from a stream and shown as is. Unlike
                // addImageToLayout, it is not rotated.
                FileInputStream fisz = null;
                try {
                    fisz = new FileInputStream(data1);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                Bitmap bitz = BitmapFactory.decodeStream(fisz);
                if (fisz != null) {
                    try {
                        fisz.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                CustomWorkImageLayout imageView = new CustomWorkImageLayout(getContext());
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(easeWorkSelectArea.getWidth() / 3 - 20, easeWorkSelectArea.getWidth() / 3 - 20);
                GridLayout.LayoutParams params1 = new GridLayout.LayoutParams(layoutParams);
                params1.setMargins(10, 10, 10, 10);
                imageView.setLayoutParams(params1);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageBitmap(bitz);

                easeWorkSelectArea.addView(imageView);

                imageView.setTag(data1);

                //长按删除图片

                imageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Toast.makeText(getContext(), "已删除图片", Toast.LENGTH_SHORT).show();
                        easeWorkSelectArea.removeView(imageView);
                        return true;
                    }
                });

                //imageview  新增查看图片监听
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, IMGEditActivity.class);
                        try {
                            Uri uri = Uri.fromFile(new File((String) imageView.getTag()));
                            System.out.println(uri.toString());
                            intent.putExtra("IMAGE_URI", uri);
                            // The save path comes from the captured camera path, so edits are
                            // written to rootPath + "ectype_" plus that file name.
                            intent.putExtra("IMAGE_SAVE_PATH", rootPath + "ectype_" + data1.substring(data1.lastIndexOf("/") + 1));
                            startActivityForResult(intent, EDIT_IMG_CODE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else if (requestCode == SELECT_FILE_CODE) {
            // The returned content Uri is resolved to a file path. A null result means the file
            // cannot be used, and the row is not added.
            Uri data1 = data.getData();
            String filePath = ContentUriUtil.getPath(getContext(), data1);
            if (filePath == null) {
                Toast.makeText(getContext(), "当前文件无法发送，请重新选择！", Toast.LENGTH_SHORT).show();
                return;
            }
            File file = new File(filePath);
            // Same 10 MB limit as the image picker.
            if (file.length() > 10 * 1024 * 1024) {
                Toast.makeText(getContext(), "文件过大！", Toast.LENGTH_SHORT).show();
                return;
            }

            String name = file.getName();
            //无扩展名的文件按不支持的格式处理
            String substring = name.contains(".") ? name.substring(name.indexOf(".")) : "";
            int fileImgId;
            if (substring.contains("doc")) {
                fileImgId = R.mipmap.ease_file_doc;
            } else if (substring.contains("mp3") || substring.contains("amr")) {
                fileImgId = R.mipmap.ease_file_mp3;
            } else if (substring.contains("pdf")) {
                fileImgId = R.mipmap.ease_file_pdf;
            } else if (substring.contains("ppt")) {
                fileImgId = R.mipmap.ease_file_ppt;
            } else if (substring.contains("xls")) {
                fileImgId = R.mipmap.ease_file_xls;
            } else if (substring.contains("zip") || substring.contains("rar")) {
                fileImgId = R.mipmap.ease_file_zip;
            } else if (substring.contains("mp4")) {

                //视频 只能添加一个
                if (easeWorkVideoArea.getChildCount() > 0) {
                    Toast.makeText(getContext(), "最多添加1个视频！", Toast.LENGTH_SHORT).show();
                    return;
                }
                MediaPlayer mediaPlayer = new MediaPlayer();
                try {
                    // Here the duration comes from the Uri rather than the resolved path. If it
                    // cannot be prepared, the player is released and the pick is rejected.
                    mediaPlayer.setDataSource(getContext(), data1);
                    mediaPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                    mediaPlayer.release();
                    Toast.makeText(getContext(), "当前文件无法发送，请重新选择！", Toast.LENGTH_SHORT).show();
                    return;
                }
                long duration = mediaPlayer.getDuration();
                mediaPlayer.release();
                // Whole seconds are compared against 300. For example, 300999 ms gives 300 and
                // passes, while 301000 ms gives 301 and fails.
                if (duration / 1000 > 300) {
                    Toast.makeText(getActivity(), "视频时长过长,限制5分钟！", Toast.LENGTH_SHORT).show();
                    return;
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(easeWorkVideoArea.getWidth() / 3 - 20, easeWorkVideoArea.getWidth() / 3 - 20);
                params.setMargins(10, 10, 10, 10);
                CustomWorkVideoLayout customWorkVideoLayout = new CustomWorkVideoLayout(getContext());
                customWorkVideoLayout.setLayoutParams(params);
                customWorkVideoLayout.setThumbImage(data1);
                customWorkVideoLayout.setTime(EaseDateUtils.toTimeBySecond((int) duration / 1000));
                easeWorkVideoArea.addView(customWorkVideoLayout);
                // The thumbnail is built from the Uri but the tag stores the resolved path.
                // sendContentMessage sends that path.
                customWorkVideoLayout.setTag(filePath);
                customWorkVideoLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Toast.makeText(getContext(), "已删除视频", Toast.LENGTH_SHORT).show();
                        easeWorkVideoArea.removeView(customWorkVideoLayout);
                        return true;
                    }
                });
                // Prevents falling through to the file-row code below.
                return;
            } else {
                Toast.makeText(getContext(), "不支持该文件格式", Toast.LENGTH_SHORT).show();
                return;
            }

            // The file row keeps its resolved path as its tag. A long press removes the row and a
            // tap opens the file.
            CustomWorkFileLayout customWorkFileLayout = new CustomWorkFileLayout(getContext());
            customWorkFileLayout.setFileIcon(fileImgId);
            customWorkFileLayout.setFileName(name);
            customWorkFileLayout.setFileSize(file.length());
            customWorkFileLayout.setTag(filePath);
            easeWorkFileArea.addView(customWorkFileLayout);
            customWorkFileLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    easeWorkFileArea.removeView(customWorkFileLayout);
                    return true;
                }
            });

            customWorkFileLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EaseCompat.openFile(getContext(), filePath);
                }
            });
            // Posted so the scroll runs after the new row has been laid out and the content height
            // includes it.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //让ScrollView滚动到底端
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        } else if (requestCode == EDIT_IMG_CODE) {          //更新图片
            // Finds the tile whose tag equals the path of the edited source Uri. It swaps in the
            // saved copy as both bitmap and tag, so later sends and edits use the copy. It stops
            // at the first match, and does nothing if no tile matches.
            final int childCount1 = easeWorkSelectArea.getChildCount();
            for (int i = 0; i < childCount1; i++) {
                String tag = (String) easeWorkSelectArea.getChildAt(i).getTag();
                Uri imageUri = data.getParcelableExtra("IMAGE_URI");
                String editImagePath = data.getStringExtra("IMAGE_SAVE_PATH");

                if (tag.equals(imageUri.getPath())) {
                    CustomWorkImageLayout imageLayout = (CustomWorkImageLayout) easeWorkSelectArea.getChildAt(i);
                    imageLayout.setImageBitmap(BitmapFactory.decodeFile(editImagePath));
                    imageLayout.setTag(editImagePath);
                    return;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields that initView assigned.
        if (v == easeWorkSelectPic) {                 //选择图片
            if (!EasePermissionUtils.checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) || !EasePermissionUtils.checkPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                EasePermissionUtils.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
                        , Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION_CAMERA);
            } else {
                // Passes the remaining quota to the picker. For example, four real images allow
                // five more.
                int childCount = countSelectedImages();
                if (childCount < 9) {
                    EaseCompat.imageSelector(EaseWorkEditFragment.this, SELECT_PIC_CODE, 9 - childCount);
                } else {
                    Toast.makeText(getContext(), "最多添加9张图片！", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (v == easeWorkTakeCamera) {          //拍照
            if (!EasePermissionUtils.checkPermission(getActivity(), Manifest.permission.CAMERA) || !EasePermissionUtils.checkPermission(getContext(), Manifest.permission.RECORD_AUDIO)) {
                EasePermissionUtils.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION_CAMERA);
            } else {
                Intent intent = new Intent(getActivity(), EaseCameraCaptureActivity.class);
                startActivityForResult(intent, TAKE_CAMERA_CODE);
            }
        } else if (v == easeWorkSelectFile) {         //选择文件
            // The file cap is checked before permissions, so a full list never triggers a
            // permission request.
            if (easeWorkFileArea.getChildCount() >= 9) {
                Toast.makeText(getActivity(), "最多添加9个文件!", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!EasePermissionUtils.checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) || !EasePermissionUtils.checkPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                EasePermissionUtils.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION_FILE);
            } else {
                Intent i = new Intent();
                // Uses ACTION_OPEN_DOCUMENT when targeting Q or on API 24 and above, and
                // ACTION_GET_CONTENT below 24. CATEGORY_OPENABLE limits results to items that can
                // be opened as streams.
                if (VersionUtils.isTargetQ(getContext())) {
                    i.setAction(Intent.ACTION_OPEN_DOCUMENT);
                } else {
                    if (Build.VERSION.SDK_INT < 24) {
                        i.setAction(Intent.ACTION_GET_CONTENT);
                    } else {
                        i.setAction(Intent.ACTION_OPEN_DOCUMENT);
                    }
                }
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");              //选择任意类型文件
                startActivityForResult(i, SELECT_FILE_CODE);
            }
        } else if (v == easeWorkClose) {            //关闭
            showExitDialog();
        } else if (v == easeWorkSend) {           //发送
            // The dialog is shown after the payload is handed to the host, and stays until
            // cleanContent or sendWorkFail dismisses it.
            sendContentMessage();
            loadingDialog.show();
        }
    }

    /**
     * Clears all three attachment areas and both text views, and dismisses the loading dialog. The
     * fixedString and type fields keep their values.
     */
    public void cleanContent() {
        easeWorkFileArea.removeAllViews();
        easeWorkVideoArea.removeAllViews();
        easeWorkSelectArea.removeAllViews();
        easeWorkInput.setText("");
        easeWorkInputTop.setText("");
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Dismisses the loading dialog and posts the failure toast through runOnUiThread.
     */
    public void sendWorkFail() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), "发送失败，请稍后重试！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a map with four keys. "files" is an array of {filePath, fileSize, fileName}, "video"
     * is a list of paths, "images" is an array of non-empty image tags, and "text" is the header
     * plus a newline plus the typed text. For example:
     * {"files":[{"filePath":"/s/a.pdf","fileSize":1234,"fileName":"a.pdf"}],"video":[],"images":["/x/p.jpg"],"text":"H\nbody"}.
     * Key order follows HashMap and is not fixed.
     */
    public void sendContentMessage() {
        Map<String, Object> map = new HashMap<String, Object>();
        int childCount = easeWorkFileArea.getChildCount();
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < childCount; i++) {
            Map<String, Object> map1 = new HashMap<>();
            // Size and name are read again from disk through EaseFileUtils, while filePath keeps
            // the raw tag string.
            File file = new File(EaseFileUtils.getFilePath(getContext(), Uri.parse((String) easeWorkFileArea.getChildAt(i).getTag())));
            map1.put("filePath", easeWorkFileArea.getChildAt(i).getTag());
            map1.put("fileSize", file.length());
            map1.put("fileName", file.getName());
            list.add(map1);
        }
        map.put("files", list.toArray());

        int childCount2 = easeWorkVideoArea.getChildCount();
        List<Object> list2 = new ArrayList<>();
        for (int i = 0; i < childCount2; i++) {
            list2.add((String) easeWorkVideoArea.getChildAt(i).getTag());
        }
        map.put("video", list2);

        int childCount3 = easeWorkSelectArea.getChildCount();
        List<Object> list3 = new ArrayList<>();
        for (int i = 0; i < childCount3; i++) {
            String imageTag = (String) easeWorkSelectArea.getChildAt(i).getTag();
            // Skips placeholder tiles so that only real files are uploaded.
            if (!TextUtils.isEmpty(imageTag)) {
                list3.add(imageTag);
            }
        }
        map.put("images", list3.toArray());

        map.put("text", fixedString + "\n" + easeWorkInput.getText().toString());

        // Gson writes both the Object arrays and the Lists as JSON arrays, so the four keys share
        // one format. The host cast below throws if the fragment sits in any other activity.
        String s = new Gson().toJson(map);
        Log.d("TextUpLoad", "sendContentMessage: " + s);
        ((EaseChatGroupActivity) getActivity()).upFileToRn(type, s);

    }

    /**
     * Counts tiles with a non-empty tag. This is the count used for the nine-image limit in
     * onClick and for camera photos.
     */
    private int countSelectedImages() {
        int count = 0;
        for (int i = 0; i < easeWorkSelectArea.getChildCount(); i++) {
            if (!TextUtils.isEmpty((String) easeWorkSelectArea.getChildAt(i).getTag())) {
                count++;
            }
        }
        return count;
    }

    //缩放图片，防止oom
    public Bitmap decodeUri(Context mContext, Uri selectedImage, int rqsW, int rqsH) {
        // The first pass fills only outWidth and outHeight, and the second decodes with the chosen
        // sampling. The scale grows while either side, divided by it, exceeds 1.4 times the
        // requested size. For example, 4000x3000 with a 1000x1000 request tries scale 2, where
        // 2000 is over 1400, and then scale 3, where 1333 and 1000 both fit.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        resolveUri(mContext, selectedImage, options);

        int scale = 1;
        for (int i = 0; i < Integer.MAX_VALUE; i++) {
            if ((options.outWidth / scale > rqsW && options.outWidth / scale > rqsW * 1.4) || (options.outHeight / scale > rqsH && options.outHeight / scale > rqsH * 1.4)) {
                scale++;
            } else {
                break;
            }
        }

        options.inSampleSize = scale;
        options.inJustDecodeBounds = false;
        // RGB_565 uses two bytes per pixel, half of ARGB_8888, at the cost of alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = null;
        try {
            bitmap = resolveUriForBitmap(mContext, selectedImage, options);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;

    }

    /**
     * Decodes only content and file Uris, opened through the ContentResolver. Other schemes and
     * any exception give null. The stream is closed in finally on every path.
     */
    private Bitmap resolveUriForBitmap(Context context, Uri uri, BitmapFactory.Options options) {
        Bitmap bitmap = null;
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_CONTENT.equals(scheme) || ContentResolver.SCHEME_FILE.equals(scheme)) {
            InputStream stream = null;
            try {
                stream = context.getContentResolver().openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(stream, null, options);
            } catch (Exception e) {
                Log.w("resolveUriForBitmap", "Unable to open content: " + uri, e);
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        Log.w("resolveUriForBitmap", "Unable to close content: " + uri, e);
                    }
                }
            }
        } else if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            Log.w("resolveUriForBitmap", "Unable to close content: " + uri);
        } else {
            Log.w("resolveUriForBitmap", "Unable to close content: " + uri);
        }
        return bitmap;
    }

    /**
     * Decodes into options for its side effect alone. With inJustDecodeBounds set, only the size
     * fields are filled and no bitmap is kept.
     */
    private static void resolveUri(Context context, Uri uri, BitmapFactory.Options options) {
        if (uri == null) {
            return;
        }
        String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_CONTENT.equals(scheme) || ContentResolver.SCHEME_FILE.equals(scheme)) {
            InputStream stream = null;
            try {
                stream = context.getContentResolver().openInputStream(uri);
                BitmapFactory.decodeStream(stream, null, options);
            } catch (Exception e) {
                Log.w("resolveUri", "Unable to open content: " + uri, e);
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        Log.w("resolveUri", "Unable to close content: " + uri, e);
                    }
                }
            }
        } else if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            Log.w("resolveUri", "Unable to close content: " + uri);
        } else {
            Log.w("resolveUri", "Unable to close content: " + uri);
        }
    }

    /**
     * Shows a non-cancelable confirmation dialog, so only its two buttons close it. The dialog is
     * shown before its window content is replaced, and is then sized to 70% by 20% of the screen.
     * For example, 1080x1920 gives 756x384.
     */
    private void showExitDialog() {
        LayoutInflater inflater = LayoutInflater.from(getActivity().getApplicationContext());
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.ease_resend_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setCancelable(false);
        dialog.show();

        Window window = dialog.getWindow();      //获取当前的窗口对象
        window.setContentView(layout);           //把自定义的布局设置给dialog
        Display d = window.getWindowManager().getDefaultDisplay(); //获取屏幕宽、高用
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); //获取dialog当前的布局属性
        Point size = new Point();

        d.getSize(size);
        int width = size.x * 70 / 100;       //宽度设置为屏幕的0.7
        int height = size.y * 20 / 100;      //高度设置为屏幕的0.2

        lp.width = width;
        lp.height = height;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp); //这里对对话框的布局进行了重新的设置
        window.setBackgroundDrawableResource(android.R.color.transparent);  //对话框背景设置成透明色，去掉系统对话框默认的白色背景
        ((TextView) layout.findViewById(R.id.text)).setText("退出作业编辑");
        ((TextView) layout.findViewById(R.id.cancel_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Confirming asks the host to hide this fragment. The attachments and text are not cleared
        // here.
        TextView sureBtn = (TextView) layout.findViewById(R.id.sure_btn);
        sureBtn.setText("确定");
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ((EaseChatGroupActivity) getActivity()).hideFragmentForWork();
            }
        });
    }
}
