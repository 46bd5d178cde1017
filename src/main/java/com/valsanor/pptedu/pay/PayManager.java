/*
 * Runs an Alipay payment for an existing order. pay posts the order id, pay type, app name and
 * notify URL to the unified order endpoint and passes the response body as the order string to
 * PayTask.payV2 on a background thread, because that call blocks. The SDK result is posted to a
 * Handler, which wraps it in a PayOrder, maps its status to 1, -1 or 0 and reports it to the
 * shared callback.
 */
package com.valsanor.pptedu.pay;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.valsanor.pptedu.R;
import com.valsanor.pptedu.config.ApiUrls;
import com.valsanor.pptedu.manager.BaseManager;

import java.util.HashMap;
import java.util.Map;

import m.query.main.MQManager;
import m.query.manager.MQHttpRequestManager;

public class PayManager extends BaseManager{

    MQManager manager;
    public interface PayCallback{
        void  onPayResult(int status,PayOrder order);
    }

    /**
     * Static, so one callback is shared by all PayManager instances and setCallback replaces it
     * for every one of them.
     */
    static PayCallback callback ;

    public PayManager(MQManager manager){
        this.manager = manager;
    }

    public void setCallback(PayCallback callback){
        this.callback = callback;
    }

    public  void  pay(String orderId){
        String url = ApiUrls.unifiedCoinOrderUrl;
        manager.openLoading();
        Map<String,String> params = new HashMap<String,String>();
        params.put("orderid",orderId);
        params.put("paytype","1");
        params.put("app",manager.stringResId(R.string.app_name) + "Android");
        params.put("notify",ApiUrls.notifyAlipayOrderUrl);
        manager.post(url, params, new MQHttpRequestManager.MQHttpRequestListener() {
            @Override
            public void onFailure(MQHttpRequestManager.MQHttpResult result) {
                manager.closeLoading();
                if(callback != null){
                    callback.onPayResult(0,null);
                }
            }

            @Override
            public void onSuccess(MQHttpRequestManager.MQHttpResult result) {
                manager.closeLoading();
                final String body = result.getResult();
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // payV2 with true shows the SDK's own loading UI while it waits for the
                        // user.
                        PayTask alipay = new PayTask(manager.getActivity());
                        // 调用支付接口，获取支付结果
                        Map<String, String> result = alipay.payV2(body, true);
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                };
                // 在子线程中发起支付，结果通过handler回到主线程
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        });
    }

    private static final int SDK_PAY_FLAG = 1;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayOrder payResult = new PayOrder((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    int status = 0;
                    if(TextUtils.equals(resultStatus,"9000")){
                        status = 1;
                    }
                    else if(TextUtils.equals(resultStatus,"6001")){
                        status = -1;
                    }
                    if(callback != null){
                        callback.onPayResult(status,payResult);
                    }
                    break;
                }
            }
        }
    };

}
