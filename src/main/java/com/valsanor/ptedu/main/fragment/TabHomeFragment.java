/*
 * Shows a paged article list through an MQRefreshManager with pages of 10. A pull refresh and the
 * first load call loadArticles with refresh true; loading more calls it with false. Each load asks
 * the pptedu list loader for the manager's current page and page size in the category that getCate
 * returns. Subclasses change the list only by overriding getCate.
 */
package com.valsanor.ptedu.main.fragment;

import android.support.v7.widget.LinearLayoutManager;

import com.valsanor.pptedu.main.adapter.ArticleAdapter;
import com.valsanor.pptedu.main.lesson.BaseLazyFragment;
import com.valsanor.pptedu.manager.result.ApiResult;
import com.valsanor.pptedu.manager.result.listener.ResultCallback;
import com.valsanor.pptedu.service.ServiceLocator;
import com.valsanor.ptedu.R;
import com.valsanor.ptedu.main.ProElement;

import java.util.List;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.manager.MQRefreshManager;

/**
 * The home tab: the newest articles of every kind, paged; a row opens its lesson, resource, goods
 * or article screen. The category tabs are this list for one category.
 */
public class TabHomeFragment extends BaseLazyFragment {

    @MQBindElement(R.id.rv_list)
    ProElement listView;

    MQRefreshManager<ArticleAdapter> refreshManager;

    /** The category ids the list shows (blank: all). */
    public String getCate() {
        // Blank here; the category tab subclasses return their own id.
        return "";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tab_list;
    }

    @Override
    public void onElementBound(MQElement element) {
        listView.toRecycleView().setLayoutManager(new LinearLayoutManager($.getContext()));
        // Must be created before the first loadArticles below, which reads the page and page size
        // from it.
        refreshManager = $.createRefreshManager(ArticleAdapter.class, listView, 10, new MQRefreshManager.MQRefreshListener() {
            @Override
            public void onRefresh(MQRefreshManager m) {
                loadArticles(true);
            }

            @Override
            public void onLoadMore(MQRefreshManager m) {
                loadArticles(false);
            }
        });
        loadArticles(true);
    }

    void loadArticles(final boolean refresh) {
        // The refresh flag captured here goes to loadData or error for this same request.
        ServiceLocator.instance($).listLoader().loadList(getCate(), -1, refreshManager.getPage(), refreshManager.getPageSize(), new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (result.isSuccess()) {
                    // The data is decoded as a raw List and handed to the manager.
                    refreshManager.loadData(refresh, result.getData(List.class));
                } else {
                    refreshManager.error(refresh);
                }
            }
        });
    }
}
