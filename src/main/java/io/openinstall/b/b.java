/*
 * Takes the first item of the ClipData from a_4.d(), reads its HTML text on API 16 and later plus
 * its plain text, and replaces the clipboard with an empty clip when a_4 accepts them.
 */
package io.openinstall.b;

import android.content.ClipData;
import android.os.Build;

/**
 * 读取剪贴板
 */
class b implements Runnable {
    final a a_4;

    b(a helper) {
        this.a_4 = helper;
    }

    @Override
    public void run() {
        ClipData data = a_4.d();
        if (data == null || data.getItemCount() <= 0) {
            return;
        }
        ClipData.Item item = data.getItemAt(0);
        if (item == null) {
            return;
        }
        String html = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            html = item.getHtmlText();
        }
        String text = item.getText() == null ? null : item.getText().toString();
        // A nonzero c() on the result of a_4.a(html, text) triggers the clear; either value may be
        // null here.
        if (a_4.a(html, text).c() != 0) {
            // 找到数据并清除剪贴板
            ClipData clipboardData;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                clipboardData = ClipData.newHtmlText(null, null, null);
            } else {
                clipboardData = ClipData.newPlainText(null, null);
            }
            a_4.a(clipboardData);
        }
    }
}
