/*
 * Wires a color-and-size panel found inside a given canvas view: six color images report fixed
 * codes and a seek bar reports its progress through an OnInteractionListener. The constructor
 * sizes the panel from the parent width, so the parent should already be laid out; show then only
 * sets margins and visibility.
 */
package com.veldenor.wangyi.education.util;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.veldenor.R;

public class SizeAndColorPopupWindow extends View {
    private LinearLayout layout;
    private View parentView;

    /**
     * clickColor gets 1 for black_img through 6 for purple_img, in the order wired below; dropSize
     * gets the raw seek-bar progress.
     */
    public interface OnInteractionListener {
        void clickColor(int clickColor);

        void dropSize(int settingSize);
    }

    public SizeAndColorPopupWindow(Context context, View customCanvasView, final OnInteractionListener onInteractionListener) {
        super(context);
        parentView = customCanvasView;
        layout = (LinearLayout) customCanvasView.findViewById(R.id.custom_view_color);
        customCanvasView.findViewById(R.id.black_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onInteractionListener.clickColor(1);
            }
        });
        customCanvasView.findViewById(R.id.red_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onInteractionListener.clickColor(2);
            }
        });
        customCanvasView.findViewById(R.id.orange_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onInteractionListener.clickColor(3);
            }
        });
        customCanvasView.findViewById(R.id.green_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onInteractionListener.clickColor(4);
            }
        });
        customCanvasView.findViewById(R.id.blue_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onInteractionListener.clickColor(5);

            }
        });
        customCanvasView.findViewById(R.id.purple_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onInteractionListener.clickColor(6);
            }
        });
        SeekBar seekBar = (SeekBar) customCanvasView.findViewById(R.id.pop_seek);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Fires on every progress change, whether the user or code moved the bar, since
                // the fromUser flag is ignored.
                onInteractionListener.dropSize(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The panel is two fifths of the parent width wide and a third of that high, with integer
        // division: a width of 1000 gives 400 by 133.
        int clickColorLayoutWidth = parentView.getWidth() / 5 * 2;
        int clickColorLayoutHeight = parentView.getWidth() / 5 * 2 / 3;
        // The cast requires the panel's parent to be a FrameLayout; show relies on the same params
        // for its margins.
        FrameLayout.LayoutParams props = (FrameLayout.LayoutParams) layout.getLayoutParams();
        props.width = clickColorLayoutWidth;
        props.height = clickColorLayoutHeight;
        layout.setLayoutParams(props);
    }

    public void show(int eraseWidth, int eraseHeight, int anchorViewWidth, int anchorViewHeight) {
        FrameLayout.LayoutParams props = (FrameLayout.LayoutParams) layout.getLayoutParams();

        // When the point plus a sixth of the anchor height lies past the parent's middle, the
        // panel goes above the point, otherwise below it.
        if(parentView.getHeight()/2 < eraseHeight + anchorViewHeight/3/2){
            int layoutWidth = anchorViewWidth/5*2;
            // Keeps the right edge inside the parent: with parent and anchor width 1000,
            // layoutWidth is 400, so eraseWidth 700 becomes leftMargin 600.
            if(eraseWidth + layoutWidth > parentView.getWidth()){
                props.leftMargin = parentView.getWidth() - layoutWidth;
            }else{
                props.leftMargin = eraseWidth;
            }
            // Lifts the panel by a third of its width, which equals its height when the anchor and
            // parent widths match.
            props.topMargin = eraseHeight - (layoutWidth/3);
        }else{
            int layoutWidth = anchorViewWidth/5*2;
            int layoutHeight = anchorViewHeight/3;
            if(eraseWidth + layoutWidth > parentView.getWidth()){
                props.leftMargin = parentView.getWidth() - layoutWidth;
            }else{
                props.leftMargin = eraseWidth;
            }
            // Below the point, the offset is a third of the anchor height, not the panel height.
            props.topMargin = eraseHeight + layoutHeight;
        }

        layout.setLayoutParams(props);
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the color panel layout, not the stored parentView.
     */
    public View getParentView() {
        return layout;
    }

    public void dismiss() {
        // GONE, so the hidden panel takes no layout space.
        layout.setVisibility(View.GONE);
    }
}
