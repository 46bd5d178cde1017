// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (billing). Nothing is ever paid here:
// payV2 answers as when the user cancels (resultStatus "6001").
// testResult is for tests only (no app code sets it): when a test sets it, payV2 answers a copy
// of it instead, so the test can drive the paid ("9000") or other branches.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public static volatile Map<String, String> testResult;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> answer = testResult;
        if (answer != null) {
            return new HashMap<>(answer);
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
