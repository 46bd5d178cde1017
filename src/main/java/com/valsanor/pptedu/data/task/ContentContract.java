package com.valsanor.pptedu.data.task;

import com.valsanor.pptedu.manager.result.listener.ResultCallback;

/**
 * Every operation is asynchronous and reports through its ResultCallback.
 */
public interface ContentContract {

    void fetchList(ResultCallback callback);

    void refreshList(ResultCallback callback);

    void loadMore(ResultCallback callback);

    void fetchById(String id, ResultCallback callback);

}
