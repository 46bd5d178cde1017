/*
 * Shows a paged article list in a RecyclerView, with category, list type and title taken from the
 * launching intent. onInit builds an MQRefreshManager around ArticleListAdapter, configures the
 * adapter from the type extra and runs the first load. Pull-to-refresh and load-more both go
 * through loadList, which requests the manager's current page and page size from the article
 * service and hands the result back to the manager.
 */
package com.valsanor.gqedu.main.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;

import com.valsanor.gqedu.R;
import com.valsanor.gqedu.service.AppServices;
import com.valsanor.gqedu.service.api.ApiResult;
import com.valsanor.gqedu.business.core.listener.ApiCallback;
import com.valsanor.gqedu.callback.PlaybackCallback;
import com.valsanor.gqedu.main.AppElement;
import com.valsanor.gqedu.main.adapter.ArticleListAdapter;

import java.util.List;

import m.query.annotation.MQBindElement;
import m.query.manager.MQRefreshManager;

/**
 * 文章列表
 */
public class ArticleListActivity extends BaseRateActivity {


    @MQBindElement(R.id.rv_list)
    AppElement listElement;

    /**
     * The article service from AppServices, held through the PlaybackCallback type.
     */
    PlaybackCallback listService;
    MQRefreshManager<ArticleListAdapter> refreshManager;

    /**
     * Given to the refresh manager once; loadList then reads the size back from the manager.
     */
    int pageSize = 10;

    /**
     * Each extra is read back by getType, getCate or getTitleText under the same key.
     */
    public static void start(BaseActivity activity, String title, int type, String cate) {
        Intent intent = new Intent(activity, ArticleListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("cate", cate);
        intent.putExtra("title", title);
        activity.launchIntent(intent);
    }

    public int getType() {
        // Defaults to 0 when the extra is missing, which selects the first type branch in onInit.
        return getIntent().getIntExtra("type", 0);
    }

    public String getCate() {
        return getIntent().getStringExtra("cate");
    }

    public String getTitleText() {
        return getIntent().getStringExtra("title");
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_article_list;
    }

    @Override
    protected void onInit() {

        listService = AppServices.get($).articleService();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        listElement.toRecycleView().setLayoutManager(linearLayoutManager);

        // Refresh passes refresh=true and load-more passes false; neither opens the overlay, only
        // the first load in onInit does.
        refreshManager = $.createRefreshManager(ArticleListAdapter.class
                , listElement, this.pageSize, new MQRefreshManager.MQRefreshListener() {
                    @Override
                    public void onRefresh(MQRefreshManager refresh) {
                        loadList(false, true);
                    }

                    @Override
                    public void onLoadMore(MQRefreshManager refresh) {
                        loadList(false, false);
                    }
                });
        // 标题头
        refreshManager.getAdapter().setHideHeader(true);
        // 折叠
        refreshManager.getAdapter().setCollapsed(true);

        // Each listed type sets an adapter type and an empty title bar with a back button; types 3
        // and 100 share the same adapter type. Any other type leaves the adapter type unchanged
        // and adds no title bar unless a title extra is given.
        if (getType() == 0) {
            refreshManager.getAdapter().setType(179);
            setTitleBar("", true);
        }
        if (getType() == 2) {
            refreshManager.getAdapter().setType(177);
            setTitleBar("", true);
        }

        if (getType() == 3) {
            refreshManager.getAdapter().setType(178);
            setTitleBar("", true);
        }

        if (getType() == 100) {
            refreshManager.getAdapter().setType(178);
            setTitleBar("", true);
        }

        // -1 is the only value that turns collapsing back off.
        if (getType() == -1) { // 不折叠
            refreshManager.getAdapter().setCollapsed(false);
        }

        // A non-blank title extra replaces the empty title and also shows the nav bar for types
        // without a branch above.
        if ($.util().str().isNotBlank(getTitleText())) { // 自定义标题
            setTitleBar(getTitleText(), true);
        }

        loadList(true, true);
    }

    /**
     * 加载列表
     *
     * @param openLoading             是否打开加载动画
     * @param refresh 是否为刷新，刷新时加载后关闭加载动画
     */
    void loadList(boolean openLoading, boolean refresh) {

        if (openLoading) {
            $.openLoading();
        }

        // The category is "13" unless the intent supplies a non-blank one.
        String cate = "13";
        int type = getType();
        if ($.util().str().isNotBlank(getCate())) {
            cate = getCate();
        }

        // Type 100 is requested as category "14" with type 0, overriding any cate extra, while the
        // adapter keeps the type set in onInit. Example: start(activity, "x", 100, "7") requests
        // cate 14 with type 0.
        if (type == 100) { // 特殊处理频道
            cate = "14";
            type = 0;
        }

        listService.loadList(cate, type
                , refreshManager.getPage(), refreshManager.getPageSize(), new ApiCallback() {
                    @Override
                    public void onResult(ApiResult result) {
                        // Only refresh loads close the overlay; the first load opens it with
                        // refresh=true, so each opening is matched, and load-more never opens it.
                        if (refresh) {
                            $.closeLoading();
                        }
                        // loadData and error both receive the refresh flag, telling the manager
                        // whether the result belongs to a refresh or to a load-more.
                        if (result.isSuccess()) {
                            List articles = result.getData(List.class);
                            refreshManager.loadData(refresh, articles);
                        } else {
                            refreshManager.error(refresh);
                        }
                    }
                });
    }
}
