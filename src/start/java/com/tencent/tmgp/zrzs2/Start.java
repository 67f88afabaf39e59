package com.tencent.tmgp.zrzs2;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import sdkserver.SdkServer;

/**
 * The start: runs AppActivity in its host (Robolectric) against the SDK server stand-in, plays the
 * WebView engine's part for the page load, then the page's and the user's steps given in -Dcalls,
 * e.g. -Dcalls='qqLogin {}; get5399User {}; pay {"serverId":"1","num":"600","ysdkExt":"e1"}; tap
 * hd_btn_close; back'. It prints what the page and the user see.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public SdkServer server;
    public ActivityController<AppActivity> controller;
    public AppActivity activity;
    public WebView webView;
    /** Everything printed, in order. */
    public final List<String> seen = new ArrayList<>();

    /**
     * check compares this by identity, not equality.
     */
    private String lastUrl;
    private int toasts;

    @Test
    public void start() throws Exception {
        // The default path is relative to the working directory.
        launch(new File(System.getProperty("server.dir", "stubs/server")));
        // Steps are split on ';', so a step's JSON cannot contain a semicolon. Blank steps are
        // skipped.
        for (String step : System.getProperty("calls", "").split(";")) {
            if (!step.trim().isEmpty()) {
                step(step.trim());
            }
        }
    }

    @After
    public void stopServer() {
        // Stays null when the server failed to start.
        if (server != null) {
            server.stop();
        }
    }

    /** Starts the server stand-in and the app, and loads the game page. */
    public void launch(File serverDir) throws Exception {
        open(serverDir);
        // Robolectric loads no page, so the engine's callbacks are called by hand in a real load's
        // order: start, progress, finish.
        String url = shadowOf(webView).getLastLoadedUrl();
        // Only a page load is replayed; a javascript: URL means the app ran a script, not a page.
        if (url != null && !url.startsWith("javascript:")) {
            ShadowWebView web = shadowOf(webView);
            web.getWebViewClient().onPageStarted(webView, url, null);
            // Reports progress 10, 55 and 100, so the last value is 100.
            for (int progress = 10; progress <= 100; progress += 45) {
                web.getWebChromeClient().onProgressChanged(webView, progress);
            }
            web.getWebViewClient().onPageFinished(webView, url);
            // Settling here lets the app's reaction to the finished page show before the tip is
            // read.
            settle();
        }
        TextView tip = activity.findViewById(R.id.txt_tip);
        print("tip: " + tip.getText() + (tip.getVisibility() == View.VISIBLE ? "" : " (hidden)")
                + "; shows: " + (webView.getVisibility() == View.VISIBLE ? "webView" : "splash")
                + "; orientation: " + orientation(activity.getRequestedOrientation()));
    }

    /** Starts the server stand-in and the app, up to the app's first load into the WebView. */
    public void open(File serverDir) throws Exception {
        open(SdkServer.start(serverDir));
    }

    public void open(SdkServer server) throws Exception {
        this.server = server;
        System.setProperty("sdk.host", server.url());
        // The installer grants it for this target SDK.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Created, started and resumed in the same order as a real launch.
        controller = Robolectric.buildActivity(AppActivity.class).create().start().resume();
        activity = controller.get();
        webView = activity.findViewById(R.id.webView);
        settle();
    }

    /** One page call ("name {json}"), "tap <view id name>" or "back", then the app settles. */
    public String step(String step) throws Exception {
        print("> " + step);
        String reply = null;
        // If a dialog is open, tap looks for the view in that dialog, not in the activity.
        if (step.startsWith("tap ")) {
            View view = find(step.substring(4).trim());
            view.performClick();
        } else if (step.equals("back")) {
            // An open dialog gets the back key as a down and up pair; otherwise the activity
            // handles back.
            Dialog dialog = openDialog();
            if (dialog != null) {
                dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else {
                activity.onBackPressed();
            }
        } else {
            int space = step.indexOf(' ');
            // With no space, the params are "{}", so "qqLogin" and "qqLogin {}" are the same call.
            reply = call(space < 0 ? step : step.substring(0, space), space < 0 ? "{}" : step.substring(space + 1).trim());
            print("reply " + reply);
        }
        // Settling before the dialog is read lets a dialog that this step opened be printed.
        settle();
        Dialog dialog = openDialog();
        if (dialog != null) {
            List<String> texts = new ArrayList<>();
            collect(dialog.getWindow().getDecorView(), texts);
            print("dialog: " + String.join(" ", texts));
        }
        return reply;
    }

    /** The page's call through the JavaScript object that MWebView registered. */
    public String call(String name, String params) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("jsbridge");
        Method method = bridge.getClass().getMethod("call", String.class, String.class);
        // The bridge is an anonymous, non-public class, so invoking its method from here needs
        // setAccessible.
        method.setAccessible(true);
        String reply = (String) method.invoke(bridge, name, params);
        // Checking right after the call catches a script the call loaded before anything runs on
        // the looper.
        check();
        return reply;
    }

    /** Runs the main looper until the app has been quiet for half a second. */
    public void settle() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // quiet counts 50 ms naps. Any task resets it, so the loop ends only after ten idle naps
        // in a row, half a second, which gives other threads time to post work.
        for (int quiet = 0; quiet < 10; quiet++) {
            while (!main.isIdle()) {
                main.runOneTask();
                check();
                quiet = 0;
            }
            Thread.sleep(50);
        }
        check();
    }

    public Dialog openDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searches newest first, so the most recently shown dialog that is still showing counts as
        // the top one.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    private View find(String name) {
        Dialog dialog = openDialog();
        // Looks for the app's ids first, then the platform's, such as the buttons of an
        // AlertDialog.
        for (String pkg : new String[] {activity.getPackageName(), "android"}) {
            int id = activity.getResources().getIdentifier(name, "id", pkg);
            // getIdentifier returns 0 for an unknown name.
            View view = id == 0 ? null
                    : dialog != null ? dialog.findViewById(id) : activity.findViewById(id);
            if (view != null) {
                return view;
            }
        }
        throw new IllegalArgumentException("no view " + name);
    }

    /** Prints each URL the app loaded into the WebView and each new toast. */
    private void check() {
        String url = shadowOf(webView).getLastLoadedUrl();
        // Each load passes a new String, so even the same script twice is seen.
        if (url != null && url != lastUrl) {
            lastUrl = url;
            print((url.startsWith("javascript:") ? "page " : "load ") + url);
        }
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // toasts counts the toasts already printed, so each one is printed only once.
        for (; toasts < shown.size(); toasts++) {
            print("toast " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void collect(View view, List<String> texts) {
        // Hidden views are skipped along with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Button is tested before TextView because Button extends TextView; buttons print in
        // brackets, like [OK].
        if (view instanceof Button) {
            texts.add("[" + ((Button) view).getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static String orientation(int requested) {
        return requested == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? "portrait"
                : requested == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? "landscape" : "unset";
    }

    private void print(String line) {
        seen.add(line);
        System.out.println(line);
    }
}
