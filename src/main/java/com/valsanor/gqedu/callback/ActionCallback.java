/*
 * Task contract in which every call, including running a task named by an action string, answers
 * through an ApiCallback.
 */
package com.valsanor.gqedu.callback;

import com.valsanor.gqedu.business.core.listener.ApiCallback;

public interface ActionCallback {
    void doTask(String action, ApiCallback callback);
    void loadDayTasks(ApiCallback callback);
    void loadNewUserTasks(ApiCallback callback);
    void onDismiss(ApiCallback callback);
}
