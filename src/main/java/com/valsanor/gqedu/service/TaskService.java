/*
 * Sends the coin-task requests through the ApiClient base. Each one fills an ApiUrls template and
 * hands the answer to the caller's callback, with the answer's data read into the type asked for.
 * Doing a task also routes the callback through CoinService.
 */
package com.valsanor.gqedu.service;

import com.valsanor.gqedu.business.core.listener.ApiCallback;
import com.valsanor.gqedu.callback.ActionCallback;
import com.valsanor.gqedu.model.entity.CoinTask;
import com.valsanor.gqedu.model.entity.UserInfo;
import com.valsanor.gqedu.service.api.ApiClient;
import com.valsanor.pptedu.config.ApiUrls;

import m.query.main.MQManager;

/**
 * Coin tasks: the day and new-user task lists with this user's progress, and doing a task (its
 * reward goes to the user's gold).
 */
public class TaskService extends ApiClient implements ActionCallback {

    public TaskService(MQManager $) {
        super($);
    }

    /**
     * The action is URL-encoded into doTaskUrl. The answer's data reads as UserInfo, and the
     * callback is wrapped by CoinService.keepUser before it gets the result.
     */
    @Override
    public void doTask(String action, ApiCallback callback) {
        get(url(ApiUrls.doTaskUrl, action), UserInfo.class, new CoinService($).keepUser(callback));
    }

    /**
     * Both task lists use taskListUrl and differ only in the number filled in: 1 here, 2 for the
     * new-user list. The data reads as a list of CoinTask.
     */
    @Override
    public void loadDayTasks(ApiCallback callback) {
        get(url(ApiUrls.taskListUrl, 1), listOf(CoinTask.class), callback);
    }

    @Override
    public void loadNewUserTasks(ApiCallback callback) {
        get(url(ApiUrls.taskListUrl, 2), listOf(CoinTask.class), callback);
    }

    @Override
    public void onDismiss(ApiCallback callback) {
        throw new UnsupportedOperationException("not used by the app");
    }
}
