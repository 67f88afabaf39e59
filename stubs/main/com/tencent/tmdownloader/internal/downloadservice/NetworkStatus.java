// Stand-in for Tencent downloader's NetworkStatus: the active network, read from
// ConnectivityManager with ContextProvider's context.
package com.tencent.tmdownloader.internal.downloadservice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.tmassistantbase.util.ContextProvider;

import java.util.Locale;

public class NetworkStatus {

    public static boolean isNetworkActive() {
        NetworkInfo info = activeNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The active network's type name in lower case, e.g. "wifi" or "mobile"; "" when there is none.
     */
    public static String getNetworkName() {
        NetworkInfo info = activeNetworkInfo();
        if (info == null || info.getTypeName() == null) {
            return "";
        }
        return info.getTypeName().toLowerCase(Locale.ROOT);
    }

    private static NetworkInfo activeNetworkInfo() {
        Context context = ContextProvider.getInstance().getContext();
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        return cm.getActiveNetworkInfo();
    }
}
