/*
 * Compound view that inflates a text label and an icon into this LinearLayout and toggles a
 * selected look. showChoiceBox sets a highlight background and shows the icon, while hideChoiceBox
 * clears the background and removes the icon from the layout. The remaining methods forward text,
 * size and color to the inner TextView.
 */
package com.veldenor.wangyi.education.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldenor.R;

@SuppressLint("AppCompatCustomView")
public class CustomTextView extends LinearLayout {
    private TextView textView;
    private ImageView imageView;

    public CustomTextView(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.custom_text_view, this);
        textView = (TextView) view.findViewById(R.id.custom_text);
        imageView=(ImageView)view.findViewById(R.id.seek_icon);
    }

    public void setText(String textstring) {
        textView.setText(textstring);
    }
    public void showChoiceBox(){
        textView.setBackground(getResources().getDrawable(R.drawable.select_text_view));
        imageView.setVisibility(LinearLayout.VISIBLE);
    };
    /**
     * GONE rather than INVISIBLE, so the hidden icon takes up no space.
     */
    public void hideChoiceBox(){
        textView.setBackground(null);
        imageView.setVisibility(LinearLayout.GONE);
    };

    public TextView getTextView() {
        return textView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * unit is a TypedValue unit constant such as COMPLEX_UNIT_SP.
     */
    public void setTextSize(int unit,int size){
        textView.setTextSize(unit,size);
    }

    public void setTextColor(int color){
        textView.setTextColor(color);
    }
}
