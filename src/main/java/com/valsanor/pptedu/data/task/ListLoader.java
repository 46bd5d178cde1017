/*
 * Declares list and detail loading: a load by URL with no callback, paged loads by category or by
 * URL, and a detail load with a network flag.
 */
package com.valsanor.pptedu.data.task;

import com.valsanor.pptedu.manager.result.listener.ResultCallback;

public interface ListLoader {

    void load(String url);

    void loadList(String cate, int type, int page, int pageSize, ResultCallback callback);

    void load(String url, int page, ResultCallback callback);

    void loadDetail(String id, boolean fromNetwork, ResultCallback callback);

}
