/*
 * Receives the one ApiResult that each asynchronous server call reports, success or failure.
 */
package com.valsanor.gqedu.business.core.listener;

import com.valsanor.gqedu.service.api.ApiResult;

public interface ApiCallback {
    void onResult(ApiResult result);
}
