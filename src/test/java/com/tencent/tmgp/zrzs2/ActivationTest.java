/*
 * Launches the app against the SDK server stub. It checks that the device is activated once and
 * saved in GameDb, and that later requests carry the device id, version query fields and fixed
 * headers, with user headers only after login. When the server is unreachable, the test expects
 * the config toast and a page error, and destroying the SDK must end the activation retry without
 * any uncaught exception.
 */
package com.tencent.tmgp.zrzs2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.hd5399.sy.core.data.UserManager;
import com.hd5399.sy.core.data.db.GameDb;
import com.hd5399.sy.core.sdk.SdkContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import sdkserver.SdkServer;

/** Device activation, and what every request carries. */
public class ActivationTest extends AppCase {

    @Before
    public void forgetTheDevice() {
        // The game DB outlives a test, as it outlives the app on a device.
        GameDb.init(RuntimeEnvironment.getApplication());
        // Deleting the database file makes the device unknown, so launch must call the activation
        // API again.
        new File(GameDb.DbOpenHelper.DATABASE_PATH).delete();
    }

    @Test
    public void activatesTheDeviceAndEveryRequestCarriesIt() throws Exception {
        launch();
        assertEquals(1, app.server.requests("/reg/active.api").size());
        String deviceId = UserManager.getInstance().getDeviceId();
        assertNotNull(GameDb.ActiveDao.find(app.activity.getPackageName(), "yyb", "YOUR_APP_ID"));

        app.step("qqLogin {}");
        SdkServer.Request auth = app.server.requests("/auth/token.api").get(0);
        assertEquals(deviceId, auth.query.get("device_id"));
        assertEquals("2", auth.query.get("sdk_vercode"));
        assertEquals("1.0.1", auth.query.get("sdk_version"));
        assertEquals(Build.VERSION.RELEASE, auth.query.get("os_ver"));
        assertEquals("1.0", auth.headers.get("apiver"));
        assertEquals("android", auth.headers.get("ostype"));
        assertEquals("YOUR_APP_ID", auth.headers.get("gameid"));
        // Before login no openid header is sent.
        assertFalse(auth.headers.containsKey("openid"));

        app.step("pay {\"serverId\":\"1\",\"num\":\"600\",\"ysdkExt\":\"e1\"}");
        SdkServer.Request channel = app.server.requests("/pay/channel.api").get(0);
        // Once logged in, the pay request carries the user's openid and access token as headers.
        assertEquals(UserManager.getInstance().user.openId, channel.headers.get("openid"));
        assertEquals(UserManager.getInstance().user.accessToken, channel.headers.get("accesstoken"));
    }

    @Test
    public void serverDownReportsTheActivationErrorAndTheConfigToast() throws Exception {
        // Starting a server and stopping it at once leaves an address with nothing listening.
        SdkServer down = SdkServer.start(new File("stubs/server"));
        down.stop();
        app.open(down);
        assertEquals("获取配置失败，请退出重试。。。", lastToast());
        assertTrue(pageCalls(), pageCalls().startsWith("javascript:onError('104',"));

        List<Throwable> crashes = new ArrayList<>();
        // Collects uncaught exceptions from any thread, so a failing tick becomes a test failure
        // instead of being lost.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        SdkContext.onDestroy(); // before a device id came: the 5 s activation loop ends with the SDK
        // Waits a little over one 5 s period, so a tick that outlived onDestroy would have run by
        // now.
        Thread.sleep(5_500);
        app.settle();
        assertEquals("[]", crashes.toString());
    }
}
