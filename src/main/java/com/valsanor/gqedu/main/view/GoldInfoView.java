/*
 * Builds a horizontal panel in code: a column of four texts beside a recharge button, filled from
 * the signed-in user's profile. On each attach to a window it first shows the profile the account
 * service already holds, then asks the server for a fresh one, shows that and passes it to the
 * optional load listener. Every display goes through show, which falls back to a signed-out
 * message when the profile or its user is missing. Services and the recharge screen are reached
 * through the manager of the hosting Activity, so the view's context must be an Activity.
 */
package com.valsanor.gqedu.main.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsanor.gqedu.R;
import com.valsanor.gqedu.business.core.listener.ApiCallback;
import com.valsanor.gqedu.main.activity.BaseActivity;
import com.valsanor.gqedu.main.activity.CoinRechargeActivity;
import com.valsanor.gqedu.model.entity.UserInfo;
import com.valsanor.gqedu.model.entity.UserProfile;
import com.valsanor.gqedu.service.AppServices;
import com.valsanor.gqedu.service.api.ApiResult;

import m.query.main.MQManager;

/**
 * The signed-in user's gold panel: gold, download coins, VIP state and due date, and a button to
 * the recharge screen. It loads the user when it is shown.
 */
public class GoldInfoView extends LinearLayout {

    /**
     * Called once per reloadGold answer; the profile is null whenever that load did not succeed.
     */
    public interface GoldInfoLoadListener {
        void onLoaded(UserProfile userProfile);
    }

    TextView goldText;
    TextView downloadCoinText;
    TextView vipText;
    TextView vipDueText;
    TextView rechargeButton;

    GoldInfoLoadListener loadListener;

    public GoldInfoView(Context context) {
        super(context);
        build();
    }

    public GoldInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    /**
     * Runs from both constructors, so the children exist before any show call. The text column has
     * width 0 and weight 1, so it fills whatever the button leaves. The closing show(null) makes
     * the panel read as signed out until a profile arrives.
     */
    void build() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(16);
        setPadding(padding, dp(12), padding, dp(12));

        LinearLayout texts = new LinearLayout(getContext());
        texts.setOrientation(VERTICAL);
        goldText = text(texts, 18, R.color.colorGold);
        downloadCoinText = text(texts, 14, R.color.colorTextPrimary);
        vipText = text(texts, 14, R.color.colorTextPrimary);
        vipDueText = text(texts, 12, R.color.colorTextSecondary);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        rechargeButton = new TextView(getContext());
        rechargeButton.setText("充值");
        rechargeButton.setTextColor(getResources().getColor(R.color.colorWhite));
        rechargeButton.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        rechargeButton.setPadding(dp(16), dp(6), dp(16), dp(6));
        rechargeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CoinRechargeActivity.launch(manager().getActivity(BaseActivity.class));
            }
        });
        addView(rechargeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        show(null);
    }

    /**
     * Shows what is already known of the signed-in user, without asking the server.
     */
    public void setUp() {
        show(AppServices.get(manager()).getUserService().getProfile());
    }

    /**
     * Loads the signed-in user from the server, shows it and tells the load listener (null when
     * signed out or when it could not be loaded).
     */
    public void reloadGold() {
        AppServices.get(manager()).getUserService().loadVipInfo(new ApiCallback() {
            @Override
            public void onResult(ApiResult result) {
                // Any failure, including the result loadVipInfo gives for a blank token, is shown
                // as signed out rather than keeping the old values.
                UserProfile profile = result.isSuccess() ? result.getData(UserProfile.class) : null;
                show(profile);
                if (loadListener != null) {
                    loadListener.onLoaded(profile);
                }
            }
        });
    }

    public void hideRechargeButton() {
        rechargeButton.setVisibility(GONE);
    }

    public void setOnLoadListener(GoldInfoLoadListener listener) {
        this.loadListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The cached profile fills the panel at once; the server answer overwrites it later, and
        // this repeats on every re-attach.
        setUp();
        reloadGold();
    }

    /**
     * Example: coin 120 and a VIP flag give "金币：120" plus a due line with the expiry text; a
     * non-VIP user gets an empty due line.
     */
    void show(UserProfile profile) {
        UserInfo user = profile == null ? null : profile.getUserInfo();
        if (user == null) {
            goldText.setText("未登录");
            downloadCoinText.setText("登录后查看金币和下载币");
            vipText.setText("");
            vipDueText.setText("");
            return;
        }
        goldText.setText("金币：" + user.getCoin());
        downloadCoinText.setText("下载币：" + user.getDownloadCoin());
        vipText.setText(user.isVip() ? "VIP会员" : "未开通VIP");
        vipDueText.setText(user.isVip() ? "VIP到期时间：" + user.getVipExpireTime() : "");
    }

    /**
     * Appends to parent in call order, so the four texts stack in the order build creates them.
     */
    TextView text(LinearLayout parent, int sp, int colorRes) {
        TextView view = new TextView(getContext());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(getResources().getColor(colorRes));
        parent.addView(view);
        return view;
    }

    /**
     * Converts dp to pixels for this screen's density and truncates, e.g. 16 dp at density 2.0
     * gives 32 px.
     */
    int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    MQManager manager() {
        return MQManager.instence((Activity) getContext());
    }
}
