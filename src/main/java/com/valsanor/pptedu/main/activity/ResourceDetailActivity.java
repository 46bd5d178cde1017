/*
 * Shows one downloadable resource, identified by the "KEY_ID" intent extra, and handles the
 * download, collect and share actions on it. Each onResume calls loadResource, which fetches the
 * resource from the repository, stores it in the shared resource field and calls renderResource.
 * renderResource fills the bound views, injects the resource content into the detail.html asset
 * for the web view, and rebinds the click handlers through bindClicks. A paid download goes
 * through a confirm dialog and a coin purchase, then reloads the resource with downloadWhenSuccess
 * set, so copyAndShare runs on the refreshed data. Every handler reads the resource field, so each
 * one depends on a load having completed.
 */
package com.valsanor.pptedu.main.activity;

import android.content.Intent;
import android.text.Html;

import com.valsanor.pptedu.R;
import com.valsanor.pptedu.config.AppConfig;
import com.valsanor.pptedu.util.ShareUtils;
import com.valsanor.pptedu.service.ServiceLocator;
import com.valsanor.pptedu.manager.result.ApiResult;
import com.valsanor.pptedu.manager.result.listener.ResultCallback;
import com.valsanor.pptedu.data.task.Checkable;
import com.valsanor.pptedu.data.task.ItemBinder;
import com.valsanor.pptedu.model.entity.MembershipInfo;
import com.valsanor.pptedu.model.entity.ResourceInfo;
import com.valsanor.pptedu.model.entity.UserInfo;
import com.valsanor.pptedu.main.GoldInfoElement;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.module.alert.MQAlert;

public class ResourceDetailActivity extends RateBaseActivity {

    /**
     * Set only by a successful loadResource callback and null before the first response;
     * renderResource, the click handlers and copyAndShare all read it.
     */
    ResourceInfo resource;

    /**
     * Assigned from ServiceLocator in onInit; the collect toggle uses it to add or cancel a
     * collection for the current resource.
     */
    ItemBinder collectionService;

    @MQBindElement(R.id.rl_download)
    GoldInfoElement downloadLayout;

    @MQBindElement(R.id.tv_collection)
    GoldInfoElement collectionText;

    @MQBindElement(R.id.iv_collection)
    GoldInfoElement collectionIcon;

    @MQBindElement(R.id.tv_download)
    GoldInfoElement downloadText;

    @MQBindElement(R.id.iv_pic)
    GoldInfoElement picImage;

    @MQBindElement(R.id.tv_title)
    GoldInfoElement titleText;

    @MQBindElement(R.id.tv_user_nickname)
    GoldInfoElement nicknameText;

    @MQBindElement(R.id.tv_download_count)
    GoldInfoElement downloadCountText;

    @MQBindElement(R.id.tv_consume)
    GoldInfoElement consumeText;

    @MQBindElement(R.id.tv_kt_vip)
    GoldInfoElement vipText;

    @MQBindElement(R.id.ll_collect)
    GoldInfoElement collectLayout;

    @MQBindElement(R.id.wv_resource_detail)
    GoldInfoElement webView;

    @MQBindElement(R.id.ll_share)
    GoldInfoElement shareLayout;

    /**
     * Obtained from ServiceLocator in onInit and toggled once during initialization.
     */
    Checkable tracker;

    /**
     * Syncs the star icon and label with resource.isCollected(). It runs after every render and
     * after each collect or cancel response, so the UI matches the flag whether the request
     * succeeded or failed.
     */
    void updateCollectState() {
        if (resource.isCollected()) {
            collectionIcon.image(R.mipmap.icon_star_collect_full);
            collectionText.text("已收藏");
        } else {
            collectionText.text("收藏");
            collectionIcon.image(R.mipmap.icon_star_collect);
        }
    }

    /**
     * Opens the loading indicator and asks the resource repository for getResourceId(). On success
     * it closes the loader, replaces the resource field and renders, and when downloadWhenSuccess
     * is true it then calls copyAndShare; this is how a completed purchase reaches the download
     * link. On failure it toasts the server message and finishes the activity.
     */
    void loadResource(boolean downloadWhenSuccess) {
        $.openLoading();
        ServiceLocator.instance($).getResourceRepository()
                .loadResource(getResourceId(), new ResultCallback() {
                    @Override
                    public void onResult(ApiResult result) {
                        if (result.isSuccess()) {
                            $.closeLoading();
                            resource = result.getData(ResourceInfo.class);
                            // Attaches the query manager to the freshly parsed entity before any
                            // view uses it.
                            resource.setManager($);
                            renderResource();
                            if (downloadWhenSuccess) {
                                copyAndShare();
                            }
                        } else {
                            $.toast(result.getMessage());
                            finish();
                        }
                    }
                });
    }

    void renderResource() {
        // A response can arrive after the activity has started finishing, for example after the
        // user pressed back; binding views is skipped in that case.
        if (isFinishing()) {
            return;
        }
        picImage.loadImageFadeIn(resource.getCoverUrl());
        titleText.text(resource.getTitle());
        updateCollectState();
        // The uploader is optional; when it is absent, the nickname view keeps whatever text it
        // already had.
        if (resource.getUploader() != null) {
            nicknameText.text(resource.getUploader().getNickname());
        }
        UserInfo user = ServiceLocator.instance($).getMembershipService()
                .getCurrentUser();
        // For example, a count of 12 renders as "12人下载".
        downloadCountText.text(resource.getDownloadCount() + "人下载");
        // Paid resources show the original price in coins, and free ones show a label chosen by
        // login state. Both branches make the download area visible with the same button text.
        if (resource.isPaid()) {
            consumeText.text(resource.getPriceInfo().getOriginalPrice()
                    + "资源币");
            downloadLayout.visible($.visible_yes);
            downloadText.text("下载资源");
        } else {
            if (user != null && user.isLoggedIn()) {
                consumeText.text("免费下载");
            } else {
                consumeText.text("已购买");
            }
            downloadText.text("下载资源");
            downloadLayout.visible($.visible_yes);
        }

        if (user == null || !user.isLoggedIn()) {
            if (resource.getVipPrice() == 0) {
                vipText.text("开通VIP后免费下载 >");
                bindVipClick();
            } else {
                MembershipInfo membership = ServiceLocator.instance($)
                        .getMembershipService().getMembershipInfo();
                if (membership != null && membership.isVip()) {
                    if (resource.isPaid()) {
                        // Price 8 and original 10 render as "8资源币" followed by a small,
                        // struck-through "10资源币", via Html.fromHtml.
                        consumeText.text(Html.fromHtml(resource.getPriceInfo().getPrice() + "资源币 <strike><small>"
                                + resource.getPriceInfo().getOriginalPrice() + "资源币</small></strike>"));
                    } else {
                        consumeText.text("已购买");
                    }
                    vipText.text("已开通VIP 享受特惠价");
                } else {
                    vipText.text("开通VIP后仅需" + resource.getVipPrice()
                            + "资源币 >");
                    bindVipClick();
                }
            }
        } else if (user.isLoggedIn()) {
            vipText.text("下载后即可使用资源");
        }
        // Handlers are rebound on every render. Because they read the resource field at click
        // time, they act on the latest loaded resource.
        bindClicks();
        // The asset template is expected to hold a {CONTENT} placeholder; replace substitutes
        // every occurrence with the resource's HTML content.
        String rawHtml = $.assetsFile("detail.html");
        String content = resource.getContent();
        rawHtml = rawHtml.replace("{CONTENT}", content);
        webView.webResponsive();
        // Exposes the web service to page scripts under AppConfig.appName before the HTML loads,
        // so scripts can reach it from their first run.
        webView.webJSInterface(ServiceLocator.instance($).getWebService(),
                AppConfig.appName);
        webView.webLoadHtml(rawHtml);
    }

    /**
     * The VIP prompt acts only when isLogin() returns true, in which case it opens
     * CoinExchangeActivity.
     */
    void bindVipClick() {
        vipText.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement view) {
                if (ServiceLocator.instance($).getMembershipService().isLogin()) {
                    CoinExchangeActivity.launch(ResourceDetailActivity.this);
                }
            }
        });
    }

    void bindClicks() {
        downloadLayout.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement view) {
                ServiceLocator.instance($).statistics()
                        .onEvent("203", "点击秘籍页面下载");
                UserInfo user = ServiceLocator.instance($).getMembershipService()
                        .getCurrentUser();
                if (user == null || !user.isLoggedIn()) {
                    // 登录.
                    if (!ServiceLocator.instance($).getMembershipService()
                            .isLogin()) {
                        return;
                    }

                    // Paid path: confirm the coin cost, call coin().buy, and on success reload
                    // with downloadWhenSuccess so that copyAndShare runs from the load callback.
                    if (resource.isPaid()) {
                        // 收费.
                        ServiceLocator.instance($).getMembershipService()
                                .getMembershipInfo().isVip();
                        // For example, a coinCost of 5 produces "首次下载需要消耗5个资源币，确定要下载吗？".
                        String content = "首次下载需要消耗"
                                + resource.getCoinCost() + "个资源币，确定要下载吗？";
                        $.confirm(content, new MQAlert.MQOnClickListener() {
                            @Override
                            public void onClick() {
                                $.openLoading();
                                ServiceLocator.instance($).coin()
                                        .buy(resource.getId(),
                                                new ResultCallback() {
                                                    @Override
                                                    public void onResult(
                                                            ApiResult result) {
                                                        // The loader stays open on success; loadResource
                                                        // reopens it and closes it once the refreshed
                                                        // resource arrives.
                                                        if (result.isSuccess()) {
                                                            ServiceLocator
                                                                    .instance($)
                                                                    .statistics()
                                                                    .onEvent(
                                                                            "204",
                                                                            "成功消耗资源币下载秘籍");
                                                            loadResource(true);
                                                        } else {
                                                            $.closeLoading();
                                                            $.toast(result
                                                                    .getMessage());
                                                        }
                                                    }
                                                });
                            }
                        }, null);
                        // Returning here keeps copyAndShare from running before the purchase
                        // completes; the download continues from loadResource(true).
                        return;
                    } else {
                        if (resource.getFreeDownloadCount() == 0
                                && user != null) {
                            user.logout();
                        }
                    }
                } else {
                    user.logout();
                }

                // Paths that fall through reach this call and copy the link of the currently
                // loaded resource straight away.
                copyAndShare();
            }
        });

        // The collect area becomes visible only after a resource has rendered.
        collectLayout.visible($.visible_yes);

        collectionText.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement view) {
                // Refreshes the icon first, then branches on the current flag: a resource that is
                // not collected gets collected, and a collected one gets cancelled.
                updateCollectState();
                if (!resource.isCollected()) {
                    // 收藏
                    ServiceLocator.instance($).statistics()
                            .onEvent("201", "点击秘籍页面收藏");
                    $.openLoading();
                    collectionService.collect(resource, new ResultCallback() {
                        @Override
                        public void onResult(ApiResult result) {
                            // The flag flips only on success; the server message is toasted either
                            // way.
                            if (result.isSuccess()) {
                                resource.setCollected(true);
                            }
                            updateCollectState();
                            $.closeLoading();
                            $.toast(result.getMessage());
                        }
                    });
                } else {
                    ServiceLocator.instance($).statistics()
                            .onEvent("205", "点击秘籍页面移除收藏");
                    $.openLoading();
                    // 取消收藏.
                    collectionService.cancelCollect(resource.getId(),
                            new ResultCallback() {
                                @Override
                                public void onResult(ApiResult result) {
                                    if (result.isSuccess()) {
                                        resource.setCollected(false);
                                    }
                                    updateCollectState();
                                    $.closeLoading();
                                    $.toast(result.getMessage());
                                }
                            });
                }
            }
        });

        // Sharing passes the whole resource to shareService and toasts whatever message the result
        // carries.
        shareLayout.click(new MQElement.MQOnClickListener()

        {
            @Override
            public void onClick(MQElement view) {
                ServiceLocator.instance($).statistics()
                        .onEvent("202", "点击秘籍页面分享");
                ServiceLocator.instance($).shareService()
                        .share(resource, new ResultCallback() {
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
        // Closes the page-timing pair opened in onInit, using the same page id "200".
        ServiceLocator.instance($).statistics()
                .onPageEnd("200", "进入秘籍页面");
    }

    @Override
    protected void onInit() {
        // Both services are fetched here; collectionService must be set before the first collect
        // click.
        tracker = ServiceLocator.instance($).checkable();
        collectionService = ServiceLocator.instance($).collectionManager();
        initNavBar($.stringResId(R.string.resource_detail_title), true);
        ServiceLocator.instance($).statistics()
                .onPageStart("200", "进入秘籍页面");
        tracker.toggle();
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_resource;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading on every resume re-fetches the resource, re-renders it and rebinds the handlers,
        // for example after returning from CoinExchangeActivity.
        loadResource(false);
    }

    /**
     * Reads the same key that start writes; it returns null if the activity was launched without
     * that extra.
     */
    public String getResourceId() {
        return getIntent().getStringExtra("KEY_ID");
    }

    /**
     * Copies the download URL to the clipboard, records the resource id in history, then offers to
     * send the URL through ShareUtils.shareToQq. A false return from that call produces a toast,
     * and the negative button does nothing.
     */
    public void copyAndShare() {
        final String url = resource.getDownloadUrl();
        $.clipboardText(url);
        ServiceLocator.instance($).getHistoryService()
                .addHistory(getResourceId());
        $.confirm("提示：", "下载地址已经复制，您现在要发送到QQ吗？", "发送到QQ", "一会儿再说", new MQAlert.MQOnClickListener() {
            @Override
            public void onClick() {
                if (!ShareUtils.shareToQq($.getContext(), url)) {
                    $.toast("发送失败，请确认是否安装QQ应用。");
                }
            }
        }, new MQAlert.MQOnClickListener() {
            @Override
            public void onClick() {
            }
        });
    }

    /**
     * Packs the resource id under "KEY_ID", which getResourceId reads back.
     */
    public static void start(BaseActivity activity, String resourceId) {
        Intent intent = new Intent(activity, ResourceDetailActivity.class);
        intent.putExtra("KEY_ID", resourceId);
        activity.launch(intent);
    }

}
