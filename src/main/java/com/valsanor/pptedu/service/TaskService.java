package com.valsanor.pptedu.service;

import com.valsanor.pptedu.config.ApiUrls;
import com.valsanor.pptedu.data.task.ContentContract;
import com.valsanor.pptedu.manager.BaseManager;
import com.valsanor.pptedu.manager.result.listener.ResultCallback;
import com.valsanor.pptedu.model.entity.CoinTaskItem;
import com.valsanor.pptedu.model.entity.UserInfo;

import m.query.main.MQManager;

/**
 * The coin tasks of the signed-in user: fetchList gives the day tasks, refreshList the new-user
 * tasks, fetchById does the task of that key (its data: the user after the reward) and loadMore
 * does the app-rating task.
 */
public class TaskService extends BaseManager implements ContentContract {

    static final String DAY_TASKS = "1";
    static final String NEW_USER_TASKS = "2";
    static final String RATE_TASK = "store_grade";

    public TaskService(MQManager $) {
        super($);
    }

    @Override
    public void fetchList(ResultCallback callback) {
        getList(manager.util().str().format(ApiUrls.taskListUrl, DAY_TASKS), CoinTaskItem.class, callback);
    }

    @Override
    public void refreshList(ResultCallback callback) {
        getList(manager.util().str().format(ApiUrls.taskListUrl, NEW_USER_TASKS), CoinTaskItem.class, callback);
    }

    @Override
    public void loadMore(ResultCallback callback) {
        fetchById(RATE_TASK, callback);
    }

    @Override
    public void fetchById(String id, ResultCallback callback) {
        getData(manager.util().str().format(ApiUrls.doTaskUrl, encode(id)), UserInfo.class, callback);
    }
}
