package com.valsanor.gqedu.pay.alipay;

import com.valsanor.pptedu.pay.PayManager;

import m.query.main.MQManager;

/**
 * Pays a gold recharge order through the app's pay manager (Alipay). The callback gets 1 when
 * paid, -1 when the user cancelled and 0 when paying failed.
 */
public class PaymentTask {

    public interface PaymentCallback extends PayManager.PayCallback {
    }

    final MQManager $;

    String orderId;

    public PaymentTask(MQManager $) {
        this.$ = $;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void pay(PaymentCallback callback) {
        PayManager payManager = new PayManager($);
        payManager.setCallback(callback);
        payManager.pay(orderId);
    }
}
