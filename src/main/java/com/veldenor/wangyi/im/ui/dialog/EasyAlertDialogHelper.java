package com.veldenor.wangyi.im.ui.dialog;

/**
 * The same dialogs as com.veldenor.wangyi.dialog.EasyAlertDialogHelper, under the name the older
 * room uses; createOkCancelDiolag is inherited.
 */
public class EasyAlertDialogHelper extends com.veldenor.wangyi.dialog.EasyAlertDialogHelper {

    public interface OnDialogActionListener extends com.veldenor.wangyi.dialog.EasyAlertDialogHelper.OnDialogActionListener {
    }
}
