/*
 * Reads a photo's rotation from its EXIF data and turns a bitmap by a given angle. The angle that
 * readPictureDegree returns can be passed straight to rotaingImageView.
 */
package com.veldenor.easeim.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 图片旋转角度
 */
public class EaseImageUtils {

    /**
     * The EXIF orientation as 0, 90, 180 or 270; 0 when the file can't be read (e.g. "").
     */
    public static int readPictureDegree(String path) {
        try {
            // A missing orientation tag defaults to normal, and mirrored orientations fall to the
            // default branch, so both give 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    /**
     * A rotated copy; null stays null.
     */
    public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Filtering smooths the turned pixels, and for 90 or 270 degrees the result's width and
        // height are swapped compared with the source.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
