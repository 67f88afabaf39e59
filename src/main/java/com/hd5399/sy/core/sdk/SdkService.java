/*
 * Defines a Service started by a repeating AlarmManager alarm. startService schedules the service
 * intent to fire at once and then every given number of seconds on the elapsed-realtime clock.
 * stopService cancels the alarm by rebuilding an equal PendingIntent. Each start command logs and
 * runs a short thread that only logs, then returns START_STICKY; binding is not offered.
 */
package com.hd5399.sy.core.sdk;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.hd5399.sy.core.utils.ZLog;

/**
 * sdk保活Service
 * 
 */
public class SdkService extends Service {
	public static final String ACTION = "com.5399.action.sdkservice";
	public static final String TAG = "sdkservice";

	/**
	 * 启动service
	 * 
	 * @param context
	 * @param second
	 *            循环时间，秒
	 */
	public static void startService(Context context, int second) {
		Intent i = new Intent(context, SdkService.class);
		i.setAction(ACTION);
		// Request code 0 with the same component and action lets stopService build a matching
		// PendingIntent, which cancel needs in order to find this alarm.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		long startTime = SystemClock.elapsedRealtime();
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// ELAPSED_REALTIME does not wake the device; second * 1000 is int arithmetic, so second =
		// 60 gives 60000 ms, while values above about 2.1 million seconds overflow.
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, startTime, second * 1000, pendingIntent);

	}

	/**
	 * 停止service
	 * 
	 * @param context
	 */
	public static void stopService(Context context) {
		Intent i = new Intent(context, SdkService.class);
		i.setAction(ACTION);
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
	}

	private static class SdkServiceThread extends Thread {
		@Override
		public void run() {
			ZLog.d(TAG, "running...");
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means clients cannot bind to this service.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ZLog.d(TAG, "sdkservice onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		ZLog.d(TAG, "sdkservice onStart...");
		new SdkServiceThread().start();
		// START_STICKY asks the system to recreate the service after it is killed, and the intent
		// passed in may then be null.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ZLog.d(TAG, "sdkservice onDestroy...");
	}
}
