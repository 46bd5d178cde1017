/*
 * Shows one downloadable resource, fetched by the ID passed in the launching intent, with
 * download, favourite and share actions. onResume calls loadData(false) every time the page
 * becomes visible. loadData fetches the resource, stores it in the resource field and calls
 * showDetail, which fills the views and the HTML body and registers the click handlers. Until the
 * first load succeeds, resource is null and none of the handlers that read it are registered. A
 * successful coin purchase reloads with autoShare true, so the fresh record's file URL is copied
 * and offered for sending. The collection service from onInit handles favouriting, and its
 * callbacks keep resource's collected flag and the star icon in step.
 */
package com.valsanor.gqedu.main.activity;

import android.content.Intent;
import android.text.Html;

import com.valsanor.gqedu.R;
import com.valsanor.pptedu.util.ShareUtils;
import com.valsanor.gqedu.common.constant.BridgeNames;
import com.valsanor.gqedu.service.AppServices;
import com.valsanor.gqedu.service.api.ApiResult;
import com.valsanor.gqedu.business.core.listener.ApiCallback;
import com.valsanor.gqedu.callback.PostCallback;
import com.valsanor.gqedu.callback.ToggleCallback;
import com.valsanor.gqedu.main.AppElement;
import com.valsanor.gqedu.model.entity.AppConfig;
import com.valsanor.gqedu.model.entity.Resource;
import com.valsanor.gqedu.model.entity.UserInfo;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.module.alert.MQAlert;

public class ResourceDetailActivity extends BaseRateActivity {

    /**
     * Collect and cancel-collect service, set in onInit and used only by the collection text
     * handler.
     */
    PostCallback collection;

    /**
     * Null until loadData first succeeds, and replaced by every reload, including the one on each
     * onResume.
     */
    Resource resource;

    @MQBindElement(R.id.rl_download)
    AppElement downloadLayout;

    @MQBindElement(R.id.tv_collection)
    AppElement collectionText;

    @MQBindElement(R.id.iv_collection)
    AppElement collectionIcon;

    @MQBindElement(R.id.tv_download)
    AppElement downloadText;


    @MQBindElement(R.id.iv_pic)
    AppElement picImage;

    @MQBindElement(R.id.tv_title)
    AppElement titleText;

    @MQBindElement(R.id.tv_user_nickname)
    AppElement nicknameText;

    @MQBindElement(R.id.tv_download_count)
    AppElement downloadCountText;

    @MQBindElement(R.id.tv_consume)
    AppElement consumeText;

    @MQBindElement(R.id.tv_kt_vip)
    AppElement vipText;

    @MQBindElement(R.id.ll_collect)
    AppElement collectLayout;

    @MQBindElement(R.id.wv_resource_detail)
    AppElement webView;

    @MQBindElement(R.id.ll_share)
    AppElement shareLayout;

    /**
     * Obtained and toggled once in onInit and not read anywhere else here.
     */
    ToggleCallback adToggle;

    /**
     * 启动资源详情页
     *
     * @param baseActivity BaseActivity
     * @param resourceId   资源ID
     */
    public static void start(BaseActivity baseActivity, String resourceId) {
        Intent intent = new Intent(baseActivity, ResourceDetailActivity.class);
        // The ID travels under KEY_ID, which getResourceId reads back on every load.
        intent.putExtra("KEY_ID", resourceId);
        baseActivity.launchIntent(intent);
    }

    /**
     * Icon and label come only from resource.isCollected(), so this must run after resource is set
     * and again whenever the flag changes.
     */
    void updateCollectionState() {
        if (resource.isCollected()) {
            collectionIcon.image(R.mipmap.icon_star_collect_full);
            collectionText.text("已收藏");
        } else {
            collectionText.text("收藏");
            collectionIcon.image(R.mipmap.icon_star_collect);
        }
    }

    /**
     * 加载资源详情
     *
     * @param autoShare 加载完毕后是否自动复制下载地址并提示发送到QQ
     */
    void loadData(boolean autoShare) {
        $.openLoading();
        AppServices.get($).getResourceApi().loadResource(getResourceId(), new ApiCallback() {
            @Override
            public void onResult(ApiResult result) {
                // The loading overlay is closed only on success; on failure the message is shown
                // and the activity finishes instead.
                if (result.isSuccess()) {
                    $.closeLoading();
                    resource = result.getData(Resource.class);
                    resource.setManager($);
                    showDetail();

                    // autoShare is true only for the reload after a successful purchase, when the
                    // record now carries the purchased file URL.
                    if (autoShare) {
                        shareToQQ();
                    }
                } else {
                    $.toast(result.getMessage());
                    finish();
                }
            }
        });
    }

    void showDetail() {
        // The response can arrive after the user has left, and filling the views of a finishing
        // activity is skipped.
        if (isFinishing()) {
            return;
        }
        picImage.loadImageFadeIn(resource.getCoverImage());
        titleText.text(resource.getTitle());
        updateCollectionState();
        if (resource.getAuthor() != null) {
            nicknameText.text(resource.getAuthor().getNickname());
        }
        AppConfig config = AppServices.get($).configStore().getConfig();
        downloadCountText.text(resource.getDownloadCount() + "人下载");
        // A coin-required resource shows its original price. Otherwise the label is "free
        // download" while the config is in review mode, and "purchased" when it is not. Both
        // branches show the download button.
        if (resource.isCoinRequired()) {
            consumeText.text(resource.getExtend().getOriginalPrice() + "资源币");
            downloadLayout.visible($.VISIBLE);
            downloadText.text("下载资源");
        } else {
            if (config != null && config.isReview()) {
                consumeText.text("免费下载");
            } else {
                consumeText.text("已购买");
            }
            downloadText.text("下载资源");
            downloadLayout.visible($.VISIBLE);
        }

        // Review mode replaces VIP pricing with a plain hint. Otherwise a vipCoin of 0 shows a
        // plain VIP prompt. For a logged-in VIP with a coin-required resource, a price of 8 and an
        // original of 10 render as 8 followed by a struck-out 10 through Html.fromHtml. A non-VIP
        // user sees the VIP price as an offer.
        if (config != null && config.isReview()) {
            vipText.text("下载后即可使用资源");
        } else {
            if (resource.getVipCoin() == 0) {
                vipText.text("开通VIP后免费下载 >");
                // 点击事件
                setVipClickListener();
            } else {
                // 现价和原价
                UserInfo user = AppServices.get($).getUserService().getUserInfo();
                if (user != null && user.isVip()) {
                    if (resource.isCoinRequired()) {
                        consumeText.text(Html.fromHtml(resource.getExtend().getPrice() + "资源币 <strike><small>" + resource.getExtend().getOriginalPrice() + "资源币</small></strike>"));
                    } else {
                        consumeText.text("已购买");
                    }
                    vipText.text("已开通VIP 享受特惠价");
                } else {
                    vipText.text("开通VIP后仅需" + resource.getVipCoin() + "资源币 >");
                    // 点击事件
                    setVipClickListener();
                }
            }
        }
        // Handlers are registered on every showDetail call, so each reload wires them again
        // against the current resource field.
        setClickListeners();
        // The {CONTENT} placeholder in the asset template is replaced by the resource's HTML body,
        // which is then loaded with the shared JS bridge attached.
        String content = $.assetsFile("detail.html").replace("{CONTENT}", resource.getContent());
        webView.webResponsive();
        webView.webJSInterface(AppServices.get($).getJsBridge(), BridgeNames.JS_NAME);
        webView.webLoadHtml(content);
    }

    void setVipClickListener() {
        vipText.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                // Taps by a logged-out user do nothing; startIfBound decides whether the coin page
                // opens.
                if (AppServices.get($).getUserService().isLoggedIn()) {
                    CoinChangeActivity.startIfBound(ResourceDetailActivity.this);
                }
            }
        });
    }

    void setClickListeners() {
        downloadLayout.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                AppServices.get($).getStatisticsManager().event("203", "点击秘籍页面下载");
                AppConfig config = AppServices.get($).configStore().getConfig();
                // In review mode there is no login or coin check, and the handler goes straight to
                // shareToQQ at the end.
                if (config != null && config.isReview()) {
                    config.isShowAd();
                } else {
                    // Logged-out users get no response at all, not even the share dialog.
                    if (!AppServices.get($).getUserService().isLoggedIn()) {
                        return;
                    }
                    if (resource.isCoinRequired()) {
                        AppServices.get($).getUserService().getUserInfo().isVip();
                        // Coin-required resources stop at the return below. Confirming starts the
                        // purchase, so the file URL is never shared before the purchase succeeds.
                        $.confirm("首次下载需要消耗" + resource.getCoinCost() + "个资源币，确定要下载吗？", new MQAlert.MQOnClickListener() {
                            @Override
                            public void onClick() {
                                $.openLoading();
                                // On success the overlay stays open, because loadData(true) opens
                                // it again and closes it once the reload succeeds.
                                AppServices.get($).getResourceApi().purchase(resource.getPostId(), new ApiCallback() {
                                    @Override
                                    public void onResult(ApiResult result) {
                                        if (result.isSuccess()) {
                                            // 统计：成功消耗资源币下载秘籍
                                            AppServices.get($).getStatisticsManager().event("204", "成功消耗资源币下载秘籍");
                                            // 尝试获取云端的秘籍详情
                                            loadData(true);
                                        } else {
                                            $.closeLoading();
                                            $.toast(result.getMessage());
                                        }
                                    }
                                });
                            }
                        }, null);
                        return;
                    } else {
                        if (resource.getFreeTimes() == 0 && config != null) {
                            config.isShowAd();
                        }
                    }
                }
                // Reached in review mode or for resources that need no coins.
                shareToQQ();
            }
        });
        collectLayout.visible($.VISIBLE);
        collectionText.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                // Redraws from the current flag first, so the label matches the branch about to be
                // taken.
                updateCollectionState();
                // 点击收藏按钮
                if (!resource.isCollected()) {
                    AppServices.get($).getStatisticsManager().event("201", "点击秘籍页面收藏");
                    $.openLoading();
                    // The flag flips only when the server reports success; the icon is redrawn and
                    // the server message shown either way.
                    collection.collect(resource, new ApiCallback() {
                        @Override
                        public void onResult(ApiResult result) {
                            if (result.isSuccess()) {
                                resource.setCollected(true);
                            }
                            updateCollectionState();
                            $.closeLoading();
                            $.toast(result.getMessage());
                        }
                    });
                } else {
                    AppServices.get($).getStatisticsManager().event("205", "点击秘籍页面移除收藏");
                    $.openLoading();
                    // Cancelling identifies the resource by post ID, while collecting passes the
                    // whole resource.
                    collection.cancelCollect(resource.getPostId(), new ApiCallback() {
                        @Override
                        public void onResult(ApiResult result) {
                            if (result.isSuccess()) {
                                resource.setCollected(false);
                            }
                            updateCollectionState();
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
                // 点击分享按钮
                AppServices.get($).getStatisticsManager().event("202", "点击秘籍页面分享");
                // The share service reports its outcome only through the message toast.
                AppServices.get($).shareService().share(resource, new ApiCallback() {
                    @Override
                    public void onResult(ApiResult result) {
                        $.toast(result.getMessage());
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the page-timing event that onInit started under the same ID "200".
        AppServices.get($).getStatisticsManager().onPageEnd("200", "进入秘籍页面");
    }

    @Override
    protected void onInit() {
        // Both services are fetched before any load, since collection is used by handlers that
        // showDetail registers later.
        adToggle = AppServices.get($).toggleCallback();
        collection = AppServices.get($).collectService();
        setTitleBar($.stringResId(R.string.resource_detail_title), true);
        AppServices.get($).getStatisticsManager().onPageStart("200", "进入秘籍页面");
        adToggle.toggle();
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_resource;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, including the first one and returns from the coin page, so
        // purchase and VIP state stay current.
        loadData(false);
    }

    public String getResourceId() {
        return getIntent().getStringExtra("KEY_ID");
    }

    public void shareToQQ() {
        // Needs a loaded resource. The URL is copied and the resource marked viewed before the
        // dialog appears, so both happen even if the user declines.
        String downloadUrl = resource.getExtend().getFileUrl();
        $.clipboardText(downloadUrl);
        AppServices.get($).articleService().markViewed(getResourceId());
        $.confirm("提示：", "下载地址已经复制，您现在要发送到QQ吗？", "发送到QQ", "一会儿再说", new MQAlert.MQOnClickListener() {
            @Override
            public void onClick() {
                // 直接跳转到QQ
                if (!ShareUtils.shareToQq($.getContext(), downloadUrl)) {
                    $.toast("发送失败，请确认是否安装QQ应用。");
                }
            }
        }, new MQAlert.MQOnClickListener() {
            // Declining only closes the dialog; the URL stays on the clipboard.
            @Override
            public void onClick() {

            }
        });
    }
}
