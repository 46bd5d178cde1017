/*
 * Playback contract that mixes state notices with a paged list load by category, type, page and
 * page size; only onError takes no ApiCallback.
 */
package com.valsanor.gqedu.callback;

import com.valsanor.gqedu.business.core.listener.ApiCallback;

public interface PlaybackCallback {
    void onStateChanged(String action, boolean playing, ApiCallback callback);

    void onError(String error);

    void loadList(String cate, int type, int page, int pageSize, ApiCallback callback);

    void onStart(String action, int duration, ApiCallback callback);
}
