/*
 * Makes v the only child of viewGroup by clearing it first.
 */
package com.hd5399.sy.core.utils;

import android.view.View;
import android.view.ViewGroup;

public class ViewHepler {
    public static void replace(ViewGroup viewGroup, View v) {
        viewGroup.removeAllViews();
        viewGroup.addView(v);
    }
}
