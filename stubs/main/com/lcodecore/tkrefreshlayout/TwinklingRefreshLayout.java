// Stand-in for the TwinklingRefreshLayout library, written for this project.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Only a frame layout that draws no header or footer and ignores pull gestures, so refreshing
 * starts only through startRefresh.
 */
public class TwinklingRefreshLayout extends FrameLayout {
    private RefreshListenerAdapter listener;
    private boolean refreshing, loading, loadMore = true, autoLoadMore, floatRefresh;

    public TwinklingRefreshLayout(Context context) { super(context); }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RecyclerView) ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (autoLoadMore && dy > 0 && !refreshing && !loading && !rv.canScrollVertically(1)) startLoadMore();
            }
        });
    }

    public void setOnRefreshListener(RefreshListenerAdapter l) { listener = l; }

    /**
     * Calls the listener at once, with no header animation first.
     */
    public void startRefresh() {
        refreshing = true;
        if (listener != null) listener.onRefresh(this);
    }

    public void startLoadMore() {
        if (!loadMore) return;
        loading = true;
        if (listener != null) listener.onLoadMore(this);
    }

    public void finishRefreshing() { refreshing = false; }

    public void finishLoadmore() { loading = false; }

    public void setEnableLoadmore(boolean enable) { loadMore = enable; }

    public void setAutoLoadMore(boolean auto) { autoLoadMore = auto; }

    public void setFloatRefresh(boolean floatRefresh) { this.floatRefresh = floatRefresh; }
}
