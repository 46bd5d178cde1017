/*
 * Shows the daily coin tasks and, when any exist, the new-user tasks, as two vertical lists below
 * the user's gold balance. onInit records a page start under statistics id 500, with onDestroy
 * recording the end, and takes the task manager. It then starts both list requests back to back,
 * so they are in flight together. Only refreshDayTasks opens the loading overlay, but both
 * callbacks close it, so whichever answers first removes it. A failed answer from either request
 * shows the server message and closes the screen.
 */
package com.valsanor.gqedu.main.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valsanor.gqedu.R;
import com.valsanor.gqedu.service.AppServices;
import com.valsanor.gqedu.service.api.ApiResult;
import com.valsanor.gqedu.business.core.listener.ApiCallback;
import com.valsanor.gqedu.callback.ActionCallback;
import com.valsanor.gqedu.callback.SessionCallback;
import com.valsanor.gqedu.main.AppElement;
import com.valsanor.gqedu.main.adapter.CoinTaskAdapter;
import com.valsanor.gqedu.main.view.GoldInfoView;

import java.util.List;

import m.query.annotation.MQBindElement;

public class CoinTaskActivity extends BaseRateActivity {

    // 接口声明
    SessionCallback userService;
    /**
     * The day-task and new-user-task requests both go through this field; userService is
     * assigned but never called here.
     */
    ActionCallback taskService;

    // 开启任务界面
    public static void launch(BaseActivity activity) {
        activity.launchClass(CoinTaskActivity.class);
    }

    // 元素绑定
    @MQBindElement(R.id.rv_day_task) AppElement dayTaskList;
    @MQBindElement(R.id.giv_user) AppElement goldInfoView;
    @MQBindElement(R.id.ll_new_task) AppElement newUserTaskContainer;
    @MQBindElement(R.id.rv_newuser_task) AppElement newUserTaskList;

    CoinTaskAdapter dayTaskAdapter;
    CoinTaskAdapter newUserTaskAdapter;

    // 重新加载金币数量
    public void reloadGold() {
        // Casts the bound view to GoldInfoView and has it refetch the balance from the server.
        this.goldInfoView.toView(GoldInfoView.class).reloadGold();
    }

    public void refreshDayTasks() {
        // The overlay opened here is also closed by loadNewUserTasks, whichever request answers
        // first.
        $.openLoading();
        taskService.loadDayTasks(new ApiCallback() {
            @Override
            public void onResult(ApiResult result) {
                $.closeLoading();
                if (result.isSuccess()) {
                    // Each refresh builds a new adapter and layout manager instead of updating the
                    // data of the old ones.
                    dayTaskAdapter = new CoinTaskAdapter($);
                    dayTaskAdapter.setDataSource(result.getData(List.class));
                    dayTaskList.toView(RecyclerView.class).setAdapter(dayTaskAdapter);
                    LinearLayoutManager layoutManager = new LinearLayoutManager($.getContext());
                    dayTaskList.toView(RecyclerView.class).setLayoutManager(layoutManager);
                    dayTaskList.toView(RecyclerView.class).setNestedScrollingEnabled(false);
                } else {
                    $.toast(result.getMessage());
                    finish();
                }
            }
        });
    }

    // 加载新手任务
    public void loadNewUserTasks() {
        taskService.loadNewUserTasks(new ApiCallback() {
            @Override
            public void onResult(ApiResult result) {
                // Closes the overlay that refreshDayTasks opened; this method opens none itself.
                $.closeLoading();
                if (result.isSuccess()) {
                    List taskInfos = result.getData(List.class);
                    // A null or empty list hides the whole new-user section. For example, zero
                    // tasks leave the container GONE and build no adapter.
                    if (taskInfos != null && taskInfos.size() > 0) {
                        newUserTaskContainer.visible(View.VISIBLE);
                        newUserTaskAdapter = new CoinTaskAdapter($);
                        newUserTaskAdapter.setDataSource(taskInfos);
                        newUserTaskList.toView(RecyclerView.class).setAdapter(newUserTaskAdapter);
                        LinearLayoutManager layoutManager = new LinearLayoutManager($.getContext());
                        newUserTaskList.toView(RecyclerView.class).setLayoutManager(layoutManager);
                        newUserTaskList.toView(RecyclerView.class).setNestedScrollingEnabled(false);
                    } else {
                        newUserTaskContainer.visible(View.GONE);
                    }
                } else {
                    $.toast(result.getMessage());
                    // A failure here closes the screen even if the day tasks loaded.
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 统计点击收藏页面内容
        AppServices.get($).getStatisticsManager().onPageEnd("500", "点击收藏页面内容");
    }

    @Override
    protected void onInit() {
        // 统计点击收藏页面内容
        AppServices.get($).getStatisticsManager().onPageStart("500", "点击收藏页面内容");
        setTitleBar("做任务，赢金币", true);
        userService = AppServices.get($).getUserService();
        // taskService must be assigned before the two calls below, because both use it
        // immediately.
        taskService = AppServices.get($).taskManager();
        refreshDayTasks();
        loadNewUserTasks();
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_coin_task;
    }
}
