package com.valsanor.pptedu.data.task;

import com.valsanor.pptedu.manager.result.listener.ResultCallback;

/**
 * Same signature as ListLoader.loadDetail, so one class can implement both.
 */
public interface StateSetter {

    void loadDetail(String id, boolean fromNetwork, ResultCallback callback);

}
