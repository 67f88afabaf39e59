// Stand-in for Tencent YSDK's PayRet: the result of a recharge. ret 0 means payState holds the
// outcome (0 paid, 1 cancelled, 2 failed, -1 unknown); otherwise flag does (4001 cancelled).
package com.tencent.ysdk.module.pay;

public class PayRet {
    public int ret;
    public int payState;
    public int flag;
    public String msg;

    @Override
    public String toString() {
        return "PayRet{ret=" + ret + ", payState=" + payState + ", flag=" + flag
                + ", msg=" + msg + "}";
    }
}
