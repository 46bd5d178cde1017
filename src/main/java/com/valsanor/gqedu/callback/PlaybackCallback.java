package com.valsanor.gqedu.callback;

import com.valsanor.gqedu.business.core.listener.ApiCallback;

/**
 * Every event except onError also carries an ApiCallback supplied by the caller.
 */
public interface PlaybackCallback {
    void onStateChanged(String action, boolean playing, ApiCallback callback);

    void onError(String error);

    void onProgress(String action, int progress, int duration, int seek, ApiCallback callback);

    void onStart(String action, int duration, ApiCallback callback);
}
