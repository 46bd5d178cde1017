/*
 * Shows a paged, pull-to-refresh list of articles for a type, category and title passed in the
 * launching Intent. onInit sets up a linear RecyclerView, creates an MQRefreshManager bound to
 * ArticleAdapter whose refresh and load-more callbacks call requestData, configures the adapter
 * and nav bar by type, then loads the first page. requestData turns the intent extras into the
 * loader's category and type and hands each result back to the refresh manager, which supplies the
 * page number and page size.
 */
package com.valsanor.pptedu.main.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;

import com.valsanor.pptedu.R;
import com.valsanor.pptedu.main.GoldInfoElement;
import com.valsanor.pptedu.main.adapter.ArticleAdapter;
import com.valsanor.pptedu.service.ServiceLocator;
import com.valsanor.pptedu.data.task.ListLoader;
import com.valsanor.pptedu.manager.result.ApiResult;
import com.valsanor.pptedu.manager.result.listener.ResultCallback;

import java.util.List;

import m.query.annotation.MQBindElement;
import m.query.manager.MQRefreshManager;

public class ArticleListActivity extends RateBaseActivity{

    @MQBindElement(R.id.rv_list)
    GoldInfoElement listView;

    MQRefreshManager<ArticleAdapter> refreshManager;
    ListLoader listManager;
    /**
     * type drives both the adapter setup and the request mapping; cate may be absent, in which
     * case requestData falls back to "13".
     */
    public static void start(BaseActivity activity,String title,int type,String cate){
        Intent intent = new Intent(activity,ArticleListActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("cate",cate);
        intent.putExtra("title",title);
        activity.launch(intent);
    }

    public  int getType(){
        return getIntent().getIntExtra("type",0);
    }

    /**
     * showLoading opens the dialog, but the callback closes it only when refresh is true, so a
     * call that shows loading must also refresh, as onInit does with (true, true).
     */
    void requestData(boolean showLoading,boolean refresh){
        if(showLoading){
            $.openLoading();
        }
        String cate = "13";
        int type = getType();
        if($.util().str().isNotBlank(getCate())){
            cate = getCate();
        }

        // Type 100 overrides any cate extra: it is sent as category "14" with type 0, e.g.
        // start(a, t, 100, "5") requests cate "14", type 0.
        if(type == 100){
            cate = "14";
            type = 0;
        }
        listManager.loadList(cate,type,refreshManager.getPage(),refreshManager.getPageSize(),new ResultCallback(){
            @Override
            public void onResult(ApiResult result) {
                if(refresh){
                    $.closeLoading();
                }
                // The refresh flag is passed through on both success and failure, so the manager
                // can treat a refresh and a load-more result differently.
                if(result.isSuccess()) {
                    List data = result.getData(List.class);
                    refreshManager.loadData(refresh,data);
                }
                else{
                    refreshManager.error(refresh);
                }
            }
        });
    }

    public String getCate(){
        return getIntent().getStringExtra("cate");
    }

    public String getPageTitle(){
        return getIntent().getStringExtra("title");
    }

    /**
     * Passed to createRefreshManager, which then supplies getPageSize() for each request.
     */
    int pageSize = 10;
    @Override
    protected void onInit() {
        listManager = ServiceLocator.instance($).listLoader();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        listView.toRecycleView().setLayoutManager(layoutManager);
        refreshManager = $.createRefreshManager(
                ArticleAdapter.class,
                listView,
                pageSize,
                new MQRefreshManager.MQRefreshListener() {
                    @Override
                    public void onLoadMore(MQRefreshManager refreshManager) {
                        requestData(false,false);
                    }

                    @Override
                    public void onRefresh(MQRefreshManager refreshManager) {
                        requestData(false,true);
                    }
                }
        );

        // Header and tags are hidden by default; type -1 turns the tags back on below.
        refreshManager.getAdapter().setHideHeader(true);
        refreshManager.getAdapter().setHideTag(true);
        // Types 0, 2, 3 and 100 set adapter categories 179, 177, 178 and 178 and add a
        // back-enabled nav bar with an empty title.
        if(getType() == 0){
            refreshManager.getAdapter().setCategory(179);
            initNavBar("",true);
        }

        if(getType() == 2){
            refreshManager.getAdapter().setCategory(177);
            initNavBar("",true);
        }
        if(getType() == 3){
            refreshManager.getAdapter().setCategory(178);
            initNavBar("",true);
        }
        if(getType() == 100){
            refreshManager.getAdapter().setCategory(178);
            initNavBar("",true);
        }


        if(getType() == -1){
            refreshManager.getAdapter().setHideTag(false);
        }

        // A non-blank title extra sets the title; initNavBar creates the bar if needed, so this
        // works for every type.
        if($.util().str().isNotBlank(getPageTitle())){
            initNavBar(getPageTitle(),true);
        }

        //初始加载数据
        requestData(true,true);
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_article_list;
    }
}
