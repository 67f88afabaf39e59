// Stand-in for Tencent YSDK's IconApi: the floating icon, not rebuilt here; only whether it is
// shown is kept.
package com.tencent.ysdk.module.icon;

public class IconApi {

    private static IconApi instance;

    /**
     * True after loadIcon, false after hideIcon.
     */
    public boolean shown;

    public static synchronized IconApi getInstance() {
        if (instance == null) {
            instance = new IconApi();
        }
        return instance;
    }

    public void loadIcon() {
        shown = true;
    }

    public void hideIcon() {
        shown = false;
    }
}
