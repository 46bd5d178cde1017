/*
 * Receives the outcome of a request or a local action as one ApiResult.
 */
package com.valsanor.pptedu.manager.result.listener;

import com.valsanor.pptedu.manager.result.ApiResult;

public interface ResultCallback {

    void onResult(ApiResult result);

}
