/*
 * Drives the activity through Robolectric's controller and checks that each lifecycle step reaches
 * YSDKApi, whose static fields record the last state, intent and activity result. It also checks
 * that the screen wake lock is held only between resume and pause. Destroy must clear and destroy
 * the WebView and end the process. Back must show a single exit dialog whose two buttons either
 * return to the game or end the process.
 */
package com.tencent.tmgp.zrzs2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.view.View;

import com.tencent.ysdk.api.YSDKApi;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

/** The activity's lifecycle and the back button. */
public class LifecycleTest extends AppCase {

    @Test
    public void channelFollowsTheLifecycleAndTheWakeLockIsHeldWhileResumed() throws Exception {
        // launch() leaves the activity resumed, so the latest wake lock should already be held.
        launch();
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        assertEquals("resumed", YSDKApi.lifecycle);
        app.controller.pause();
        assertFalse(lock.isHeld());
        assertEquals("paused", YSDKApi.lifecycle);
        app.controller.stop();
        assertEquals("stopped", YSDKApi.lifecycle);
        app.controller.restart();
        assertEquals("restarted", YSDKApi.lifecycle);
        app.controller.resume();
        assertTrue(lock.isHeld());
        assertEquals("resumed", YSDKApi.lifecycle);
        app.controller.pause();
        assertFalse("one release for each acquire", lock.isHeld());
    }

    @Test
    public void intentsAndActivityResultsReachTheChannel() throws Exception {
        launch();
        assertSame(app.activity.getIntent(), YSDKApi.lastIntent);
        app.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("tencent1105://wakeup")));
        assertEquals("tencent1105://wakeup", YSDKApi.lastIntent.getDataString());
        Intent data = new Intent().putExtra("key", "value");
        // Called directly rather than through the controller. Request code 10103 and RESULT_OK
        // must arrive unchanged, and the very same Intent instance is expected.
        app.activity.onActivityResult(10103, Activity.RESULT_OK, data);
        app.settle();
        assertEquals(10103, YSDKApi.lastRequestCode);
        assertEquals(Activity.RESULT_OK, YSDKApi.lastResultCode);
        assertSame(data, YSDKApi.lastResultData);
        assertEquals("no pay dialog, nothing for the page", "", pageCalls());
    }

    @Test
    public void destroyClearsTheWebViewAndEndsTheProcess() throws Exception {
        launch();
        // assertExits expects exit status 0 from the pause, stop, destroy chain; the checks after
        // it expect cleanup to have happened within that chain.
        assertExits(0, () -> app.controller.pause().stop().destroy());
        assertTrue(shadowOf(app.webView).wasClearCacheCalled());
        assertTrue(shadowOf(app.webView).wasDestroyCalled());
        assertEquals("destroyed", YSDKApi.lifecycle);
        assertNull(YSDKApi.userListener);
    }

    @Test
    public void backAsksOnceThenKeepsPlayingOrEndsTheProcess() throws Exception {
        launch();
        app.step("back");
        // The dialog is recorded as one line of app.seen: title, message and button labels.
        assertEquals("dialog: 提示 退出游戏？ [再玩一会] [退出游戏]", app.seen.get(app.seen.size() - 1));
        app.activity.onBackPressed();
        assertEquals("not stacked", 1, ShadowDialog.getShownDialogs().size());
        // The dialog is kept so that the next back can be checked to reuse this same instance.
        Dialog asked = app.openDialog();

        // button2 is the keep-playing choice: the dialog closes, the activity is not finishing and
        // the game view stays visible.
        app.step("tap button2");
        assertNull(app.openDialog());
        assertFalse(app.activity.isFinishing());
        assertEquals(View.VISIBLE, app.webView.getVisibility());

        app.step("back");
        assertSame(asked, app.openDialog());
        // button1 ends the process with status 0.
        assertExits(0, () -> app.step("tap button1"));
    }
}
