// Stands in for the app framework m.query (written from its callers): paging for a RecyclerView list.
// The list is wrapped in a SwipeRefreshLayout (pull down: page 1, onRefresh); scrolling to its end
// while more pages may exist asks for the next page (onLoadMore). Pages count from 1; getPage() is
// the page the caller loads now. A page shorter than the page size is the last one.
package m.query.manager;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import m.query.main.optimize.MQRecyclerViewAdapter;

public class MQRefreshManager<T extends MQRecyclerViewAdapter> {

    @SuppressWarnings("rawtypes")
    public interface MQRefreshListener {
        void onRefresh(MQRefreshManager refreshManager);

        void onLoadMore(MQRefreshManager refreshManager);
    }

    private final T adapter;
    private final int pageSize;
    private final MQRefreshListener listener;
    private SwipeRefreshLayout refreshLayout;
    @SuppressWarnings("rawtypes")
    private final List data = new ArrayList();
    private int page = 1;
    private int loadedPage = 0;
    private boolean hasMore = false;
    private boolean loading = false;

    public MQRefreshManager(T adapter, RecyclerView recyclerView, int pageSize, MQRefreshListener listener) {
        this.adapter = adapter;
        this.pageSize = pageSize;
        this.listener = listener;
        wrap(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (!view.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
    }

    public T getAdapter() {
        return adapter;
    }

    /** The 1-based page to load now: 1 at first and on refresh, the next page on load-more. */
    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    /** Shows a loaded page: a refresh replaces the list, a load-more appends to it. */
    @SuppressWarnings("unchecked")
    public void loadData(boolean isRefresh, List list) {
        if (isRefresh) {
            data.clear();
            loadedPage = 1;
        } else {
            loadedPage = page;
        }
        page = loadedPage;
        if (list != null) {
            data.addAll(list);
        }
        hasMore = list != null && list.size() >= pageSize;
        adapter.setDataSource(data);
        finish();
    }

    /** A load failed: the list and its page stay as they were. */
    public void error(boolean isRefresh) {
        page = Math.max(loadedPage, 1);
        finish();
    }

    private void finish() {
        loading = false;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    private void refresh() {
        loading = true;
        page = 1;
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    private void loadMore() {
        if (loading || !hasMore || (refreshLayout != null && refreshLayout.isRefreshing())) {
            return;
        }
        loading = true;
        page = loadedPage + 1;
        if (listener != null) {
            listener.onLoadMore(this);
        }
    }

    private void wrap(RecyclerView recyclerView) {
        if (!(recyclerView.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) recyclerView.getParent();
        if (parent instanceof SwipeRefreshLayout) {
            refreshLayout = (SwipeRefreshLayout) parent;
        } else {
            int index = parent.indexOfChild(recyclerView);
            ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
            parent.removeViewAt(index);
            refreshLayout = new SwipeRefreshLayout(recyclerView.getContext());
            refreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            parent.addView(refreshLayout, index, params);
        }
        refreshLayout.setOnRefreshListener(this::refresh);
    }
}
