/*
 * Shows the detail page of one article, identified by the id stored under "KEY_ID" in the
 * launching Intent. onInit records a statistics page start and a history entry. Each onResume
 * loads the detail through the list loader, stores it in article and calls fillData, which fills
 * the views, loads the HTML body into the web view and wires the collect and share buttons.
 * refreshCollectState keeps the star icon in step with article.isCollected after every collect or
 * cancel callback. onDestroy closes the statistics page span that onInit opened with the same page
 * code.
 */
package com.valsanor.pptedu.main.activity;

import android.content.Intent;

import com.bumptech.glide.request.RequestOptions;
import com.valsanor.pptedu.R;
import com.valsanor.pptedu.config.AppConfig;
import com.valsanor.pptedu.main.GoldInfoElement;
import com.valsanor.pptedu.model.entity.Article;
import com.valsanor.pptedu.service.ServiceLocator;
import com.valsanor.pptedu.data.task.Checkable;
import com.valsanor.pptedu.data.task.ItemBinder;
import com.valsanor.pptedu.manager.result.ApiResult;
import com.valsanor.pptedu.manager.result.listener.ResultCallback;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.main.optimize.MQCircleTransform;

public class ArticleDetailActivity extends RateBaseActivity {

    @MQBindElement(R.id.tv_title)
    GoldInfoElement titleView;
    @MQBindElement(R.id.iv_author_avatar)
    GoldInfoElement avatarView;
    @MQBindElement(R.id.tv_author_nickname)
    GoldInfoElement nicknameView;
    @MQBindElement(R.id.tv_update_time)
    GoldInfoElement updateTimeView;
    @MQBindElement(R.id.wv_article_detail)
    GoldInfoElement webView;
    @MQBindElement(R.id.ll_collect)
    GoldInfoElement collectLayout;
    @MQBindElement(R.id.tv_collection)
    GoldInfoElement collectionView;
    @MQBindElement(R.id.iv_collection)
    GoldInfoElement collectionIconView;
    @MQBindElement(R.id.tv_read_count)
    GoldInfoElement readCountView;
    @MQBindElement(R.id.ll_share)
    GoldInfoElement shareLayout;


    Checkable articleManager;
    ItemBinder collectionManager;
    /**
     * False until the first onResume; it decides whether that resume shows the loading dialog and
     * loads from the network.
     */
    boolean resumedBefore = false;

    /**
     * Goes through BaseActivity.launch, so the global default transition is used; the id becomes
     * the "KEY_ID" extra that getArticleId reads back.
     */
    public static void start(BaseActivity activity, String id) {
        Intent intent = new Intent(activity, ArticleDetailActivity.class);
        intent.putExtra("KEY_ID", id);
        activity.launch(intent);
    }

    public String getArticleId() {
        return getIntent().getStringExtra("KEY_ID");
    }

    /**
     * Null until the first successful loadDetail callback; fillData and refreshCollectState
     * dereference it, so neither may run before that.
     */
    Article article;

    @Override
    protected void onInit() {
        articleManager = ServiceLocator.instance($).checkable();
        collectionManager = ServiceLocator.instance($).collectionManager();
        initNavBar("", true);
        ServiceLocator.instance($).statistics()
                .onPageStart("300", "进入攻略页面");
        ServiceLocator.instance($).getHistoryService()
                .addHistory(getArticleId());
        articleManager.toggle();
    }

    void fillData() {
        // The load callback can arrive after the user has left the page; views of a finishing
        // activity are not touched.
        if(this.isFinishing()){
            return;
        }
        titleView.text(article.getTitle());
        RequestOptions options = new RequestOptions().centerCrop().error(R.mipmap.avatar_default)
                .placeholder(R.mipmap.avatar_default)
                .transform(new MQCircleTransform()

                );
        $.imageRequestManager()
                .load(article.getAuthor().getAvatar())
                .apply(options)
                .into(avatarView.toImageView());

        nicknameView.text(article.getAuthor().getNickname());
        updateTimeView.text(article.getUpdateTime() + "");
        // detail.html is a template; each {CONTENT} placeholder is replaced by the article's HTML
        // body before the page is loaded.
        String content = $.assetsFile("detail.html");
        content = content.replace("{CONTENT}", article.getContent());
        webView.webResponsive();
        webView.webJSInterface(
                ServiceLocator.instance($).getWebService(),
                AppConfig.appName);
        webView.webLoadHtml(content);

        readCountView.text(article.getClickCount() + "");
        // The collect area is shown only once data has arrived.
        collectLayout.visible($.VISIBLE);
        collectionView.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                // The icon is resynced first, then the branch is chosen from article.isCollected
                // as it stands now.
                refreshCollectState();
                if (!article.isCollected()) {
                    $.openLoading();
                    ServiceLocator.instance($).statistics()
                            .onEvent("301", "点击攻略页面收藏");
                    // On success the local flag is flipped so the icon updates without a reload;
                    // the dialog is closed and the server message toasted whether or not the call
                    // succeeded.
                    collectionManager.collect(article, new ResultCallback() {
                        @Override
                        public void onResult(ApiResult result) {
                            if (result.isSuccess()) {
                                article.setCollected(true);
                            }
                            refreshCollectState();
                            $.closeLoading();
                            $.toast(result.getMessage());
                        }
                    });
                } else {
                    //取消收藏
                    ServiceLocator.instance($).statistics()
                            .onEvent("303", "");
                    $.openLoading();
                    collectionManager.cancelCollect(
                            article.getId()
                            , new ResultCallback() {
                                @Override
                                public void onResult(ApiResult result) {
                                    if (result.isSuccess()) {
                                        article.setCollected(false);
                                    }
                                    refreshCollectState();
                                    $.closeLoading();
                                    $.toast(result.getMessage());
                                }
                            });


                }
            }
        });

        shareLayout.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                ServiceLocator.instance($).statistics()
                        .onEvent("302", "点击攻略页面分享");
                ServiceLocator.instance($).shareService()
                        .share(
                                article,
                                new ResultCallback() {
                                    @Override
                                    public void onResult(ApiResult result) {
                                        $.toast(result.getMessage());
                                    }
                                }
                        );
            }
        });

        // Sets the initial icon from the loaded collect state.
        refreshCollectState();
    }

    /**
     * Picks the full or the outline star from article.isCollected; the text label is cleared in
     * both cases.
     */
    void refreshCollectState() {
        if (article.isCollected()) {
            collectionIconView.image(R.mipmap.icon_star_collect_full);
            collectionView.text("");
        } else {
            collectionView.text("");
            collectionIconView.image(R.mipmap.icon_star_collect);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ServiceLocator.instance($).statistics()
                .onPageEnd("300", "进入攻略页面");
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_article_detail;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume shows the dialog and loads from the network; later resumes load with
        // the network flag false and no dialog, and run fillData again on the new data.
        boolean loadFromNetwork = true;
        if (!resumedBefore) {
            $.openLoading();
            loadFromNetwork = true;
            resumedBefore = true;
        } else {
            loadFromNetwork = false;
        }
        ServiceLocator.instance($).listLoader()
                .loadDetail(getArticleId(), loadFromNetwork, new ResultCallback() {
                    @Override
                    public void onResult(ApiResult result) {
                        $.closeLoading();
                        // On failure the message is toasted and the page is closed, so a detail
                        // that cannot be loaded does not leave an empty screen.
                        if (result.isSuccess()) {
                            $.closeLoading();
                            article = result.getData(
                                    Article.class
                            );
                            fillData();
                        } else {
                            $.toast(result.getMessage());
                            finish();
                        }
                    }

                });
    }
}
