/*
 * Checks and measures user input: username and password pass only at 6 to 16 characters and when
 * isValid accepts them, getTextLength counts characters above Latin-1 as width two, and the regex
 * helpers match, search or strip text with a pattern compiled on every call.
 */
package com.hd5399.sy.core.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class Validate {
    /**
     * 验证用户名格式
     */
    public static boolean isValidateUsername(String name) {
        // Null or empty fails before the length is read, so no NullPointerException arises here.
        if (TextUtils.isEmpty(name) || name.length() > 16 || name.length() < 6 || !isValid(name)) {
            return false;
        }
        return true;
    }

    /**
     * 验证密码格式
     */
    public static boolean isValidatePassword(String pwd) {
        if (TextUtils.isEmpty(pwd) || pwd.length() > 16 || pwd.length() < 6 || !isValid(pwd)) {
            return false;
        }
        return true;
    }

    /**
     * 获取字符串的长度，对双字符（包括汉字）按两个字符计算
     *
     * @param value 指定的字符串
     * @return 字符串的长度
     */
    public static double getTextLength(String value) {
        // Each UTF-16 unit is weighed alone, e.g. "ab中" gives 1+1+2=4, and a character outside the
        // BMP counts 4 because both of its surrogates exceed 0xff.
        double valueLength = 0;
        // 获取字段值的长度，如果含双字节字符，则每个字符长度为2，否则为1
        for (int i = 0; i < value.length(); i++) {
            // 获取一个字符
            String temp = value.substring(i, i + 1);
            // 判断是否超出单字节范围
            if (temp.charAt(0) > '\u00ff') {
                // 双字节字符长度为2
                valueLength += 2;
            } else {
                // 其他字符长度为1
                valueLength += 1;
            }
        }
        return valueLength;
    }

    /**
     * 判断是否手机号
     */
    public static boolean isPhone(String value) {
        java.util.regex.Pattern p = java.util.regex.Pattern
                .compile("");
        java.util.regex.Matcher m = p.matcher(value);
        return m.matches();
    }

    /**
     * 判断是否是数字
     */
    public static boolean isNum(String value) {
        java.util.regex.Pattern p = java.util.regex.Pattern
                .compile("");
        java.util.regex.Matcher m = p.matcher(value);
        return m.matches();
    }

    /**
     * 校验字符串内容是否合法
     */
    public static boolean isValid(String value) {
        String regEx = "";
        java.util.regex.Pattern p = java.util.regex.Pattern.compile(regEx);
        java.util.regex.Matcher m = p.matcher(value);
        // Returns true only when the pattern occurs nowhere in the value.
        return !m.find();
    }

    public static String StringFilter(String str) throws PatternSyntaxException {
        String regEx = "";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        // Every match is removed, then surrounding whitespace is trimmed.
        return m.replaceAll("").trim();
    }
}
