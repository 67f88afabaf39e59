// Stand-in for the Alipay client's PayTask: billing through Alipay, not rebuilt here. payV2
// answers unpaid, resultStatus "6001" (the user cancelled); only setPaidForTest(true) makes it
// "9000" (paid).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public static String lastOrderInfo;

    private static boolean paid = false;

    private final Activity activity;

    public static void setPaidForTest(boolean paid) {
        PayTask.paid = paid;
    }

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Answers at once on the calling thread (the caller runs it on a worker thread).
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        lastOrderInfo = orderInfo;
        // The real PayTask opens Alipay's pay screen; this one shows nothing and ignores
        // isShowPayLoading.
        Map<String, String> result = new HashMap<String, String>();
        if (paid) {
            result.put("resultStatus", "9000");
            result.put("memo", "paid");
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "user cancelled");
        }
        result.put("result", "");
        return result;
    }
}
