// Stand-in for Tencent YSDK's PayListener: the answer to a recharge.
package com.tencent.ysdk.module.pay;

public interface PayListener {
    void OnPayNotify(PayRet ret);
}
