/*
 * Receives YSDK login, wakeup, relation, crash-report and payment notifications and turns them
 * into calls on SdkContext.callback, UserManager and the pay-notify HTTP API. YybSdk.init
 * registers no-argument instances as the user and Bugly listeners. Each YybSdk.pay builds a new
 * instance holding that order's id and ext, so OnPayNotify can report the right order. A
 * successful login authenticates through UserManager behind a loading dialog, and any other login
 * flag logs out of YSDK. Successful and unknown payments also call doNotify, which reports the
 * order to the server.
 */
package com.hd5399.sy.yyb;

import com.google.gson.annotations.SerializedName;
import com.hd5399.sy.SDK;
import com.hd5399.sy.core.data.UserManager;
import com.hd5399.sy.core.data.http.Http;
import com.hd5399.sy.core.data.http.response.Response;
import com.hd5399.sy.core.sdk.Sdk;
import com.hd5399.sy.core.sdk.SdkContext;
import com.hd5399.sy.core.ui.SdkLoading;
import com.hd5399.sy.core.utils.RxUtils;
import com.hd5399.sy.core.utils.UI;
import com.hd5399.sy.core.utils.ZLog;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class YybCallback implements UserListener, BuglyListener, PayListener {
    /**
     * Gson-mapped account record in which the JSON keys openid and openkey fill openId and
     * accessToken, and type holds the platform tag.
     */
    public static class YybUser {
        @SerializedName(value = "openid")
        public String openId;
        @SerializedName(value = "openkey")
        public String accessToken;
        public String type;//登录平台  qq or wx
    }

    /**
     * 用户登录回调
     *
     * @param ret
     */
    @Override
    public void OnLoginNotify(UserLoginRet ret) {
        ZLog.d("OnLoginNotify " + ret.flag);

        ZLog.d("OnLoginNotify called");
        ZLog.d("OnLoginNotify ret.flag" + ret.flag);
        ZLog.d("OnLoginNotify " + ret.toString());

        // Only flag 0 counts as a successful login; every other flag falls out of the switch and
        // reaches the logout below.
        switch (ret.flag) {
            case 0:
                ZLog.d(ret.open_id);
                String type = "";
                // 1：QQ，2：微信
                if (ret.platform == ePlatform.QQ.val()) {
                    type = "qq";
                } else if (ret.platform == ePlatform.WX.val()) {
                    type = "wx";
                }
                ZLog.d("UserManager " + "open_id " + ret.open_id);
                // Both actions passed to authToken dismiss this dialog, so it closes whether
                // authentication succeeds or fails.
                SdkLoading.show(SdkContext.activity);
                UserManager.getInstance().authToken(type, ret.open_id, ret.getAccessToken(), ret.getPayToken(), new Action0() {
                    @Override
                    public void call() {
                        SdkLoading.dismiss();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        SdkLoading.dismiss();
                        UI.showToast(SdkContext.activity, "arg0" + throwable.getMessage());
                    }
                });

                // The floating icon is requested here, and the return keeps a successful login
                // from reaching the logout below.
                SDK.floatingVisible(true);
                return;
        }
        // 登录失败时一律登出
        YSDKApi.logout();
    }

    /**
     * 唤醒手Q或微信时候的状态通知回调
     *
     * @param ret
     */
    @Override
    public void OnWakeupNotify(WakeupRet ret) {
        ZLog.d(SDK.LOG_TAG, "called");
        ZLog.d(SDK.LOG_TAG, "flag:" + ret.flag);
        ZLog.d(SDK.LOG_TAG, "msg:" + ret.msg);
        ZLog.d(SDK.LOG_TAG, "platform:" + ret.platform);

        // The platform is stored before the flag is checked, so it is updated on every wakeup,
        // including ignored ones.
        YybSdk.platform = ret.platform;
        // Flag 3302 does nothing and 3303 is only logged. Flag 3301 logs out of YSDK and then
        // reports onLogout(false). Any other flag reports onLogout(false) without calling the YSDK
        // logout.
        if (3302 != ret.flag) {
            if (ret.flag == 3303) {
                ZLog.d(SDK.LOG_TAG, "diff account");
            } else if (ret.flag == 3301) {
                ZLog.d(SDK.LOG_TAG, "need login");
                YSDKApi.logout();
                SdkContext.callback.onLogout(false);
            } else {
                ZLog.d(SDK.LOG_TAG, "logout");
                SdkContext.callback.onLogout(false);
            }
        }

    }

    //接收信息时候的回调
    @Override
    public void OnRelationNotify(UserRelationRet relationRet) {
        // Builds a multi-line text from the flag, msg, platform and the first person only, then
        // logs it. Nothing else is done with the relation result.
        String result = "";
        result += "flag:" + relationRet.flag + "\n";
        result += "msg:" + relationRet.msg + "\n";
        result += "platform:" + relationRet.platform + "\n";
        if (relationRet.persons != null && relationRet.persons.size() > 0) {
            result += "UserInfoResponse json: \n";
            PersonInfo personInfo = relationRet.persons.firstElement();
            result += "nick_name: " + personInfo.nickName + "\n";
            result += "open_id: " + personInfo.openId + "\n";
            result += "userId: " + personInfo.userId + "\n";
            result += "gender: " + personInfo.gender + "\n";
            result += "picture_small: " + personInfo.pictureSmall + "\n";
            result += "picture_middle: " + personInfo.pictureMiddle + "\n";
            result += "picture_large: " + personInfo.pictureLarge + "\n";
            result += "provice: " + personInfo.province + "\n";
            result += "city: " + personInfo.city + "\n";
            result += "country: " + personInfo.country + "\n";
        } else {
            result += "relationRet.persons is bad";
        }
        ZLog.d(SDK.LOG_TAG, "OnRelationNotify" + result);
    }

    @Override
    public String OnCrashExtMessageNotify() {
        ZLog.d(SDK.LOG_TAG,
                String.format(Locale.CHINA, "OnCrashExtMessageNotify called"));

        // Returns extra text for a crash report, stamped with the current time in yyyy-MM-dd
        // HH:mm:ss format.
        Date nowTime = new Date();
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return "new Upload extra crashing message for bugly on "
                + time.format(nowTime);
    }

    @Override
    public byte[] OnCrashExtDataNotify() {
        // No binary data is attached to crash reports.
        return null;
    }

    /**
     * Only the two-argument constructor sets these. The no-argument listener instances leave them
     * null, so only the per-order instance passed to recharge reports a real order.
     */
    public String orderId;
    public String ext;

    public YybCallback(String orderId, String ext) {
        this.orderId = orderId;
        this.ext = ext;
    }

    public YybCallback() {
    }

    @Override
    public void OnPayNotify(PayRet ret) {
        ZLog.d(SDK.LOG_TAG, ret.toString());
        // When ret.ret is 0 the outcome comes from payState. A payState other than 0, 1, 2 or -1
        // matches no case and reports nothing.
        if (ret.ret == 0) {
            switch (ret.payState) {
                case 0:
                    // 支付成功
                    SdkContext.callback.onPaySuccess(orderId, ext);
                    // The host callback runs before the server notify is started.
                    doNotify();
                    return;
                case 1:
                    // 支付取消
                    SdkContext.callback.onError(Sdk.ERROR_PAYMENT_CANCELED, orderId);
                    return;
                case 2:
                    // 支付失败
                    SdkContext.callback.onError(Sdk.ERROR_PAYMENT_FAILURE, orderId);
                    return;
                case -1:
                    // 支付结果未知
                    SdkContext.callback.onPayUnkown(orderId, ext);
                    doNotify();
                    return;

            }
        } else {
            // When ret.ret is non-zero the outcome comes from ret.flag instead, and any flag that
            // is not listed is reported as a payment failure.
            switch (ret.flag) {
                case 4001:
                    // 支付取消
                    SdkContext.callback.onError(Sdk.ERROR_PAYMENT_CANCELED, orderId);
                    break;
                case 4002:
                    // 支付失败
                    SdkContext.callback.onError(Sdk.ERROR_PAYMENT_FAILURE, orderId);
                    break;
                case 3100:
                    // 登录态过期
                    YSDKApi.logout();
                    SdkContext.callback.onLogout(false);
                    break;
                default:
                    SdkContext.callback.onError(Sdk.ERROR_PAYMENT_FAILURE, orderId);
                    break;
            }
        }
    }

    /**
     * Needs a current user in UserManager, because it dereferences user.type and user.paykey. It
     * sends the order id, those two values, YSDK's pf and pfKey, and the fixed "1" to syPayNotify.
     * Http.getData unwraps the response inside map before RxUtils.mainAsync is applied.
     */
    private void doNotify() {
        Http.api.syPayNotify(orderId, UserManager.getInstance().user.type,
                YSDKApi.getPf(),
                UserManager.getInstance().user.paykey, YSDKApi.getPfKey(), "1")
                .map(new Func1<Response<Void>, Void>() {
                    @Override
                    public Void call(Response<Void> response) {
                        return Http.getData(response);
                    }
                })
                .compose(RxUtils.<Object>mainAsync())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object aVoid) {


                    }
                });

    }
}
