/*
 * Binds each Shortcut in the recharge list to a row that shows its coin amount, name and image,
 * and turns a tap on the row into a purchase. The tap logs a statistics event for five known
 * recharge actions and shows a loading indicator. It then passes the shortcut's action string to
 * the recharge manager. The callback closes the indicator and either opens CoinOrderActivity with
 * the returned order id or toasts the error message.
 */
package com.valsanor.gqedu.main.adapter;

import android.widget.ImageView;

import com.valsanor.gqedu.R;
import com.valsanor.gqedu.service.AppServices;
import com.valsanor.gqedu.service.api.ApiResult;
import com.valsanor.gqedu.business.core.listener.ApiCallback;
import com.valsanor.gqedu.main.AppElement;
import com.valsanor.gqedu.main.activity.BaseActivity;
import com.valsanor.gqedu.main.activity.CoinOrderActivity;
import com.valsanor.gqedu.model.entity.CoinOrderInfo;
import com.valsanor.gqedu.model.entity.Shortcut;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.main.MQManager;
import m.query.main.optimize.MQRecyclerViewAdapter;

public class CoinRechargeAdapter extends MQRecyclerViewAdapter {
    public CoinRechargeAdapter(MQManager $) {
        super($);
    }

    public void bindItem(CoinRechargeHolder holder, int position, final Shortcut shortcut) {
        // Prefixes the amount with a plus sign, so a coin value of 60 is shown as "+60".
        holder.coinText.text("+" + shortcut.getCoin());
        holder.titleText.text(shortcut.getName());
        $.element(holder.image.toView(ImageView.class)).loadImageFadeIn(shortcut.getImage());

        holder.actionLayout.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement $e) {
                // Each action string is checked in its own if. An action outside these five logs
                // no event but still goes on to the purchase below.
                if (shortcut.getAction().equals("recharge_gold_6")) {
                    AppServices.get($).getStatisticsManager().event("702", "点击充值6元");
                }
                if (shortcut.getAction().equals("recharge_gold_12")) {
                    AppServices.get($).getStatisticsManager().event("703", "点击充值12元");
                }
                if (shortcut.getAction().equals("recharge_gold_18")) {
                    AppServices.get($).getStatisticsManager().event("704", "点击充值18元");
                }
                if (shortcut.getAction().equals("recharge_gold_25")) {
                    AppServices.get($).getStatisticsManager().event("705", "点击充值25元");
                }
                if (shortcut.getAction().equals("recharge_gold_30")) {
                    AppServices.get($).getStatisticsManager().event("706", "点击充值30元");
                }
                // The loading indicator stays up until the purchase callback runs, and that
                // callback closes it on both success and failure.
                $.openLoading();
                AppServices.get($).rechargeManager().purchase(shortcut.getAction(), new ApiCallback() {
                    @Override
                    public void onResult(ApiResult result) {
                        $.closeLoading();
                        if (result.isSuccess()) {
                            // The order id is read from the result data parsed as CoinOrderInfo.
                            // The current activity must be a BaseActivity for the launch.
                            CoinOrderInfo info = result.getData(CoinOrderInfo.class);
                            CoinOrderActivity.launch($.getActivity(BaseActivity.class), info.getOrderId());
                        } else {
                            $.toast(result.getMessage());
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onBind(MQRecyclerViewAdapter.MQRecyclerViewHolder holder, int position, Object item) {
        // Items in the data source are expected to be Shortcut objects, and any other type fails
        // the cast.
        bindItem((CoinRechargeHolder) holder, position, (Shortcut) item);
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_coin_recharge;
    }

    public static class CoinRechargeHolder extends MQRecyclerViewAdapter.MQRecyclerViewHolder {
        @MQBindElement(R.id.iv_image)
        AppElement image;

        @MQBindElement(R.id.tv_coin)
        AppElement coinText;

        @MQBindElement(R.id.tv_title)
        AppElement titleText;

        @MQBindElement(R.id.rl_action)
        AppElement actionLayout;

        protected CoinRechargeHolder() {
            super(null);
        }
    }
}
