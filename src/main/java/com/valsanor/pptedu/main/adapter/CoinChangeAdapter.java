/*
 * Lists coin-priced products and runs the exchange flow. bindItem fills each row's name, coin
 * cost, description and image. The row's button logs a click event for known product codes, asks
 * for confirmation, and on confirm shows loading and calls the exchange service. The choice of
 * service call is fixed for the whole adapter by its constructor flag, not by each product's code.
 * Every result closes the loading indicator and shows the result message. A success also refreshes
 * gold info when the current activity is a CoinExchangeActivity.
 */
package com.valsanor.pptedu.main.adapter;

import com.valsanor.pptedu.R;
import com.valsanor.pptedu.service.ServiceLocator;
import com.valsanor.pptedu.manager.result.ApiResult;
import com.valsanor.pptedu.manager.result.listener.ResultCallback;
import com.valsanor.pptedu.data.task.ContentContractView;
import com.valsanor.pptedu.main.GoldInfoElement;
import com.valsanor.pptedu.main.activity.CoinExchangeActivity;
import com.valsanor.pptedu.model.entity.CoinProduct;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.main.MQManager;
import m.query.main.optimize.MQRecyclerViewAdapter;
import m.query.module.alert.MQAlert;

/**
 * Lists coin-priced products. The confirm button spends coins through the exchange manager,
 * calling changeVip or changeDownloadCoin depending on vipExchange.
 */
public class CoinChangeAdapter extends MQRecyclerViewAdapter
{
    /**
     * Fetched once in the constructor and shared by all rows and all clicks.
     */
    ContentContractView exchangeService;
    /**
     * Fixed at construction with no setter, so every row in one adapter makes the same kind of
     * exchange call.
     */
    boolean vipExchange;

    public CoinChangeAdapter(MQManager $, boolean vipExchange)
    {
        super($);
        this.vipExchange = vipExchange;
        exchangeService = ServiceLocator.instance($).coin();
    }

    @Override
    public int onLayout()
    {
        return R.layout.adapter_coin_change;
    }

    @Override
    public void onBind(MQRecyclerViewHolder holder, int position, Object item)
    {
        // The casts require a CoinHolder and a CoinProduct; any other holder or item type throws
        // ClassCastException.
        bindItem((CoinHolder) holder, position, (CoinProduct) item);
    }

    public void bindItem(final CoinHolder itemView, int position, final CoinProduct product)
    {
        itemView.name.text(product.getName());
        // The coin value is shown here as stored, while the confirm prompt below shows its
        // absolute value.
        itemView.detail.text("消耗金币 " + product.getCoin());
        itemView.description.text(product.getDescription());
        itemView.image.loadImageFadeIn(product.getImage());

        itemView.button.click(new MQElement.MQOnClickListener()
        {
            @Override
            public void onClick(MQElement me)
            {
                // getCode() must be non-null here, because equals is called on it. The literals
                // differ, so at most one click event fires per click, and an unlisted code logs
                // none.
                if (product.getCode().equals("buy_vip_7"))
                {
                    ServiceLocator.instance($).statistics().onEvent("601", "点击兑换VIP7天");
                }
                if (product.getCode().equals("buy_vip_30"))
                {
                    ServiceLocator.instance($).statistics().onEvent("602", "点击兑换VIP1个月");
                }
                if (product.getCode().equals("buy_vip_90"))
                {
                    ServiceLocator.instance($).statistics().onEvent("603", "点击兑换VIP3个月");
                }
                if (product.getCode().equals("buy_vip_365"))
                {
                    ServiceLocator.instance($).statistics().onEvent("604", "点击兑换VIP1年");
                }

                if (product.getCode().equals("download_coin_1"))
                {
                    ServiceLocator.instance($).statistics().onEvent("609", "点击兑换1个下载币");
                }
                if (product.getCode().equals("download_coin_6"))
                {
                    ServiceLocator.instance($).statistics().onEvent("610", "点击兑换6个下载币");
                }
                if (product.getCode().equals("download_coin_13"))
                {
                    ServiceLocator.instance($).statistics().onEvent("611", "点击兑换13个下载币");
                }
                if (product.getCode().equals("download_coin_30"))
                {
                    ServiceLocator.instance($).statistics().onEvent("612", "点击兑换30个下载币");
                }
                if (product.getCode().equals("download_coin_50"))
                {
                    ServiceLocator.instance($).statistics().onEvent("613", "点击兑换50个下载币");
                }

                // Both branches run the same confirm, loading and toast steps and differ only in
                // the service call. Success events are logged only in this branch.
                if (vipExchange)
                {
                    // Math.abs makes the prompt show a positive amount whatever the stored sign: a
                    // coin value of -300 or 300 both read as 300.
                    $.confirm("确定要消耗" + Math.abs(product.getCoin()) + "金币，" + product.getName() + "吗？", new MQAlert.MQOnClickListener()
                    {
                        @Override
                        public void onClick()
                        {
                            // openLoading is paired with closeLoading, which is the first step of
                            // the callback, so the loading state ends on success and on failure
                            // alike.
                            $.openLoading();
                            exchangeService.changeVip(product.getCode(), new ResultCallback()
                            {
                                @Override
                                public void onResult(ApiResult result)
                                {
                                    $.closeLoading();
                                    if (result.isSuccess())
                                    {
                                        // The success events mirror the click events above, one
                                        // event per known code; a failed result logs nothing here.
                                        if (product.getCode().equals("buy_vip_7"))
                                        {
                                            ServiceLocator.instance($).statistics().onEvent("605", "成功兑换VIP7天");
                                        }
                                        if (product.getCode().equals("buy_vip_30"))
                                        {
                                            ServiceLocator.instance($).statistics().onEvent("606", "成功兑换VIP1个月");
                                        }
                                        if (product.getCode().equals("buy_vip_90"))
                                        {
                                            ServiceLocator.instance($).statistics().onEvent("607", "成功兑换VIP3个月");
                                        }
                                        if (product.getCode().equals("buy_vip_365"))
                                        {
                                            ServiceLocator.instance($).statistics().onEvent("608", "成功兑换VIP1年");
                                        }

                                        if (product.getCode().equals("download_coin_1"))
                                        {
                                            ServiceLocator.instance($).statistics().onEvent("614", "成功兑换1个下载币");
                                        }
                                        if (product.getCode().equals("download_coin_6"))
                                        {
                                            ServiceLocator.instance($).statistics().onEvent("615", "成功兑换6个下载币");
                                        }
                                        if (product.getCode().equals("download_coin_13"))
                                        {
                                            ServiceLocator.instance($).statistics().onEvent("616", "成功兑换13个下载币");
                                        }
                                        if (product.getCode().equals("download_coin_30"))
                                        {
                                            ServiceLocator.instance($).statistics().onEvent("617", "成功兑换30个下载币");
                                        }
                                        if (product.getCode().equals("download_coin_50"))
                                        {
                                            ServiceLocator.instance($).statistics().onEvent("618", "成功兑换50个下载币");
                                        }

                                        // The instanceof test guards the typed getActivity call,
                                        // so on any other host activity the refresh is skipped
                                        // rather than the cast failing.
                                        if ($.getActivity() instanceof CoinExchangeActivity)
                                        {
                                            $.getActivity(CoinExchangeActivity.class).refreshGoldInfo();
                                        }
                                    }
                                    // This runs on success and on failure, so the user always sees
                                    // the message the service returned.
                                    $.toast(result.getMessage());
                                }
                            });
                        }
                    }, new MQAlert.MQOnClickListener()
                    {
                        // Cancelling does nothing: no loading state is shown and no service call
                        // is made.
                        @Override
                        public void onClick()
                        {

                        }
                    });
                }
                else
                {
                    $.confirm("确定要消耗" + Math.abs(product.getCoin()) + "金币，" + product.getName() + "吗？", new MQAlert.MQOnClickListener()
                    {
                        @Override
                        public void onClick()
                        {
                            $.openLoading();
                            exchangeService.changeDownloadCoin(product.getCode(), new ResultCallback()
                            {
                                @Override
                                public void onResult(ApiResult result)
                                {
                                    $.closeLoading();
                                    // On success, only the gold-info refresh runs here; no success
                                    // analytics event is logged in this branch.
                                    if (result.isSuccess())
                                    {
                                        if ($.getActivity() instanceof CoinExchangeActivity)
                                        {
                                            $.getActivity(CoinExchangeActivity.class).refreshGoldInfo();
                                        }
                                    }
                                    $.toast(result.getMessage());
                                }
                            });
                        }
                    }, new MQAlert.MQOnClickListener()
                    {
                        @Override
                        public void onClick()
                        {

                        }
                    });
                }
            }
        });
    }

    /**
     * Each field is annotated with the view id it stands for in the coin-change row layout;
     * bindItem writes all five on every bind.
     */
    public static class CoinHolder extends MQRecyclerViewHolder
    {
        @MQBindElement(R.id.iv_change_image)
        GoldInfoElement image;

        @MQBindElement(R.id.tv_name)
        GoldInfoElement name;

        @MQBindElement(R.id.tv_detail)
        GoldInfoElement detail;

        @MQBindElement(R.id.tv_description)
        GoldInfoElement description;

        @MQBindElement(R.id.btn_change)
        GoldInfoElement button;

        protected CoinHolder()
        {
            super(null);
        }
    }
}
