/*
 * Binds each CoinTask to a row that shows its name, description, reward text and image, with
 * either a done label or an action button. The button's handler branches on the task's action
 * string. Sign-in calls the task manager, then marks the task done locally, refreshes the list
 * and, inside CoinTaskActivity, reloads day tasks and gold. The other actions show instructions,
 * copy an activation code and offer to open an external app, share the app, or start app rating
 * through BaseRateActivity. An action that matches none of these does nothing when tapped.
 */
package com.valsanor.gqedu.main.adapter;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;

import com.valsanor.gqedu.R;
import com.valsanor.gqedu.service.AppServices;
import com.valsanor.gqedu.service.api.ApiResult;
import com.valsanor.gqedu.business.core.listener.ApiCallback;
import com.valsanor.gqedu.callback.ActionCallback;
import com.valsanor.gqedu.main.AppElement;
import com.valsanor.gqedu.main.activity.BaseRateActivity;
import com.valsanor.gqedu.main.activity.CoinTaskActivity;
import com.valsanor.gqedu.model.entity.CoinTask;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.main.MQManager;
import m.query.main.optimize.MQRecyclerViewAdapter;
import m.query.module.alert.MQAlert;

public class CoinTaskAdapter extends MQRecyclerViewAdapter {

    /**
     * Field initializers run after the super($) call, so this lookup happens once per adapter,
     * after the base constructor has received the manager.
     */
    ActionCallback taskService = AppServices.get($).taskManager();

    public CoinTaskAdapter(MQManager $) {
        super($);
    }

    public void bindItem(CoinTaskHolder holder, int position, final CoinTask task) {
        holder.name.text(task.getName());
        holder.description.text(task.getDescription());
        // The finished count is appended only for repeatable tasks. A task with coin 10, maxCount
        // 3 and finishedCount 2 shows the reward followed by "已完成2次", and with maxCount 1 the
        // reward text alone is shown.
        String detail = "奖励  " + task.getCoin() + "金币/次";
        if (task.getMaxCount() > 1) {
            detail += "  已完成" + task.getFinishedCount() + "次";
        }
        holder.detail.text(detail);

        if (task.isDone()) {
            holder.doneText.visible($.VISIBLE);
            holder.actionButton.visible($.GONE);

            // The listener is replaced with an empty one, so a recycled holder that earlier showed
            // a task that was not done doesn't keep that task's handler.
            holder.actionButton.click(new MQElement.MQOnClickListener() {
                @Override
                public void onClick(MQElement $e) {

                }
            });
        } else {
            holder.actionButton.visible($.VISIBLE);
            holder.doneText.visible($.GONE);

            holder.actionButton.click(new MQElement.MQOnClickListener() {
                @Override
                public void onClick(MQElement $e) {
                    if (task.getAction().equals("sign_in")) {
                        // The sign-in event is logged only when the adapter is hosted by
                        // CoinTaskActivity.
                        if ($.getActivity() instanceof CoinTaskActivity) {
                            AppServices.get($).getStatisticsManager().event("503", "点击任务页面签到");
                        }
                        $.openLoading();
                        taskService.doTask(task.getAction(), new ApiCallback() {
                            @Override
                            public void onResult(ApiResult result) {
                                $.closeLoading();
                                if (result.isSuccess()) {
                                    // Marks the task done in memory and rebinds all rows, so the
                                    // button turns into the done label without refetching the
                                    // list.
                                    task.setDone(true);
                                    CoinTaskAdapter.this.notifyDataSetChanged();
                                    // The extra refreshes apply only inside CoinTaskActivity.
                                    // Other hosts just get the local update and the toast.
                                    if ($.getActivity() instanceof CoinTaskActivity) {
                                        $.getActivity(CoinTaskActivity.class).refreshDayTasks();
                                        $.getActivity(CoinTaskActivity.class).reloadGold();
                                    }
                                    $.toast("签到成功，" + task.getCoin() + "金币奉上！");
                                } else {
                                    $.toast(result.getMessage());
                                }
                            }
                        });
                    } else if (task.getAction().equals("share_article")) {
                        AppServices.get($).getStatisticsManager().event("504", "点击任务页面分享内容");
                        // No task call is made here. The alert only tells the user where to share.
                        $.alert("温馨提示：", "请在攻略、视频或者秘籍详情页，点击分享按钮，成功分享到朋友圈即可获取金币奖励！");
                    } else if (task.getAction().equals("add_wechat")) {
                        // The code is copied to the clipboard before the dialog opens, so the user
                        // can paste it once the external app is opened.
                        String activationCode = AppServices.get($).getUserService().getUserInfo().getActivationCode();
                        $.clipboardText(activationCode);
                        $.confirm("激活码" + activationCode + "已复制，请在打开微信添加微信客服好友，粘贴发送激活码即可！是否立刻跳转到微信？", new MQAlert.MQOnClickListener() {
                            @Override
                            public void onClick() {
                                openWechat();
                            }
                        }, new MQAlert.MQOnClickListener() {
                            @Override
                            public void onClick() {

                            }
                        });
                    } else if (task.getAction().equals("share_app")) {
                        AppServices.get($).getStatisticsManager().event("505", "点击任务页面分享APP");
                        // The result message is toasted whether the share succeeded or not.
                        AppServices.get($).shareService().shareApp(new ApiCallback() {
                            @Override
                            public void onResult(ApiResult result) {
                                $.toast(result.getMessage());
                            }
                        });
                    } else if (task.getAction().equals("store_grade")) {
                        AppServices.get($).getStatisticsManager().event("506", "点击任务页面应用评分");
                        // Requires the host to be a BaseRateActivity. On success the callback
                        // refreshes day tasks, new-user tasks and gold. A skipped rating only logs
                        // an event.
                        $.getActivity(BaseRateActivity.class).rateApp();
                        $.getActivity(BaseRateActivity.class).setRateCallback(new BaseRateActivity.RateCallback() {
                            @Override
                            public void onRateSuccess() {
                                AppServices.get($).getStatisticsManager().event("507", "应用评分任务成功");
                                $.getActivity(CoinTaskActivity.class).refreshDayTasks();
                                $.getActivity(CoinTaskActivity.class).loadNewUserTasks();
                                $.getActivity(CoinTaskActivity.class).reloadGold();
                            }

                            @Override
                            public void onRateSkipped() {
                                AppServices.get($).getStatisticsManager().event("508", "应用评分任务失败");
                            }
                        });
                    }
                }
            });
        }

        // The image is loaded after either branch, so every row gets its task image whether it is
        // done or not.
        holder.image.loadImageFadeIn(task.getImage());
    }

    /**
     * Builds an explicit launcher intent for the named package and activity. NEW_TASK starts it in
     * its own task, and if the activity is not installed, ActivityNotFoundException is caught and
     * the user gets a toast.
     */
    private void openWechat() {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            $.getActivity().startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            $.toast("检查到您手机没有安装微信，请安装后使用该功能");
        }
    }

    @Override
    public void onBind(MQRecyclerViewAdapter.MQRecyclerViewHolder holder, int position, Object item) {
        bindItem((CoinTaskHolder) holder, position, (CoinTask) item);
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_coin_task;
    }

    public static class CoinTaskHolder extends MQRecyclerViewAdapter.MQRecyclerViewHolder {
        @MQBindElement(R.id.iv_task_image)
        AppElement image;

        @MQBindElement(R.id.tv_name)
        AppElement name;

        @MQBindElement(R.id.tv_detail)
        AppElement detail;

        @MQBindElement(R.id.tv_description)
        AppElement description;

        @MQBindElement(R.id.btn_do)
        AppElement actionButton;

        @MQBindElement(R.id.tv_finish)
        AppElement doneText;

        protected CoinTaskHolder() {
            super(null);
        }
    }
}
