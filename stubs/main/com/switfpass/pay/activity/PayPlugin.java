// Stand-in for SwiftPass's PayPlugin: H5 billing (QQ / WeChat WAP pay), not rebuilt here. It
// answers unpaid with a result Intent whose "resultCode" is "NOTPAY", reaching the activity's
// onActivityResult on the main thread; only setPaidForTest(true) makes it "success".
package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.switfpass.pay.bean.RequestMsg;

public class PayPlugin {

    public static final int REQUEST_CODE = 11;

    public static RequestMsg lastRequest;

    private static boolean paid = false;

    public static void setPaidForTest(boolean paid) {
        PayPlugin.paid = paid;
    }

    public static void unifiedH5Pay(final Activity activity, RequestMsg msg) {
        lastRequest = msg;
        final Intent data = new Intent();
        data.putExtra("resultCode", paid ? "success" : "NOTPAY");
        // the public form of onActivityResult (API 35) hands on to the protected one
        new Handler(Looper.getMainLooper()).post(
                () -> activity.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, data, null));
    }
}
