/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk; billing can't run here): no payment is made. payV2
 * answers at once as the SDK does when an order was not paid (result status "4000"), so the app stays unpaid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** The SDK's result map (resultStatus, result, memo): always "not paid". */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "Alipay is not available (stand-in): not paid");
        return result;
    }

    public String getVersion() {
        return "stand-in";
    }
}
