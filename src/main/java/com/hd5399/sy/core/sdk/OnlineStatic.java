/*
 * Runs a java.util.Timer whose first tick and every later tick come three minutes apart. A tick
 * sends an online ping through Http.api.syUserOnline only when SdkStatic reports no logout and
 * UserManager holds a user. The ping is fire-and-forget: results are ignored and errors are only
 * printed.
 */
package com.hd5399.sy.core.sdk;

import com.hd5399.sy.core.data.UserManager;
import com.hd5399.sy.core.data.http.Http;
import com.hd5399.sy.core.utils.RxUtils;

import java.util.Timer;
import java.util.TimerTask;

import rx.Subscriber;

/**
 * 在线统计，每3分钟统计一次
 * 
 */
public class OnlineStatic {

	public static void init() {

		// Each init call creates a new non-daemon Timer thread, so calling init twice sends two
		// pings per period.
		Timer time = new Timer();
		time.schedule(new TimerTask() {

			@Override
			public void run() {
				// The check runs on every tick instead of cancelling the timer, so pings resume
				// once a user exists and the logout flag clears.
				if (!SdkStatic.isLogout() && UserManager.getInstance().user != null) {
					postStatic();
				}
			}
		}, 3 * 60 * 1000, 3 * 60 * 1000);
	}

	protected static void postStatic() {

		Http.api.syUserOnline().compose(RxUtils.mainAsync()).subscribe(new Subscriber<Object>() {

			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(Object t) {

			}
		});
	}
}
