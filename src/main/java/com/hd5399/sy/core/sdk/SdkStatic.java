/*
 * Tracks whether the SDK should treat the session as ended. onStop schedules a 30-second timer
 * that sets the flag when the app has left the foreground. onResume clears the flag, and onDestroy
 * sets it at once. isLogout exposes the flag, which OnlineStatic checks before each online ping.
 */
package com.hd5399.sy.core.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SdkStatic {

	private static boolean isOnDestroy = false;
	private static Timer timer;

	public static void onResume(Activity activity) {
		isOnDestroy = false;
		// back before the 30 s ran out: the pending logout no longer applies
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public static void onPause() {

	}

	public static void onStop() {
		// Needs SdkContext.activity from init. If another activity of the same process is visible,
		// the process still counts as foreground and no timer is set.
		if (!isAppOnForeground(SdkContext.activity)) {
			if (timer == null) {
				timer = new Timer();
			}
			// Reuses an existing timer, so repeated stops without a resume can queue several
			// 30-second tasks, all setting the same flag.
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					if (!isOnDestroy) {
						isOnDestroy = true;
					}
				}
			}, 30 * 1000);
		}
	}

	/**
	 * 彻底退出
	 */
	public static void onDestroy() {
		isOnDestroy = true;
	}

	/**
	 * 是否退出登录
	 * 
	 * @return
	 */
	public static boolean isLogout() {
		return isOnDestroy;
	}

	/**
	 * 程序是否在前台运行
	 * 
	 * @return
	 */
	public static boolean isAppOnForeground(Activity activity) {
		// Scans the running processes for one named after the package with foreground importance;
		// a null process list counts as background.
		boolean result = false;
		// Returns a list of application processes that are running on the
		// device
		ActivityManager activityManager = (ActivityManager) activity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = activity.getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null)
			return result;
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				result = true;
				break;
			}
		}
		return result;
	}
}
