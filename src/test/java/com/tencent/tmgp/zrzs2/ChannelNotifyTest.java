/*
 * Calls YSDK's listener callbacks directly after launch and reads the page calls and state they
 * leave. Wake-up notifications are checked flag by flag, and relation notifications must not touch
 * the page. The crash-extra message must carry the current local time on a 24-hour clock. Each
 * wake-up is followed by settle, so posted work has run before the checks.
 */
package com.tencent.tmgp.zrzs2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hd5399.sy.yyb.YybSdk;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

/** YSDK's wake-up, relation and crash-report notifications. */
public class ChannelNotifyTest extends AppCase {

    @Test
    public void wakeUpNeedingLoginSignsOutAndTellsThePage() throws Exception {
        launch();
        app.step("qqLogin {}");
        wakeUp(3301, 2);
        // Flag 3301 ends the YSDK login, calls onLogout on the page and leaves platform 2.
        assertNull(YSDKApi.login);
        assertEquals("javascript:onLogout(false);", lastCall());
        assertEquals(2, YybSdk.platform);
    }

    @Test
    public void otherWakeUpFlags() throws Exception {
        launch();
        app.step("qqLogin {}");
        // Page calls so far; each later flag is measured against this count.
        int calls = pageCalls().split("\n").length;
        wakeUp(3302, 1);
        wakeUp(3303, 2);
        assertEquals("3302 and 3303 leave the page alone", calls, pageCalls().split("\n").length);
        assertEquals(2, YybSdk.platform);
        // Flags 3300 and 3304 each add exactly one page call, an onLogout, but keep the YSDK
        // login.
        for (int flag : new int[] {3300, 3304}) {
            wakeUp(flag, 1);
            assertEquals("flag " + flag, ++calls, pageCalls().split("\n").length);
            assertEquals("javascript:onLogout(false);", lastCall());
        }
        assertNotNull("only 3301 signs YSDK out", YSDKApi.login);
    }

    @Test
    public void relationInfoIsOnlyLogged() throws Exception {
        launch();
        UserRelationRet none = new UserRelationRet();
        // Three cases: a null person list, the default list and a list holding one person.
        none.persons = null;
        UserRelationRet one = new UserRelationRet();
        PersonInfo person = new PersonInfo();
        person.nickName = "n";
        one.persons.add(person);
        for (UserRelationRet ret : new UserRelationRet[] {none, new UserRelationRet(), one}) {
            YSDKApi.userListener.OnRelationNotify(ret);
        }
        app.settle();
        assertEquals("", pageCalls());
    }

    @Test
    public void crashExtrasStampTheMessageWithA24HourTime() throws Exception {
        launch();
        TimeZone zone = TimeZone.getDefault();
        try {
            // A zone where it is now about 14:00, so a 12-hour clock would show 02.
            int utcHour = (int) (System.currentTimeMillis() / 3_600_000L % 24);
            TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 14 - utcHour)));
            // Truncated to whole seconds, because the stamp carries no milliseconds.
            long before = System.currentTimeMillis() / 1000 * 1000;
            String message = YSDKApi.buglyListener.OnCrashExtMessageNotify();
            long after = System.currentTimeMillis();
            String prefix = "new Upload extra crashing message for bugly on ";
            assertTrue(message, message.startsWith(prefix));
            String stamp = message.substring(prefix.length());
            assertTrue(stamp, stamp.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
            long at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(stamp).getTime();
            assertTrue(stamp + " is not now", before <= at && at <= after);
            SimpleDateFormat hour = new SimpleDateFormat("HH");
            // The hour must match the time before or after the call, in case an hour boundary
            // passes during it.
            assertTrue(stamp, stamp.substring(11, 13).equals(hour.format(new Date(before)))
                    || stamp.substring(11, 13).equals(hour.format(new Date(after))));
        } finally {
            TimeZone.setDefault(zone);
        }
        // The extra-data callback returns null.
        assertNull(YSDKApi.buglyListener.OnCrashExtDataNotify());
    }

    private void wakeUp(int flag, int platform) throws Exception {
        WakeupRet ret = new WakeupRet();
        ret.flag = flag;
        ret.platform = platform;
        YSDKApi.userListener.OnWakeupNotify(ret);
        app.settle();
    }

    private String lastCall() {
        String[] calls = pageCalls().split("\n");
        return calls[calls.length - 1];
    }
}
