/*
 * Holds an order string plus a para string, both as public fields.
 */
package com.hd5399.sy.core.data.model;

public class ReAliPayInfo {

    public String order;
    /** 通知的链接地址 */
    public String para;
}
