/*
 * Lets the user pick images with the system picker and copies each one into the app's external
 * files directory. The number kept is capped at the "maxCount" extra, which defaults to 9.
 * onActivityResult gathers the picked uris from ClipData or from the single data uri, then copies
 * them in order. It returns the paths of the copies that succeeded.
 */
package com.veldenor.easeim.activity;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.veldenor.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 选图：交给系统选图，把选中的图片（最多 extra "maxCount" 张）复制到应用外部文件目录，返回路径列表（extra "result"）
 */
public class EaseImageSelectActivity extends AppCompatActivity {

    private static final int SELECT_CODE = 1;

    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxCount = getIntent().getIntExtra("maxCount", 9);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Multi-select is requested only when more than one image may be kept; any extra picks are
        // trimmed in onActivityResult.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
        // On recreation the picker is already open and its result will still arrive, so it is not
        // launched a second time.
        if (savedInstanceState == null) {
            startActivityForResult(intent, SELECT_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_CODE && resultCode == RESULT_OK && data != null) {
            List<Uri> uris = new ArrayList<>();
            // Several picks arrive in ClipData, while a single pick may arrive only through
            // getData.
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            ArrayList<String> paths = new ArrayList<>();
            // For example, 12 picks with maxCount 9 copy only the first 9.
            for (int i = 0; i < uris.size() && i < maxCount; i++) {
                // The extension comes from the content's MIME type, for example image/png gives
                // png, and falls back to jpg when none is known.
                String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uris.get(i)));
                // The time in milliseconds plus the index keeps file names distinct within one
                // batch.
                File image = new File(getExternalFilesDir(null), System.currentTimeMillis() + "_" + i + "." + (extension == null ? "jpg" : extension));
                try (InputStream in = getContentResolver().openInputStream(uris.get(i)); OutputStream out = new FileOutputStream(image)) {
                    FileUtils.copy(in, out);
                    paths.add(image.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                    image.delete();
                    Toast.makeText(getApplicationContext(), "图片读取失败", Toast.LENGTH_SHORT).show();
                }
            }
            // The result is set even when the list is empty.
            Intent result = new Intent();
            result.putStringArrayListExtra("result", paths);
            setResult(RESULT_OK, result);
        }
        // Cancelling or returning no data finishes with no result set.
        finish();
    }
}
