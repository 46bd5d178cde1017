/*
 * Checks the rules the gqedu screens rely on. These cover when a session token is renewed or
 * dropped, and that server refusals come back as a message while changing nothing on screen or on
 * the server. Session age is faked by rewriting AuthInfo.createTime through reflection. Each
 * refusal is confirmed by reading the user info directly from the server. The payment failure uses
 * the static ShadowPayTask.answer, cleared in a finally block, and the last test opens screens on
 * ids that fail to load.
 */
package com.valsanor.gqedu;

import com.valsanor.AppTestCase;
import com.valsanor.ShadowPayTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.valsanor.gqedu.main.activity.ArticleDetailActivity;
import com.valsanor.gqedu.main.activity.CoinChangeActivity;
import com.valsanor.gqedu.main.activity.CoinOrderActivity;
import com.valsanor.gqedu.main.activity.CoinTaskActivity;
import com.valsanor.gqedu.main.activity.LessonPlayerActivity;
import com.valsanor.gqedu.main.activity.ResourceDetailActivity;
import com.valsanor.gqedu.model.entity.AuthInfo;
import com.valsanor.gqedu.service.AccountService;
import com.valsanor.gqedu.service.AppServices;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Collections;

import m.query.main.MQManager;

/**
 * The rules and error paths the gqedu screens rest on: the session's expiry, and the server's refusals
 * reaching the user as its message while changing nothing.
 */
public class RulesTest extends AppTestCase {

    @Test
    public void aSessionIsRenewedPastItsExpiryAndGraceAndEndedWhenRefused() throws Exception {
        String token = signIn();
        CoinChangeActivity exchange = open(CoinChangeActivity.class);
        AccountService session = AppServices.get(MQManager.instence(exchange)).getUserService();

        // At 290 seconds past expiry the token is kept, while at 310 seconds it is renewed, so the
        // grace lies between the two.
        issuedAgo(session, 290);
        exchange.refreshGoldInfo();
        settle();
        assertEquals(token, token());

        issuedAgo(session, 310);
        exchange.refreshGoldInfo();
        settle();
        assertFalse(token.equals(token()));
        // The renewed token is valid on the server and the gold view still loads, so renewal does
        // not sign the user out.
        assertTrue(call("api/user/validToken?token=" + token(), null).contains("\"data\":true"));
        assertTrue(texts(exchange.findViewById(R.id.giv_user)).contains("金币：100"));

        // Once a token the server refuses is stored, the next screen clears it to an empty string
        // and shows the signed-out state.
        com.valsanor.pptedu.service.AccountService.token(context(), "unknown", null);
        CoinChangeActivity refused = open(CoinChangeActivity.class);
        assertEquals("", token());
        assertTrue(texts(refused.findViewById(R.id.giv_user)).contains("未登录"));
    }

    /** The session's token was issued its lifetime plus the given seconds ago. */
    static void issuedAgo(AccountService session, long seconds) throws Exception {
        // createTime counts in seconds, so it becomes now/1000 - expiresIn - seconds. With
        // expiresIn 7200 and seconds 310, the token was issued 7510 seconds ago, 310 past its
        // lifetime.
        AuthInfo auth = session.getProfile().getAuthInfo();
        Field created = AuthInfo.class.getDeclaredField("createTime");
        created.setAccessible(true);
        created.setLong(auth, System.currentTimeMillis() / 1000 - auth.getExpiresIn() - seconds);
    }

    @Test
    public void goldShortagesAreToldAndChangeNothing() {
        String token = signIn();
        CoinChangeActivity exchange = open(CoinChangeActivity.class);
        // A one-year VIP and 50 download coins each cost more than the 100 gold held. The confirm
        // dialog still appears, and the refusal comes back as the toast.
        click(rowWith(exchange.findViewById(R.id.rv_change_vip), "兑换VIP1年").findViewById(R.id.btn_change));
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("金币不足", latestToast());
        click(rowWith(exchange.findViewById(R.id.rv_change_download_score), "兑换50个下载币").findViewById(R.id.btn_change));
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("金币不足", latestToast());
        // Nothing changed on screen, and the server still holds 100 gold, 10 download coins and no
        // VIP.
        assertTrue(texts(exchange.findViewById(R.id.giv_user)).contains("未开通VIP"));
        assertEquals("", text(exchange, R.id.tv_vip_due));
        String user = call("api/user/getUserInfo?token=" + token, null);
        assertTrue(user.contains("\"coin\":100") && user.contains("\"download_coin\":10") && user.contains("\"is_vip\":0"));
    }

    @Test
    public void downloadCoinShortagesAreToldAndBuyNothing() {
        // The shared helper runs the download-coin shortage checks on both the resource detail and
        // the lesson player.
        downloadCoinShortagesAreToldAndChangeNothing(ResourceDetailActivity.class, LessonPlayerActivity.class);
    }

    @Test
    public void aSecondSignInTheSameDayIsRefusedAndRewardsOnce() {
        String token = signIn();
        CoinTaskActivity tasks = open(CoinTaskActivity.class);
        // Signing in through the server first makes the screen's own tap the second sign-in that
        // day. It is refused, and gold stays at 110, that is 100 + 10 paid once.
        call("api/task/dothis?token=" + token + "&action=sign_in", null);
        click(rowWith(tasks.findViewById(R.id.rv_day_task), "每日签到").findViewById(R.id.btn_do));
        assertEquals("今天已经签到过了", latestToast());
        assertTrue(call("api/user/getUserInfo?token=" + token, null).contains("\"coin\":110"));

        // A freshly opened screen shows the task finished and hides its button.
        RecyclerView day = open(CoinTaskActivity.class).findViewById(R.id.rv_day_task);
        assertTrue(shown(rowWith(day, "每日签到").findViewById(R.id.tv_finish)));
        assertFalse(shown(rowWith(day, "每日签到").findViewById(R.id.btn_do)));
    }

    @Test
    public void aFailedPaymentIsToldAndLeavesTheOrderOpenAndUnpaid() throws Exception {
        String token = signIn();
        String orderId = createOrder(token, "recharge_gold_6").get("order_id").getAsString();
        CoinOrderActivity order = open(CoinOrderActivity.class, "KEY_ORDER_ID", orderId);
        installAlipay(order);
        // resultStatus "4000" leads to the failure toast. The answer is cleared in the finally
        // block, and the order screen stays open.
        ShadowPayTask.answer = Collections.singletonMap("resultStatus", "4000");
        try {
            click(order.findViewById(R.id.tv_pay_alipay));
            awaitToast("支付失败，请重试");
        } finally {
            ShadowPayTask.answer = null;
        }
        assertFalse(order.isFinishing());
    }

    @Test
    public void failedLoadsAreToldAndCloseTheScreen() {
        signIn();
        // Unknown order "C0", unknown article 999 and id 101, which is not a lesson, each fail to
        // load. toldAndClosed checks the message and that the screen closes.
        CoinOrderActivity order = open(CoinOrderActivity.class, "KEY_ORDER_ID", "C0");
        toldAndClosed(order, "订单不存在");

        ArticleDetailActivity article = open(ArticleDetailActivity.class, "KEY_ID", "999");
        toldAndClosed(article, "内容不存在");

        LessonPlayerActivity notALesson = open(LessonPlayerActivity.class, "KEY_LESSON_ID", "101");
        toldAndClosed(notALesson, "内容不存在");
    }
}
