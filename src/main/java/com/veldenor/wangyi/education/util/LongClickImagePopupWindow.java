/*
 * Builds and immediately shows a two-button popup menu centred above a touched point in a parent
 * view. The constructor inflates the layout, makes each button dismiss the popup before calling
 * the listener, sizes the window from the parent's width, relabels the buttons by type, then
 * positions it.
 */
package com.veldenor.wangyi.education.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veldenor.R;

public class LongClickImagePopupWindow extends PopupWindow {

	private View menuview;
	public static int TEXT_VIEW = 1;
	public static int IMAGE_VIEW = 2;

	public LongClickImagePopupWindow(Context mContext, View parent, int x, int y, int type, final LongClickListener longClickListener) {
		super(mContext);

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		menuview = inflater.inflate(R.layout.long_click_image_window, null);

		// 设置弹出窗体的View
		this.setContentView(menuview);
		//监听
		menuview.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clickedView) {
				dismiss();
				longClickListener.clickDelete();
			}
		});
		menuview.findViewById(R.id.rotation).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clickedView) {
				dismiss();
				// The rotation button reaches this callback even when its label reads edit.
				longClickListener.clickRotation();
			}
		});



		// 尺寸
		int width = (int) (parent.getWidth() / 667.0 * 146);
		// Both sizes scale with parent width: at width 667, width is 146 and height is
		// 667/1.7/375*42, about 43.
		int height = (int) (parent.getWidth()/1.7 / 375 * 42);
		// 设置弹出窗体的宽
		this.setWidth(width);
		// 设置弹出窗体的高
		this.setHeight(height);
		// 点击popupwindow以外可以消失
		this.setFocusable(true);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));


		// Any other type keeps the layout's own labels.
		if (type == TEXT_VIEW) {
			setMenuviewText("编辑", "删除");
		} else if (type == IMAGE_VIEW) {
			setMenuviewText("旋转", "删除");
		}

		//显示位置：水平居中于x，位于y的上方
		int showx = x - (width / 2);
		int showy = y - height;
		// With x=50 and width 146, showx is -23 and clamps to 0; right and bottom edges are not
		// clamped.
		if (showx < 0) {
			showx = 0;
		}
		if (showy < 0) {
			showy = 0;
		}
		//以父视图左上角为基准，在showx,showy处显示
		showAtLocation(parent, Gravity.LEFT | Gravity.TOP, showx, showy);
	}


	public void setMenuviewText(String text1, String text2) {
		((TextView) menuview.findViewById(R.id.rotation)).setText(text1);
		((TextView) menuview.findViewById(R.id.delete)).setText(text2);
	}

	public interface LongClickListener {
		void clickRotation();
		void clickDelete();
	}

}
