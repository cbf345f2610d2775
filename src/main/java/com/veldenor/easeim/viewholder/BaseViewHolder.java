/*
 * Adds nothing to RecyclerView.ViewHolder beyond passing it the item view.
 */
package com.veldenor.easeim.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 消息列表的基础 ViewHolder
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
