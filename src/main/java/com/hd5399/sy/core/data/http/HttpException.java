/*
 * A runtime exception built from a server result code and message. Building it with code 100 also
 * asks UserManager, on the UI thread, to handle an expired login token. The message is always the
 * server's msg unchanged, or null when only a code is given.
 */
package com.hd5399.sy.core.data.http;

import com.hd5399.sy.core.data.UserManager;
import com.hd5399.sy.core.sdk.SdkContext;
import com.hd5399.sy.core.utils.ZLog;

public class HttpException extends RuntimeException {

    /**
     * These codes name server results. Only UNLOGIN_ERROR triggers an action.
     */
    private static final int SYSTEM_ERROR = 0; // 系统错误
    private static final int UNLOGIN_ERROR = 100; // 用户登录过期
    private static final int MORE_REQUEST_ERROR = 102;// 请求过于频繁
    private static final int INVALID_PARAMETER_ERROR = 103;//无效参数问题

    public HttpException(int resultCode, String msg) {
        // The message is resolved first, which also fires any side effect for the code.
        this(getApiExceptionMessage(resultCode, msg));
    }

    public HttpException(String detailMessage) {
        super(detailMessage);
    }
    public HttpException(int resultCode) {
        // No server message is passed, so the exception's message is null.
        this(getApiExceptionMessage(resultCode, null));
    }
    private static String getApiExceptionMessage(int code, String msg) {
        String message = msg;
        // Every code and message is logged, whether or not it has a special case.
        ZLog.d("code:  " + code + "  msg:  " + msg);
        switch (code) {
            case UNLOGIN_ERROR:
                // Building the exception can happen off the main thread, so the token handling is
                // posted to the UI thread. This needs SdkContext.activity to be set.
                SdkContext.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UserManager.getInstance().userTokenError();
                    }
                });
                break;
            default:
                break;
        }
        return message;
    }
}
