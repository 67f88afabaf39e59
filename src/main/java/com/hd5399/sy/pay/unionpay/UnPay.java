package com.hd5399.sy.pay.unionpay;

import android.app.Activity;

import com.unionpay.UPPayAssistEx;

public class UnPay {

    static boolean isTest = true;

    /**
     * @param isTest   true 为测试环境（"01"），false 为正式环境（"00"）
     * @param activity
     * @param tn       交易流水号
     */
    public static void pay(boolean isTest, Activity activity, String tn) {
        // "01" unless isTest is false, which switches to "00", matching the javadoc above.
        String serverMode = "01";
        if (!isTest) {
            serverMode = "00";
        }
        // The two null arguments are passed as is; only the activity, tn and mode come from the
        // caller.
        UPPayAssistEx.startPay(activity, null, null, tn, serverMode);

    }
}
