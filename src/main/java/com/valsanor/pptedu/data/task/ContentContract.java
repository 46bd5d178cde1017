/*
 * Declares four operations, each reporting through a ResultCallback: two loaders, a rate action,
 * and a task chosen by an action string.
 */
package com.valsanor.pptedu.data.task;

import com.valsanor.pptedu.manager.result.listener.ResultCallback;

public interface ContentContract {

    void loadDayTasks(ResultCallback callback);

    void loadNewUserTasks(ResultCallback callback);

    void doRateTask(ResultCallback callback);

    void doTask(String action, ResultCallback callback);

}
