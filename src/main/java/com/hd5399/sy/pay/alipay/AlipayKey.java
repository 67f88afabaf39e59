/*
 * Declares two distinct protected int flag constants for use within the alipay package.
 */
package com.hd5399.sy.pay.alipay;

public class AlipayKey {
    protected static final int SDK_PAY_FLAG = 1;
    protected static final int SDK_AUTH_FLAG = 2;
}
