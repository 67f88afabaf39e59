// Stand-in for UnionPay's UPPayAssistEx: billing through the UnionPay app, not rebuilt here. It
// answers the way the app does, with a result Intent whose "pay_result" is "cancel" (unpaid)
// reaching the activity's onActivityResult on the main thread; only setPaidForTest(true) makes it
// "success".
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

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
        data.putExtra("pay_result", paid ? "success" : "cancel");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method method = Activity.class.getDeclaredMethod("onActivityResult",
                            int.class, int.class, Intent.class);
                    method.setAccessible(true);
                    method.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof RuntimeException) {
                        throw (RuntimeException) e.getCause();
                    }
                    throw new RuntimeException(e.getCause());
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
