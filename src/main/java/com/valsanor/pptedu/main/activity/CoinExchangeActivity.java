/*
 * Shows the coin exchange screen: a gold-info header for the signed-in user and two lists fetched
 * from the coin repository, one of VIP exchange options and one of download-score exchange
 * options. onInit records the page start, sets the header listener that fills the VIP due-time
 * line, opens one loading indicator and sends both list requests. On success each callback builds
 * its adapter and RecyclerView; on failure it toasts and finishes the screen. onDestroy ends the
 * statistics page with the same code and label used at start, and launch opens the screen only for
 * a signed-in user.
 */
package com.valsanor.pptedu.main.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.valsanor.pptedu.R;
import com.valsanor.pptedu.service.ServiceLocator;
import com.valsanor.pptedu.manager.result.ApiResult;
import com.valsanor.pptedu.manager.result.listener.ResultCallback;
import com.valsanor.pptedu.data.task.ContentContractView;
import com.valsanor.pptedu.main.GoldInfoElement;
import com.valsanor.pptedu.main.adapter.CoinChangeAdapter;
import com.valsanor.pptedu.main.view.GoldInfoView;
import com.valsanor.pptedu.model.entity.GoldInfo;

import java.util.List;

import m.query.annotation.MQBindElement;
import m.query.main.MQManager;

public class CoinExchangeActivity extends RateBaseActivity {

    /**
     * Assigned in onInit before either list request is sent, so it is null until then.
     */
    ContentContractView coinRepository;

    /**
     * The four bound elements are filled from the layout ids named in their annotations and are
     * used from onInit onward.
     */
    @MQBindElement(R.id.giv_user)
    GoldInfoElement userInfoView;

    @MQBindElement(R.id.rv_change_vip)
    GoldInfoElement changeVipView;

    @MQBindElement(R.id.tv_vip_due)
    GoldInfoElement vipDueView;

    @MQBindElement(R.id.rv_change_download_score)
    GoldInfoElement changeDownloadScoreView;

    /**
     * Each adapter is created inside its list callback, so it stays null until that request
     * succeeds.
     */
    CoinChangeAdapter vipAdapter;
    CoinChangeAdapter downloadScoreAdapter;

    /**
     * 打开金币兑换页面
     */
    public static void launch(final BaseActivity activity) {

        //检查登录状态，通过后才打开页面
        if (ServiceLocator.instance(MQManager.instence(activity)).getMembershipService().checkLogin()) {

            // This is reached only when checkLogin returns true; otherwise it has opened sign-in.
            activity.launch(CoinExchangeActivity.class);
        }
    }

    /**
     * Reloads only the header view in place; neither exchange list is fetched again.
     */
    public void refreshGoldInfo() {

        //刷新用户的信息
        userInfoView.getGoldInfoView().reload();
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_coin_change;
    }

    @Override
    protected void onDestroy() {
        // The end event passes the same page code and label as onPageStart in onInit, so the two
        // calls pair up.
        super.onDestroy();

        //上报统计
        ServiceLocator.instance($).statistics().onPageEnd("600", "\u8fdb\u5165\u91d1\u5e01\u5151\u6362\u9875\u9762");
    }

    @Override
    protected void onInit() {

        //上报统计
        ServiceLocator.instance($).statistics().onPageStart("600", "\u8fdb\u5165\u91d1\u5e01\u5151\u6362\u9875\u9762");

        //设置导航栏
        initNavBar("\u91d1\u5e01\u5151\u6362", true);

        //获取金币仓库
        coinRepository = ServiceLocator.instance($).coin();

        //配置用户金币信息组件
        userInfoView.getGoldInfoView().loadContentInfo();
        // Both header loads are started before the listener below is attached.
        userInfoView.getGoldInfoView().loadSignInfo();

        //设置用户信息组件事件
        userInfoView.getGoldInfoView().setOnLoadListener(new GoldInfoView.GoldInfoListener() {
            // A null info or a non-VIP user clears the due-time text, so a date from an earlier
            // load does not stay on screen.
            @Override
            public void onLoad(GoldInfo info) {

                //如果是VIP用户
                if (info != null && info.getUser().isVip()) {

                    //显示VIP过期时间
                    vipDueView.text("\uff08VIP\u5230\u671f\u65f6\u95f4\uff1a" + info.getUser().getVipDueTime() + "\uff09");
                } else {

                    //没有到期时间
                    vipDueView.text("");
                }
            }
        });

        //加载VIP兑换列表
        $.openLoading();
        // Only one loading indicator is opened, but both list callbacks close it, so it is
        // dismissed by whichever response arrives first.
        coinRepository.getCoinChanges(new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {

                //关闭预加载
                $.closeLoading();

                // A failure here closes the whole screen, even if the download-score list has
                // already loaded.
                if (result.isSuccess()) {

                    //加载成功，创建VIP适配器
                    vipAdapter = new CoinChangeAdapter($, true);

                    //设置数据源
                    vipAdapter.setDataSource(result.getData(List.class));

                    //设置适配器
                    changeVipView.toView(RecyclerView.class).setAdapter(vipAdapter);

                    //创建线性的管理器
                    LinearLayoutManager manager = new LinearLayoutManager($.getContext());

                    //设置布局管理器
                    changeVipView.toView(RecyclerView.class).setLayoutManager(manager);

                    //禁用嵌套滚动
                    changeVipView.toView(RecyclerView.class).setNestedScrollingEnabled(false);

                } else {

                    // The server message is shown before finish, so the user sees why the screen
                    // closed.
                    $.toast(result.getMessage());

                    //关闭当前页面
                    finish();
                }
            }
        });


        //加载下载积分兑换列表
        coinRepository.getCoinConsumes(new ResultCallback() {
            // Same flow as the VIP list, except the adapter is built with false, the flag that
            // sets it apart from the VIP adapter.
            @Override
            public void onResult(ApiResult result) {

                //关闭预加载
                $.closeLoading();

                // A failure here also closes the screen, whatever the state of the VIP list.
                if (result.isSuccess()) {

                    //加载成功，创建下载积分适配器
                    downloadScoreAdapter = new CoinChangeAdapter($, false);

                    //设置数据源
                    downloadScoreAdapter.setDataSource(result.getData(List.class));

                    //设置适配器
                    changeDownloadScoreView.toView(RecyclerView.class).setAdapter(downloadScoreAdapter);

                    //创建线性的管理器
                    LinearLayoutManager manager = new LinearLayoutManager($.getContext());

                    //设置布局管理器
                    changeDownloadScoreView.toView(RecyclerView.class).setLayoutManager(manager);

                    //禁用嵌套滚动
                    changeDownloadScoreView.toView(RecyclerView.class).setNestedScrollingEnabled(false);
                } else {

                    $.toast(result.getMessage());

                    //关闭当前页面
                    finish();
                }
            }
        });

    }


}
