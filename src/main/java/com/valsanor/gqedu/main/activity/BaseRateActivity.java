/*
 * Adds an app-store rating flow with a reward. rateApp records a start time and opens the store
 * page for this package, and the next onResume uses the time spent away to decide whether to
 * request the rating reward. An optional RateCallback is told about a rewarded rating or a skipped
 * one.
 */
package com.valsanor.gqedu.main.activity;

import android.content.Intent;
import android.net.Uri;

import com.valsanor.gqedu.service.AppServices;
import com.valsanor.gqedu.service.api.ApiResult;
import com.valsanor.gqedu.business.core.listener.ApiCallback;

import java.util.Calendar;

public abstract class BaseRateActivity extends BaseActivity {

    // 回调
    RateCallback rateCallback;
    /**
     * Non-null only between rateApp and the next onResume; it marks a return from the store.
     */
    Calendar rateStartTime;

    public void setRateCallback(RateCallback rateCallback) {
        this.rateCallback = rateCallback;
    }

    /**
     * 清空评分开始时间
     */
    void clearRateStartTime() {
        rateStartTime = null;
    }

    /**
     * 进入应用商店评分
     */
    public void rateApp() {
        // Only logged-in users start the flow; others get a toast and the login screen, and no
        // start time is recorded.
        if (AppServices.get($).getUserService().isLoggedIn()) {
            // 评分开始时间，我们通过判断评分开始与回来时间进行判断有效与否
            rateStartTime = $.util().date().now();

            Uri uri = Uri.parse("market://details?id=" + $.packageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchIntent(intent);
        } else {
            $.toast("去APP商店评分前必须要绑定账号，才能送出金币哦！请您先绑定账号吧！");
            LoginActivity.start(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 进入应用商店评分后回来，此处我们执行评分奖励操作
        if (rateStartTime != null) {
            // Holds elapsed milliseconds, which the check divides by 1000. Example: 12500 ms gives
            // 12.5 and passes the 10 second bar; 8000 ms gives 8.0 and counts as skipped.
            double seconds = $.util().date().now().getTimeInMillis()
                    - rateStartTime.getTimeInMillis();

            // Cleared before the reward request so a later resume does not judge the same visit
            // again.
            clearRateStartTime(); // 清空评分时间

            // 判断打开时间是否超过10秒，超过10秒我们认为真实评分
            // 否则不算评分送金币
            if (seconds / 1000.0 >= 10) {
                AppServices.get($).rateService().rewardRating(new ApiCallback() {
                    @Override
                    public void onResult(ApiResult result) {
                        if (result.isSuccess()) {
                            $.alert("恭喜您评分成功，谢谢您的宝贵建议，首评金币已奉上，请您查收！");
                            if (rateCallback != null) {
                                rateCallback.onRateSuccess();
                            }
                            // The callback is dropped after a successful reward, while a skip
                            // keeps it for another attempt.
                            rateCallback = null;
                        } else {
                            $.alert("评分成功，谢谢您的宝贵建议！");
                        }
                    }
                });
            } else {
                $.alert("");
                if (rateCallback != null) {
                    rateCallback.onRateSkipped();
                }
            }
        }
    }

    public interface RateCallback {

        void onRateSuccess();

        void onRateSkipped();
    }
}
