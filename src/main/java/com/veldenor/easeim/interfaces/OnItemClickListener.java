package com.veldenor.easeim.interfaces;

import android.view.View;

import com.veldenor.easeim.viewholder.BaseViewHolder;

/**
 * Item click listener
 */
public interface OnItemClickListener{
	/**
	 * click event on the whole item
	 * @param view
	 * @param position
	 * @param holder
	 */
    void onItemClick(View view, int position, BaseViewHolder holder);
    
    /**
     * long click on the whole item
     * @param view
     * @param position
     */
    void onLongItemClick(View view, int position);
    /**
     * resend certain item
     * @param view
     * @param position
     */
    void onReSendMessage(View view, int position);
}
