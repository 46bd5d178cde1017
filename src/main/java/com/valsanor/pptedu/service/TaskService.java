package com.valsanor.pptedu.service;

import com.valsanor.pptedu.config.ApiUrls;
import com.valsanor.pptedu.data.task.ContentContract;
import com.valsanor.pptedu.manager.BaseManager;
import com.valsanor.pptedu.manager.result.listener.ResultCallback;
import com.valsanor.pptedu.model.entity.CoinTaskItem;
import com.valsanor.pptedu.model.entity.UserInfo;

import m.query.main.MQManager;

/**
 * The coin tasks of the signed-in user: loadDayTasks gives the day tasks, loadNewUserTasks the
 * new-user tasks, doTask does the task of that key (its data: the user after the reward) and
 * doRateTask does the app-rating task.
 */
public class TaskService extends BaseManager implements ContentContract {

    static final String DAY_TASKS = "1";
    static final String NEW_USER_TASKS = "2";
    static final String RATE_TASK = "store_grade";

    public TaskService(MQManager $) {
        super($);
    }

    @Override
    public void loadDayTasks(ResultCallback callback) {
        getList(manager.util().str().format(ApiUrls.taskListUrl, DAY_TASKS), CoinTaskItem.class, callback);
    }

    @Override
    public void loadNewUserTasks(ResultCallback callback) {
        getList(manager.util().str().format(ApiUrls.taskListUrl, NEW_USER_TASKS), CoinTaskItem.class, callback);
    }

    @Override
    public void doRateTask(ResultCallback callback) {
        doTask(RATE_TASK, callback);
    }

    @Override
    public void doTask(String action, ResultCallback callback) {
        getData(manager.util().str().format(ApiUrls.doTaskUrl, encode(action)), UserInfo.class, callback);
    }
}
