/*
 * Builds its five text rows in code and keeps them in step with three flags and the last loaded
 * GoldInfo. Each load…Info() call sets a flag and redraws, reload() fetches the account through
 * the membership service, and show() redraws from the stored info and flags. Attaching to a window
 * runs reload(), so the panel shows signed out until the answer arrives. Nothing here clears a
 * flag once it is set.
 */
package com.valsanor.pptedu.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsanor.pptedu.R;
import com.valsanor.pptedu.manager.result.ApiResult;
import com.valsanor.pptedu.manager.result.listener.ResultCallback;
import com.valsanor.pptedu.model.entity.GoldInfo;
import com.valsanor.pptedu.model.entity.UserInfo;
import com.valsanor.pptedu.service.ServiceLocator;

import m.query.main.MQManager;

/**
 * The signed-in user's gold panel: nickname and gold coins, and as asked the download coins with
 * the VIP state (loadContentInfo), today's sign-in (loadSignInfo) or the balance a recharge adds to
 * (loadRechargeInfo). It loads the user when shown and on reload().
 */
public class GoldInfoView extends LinearLayout {

    /**
     * Called each time reload() finishes, with the new info or null.
     */
    public interface GoldInfoListener {
        void onLoad(GoldInfo info);
    }

    final MQManager $;
    final TextView nicknameText;
    final TextView goldText;
    final TextView downloadCoinText;
    final TextView vipText;
    final TextView signText;

    GoldInfoListener listener;
    /**
     * The last answer of reload(). It is null before one arrives and after a failure, and show()
     * reads null as signed out.
     */
    GoldInfo info;
    /**
     * Set by the screen. contentInfo turns on the download-coin and VIP rows, signInfo the sign-in
     * row, and rechargeInfo relabels the gold row.
     */
    boolean contentInfo;
    boolean signInfo;
    boolean rechargeInfo;

    public GoldInfoView(Context context) {
        this(context, null);
    }

    public GoldInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each panel makes its own MQManager from its context for the service call.
        $ = new MQManager(context);
        setOrientation(VERTICAL);
        // Converts 16dp to pixels; on a screen of density 2 this gives 32 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        nicknameText = addText(16);
        goldText = addText(20);
        downloadCoinText = addText(14);
        vipText = addText(14);
        signText = addText(14);
        // Nothing is loaded yet, so this first draw shows the signed-out rows.
        show();
    }

    /**
     * Rows stack in the order they are added: nickname, gold, download coins, VIP, sign-in.
     */
    TextView addText(int sizeSp) {
        TextView text = new TextView(getContext());
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        text.setTextColor(getResources().getColor(R.color.colorTextPrimary));
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return text;
    }

    public void setOnLoadListener(GoldInfoListener listener) {
        this.listener = listener;
    }

    public void loadContentInfo() {
        contentInfo = true;
        show();
    }

    public void loadSignInfo() {
        signInfo = true;
        show();
    }

    public void loadRechargeInfo() {
        rechargeInfo = true;
        show();
    }

    /**
     * Loads the signed-in user again; the listener gets it, or null when signed out or on failure.
     */
    public void reload() {
        ServiceLocator.instance($).getMembershipService().loadVipInfo(new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                // A failed answer drops the earlier info, so the panel falls back to signed out
                // instead of keeping the old numbers.
                info = result.isSuccess() ? result.getData(GoldInfo.class) : null;
                show();
                if (listener != null) {
                    listener.onLoad(info);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach loads again, so coming back to a screen refreshes the panel.
        reload();
    }

    void show() {
        UserInfo user = info == null ? null : info.getUser();
        // Signed out hides the three optional rows whatever the flags say.
        if (user == null) {
            nicknameText.setText("未登录");
            goldText.setText("登录后查看金币");
            downloadCoinText.setVisibility(GONE);
            vipText.setVisibility(GONE);
            signText.setVisibility(GONE);
            return;
        }
        nicknameText.setText(user.getNickname());
        // With rechargeInfo a user with 120 coins reads "当前余额：120 金币"; otherwise the row reads
        // "金币：120 金币".
        goldText.setText((rechargeInfo ? "当前余额：" : "金币：") + user.getCoin() + " 金币");
        downloadCoinText.setText("下载币：" + user.getDownloadCoin());
        downloadCoinText.setVisibility(contentInfo ? VISIBLE : GONE);
        vipText.setText(user.isVip() ? "VIP会员，到期时间：" + user.getVipDueTime() : "未开通VIP");
        vipText.setVisibility(contentInfo ? VISIBLE : GONE);
        signText.setText(user.isSignedToday() ? "今日已签到" : "今日未签到");
        signText.setVisibility(signInfo ? VISIBLE : GONE);
    }
}
