/*
 * Lists coin recharge offers and turns a tap on an offer into a coin order. onBind casts the
 * holder and item and passes them to bindItem. bindItem fills the coin, title and image views and
 * installs a click listener. The listener logs a statistics event for each known product id, shows
 * a loading indicator and asks the coin service to create an order. On success it opens the
 * payment screen with the returned order id; otherwise it toasts the server message.
 */
package com.valsanor.pptedu.main.adapter;

import android.widget.ImageView;

import com.valsanor.pptedu.R;
import com.valsanor.pptedu.service.ServiceLocator;
import com.valsanor.pptedu.manager.result.ApiResult;
import com.valsanor.pptedu.manager.result.listener.ResultCallback;
import com.valsanor.pptedu.main.GoldInfoElement;
import com.valsanor.pptedu.main.activity.BaseActivity;
import com.valsanor.pptedu.main.activity.OrderPayActivity;
import com.valsanor.pptedu.model.entity.CoinRechargeItem;
import com.valsanor.pptedu.model.entity.OrderInfo;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.main.MQManager;
import m.query.main.optimize.MQRecyclerViewAdapter;

public class CoinRechargeAdapter extends MQRecyclerViewAdapter {

    public CoinRechargeAdapter(MQManager $) {
        super($);
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_coin_recharge;
    }

    @Override
    public void onBind(MQRecyclerViewHolder holder, final int position, Object item) {
        // The casts assume the data source holds only CoinRechargeItem objects and that the
        // framework creates CoinRechargeHolder instances; anything else fails with
        // ClassCastException.
        bindItem((CoinRechargeHolder) holder, position, (CoinRechargeItem) item);
    }


    public void bindItem(final CoinRechargeHolder holder, final int position, final CoinRechargeItem item) {
        // The coin amount is shown with a leading plus sign, so an item worth 60 coins displays as
        // +60.
        holder.tvCoin.text("+" + item.getCoin());
        holder.tvTitle.text(item.getTitle());
        ImageView image = holder.ivImage.toView(ImageView.class);
        $.element(image).loadImageFadeIn(item.getImage());
        holder.rlAction.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                // Each id check is separate, and getProductId must be non-null because equals is
                // called on it. An id matching none of the listed strings logs no event but still
                // goes on to create the order.
                if (item.getProductId().equals("recharge_gold_6")) {
                    ServiceLocator.instance($).statistics().onEvent("702", "点击充值6元");
                }
                if (item.getProductId().equals("recharge_gold_12")) {
                    ServiceLocator.instance($).statistics().onEvent("703", "点击充值12元");
                }
                if (item.getProductId().equals("recharge_gold_18")) {
                    ServiceLocator.instance($).statistics().onEvent("704", "点击充值18元");
                }
                if (item.getProductId().equals("recharge_gold_25")) {
                    ServiceLocator.instance($).statistics().onEvent("705", "点击充值25元");
                }
                if (item.getProductId().equals("recharge_gold_30")) {
                    ServiceLocator.instance($).statistics().onEvent("706", "点击充值30元");
                }

                // The callback calls closeLoading before checking the result, so the indicator is
                // cleared on both success and failure.
                $.openLoading();
                ServiceLocator.instance($).coin().createCoinOrder(item.getProductId(), new ResultCallback() {
                    @Override
                    public void onResult(ApiResult result) {
                        $.closeLoading();
                        if (result.isSuccess()) {
                            OrderInfo data = result.getData(OrderInfo.class);
                            // The payment screen is started from the host activity viewed as
                            // BaseActivity, and the new order is passed by its id.
                            OrderPayActivity.launch($.getActivity(BaseActivity.class), data.getId());
                        } else {
                            $.toast(result.getMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * Each annotated field is mapped to a view id in adapter_coin_recharge; the no-argument
     * constructor passes null to the base holder.
     */
    public static class CoinRechargeHolder extends MQRecyclerViewHolder {
        @MQBindElement(R.id.tv_coin)
        GoldInfoElement tvCoin;

        @MQBindElement(R.id.iv_image)
        GoldInfoElement ivImage;

        @MQBindElement(R.id.tv_title)
        GoldInfoElement tvTitle;

        @MQBindElement(R.id.rl_action)
        GoldInfoElement rlAction;

        protected CoinRechargeHolder() {
            super(null);
        }
    }

}
