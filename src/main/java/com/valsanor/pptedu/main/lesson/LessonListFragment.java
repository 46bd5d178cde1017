/*
 * Shows a paged lesson list in a vertical RecyclerView with pull-to-refresh and load-more. After
 * binding, it takes the list loader from the service locator, builds the refresh manager around
 * the list and starts the first load. The refresh manager supplies the page number and page size
 * for each request and receives each result through loadData or error.
 */
package com.valsanor.pptedu.main.lesson;

import android.support.v7.widget.LinearLayoutManager;

import com.valsanor.pptedu.R;
import com.valsanor.pptedu.service.ServiceLocator;
import com.valsanor.pptedu.manager.result.ApiResult;
import com.valsanor.pptedu.manager.result.listener.ResultCallback;
import com.valsanor.pptedu.data.task.ListLoader;
import com.valsanor.pptedu.main.GoldInfoElement;
import com.valsanor.pptedu.main.adapter.BigArticleAdapter;

import java.util.List;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.manager.MQRefreshManager;

public class LessonListFragment extends BaseLazyFragment {

    @MQBindElement(R.id.rv_list)
    GoldInfoElement lessonList;

    MQRefreshManager<BigArticleAdapter> refreshManager;

    ListLoader lessonApi;

    int pageSize = 10;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_lesson_list;
    }

    @Override
    public void onElementBound(MQElement element) {
        lessonApi = ServiceLocator.instance($).listLoader();

        LinearLayoutManager manager = new LinearLayoutManager($.getContext());
        lessonList.toRecycleView().setLayoutManager(manager);

        // The refresh manager must exist before the first loadLessons call, because every request
        // reads its page and page size from it.
        refreshManager = $.createRefreshManager(BigArticleAdapter.class, lessonList, new MQRefreshManager.MQRefreshListener() {
            @Override
            public void onLoadMore(MQRefreshManager m) {
                loadLessons(false, false);
            }

            @Override
            public void onRefresh(MQRefreshManager m) {
                loadLessons(false, true);
            }
        });

        loadLessons(true, true);
    }


    /**
     * showLoading is true only for the first load, so pull and load-more requests open no overlay.
     * refresh tells the manager whether the result is a reload (the first load or a pull) or a
     * further page (load-more).
     */
    void loadLessons(final boolean showLoading, final boolean refresh) {
        if (showLoading) {
            $.openLoading();
        }
        lessonApi.loadList("64", -1, refreshManager.getPage(), refreshManager.getPageSize(), new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (showLoading) {//如果是刷新，不关闭load
                    $.closeLoading();
                }

                if (result.isSuccess()) {
                    // The data is read as a raw List; its elements are whatever the loader
                    // delivered.
                    List lessons = result.getData(List.class);
                    refreshManager.loadData(refresh,lessons);


                } else {
                    // On failure the manager is told which kind of request failed, so it can reset
                    // the matching refresh or load-more state.
                    refreshManager.error(refresh);
                }
            }
        });

    }


}
