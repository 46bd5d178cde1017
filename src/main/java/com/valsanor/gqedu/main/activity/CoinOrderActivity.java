/*
 * Shows one coin recharge order and lets the user pay it with Alipay, copy its order id, or
 * contact customer service. launch stores the order id in the intent extra KEY_ORDER_ID, and
 * getOrderId reads it back. onInit loads the order through the recharge manager and binds the
 * three click handlers only after a successful load, so those views do nothing before the response
 * arrives. A successful payment fires the CoinRechargeActivityGoldInfoReload event, which
 * CoinRechargeActivity listens for to refresh its gold balance, and then closes this screen.
 */
package com.valsanor.gqedu.main.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valsanor.gqedu.R;
import com.valsanor.gqedu.service.AppServices;
import com.valsanor.gqedu.service.api.ApiResult;
import com.valsanor.gqedu.business.core.listener.ApiCallback;
import com.valsanor.pptedu.pay.PayOrder;
import com.valsanor.gqedu.pay.alipay.PaymentTask;
import com.valsanor.gqedu.main.AppElement;
import com.valsanor.gqedu.model.entity.CoinOrderInfo;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;

public class CoinOrderActivity extends BaseRateActivity {

    @MQBindElement(R.id.tv_service_customer_qq)
    AppElement customerQqText;
    @MQBindElement(R.id.tv_copy_orderid)
    AppElement orderIdCopyButton;
    @MQBindElement(R.id.tv_description)
    AppElement descriptionText;
    @MQBindElement(R.id.tv_pay_alipay)
    AppElement alipayButton;
    @MQBindElement(R.id.tv_orderid)
    AppElement orderIdText;

    /**
     * The order id goes under KEY_ORDER_ID, the same key getOrderId reads, so the two strings must
     * be changed together.
     */
    public static void launch(BaseActivity activity, String orderId) {
        Intent intent = new Intent(activity, CoinOrderActivity.class);
        intent.putExtra("KEY_ORDER_ID", orderId);
        activity.launchIntent(intent);
    }

    /**
     * Resolves a VIEW intent for the alipays scheme against the package manager without starting
     * anything. A null component means no installed app handles the scheme, so the result is
     * false.
     */
    public static boolean isAlipayInstalled(Context context) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName cn = it.resolveActivity(context.getPackageManager());
        return cn != null;
    }

    public String getOrderId() {
        // Returns null when the activity was started without this extra, for example not through
        // launch.
        return getIntent().getStringExtra("KEY_ORDER_ID");
    }

    @Override
    protected void onInit() {
        setTitleBar("金币充值", true);
        // The overlay stays up until the order request answers, and both branches of the callback
        // close it.
        $.openLoading();

        AppServices.get($).rechargeManager().loadOrder(getOrderId(), new ApiCallback() {
            @Override
            public void onResult(ApiResult result) {
                $.closeLoading();
                if (result.isSuccess()) {
                    // info is final because the click listeners below capture it and read its
                    // order id when clicked, long after this callback returns.
                    final CoinOrderInfo info = result.getData(CoinOrderInfo.class);
                    // The price is inserted as the server returned it, with no formatting: a price
                    // of 6 appears as 6, and 6.5 appears as 6.5.
                    descriptionText.text("您正在" + info.getTitle() + "，需要支付" + info.getPrice() + "元");
                    orderIdText.text(info.getOrderId());
                    orderIdCopyButton.click(new MQElement.MQOnClickListener() {
                        @Override
                        public void onClick(MQElement e) {
                            // 统计点击复制充值凭证
                            AppServices.get($).getStatisticsManager().event("707", "点击复制充值凭证");

                            // Copies the order id from info, not the text shown in the view, as
                            // plain text to the system clipboard.
                            ClipboardManager clipboard = (ClipboardManager) CoinOrderActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setPrimaryClip(ClipData.newPlainText("Label", info.getOrderId()));
                            $.toast("充值凭证复制成功，请尽快发送给客服处理！");
                        }
                    });
                    alipayButton.click(new MQElement.MQOnClickListener() {
                        @Override
                        public void onClick(MQElement e) {
                            // 测试支付宝是否安装
                            if (isAlipayInstalled($.getContext())) {
                                // Each click builds a new PaymentTask carrying this order's id, so
                                // repeated clicks start separate payment attempts.
                                PaymentTask paymentTask = new PaymentTask($);
                                paymentTask.setOrderId(info.getOrderId());
                                paymentTask.pay(new PaymentTask.PaymentCallback() {
                                    @Override
                                    public void onPayResult(int status, PayOrder result) {
                                        // 1 成功，0 失败，-1 取消
                                        if (status == 1) {
                                            // Fires the event that CoinRechargeActivity registers
                                            // for, so an open recharge screen refetches the
                                            // balance. Any status other than 1, 0 or -1 shows no
                                            // message.
                                            $.fireEvent("CoinRechargeActivityGoldInfoReload");
                                            $.toast("充值成功");
                                            finish();
                                        } else if (status == 0) {
                                            $.toast("支付失败，请重试");
                                        } else if (status == -1) {
                                            $.toast("取消支付");
                                        }
                                    }
                                });
                            } else {
                                $.toast("检测到您没有安装支付宝，无法使用支付宝付款。");
                            }
                        }
                    });
                    customerQqText.click(new MQElement.MQOnClickListener() {
                        @Override
                        public void onClick(MQElement element) {
                            // 统计点击联系客服
                            AppServices.get($).getStatisticsManager().event("708", "点击金币充值页面联系客服");

                            AppServices.get($).customerServiceManager().openChat();
                        }
                    });
                } else {
                    // Without order data the screen has nothing to show, so it displays the server
                    // message and closes.
                    $.toast(result.getMessage());
                    finish();
                }
            }
        });
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_coin_order;
    }
}
