package com.valsanor;

import com.alipay.sdk.app.PayTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.HashMap;
import java.util.Map;

/**
 * The billing stand-in for tests that need another answer: while {@link #answer} is set, payV2
 * answers a copy of it; else the stand-in's own (unpaid) answer.
 */
@Implements(PayTask.class)
public class ShadowPayTask {

    public static volatile Map<String, String> answer;

    @RealObject
    PayTask real;

    @Implementation
    protected Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> set = answer;
        return set != null ? new HashMap<>(set) : Shadow.directlyOn(real, PayTask.class, "payV2",
                ClassParameter.from(String.class, orderInfo), ClassParameter.from(boolean.class, isShowPayLoading));
    }
}
