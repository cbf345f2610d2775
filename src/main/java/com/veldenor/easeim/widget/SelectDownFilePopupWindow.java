package com.veldenor.easeim.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veldenor.R;

/**
 * 底部菜单：下载（标题由调用方给出）、编辑图片（可选）、取消
 */
public class SelectDownFilePopupWindow extends PopupWindow {

    private TextView downFile;
    private TextView imageEdit;

    public SelectDownFilePopupWindow(Activity context, View.OnClickListener itemsOnClick, String title) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View menuview = inflater.inflate(R.layout.popwindow_down_file, null);
        downFile = menuview.findViewById(R.id.down_file);
        imageEdit = menuview.findViewById(R.id.image_edit);
        downFile.setText(title);
        downFile.setOnClickListener(itemsOnClick);
        imageEdit.setOnClickListener(itemsOnClick);
        menuview.findViewById(R.id.down_file_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        this.setContentView(menuview);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
    }

    public void setHasImageEdit(boolean hasImageEdit) {
        imageEdit.setVisibility(hasImageEdit ? View.VISIBLE : View.GONE);
    }
}
