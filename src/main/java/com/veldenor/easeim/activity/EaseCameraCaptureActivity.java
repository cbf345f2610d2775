/*
 * Opens the system camera to take one photo into a new file named by the current time in
 * milliseconds. onCreate creates the file and launches the camera. onSaveInstanceState keeps the
 * path so a recreated screen can still check the file. onActivityResult returns the path only when
 * the capture succeeded and the file exists.
 */
package com.veldenor.easeim.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;

import java.io.File;

/**
 * 拍照：交给系统相机拍到应用外部文件目录/<毫秒>.jpg，返回路径（extra "data"）
 */
public class EaseCameraCaptureActivity extends AppCompatActivity {

    private static final int CAPTURE_CODE = 1;

    private File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the camera is not launched again; restoring the saved path lets
        // onActivityResult check the file the camera was given.
        if (savedInstanceState != null && savedInstanceState.getString("photo") != null) {
            photo = new File(savedInstanceState.getString("photo"));
            return;
        }
        photo = new File(getExternalFilesDir(null), System.currentTimeMillis() + ".jpg");
        // The authority has to match a FileProvider declared for the app, and the camera writes
        // through this content uri.
        Uri uri = FileProvider.getUriForFile(this, "com.veldenor.fileprovider", photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, CAPTURE_CODE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photo != null) {
            outState.putString("photo", photo.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requires the file to exist as well as RESULT_OK; in any other case no result is set, so
        // the caller receives RESULT_CANCELED.
        if (requestCode == CAPTURE_CODE && resultCode == RESULT_OK && photo.exists()) {
            Intent result = new Intent();
            result.putExtra("data", photo.getAbsolutePath());
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
