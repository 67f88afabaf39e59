package com.hd5399.sy.core.sdk;

import java.util.HashMap;

public class Sdk {

	/** 左上 */
	public static final int FLOATING_LEFT_TOP = 0;
	/** 右上 */
	public static final int FLOATING_RIGHT_TOP = 1;
	/** 左中 */
	public static final int FLOATING_LEFT_MIDDLE = 10;
	/** 右中 */
	public static final int FLOATING_RIGHT_MIDDLE = 11;
	/** 左下 */
	public static final int FLOATING_LEFT_BOTTOM = 20;
	/** 右下 */
	public static final int FLOATING_RIGHT_BOTTOM = 21;

	/**
	 * 1xx codes cover login, network and server; 2xx cover payment; 999 covers anything else.
	 */
	public static final int ERROR_UNKNOWN = 999;
	/** 未登录 */
	public static final int ERROR_NOLOGIN = 101;
	/** 没有网络 */
	public static final int ERROR_NONETWORK = 102;
	/** http错误 */
	public static final int ERROR_HTTP = 103;
	/** 服务端错误 */
	public static final int ERROR_SERVER = 104;
	/** 配置信息错误 */
	public static final int ERROR_CONFIG = 105;
	/** 登录取消 */
	public static final int ERROR_LOGIN_CANCELLED = 106;
	/** 取消支付 */
	public static final int ERROR_PAYMENT_CANCELED = 201;
	/** 支付失败 */
	public static final int ERROR_PAYMENT_FAILURE = 202;

	public interface Callback {
		/**
		 * 登录成功
		 * 
		 * @param userInfo
		 *            用户信息
		 */
		void onLogin(HashMap<String, String> userInfo);

		/** 退出回调 */
		void onLogout(boolean isBackReglogin);

		/**
		 * @param orderId
		 *            订单号
		 * @param extendInfo
		 *            扩展字段
		 */
		void onPay(String orderId, String extendInfo);
		
		/**
		 * 
		 * @param code 错误码
		 * @param msg 错误信息
		 */
		void onError(int code,String msg);

	}
}
