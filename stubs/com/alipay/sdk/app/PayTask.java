/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk; billing can't run here): no payment is made. payV2
 * answers at once as the SDK does when the user leaves the payment page without paying (result status
 * "6001", user cancelled), so the app stays unpaid. Only a test may choose another answer, through
 * setNextResultForTest; no main code calls it.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static Map<String, String> nextResultForTest;

    public PayTask(Activity activity) {
    }

    /** For tests only: the result map the next payV2 call answers (once); null goes back to "cancelled". */
    public static synchronized void setNextResultForTest(Map<String, String> result) {
        nextResultForTest = result == null ? null : new HashMap<>(result);
    }

    /** The SDK's result map (resultStatus, result, memo); the caller may add to it. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        synchronized (PayTask.class) {
            if (nextResultForTest != null) {
                Map<String, String> result = nextResultForTest;
                nextResultForTest = null;
                return result;
            }
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "user cancelled");
        return result;
    }

    public String getVersion() {
        return "stand-in";
    }
}
