/*
 * Lists the coin recharge items in a three-column grid below the user's gold balance. onInit
 * records a page start under statistics id 700, and onDestroy records the matching page end.
 * onInit also hides the balance view's recharge button and loads the items through the recharge
 * manager. It then registers for the CoinRechargeActivityGoldInfoReload event that
 * CoinOrderActivity fires after a successful payment, so the balance updates when the user
 * returns.
 */
package com.valsanor.gqedu.main.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.valsanor.gqedu.R;
import com.valsanor.gqedu.service.AppServices;
import com.valsanor.gqedu.service.api.ApiResult;
import com.valsanor.gqedu.business.core.listener.ApiCallback;
import com.valsanor.gqedu.callback.EventCallback;
import com.valsanor.gqedu.main.AppElement;
import com.valsanor.gqedu.main.adapter.CoinRechargeAdapter;

import java.util.List;

import m.query.annotation.MQBindElement;
import m.query.manager.MQEventManager;

public class CoinRechargeActivity extends BaseRateActivity {

    @MQBindElement(R.id.giv_user) AppElement goldInfoView;
    @MQBindElement(R.id.rv_recharge_gold) AppElement goldRecyclerView;

    /**
     * Holds the recharge manager, which is assigned in onInit before the first request and is null
     * until then.
     */
    EventCallback rechargeRepository;
    CoinRechargeAdapter rechargeAdapter;

    public static void launch(BaseActivity activity) {
        activity.launchClass(CoinRechargeActivity.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 统计进入充值页面
        AppServices.get($).getStatisticsManager().onPageEnd("700", "进入充值页面");
    }

    @Override
    protected void onInit() {
        // 统计进入充值页面
        AppServices.get($).getStatisticsManager().onPageStart("700", "进入充值页面");
        setTitleBar("金币充值", true);
        rechargeRepository = AppServices.get($).rechargeManager();
        goldInfoView.toGoldInfoView().hideRechargeButton();
        $.openLoading();
        rechargeRepository.loadRechargeItems(new ApiCallback() {
            @Override
            public void onResult(ApiResult result) {
                $.closeLoading();
                if (result.isSuccess()) {
                    rechargeAdapter = new CoinRechargeAdapter($);
                    // The untyped list from the response is handed to the adapter unchanged, and
                    // the adapter reads each element.
                    rechargeAdapter.setDataSource(result.getData(List.class));
                    goldRecyclerView.toView(RecyclerView.class).setAdapter(rechargeAdapter);
                    // Three columns: 9 items fill three full rows, while 10 items leave one item
                    // alone on a fourth row.
                    GridLayoutManager layoutManager = new GridLayoutManager($.getContext(), 3);
                    goldRecyclerView.toView(RecyclerView.class).setLayoutManager(layoutManager);
                    // Nested scrolling is off, so the grid moves with the surrounding scroll
                    // container instead of scrolling on its own.
                    goldRecyclerView.toView(RecyclerView.class).setNestedScrollingEnabled(false);
                } else {
                    // A failed item load shows the server message and closes the screen.
                    $.toast(result.getMessage());
                    finish();
                }
            }
        });
        // Registered whether or not the item load succeeds. Each time the event fires, the balance
        // view refetches the gold amount.
        $.setEvent("CoinRechargeActivityGoldInfoReload", new MQEventManager.MQEventListener() {
            @Override
            public void onEvent(MQEventManager.MQEventOption e) {
                goldInfoView.toGoldInfoView().reloadGold();
            }
        });

    }

    @Override
    protected int onLayout() {
        return R.layout.activity_coin_recharge;
    }
}
