/*
 * Holds the SDK's process-wide static state: the host Activity, the game id, the Callback, the
 * Payback and the hasGoWX flag. init stores the host objects. sureBaseConfig polls every five
 * seconds until UserManager reports a device id, starting a registration request on each empty
 * tick. onDestroy clears the fields, stops the poll and tears down Cache and UserManager.
 * getUserInfo turns the current User into the map given to the host.
 */
package com.hd5399.sy.core.sdk;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.hd5399.sy.Callback;
import com.hd5399.sy.core.data.Cache;
import com.hd5399.sy.core.data.UserManager;
import com.hd5399.sy.core.data.http.Http;
import com.hd5399.sy.core.data.http.response.Response;
import com.hd5399.sy.core.data.model.RegActive;
import com.hd5399.sy.core.data.model.User;
import com.hd5399.sy.core.utils.RxUtils;
import com.hd5399.sy.core.utils.ZLog;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

public class SdkContext {

	public static String gameId;
	public static Activity activity;
	public static Callback callback;
	public static Payback payback;
	public static boolean hasGoWX = false;

	private static Subscription subConfig;

	public static void init(Activity activity, String appId, Callback callback) {
		SdkContext.activity = activity;
		SdkContext.callback = callback;
		// gameId is set only while null, so a later init with another appId keeps the first id
		// until onDestroy resets it.
		if (gameId == null)
			gameId = appId;
	}

	public static void setPayBack(Payback payback) {
		SdkContext.payback = payback;
	}

	/**
	 * 确认基本配置，如果没有获取，将执行获取
	 */
	public static void sureBaseConfig() {
		// interval(0, 5, SECONDS) ticks at once and then every 5 s, so a new syRegActive request
		// starts on each tick while the device id is still empty.
		subConfig = Observable.interval(0, 5, TimeUnit.SECONDS).subscribe(new Action1<Long>() {

			@Override
			public void call(Long t) {
				if (TextUtils.isEmpty(UserManager.getInstance().getDeviceId())) {
					regActive(gameId);
				} else {
					// subConfig can still be null if a tick runs before subscribe() returns and
					// the assignment happens, hence the check; a later tick then unsubscribes.
					if (subConfig != null) {
						subConfig.unsubscribe();
					}
				}
			}
		});
	}

	/**
	 * 获取激活id
	 */
	private static void regActive(String id) {
		// Sends the device brand and model; Http.getData unwraps the Response, and the resulting
		// RegActive goes to UserManager.save on success.
		Http.api.syRegActive(Build.BRAND, Build.MODEL).map(new Func1<Response<RegActive>, RegActive>() {

			@Override
			public RegActive call(Response<RegActive> res) {
				return Http.getData(res);
			}

		}).compose(RxUtils.<RegActive>mainAsync()).subscribe(new Action1<RegActive>() {

			@Override
			public void call(RegActive t) {
				UserManager.getInstance().save(t);
			}

		}, new Action1<Throwable>() {

			@Override
			public void call(Throwable throwable) {
				ZLog.d("Throwable1 " + throwable.getMessage());
				// Each failed tick reports ERROR_SERVER with the throwable's message, so repeated
				// failures repeat this callback every five seconds.
				callback.onError(Sdk.ERROR_SERVER, throwable.getMessage());
			}
		});
	}

	public static void onDestroy() {
		gameId = null;
		callback = null;
		activity = null;
		payback = null;
		// Stops the five-second registration poll if it is still running.
		if (subConfig != null) {
			subConfig.unsubscribe();
		}
		subConfig = null;
		Cache.getInstance().onDestory();
		UserManager.getInstance().onDestory();

	}

	/**
	 * Returns null, not an empty map, when no user is logged in; otherwise the keys are userId,
	 * token and type.
	 */
	public static HashMap<String, String> getUserInfo() {
		User user = UserManager.getInstance().user;
		HashMap<String, String> uLogin = null;
		if (user != null) {
			uLogin = new HashMap<String, String>();
			uLogin.put("userId", user.userId);
			uLogin.put("token", user.accessToken);
			uLogin.put("type", user.type);
		}
		return uLogin;
	}

	/**
	 * Payment listener kept apart from Callback; setPayBack sets it and onDestroy clears it.
	 */
	public interface Payback {

		void onPaySuccess();

		void onPayback();

		void onPayError();
	}
}
