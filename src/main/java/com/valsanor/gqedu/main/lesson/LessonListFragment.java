/*
 * Shows a paged, vertical list of entries through an MQRefreshManager. After binding, one load
 * runs with a loading indicator. Pull-to-refresh and load-more then fetch quietly, using the
 * manager's own page number and page size. Results go back into the manager, or it is told of the
 * error.
 */
package com.valsanor.gqedu.main.lesson;

import android.support.v7.widget.LinearLayoutManager;

import com.valsanor.gqedu.R;
import com.valsanor.gqedu.service.AppServices;
import com.valsanor.gqedu.service.api.ApiResult;
import com.valsanor.gqedu.business.core.listener.ApiCallback;
import com.valsanor.gqedu.callback.PlaybackCallback;
import com.valsanor.gqedu.main.AppElement;
import com.valsanor.gqedu.main.adapter.BigArticleListAdapter;

import java.util.List;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.manager.MQRefreshManager;

public class LessonListFragment extends BaseLazyFragment {

    @MQBindElement(R.id.rv_list)
    AppElement lessonList;

    PlaybackCallback articleService;
    MQRefreshManager<BigArticleListAdapter> refreshManager;
    int pageSize = 10;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_lesson_list;
    }

    @Override
    public void onElementBound(MQElement root) {
        this.articleService = AppServices.get($).articleService();

        LinearLayoutManager linearManager = new LinearLayoutManager($.getContext());
        lessonList.toRecycleView().setLayoutManager(linearManager);

        // The manager is created before the first loadLessons call, because loadLessons reads its
        // page and page size.
        refreshManager = $.createRefreshManager(BigArticleListAdapter.class, lessonList, new MQRefreshManager.MQRefreshListener() {
            @Override
            public void onLoadMore(MQRefreshManager refresh) {
                loadLessons(false, false);
            }

            @Override
            public void onRefresh(MQRefreshManager refresh) {
                loadLessons(false, true);
            }
        });

        loadLessons(true, true);
    }

    /**
     * showLoading controls the blocking indicator; refresh tells the manager whether this request
     * came from a refresh or from a load-more.
     */
    void loadLessons(final boolean showLoading, final boolean refresh) {
        if (showLoading) $.openLoading();
        articleService.loadList("52", -1, refreshManager.getPage(), refreshManager.getPageSize(), new ApiCallback() {
            @Override
            public void onResult(ApiResult apiResult) {
                 // The indicator is closed before the result is checked, so it also closes on
                 // failure.
                 if (showLoading) $.closeLoading();
                if (apiResult.isSuccess()) {
                    List documents = apiResult.getData(List.class);
                    // The refresh flag the request started with is passed back, so the data is
                    // handled the same way the request was triggered.
                    refreshManager.loadData(refresh, documents);
                } else {
                    refreshManager.error(refresh);
                }
            }
        });
    }
}
