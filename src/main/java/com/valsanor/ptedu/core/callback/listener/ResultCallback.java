/*
 * Receives one ApiResult for each request made through ptedu's services.
 */
package com.valsanor.ptedu.core.callback.listener;

import com.valsanor.ptedu.core.callback.ApiResult;

public interface ResultCallback {
    void onResult(ApiResult result);
}
