/*
 * Contract a channel SDK implements: SDK forwards lifecycle events, intents, activity results,
 * login and account actions to it, and calls pay with a server-created order.
 */
package com.hd5399.sy.core;

import android.content.Intent;

public interface I5399Sdk {

	void init();

	void onResume();

	void onPause();

	void onStop();

	void onDestroy();

	void onRestart();

	void handleIntent(Intent intent);

	void floatingVisible(boolean visible);

	void login();

	void loginQQ();

	void loginWX();

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void pay(String order, String serverId, String num, byte[] resData, String ext);

	void exit();

	void changeAccount();
}
