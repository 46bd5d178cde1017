/*
 * Declares one asynchronous operation that takes a URL and reports through a ResultCallback.
 */
package com.valsanor.pptedu.data.task;

import com.valsanor.pptedu.manager.result.listener.ResultCallback;

public interface Collector {

    void collect(String url, ResultCallback callback);

}
