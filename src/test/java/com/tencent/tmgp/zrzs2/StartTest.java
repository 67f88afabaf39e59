/*
 * Checks start-up. The config from the server is cached under CONFIG in Prefs, and its url is
 * loaded into the WebView. The splash and progress tip stay until that url finishes, and then the
 * WebView is shown. When the server gives no config, a toast appears, nothing loads, and the
 * orientation comes from the cached config.
 */
package com.tencent.tmgp.zrzs2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.TextView;

import com.hd5399.sy.core.utils.Prefs;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

/** Config from h5/config.api, cached, the game page loaded and shown. */
public class StartTest extends AppCase {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void loadsTheConfiguredPageAndShowsItWhenLoaded() throws Exception {
        launch();
        assertTrue(app.seen.contains("load http://localhost/zrzs2/index.html"));
        // The screen state is recorded as one line: tip text and visibility, the visible view and
        // the orientation.
        assertTrue(app.seen.contains("tip: 游戏加载中...100% (hidden); shows: webView; orientation: portrait"));
        assertTrue(Prefs.get("CONFIG", "").contains("\"url\":\"http://localhost/zrzs2/index.html\""));
    }

    @Test
    public void keepsTheSplashUntilTheConfiguredPageIsDone() throws Exception {
        app.open(new File("stubs/server"));
        TextView tip = app.activity.findViewById(R.id.txt_tip);
        View splash = app.activity.findViewById(R.id.image);
        // A page that is not the configured url starts and reaches 100%. The splash must stay,
        // because only the configured url finishing reveals the WebView.
        shadowOf(app.webView).getWebViewClient().onPageStarted(app.webView, "http://localhost/other.html", null);
        shadowOf(app.webView).getWebChromeClient().onProgressChanged(app.webView, 100);
        assertEquals("游戏加载中...100%", tip.getText().toString());
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertEquals(View.GONE, app.webView.getVisibility());

        shadowOf(app.webView).getWebViewClient().onPageFinished(app.webView, "http://localhost/zrzs2/index.html");
        assertEquals(View.GONE, splash.getVisibility());
        assertEquals(View.VISIBLE, app.webView.getVisibility());
    }

    @Test
    public void serverFailureToastsAndTheCachedOrientationStays() throws Exception {
        // An earlier start cached a landscape config; this time the server has no config to give.
        Prefs.init(RuntimeEnvironment.getApplication());
        // A portrait value of 0 in the cached config gives landscape, as asserted below.
        Prefs.set("CONFIG", "{\"portrait\":0,\"url\":\"http://localhost/zrzs2/index.html\"}");
        // The empty temporary folder is served, so the config request finds nothing.
        app.open(folder.getRoot());
        assertEquals("获取配置失败，请退出重试。。。", lastToast());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, app.activity.getRequestedOrientation());
        assertEquals(null, shadowOf(app.webView).getLastLoadedUrl());
    }
}
