/*
 * Tests SDK entry points against the launched app. They check that the floating icon needs a
 * logged-in user, that the generic login only toasts a hint, and how storage permission results
 * rerun or skip the init.
 */
package com.hd5399.sy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.pm.PackageManager;

import com.hd5399.sy.core.data.http.Http;
import com.hd5399.sy.core.data.http.HttpApi;
import com.tencent.tmgp.zrzs2.AppCase;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.icon.IconApi;

import org.junit.Test;

/** The SDK's own calls: floating icon, generic login, permission result. */
public class SdkCallsTest extends AppCase {

    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void floatingIconNeedsALoggedInUser() throws Exception {
        launch();
        // Starts from a hidden icon, so the next asserts show whether floatingVisible changed it.
        IconApi.getInstance().hideIcon();
        SDK.floatingVisible(true);
        app.settle();
        // With no user logged in yet, showing the icon is refused with this toast.
        assertEquals("请登录后重试~", lastToast());
        assertFalse(IconApi.getInstance().shown);

        // Logs in through the page bridge; after this, floatingVisible follows its argument.
        app.step("qqLogin {}");
        SDK.floatingVisible(false);
        assertFalse(IconApi.getInstance().shown);
        SDK.floatingVisible(true);
        assertTrue(IconApi.getInstance().shown);
    }

    @Test
    public void genericLoginPointsToQQOrWeChat() throws Exception {
        launch();
        SDK.login();
        app.settle();
        assertEquals("应用宝渠道请使用loginQQ或者loginWX登录", lastToast());
        // The YSDK login stays unset, so SDK.login did not start any login.
        assertNull(YSDKApi.login);
    }

    @Test
    public void grantedStorageRunsTheInitAgain() throws Exception {
        launch();
        HttpApi api = Http.api;
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Request code 1 with storage granted reruns the init, which builds a new Http.api and
        // installs a new default uncaught-exception handler.
        app.activity.onRequestPermissionsResult(1, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
        app.settle();
        assertNotSame(api, Http.api);
        assertNotSame(handler, Thread.getDefaultUncaughtExceptionHandler());
        assertEquals("created", YSDKApi.lifecycle);
    }

    @Test
    public void deniedStorageToastsAndOtherRequestsAreIgnored() throws Exception {
        launch();
        HttpApi api = Http.api;
        // Request code 2 is not the storage request, so it shows no toast and keeps the same
        // Http.api.
        app.activity.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
        app.settle();
        assertNull(lastToast());
        assertSame(api, Http.api);

        // A denial of request 1 toasts a prompt and leaves the init unchanged.
        app.activity.onRequestPermissionsResult(1, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
        app.settle();
        assertEquals("请接受授权", lastToast());
        assertSame(api, Http.api);
        assertEquals("resumed", YSDKApi.lifecycle);
    }
}
