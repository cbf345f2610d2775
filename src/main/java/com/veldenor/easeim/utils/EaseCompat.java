/*
 * Helpers for homework files and images: copying a file into a public folder, opening a file in
 * another app through a FileProvider uri, building a loading dialog with custom text, and starting
 * the image picker. Each method works on its own, and copyFile and openFile report their failures
 * with a Toast.
 */
package com.veldenor.easeim.utils;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import com.veldenor.R;
import com.veldenor.easeim.activity.EaseImageSelectActivity;
import com.veldenor.easeim.activity.EaseWorkOpenActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件打开、复制、加载框、选图
 */
public class EaseCompat {

    /**
     * Copies a cached image to the public folder /sdcard/ajdFile.
     */
    public static void copyFile(Context context, String path) {
        File source = new File(path);
        File dir = new File(Environment.getExternalStorageDirectory(), "ajdFile");
        // The result of mkdirs is ignored; if the folder cannot be made, opening the output stream
        // fails and the catch below handles it.
        dir.mkdirs();
        File target = new File(dir, source.getName());
        // Both streams are closed by try-with-resources. The copy keeps the source file's name, so
        // an earlier copy with the same name is overwritten.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            Toast.makeText(context, "图片已保存至/sdcard/ajdFile 文件夹", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            // A partly written copy is deleted so that no truncated file is left in the folder.
            target.delete();
            Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    public static void openFile(Context context, String path) {
        openFile(context, new File(path));
    }

    /**
     * Opens the file in another app (ACTION_VIEW), its type taken from the extension.
     */
    public static void openFile(Context context, File file) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString()).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // This authority must match a FileProvider declared for the app; otherwise getUriForFile
        // throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, "com.veldenor.fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-activity context start the viewer, and the read grant lets the
        // receiving app open the content uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可打开该文件的应用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The loading dialog of EaseWorkOpenActivity with the given text.
     */
    public static Dialog createLoadingDialog(Context context, String message) {
        // The dialog's layout must contain tipTextView, or the next line fails when it looks up
        // and casts that view.
        Dialog dialog = new EaseWorkOpenActivity().createLoadingDialog(context);
        ((TextView) dialog.findViewById(R.id.tipTextView)).setText(message);
        return dialog;
    }

    /**
     * Picks up to maxCount images (EaseImageSelectActivity); the result carries their paths under "result".
     */
    public static void imageSelector(Fragment fragment, int requestCode, int maxCount) {
        // The picked paths come back in the fragment's onActivityResult under this requestCode.
        Intent intent = new Intent(fragment.getContext(), EaseImageSelectActivity.class);
        intent.putExtra("maxCount", maxCount);
        fragment.startActivityForResult(intent, requestCode);
    }
}
