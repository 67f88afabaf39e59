/*
 * Exercises the SDK's static helpers under Robolectric and checks what each returns or leaves on
 * the platform. This covers the countdown button, the activity and intent helpers, toasts and the
 * fast-click guard, resource lookup by name, device ids and density, view replacement, and
 * text-length checks. The utilities package is instrumented, so their clock follows the main
 * looper. Time-dependent steps are driven by idling that looper or advancing the shadow clock.
 */
package com.hd5399.sy.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hd5399.sy.core.sdk.SdkContext;
import com.tencent.tmgp.zrzs2.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** The SDK's utilities; instrumented so that their clock is the looper's. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.hd5399.sy.core.utils")
public class UtilsTest {

    /**
     * JUnit makes a new instance per test method, so each test gets its own started bare Activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Sets a new TextView as the activity's content, so the countdown acts on a view that is
     * attached and shown.
     */
    private TextView shownText() {
        TextView view = new TextView(activity);
        activity.setContentView(view);
        return view;
    }

    /**
     * Advances the main looper's clock by whole seconds and runs every message posted in that
     * span, which is what makes the countdown tick here.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void countdownDisablesTheButtonAndCountsDownToTheEnd() {
        TextView view = shownText();
        Countdown.start(view);
        // The view is disabled at once, before any tick has run.
        assertFalse(view.isEnabled());
        idle(1);
        // After one second the label shows 59 seconds left. Fifty-nine more bring back the resting
        // label with the view enabled, so a full run is 60 seconds.
        assertEquals("59秒", view.getText().toString());
        assertFalse(view.isEnabled());
        idle(59);
        assertEquals("发送验证码", view.getText().toString());
        assertTrue(view.isEnabled());
    }

    @Test
    public void countdownStopEndsTheTickingAndIsHarmlessWhenIdle() {
        TextView view = shownText();
        Countdown.start(view);
        idle(2);
        assertEquals("58秒", view.getText().toString());
        Countdown.stop(view);
        // Stopping at 58 re-enables the view at once, and five more idle seconds bring no further
        // tick.
        assertTrue(view.isEnabled());
        idle(5);
        assertEquals("发送验证码", view.getText().toString());

        // no countdown running: the text and any other tag stay
        view.setText("x");
        view.setTag("other");
        Countdown.stop(view);
        assertEquals("x", view.getText().toString());
        assertEquals("other", view.getTag());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeAndMetaDataAreRead() throws Exception {
        // The land qualifier makes the configuration landscape, and a null activity reads as not
        // landscape.
        assertTrue(ActivityUtils.getLandscape(activity));
        assertFalse(ActivityUtils.getLandscape(null));
        Bundle meta = new Bundle();
        meta.putString("CHANNEL", "yyb");
        // Puts the meta-data bundle into the package info that the shadow package manager returns
        // for this app.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        assertEquals("yyb", new ActivityUtils().getApplicationMetaData(activity, "CHANNEL"));
        // A key absent from the bundle gives null.
        assertNull(new ActivityUtils().getApplicationMetaData(activity, "MISSING"));
    }

    @Test
    public void weixinPayHandsOffOrToastsWhenNoAppTakesIt() {
        // SdkContext.hasGoWX is static and outlives other tests, so it is reset first.
        SdkContext.hasGoWX = false;
        ActivityUtils.callWeixinPay(activity, "");
        // An empty URL starts nothing and leaves the flag false.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(SdkContext.hasGoWX);

        ActivityUtils.callWeixinPay(activity, "weixin://wap/pay?prepayid=1");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("weixin://wap/pay?prepayid=1", started.getDataString());
        assertTrue(SdkContext.hasGoWX);

        // With this set, startActivity fails when nothing resolves the intent, as on a device
        // without the app. The call then clears the flag and shows the toast.
        shadowOf(app).checkActivities(true);
        ActivityUtils.callWeixinPay(activity, "weixin://wap/pay?prepayid=2");
        assertFalse(SdkContext.hasGoWX);
        assertEquals("未检测到微信，请安装最新版微信后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qqChatOpensTheQQIntent() {
        ActivityUtils.callQQ(activity, "12345");
        // The number passed in becomes the uin parameter of the chat URI.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=12345", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void toastsAndTheFastClickGuard() {
        UI.showToast(app, "hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        // Moves the clock well past any earlier click, so the first call is not fast. Traced: a
        // first click at t, then t+100 and t+499 are fast, and t+500 is not. So the 500 ms window
        // runs from the last click that was not fast, and the fast clicks in between do not
        // restart it.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        assertFalse(UI.isFastClick());
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        assertTrue(UI.isFastClick());
        ShadowSystemClock.advanceBy(Duration.ofMillis(399));
        assertTrue(UI.isFastClick());
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        assertFalse(UI.isFastClick());
        // the same instant again counts as a new click
        assertFalse(UI.isFastClick());
    }

    @Test
    public void resourceIdsAreFoundByName() {
        // Each lookup by type and name must match the generated R constant, and an unknown name or
        // unknown type gives 0.
        assertEquals(R.id.webView, MResource.getIdByName(app, "id", "webView"));
        assertEquals(R.layout.activity_main, MResource.getIdByName(app, "layout", "activity_main"));
        assertEquals(R.string.hd_second, MResource.getIdByName(app, "string", "hd_second"));
        assertEquals(0, MResource.getIdByName(app, "string", "no_such_name"));
        assertEquals(0, MResource.getIdByName(app, "no_such_type", "hd_second"));
        assertEquals(R.string.hd_send_auth_code, MResource.getStringId(app, "hd_send_auth_code"));
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void deviceReadsPhoneIdsOperatorAndDensity() {
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setDeviceId("imei-1");
        // Each row pairs a subscriber id with the telecomId that Device.check must derive from it.
        // The id is the assertion message, so a failure names its row.
        String[][] operators = {{"460001234", "cmcc"}, {"460011234", "cnc"}, {"460031234", "tel"},
                {"460021234", "cmcc"}, {"310261234", "cmcc"}};
        for (String[] op : operators) {
            shadowOf(tm).setSubscriberId(op[0]);
            Device.check(app, "/dev_a");
            assertEquals(op[0], op[1], Device.telecomId);
        }
        // After the loop IMSI holds the last subscriber id, and deviceId is the IMEI.
        assertEquals("imei-1", Device.IMEI);
        assertEquals("310261234", Device.IMSI);
        assertEquals("imei-1", Device.deviceId);
        // hdpi gives density 1.5, so 10 dp is 15 px and 15 px converts back to 10 dp.
        assertEquals(1.5f, Device.density, 0f);
        assertEquals(15, Device.dp2px(10));
        assertEquals(10, Device.px2dp(15));
    }

    @Test
    public void withoutPhoneIdsADeviceIdFileIsMadeAndKept() throws Exception {
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        // With both phone ids null and deviceId cleared, check must make an id itself. It writes
        // the id to DeviceId under external storage, in the folder named by the path argument.
        shadowOf(tm).setDeviceId(null);
        shadowOf(tm).setSubscriberId(null);
        Device.deviceId = null;
        Device.check(app, "/dev_b");
        String id = Device.deviceId;
        File file = new File(Environment.getExternalStorageDirectory(), "dev_b/DeviceId");
        assertEquals(id, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

        // the file wins over a phone id on the next check
        shadowOf(tm).setDeviceId("imei-2");
        Device.check(app, "/dev_b");
        // A second check with an IMEI now available still keeps the id read from the file.
        assertEquals(id, Device.deviceId);
    }

    @Test
    public void replaceLeavesOnlyTheNewView() {
        FrameLayout group = new FrameLayout(app);
        group.addView(new View(app));
        group.addView(new View(app));
        View v = new View(app);
        ViewHepler.replace(group, v);
        // Both earlier children are gone, so replace empties the group before adding the new view.
        assertEquals(1, group.getChildCount());
        assertEquals(v, group.getChildAt(0));
    }

    @Test
    public void textLengthCountsWideCharactersTwiceAndNamesNeedSixToSixteen() {
        assertEquals(0, Validate.getTextLength(""), 0);
        assertEquals(6, Validate.getTextLength("ab中文"), 0);
        assertEquals(3, Validate.getTextLength("\u00ff\u0100"), 0);
        // Null, empty, five letters and seventeen letters all fall outside six to sixteen, and
        // each must fail both validators.
        for (String name : new String[] {null, "", "abcde", "abcdefghijklmnopq"}) {
            assertFalse(name, Validate.isValidateUsername(name));
            assertFalse(name, Validate.isValidatePassword(name));
        }
    }
}
