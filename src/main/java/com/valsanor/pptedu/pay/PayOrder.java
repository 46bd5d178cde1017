package com.valsanor.pptedu.pay;

import java.util.Map;

/**
 * The billing SDK's answer to a payment: resultStatus ("9000" paid, "6001" cancelled) and result.
 */
public class PayOrder {

    String resultStatus;
    String result;

    public PayOrder(Map<String, String> answer) {
        if (answer != null) {
            resultStatus = answer.get("resultStatus");
            result = answer.get("result");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
