// Stand-in for Tencent YSDK's WakeupRet: the state when the game is woken from QQ or WeChat.
package com.tencent.ysdk.module.user;

public class WakeupRet {
    public int flag;
    public String msg;
    public int platform;
}
