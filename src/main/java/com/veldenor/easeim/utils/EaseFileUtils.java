package com.veldenor.easeim.utils;

import android.content.Context;
import android.net.Uri;

/**
 * 文件路径
 */
public class EaseFileUtils {

    /**
     * A content uri is resolved through ContentUriUtil; a file uri or a plain path gives its path.
     */
    public static String getFilePath(Context context, Uri uri) {
        if ("content".equals(uri.getScheme())) {
            return ContentUriUtil.getPath(context, uri);
        }
        return uri.getPath();
    }
}
