package com.valsanor.gqedu.service;

import android.content.Intent;
import android.net.Uri;

import com.valsanor.gqedu.model.entity.AppConfig;

import m.query.main.MQManager;

/**
 * Customer service by QQ: opens a chat with the service QQ number of the app config, or, without
 * QQ, copies the number for the user.
 */
public class CustomerService {

    final MQManager $;

    public CustomerService(MQManager $) {
        this.$ = $;
    }

    public void openChat() {
        AppConfig config = new ConfigStore($).getConfig();
        String qq = config == null ? "" : config.getServiceQq();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1"));
        if (intent.resolveActivity($.getContext().getPackageManager()) != null) {
            $.getActivity().startActivity(intent);
        } else {
            $.clipboardText(qq);
            $.toast("客服QQ：" + qq + "（已复制），请打开QQ添加客服");
        }
    }
}
