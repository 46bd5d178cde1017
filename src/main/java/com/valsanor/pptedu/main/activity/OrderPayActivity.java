/*
 * Shows a pending coin recharge order and lets the user pay it or pass its id to customer service.
 * launch puts the order id into the KEY_ORDER_ID extra, and onInit reads it back through
 * getOrderId to fetch the order under a loading indicator. The click handlers are attached only
 * after a successful fetch: copy the order id to the clipboard, pay through PayManager when
 * isAlipayInstalled finds a handler, or contact customer service. A payment result code of 1 fires
 * CoinRechargeActivityGoldInfoReload, toasts and closes the screen; a failed fetch toasts and
 * closes it at once.
 */
package com.valsanor.pptedu.main.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valsanor.pptedu.R;
import com.valsanor.pptedu.service.ServiceLocator;
import com.valsanor.pptedu.manager.result.ApiResult;
import com.valsanor.pptedu.manager.result.listener.ResultCallback;
import com.valsanor.pptedu.main.GoldInfoElement;
import com.valsanor.pptedu.model.entity.OrderInfo;
import com.valsanor.pptedu.pay.PayManager;
import com.valsanor.pptedu.pay.PayOrder;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;

public class OrderPayActivity extends RateBaseActivity {

    /**
     * Bound from the layout ids in the annotations; the click handlers set in onInit are attached
     * only once the order has loaded.
     */
    @MQBindElement(R.id.tv_orderid)
    GoldInfoElement orderIdView;

    @MQBindElement(R.id.tv_copy_orderid)
    GoldInfoElement copyOrderIdView;

    @MQBindElement(R.id.tv_pay_alipay)
    GoldInfoElement payAlipayView;

    @MQBindElement(R.id.tv_description)
    GoldInfoElement descriptionView;

    @MQBindElement(R.id.tv_service_customer_qq)
    GoldInfoElement customerQqView;

    /**
     * 打开充值订单页面
     */
    public static void launch(BaseActivity activity, String orderId) {

        //创建意图
        Intent intent = new Intent(activity, OrderPayActivity.class);
        // The key must match the one getOrderId reads back.
        intent.putExtra("KEY_ORDER_ID", orderId);

        //加载界面
        activity.launch(intent);
    }

    /**
     * 判断支付宝是否安装或者可用
     */
    public static boolean isAlipayInstalled(Context context) {

        //创建支付宝的Uri
        Uri uri = Uri.parse("alipays://platformapi/startApp");

        //创建意图
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        //判断是否有效的意图
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());

        //判断是否可用
        if (null != componentName) {
            // resolveActivity returns null when no installed activity can handle a view intent for
            // this scheme, so a non-null component means a handler app is present.
            return true;
        }
        return false;
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_coin_order;
    }

    /**
     * Returns null if the screen was started without the KEY_ORDER_ID extra, for example when it
     * was opened other than through launch.
     */
    public String getOrderId() {

        //获取充值编号
        return getIntent().getStringExtra("KEY_ORDER_ID");
    }

    @Override
    protected void onInit() {

        //设置标题
        initNavBar("\u91d1\u5e01\u5145\u503c", true);

        //打开预加载
        $.openLoading();

        //加载订单信息
        ServiceLocator.instance($).coin().getOrder(getOrderId(), new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                // Closed before the result is checked, so the indicator goes away on both success
                // and failure.
                $.closeLoading();

                // orderInfo is final so that all three click listeners below can capture it.
                if (result.isSuccess()) {

                    //获取订单信息
                    final OrderInfo orderInfo = result.getData(OrderInfo.class);

                    //设置充值描述
                    descriptionView.text("\u60a8\u6b63\u5728" + orderInfo.getTitle() + "\uff0c\u9700\u8981\u652f\u4ed8" + orderInfo.getPrice() + "\u5143");

                    //设置订单号码
                    orderIdView.text(orderInfo.getOrderId());

                    //设置复制信息事件
                    copyOrderIdView.click(new MQElement.MQOnClickListener() {
                        // Records statistic event 707, then puts only the order id on the
                        // clipboard under the fixed label Label.
                        @Override
                        public void onClick(MQElement element) {

                            //上报统计[点击复制充值凭证]
                            ServiceLocator.instance($).statistics().onEvent("707", "\u70b9\u51fb\u590d\u5236\u5145\u503c\u51ed\u8bc1");

                            //复制充值信息
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setPrimaryClip(ClipData.newPlainText("Label", orderInfo.getOrderId()));

                            $.toast("\u5145\u503c\u51ed\u8bc1\u590d\u5236\u6210\u529f\uff0c\u8bf7\u5c3d\u5feb\u53d1\u9001\u7ed9\u5ba2\u670d\u5904\u7406\uff01");
                        }
                    });

                    //设置支付宝充值事件
                    payAlipayView.click(new MQElement.MQOnClickListener() {
                        // Without a handler for the payment scheme, only a toast is shown and no
                        // PayManager is created.
                        @Override
                        public void onClick(MQElement element) {

                            //检测是否安装支付宝没有
                            if (isAlipayInstalled($.getContext())) {

                                //创建支付管理器
                                PayManager payManager = new PayManager($);

                                //进行支付
                                payManager.pay(orderInfo.getOrderId());

                                //设置支付回调
                                payManager.setCallback(new PayManager.PayCallback() {
                                    @Override
                                    public void onPayResult(int resulteCode, PayOrder info) {

                                        // Code 1 is success; firing the event first lets an open
                                        // CoinRechargeActivity reload its header before this
                                        // screen finishes. Code 0 and code -1 each show their own
                                        // toast, and any other code is ignored with no toast.
                                        if (resulteCode == 1) {

                                            //触发金币充值信息加载
                                            $.fireEvent("CoinRechargeActivityGoldInfoReload");

                                            //充值成功
                                            $.toast("\u5145\u503c\u6210\u529f");

                                            //关闭当前界面
                                            finish();

                                        } else if (resulteCode == 0) {
                                            $.toast("\u652f\u4ed8\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                                        } else if (resulteCode == -1) {
                                            $.toast("\u53d6\u6d88\u652f\u4ed8");
                                        }
                                    }
                                });

                            } else {
                                $.toast("\u68c0\u6d4b\u5230\u60a8\u6ca1\u6709\u5b89\u88c5\u652f\u4ed8\u5b9d\uff0c\u65e0\u6cd5\u4f7f\u7528\u652f\u4ed8\u5b9d\u4ed8\u6b3e\u3002");
                            }
                        }
                    });

                    //点击咨询客服信息
                    customerQqView.click(new MQElement.MQOnClickListener() {
                        // Records statistic event 708, then hands off to the customer service
                        // helper from ServiceLocator.
                        @Override
                        public void onClick(MQElement element) {

                            //上报统计
                            ServiceLocator.instance($).statistics().onEvent("708", "\u70b9\u51fb\u91d1\u5e01\u5145\u503c\u9875\u9762\u8054\u7cfb\u5ba2\u670d");

                            //联系客服
                            ServiceLocator.instance($).customerService().contact();
                        }
                    });
                } else {

                    //加载失败
                    $.toast(result.getMessage());

                    //关闭
                    finish();
                }

            }
        });
    }
}
