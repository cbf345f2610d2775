// Stand-in for the XRecyclerView library: a support RecyclerView with pull-to-refresh and load-more. A pull down
// of at least PULL_DP while the list is at its top calls onRefresh (once, until refreshComplete); when a scroll
// stops at the end of the list and loading more is enabled, onLoadMore is called. No header or footer views.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class XRecyclerView extends RecyclerView {

    private static final int PULL_DP = 50;

    private LoadingListener mLoadingListener;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private float lastY;
    private float pulled;

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    /** Ends a refresh, so the next pull refreshes again. */
    public void refreshComplete() {
        refreshing = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                pulled = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                // Only the part of the drag made while the list cannot scroll further up counts as a pull.
                if (!canScrollVertically(-1) && (dy > 0 || pulled > 0)) {
                    pulled = Math.max(0, pulled + dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                float pull = pulled;
                pulled = 0;
                if (pull >= PULL_DP * getResources().getDisplayMetrics().density
                        && !refreshing && mLoadingListener != null) {
                    refreshing = true;
                    mLoadingListener.onRefresh();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                pulled = 0;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && loadingMoreEnabled && !refreshing && mLoadingListener != null
                && getAdapter() != null && getAdapter().getItemCount() > 0 && !canScrollVertically(1)) {
            mLoadingListener.onLoadMore();
        }
    }

    public interface LoadingListener {

        void onRefresh();

        void onLoadMore();
    }
}
