/*
 * Full-screen pager for courseware page images taken from the intent. The horizontal list with a
 * snap helper shows one page at a time. When a swipe settles, the scroll listener reads the
 * visible position and updates the "n/m" counter. An absent or empty list shows no pages and a
 * counter of 0/0.
 */
package com.veldenor.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.veldenor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 课件查看：extra "imageList" holds the page images (urls or local paths) in order. One page fills
 * the screen; swiping moves to the next or previous page and the title shows "n/m".
 */
public class CoursewareActivity extends AppCompatActivity {

    private final List<String> pages = new ArrayList<>();
    private RecyclerView pageList;
    private TextView pageNum;
    private LinearLayoutManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courseware);
        // Each element is turned into text with String.valueOf, so a non-string entry becomes its
        // toString value.
        ArrayList<?> imageList = (ArrayList<?>) getIntent().getSerializableExtra("imageList");
        if (imageList != null) {
            for (Object image : imageList) {
                pages.add(String.valueOf(image));
            }
        }
        pageNum = findViewById(R.id.courseware_page);
        pageList = findViewById(R.id.courseware_list);
        findViewById(R.id.courseware_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A horizontal list combined with PagerSnapHelper makes every swipe settle on exactly one
        // full-width page.
        manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        pageList.setLayoutManager(manager);
        new PagerSnapHelper().attachToRecyclerView(pageList);
        pageList.setAdapter(new PageAdapter());
        pageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The counter is updated only when scrolling stops, so it changes once per swipe
                // and not during the drag.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // findFirstVisibleItemPosition returns -1 when nothing is laid out; showPage
                    // clamps that to the first page.
                    showPage(manager.findFirstVisibleItemPosition());
                }
            }
        });
        showPage(0);
    }

    private void showPage(int position) {
        // For example, position 2 of 5 pages shows 3/5, position -1 shows 1/5, and an empty list
        // shows 0/0.
        pageNum.setText(pages.isEmpty() ? "0/0" : (Math.max(position, 0) + 1) + "/" + pages.size());
    }

    private class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each page is a bare ImageView sized to the list, so one snapped page covers the
            // whole list area.
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Glide loads a url or a local path alike, and loading into a recycled view replaces
            // that view's earlier request.
            Glide.with(CoursewareActivity.this).load(pages.get(position)).into((ImageView) holder.itemView);
        }

        @Override
        public int getItemCount() {
            return pages.size();
        }
    }
}
