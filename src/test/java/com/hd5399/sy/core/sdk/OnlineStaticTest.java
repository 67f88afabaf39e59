/*
 * Tests the online statistics post for a logged-in user and the rule by which time in the
 * background turns SdkStatic's logout state on and off.
 */
package com.hd5399.sy.core.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;

import com.hd5399.sy.SDK;
import com.hd5399.sy.core.data.UserManager;
import com.hd5399.sy.core.data.model.User;
import com.tencent.tmgp.zrzs2.AppCase;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

import sdkserver.SdkServer;

/** Online statistics for the logged-in user, gated by SdkStatic's background rule. */
public class OnlineStaticTest extends AppCase {

    @Test
    public void postsOnlineWithTheLoggedInUsersIdentity() throws Exception {
        launch();
        app.step("qqLogin {}");
        User user = UserManager.getInstance().user;
        OnlineStatic.postStatic();
        List<SdkServer.Request> online = app.server.requests("/user/online.api");
        for (int i = 0; i < 20 && online.isEmpty(); i++) {
            app.settle();
            online = app.server.requests("/user/online.api");
        }
        assertEquals(1, online.size());
        // The request carries the logged-in user's open id and access token as headers.
        assertEquals(user.openId, online.get(0).headers.get("OpenId"));
        assertEquals(user.accessToken, online.get(0).headers.get("AccessToken"));
    }

    @Test
    public void thirtySecondsInTheBackgroundCountAsLoggedOutUntilResumed() throws Exception {
        launch();
        RunningAppProcessInfo process = new RunningAppProcessInfo(app.activity.getPackageName(), 1, null);
        process.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
        // Reports this app's process as cached, so the SDK sees the app as in the background after
        // onStop.
        shadowOf(app.activity.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        // Back after 1 s: the first stop's 30 s no longer count; the second stop's do.
        SDK.onStop(app.activity);
        Thread.sleep(1_000);
        SDK.onResume(app.activity);
        Thread.sleep(1_000);
        SDK.onStop(app.activity);
        Thread.sleep(29_500);
        // 29.5 s after the second stop is still under 30 s, so the user is not yet counted as
        // logged out.
        assertFalse(SdkStatic.isLogout());
        Thread.sleep(1_500);
        // 31 s after the second stop the 30 s have passed.
        assertTrue(SdkStatic.isLogout());
        SDK.onResume(app.activity);
        // Resuming clears the logout state at once.
        assertFalse(SdkStatic.isLogout());
        assertExits(0, () -> SDK.onDestroy(app.activity));
        // After onDestroy the user counts as logged out again.
        assertTrue(SdkStatic.isLogout());
    }
}
