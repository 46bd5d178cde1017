package com.valsanor.pptedu.data.task;

import com.valsanor.pptedu.manager.result.listener.ResultCallback;

/**
 * Same signature as ListLoader.setState, so one class can implement both.
 */
public interface StateSetter {

    void setState(String url, boolean i_list, ResultCallback callback);

}
