/*
 * Tests the keep-alive service: starting schedules one repeating alarm that restarts the service,
 * stopping cancels it, and the service asks to be restarted after being killed.
 */
package com.hd5399.sy.core.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** The keep-alive service and its alarm. */
@RunWith(RobolectricTestRunner.class)
public class SdkServiceTest {

    @Test
    public void startSchedulesOneRepeatingAlarmAndStopCancelsIt() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        SdkService.startService(app, 60);
        // a second start replaces the alarm rather than adding one
        SdkService.startService(app, 30);
        List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        // Only the alarm from the second start remains.
        assertEquals(1, scheduled.size());
        ScheduledAlarm alarm = scheduled.get(0);
        // ELAPSED_REALTIME counts time since boot and does not wake the device from sleep.
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.getType());
        // The period is given in seconds and scheduled in milliseconds, so 30 becomes 30000.
        assertEquals(30_000, alarm.getIntervalMs());
        // The alarm's PendingIntent starts a service rather than sending a broadcast.
        assertTrue(shadowOf(alarm.operation).isService());
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(SdkService.ACTION, intent.getAction());
        assertEquals(SdkService.class.getName(), intent.getComponent().getClassName());

        // Stopping cancels the alarm, leaving none scheduled.
        SdkService.stopService(app);
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void theStartedServiceIsSticky() {
        SdkService service = Robolectric.buildService(SdkService.class).create().get();
        // START_STICKY has the system recreate the service after killing it.
        assertEquals(Service.START_STICKY, service.onStartCommand(new Intent(SdkService.ACTION), 0, 1));
    }
}
