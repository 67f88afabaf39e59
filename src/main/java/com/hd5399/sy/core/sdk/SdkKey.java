/*
 * Holds shared constants: the SDK version code and name, storage file names, the prefs directory
 * name and path used by SdkPrefs, channel and platform strings, action codes, an intent action,
 * login platform ids, bundle and intent keys, and a notify endpoint.
 */
package com.hd5399.sy.core.sdk;

public class SdkKey {

	public static final int SDK_VERSION_CODE = 2;
	public static final String SDK_VERSION_NAME = "1.0.1";

	public static final String SDK_GAME_FILE = "game_db";
	public static final String SDK_USER_FILE = "user_db";
	public static final String SDK_PREFS = "com.m5399.sy.prefs";


	public static final String CHANNEL = "m5399";
	public static final String PLATFORM = "android";

	/**
	 * SdkPrefs appends this to the external storage root and then adds SDK_PREFS as a directory
	 * name beneath it.
	 */
	public static final String SDK_PATH = "/android/data/com.m5399.sy/";

	/**
	 * The action codes are distinct ints; 3 is skipped, so code that switches on these values must
	 * not assume they are contiguous.
	 */
	public static final int ACTION_ACCOUNT = 0;
	public static final int ACTION_APP = 1;
	public static final int ACTION_PAY = 2;
	public static final int ACTION_BBS = 4;
	public static final int ACTION_BIND_ACCOUNT = 5;
	public static final int ACTION_EXIT = 6;
	public static final int ACTION_HIDE_MENU = 7;

	public static final String INTENT_ACTION_CHARGE = "com.m5399.action.charge";

	/** qq互联 */
	public static final int PLATFROM_QQ = 1;
	/** 微信 */
	public static final int PLATFROM_WX = 2;
	/** 360 */
	public static final int PLATFROM_QH360 = 3;
	/** 爱奇艺 */
	public static final int PLATFROM_AQY = 4;

	/**
	 * These strings are used as extra keys, so sender and receiver must use these exact constants
	 * to find each value.
	 */
	public static final String KEY_BUNDLE = "KEY_BUNDLE";
	public static final String KEY_ACTION = "KEY_ACTION";
	public static final String KEY_PARAM = "KEY_PARAM";
	public static final String KEY_PAY_INFO = "KEY_PAY_INFO";
	
	

	public static final String QIHOO_PAY_NOTIFY = "https://sdk-store.5399.com/pay/qihoo/notify_official.api";
}
