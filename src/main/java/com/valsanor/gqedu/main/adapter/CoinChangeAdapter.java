/*
 * Binds Feature items to exchange rows showing name, coin cost, description and image. A tap on
 * the row's button logs a click event keyed by the feature's action string, asks for confirmation,
 * and then calls the recharge manager. The vip flag is fixed at construction and picks changeVip
 * or changeDownloadCoin for every row of the adapter. Each request is wrapped by a loading
 * indicator: it opens before the call and closes first in the callback. The server message is
 * always toasted, and on success a hosting CoinChangeActivity has its gold info refreshed.
 */
package com.valsanor.gqedu.main.adapter;

import com.valsanor.gqedu.R;
import com.valsanor.gqedu.main.AppElement;
import com.valsanor.gqedu.main.activity.CoinChangeActivity;
import com.valsanor.gqedu.model.entity.Feature;
import com.valsanor.gqedu.service.AppServices;
import com.valsanor.gqedu.service.api.ApiResult;
import com.valsanor.gqedu.business.core.listener.ApiCallback;
import com.valsanor.gqedu.callback.EventCallback;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.main.MQManager;
import m.query.main.optimize.MQRecyclerViewAdapter;
import m.query.module.alert.MQAlert;

/**
 * 金币兑换适配器
 */
public class CoinChangeAdapter extends MQRecyclerViewAdapter {

    // 是否是vip
    boolean vip;

    // 事件回调
    EventCallback coinService;

    /**
     * 创建适配器
     */
    public CoinChangeAdapter(MQManager $, boolean vip) {
        // The manager passed here is also used to fetch the recharge manager, so the service is
        // bound once for the adapter's lifetime.
        super($);
        this.vip = vip;

        // 获取仓库实例
        this.coinService = AppServices.get($).rechargeManager();
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_coin_change;
    }

    @Override
    public void onBind(MQRecyclerViewHolder recyclerViewHolder, int position, Object bean) {
        // Casts before delegating, so items must be Feature and holders must be
        // CoinChangeViewHolder.
        bindItem((CoinChangeViewHolder) recyclerViewHolder, position, (Feature) bean);
    }

    public void bindItem(CoinChangeViewHolder holder, int index, Feature feature) {
        holder.name.text(feature.getName());
        // The cost is shown as stored, while the dialog uses Math.abs. A coin value of -50 shows
        // "消耗金币 -50" on the row but asks about 50 coins in the dialog.
        holder.detail.text("消耗金币 " + feature.getCoin());
        holder.description.text(feature.getDescription());
        holder.image.loadImageFadeIn(feature.getImage());

        // 兑换权益
        holder.exchangeButton.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement ele) {

                // 如果是在购买vip
                if(feature.getAction().equals("buy_vip_7")) {
                    AppServices.get($).getStatisticsManager().event("601", "点击兑换VIP7天");
                }

                if(feature.getAction().equals("buy_vip_30")) {
                    AppServices.get($).getStatisticsManager().event("602", "点击兑换VIP1个月");
                }

                if(feature.getAction().equals("buy_vip_90")) {
                    AppServices.get($).getStatisticsManager().event("603", "点击兑换VIP3个月");
                }

                if(feature.getAction().equals("buy_vip_365")) {
                    AppServices.get($).getStatisticsManager().event("604", "点击兑换VIP1年");
                }

                if(feature.getAction().equals("download_coin_1")) {
                    AppServices.get($).getStatisticsManager().event("609", "点击兑换1个下载币");
                }

                if(feature.getAction().equals("download_coin_6")) {
                    AppServices.get($).getStatisticsManager().event("610", "点击兑换6个下载币");
                }

                if(feature.getAction().equals("download_coin_13")) {
                    AppServices.get($).getStatisticsManager().event("611", "点击兑换13个下载币");
                }

                if(feature.getAction().equals("download_coin_30")) {
                    AppServices.get($).getStatisticsManager().event("612", "点击兑换30个下载币");
                }

                if(feature.getAction().equals("download_coin_50")) {
                    AppServices.get($).getStatisticsManager().event("613", "点击兑换50个下载币");
                }

                // The vip flag selects the coinService call: changeVip when true, changeDownloadCoin
                // otherwise. The dialog and result handling are the same, except that only this
                // branch logs success events.
                if(vip) {
                    // The confirm call takes a message, a confirm listener and a cancel listener.
                    // The cancel listener is empty, so declining only closes the dialog and sends
                    // no request.
                    $.confirm("确定要消耗" + Math.abs(feature.getCoin()) + "金币，" + feature.getName() + "吗？", new MQAlert.MQOnClickListener() {
                        @Override
                        public void onClick() {
                            // Loading opens before the request and closes first in the callback,
                            // on both success and failure, so the indicator never outlives the
                            // request.
                            $.openLoading();
                            coinService.changeVip(feature.getAction(), new ApiCallback() {
                                @Override
                                public void onResult(ApiResult result) {
                                    $.closeLoading();

                                    // The success events are matched on the same action strings as
                                    // the click events, each string mapping to its own success
                                    // code.
                                    if(result.isSuccess()) {

                                        // 如果是在购买vip
                                        if(feature.getAction().equals("buy_vip_7")) {
                                            AppServices.get($).getStatisticsManager().event("605", "成功兑换VIP7天");
                                        }

                                        if(feature.getAction().equals("buy_vip_30")) {
                                            AppServices.get($).getStatisticsManager().event("606", "成功兑换VIP1个月");
                                        }

                                        if(feature.getAction().equals("buy_vip_90")) {
                                            AppServices.get($).getStatisticsManager().event("607", "成功兑换VIP3个月");
                                        }

                                        if(feature.getAction().equals("buy_vip_365")) {
                                            AppServices.get($).getStatisticsManager().event("608", "成功兑换VIP1年");
                                        }

                                        if(feature.getAction().equals("download_coin_1")) {
                                            AppServices.get($).getStatisticsManager().event("614", "成功兑换1个下载币");
                                        }

                                        if(feature.getAction().equals("download_coin_6")) {
                                            AppServices.get($).getStatisticsManager().event("615", "成功兑换6个下载币");
                                        }

                                        if(feature.getAction().equals("download_coin_13")) {
                                            AppServices.get($).getStatisticsManager().event("616", "成功兑换13个下载币");
                                        }

                                        if(feature.getAction().equals("download_coin_30")) {
                                            AppServices.get($).getStatisticsManager().event("617", "成功兑换30个下载币");
                                        }

                                        if(feature.getAction().equals("download_coin_50")) {
                                            AppServices.get($).getStatisticsManager().event("618", "成功兑换50个下载币");
                                        }

                                        // The instanceof check guards the typed getActivity call.
                                        // In any other host activity the exchange still succeeds
                                        // but nothing is refreshed.
                                        if($.getActivity() instanceof CoinChangeActivity) {
                                            $.getActivity(CoinChangeActivity.class).refreshGoldInfo();
                                        }
                                    }
                                    // Toasted after the success branch for every result, so the
                                    // user sees the server's message whether the exchange
                                    // succeeded or failed.
                                    $.toast(result.getMessage());
                                }
                            });
                        }
                    }, new MQAlert.MQOnClickListener() {
                        @Override
                        public void onClick() {

                        }
                    });
                }else {
                    // The message is the same as in the vip branch. Only the service call differs,
                    // and no success events are logged.
                    $.confirm("确定要消耗" + Math.abs(feature.getCoin()) + "金币，" + feature.getName() + "吗？", new MQAlert.MQOnClickListener() {
                        @Override
                        public void onClick() {
                            $.openLoading();
                            // Sends the feature's action string unchanged. The server's result
                            // decides success and the message shown.
                            coinService.changeDownloadCoin(feature.getAction(), new ApiCallback() {

                                @Override
                                public void onResult(ApiResult result) {
                                    $.closeLoading();

                                    if(result.isSuccess()) {
                                        // Same guarded refresh as the vip branch, run only on
                                        // success.
                                        if($.getActivity() instanceof CoinChangeActivity) {
                                            $.getActivity(CoinChangeActivity.class).refreshGoldInfo();
                                        }
                                    }

                                    $.toast(result.getMessage());
                                }
                            });
                        }
                    }, new MQAlert.MQOnClickListener() {
                        @Override
                        public void onClick() {

                        }
                    });
                }
            }
        });
    }

    /**
     * Holds the exchange row's views, each filled from the layout id in its MQBindElement
     * annotation.
     */
    public static class CoinChangeViewHolder extends MQRecyclerViewHolder {

        @MQBindElement(R.id.tv_name)
        AppElement name;

        @MQBindElement(R.id.tv_detail)
        AppElement detail;

        @MQBindElement(R.id.tv_description)
        AppElement description;

        @MQBindElement(R.id.iv_change_image)
        AppElement image;

        @MQBindElement(R.id.btn_change)
        AppElement exchangeButton;

        protected CoinChangeViewHolder() {
            super(null);
        }
    }
}
