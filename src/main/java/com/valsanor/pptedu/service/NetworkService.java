/*
 * Tells whether the device has an active, connected network, using the system connectivity
 * service.
 */
package com.valsanor.pptedu.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import m.query.main.MQManager;

public class NetworkService {

    final MQManager $;

    public NetworkService(MQManager $) {
        this.$ = $;
    }

    public boolean isConnected() {
        ConnectivityManager connectivity = (ConnectivityManager) $.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Either the service or the active network may be missing, and each of those cases counts
        // as not connected.
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
