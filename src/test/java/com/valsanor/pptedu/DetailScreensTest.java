/*
 * Checks the resource detail and goods detail screens: what they show, how a paid download is
 * confirmed, charged and handed over as a copied link, and how collecting toggles. Also covers how
 * buying goods copies a coupon code before opening the shop app when it is installed.
 */
package com.valsanor.pptedu;

import com.valsanor.AppTestCase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.widget.TextView;

import com.valsanor.pptedu.main.activity.CoinExchangeActivity;
import com.valsanor.pptedu.main.activity.ResourceDetailActivity;
import com.valsanor.pptedu.main.activity.TaoDetailActivity;

import org.junit.Test;

/**
 * The resource detail and the goods detail.
 */
public class DetailScreensTest extends AppTestCase {

    @Test
    public void resourceDetailShowsPricesBuysWithCoinsAfterConfirmAndCollects() {
        signIn();
        ResourceDetailActivity resource = open(ResourceDetailActivity.class, "KEY_ID", "301");
        assertEquals("高清笔刷合集 200 款", text(resource, R.id.tv_title));
        assertEquals("素材君", text(resource, R.id.tv_user_nickname));
        // Resource 301 costs 8 coins, or 4 with VIP, and the VIP hint leads to the coin exchange.
        assertEquals("8资源币", text(resource, R.id.tv_consume));
        assertEquals("开通VIP后仅需4资源币 >", text(resource, R.id.tv_kt_vip));
        click(resource.findViewById(R.id.tv_kt_vip));
        assertEquals(CoinExchangeActivity.class.getName(), started(resource));

        // The first download asks to spend the 8 coins. Confirming copies the file link and then
        // offers to send it, and declining that offer still leaves the price line marked as
        // bought.
        click(resource.findViewById(R.id.rl_download));
        assertEquals("首次下载需要消耗8个资源币，确定要下载吗？", shadowOf(latestDialog()).getMessage().toString());
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("http://files.edu-portal.example/res/301-brushes.zip", clipboard());
        assertTrue(shadowOf(latestDialog()).getMessage().toString().contains("发送到QQ吗"));
        answerDialog(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("已购买", text(resource, R.id.tv_consume));

        // Collecting toggles: the label reads collected after the first tap and goes back to plain
        // after the second.
        click(resource.findViewById(R.id.tv_collection));
        assertEquals("收藏成功", latestToast());
        assertEquals("已收藏", text(resource, R.id.tv_collection));
        click(resource.findViewById(R.id.tv_collection));
        assertEquals("收藏", text(resource, R.id.tv_collection));
        click(resource.findViewById(R.id.ll_share));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(resource).getNextStartedActivity().getAction());

        ResourceDetailActivity free = open(ResourceDetailActivity.class, "KEY_ID", "302");
        // Resource 302 is free, so its link is copied without a confirm dialog.
        click(free.findViewById(R.id.rl_download));
        assertEquals("http://files.edu-portal.example/res/302-fonts.zip", clipboard());
    }

    @Test
    public void goodsDetailShowsPricesAndBuyCopiesTheCouponAndOpensTheShop() {
        TaoDetailActivity goods = open(TaoDetailActivity.class, "KEY_ID", "401");
        assertEquals("入门数位板 压感 8192 级", text(goods, R.id.tv_titile));
        assertEquals("199", text(goods, R.id.tv_price));
        assertEquals("¥299", text(goods, R.id.tv_old_price));
        TextView oldPrice = goods.findViewById(R.id.tv_old_price);
        // The old price is drawn struck through.
        assertTrue((oldPrice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("50元", text(goods, R.id.tv_quan));
        // Without the shop app, buying still copies the coupon code, then says the discount cannot
        // be used.
        click(goods.findViewById(R.id.rl_buy));
        assertEquals("￥EDU401A￥", clipboard());
        assertEquals("抱歉，您没有安装淘宝客户端，无法享受优惠", latestToast());

        installShop(goods);
        click(goods.findViewById(R.id.rl_buy));
        assertEquals("com.taobao.taobao", shadowOf(goods).getNextStartedActivity().getComponent().getPackageName());
    }
}
