/*
 * Wires each entry of the tab to its screen through the pptedu activities' static launchers, with
 * the host passed as a BaseActivity. The history entry opens the local play-history screen. The
 * name label and the sign-in entry are refreshed when the views are bound and again each time the
 * tab becomes visible. openInvite is static and takes the browser class, so the drawer panel
 * reuses it with another browser screen.
 */
package com.valsanor.ptedu.main.fragment;

import android.content.Intent;
import android.view.View;

import com.valsanor.pptedu.config.ApiUrls;
import com.valsanor.pptedu.main.activity.BaseActivity;
import com.valsanor.pptedu.main.activity.CoinExchangeActivity;
import com.valsanor.pptedu.main.activity.CoinRechargeActivity;
import com.valsanor.pptedu.main.activity.CoinTaskActivity;
import com.valsanor.pptedu.main.activity.LessonListActivity;
import com.valsanor.pptedu.main.activity.WebBrowserActivity;
import com.valsanor.pptedu.main.lesson.BaseLazyFragment;
import com.valsanor.pptedu.manager.result.ApiResult;
import com.valsanor.pptedu.manager.result.listener.ResultCallback;
import com.valsanor.pptedu.model.entity.UserInfo;
import com.valsanor.pptedu.service.AccountService;
import com.valsanor.pptedu.service.ServiceLocator;
import com.valsanor.ptedu.R;
import com.valsanor.ptedu.core.AppServiceLocator;
import com.valsanor.ptedu.main.ProElement;
import com.valsanor.ptedu.main.activity.LessonPlayHistoryActivity;
import com.valsanor.ptedu.main.activity.LoginActivity;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.main.MQManager;
import m.query.main.MQUtility;

/**
 * The 我的 tab: who is signed in (or sign in), coin tasks, recharge, exchange, featured lessons
 * and the play history; the invite page opens in the app's browser.
 */
public class TabMyFragment extends BaseLazyFragment {

    @MQBindElement(R.id.tv_user_name)
    ProElement userName;
    @MQBindElement(R.id.tv_my_login)
    ProElement login;
    @MQBindElement(R.id.tv_my_task)
    ProElement task;
    @MQBindElement(R.id.tv_my_recharge)
    ProElement recharge;
    @MQBindElement(R.id.tv_my_exchange)
    ProElement exchange;
    @MQBindElement(R.id.tv_my_lessons)
    ProElement lessons;
    @MQBindElement(R.id.tv_my_history)
    ProElement history;
    @MQBindElement(R.id.tv_my_invite)
    ProElement invite;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tab_my;
    }

    @Override
    public void onElementBound(MQElement element) {
        login.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                // The launchers take a BaseActivity, which $.getActivity(BaseActivity.class)
                // supplies from the host.
                LoginActivity.open($.getActivity(BaseActivity.class));
            }
        });
        task.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                // Unlike the drawer panel, task and exchange open here without a sign-in check.
                CoinTaskActivity.launch($.getActivity(BaseActivity.class));
            }
        });
        recharge.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                CoinRechargeActivity.launch($.getActivity(BaseActivity.class));
            }
        });
        exchange.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                CoinExchangeActivity.launch($.getActivity(BaseActivity.class));
            }
        });
        lessons.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                LessonListActivity.launch($.getActivity(BaseActivity.class));
            }
        });
        history.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                LessonPlayHistoryActivity.open($.getActivity(BaseActivity.class));
            }
        });
        invite.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                openInvite($, WebBrowserActivity.class);
            }
        });
        // Covers the first display; onUserVisible covers later ones.
        updateUserInfo();
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        // Reads the stored account again each time the tab is shown, for example after returning
        // from the sign-in screen.
        updateUserInfo();
    }

    /**
     * Opens the invite page, which names the signed-in user's id, in the given browser screen.
     */
    static void openInvite(final MQManager $, final Class<?> browser) {
        // The user is read from this AccountService only after loadVipInfo has answered.
        final AccountService accounts = ServiceLocator.instance($).getMembershipService();
        accounts.loadVipInfo(new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                // The page opens whatever the result was; with no current user, the id slot is
                // filled with an empty string.
                UserInfo user = accounts.getCurrentUser();
                Intent intent = new Intent($.getContext(), browser);
                // The user id fills the shareAppPageUrl pattern and travels in the
                // STRING_EXTRA_URL extra to the given browser class.
                intent.putExtra("STRING_EXTRA_URL", MQUtility.instance().str().format(ApiUrls.shareAppPageUrl, user == null ? "" : user.getId()));
                // Started from the manager's activity, because this static method has only the
                // manager and no fragment.
                $.getActivity().startActivity(intent);
            }
        });
    }

    public void updateUserInfo() {
        // Same logic as the drawer panel: a null account shows the not-signed-in text and the
        // sign-in entry; otherwise the name shows and the entry is hidden.
        String account = AppServiceLocator.of($).getUserAuthManager().getAccount();
        userName.text(account == null ? "未登录" : account);
        login.visible(account == null ? View.VISIBLE : View.GONE);
    }
}
