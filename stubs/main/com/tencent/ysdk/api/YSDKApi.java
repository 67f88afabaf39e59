// Stand-in for Tencent YSDK's YSDKApi: sign-in and billing service, not rebuilt here. Signing in
// always succeeds with a fresh open id and tokens; a recharge answers unpaid (cancelled) unless a
// test calls setPaidForTest(true).
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;

import com.tencent.tmassistantbase.util.ContextProvider;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.UUID;

public class YSDKApi {

    /**
     * Flag given by getLoginRecord when nobody is signed in.
     */
    public static final int FLAG_NOT_LOGGED_IN = 3000;
    /**
     * Flag of an unpaid recharge: the user cancelled.
     */
    public static final int FLAG_PAY_CANCEL = 4001;

    /**
     * Last lifecycle call: "created", "resumed", "paused", "stopped", "restarted" or "destroyed".
     */
    public static String lifecycle;
    public static Activity activity;
    public static UserListener userListener;
    public static BuglyListener buglyListener;
    /**
     * The signed-in user, or null.
     */
    public static UserLoginRet login;
    public static Intent lastIntent;
    public static int lastRequestCode;
    public static int lastResultCode;
    public static Intent lastResultData;
    public static String lastZoneId;
    public static String lastSaveValue;

    private static boolean paid = false;

    public static void setPaidForTest(boolean paid) {
        YSDKApi.paid = paid;
    }

    public static void onCreate(Activity activity) {
        YSDKApi.activity = activity;
        ContextProvider.getInstance().setContext(activity.getApplicationContext());
        lifecycle = "created";
    }

    /**
     * From here to onRestart, the activity argument is ignored; only the call is recorded.
     */
    public static void onResume(Activity activity) {
        lifecycle = "resumed";
    }

    public static void onPause(Activity activity) {
        lifecycle = "paused";
    }

    public static void onStop(Activity activity) {
        lifecycle = "stopped";
    }

    public static void onRestart(Activity activity) {
        lifecycle = "restarted";
    }

    public static void onDestroy(Activity activity) {
        lifecycle = "destroyed";
        if (YSDKApi.activity == activity) {
            YSDKApi.activity = null;
        }
    }

    public static boolean isDifferentActivity(Activity activity) {
        return YSDKApi.activity != activity;
    }

    public static void handleIntent(Intent intent) {
        lastIntent = intent;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        lastRequestCode = requestCode;
        lastResultCode = resultCode;
        lastResultData = data;
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setBuglyListener(BuglyListener listener) {
        buglyListener = listener;
    }

    /**
     * Signs in on the given platform and tells the user listener, on the calling thread.
     */
    public static void login(ePlatform platform) {
        UserLoginRet ret = new UserLoginRet();
        ret.flag = 0;
        ret.msg = "success";
        ret.platform = platform.val();
        ret.open_id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        ret.accessToken = UUID.randomUUID().toString().replace("-", "");
        ret.payToken = UUID.randomUUID().toString().replace("-", "");
        ret.pfKey = UUID.randomUUID().toString().replace("-", "");
        login = ret;
        if (userListener != null) {
            UserLoginRet copy = new UserLoginRet();
            getLoginRecord(copy);
            userListener.OnLoginNotify(copy);
        }
    }

    /**
     * Copies the signed-in user into out with flag 0, or sets flag 3000 when nobody is signed in.
     */
    public static void getLoginRecord(UserLoginRet out) {
        UserLoginRet current = login;
        if (current == null) {
            out.flag = FLAG_NOT_LOGGED_IN;
            out.msg = "not logged in";
            out.platform = ePlatform.None.val();
            out.open_id = "";
            out.accessToken = "";
            out.payToken = "";
            out.pfKey = "";
            return;
        }
        out.flag = 0;
        out.msg = current.msg;
        out.platform = current.platform;
        out.open_id = current.open_id;
        out.accessToken = current.accessToken;
        out.payToken = current.payToken;
        out.pfKey = current.pfKey;
    }

    public static void logout() {
        login = null;
    }

    /**
     * useLoginRecord is ignored in this stub. It always clears the sign-in and returns true.
     */
    public static boolean switchUser(boolean useLoginRecord) {
        login = null;
        return true;
    }

    /**
     * "qq" or "wx" for the signed-in platform, "" when nobody is signed in.
     */
    public static String getPf() {
        UserLoginRet current = login;
        if (current == null) {
            return "";
        }
        if (current.platform == ePlatform.QQ.val()) {
            return "qq";
        }
        if (current.platform == ePlatform.WX.val()) {
            return "wx";
        }
        return "";
    }

    public static String getPfKey() {
        UserLoginRet current = login;
        return current == null ? "" : current.pfKey;
    }

    /**
     * Answers at once, on the calling thread: unpaid (ret 1, flag 4001 cancelled) unless
     * setPaidForTest(true), then paid (ret 0, payState 0).
     */
    public static void recharge(String zoneId, String saveValue, boolean isCanChange,
            byte[] appResData, String ysdkExt, PayListener listener) {
        // isCanChange, appResData and ysdkExt are ignored here, and no payment screen is shown.
        // The listener hears before this returns.
        lastZoneId = zoneId;
        lastSaveValue = saveValue;
        PayRet ret = new PayRet();
        if (paid) {
            ret.ret = 0;
            ret.payState = 0;
            ret.flag = 0;
            ret.msg = "paid";
        } else {
            ret.ret = 1;
            ret.payState = 1;
            ret.flag = FLAG_PAY_CANCEL;
            ret.msg = "cancelled";
        }
        if (listener != null) {
            listener.OnPayNotify(ret);
        }
    }
}
