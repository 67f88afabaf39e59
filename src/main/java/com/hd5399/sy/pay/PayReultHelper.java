/*
 * Maps the pay_result extra of an activity result onto Pay.callback: success, fail and cancel,
 * matched ignoring case, call onSucceed, onError with code 1001, or onCancel. Any other value, a
 * null Intent or an unset callback reports nothing.
 */
package com.hd5399.sy.pay;

import android.content.Intent;

public class PayReultHelper {
    public static void onResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        String msg = "";
        String str = data.getExtras().getString("pay_result");
        if (str.equalsIgnoreCase("success")) {
            if (Pay.callback != null) {
                Pay.callback.onSucceed();
            }
        } else if (str.equalsIgnoreCase("fail")) {
            if (Pay.callback != null) {
                Pay.callback.onError(1001, msg);
            }
        } else if (str.equalsIgnoreCase("cancel")) {
            if (Pay.callback != null) {
                Pay.callback.onCancel();
            }
        }
    }
}
