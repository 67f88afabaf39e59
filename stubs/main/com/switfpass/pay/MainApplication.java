// Stand-in for SwiftPass's MainApplication: only the trade type names the project reads.
package com.switfpass.pay;

public class MainApplication {
    public static final String PAY_QQ_WAP = "pay.qq.wappay";
    public static final String PAY_WX_WAP = "pay.weixin.wappay";
}
