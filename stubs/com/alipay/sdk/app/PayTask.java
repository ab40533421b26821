// Stand-in for the Alipay SDK's PayTask (billing): a small working replacement, not the library. It never reports a payment.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * There is no payment service behind this stand-in: every payV2 answers unpaid, with
 * resultStatus "6001" (not paid) and a memo saying why. It never answers "9000".
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "payment stand-in: no payment service is available, the order was not paid");
        return result;
    }
}
