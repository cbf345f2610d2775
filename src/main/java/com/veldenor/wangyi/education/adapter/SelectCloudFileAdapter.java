/*
 * Lists cloud files with name, size and upload time, and lets the user tick any number of them.
 * Selection lives in a map from file id to Boolean, so it survives setFileBeans replacing the
 * list. Each bind copies the map's state into the CheckBox, the bean's checked flag and the row
 * background. Tapping the row or the checkbox toggles the bean, writes the new state to the map
 * and redraws every row.
 */
package com.veldenor.wangyi.education.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldenor.R;
import com.veldenor.wangyi.education.model.CloudFileBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class SelectCloudFileAdapter extends RecyclerView.Adapter<SelectCloudFileAdapter.ViewHodler> {
    private Context context;
    private ArrayList<CloudFileBean> fileBeans;
    /**
     * Keyed by file id, not by position. Files never toggled have no entry, and unticked files
     * remain as false entries, so readers must check each value rather than rely on the key set.
     */
    private HashMap<Integer, Boolean> selectFile;


    public SelectCloudFileAdapter(Context context, ArrayList<CloudFileBean> fileBeans) {
        this.context = context;
        this.fileBeans = fileBeans;
        selectFile = new HashMap<>();
    }

    /**
     * The selection map is kept, so any file in the new list whose id was ticked before shows as
     * ticked.
     */
    public void setFileBeans(ArrayList<CloudFileBean> fileBeans) {
        this.fileBeans = fileBeans;
        notifyDataSetChanged();
    }

    public HashMap<Integer, Boolean> getSelectFile() {
        // Returns the live map that the adapter keeps updating, not a copy.
        return selectFile;
    }

    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHodler(LayoutInflater.from(context).inflate(R.layout.item_search_cloud_file, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHodler holder, int position) {
        final CloudFileBean fileBean = fileBeans.get(position);
        holder.title.setText(fileBean.getDocumentName(), TextView.BufferType.SPANNABLE);
        holder.size.setText(getFileSize(fileBean.getDocumentSize()));
        holder.time.setText(getFileTime(fileBean.getUploadTm()));

        // A missing entry and a false entry both render as unchecked; the null test avoids
        // unboxing a missing value.
        if (selectFile.get(fileBean.getId()) != null && selectFile.get(fileBean.getId())) {
            holder.checkBox.setChecked(true);
            // Writing the shown state back onto the bean lets the click handlers toggle from what
            // is currently displayed.
            fileBean.setChecked(true);
            holder.linearLayout.setBackgroundResource(R.drawable.background_select_item_bg_check);
        } else {
            holder.checkBox.setChecked(false);
            fileBean.setChecked(false);
            holder.linearLayout.setBackgroundResource(R.drawable.background_select_item_bg_uncheck);
        }

        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fileBean.isChecked()) {
                    fileBean.setChecked(false);
                } else {
                    fileBean.setChecked(true);
                }
                selectFile.put(fileBean.getId(), fileBean.isChecked());
                // Rebinding every row reapplies the map, which also brings the background in line
                // with the new state.
                notifyDataSetChanged();
            }
        });

        // Performs the same toggle as the row click, so tapping either target has one effect. The
        // CheckBox flips itself on click, and the rebind then sets it from the map.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fileBean.isChecked()) {
                    fileBean.setChecked(false);
                } else {
                    fileBean.setChecked(true);
                }
                selectFile.put(fileBean.getId(), fileBean.isChecked());
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return fileBeans.size();
    }

    class ViewHodler extends RecyclerView.ViewHolder {
        TextView title, size, time;
        CheckBox checkBox;
        LinearLayout linearLayout;

        public ViewHodler(View view) {
            super(view);
            linearLayout = view.findViewById(R.id.item_cloud_file_linear);
            title = view.findViewById(R.id.item_cloud_file_title);
            size = view.findViewById(R.id.item_cloud_file_size);
            time = view.findViewById(R.id.item_cloud_file_time);
            checkBox = view.findViewById(R.id.item_cloud_file_check);
        }
    }

    private String getFileSize(double size) {
        // Appends M to the raw double value, e.g. 2.5 gives "2.5M" and 3 gives "3.0M".
        return size + "M";
    }

    private String getFileTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH);
        // Formats epoch milliseconds in the device's default time zone as year/month/day
        // hours:minutes.
        return sdf.format(time);
    }
}
