/*
 * Static entry point the game activity calls to start the SDK, pass on its lifecycle, intent,
 * activity-result and permission events, and start login, account and payment flows. Most calls go
 * to the channel implementation in i5399Sdk, which init sets, so init must run first. Without the
 * storage permission, init skips storage, database and HTTP setup and requests the permission;
 * onRequestPermissionsResult then runs init again. pay fetches the pay channels, caches them, and
 * routes either to the channel SDK's own pay or to the in-app pay dialog, whose result comes back
 * through onActivityResult.
 */
package com.hd5399.sy;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.hd5399.sy.core.I5399Sdk;
import com.hd5399.sy.core.data.Cache;
import com.hd5399.sy.core.data.UserManager;
import com.hd5399.sy.core.data.db.GameDb;
import com.hd5399.sy.core.data.http.Http;
import com.hd5399.sy.core.data.http.response.Response;
import com.hd5399.sy.core.data.model.PayChannel;
import com.hd5399.sy.core.data.model.PayInfo;
import com.hd5399.sy.core.data.model.PrePayInfo;
import com.hd5399.sy.core.sdk.OnlineStatic;
import com.hd5399.sy.core.sdk.Sdk;
import com.hd5399.sy.core.sdk.SdkContext;
import com.hd5399.sy.core.sdk.SdkPrefs;
import com.hd5399.sy.core.sdk.SdkStatic;
import com.hd5399.sy.core.ui.SdkLoading;
import com.hd5399.sy.core.ui.SdkPayDialog;
import com.hd5399.sy.core.utils.Crasher;
import com.hd5399.sy.core.utils.Prefs;
import com.hd5399.sy.core.utils.RxUtils;
import com.hd5399.sy.core.utils.ZLog;
import com.hd5399.sy.pay.PayReultHelper;
import com.hd5399.sy.yyb.YybSdk;

import java.util.HashMap;

import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

public class SDK {

	public static final String LOG_TAG = "HD5399_SDK";
	/**
	 * Ties the storage permission request in init to its answer in onRequestPermissionsResult.
	 */
	private static final int REQUEST_PERMISSION_STORE_CODE = 1;
	public static I5399Sdk i5399Sdk;
	/**
	 * Created lazily by do5399Pay and reused for later payments; onActivityResult reports outcomes
	 * to it only when it is non-null.
	 */
	public static SdkPayDialog dialog;

	public static void setI5399Sdk(I5399Sdk i5399Sdk) {
		SDK.i5399Sdk = i5399Sdk;
	}

	public static void init(Activity activity, String gameId, Callback callback) {

		setI5399Sdk(YybSdk.getInstance()); //切换渠道在此处修改

		// Saves activity, gameId and callback first, so the permission callback can run init again
		// with the same values.
		SdkContext.init(activity, gameId, callback);
		// Without the grant, the else-branch setup waits until the grant arrives and init runs a
		// second time; the steps after this block run on both passes.
		if (ContextCompat.checkSelfPermission(activity,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				Toast.makeText(activity, "为了更好的游戏体验请授权文件读取权限！", Toast.LENGTH_SHORT).show();
			}
			ActivityCompat.requestPermissions(activity, new String[] {
					Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_PERMISSION_STORE_CODE);

		} else {
			SdkPrefs.init();
			GameDb.init(activity);
			Http.init(activity);
			SdkContext.sureBaseConfig();
		}

		// Runs whether or not the permission is granted, so a first launch without it runs these
		// steps twice.
		Prefs.init(activity);
		i5399Sdk.init();
		OnlineStatic.init();
		Crasher.init(activity, new ErrorReporter());
	}

	public static void onResume(Activity activity) {
		i5399Sdk.onResume();
		SdkStatic.onResume(activity);
		// control comes back from WeChat's pay through the activity's resume
		if (SdkContext.payback != null) {
			SdkContext.payback.onPayback();
		}
	}

	public static void onPause(Activity activity) {
		i5399Sdk.onPause();
	}

	public static void onStop(Activity activity) {
		i5399Sdk.onStop();
		SdkStatic.onStop();
	}

	public static void onDestroy(Activity activity) {
		i5399Sdk.onDestroy();
		SdkStatic.onDestroy();
		SdkContext.onDestroy();
		//进程回收
		System.exit(0);
	}

	public static void onRestart(Activity activity) {
		i5399Sdk.onRestart();
	}

	public static void handleIntent(Intent intent) {
		i5399Sdk.handleIntent(intent);
	}

	/**
	 * The channel sees the result first. A non-empty pay_result goes to PayReultHelper; otherwise
	 * resultCode is matched ignoring case: success gives onPaySuccess, NOTPAY gives onPayCancel,
	 * and anything else, including a missing value, gives onPayError. Nothing is reported when
	 * data or its extras are null.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		i5399Sdk.onActivityResult(requestCode, resultCode, data);
		if (data != null && data.getExtras() != null) {
			String aliResult = data.getExtras().getString("pay_result");
			if (!TextUtils.isEmpty(aliResult)) {
				PayReultHelper.onResult(requestCode, resultCode, data);
			} else {
				String qqResult = data.getExtras().getString("resultCode");
				if (!TextUtils.isEmpty(qqResult) && qqResult.equalsIgnoreCase("success")) {
					if (dialog != null) {
						dialog.onPaySuccess();
					}
				} else {
					if (dialog != null) {
						if ("NOTPAY".equalsIgnoreCase(qqResult)) {
							dialog.onPayCancel();
						} else {
							dialog.onPayError();
						}
					}
				}
			}
		}
	}

	public static void floatingVisible(boolean visible) {
		i5399Sdk.floatingVisible(visible);
	}

	public static void login() {
		i5399Sdk.login();
	}

	public static void loginQQ() {
		i5399Sdk.loginQQ();
	}

	public static void loginWX() {
		i5399Sdk.loginWX();
	}

	public static void exit() {
		i5399Sdk.exit();
		UserManager.getInstance().logout();
	}

	/**
	 * The game's onLogout gets true here and false from exit, so it can tell a switch from an
	 * exit.
	 */
	public static void changeAccount() {
		i5399Sdk.changeAccount();
		UserManager.getInstance().changeAccount();
	}

	public static void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		switch (requestCode) {
			case REQUEST_PERMISSION_STORE_CODE: {
				// An empty results array counts as denied.
				int grantResult = grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED;
				if (grantResult == PackageManager.PERMISSION_GRANTED) {
					SDK.init(SdkContext.activity, SdkContext.gameId, SdkContext.callback);
				} else {
					Toast.makeText(SdkContext.activity, "请接受授权", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}

	/**
	 * Crash reports from Crasher go to the report endpoint; the callback gets true when the
	 * request completes and false on any error in the stream.
	 */
	static class ErrorReporter implements Crasher.IReporter {

		@Override
		public void onSend(final String content, final Crasher.IReporterCallback callback) {
			Http.api.syReport(content)
					.map(new Func1<Response<Void>, Void>() {
						@Override
						public Void call(Response<Void> response) {
							return Http.getData(response);
						}
					})
					.compose(RxUtils.<Void>mainAsync())
					.subscribe(new Subscriber<Void>() {
						@Override
						public void onCompleted() {
							callback.onback(true);
						}

						@Override
						public void onError(Throwable e) {
							e.printStackTrace();
							callback.onback(false);
						}

						@Override
						public void onNext(Void aVoid) {

						}
					});
		}
	}

	/**
	 * num is a gold amount turned into money by integer division by goldRate: "1000" at rate 10
	 * gives 100, and "15" at rate 10 gives 1, with the remainder dropped.
	 */
	public static void pay(final String serverId, final String num, final byte[] resData,
			final String ext) {
		SdkLoading.show(SdkContext.activity);

		Http.api
				.syPayChannel()
				.map(new Func1<Response<PayChannel>, PayChannel>() {
					@Override
					public PayChannel call(Response<PayChannel> payChannelResponse) {
						return Http.getData(payChannelResponse);
					}
				})
				.compose(RxUtils.<PayChannel>mainAsync())
				.subscribe(new Action1<PayChannel>() {
					@Override
					public void call(PayChannel payChannel) {
						SdkLoading.dismiss();
						// Cached so doPrePay reads the same goldRate and goldName without another
						// request.
						Cache.getInstance().store(Cache.Key.PAY_CHANNEL, payChannel);
						int goldRate = payChannel.game.goldRate;
						int money = Integer.valueOf(num) / goldRate;


						ZLog.d("payChannel size "+ (payChannel.channel == null ? 0 : payChannel.channel.size()));
						// a single channel with id 6 goes through the channel SDK's own payment
						if (payChannel.channel != null && payChannel.channel.size() == 1
								&& payChannel.channel.get(0).id == 6) {
							doPrePay(serverId, num, resData, ext);
						} else {
							do5399Pay(money, ext, payChannel.game.goldName, serverId);
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						ZLog.d(throwable + "");
						SdkLoading.dismiss();
						SdkContext.callback.onError(Sdk.ERROR_PAYMENT_FAILURE, throwable.getMessage());
					}
				});
	}

	/**
	 * Reads PAY_CHANNEL from Cache, so it must run after pay stored it. It gets a server order
	 * from syPrePay and passes it to the channel's pay with the game's original num, resData and
	 * ext.
	 */
	private static void doPrePay(final String serverId, final String num, final byte[] resData,
			final String ext) {
		PayChannel payChannel = Cache.getInstance().get(Cache.Key.PAY_CHANNEL);
		int goldRate = payChannel.game.goldRate;
		final int money = Integer.valueOf(num) / goldRate;

		Http.api
				.syPrePay(serverId, money, ext, payChannel.game.goldName)
				.map(new Func1<Response<PrePayInfo>, PrePayInfo>() {
					@Override
					public PrePayInfo call(Response<PrePayInfo> prePayInfoResponse) {
						return Http.getData(prePayInfoResponse);
					}
				})
				.compose(RxUtils.<PrePayInfo>mainAsync())
				.subscribe(new Subscriber<PrePayInfo>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						ZLog.d(e + "");
						// The game gets an empty message here, not the error's text.
						SdkContext.callback.onError(Sdk.ERROR_PAYMENT_FAILURE, "");
					}

					@Override
					public void onNext(PrePayInfo prePayInfo) {
						ZLog.d(prePayInfo + "");
						i5399Sdk.pay(prePayInfo.order, serverId,
								num, resData, ext);
					}
				});
	}

	/**
	 * money is already divided by goldRate; the one dialog gets a new PayInfo on each call.
	 */
	protected static void do5399Pay(int money, String extraData, String goldName, String serverId) {
		PayInfo payInfo = new PayInfo(money, extraData, goldName, serverId);
		if (dialog == null) {
			dialog = new SdkPayDialog(SdkContext.activity);
		}
		dialog.initPay(payInfo);
	}

	public static HashMap<String, String> get5399User() {
		return SdkContext.getUserInfo();
	}


}
