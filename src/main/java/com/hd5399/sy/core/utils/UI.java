/*
 * Static helpers for views and toasts: they look up controls by id inside a given view and cast
 * them, read or set their text, show short toasts from strings or resources, and throttle repeated
 * clicks with one shared timestamp.
 */
package com.hd5399.sy.core.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class UI {
    /**
     * Time of the last click that counted as slow, shared by every caller of isFastClick.
     */
    private static long _lastClickTime = 0;

    /**
     * 是否是快速点击
     */
    public static boolean isFastClick() {
        long curTime = System.currentTimeMillis();
        long timeD = curTime - _lastClickTime;
        // Example: with the last accepted click at 1000 ms, a call at 1300 gives 300 and returns
        // true without updating; a call at 1600 gives 600, so it returns false and stores 1600. A
        // zero or negative gap, as after a clock change, also counts as slow.
        if (0 < timeD && timeD < 500) {
            return true;
        } else {
            _lastClickTime = curTime;
            return false;
        }
    }

    public static boolean isChecked(View v, int resId) {
        // Throws ClassCastException if the id belongs to a view that is not a CheckBox.
        CheckBox cb = (CheckBox) v.findViewById(resId);
        return cb.isChecked();
    }

    /**
     * 获取EditView中的内容
     */
    public static String getText(View v, int ctrlId) {
        EditText et = (EditText) v.findViewById(ctrlId);
        // Trimmed, so text of only spaces comes back empty.
        String content = et.getText().toString().trim();
        return content;
    }

    /**
     * 设置控件的内容
     */
    public static void setText(View v, int rId, int rStrId) {
        TextView tv = (TextView) v.findViewById(rId);
        tv.setText(rStrId);
    }

    /**
     * 设置控件的内容
     */
    public static void setText(View v, int rId, int rStrId, Object... t) {
        TextView tv = (TextView) v.findViewById(rId);
        // The extra arguments fill the resource string's format placeholders.
        tv.setText(v.getResources().getString(rStrId, t));
    }

    /**
     * 设置控件的内容
     */
    public static void setText(View v, int rId, String contentString) {
        TextView tv = (TextView) v.findViewById(rId);
        tv.setText(contentString);
    }

    /**
     * 显示Toast提示
     */
    public static void showToast(Context context, String content) {
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示指定位置和偏移量的Toast提示
     */
    public static void showToast(Context context, String content, int gravity, int xOffset, int yOffset) {
        Toast toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
        toast.setGravity(
                gravity,
                xOffset,
                yOffset);
        toast.show();
    }

    /**
     * 显示Toast提示
     *
     * @param strId   文字ID
     */
    public static void showToast(Context context, int strId) {
        String notify = context.getResources().getString(strId);
        Toast.makeText(context, notify, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示Toast提示
     *
     * @param strId   文字ID
     */
    public static void showToast(Context context, int strId, Object... values) {
        final String notify = context.getResources().getString(strId, values);
        Toast.makeText(context, notify, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示Toast提示
     *
     * @param context 上下文
     * @param arrId   数组的ID
     * @param id      提示文字序号，从1开始
     */
    public static void showToastA(Context context, int arrId, int id) {
        final String[] arrStrings = context.getResources().getStringArray(arrId);
        // id is 1-based, so 1 reads the first entry; 0 or a value past the array length throws
        // ArrayIndexOutOfBoundsException, and empty entries show no toast.
        final String s = arrStrings[id - 1];
        if (!TextUtils.isEmpty(s)) {
            Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
        }
    }

}
