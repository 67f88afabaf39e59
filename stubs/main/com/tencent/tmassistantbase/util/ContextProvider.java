// Stand-in for Tencent downloader's ContextProvider: holds the application context.
package com.tencent.tmassistantbase.util;

import android.content.Context;

/**
 * Lazy singleton whose context stays null until setContext is called.
 */
public class ContextProvider {

    private static ContextProvider instance;

    private volatile Context context;

    public static synchronized ContextProvider getInstance() {
        if (instance == null) {
            instance = new ContextProvider();
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
