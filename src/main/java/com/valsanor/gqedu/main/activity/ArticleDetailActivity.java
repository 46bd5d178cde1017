/*
 * Shows one article whose id comes from the launching intent. onInit fetches the toggle and
 * collect services, records the page start and marks the article viewed, then every onResume
 * reloads the detail and renderArticle fills the title, author, time, read count and a web view
 * built from an HTML asset. Collect and share taps call the collect and share services, and
 * updateCollectState redraws the star from the article's collected flag. The article field is set
 * only by a successful load, so renderArticle and updateCollectState run only after that load.
 */
package com.valsanor.gqedu.main.activity;

import android.content.Intent;
import android.view.View;

import com.valsanor.gqedu.R;
import com.valsanor.gqedu.service.AppServices;
import com.valsanor.gqedu.service.api.ApiResult;
import com.valsanor.gqedu.business.core.listener.ApiCallback;
import com.valsanor.gqedu.callback.PostCallback;
import com.valsanor.gqedu.callback.ToggleCallback;
import com.valsanor.gqedu.common.constant.BridgeNames;
import com.valsanor.gqedu.main.AppElement;
import com.valsanor.gqedu.model.entity.Post;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.main.optimize.MQCircleTransform;

/**
 * 文章详情
 */
public class ArticleDetailActivity extends BaseRateActivity {

    @MQBindElement(R.id.wv_article_detail)
    AppElement webView;
    @MQBindElement(R.id.tv_update_time)
    AppElement updateTimeText;
    @MQBindElement(R.id.tv_title)
    AppElement titleText;
    @MQBindElement(R.id.iv_author_avatar)
    AppElement authorAvatar;
    @MQBindElement(R.id.tv_author_nickname)
    AppElement authorNickname;
    @MQBindElement(R.id.ll_collect)
    AppElement collectLayout;
    @MQBindElement(R.id.tv_collection)
    AppElement collectionText;
    @MQBindElement(R.id.iv_collection)
    AppElement collectionIcon;
    @MQBindElement(R.id.tv_read_count)
    AppElement readCountText;
    @MQBindElement(R.id.ll_share)
    AppElement shareLayout;

    /**
     * Fetched from AppServices in onInit, where toggle() is called once per creation.
     */
    ToggleCallback adToggle;
    /**
     * Sends the collect and cancel-collect requests for the current article.
     */
    PostCallback collectService;

    /**
     * Filled from the detail response; null until the first successful load and replaced on each
     * later resume.
     */
    Post article;
    /**
     * Set on the first onResume so the loading overlay opens once per activity instance, not on
     * every return to the screen.
     */
    boolean loadingShown = false;

    /**
     * Puts the id under KEY_ID, the key getArticleId reads, and starts through launchIntent so the
     * shared transition animation applies.
     */
    public static void start(BaseActivity activity, String id) {
        Intent intent = new Intent(activity, ArticleDetailActivity.class);
        intent.putExtra("KEY_ID", id);
        activity.launchIntent(intent);
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_article_detail;
    }

    @Override
    protected void onInit() {

        adToggle = AppServices.get($).toggleCallback();
        collectService = AppServices.get($).collectService();

        setTitleBar("", true);

        // 进入攻略页面
        AppServices.get($).getStatisticsManager().onPageStart("300", "进入攻略页面");
        // Runs once per creation, while the detail itself is reloaded on every resume.
        AppServices.get($).articleService().markViewed(getArticleId());

        adToggle.toggle();
    }

    /**
     * Returns null if the activity was started without the KEY_ID extra.
     */
    public String getArticleId() {
        return getIntent().getStringExtra("KEY_ID");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 只在第一次加载时显示加载动画
        boolean firstLoad = false;
        if (!loadingShown) {
            $.openLoading();
            loadingShown = true;
            firstLoad = true;
        }

        // firstLoad is true only on the call that also opened the overlay, and the service
        // receives it with the id.
        AppServices.get($).articleService().loadDetail(getArticleId(), firstLoad, new ApiCallback() {
            @Override
            public void onResult(ApiResult result) {
                $.closeLoading();
                if (result.isSuccess()) {
                    $.closeLoading();
                    // 显示文章内容
                    article = result.getData(Post.class);
                    renderArticle();
                } else {
                    // On failure the server message is shown and the screen closes instead of
                    // staying empty.
                    $.toast(result.getMessage());
                    finish();
                }
            }
        });
    }

    /**
     * 显示文章内容
     */
    void renderArticle() {
        // The response can arrive after the user has left, so rendering is skipped for a finishing
        // activity.
        if (isFinishing()) {
            return;
        }

        // 标题
        titleText.text(article.getTitle());
        // 头像
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .centerCrop().error(R.mipmap.avatar_default).placeholder(R.mipmap.avatar_default)
                .transform(new MQCircleTransform());
        // The avatar is cropped to a circle, and the default avatar shows while loading and when
        // loading fails.
        $.imageRequestManager().load(article.getAuthor().getAvatar())
                .apply(options).into(authorAvatar.toImageView());
        // 昵称
        authorNickname.text(article.getAuthor().getNickname());
        // 更新时间
        updateTimeText.text(article.getPublishedTime() + "");
        // 详情内容
        String content = $.assetsFile("detail.html")
                .replace("{CONTENT}", article.getContent());
        // The article body replaces the {CONTENT} placeholder in the detail.html asset, and the
        // page is loaded with the app's JS bridge registered under BridgeNames.JS_NAME, so the
        // page's scripts can call it.
        webView.webResponsive();
        // 注入JavaScript接口
        webView.webJSInterface(AppServices.get($).getJsBridge(), BridgeNames.JS_NAME);
        // 加载HTML
        webView.webLoadHtml(content);

        // 阅读量
        readCountText.text(article.getHits() + "");

        // 收藏
        collectLayout.visible(View.VISIBLE);
        // 收藏点击
        collectionText.click(new MQElement.MQOnClickListener() {
            // The star is redrawn first, then the request is chosen by the current collected
            // state: an uncollected article is collected, a collected one is cancelled by post id.
            // Each callback changes the flag only on success, redraws the star and shows the
            // server message.
            @Override
            public void onClick(MQElement element) {
                // 点击改动图标
                updateCollectState();

                // 添加收藏
                if (!article.isCollectedOrStored()) {
                    $.openLoading();
                    AppServices.get($).getStatisticsManager().event("301", "点击攻略页面收藏");
                    collectService.collect(article, new ApiCallback() {
                        @Override
                        public void onResult(ApiResult result) {
                            if (result.isSuccess()) {
                                article.setCollected(true);
                            }
                            updateCollectState();
                            $.closeLoading();
                            $.toast(result.getMessage());
                        }
                    });
                } else { // 取消收藏
                    AppServices.get($).getStatisticsManager().event("303", "");
                    $.openLoading();
                    collectService.cancelCollect(article.getPostId(), new ApiCallback() {
                        @Override
                        public void onResult(ApiResult result) {
                            if (result.isSuccess()) {
                                article.setCollected(false);
                            }
                            updateCollectState();
                            $.closeLoading();
                            $.toast(result.getMessage());
                        }
                    });
                }
            }
        });

        // 分享
        shareLayout.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                AppServices.get($).getStatisticsManager().event("302", "点击攻略页面分享");
                // Passes the whole article and shows the result's message whether or not sharing
                // succeeded.
                AppServices.get($).shareService().share(article, new ApiCallback() {
                    @Override
                    public void onResult(ApiResult result) {
                        $.toast(result.getMessage());
                    }
                });
            }
        });

        // Sets the initial star from the freshly loaded article.
        updateCollectState();
    }

    /**
     * 更新收藏状态文字图标
     */
    void updateCollectState() {
        // Only the icon differs between the two states; the text is cleared in both.
        if (article.isCollectedOrStored()) {
            collectionIcon.image(R.mipmap.icon_star_collect_full);
            collectionText.text("");
        } else {
            collectionText.text("");
            collectionIcon.image(R.mipmap.icon_star_collect);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the onPageStart call in onInit, using the same page code.
        super.onDestroy();
        // 离开攻略页面
        AppServices.get($).getStatisticsManager().onPageEnd("300", "进入攻略页面");
    }
}
