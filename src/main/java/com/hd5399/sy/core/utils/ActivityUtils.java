/*
 * Helpers that act on an Activity or Context: they read the screen orientation and a manifest
 * meta-data value, and they start outside apps through ACTION_VIEW or ACTION_DIAL intents. The
 * payment helper also records in SdkContext.hasGoWX whether the launch went through.
 */
package com.hd5399.sy.core.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;

import com.hd5399.sy.core.sdk.SdkContext;

/**
 * Activity 相关工具类
 */
@SuppressWarnings({"UnusedDeclaration"})

public class ActivityUtils {

    /**
     * 判断是否横屏
     */
    public static boolean getLandscape(Context context) {
        // A null context gives false rather than throwing, so callers may pass a context that is
        // not ready yet.
        return (context != null) && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }


    // This is an instance method, unlike the others, so it needs an ActivityUtils object.
    public String getApplicationMetaData(Activity mainActivity, String name) {
        String value = null;
        try {
            PackageManager pm = mainActivity.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(
                    mainActivity.getPackageName(), PackageManager.GET_META_DATA);
            // The value is read from the application-level meta-data, not from an activity entry,
            // and it stays null when the package lookup fails.
            value = ai.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return value;

    }



    /**
     * 调用微信支付
     */
    public static void callWeixinPay(Activity ctx, String weixinUrl) {
        // A null or empty URL does nothing, and the flag is left as it was.
        if (!TextUtils.isEmpty(weixinUrl)) {
            try {
                Uri uri = Uri.parse(weixinUrl);
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                ctx.startActivity(intent);
                // The flag is set only after startActivity returns, so a failed launch never sets
                // it to true.
                SdkContext.hasGoWX = true;
            } catch (ActivityNotFoundException e) {
                // When the activity is already finishing, no toast is shown and the flag keeps its
                // old value.
                if (!ctx.isFinishing()) {
                    SdkContext.hasGoWX = false;
                    UI.showToast(ctx, "未检测到微信，请安装最新版微信后再试");
                }

            }
        }
    }

    public static void callQQ(Activity act, String qq) {
        // The number is added to the URL as given, without any encoding. If no app handles the
        // scheme, ActivityNotFoundException reaches the caller.
        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;//uin是发送过去的qq号码
        act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * 调用拨号界面
     */
    private static void callTell(Activity ctx, String tellNum) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tellNum));
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }


}
