package com.veldenor.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.facebook.react.bridge.Promise;
import com.veldenor.callBack.HttpCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件工具。Deleting tolerates paths that do not exist. Downloaded files live in one folder,
 * <external files dir>/ajdFile/, and are found there by name.
 */
public class FileUtils {

    private static final String AUTHORITY = "com.veldenor.fileprovider";

    /**
     * 复制文件到目标目录（以 "/" 结尾），保留文件名
     */
    public static void copyFile(String srcFile, String targetDir) {
        File src = new File(srcFile);
        File dir = new File(targetDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(new File(dir, src.getName()))) {
            copy(in, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除文件或目录（含其中全部内容）
     */
    public static void deleteDirectory(String path) {
        delete(new File(path));
    }

    /**
     * 删除文件；给的是目录时删除其中的文件（目录本身保留）
     */
    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteFile(child.getAbsolutePath());
            }
        }
    }

    /**
     * Deletes whatever in the folder was last changed more than maxAge milliseconds ago.
     */
    public static void deleteTimeAgoDirectory(String dirPath, long maxAge) {
        File[] children = new File(dirPath).listFiles();
        if (children == null) {
            return;
        }
        long oldest = System.currentTimeMillis() - maxAge;
        for (File child : children) {
            if (child.lastModified() < oldest) {
                delete(child);
            }
        }
    }

    /**
     * Deletes the file once its submit time (epoch seconds) is more than 7 days ago.
     */
    public static void delete7daysFile(File file, int submitTime) {
        if (System.currentTimeMillis() - submitTime * 1000L > 7L * 24 * 60 * 60 * 1000) {
            file.delete();
        }
    }

    /**
     * 下载文件到下载目录，成功 resolve 本地路径，失败 reject "-1"
     */
    public static void downFile(Context context, String url, final String fileName, final Promise promise) {
        final File target = new File(downloadDir(context), fileName);
        HTTPUtil.download(url, new HttpCallBack() {
            @Override
            public void onFailure(Request request, Exception e) {
                promise.reject("-1", "下载失败：" + e.getMessage());
            }

            @Override
            public void onSuccess(Response response) {
                File part = new File(target.getPath() + ".part");
                try (InputStream in = response.body().byteStream();
                     OutputStream out = new FileOutputStream(part)) {
                    copy(in, out);
                } catch (IOException e) {
                    part.delete();
                    promise.reject("-1", "下载失败：" + e.getMessage());
                    return;
                }
                target.delete();
                if (part.renameTo(target)) {
                    promise.resolve(target.getAbsolutePath());
                } else {
                    promise.reject("-1", "下载失败");
                }
            }

            @Override
            public void onError(Response response) {
                response.close();
                promise.reject("-1", "下载失败：" + response.code());
            }
        });
    }

    /**
     * 用其他应用打开已下载的文件，成功返回 ""，否则返回错误信息
     */
    public static String openFile(Context context, String fileName) {
        File file = new File(downloadDir(context), fileName);
        if (!file.isFile()) {
            return "文件不存在";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uriOf(context, file), mimeType(fileName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return "没有可以打开该文件的应用";
        }
        return "";
    }

    /**
     * 分享已下载的文件
     */
    public static boolean shareFile(Context context, String fileName) {
        File file = new File(downloadDir(context), fileName);
        if (!file.isFile()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType(fileName));
        intent.putExtra(Intent.EXTRA_STREAM, uriOf(context, file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, "分享");
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            return false;
        }
        return true;
    }

    private static File downloadDir(Context context) {
        File dir = new File(context.getExternalFilesDir("").getAbsolutePath() + "/ajdFile/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static Uri uriOf(Context context, File file) {
        return FileProvider.getUriForFile(context, AUTHORITY, file);
    }

    private static String mimeType(String fileName) {
        int dot = fileName.lastIndexOf('.');
        String type = dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName.substring(dot + 1).toLowerCase());
        return type == null ? "*/*" : type;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
