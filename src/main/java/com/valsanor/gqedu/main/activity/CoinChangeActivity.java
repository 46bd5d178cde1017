/*
 * Lets a user exchange coins. It shows the user's coin info and VIP expiry, and loads two exchange
 * lists, VIP options and download-ticket options, each into its own RecyclerView with a
 * CoinChangeAdapter. onInit sets up the gold info view, opens one loading overlay and sends both
 * list requests together; either request failing shows its message and closes the screen. Page
 * start and end statistics are recorded in onInit and onDestroy.
 */
package com.valsanor.gqedu.main.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.valsanor.gqedu.R;
import com.valsanor.gqedu.service.AppServices;
import com.valsanor.gqedu.service.api.ApiResult;
import com.valsanor.gqedu.business.core.listener.ApiCallback;
import com.valsanor.gqedu.callback.EventCallback;
import com.valsanor.gqedu.main.AppElement;
import com.valsanor.gqedu.main.adapter.CoinChangeAdapter;
import com.valsanor.gqedu.main.view.GoldInfoView;
import com.valsanor.gqedu.model.entity.UserProfile;

import java.util.List;

import m.query.annotation.MQBindElement;
import m.query.main.MQManager;

/**
 * 金币兑换页面
 */
public class CoinChangeActivity extends BaseRateActivity {

    @MQBindElement(R.id.giv_user)
    AppElement userInfoView;

    @MQBindElement(R.id.rv_change_vip)
    AppElement vipRecycler;

    @MQBindElement(R.id.tv_vip_due)
    AppElement vipDueText;

    @MQBindElement(R.id.rv_change_download_score)
    AppElement downloadRecycler;

    // 接口
    EventCallback coinService;

    // 会员适配器
    CoinChangeAdapter vipAdapter;

    // 下载券适配器
    CoinChangeAdapter downloadAdapter;

    /**
     * Launches only when the user service's checkBound() passes; otherwise this call does nothing.
     */
    public static void startIfBound(BaseActivity activity) {
        if (AppServices.get(MQManager.instence(activity)).getUserService().checkBound()) {
            activity.launchClass(CoinChangeActivity.class);
        }
    }

    /**
     * Public so other code can ask the header view to reload the coin balance.
     */
    public void refreshGoldInfo() {
        userInfoView.toGoldInfoView().reloadGold();
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_coin_change;
    }

    @Override
    protected void onInit() {

        // 进入金币兑换
        AppServices.get($).getStatisticsManager().onPageStart("600", "进入金币兑换页面");

        setTitleBar("", true);

        coinService = AppServices.get($).rechargeManager();

        // 用户信息
        userInfoView.toGoldInfoView().setUp();
        userInfoView.toGoldInfoView().reloadGold();
        // The expiry line shows only for a non-null profile whose user is a VIP, and is cleared
        // otherwise.
        userInfoView.toGoldInfoView().setOnLoadListener(new GoldInfoView.GoldInfoLoadListener() {
            @Override
            public void onLoaded(UserProfile userProfile) {
                if (userProfile != null
                        && userProfile.getUserInfo().isVip()) {
                    vipDueText.text("（VIP到期时间：" + userProfile.getUserInfo().getVipExpireTime() + "）");
                } else {
                    vipDueText.text("");
                }
            }
        });

        // One overlay covers two requests, and each callback closes it, so whichever request
        // returns first hides it.
        $.openLoading();

        // VIP兑换（获取兑换列表
        coinService.getCoinChanges(new ApiCallback() {
            @Override
            public void onResult(ApiResult result) {
                $.closeLoading();
                if (result.isSuccess()) {
                    // true marks the VIP list, while the download list below uses false.
                    vipAdapter = new CoinChangeAdapter($, true);
                    vipAdapter.setDataSource(result.getData(List.class));
                    vipRecycler.toView(RecyclerView.class).setAdapter(vipAdapter);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager($.getContext());
                    vipRecycler.toView(RecyclerView.class).setLayoutManager(linearLayoutManager);
                    // With nested scrolling off, this list does not take part in nested scrolling
                    // with its parent.
                    vipRecycler.toView(RecyclerView.class).setNestedScrollingEnabled(false); // 禁用嵌套滚动
                } else {
                    $.toast(result.getMessage());
                    // A failed list closes the whole screen instead of showing it partly filled.
                    finish();
                }
            }
        });
        // 下载券兑换（获取兑换列表
        coinService.getCoinConsumes(new ApiCallback() {
            @Override
            public void onResult(ApiResult result) {
                $.closeLoading();
                if (result.isSuccess()) {
                    // Same setup as the VIP list, but with false and the download-ticket data.
                    downloadAdapter = new CoinChangeAdapter($, false);
                    downloadAdapter.setDataSource(result.getData(List.class));
                    downloadRecycler.toView(RecyclerView.class).setAdapter(downloadAdapter);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager($.getContext());
                    downloadRecycler.toView(RecyclerView.class).setLayoutManager(linearLayoutManager);
                    downloadRecycler.toView(RecyclerView.class).setNestedScrollingEnabled(false); // 禁用嵌套滚动
                } else {
                    $.toast(result.getMessage());
                    // As with the VIP list, a failure here also closes the screen.
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Closes the page visit opened with the same code in onInit.
        super.onDestroy();
        // 离开金币兑换
        AppServices.get($).getStatisticsManager().onPageEnd("600", "进入金币兑换页面");
    }
}
