package com.valsanor.gqedu.service;

import android.content.Intent;
import android.net.Uri;

import m.query.main.MQManager;

/**
 * Hands links the app does not show itself to the system (the browser).
 */
public class AppService {

    final MQManager $;

    public AppService(MQManager $) {
        this.$ = $;
    }

    public void openExternal(String url) {
        $.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
