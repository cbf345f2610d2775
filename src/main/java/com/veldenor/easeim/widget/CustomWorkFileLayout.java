/*
 * Builds a horizontal row in code: an icon on the left, then a vertical column with the file name
 * above the file size. The setters fill each part after construction. Only the one-argument
 * constructor exists, so the row is created in code rather than inflated from XML.
 */
package com.veldenor.easeim.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * 作业文件卡片：图标、文件名、大小，tag 为文件路径
 */
public class CustomWorkFileLayout extends LinearLayout {

    private ImageView icon;
    private TextView name;
    private TextView size;

    public CustomWorkFileLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        icon = new ImageView(context);
        addView(icon);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        name = new TextView(context);
        size = new TextView(context);
        texts.addView(name);
        texts.addView(size);
        addView(texts);
    }

    public void setFileIcon(int resId) {
        icon.setImageResource(resId);
    }

    public void setFileName(String fileName) {
        name.setText(fileName);
    }

    /**
     * 1536 gives "1.50KB".
     */
    public void setFileSize(long bytes) {
        // Sizes under 1024 show as whole bytes, such as "512B"; sizes under 1 MiB show as KB with
        // two decimals; larger ones show as MB, so 3145728 gives "3.00MB". Locale.US keeps the dot
        // as the decimal separator.
        if (bytes < 1024) {
            size.setText(bytes + "B");
        } else if (bytes < 1024 * 1024) {
            size.setText(String.format(Locale.US, "%.2fKB", bytes / 1024.0));
        } else {
            size.setText(String.format(Locale.US, "%.2fMB", bytes / 1024.0 / 1024.0));
        }
    }
}
