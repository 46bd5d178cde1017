/*
 * Declares eight asynchronous operations, each answering through a ResultCallback.
 * ContentPresenter implements them over HTTP, and changeVip, changeDownloadCoin and
 * createCoinOrder each send their action string as a POST parameter named action.
 */
package com.valsanor.pptedu.data.task;

import com.valsanor.pptedu.manager.result.listener.ResultCallback;

public interface ContentContractView {

    void getCoinRechargeTypes(ResultCallback callback);

    void changeVip(String action, ResultCallback callback);

    void changeDownloadCoin(String action, ResultCallback callback);

    void getCoinChanges(ResultCallback callback);

    void buy(String postId, ResultCallback callback);

    void getCoinConsumes(ResultCallback callback);

    void createCoinOrder(String action, ResultCallback callback);

    void getOrder(String orderId, ResultCallback callback);

}
