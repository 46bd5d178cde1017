/*
 * Lists coin-earning tasks and runs the matching action when a task's button is pressed. bindItem
 * writes the name, description and a reward line. For a finished task it shows the finished mark
 * and gives the button an empty listener. Otherwise it shows the button with a listener that
 * switches on the task key: sign_in calls the task service and marks the item done, share_article
 * shows an explanatory alert, add_wechat copies an activation code and offers to open an external
 * app, share_app calls the share service, and store_grade starts a rating flow on the host
 * activity. Successful sign-in and rating refresh the list or the host's gold panel.
 */
package com.valsanor.pptedu.main.adapter;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.valsanor.pptedu.R;
import com.valsanor.pptedu.service.ServiceLocator;
import com.valsanor.pptedu.manager.result.ApiResult;
import com.valsanor.pptedu.manager.result.listener.ResultCallback;
import com.valsanor.pptedu.data.task.ContentContract;
import com.valsanor.pptedu.main.GoldInfoElement;
import com.valsanor.pptedu.main.activity.CoinTaskActivity;
import com.valsanor.pptedu.main.activity.RateBaseActivity;
import com.valsanor.pptedu.model.entity.CoinTaskItem;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.main.MQManager;
import m.query.main.optimize.MQRecyclerViewAdapter;
import m.query.module.alert.MQAlert;

public class CoinTaskAdapter extends MQRecyclerViewAdapter {

    /**
     * Field initializers run after super($), so $ is already set when the task service is looked
     * up; the service is used only for the sign_in task.
     */
    ContentContract service = ServiceLocator.instance($).task();

    public CoinTaskAdapter(MQManager $) {
        super($);
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_coin_task;
    }

    @Override
    public void onBind(MQRecyclerViewHolder holder, int position, Object item) {
        bindItem((CoinTaskHolder) holder, position, (CoinTaskItem) item);
    }

    // 打开微信主界面
    private void startWeChat() {
        // The intent is an explicit launcher intent for a fixed package and activity, and
        // FLAG_ACTIVITY_NEW_TASK starts it in its own task. If that app is not installed,
        // startActivity throws ActivityNotFoundException and a toast is shown instead.
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            $.getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            $.toast("检查到您手机没有安装微信，请安装后使用该功能");
        }
    }

    public void bindItem(final CoinTaskHolder holder, final int position, final CoinTaskItem item) {
        holder.tvName.text(item.getName());
        holder.tvDescription.text(item.getDescription());
        // Example: a task worth 20 coins with total count 3 and done count 1 gets the reward text
        // followed by the completed count 1. When the total count is 1 or less, only the reward
        // part is shown.
        String detail = "奖励  " + item.getCoin() + "金币/次";
        if (item.getTotalCount() > 1) {
            detail += "  已完成" + item.getDoneCount() + "次";
        }
        holder.tvDetail.text(detail);

        if (item.isFinished()) {
            holder.tvFinish.visible(View.VISIBLE);
            holder.btnDo.visible(View.GONE);
            // The empty listener replaces the listener of the previously bound item, because a
            // recycled holder keeps whatever listener it had before.
            holder.btnDo.click(new MQElement.MQOnClickListener() {
                @Override
                public void onClick(MQElement element) {
                }
            });
        } else {
            holder.btnDo.visible(View.VISIBLE);
            holder.tvFinish.visible(View.GONE);
            holder.btnDo.click(new MQElement.MQOnClickListener() {
                @Override
                public void onClick(MQElement element) {
                    // Keys are compared with equals on item.getKey(), so the key must be non-null.
                    // A key matching none of the branches does nothing on tap.
                    if (item.getKey().equals("sign_in")) {
                        // The sign-in statistics event is sent only when the host is
                        // CoinTaskActivity; the sign-in request itself runs for any host.
                        if ($.getActivity() instanceof CoinTaskActivity) {
                            ServiceLocator.instance($).statistics().onEvent("503", "点击任务页面签到");
                        }
                        $.openLoading();
                        service.doTask(item.getKey(), new ResultCallback() {
                            @Override
                            public void onResult(ApiResult result) {
                                $.closeLoading();
                                if (result.isSuccess()) {
                                    // Marking the item finished and calling notifyDataSetChanged
                                    // rebinds this row into its finished state, which hides the
                                    // button.
                                    item.setFinished(true);
                                    notifyDataSetChanged();
                                    // The gold panel is reloaded only when the host is the
                                    // CoinTaskActivity.
                                    CoinTaskActivity activity = $.getActivity(CoinTaskActivity.class);
                                    if (activity != null) activity.refreshGoldInfo();
                                    $.toast("签到成功，" + item.getCoin() + "金币奉上！");
                                } else {
                                    $.toast(result.getMessage());
                                }
                            }
                        });
                    } else if (item.getKey().equals("share_article")) {
                        ServiceLocator.instance($).statistics().onEvent("504", "点击任务页面分享内容");
                        $.alert("温馨提示：", "请在攻略、视频或者秘籍详情页，点击分享按钮，成功分享到朋友圈即可获取金币奖励！");
                    } else if (item.getKey().equals("add_wechat")) {
                        // The code is copied to the clipboard before the confirm dialog appears,
                        // so it stays copied even if the user declines. The second listener is the
                        // no-op for that cancel choice.
                        final String code = ServiceLocator.instance($).getConfigManager().getConfig().getActivationCode();
                        $.clipboardText(code);
                        $.confirm("激活码" + code + "已复制，请在打开微信添加微信客服好友，粘贴发送激活码即可！是否立刻跳转到微信？", new MQAlert.MQOnClickListener() {
                            @Override
                            public void onClick() {
                                startWeChat();
                            }
                        }, new MQAlert.MQOnClickListener() {
                            @Override
                            public void onClick() {
                            }
                        });
                    } else if (item.getKey().equals("share_app")) {
                        ServiceLocator.instance($).statistics().onEvent("505", "点击任务页面分享APP");
                        ServiceLocator.instance($).shareService().shareApp(new ResultCallback() {
                            @Override
                            public void onResult(ApiResult result) {
                                // The share service's message is toasted for both success and
                                // failure.
                                $.toast(result.getMessage());
                            }
                        });
                    } else if (item.getKey().equals("store_grade")) {
                        ServiceLocator.instance($).statistics().onEvent("506", "点击任务页面应用评分");
                        // The host activity must be a RateBaseActivity. rateApp is called first,
                        // and the rating callback is registered right after it.
                        $.getActivity(RateBaseActivity.class).rateApp();
                        $.getActivity(RateBaseActivity.class).setRatingCallback(new RateBaseActivity.RateCallback() {
                            @Override
                            public void onRatingSuccess() {
                                // On a successful rating, both the gold panel and the new-user
                                // task list of CoinTaskActivity are reloaded.
                                ServiceLocator.instance($).statistics().onEvent("507", "应用评分任务成功");
                                CoinTaskActivity activity = $.getActivity(CoinTaskActivity.class);
                                activity.refreshGoldInfo();
                                $.getActivity(CoinTaskActivity.class).loadNewUserTasks();
                            }

                            @Override
                            public void onRatingCancel() {
                                ServiceLocator.instance($).statistics().onEvent("508", "应用评分任务失败");
                            }
                        });
                    }
                }
            });
        }
        // The task image is loaded for finished and unfinished tasks alike.
        holder.ivTaskImage.loadImageFadeIn(item.getImage());
    }

    /**
     * Each annotated field is mapped to a view id in adapter_coin_task.
     */
    public static class CoinTaskHolder extends MQRecyclerViewHolder {
        @MQBindElement(R.id.iv_task_image)
        GoldInfoElement ivTaskImage;
        @MQBindElement(R.id.tv_name)
        GoldInfoElement tvName;
        @MQBindElement(R.id.tv_detail)
        GoldInfoElement tvDetail;
        @MQBindElement(R.id.tv_description)
        GoldInfoElement tvDescription;
        @MQBindElement(R.id.btn_do)
        GoldInfoElement btnDo;
        @MQBindElement(R.id.tv_finish)
        GoldInfoElement tvFinish;

        protected CoinTaskHolder() {
            super(null);
        }
    }

}
