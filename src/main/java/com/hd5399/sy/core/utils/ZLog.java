/*
 * Debug logging wrapper: each level method does nothing while enable is false, otherwise logs
 * through android.util.Log, with format adding the caller's class, method and line read from the
 * stack.
 */
package com.hd5399.sy.core.utils;

import android.util.Log;

public class ZLog {
	public static String TAG = "hd5399_log";
	/**
	 * No method in this class changes it, so every logging call is a no-op.
	 */
	private static boolean enable = false;
	public static void d(String msg) {
		if (enable) {
			Log.d(TAG, format(msg));
		}
	}
	
	public static void d(String tag, String msg) {
		if (enable) {
			Log.d(tag, format(msg));
		}
	}
	
	public static final void d(String msg, Throwable t){
		if (enable) {
			Log.d(TAG, format(msg), t);
		}
	}

	public static void e(String msg) {
		if (enable) {
			Log.e(TAG, format(msg));
		}
	}
	
	public static void e(String msg, Throwable t) {
		if (enable) {
			Log.e(TAG, format(msg), t);	
		}
	}

	public static void i(String msg) {
		if (enable) {
			Log.i(TAG, format(msg));
		}
	}

	public static void v(String msg) {
		if (enable) {
			Log.v(TAG, format(msg));
		}
	}

	public static void w(String msg) {
		if (enable) {
			Log.w(TAG, format(msg));
		}
	}
	
	private static final String format(String msg){
		try{
			//4是调用日志方法的代码所在的堆栈下标
        	StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        	// The fixed index holds only while exactly one ZLog method sits between format and the
        	// caller.
        	final StackTraceElement current = stack[4];
        	// Keeps the simple class name, e.g. "com.a.B" gives "B"; any exception leaves msg
        	// unchanged.
        	String[] split_class = current.getClassName().split("[.]");
        	msg = String.format("", split_class[split_class.length - 1], current.getMethodName(), current.getLineNumber(), msg);
    	}catch(Exception e){    
    	}
		return msg;
	}
}
