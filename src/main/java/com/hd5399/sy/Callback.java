/*
 * Listener contract receiving error, login, logout and payment results; implementers must handle
 * each outcome, including a payment whose final state is unknown.
 */
package com.hd5399.sy;

import java.util.HashMap;

/**
 * Callback接口
 *
 */
public interface Callback {

    void onError(final int code, final String msg);

    void onLogin(HashMap<String, String> user);

    void onLogout( final boolean isSwitchAccount);

    void onPaySuccess(String orderId, final String ext);

    void onPayUnkown(String orderId, final String ext);
}
