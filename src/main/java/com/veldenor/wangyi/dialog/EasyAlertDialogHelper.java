package com.veldenor.wangyi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * 确认对话框
 */
public class EasyAlertDialogHelper {

    /**
     * An OK/cancel dialog, not yet shown. title may be null for none; cancelable says whether back
     * and a tap outside close it, which calls neither action. The dialog closes after either button.
     */
    public static Dialog createOkCancelDiolag(Context context, CharSequence title, CharSequence message,
                                              CharSequence okStr, CharSequence cancelStr, boolean cancelable,
                                              final OnDialogActionListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        builder.setPositiveButton(okStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.doOkAction();
                }
            }
        });
        builder.setNegativeButton(cancelStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.doCancelAction();
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    public interface OnDialogActionListener {
        void doCancelAction();

        void doOkAction();
    }
}
