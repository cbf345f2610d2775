/*
 * Resolves a picked picture's Uri to a file path by the kind of Uri. A file Uri gives its own
 * path. A media document Uri is looked up by its image id in the external images table. Any other
 * content Uri is queried directly. The two lookups both go through getDataColumn.
 */
package com.veldenor.wangyi.education.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 相册图片路径：turns the Uri an album picker returns into the picture's file path.
 */
public class getPhotoFromPhotoAlbum {

    /**
     * Handles file Uris, media-store content Uris and the media documents provider's Uris; null
     * when the Uri names no file.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Document Uris also use the content scheme, so this check must come before the plain
        // content branch, or the id would never be mapped to the images table.
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // e.g. "image:42"
            String id = DocumentsContract.getDocumentId(uri).split(":")[1];
            return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media._ID + "=?", new String[]{id});
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    /**
     * Reads the DATA column of the first matching row. It gives null when the cursor is null, when
     * the cursor has no row, or when the query throws.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally frees the cursor on every path, including the early return of a
            // found path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
