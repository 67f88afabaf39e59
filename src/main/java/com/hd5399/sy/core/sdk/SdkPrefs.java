/*
 * Keeps one list of logged-in user names per game, stored as a serialized object in a file named
 * by the game id under a directory on external storage. init must run first: it builds both path
 * fields from the storage root and creates the directories. The read and write helpers come from
 * ZFile.
 */
package com.hd5399.sy.core.sdk;

import android.os.Environment;

import com.hd5399.sy.core.utils.ZFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地储存 SDKPrefs/record/gameId 用户登录记录
 *
 */
public class SdkPrefs extends ZFile {

	private static String SDK_PREFS_PATH;
	private static String LOGIN_RECORD_PATH;

	public static void init() {
		String sdcard = Environment.getExternalStorageDirectory().toString();
		SDK_PREFS_PATH = sdcard + SdkKey.SDK_PATH + SdkKey.SDK_PREFS;
		LOGIN_RECORD_PATH = SDK_PREFS_PATH + File.separator + "record" + File.separator;
		// 创建目录
		ensureDir(SDK_PREFS_PATH);
		ensureDir(LOGIN_RECORD_PATH);
	}

	/**
	 * Reads, appends and rewrites the whole list; a name already present is appended again, so the
	 * list can hold duplicates.
	 */
	public static void saveLoginRecord(String gameId, String userName) {
		List<String> list = getLoginRecord(gameId);
		if (list == null) {
			list = new ArrayList<>();
		}
		list.add(userName);
		writeObject(LOGIN_RECORD_PATH + gameId, list);

	}

	@SuppressWarnings("unchecked")
	public static List<String> getLoginRecord(String gameId) {
		// Returns null when readObject gives null or anything other than a List; element types are
		// not checked, hence the unchecked cast.
		Object obj = readObject(LOGIN_RECORD_PATH + gameId);
		if (obj != null && obj instanceof List<?>) {
			return (List<String>) obj;
		} else {
			return null;
		}
	}

}
