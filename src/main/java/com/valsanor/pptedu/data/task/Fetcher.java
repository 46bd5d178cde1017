/*
 * Declares one no-argument fetch whose outcome arrives through a ResultCallback.
 */
package com.valsanor.pptedu.data.task;

import com.valsanor.pptedu.manager.result.listener.ResultCallback;

public interface Fetcher {

    void fetch(ResultCallback callback);

}
