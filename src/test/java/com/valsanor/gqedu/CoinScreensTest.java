/*
 * Exercises the coin screens end to end: exchanging gold for VIP days, buying gold packages,
 * paying an order and doing coin tasks, with the signed-in account starting at 100 gold. Each test
 * drives views by id or by row text and reads toasts, dialogs, the clipboard and started
 * activities. Several tests then check the server through call. Payment goes through
 * ShadowPayTask, whose answer is a static field shared across tests, so the test that sets it
 * clears it in a finally block.
 */
package com.valsanor.gqedu;

import com.valsanor.AppTestCase;
import com.valsanor.ShadowPayTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valsanor.gqedu.main.activity.CoinChangeActivity;
import com.valsanor.gqedu.main.activity.CoinOrderActivity;
import com.valsanor.gqedu.main.activity.CoinRechargeActivity;
import com.valsanor.gqedu.main.activity.CoinTaskActivity;
import com.valsanor.gqedu.main.activity.LessonListActivity;
import com.valsanor.gqedu.main.activity.LoginActivity;

import org.junit.Test;

import java.util.Collections;

import m.query.manager.MQEventManager;

/**
 * Coin exchange, recharge, order payment and coin tasks.
 */
public class CoinScreensTest extends AppTestCase {

    @Test
    public void coinExchangeNeedsSignInShowsGoldAndExchangesAfterConfirm() {
        LessonListActivity host = open(LessonListActivity.class);
        // Signed out, the static start helper does not open the exchange screen; it shows a toast
        // and moves on to the login screen.
        CoinChangeActivity.startIfBound(host);
        assertEquals("请先登录绑定账号", latestToast());
        next(host, LoginActivity.class);

        signIn();
        CoinChangeActivity exchange = open(CoinChangeActivity.class);
        View gold = exchange.findViewById(R.id.giv_user);
        assertTrue(texts(gold).contains("金币：100"));
        assertTrue(texts(gold).contains("未开通VIP"));
        RecyclerView vip = exchange.findViewById(R.id.rv_change_vip);
        // Signed in, the screen lists 4 VIP offers and 5 download-coin offers.
        assertEquals(4, vip.getAdapter().getItemCount());
        assertEquals(5, ((RecyclerView) exchange.findViewById(R.id.rv_change_download_score)).getAdapter().getItemCount());

        // Gold is spent only after the confirm dialog's positive answer: 100 - 70 = 30 gold. The
        // status then turns to VIP and a due date line appears.
        click(rowWith(vip, "兑换VIP7天").findViewById(R.id.btn_change));
        assertEquals("确定要消耗70金币，兑换VIP7天吗？", shadowOf(latestDialog()).getMessage().toString());
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("兑换成功", latestToast());
        assertTrue(texts(gold).contains("金币：30"));
        assertTrue(texts(gold).contains("VIP会员"));
        // Only the start of the due date is pinned, since the full value depends on the current
        // date.
        assertTrue(text(exchange, R.id.tv_vip_due).startsWith("（VIP到期时间：20"));
    }

    @Test
    public void coinRechargeCreatesAnOrderAndReloadsGoldOnThePaymentEvent() {
        String token = signIn();
        CoinRechargeActivity recharge = open(CoinRechargeActivity.class);
        View gold = recharge.findViewById(R.id.giv_user);
        // On this screen the gold view shows no text containing the recharge word.
        assertFalse(texts(gold).contains("充值"));
        RecyclerView packages = recharge.findViewById(R.id.rv_recharge_gold);
        assertEquals(5, packages.getAdapter().getItemCount());
        // The first package gives 60 gold and leads to an order that costs 6.00.
        assertTrue(rowTexts(packages, 0).contains("+60"));

        click(row(packages, 0).findViewById(R.id.rl_action));
        CoinOrderActivity order = next(recharge, CoinOrderActivity.class);
        assertEquals("您正在充值60金币，需要支付6.00元", text(order, R.id.tv_description));

        // Gold is changed on the server behind the screen's back, 100 + 10 = 110. The view shows
        // the new value only after the named reload event fires and settle runs the pending work.
        call("api/task/dothis?token=" + token + "&action=sign_in", null);
        MQEventManager.fireEvent("CoinRechargeActivityGoldInfoReload");
        settle();
        assertTrue(texts(gold).contains("金币：110"));
    }

    @Test
    public void orderPayShowsTheOrderCopiesItsIdPaysUnpaidAndReachesService() throws Exception {
        String token = signIn();
        // The order is created directly on the server for the 12 package, so the screen is tested
        // from its KEY_ORDER_ID alone: 130 gold for 12.00.
        String orderId = createOrder(token, "recharge_gold_12").get("order_id").getAsString();
        CoinOrderActivity order = open(CoinOrderActivity.class, "KEY_ORDER_ID", orderId);
        assertEquals("您正在充值130金币，需要支付12.00元", text(order, R.id.tv_description));
        assertEquals(orderId, text(order, R.id.tv_orderid));

        click(order.findViewById(R.id.tv_copy_orderid));
        assertEquals(orderId, clipboard());
        // Without the payment app installed, the pay tap stops at a toast.
        click(order.findViewById(R.id.tv_pay_alipay));
        assertEquals("检测到您没有安装支付宝，无法使用支付宝付款。", latestToast());

        installAlipay(order);
        click(order.findViewById(R.id.tv_pay_alipay));
        // With ShadowPayTask.answer still null, the attempt ends as cancelled and the order screen
        // stays open.
        awaitToast("取消支付");
        assertFalse(order.isFinishing());

        // Tapping the service contact copies its number to the clipboard.
        click(order.findViewById(R.id.tv_service_customer_qq));
        assertEquals("800800800", clipboard());

        // With resultStatus "9000", the screen reports the recharge as done and finishes. The
        // finally block clears the static answer, so later tests get the cancelled outcome again.
        ShadowPayTask.answer = Collections.singletonMap("resultStatus", "9000");
        try {
            click(order.findViewById(R.id.tv_pay_alipay));
            awaitToast("充值成功");
            assertTrue(order.isFinishing());
        } finally {
            ShadowPayTask.answer = null;
        }
    }

    @Test
    public void coinTasksListDayAndNewUserTasksAndDoTheirActions() {
        signIn();
        CoinTaskActivity tasks = open(CoinTaskActivity.class);
        RecyclerView day = tasks.findViewById(R.id.rv_day_task);
        // Signed in, the screen shows 3 daily tasks and 2 new-user tasks, and the new-user block
        // is visible.
        assertEquals(3, day.getAdapter().getItemCount());
        assertTrue(shown(tasks.findViewById(R.id.ll_new_task)));
        RecyclerView newUser = tasks.findViewById(R.id.rv_newuser_task);
        assertEquals(2, newUser.getAdapter().getItemCount());

        // Signing in pays 10 gold, so the header reads 110, and the row swaps its button for a
        // finished mark.
        click(rowWith(day, "每日签到").findViewById(R.id.btn_do));
        assertEquals("签到成功，10金币奉上！", latestToast());
        assertTrue(texts(tasks.findViewById(R.id.giv_user)).contains("金币：110"));
        day = tasks.findViewById(R.id.rv_day_task);
        assertTrue(shown(rowWith(day, "每日签到").findViewById(R.id.tv_finish)));

        // The share task only explains itself in a dialog, while the share-app task opens a
        // chooser and pays 10 gold.
        click(rowWith(day, "分享内容").findViewById(R.id.btn_do));
        assertTrue(shadowOf(latestDialog()).getMessage().toString().contains("点击分享按钮"));
        // Adding the service contact copies an activation code and reports it in a dialog.
        click(rowWith(newUser, "添加微信客服").findViewById(R.id.btn_do));
        assertEquals("EDU2024", clipboard());
        assertTrue(shadowOf(latestDialog()).getMessage().toString().startsWith("激活码EDU2024已复制"));
        click(rowWith(day, "分享APP").findViewById(R.id.btn_do));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(tasks).getNextStartedActivity().getAction());
        assertEquals("任务完成，获得10金币", latestToast());
    }
}
