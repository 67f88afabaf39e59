// Stand-in for UnionPay's UPPayAssistEx: billing through the UnionPay app, not rebuilt here. It
// answers the way the app does, with a result Intent whose "pay_result" is "cancel" (unpaid)
// reaching the activity's onActivityResult on the main thread; only setPaidForTest(true) makes it
// "success".
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class UPPayAssistEx {

    public static final int REQUEST_CODE = 10;

    public static String lastTn;
    public static String lastServerMode;

    private static boolean paid = false;

    public static void setPaidForTest(boolean paid) {
        UPPayAssistEx.paid = paid;
    }

    public static void startPay(final Activity activity, String spId, String sysProvider,
            String tn, String serverMode) {
        lastTn = tn;
        lastServerMode = serverMode;
        final Intent data = new Intent();
        // Only "success" or "cancel" is sent, never the "fail" that UnionPay's pay_result can
        // carry. spId and sysProvider are ignored, and no UnionPay app is started.
        data.putExtra("pay_result", paid ? "success" : "cancel");
        // the public form of onActivityResult (API 35) hands on to the protected one
        new Handler(Looper.getMainLooper()).post(
                () -> activity.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, data, null));
    }
}
