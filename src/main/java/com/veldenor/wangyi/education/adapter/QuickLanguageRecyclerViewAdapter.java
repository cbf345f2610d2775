/*
 * Items are set up once per row view: onCreateViewHolder makes the adapter the click listener, and
 * onBindViewHolder sets the text and a position tag. onClick passes that tag to the listener
 * registered with setonItemClickListener. The list is stored as given, so changes to it show only
 * after a notify call.
 */
package com.veldenor.wangyi.education.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldenor.R;

import java.util.List;

/**
 * 快捷用语列表：one row per phrase. The adapter handles every row's click and reads the row
 * position from the item view's tag.
 */
public class QuickLanguageRecyclerViewAdapter extends RecyclerView.Adapter<QuickLanguageRecyclerViewAdapter.ViewHolder>
        implements View.OnClickListener {

    private List<String> mList;
    private OnItemClickListener monItemClickListener = null;

    public QuickLanguageRecyclerViewAdapter(List<String> mList) {
        this.mList = mList;
    }

    public void setonItemClickListener(OnItemClickListener monItemClickListener) {
        this.monItemClickListener = monItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quick_language_item, parent, false);
        // One listener serves every row, so the row's identity has to come from its tag.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.text.setText(mList.get(position));
        // The tag is refreshed on every bind, so a recycled view reports the position it currently
        // shows.
        holder.itemView.setTag(position); //保存位置，供点击时使用
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onClick(View v) {
        if (monItemClickListener != null) {
            // The tag holds a boxed Integer that is unboxed here; a click before any listener is
            // set does nothing.
            monItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.quick_language_text);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
