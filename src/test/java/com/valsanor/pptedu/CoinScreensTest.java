/*
 * Exercises the coin screens against the test server: exchanging gold for VIP days and download
 * coins, recharging gold through an order, paying that order through a stubbed payment task, and
 * doing coin tasks. A fresh signed-in user starts at 100 gold and 10 download coins, and the daily
 * sign-in adds 10 gold, which several assertions build on. ShadowPayTask.answer is static and
 * picks the payment outcome, so it is reset after each test.
 */
package com.valsanor.pptedu;

import com.valsanor.AppTestCase;
import com.valsanor.ShadowPayTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.valsanor.pptedu.main.activity.CoinExchangeActivity;
import com.valsanor.pptedu.main.activity.CoinRechargeActivity;
import com.valsanor.pptedu.main.activity.CoinTaskActivity;
import com.valsanor.pptedu.main.activity.LoginActivity;
import com.valsanor.pptedu.main.activity.OrderPayActivity;
import com.valsanor.pptedu.main.view.GoldInfoView;

import org.junit.After;
import org.junit.Test;

import java.util.Collections;

import m.query.manager.MQEventManager;

/**
 * Coin exchange, coin recharge, order pay and coin tasks.
 */
public class CoinScreensTest extends AppTestCase {

    @After
    public void unpaid() {
        ShadowPayTask.answer = null;
    }

    @Test
    public void coinExchangeOpensOnlySignedInShowsGoldAndExchangesAfterConfirm() {
        LoginActivity signedOut = open(LoginActivity.class);
        // While signed out, launch refuses with a toast and starts the sign-in screen instead of
        // the exchange.
        CoinExchangeActivity.launch(signedOut);
        assertEquals("请先登录", latestToast());
        assertEquals(LoginActivity.class.getName(), started(signedOut));

        signIn();
        // The same call after sign-in opens the exchange. The activity passed in only serves as
        // the launching context.
        CoinExchangeActivity.launch(signedOut);
        CoinExchangeActivity exchange = next(signedOut, CoinExchangeActivity.class);
        GoldInfoView gold = exchange.findViewById(R.id.giv_user);
        assertTrue(texts(gold).contains("金币：100 金币"));
        assertTrue(texts(gold).contains("未开通VIP"));
        assertEquals("", text(exchange, R.id.tv_vip_due));
        RecyclerView vip = exchange.findViewById(R.id.rv_change_vip);
        RecyclerView downloadCoins = exchange.findViewById(R.id.rv_change_download_score);
        assertEquals(4, vip.getAdapter().getItemCount());
        assertEquals(5, downloadCoins.getAdapter().getItemCount());

        // After the confirm dialog, 70 of the 100 gold buys seven VIP days. That leaves 30 and
        // fills the due-date line that was empty.
        click(rowWith(vip, "兑换VIP7天").findViewById(R.id.btn_change));
        assertEquals("确定要消耗70金币，兑换VIP7天吗？", shadowOf(latestDialog()).getMessage().toString());
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("兑换成功", latestToast());
        assertTrue(texts(gold).contains("金币：30 金币"));
        assertTrue(text(exchange, R.id.tv_vip_due).startsWith("（VIP到期时间："));

        assertTrue(texts(gold).contains("下载币：10"));
        // Six download coins cost more than the 30 gold left, so the server refuses. One coin is
        // affordable and raises the count from 10 to 11.
        click(rowWith(downloadCoins, "兑换6个下载币").findViewById(R.id.btn_change));
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("金币不足", latestToast());
        click(rowWith(downloadCoins, "兑换1个下载币").findViewById(R.id.btn_change));
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(texts(gold).contains("下载币：11"));
    }

    @Test
    public void coinRechargeShowsPackagesCreatesAnOrderAndReloadsGoldOnPayment() {
        String token = signIn();
        CoinRechargeActivity recharge = open(CoinRechargeActivity.class);
        RecyclerView packages = recharge.findViewById(R.id.rv_recharge_gold);
        assertEquals(3, ((GridLayoutManager) packages.getLayoutManager()).getSpanCount());
        assertTrue(rowTexts(packages, 0).contains("+60"));
        assertTrue(rowTexts(packages, 0).contains("60金币"));
        click(row(packages, 0).findViewById(R.id.rl_action));
        Intent pay = shadowOf(recharge).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        // The pay screen receives the order's id, and the server's copy of the order names the
        // recharge_gold_6 action chosen by the first package.
        String order = call("api/wallet/getorder?orderid=" + pay.getStringExtra("KEY_ORDER_ID"), null);
        assertTrue(order.contains("\"action\":\"recharge_gold_6\""));

        GoldInfoView gold = recharge.findViewById(R.id.giv_user);
        assertTrue(texts(gold).contains("当前余额：100 金币"));
        // Gold is raised on the server behind the screen's back. The view keeps showing 100 until
        // the reload event is fired and settled, and then it shows 110.
        call("api/task/dothis?action=sign_in&token=" + enc(token), null);
        MQEventManager.fireEvent("CoinRechargeActivityGoldInfoReload");
        settle();
        assertTrue(texts(gold).contains("当前余额：110 金币"));
    }

    @Test
    public void orderPayShowsTheOrderCopiesItsIdAndTakesTheCancelPathWhenUnpaid() {
        String token = signIn();
        JsonObject order = createOrder(token, "recharge_gold_6");
        // createOrder returns an id, which the pay screen takes as KEY_ORDER_ID, and a separate
        // order_id, which the screen shows and copies.
        OrderPayActivity pay = open(OrderPayActivity.class, "KEY_ORDER_ID", order.get("id").getAsString());
        String orderId = order.get("order_id").getAsString();
        assertEquals("您正在充值60金币，需要支付6.00元", text(pay, R.id.tv_description));
        assertEquals(orderId, text(pay, R.id.tv_orderid));
        click(pay.findViewById(R.id.tv_copy_orderid));
        assertEquals(orderId, clipboard());

        click(pay.findViewById(R.id.tv_pay_alipay));
        assertEquals("检测到您没有安装支付宝，无法使用支付宝付款。", latestToast());

        // Once the app is present, the result comes from ShadowPayTask. Null means cancelled and
        // the screen stays open, 4000 means failure, and 9000 means success, which finishes the
        // screen.
        installAlipay(pay);
        click(pay.findViewById(R.id.tv_pay_alipay));
        awaitToast("取消支付");
        assertFalse(pay.isFinishing());

        ShadowPayTask.answer = Collections.singletonMap("resultStatus", "4000");
        click(pay.findViewById(R.id.tv_pay_alipay));
        awaitToast("支付失败，请重试");

        ShadowPayTask.answer = Collections.singletonMap("resultStatus", "9000");
        click(pay.findViewById(R.id.tv_pay_alipay));
        awaitToast("充值成功");
        assertTrue(pay.isFinishing());

        click(pay.findViewById(R.id.tv_service_customer_qq));
        assertEquals("800800800", clipboard());
    }

    @Test
    public void coinTasksListDayAndNewUserTasksAndDoTheirActions() {
        signIn();
        CoinTaskActivity tasks = open(CoinTaskActivity.class);
        RecyclerView day = tasks.findViewById(R.id.rv_day_task);
        RecyclerView newUser = tasks.findViewById(R.id.rv_newuser_task);
        assertEquals(3, day.getAdapter().getItemCount());
        assertTrue(shown(tasks.findViewById(R.id.ll_new_task)));
        assertEquals(2, newUser.getAdapter().getItemCount());
        assertTrue(texts(rowWith(day, "分享内容")).contains("奖励  5金币/次  已完成0次"));

        // Signing in pays 10 gold, taking the balance from 100 to 110, and shows the row's
        // finished mark.
        click(rowWith(day, "每日签到").findViewById(R.id.btn_do));
        assertEquals("签到成功，10金币奉上！", latestToast());
        assertTrue(texts(tasks.findViewById(R.id.giv_user)).contains("金币：110 金币"));
        assertTrue(shown(rowWith(day, "每日签到").findViewById(R.id.tv_finish)));

        click(rowWith(day, "分享内容").findViewById(R.id.btn_do));
        assertTrue(shadowOf(latestDialog()).getMessage().toString().contains("点击分享按钮"));

        // Sharing the app opens a chooser and reports its 10-gold reward at once.
        click(rowWith(day, "分享APP").findViewById(R.id.btn_do));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(tasks).getNextStartedActivity().getAction());
        assertTrue(latestToast().contains("10金币"));

        // The new-user task copies the service contact first. The positive button then starts an
        // activity in another app, named by package.
        click(rowWith(newUser, "添加微信客服").findViewById(R.id.btn_do));
        assertEquals("EDU2024", clipboard());
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("com.tencent.mm", shadowOf(tasks).getNextStartedActivity().getComponent().getPackageName());
    }
}
