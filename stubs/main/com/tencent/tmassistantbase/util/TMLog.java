// Stand-in for Tencent downloader's TMLog: logging, handed on to android.util.Log.
package com.tencent.tmassistantbase.util;

import android.util.Log;

public class TMLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void w(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }
}
