/*
 * Adapts the YSDK API to the host's I5399Sdk interface. Lifecycle methods forward to YSDK with
 * SdkContext.activity, login goes through the QQ or WX variants, and pay starts a YSDK recharge
 * with a per-order YybCallback. init must run first so that YSDK is created and the listener
 * callbacks are registered. onDestroy unregisters those listeners and clears the singleton, so a
 * later getInstance builds a new object.
 */
package com.hd5399.sy.yyb;

import android.content.Intent;

import com.hd5399.sy.core.I5399Sdk;
import com.hd5399.sy.core.sdk.SdkContext;
import com.hd5399.sy.core.utils.UI;
import com.hd5399.sy.core.utils.ZLog;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.icon.IconApi;
import com.tencent.ysdk.module.user.UserLoginRet;

public class YybSdk implements I5399Sdk {

    /**
     * Written by YybCallback.OnWakeupNotify on every wakeup; its initial value is None.
     */
    public static int platform = ePlatform.None.val();
    public static YybSdk yybSdk;

    /**
     * Creates the instance lazily on first call and again after onDestroy has cleared it.
     */
    public static YybSdk getInstance() {
        if (yybSdk == null) {
            yybSdk = new YybSdk();
        }
        return yybSdk;
    }


    @Override
    public void init() {
        YSDKApi.onCreate(SdkContext.activity);
        // The user and Bugly listeners are two separate YybCallback objects, and neither holds an
        // order.
        YSDKApi.setUserListener(new YybCallback());
        YSDKApi.setBuglyListener(new YybCallback());
    }

    @Override
    public void onResume() {
        YSDKApi.onResume(SdkContext.activity);
    }

    @Override
    public void onPause() {
        YSDKApi.onPause(SdkContext.activity);
    }

    @Override
    public void onStop() {
        YSDKApi.onStop(SdkContext.activity);
    }

    @Override
    public void onDestroy() {
        YSDKApi.onDestroy(SdkContext.activity);
        YSDKApi.setUserListener(null);
        YSDKApi.setBuglyListener(null);
        YSDKApi.isDifferentActivity(SdkContext.activity);
        // Clearing the singleton makes the next getInstance return a new YybSdk.
        yybSdk = null;
    }

    @Override
    public void onRestart() {
        ZLog.d("-----YybSdk onRestart-------");
        YSDKApi.onRestart(SdkContext.activity);
    }

    @Override
    public void handleIntent(Intent intent) {
        YSDKApi.handleIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void login() {
        // Plain login does not start a login; the toast points callers to loginQQ or loginWX.
        UI.showToast(SdkContext.activity, "应用宝渠道请使用loginQQ或者loginWX登录");
    }

    @Override
    public void loginQQ() {
        YSDKApi.login(ePlatform.QQ);
    }

    @Override
    public void loginWX() {
        YSDKApi.login(ePlatform.WX);
    }

    @Override
    public void pay(String orderId, String serverId, String money, byte[] resData, String ext) {
        int payId = 1;
        // The first recharge argument is always "1", money, resData and ext are forwarded as
        // given, and the new YybCallback ties the result to this orderId.
        YSDKApi.recharge(payId + "", money, false, resData, ext, new YybCallback(orderId, ext));
    }

    @Override
    public void exit() {
        YSDKApi.logout();
    }

    @Override
    public void changeAccount() {
        YSDKApi.switchUser(true);
    }

    @Override
    public void floatingVisible(boolean visible) {
        // The icon is shown or hidden only when YSDK's stored login record has flag 0, the same
        // value OnLoginNotify treats as success. Otherwise a toast asks the user to log in first.
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        if (ret.flag == 0) {
            if (visible) {
                // 显示悬浮窗icon
                IconApi.getInstance().loadIcon();
            } else {
                IconApi.getInstance().hideIcon();
            }
        } else {
            UI.showToast(SdkContext.activity, "请登录后重试~");
        }
    }
}
