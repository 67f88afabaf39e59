/*
 * Exposes static entry points that hand a payment request to the matching payment channel, and
 * holds one shared callback, set by init, that PayReultHelper reads to report the outcome.
 */
package com.hd5399.sy.pay;

import android.app.Activity;

import com.hd5399.sy.pay.alipay.Alipay;
import com.hd5399.sy.pay.unionpay.UnPay;

public class Pay {

    public interface Callback {
        // 支付成功
        public void onSucceed();

        // 支付中
        public void onPaying();

        // 支付失败
        public void onError(int error, String msg);

        // 支付取消
        public void onCancel();
    }

    /**
     * PayReultHelper checks this for null before each use, so results that arrive before init are
     * dropped.
     */
    public static Callback callback = null;

    public static void init(Callback _callbck) {
        callback = _callbck;
    }

    public static void alipay(Activity activity, String info) {
        Alipay.pay(activity, info);
    }

    public static void wxpay(String appId, Activity activity, String info) {

    }

    /**
     * The arguments are passed to UnPay.pay in a different order, with isTest first.
     */
    public static void unpay(Activity activity, String tn, boolean isTest) {
        UnPay.pay(isTest, activity, tn);
    }

}
