/*
 * Shows one goods article, fetched by the "KEY_ID" extra, and hands off to an external shopping
 * app after copying the article's coupon code. onInit hides the loading overlay, sets the title
 * and calls loadGoods once. A successful load records history, stores the article in goods and
 * calls renderGoods, which fills the views, injects content into the detail.html asset and binds
 * the buy action. onResume hides the overlay again, clearing the loading state that the buy action
 * shows before launching the other app.
 */
package com.valsanor.pptedu.main.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;

import com.valsanor.pptedu.R;
import com.valsanor.pptedu.config.AppConfig;
import com.valsanor.pptedu.service.ServiceLocator;
import com.valsanor.pptedu.manager.result.ApiResult;
import com.valsanor.pptedu.manager.result.listener.ResultCallback;
import com.valsanor.pptedu.model.entity.Article;
import com.valsanor.pptedu.main.GoldInfoElement;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;

public class TaoDetailActivity extends RateBaseActivity {

    /**
     * Null until loadGoods succeeds; renderGoods and the buy handler read it.
     */
    Article goods;

    @MQBindElement(R.id.rl_taobao_loading)
    GoldInfoElement loadingLayout;

    @MQBindElement(R.id.iv_image)
    GoldInfoElement image;

    @MQBindElement(R.id.tv_click)
    GoldInfoElement clickText;

    @MQBindElement(R.id.tv_titile)
    GoldInfoElement titleText;

    @MQBindElement(R.id.tv_price)
    GoldInfoElement priceText;

    @MQBindElement(R.id.rl_buy)
    GoldInfoElement buyLayout;

    @MQBindElement(R.id.wv_tao_detail)
    GoldInfoElement webView;

    @MQBindElement(R.id.tv_old_price)
    GoldInfoElement oldPriceText;

    @MQBindElement(R.id.tv_quan)
    GoldInfoElement couponText;

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, so a
     * non-null result means the package is present.
     */
    private boolean isAppInstalled(String packageName) {
        PackageInfo packageInfo;
        PackageManager packageManager = getPackageManager();
        try {
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
        return packageInfo != null;
    }

    void renderGoods() {
        image.loadImageFadeIn(goods.getImage());
        titleText.text(goods.getTitle());
        clickText.text("浏览量 " + goods.getClickCount() + "次");
        // Appending "" turns the price value into a string for text().
        priceText.text(goods.getPriceInfo().getPrice() + "");
        String rawHtml = $.assetsFile("detail.html");
        String content = goods.getContent();
        rawHtml = rawHtml.replace("{CONTENT}", content);
        webView.webResponsive();
        webView.webJSInterface(ServiceLocator.instance($).getWebService(),
                AppConfig.appName);
        webView.webLoadHtml(rawHtml);

        // ORs in the strike-through flag, keeping the existing paint flags; an original price of
        // 39.9 then renders as a struck "¥39.9".
        oldPriceText.toTextView().setPaintFlags(oldPriceText.toTextView().getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        oldPriceText.text("¥" + goods.getPriceInfo().getOriginalPrice());
        oldPriceText.visible($.visible_yes);
        couponText.text(goods.getPriceInfo().getCouponAmount() + "元");


        buyLayout.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement view) {
                // The coupon code is copied before the install check, so it lands on the clipboard
                // even when the app is missing.
                $.clipboardText(goods.getPriceInfo().getCouponCode());
                final PackageManager pm = getPackageManager();
                if (isAppInstalled("com.taobao.taobao")) {
                    // The overlay stays up while the other app launches; onResume hides it when
                    // the user comes back.
                    loadingLayout.visible($.visible_yes);
                    Intent intent = pm
                            .getLaunchIntentForPackage("com.taobao.taobao");
                    startActivity(intent);
                } else {
                    $.toast("抱歉，您没有安装淘宝客户端，无法享受优惠");
                }
            }
        });
    }

    /**
     * Runs once, from onInit. History is recorded only on success, using the goodsId captured
     * before the request so the callback can reach it.
     */
    void loadGoods() {
        $.openLoading();
        final String goodsId = getGoodsId();
        ServiceLocator.instance($).listLoader()
                .loadDetail(goodsId, true, new ResultCallback() {
                    @Override
                    public void onResult(ApiResult result) {
                        if (result.isSuccess()) {
                            ServiceLocator.instance($).getHistoryService()
                                    .addHistory(goodsId);
                            $.closeLoading();
                            goods = result.getData(Article.class);
                            goods.setManager($);
                            renderGoods();
                        } else {
                            $.toast(result.getMessage());
                            finish();
                        }
                    }
                });
    }

    public String getGoodsId() {
        return getIntent().getStringExtra("KEY_ID");
    }

    @Override
    protected void onInit() {
        loadingLayout.visible($.visible_gone);
        loadingLayout.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement view) {
            }
        });
        initNavBar("商品详情", true);
        loadGoods();
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_tao_detail;
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadingLayout.visible($.visible_gone);
    }

    /**
     * Packs the article id under "KEY_ID", which getGoodsId reads back.
     */
    public static void start(BaseActivity activity, String articleId) {
        Intent intent = new Intent(activity, TaoDetailActivity.class);
        intent.putExtra("KEY_ID", articleId);
        activity.launch(intent);
    }

}
