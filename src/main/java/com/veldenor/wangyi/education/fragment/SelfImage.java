/*
 * Builds a framed page view: a FIT_XY ImageView filling a FrameLayout of the given pixel size,
 * with a 100×100 rotate icon pinned bottom-right and hidden at first. The object also carries page
 * total, current page, file id and a file flag, which callers read and update through accessors.
 * Callers add getFrameLayout() to their own layout and fill getImageView().
 */
package com.veldenor.wangyi.education.fragment;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.veldenor.R;

public class SelfImage {

    private Context context;
    private ImageView imageView;
    private int pageTotal;
    private int pageNow;
    private int fileId;
    private boolean isFile = false;
    private  ImageView rotateImage;

    private FrameLayout frameLayout;

    /**
     * The views are created right away from context, so the width and high given here fix the
     * frame size.
     */
    public SelfImage(Context context, int width, int high, int pageTotal, int pageNow, boolean isFile, int fileId) {
        this.context = context;
        this.pageTotal = pageTotal;
        this.pageNow = pageNow;
        this.isFile = isFile;
        this.fileId = fileId;

        setFrameLayout( width,  high);
    }


    private void setFrameLayout( int width, int high){

        //初始化画面
        imageView = new ImageView(context);
        //拉伸铺满
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        frameLayout = new FrameLayout(context);
        frameLayout.addView(imageView);

        //旋转工具按钮
        rotateImage = new ImageView(context);
        rotateImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.rotate_icon));
        frameLayout.addView(rotateImage);

        // The size is in pixels, not dp, so the icon's physical size differs across screen
        // densities.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(100,100);
        layoutParams.gravity = Gravity.RIGHT|Gravity.BOTTOM;
        rotateImage.setLayoutParams(layoutParams);



        // The frame takes the caller's size and the image matches its parent; with FIT_XY the
        // picture stretches to fill the frame and ignores its aspect ratio.
        FrameLayout.LayoutParams layoutParamFrame = new FrameLayout.LayoutParams(width,high);
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        //imageView画面样式
        imageView.setLayoutParams(layoutParams1);
        frameLayout.setLayoutParams(layoutParamFrame);
        // The icon stays hidden until setRotateImageIsShow(true) is called.
        rotateImage.setVisibility(View.GONE);



    }

    public void setRotateImageIsShow(boolean isShow){
        if(isShow){
            rotateImage.setVisibility(View.VISIBLE);
        }else {
            rotateImage.setVisibility(View.GONE);
        }
    }

    public int getVis(){
        // Through this class the value is only ever View.VISIBLE or View.GONE.
        return rotateImage.getVisibility();
    }

    public int getFileId() {
        return fileId;
    }

    public FrameLayout getFrameLayout() {
        return frameLayout;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        // Only the field is replaced; the frame still contains the ImageView created in
        // setFrameLayout.
        this.imageView = imageView;
    }

    public int getPageTotal() {
        return pageTotal;
    }

    public void setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
    }

    public int getPageNow() {
        return pageNow;
    }

    public void setPageNow(int pageNow) {
        this.pageNow = pageNow;
    }

    public boolean isFile() {
        return isFile;
    }

    public void setFile(boolean file) {
        isFile = file;
    }
}
