/*
 * Starts an Alipay payment on a background thread, then maps the Alipay result status to one of
 * Pay.callback's outcome methods on the main thread.
 */
package com.hd5399.sy.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.hd5399.sy.pay.Pay;

import java.util.Map;

public class Alipay {

    /**
     * Runs the Alipay client on a worker thread; its result reaches Pay.callback on the main
     * thread.
     */
    public static void pay(final Activity activity, final String orderInfo) {
        // The handler is bound to the main looper, so onResult and therefore Pay.callback run on
        // the main thread.
        final Handler handler = new Handler(Looper.getMainLooper(), Alipay::onResult);
        new Thread(() -> {
            // payV2 blocks until the user finishes paying, hence the separate thread. True asks it
            // to show its loading indicator.
            Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
            handler.sendMessage(handler.obtainMessage(AlipayKey.SDK_PAY_FLAG, result));
        }).start();
    }

    @SuppressWarnings("unchecked")
    private static boolean onResult(Message msg) {
        if (msg.what != AlipayKey.SDK_PAY_FLAG || Pay.callback == null) {
            // Returning false leaves the message to the handler's default handling. With no
            // Pay.callback the result is dropped.
            return false;
        }
        Map<String, String> result = (Map<String, String>) msg.obj;
        String status = result.get("resultStatus");
        if ("9000".equals(status)) {
            Pay.callback.onSucceed();
        } else if ("8000".equals(status)) {
            Pay.callback.onPaying();
        } else if ("6001".equals(status)) {
            Pay.callback.onCancel();
        } else {
            // Every status other than 9000, 8000 and 6001 is parsed as an integer error code;
            // "4000" gives onError(4000, memo).
            Pay.callback.onError(Integer.parseInt(status), result.get("memo"));
        }
        return true;
    }
}
