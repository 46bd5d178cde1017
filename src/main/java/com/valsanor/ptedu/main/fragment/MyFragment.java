/*
 * Wires each entry of the drawer panel to a gqedu screen. Coin tasks and exchange look up the
 * signed-in account at tap time and send a signed-out user to the sign-in screen instead. The name
 * label and the sign-in entry are set from the account read when the views are bound. Calling
 * updateUserInfo again refreshes them. The invite entry reuses TabMyFragment's invite flow with
 * the gqedu browser.
 */
package com.valsanor.ptedu.main.fragment;

import android.content.Intent;
import android.view.View;

import com.valsanor.gqedu.main.activity.ArticleListActivity;
import com.valsanor.gqedu.main.activity.CoinChangeActivity;
import com.valsanor.gqedu.main.activity.CoinRechargeActivity;
import com.valsanor.gqedu.main.activity.CoinTaskActivity;
import com.valsanor.gqedu.main.activity.LessonListActivity;
import com.valsanor.gqedu.main.activity.LoginActivity;
import com.valsanor.gqedu.main.activity.WebBrowserActivity;
import com.valsanor.pptedu.main.lesson.BaseLazyFragment;
import com.valsanor.ptedu.R;
import com.valsanor.ptedu.core.AppServiceLocator;
import com.valsanor.ptedu.main.ProElement;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;

/**
 * The drawer's user panel: who is signed in (or sign in), coin tasks and exchange (signed in
 * only), recharge, featured lessons, the tips articles and the invite page in the browser. Its screens are started by intent, since the host
 * is not one of their base activity.
 */
public class MyFragment extends BaseLazyFragment {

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
    @MQBindElement(R.id.tv_my_articles)
    ProElement articles;
    @MQBindElement(R.id.tv_my_invite)
    ProElement invite;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my;
    }

    /**
     * Starts the given screen with an explicit intent from the fragment's context and no extras.
     */
    void open(Class<?> screen) {
        startActivity(new Intent(getContext(), screen));
    }

    @Override
    public void onElementBound(MQElement element) {
        login.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                open(LoginActivity.class);
            }
        });
        task.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                // Reads the account on each tap, so a sign-in done elsewhere takes effect without
                // binding again.
                open(AppServiceLocator.of($).getUserAuthManager().getAccount() == null ? LoginActivity.class : CoinTaskActivity.class);
            }
        });
        recharge.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                open(CoinRechargeActivity.class);
            }
        });
        exchange.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                // Same check as the task entry: a null account leads to the sign-in screen.
                open(AppServiceLocator.of($).getUserAuthManager().getAccount() == null ? LoginActivity.class : CoinChangeActivity.class);
            }
        });
        lessons.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                open(LessonListActivity.class);
            }
        });
        articles.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                // The tips list opens this activity with the extras type 0, category "13" and its
                // title.
                Intent intent = new Intent(getContext(), ArticleListActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("cate", "13");
                intent.putExtra("title", "小技巧");
                startActivity(intent);
            }
        });
        invite.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                // Passes the gqedu browser screen as the target of the shared invite flow.
                TabMyFragment.openInvite($, WebBrowserActivity.class);
            }
        });
        // Runs once after the listeners are set, so the panel shows the sign-in state on first
        // display.
        updateUserInfo();
    }

    public void updateUserInfo() {
        String account = AppServiceLocator.of($).getUserAuthManager().getAccount();
        // Shows the account name, or the not-signed-in text when getAccount returns null.
        userName.text(account == null ? "未登录" : account);
        // The sign-in entry shows only while nobody is signed in.
        login.visible(account == null ? View.VISIBLE : View.GONE);
    }
}
