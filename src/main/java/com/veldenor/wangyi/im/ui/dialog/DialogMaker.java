package com.veldenor.wangyi.im.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 等待框：one progress dialog at a time.
 */
public class DialogMaker {

    private static ProgressDialog progressDialog;

    /**
     * Shows message in a progress dialog, replacing the one showing.
     */
    public static void showProgressDialog(Context context, String message) {
        dismissProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }
}
