/*
 * Hosts an H5 game in an MWebView and bridges it to the 5399 SDK for login, payment, account
 * switching and logout. On creation it wires the SDK callback and fetches the game's config over
 * the network. It caches that config under CONFIG in Prefs, applies the orientation it asks for
 * and loads its url, keeping a splash image and progress text in front until that url has loaded.
 * The public JSONObject methods queue SDK work on the UI thread and return at once. Results go
 * back to the page as javascript: calls such as onLogin, onPaySuccess and getUserInfo, with every
 * value passed through jsString.
 */
package com.tencent.tmgp.zrzs2;

import alio.jswebview.engine.view.MWebView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hd5399.sy.Callback;
import com.hd5399.sy.SDK;
import com.hd5399.sy.core.data.http.Http;
import com.hd5399.sy.core.data.model.Config;
import com.hd5399.sy.core.utils.Prefs;
import com.hd5399.sy.core.utils.RxUtils;
import com.hd5399.sy.core.utils.UI;
import com.hd5399.sy.core.utils.ZLog;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import org.json.JSONObject;

public class AppActivity extends Activity {


    /**
     * Holds the ysdkExt of the most recent pay request, which onError sends back with the error;
     * before any pay request it is null, which jsString turns into 'null'.
     */
    String ext;
    private PowerManager.WakeLock mWakeLock;
    private MWebView webView;
    private View image;
    private TextView tip;


    public String startUrl;

    /**
     * SDK events are relayed to the page by loading javascript: URLs, and every string argument
     * goes through jsString so the SDK's values stay inside their quoted literals.
     */
    private Callback callback = new Callback() {

        @Override
        public void onLogin(HashMap<String, String> map) {
            StringBuilder sb = new StringBuilder();
            sb.append("userId ：").append(map.get("userId")).append("\n")
                    .append("token ： ").append(map.get("token"));
            ZLog.d(sb.toString()
                    + "\nSDK.get5399User()： userId ："
                    + SDK.get5399User().get("userId") + "\n" + "token ： "
                    + SDK.get5399User().get("token"));
            webView.loadUrl("javascript:onLogin(" + jsString(SDK.get5399User().get("userId")) + "," + jsString(SDK.get5399User().get("token")) + ");");
        }

        @Override
        public void onLogout(boolean isSwitchAccount) {
            // isSwitchAccount is a boolean, so it is concatenated as the bare literal true or
            // false.
            webView.loadUrl("javascript:onLogout(" + isSwitchAccount + ");");
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            webView.loadUrl("javascript:onError('" + errorCode + "'," + jsString(errorMessage) + ", " + jsString(ext) + ");");
        }

        @Override
        public void onPaySuccess(String orderId, String ext) {
            webView.loadUrl("javascript:onPaySuccess(" + jsString(orderId) + "," + jsString(ext) + ");");
        }

        @Override
        public void onPayUnkown(String orderId, String ext) {
            webView.loadUrl("javascript:onPayUnkown(" + jsString(orderId) + "," + jsString(ext) + ");");
        }
    };

    private static String jsString(Object value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length() + 2);
        sb.append('\'');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                // A character outside the BMP arrives as two surrogate units that are escaped one
                // by one, and JavaScript rejoins them into the same character.
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        sb.append('\'');
        return sb.toString();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PowerManager pManager = (PowerManager) getSystemService(POWER_SERVICE);
        // Created here but acquired in onResume and released in onPause, so the screen is held on
        // only while the activity is in the foreground.
        mWakeLock = pManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "keep bright");
        setContentView(R.layout.activity_main);
        // initView runs before SDK.init so webView is already set if the callback fires.
        initView();
        SDK.init(this, "YOUR_APP_ID", callback);
        SDK.handleIntent(getIntent());
        loadConfig();

        // Applies the orientation from a config cached on an earlier launch straight away, and
        // loadConfig applies it again once the fresh config arrives; on a first launch the cache
        // is empty and orientation is left unchanged.
        checkScreen();
    }


    //检查横竖屏问题
    private void checkScreen() {
        String strConfig = Prefs.get("CONFIG", "");
        if (!TextUtils.isEmpty(strConfig)) {
            Config config = new Gson().fromJson(strConfig, Config.class);
            // portrait == 1 selects portrait; any other value, including 0, selects landscape.
            if (config.portrait == 1)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            else
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void loadConfig() {
        // A failed request only shows a toast and loads nothing further.
        Http.api.syH5Config()   //通过sy提供的网络接口获得配置文件
                .map(Http::getData) //处理返回数据
                .compose(RxUtils.mainAsync())
                .subscribe(
                        config -> {
                            // The config is cached before use so the next launch's checkScreen can
                            // set orientation before the network answers.
                            Prefs.set("CONFIG", new Gson().toJson(config)); //缓存config文件
                            loadH5(config); //加载H5
                            checkScreen();
                        },
                        e -> UI.showToast(this, "获取配置失败，请退出重试。。。")
                );
    }

    private void loadH5(Config config) {

        // The splash image and tip stay in front until the configured url has loaded, and both
        // callbacks below make that switch, whichever reports completion first.
        webView.setCallback(new MWebView.WebLoadingCallback() {
            @Override
            public void onProgressChanged(int newProgress) {
                // Once the tip is hidden, later progress events change nothing.
                if (tip.getVisibility() == View.VISIBLE) {
                    tip.setText("游戏加载中..." + newProgress + "%");
                    // Progress 100 reveals the game only if the page that last started is
                    // config.url itself; a load of any other url keeps the splash up.
                    if (newProgress == 100 && TextUtils.equals(startUrl, config.url)) {
                        tip.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                        image.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageFinished(String url) {
                if (TextUtils.equals(url, config.url)) {
                    tip.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    image.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageStart(String url) {
                // Remembers the url of the latest page start so onProgressChanged can tell whether
                // the progress belongs to config.url.
                startUrl = url;
            }
        });
        webView.loadUrl(config.url);    //加载传送过来的网络地址
    }

    private void initView() {
        webView = (MWebView) findViewById(R.id.webView);
        image = findViewById(R.id.image);
        tip = (TextView) findViewById(R.id.txt_tip);
        // Passes this activity to the web view through registerInterface; the JSONObject methods
        // further down return immediately and report real outcomes later through javascript:
        // calls.
        webView.registerInterface(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDK.onResume(this);
        mWakeLock.acquire();
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDK.onPause(this);
        // Release mirrors the acquire in onResume. The two must stay paired, because wake locks
        // are reference-counted by default and releasing one that is not held throws.
        mWakeLock.release();
        webView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDK.onStop(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cache is cleared before destroy, while the view can still be used, and both before
        // SDK.onDestroy ends the process.
        webView.clearCache(true);
        webView.destroy();
        SDK.onDestroy(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDK.onRestart(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents delivered to an already running instance get the same SDK handling as the launch
        // intent in onCreate.
        SDK.handleIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public JSONObject qqLogin(JSONObject parmas) {
        // Login runs on the UI thread, and the result reaches the page later through the
        // callback's onLogin, not through this return value.
        runOnUiThread(() -> SDK.loginQQ());
        return new JSONObject();
    }

    public JSONObject wxLogin(JSONObject parmas) {
        runOnUiThread(() -> SDK.loginWX());
        return new JSONObject();
    }

    public JSONObject get5399User(JSONObject parmas) {
        // Besides the returned object, the page is told through getUserInfo(1, userId, token) when
        // a user is logged in, or getUserInfo(0,'','') otherwise.
        runOnUiThread(() -> {
            if (SDK.get5399User() != null) {
                webView.loadUrl("javascript:getUserInfo(1," + jsString(SDK.get5399User().get("userId")) + "," + jsString(SDK.get5399User().get("token")) + ");");
            } else {
                webView.loadUrl("javascript:getUserInfo(0,'','');");
            }
        });
        if (SDK.get5399User() == null) {
            return new JSONObject();
        }
        // Built from the SDK's user map; with no user the method returns an empty object above.
        return new JSONObject(SDK.get5399User());
    }

    public JSONObject pay(JSONObject parmas) {
        // optString yields an empty string for a missing key, so absent fields reach SDK.pay as ""
        // rather than null.
        final String serverId = parmas.optString("serverId");
        final String num = parmas.optString("num");
        // ext is recorded on the calling thread before the payment is queued, so an onError for
        // this payment sends it back.
        final String ysdkExt = ext = parmas.optString("ysdkExt");
        runOnUiThread(() -> pay(serverId, num, ysdkExt));
        return new JSONObject();
    }


    public void pay(String serverId, String num, String ysdkExt) {

        // The launcher icon is encoded as PNG bytes for SDK.pay; PNG is lossless, so the quality
        // value 100 has no effect.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] appResData = baos.toByteArray();
        SDK.pay(serverId, num, appResData, ysdkExt);
    }

    public JSONObject logout(JSONObject parmas) {
        // Mapped to SDK.exit, run on the UI thread.
        runOnUiThread(() -> SDK.exit());
        return new JSONObject();
    }

    public JSONObject changeUser(JSONObject parmas) {
        runOnUiThread(() -> SDK.changeAccount());
        return new JSONObject();
    }

    /**
     * Built on the first back press and reused after that.
     */
    public AlertDialog alertDialog;

    @Override
    public void onBackPressed() {

        if (alertDialog == null) {
            // Choosing exit calls System.exit(0), which ends the process directly instead of
            // finishing the activity; the negative button only dismisses the dialog.
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage("退出游戏？")
                            .setNegativeButton("再玩一会",
                                    (dialogInterface, i) -> {
                                    })
                            .setPositiveButton("退出游戏",
                                    (dialogInterface, i) -> System.exit(0));
            alertDialog = builder.create();
        }
        // The isShowing check keeps repeated back presses from showing a dialog that is already
        // up.
        if (!alertDialog.isShowing())
            alertDialog.show();
    }
}
