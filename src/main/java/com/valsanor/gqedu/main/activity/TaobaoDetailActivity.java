/*
 * Shows one product post, loaded once in onInit by the ID from the launching intent. loadProduct
 * fetches the post, marks it viewed and hands it to showProduct. showProduct fills the image,
 * title, view count, prices, coupon amount and HTML body, then wires the buy button. Buying copies
 * the post's code to the clipboard and, when the target package is installed, shows loadingLayout
 * and launches that app. onResume hides the overlay again when the user comes back.
 */
package com.valsanor.gqedu.main.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;

import com.valsanor.gqedu.R;
import com.valsanor.gqedu.common.constant.BridgeNames;
import com.valsanor.gqedu.service.AppServices;
import com.valsanor.gqedu.service.api.ApiResult;
import com.valsanor.gqedu.business.core.listener.ApiCallback;
import com.valsanor.gqedu.main.AppElement;
import com.valsanor.gqedu.model.entity.Post;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;

public class TaobaoDetailActivity extends BaseRateActivity {

    /**
     * Null until loadProduct succeeds; showProduct and the buy handler both read it.
     */
    Post product;

    @MQBindElement(R.id.rl_taobao_loading)
    AppElement loadingLayout;

    @MQBindElement(R.id.iv_image)
    AppElement image;

    @MQBindElement(R.id.tv_click)
    AppElement clickText;

    @MQBindElement(R.id.tv_titile)
    AppElement titleText;

    @MQBindElement(R.id.tv_price)
    AppElement priceText;

    @MQBindElement(R.id.rl_buy)
    AppElement buyLayout;

    @MQBindElement(R.id.wv_tao_detail)
    AppElement webView;

    @MQBindElement(R.id.tv_old_price)
    AppElement oldPriceText;

    @MQBindElement(R.id.tv_quan)
    AppElement couponText;

    /**
     * 启动商品详情页
     *
     * @param baseActivity BaseActivity
     * @param productId    商品ID
     */
    public static void start(BaseActivity baseActivity, String productId) {
        Intent intent = new Intent(baseActivity, TaobaoDetailActivity.class);
        intent.putExtra("KEY_ID", productId);
        baseActivity.launchIntent(intent);
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, so returning normally
     * means the package is installed.
     */
    private boolean isAppInstalled(String packageName) {
        // 通过包管理器检查是否安装了某app
        final PackageManager packageManager = getPackageManager();
        try {
            packageManager.getPackageInfo(packageName,
                    PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            // 没有安装
            return false;
        }
        return true;
    }

    void showProduct() {
        image.loadImageFadeIn(product.getCoverImage());
        titleText.text(product.getTitle());
        clickText.text("浏览量 " + product.getHits() + "次");
        // Appending an empty string turns the price value into text for the view.
        priceText.text(product.getExtend().getPrice() + "");

        String content = $.assetsFile("detail.html").replace("{CONTENT}", product.getContent());
        webView.webResponsive();
        webView.webJSInterface(AppServices.get($).getJsBridge(), BridgeNames.JS_NAME);
        webView.webLoadHtml(content);

        oldPriceText.toTextView().setPaintFlags(oldPriceText.toTextView().getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        oldPriceText.text("\u00a5" + product.getExtend().getOriginalPrice());
        oldPriceText.visible($.VISIBLE);
        couponText.text(product.getExtend().getCouponAmount() + "元");

        buyLayout.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                // 1、复制商品口令
                $.clipboardText(product.getExtend().getTaoCode());
                // 2、打开淘宝
                PackageManager packageManager = getPackageManager();
                // The code is copied before this check, so it stays on the clipboard even when the
                // app is missing.
                if (isAppInstalled("com.taobao.taobao")) {
                    // 淘宝已经安装
                    loadingLayout.visible($.VISIBLE);
                    // The overlay is shown just before leaving, and onResume hides it on return.
                    Intent intent = packageManager.getLaunchIntentForPackage("com.taobao.taobao");
                    TaobaoDetailActivity.this.startActivity(intent);
                } else {
                    // 淘宝没有安装
                    $.toast("抱歉，您没有安装淘宝客户端，无法享受优惠");
                }
            }
        });
    }

    void loadProduct() {
        $.openLoading();
        String productId = getProductId();
        // The true flag is passed through to the service unchanged; the post is marked viewed only
        // after a successful response.
        AppServices.get($).articleService().loadDetail(productId, true, new ApiCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (result.isSuccess()) {
                    AppServices.get($).articleService().markViewed(productId);
                    $.closeLoading();
                    product = result.getData(Post.class);
                    product.setManager($);

                    showProduct();
                } else {
                    $.toast(result.getMessage());
                    // On failure the message is shown and the page closes without displaying
                    // anything.
                    finish();
                }
            }
        });
    }

    public String getProductId() {
        return getIntent().getStringExtra("KEY_ID");
    }


    @Override
    protected void onInit() {

        // The overlay starts hidden and appears only when the buy button launches the other app.
        loadingLayout.visible($.GONE);
        loadingLayout.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {

            }
        });

        setTitleBar("商品详情", true);
        // Loaded once here rather than on every resume, so returning from the other app does not
        // refetch.
        loadProduct();
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_tao_detail;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the overlay left visible by the buy handler once the user returns.
        loadingLayout.visible($.GONE);
    }
}
