/*
 * Shows the coin recharge screen: a gold-info header loaded in recharge mode and a three-column
 * grid of recharge options fetched from the coin repository. onInit records the page start, loads
 * the header and requests the options under a loading indicator; on failure it toasts and closes
 * the screen. It also registers the CoinRechargeActivityGoldInfoReload event, which
 * OrderPayActivity fires after a successful payment, so that this header reloads.
 */
package com.valsanor.pptedu.main.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.valsanor.pptedu.R;
import com.valsanor.pptedu.service.ServiceLocator;
import com.valsanor.pptedu.manager.result.ApiResult;
import com.valsanor.pptedu.manager.result.listener.ResultCallback;
import com.valsanor.pptedu.data.task.ContentContractView;
import com.valsanor.pptedu.main.GoldInfoElement;
import com.valsanor.pptedu.main.adapter.CoinRechargeAdapter;

import java.util.List;

import m.query.annotation.MQBindElement;
import m.query.manager.MQEventManager;

public class CoinRechargeActivity extends RateBaseActivity {

    /**
     * Assigned in onInit before the option request is sent; the adapter stays null until that
     * request succeeds.
     */
    ContentContractView coinRepository;
    CoinRechargeAdapter rechargeAdapter;

    @MQBindElement(R.id.rv_recharge_gold)
    GoldInfoElement rechargeListView;

    @MQBindElement(R.id.giv_user)
    GoldInfoElement userInfoView;

    /**
     * 打开金币充值页面
     */
    public static void launch(final BaseActivity activity) {

        //加载界面
        activity.launch(CoinRechargeActivity.class);
    }

    @Override
    protected int onLayout() {

        return R.layout.activity_coin_recharge;
    }


    @Override
    protected void onDestroy() {
        // The end event passes the same page code and label as onPageStart in onInit, so the two
        // calls pair up.
        super.onDestroy();

        //上报统计
        ServiceLocator.instance($).statistics().onPageEnd("700", "\u8fdb\u5165\u5145\u503c\u9875\u9762");
    }

    @Override
    protected void onInit() {

        //上报统计
        ServiceLocator.instance($).statistics().onPageStart("700", "\u8fdb\u5165\u5145\u503c\u9875\u9762");

        //设置标题
        initNavBar("\u91d1\u5e01\u5145\u503c", true);

        //获取金币仓库
        coinRepository = ServiceLocator.instance($).coin();

        //配置用户金币信息组件
        userInfoView.getGoldInfoView().loadRechargeInfo();

        //打开预加载
        $.openLoading();

        // Only one request is sent here, so the single closeLoading in the callback balances the
        // openLoading above.
        coinRepository.getCoinRechargeTypes(new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {

                //关闭预加载
                $.closeLoading();

                // The grid has 3 columns: for example, 7 options lay out as rows of 3, 3 and 1.
                if (result.isSuccess()) {

                    //创建充值适配器
                    rechargeAdapter = new CoinRechargeAdapter($);

                    //设置数据源
                    rechargeAdapter.setDataSource(result.getData(List.class));

                    //设置适配器
                    rechargeListView.toView(RecyclerView.class).setAdapter(rechargeAdapter);

                    //创建Grid网格
                    GridLayoutManager gridLayoutManager = new GridLayoutManager($.getContext(), 3);

                    //设置布局管理器
                    rechargeListView.toView(RecyclerView.class).setLayoutManager(gridLayoutManager);

                    //禁用嵌套滚动
                    rechargeListView.toView(RecyclerView.class).setNestedScrollingEnabled(false);

                } else {

                    //加载失败
                    $.toast(result.getMessage());

                    //关闭当前界面
                    finish();
                }
            }
        });

        //设置充值事件
        $.setEvent("CoinRechargeActivityGoldInfoReload", new MQEventManager.MQEventListener() {
            // Runs each time the named event is fired, as OrderPayActivity does after pay result
            // code 1. Only the header is reloaded; the option grid is kept as it is.
            @Override
            public void onEvent(MQEventManager.MQEventOption option) {

                //重新加载金币信息
                userInfoView.getGoldInfoView().reload();
            }
        });
    }

}
