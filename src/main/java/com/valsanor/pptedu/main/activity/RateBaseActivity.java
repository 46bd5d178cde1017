/*
 * Adds an app-store rating flow with a coin reward check. When a member is logged in, rateApp
 * records a start time and opens the store page for this package; otherwise it prompts and starts
 * LoginActivity. The next onResume measures how long the user was away: 10 seconds or more runs
 * the rate task and shows a success or fallback alert, while a shorter time shows an alert and
 * reports cancellation through the optional RateCallback.
 */
package com.valsanor.pptedu.main.activity;

import android.content.Intent;
import android.net.Uri;

import com.valsanor.pptedu.service.ServiceLocator;
import com.valsanor.pptedu.manager.result.ApiResult;
import com.valsanor.pptedu.manager.result.listener.ResultCallback;

import java.util.Calendar;

public abstract  class RateBaseActivity extends BaseActivity {
    /**
     * Non-null only between rateApp and the next onResume, which clears it so the check runs once
     * per store visit.
     */
    Calendar ratingStartTime;
    RateCallback ratingCallback;
    public void setRatingCallback(RateCallback ratingCallback){
        this.ratingCallback = ratingCallback;
    }

    void resetRatingTime(){
        ratingStartTime = null;
    }

    public void rateApp() {
        if(ServiceLocator.instance($).getMembershipService().isLogin()){
            ratingStartTime = $.util().date().now();
            //去应用市场
            Uri marketUri = Uri.parse(
                    "market://details?id=" + $.packageName()
            );
            Intent marketIntent =
                    new Intent(Intent.ACTION_VIEW,
                            marketUri);
            // The store page opens in its own task; launch applies the default transition.
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launch(marketIntent);
        }
        else{
            $.toast("去APP商店评分前必须要绑定账号，才能送出金币哦！请您先绑定账号吧！");
            LoginActivity.start(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(ratingStartTime != null){
            // Elapsed milliseconds, e.g. 12000 ms gives 12 seconds, which meets the 10-second
            // threshold, while 8000 ms does not.
            double interval =  $.util().date().now().getTimeInMillis() - ratingStartTime.getTimeInMillis();
            resetRatingTime();
            if((interval / 1000) >= 10){
                ServiceLocator.instance($).task()
                        .doRateTask(
                                new ResultCallback(){
                                    @Override
                                    public void onResult(ApiResult result) {
                                        if(result.isSuccess()){
                                            $.alert(
                                                    "恭喜您评分成功，谢谢您的宝贵建议，首评金币已奉上，请您查收！"
                                            );
                                            if(ratingCallback != null){
                                                ratingCallback.onRatingSuccess();
                                            }
                                            // Cleared after a rewarded success so it fires at most
                                            // once; on cancel it is kept.
                                            ratingCallback = null;
                                        }
                                        else{
                                            $.alert(
                                                    "评分成功，谢谢您的宝贵建议！"
                                            );
                                        }
                                    }
                                }
                        );
            }
            else{
                $.alert("");
                if(ratingCallback != null){
                    ratingCallback.onRatingCancel();
                }
            }
        }


    }
    public interface RateCallback{
        void onRatingSuccess();
        void onRatingCancel();
    }
}
