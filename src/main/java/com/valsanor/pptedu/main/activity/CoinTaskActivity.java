/*
 * Shows the coin task screen: a gold-info header plus a daily task list and a new-user task list,
 * both fetched from the task service. onInit records the page start, opens one loading indicator,
 * requests the daily tasks and then calls loadNewUserTasks. Each callback closes the indicator and
 * either fills its RecyclerView or toasts and finishes the screen. The new-user section is hidden
 * when its list comes back null or empty, and onDestroy ends the statistics page with the same
 * code and label used at start.
 */
package com.valsanor.pptedu.main.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valsanor.pptedu.R;
import com.valsanor.pptedu.service.ServiceLocator;
import com.valsanor.pptedu.manager.result.ApiResult;
import com.valsanor.pptedu.manager.result.listener.ResultCallback;
import com.valsanor.pptedu.data.task.ApiClient;
import com.valsanor.pptedu.data.task.ContentContract;
import com.valsanor.pptedu.main.GoldInfoElement;
import com.valsanor.pptedu.main.adapter.CoinTaskAdapter;
import com.valsanor.pptedu.main.view.GoldInfoView;

import java.util.List;

import m.query.annotation.MQBindElement;

public class CoinTaskActivity extends RateBaseActivity {


    /**
     * Set from the user service in onInit; both task lists come from taskService
     * instead.
     */
    ApiClient accountService;
    /**
     * Assigned in onInit before any request; loadNewUserTasks depends on it, so that method needs
     * onInit to have run first.
     */
    ContentContract taskService;
    /**
     * Each adapter is created in its own callback and stays null until that list loads.
     */
    CoinTaskAdapter dayTaskAdapter;
    CoinTaskAdapter newUserTaskAdapter;

    @MQBindElement(R.id.rv_day_task)
    GoldInfoElement dayTaskView;

    @MQBindElement(R.id.giv_user)
    GoldInfoElement userInfoView;

    @MQBindElement(R.id.rv_newuser_task)
    GoldInfoElement newUserTaskView;

    /**
     * The container for the whole new-user section; loadNewUserTasks toggles its visibility, not
     * the list's.
     */
    @MQBindElement(R.id.ll_new_task)
    GoldInfoElement newTaskView;

    /***
     * 打开金币任务页面
     */
    public static void launch(final BaseActivity activity) {

        //进行页面跳转
        activity.launch(CoinTaskActivity.class);
    }

    /**
     * Reaches the header through toView(GoldInfoView.class) and reloads it; neither task list is
     * fetched again.
     */
    public void refreshGoldInfo() {

        //刷新用户信息
        userInfoView.toView(GoldInfoView.class).reload();
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_coin_task;
    }


    @Override
    protected void onDestroy() {
        // The end event passes the same page code and label as onPageStart in onInit, so the two
        // calls pair up.
        super.onDestroy();

        //上报统计
        ServiceLocator.instance($).statistics().onPageEnd("500", "\u70b9\u51fb\u6536\u85cf\u9875\u9762\u5185\u5bb9");
    }

    @Override
    protected void onInit() {

        //上报统计
        ServiceLocator.instance($).statistics().onPageStart("500", "\u70b9\u51fb\u6536\u85cf\u9875\u9762\u5185\u5bb9");

        //设置标题
        initNavBar("\u505a\u4efb\u52a1\uff0c\u8d62\u91d1\u5e01", true);

        //获取用户管理实例
        accountService = ServiceLocator.instance($).getMembershipService();

        //获取任务管理实例
        taskService = ServiceLocator.instance($).task();

        //打开预加载
        $.openLoading();

        //加载每日任务列表
        taskService.loadDayTasks(new ResultCallback() {
            // Both task requests share the one indicator opened above, so whichever response
            // returns first dismisses it.
            @Override
            public void onResult(ApiResult result) {

                //关闭预加载
                $.closeLoading();

                //如果加载成功
                if (result.isSuccess()) {

                    //创建每日任务适配器
                    dayTaskAdapter = new CoinTaskAdapter($);

                    //设置数据源
                    dayTaskAdapter.setDataSource(result.getData(List.class));

                    //设置任务列表
                    dayTaskView.toView(RecyclerView.class).setAdapter(dayTaskAdapter);

                    //创建线性的管理器
                    LinearLayoutManager manager = new LinearLayoutManager($.getContext());

                    //设置布局管理器
                    dayTaskView.toView(RecyclerView.class).setLayoutManager(manager);

                    //禁用嵌套滚动
                    dayTaskView.toView(RecyclerView.class).setNestedScrollingEnabled(false);

                } else {

                    // A failed daily list closes the screen even if the new-user list is still
                    // loading.
                    $.toast(result.getMessage());

                    //退出界面
                    finish();
                }

            }
        });

        //加载新用户任务
        loadNewUserTasks();
    }

    /**
     * 加载新用户的任务
     */
    public void loadNewUserTasks() {

        //加载新用户任务的信息
        taskService.loadNewUserTasks(new ResultCallback() {
            // Public, and also called at the end of onInit; this callback closes the same shared
            // loading indicator.
            @Override
            public void onResult(ApiResult result) {

                //关闭预加载
                $.closeLoading();

                //如果加载成功
                if (result.isSuccess()) {

                    //获取任务列表
                    List missionList = result.getData(List.class);


                    // Null and empty are handled alike: a list of size 0 hides the section with
                    // GONE, so it takes no layout space, while a list of 2 shows the section with
                    // two rows.
                    if (missionList != null && missionList.size() > 0) {

                        //显示容器
                        newTaskView.visible(View.VISIBLE);

                        //创建新用户任务适配器
                        newUserTaskAdapter = new CoinTaskAdapter($);

                        //设置数据源
                        newUserTaskAdapter.setDataSource(missionList);

                        //设置任务列表
                        newUserTaskView.toView(RecyclerView.class).setAdapter(newUserTaskAdapter);

                        //创建线性的管理器
                        LinearLayoutManager manager = new LinearLayoutManager($.getContext());

                        //设置布局管理器
                        newUserTaskView.toView(RecyclerView.class).setLayoutManager(manager);

                        //禁用嵌套滚动
                        newUserTaskView.toView(RecyclerView.class).setNestedScrollingEnabled(false);

                    } else {
                        //隐藏容器
                        newTaskView.visible(View.GONE);
                    }

                } else {

                    //显示提示
                    $.toast(result.getMessage());

                    //退出界面
                    finish();
                }

            }
        });
    }

}
