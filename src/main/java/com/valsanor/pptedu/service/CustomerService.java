package com.valsanor.pptedu.service;

import android.content.Intent;
import android.net.Uri;

import m.query.main.MQManager;

/**
 * Customer service: a QQ chat with the service number of the app config; without QQ the number is
 * copied.
 */
public class CustomerService {

    final MQManager $;

    public CustomerService(MQManager $) {
        this.$ = $;
    }

    public void contact() {
        String qq = new ConfigService($).getConfig().getServiceQq();
        if ($.util().str().isBlank(qq)) {
            $.toast("暂时无法联系客服，请稍后再试");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq));
        if (intent.resolveActivity($.getContext().getPackageManager()) != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            $.getContext().startActivity(intent);
        } else {
            $.clipboardText(qq);
            $.toast("客服QQ " + qq + " 已复制，请在QQ中添加客服好友");
        }
    }
}
