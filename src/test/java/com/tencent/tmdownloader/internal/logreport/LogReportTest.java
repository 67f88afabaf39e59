/*
 * Tests how LogReportManager starts, pauses and destroys the download and periodic reporters.
 * Package broadcasts must reach InstallLogReporter as name:flag records, and connectivity
 * broadcasts must reach every reporter. Singletons are reset before each test and the manager is
 * destroyed after it, so no receiver or record crosses tests. Broadcasts go through the
 * application, and the main looper is drained so receivers have run before each assertion.
 */
package com.tencent.tmdownloader.internal.logreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.tencent.tmassistantbase.network.NetworkMonitorReceiver;
import com.tencent.tmassistantbase.util.ContextProvider;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** LogReportManager drives the reporters; install broadcasts become InstallLogReporter records. */
@RunWith(RobolectricTestRunner.class)
public class LogReportTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * These two singletons are kept across tests; the tests read their state string and
     * network-change counter directly.
     */
    private final DownloadLogReporter download = DownloadLogReporter.getInstance();
    private final PeriodicLogReporter periodic = PeriodicLogReporter.getInstance();

    @Before
    public void freshReporters() {
        // The singletons outlive a test; each test starts from a new manager with this test's context.
        ContextProvider.getInstance().setContext(app);
        LogReportManager.instance = null;
        AppInstallReportReceiver.instance = null;
        InstallLogReporter.instance = null;
        // Because those two objects are kept, only their recorded state and counters are cleared
        // here.
        download.state = periodic.state = null;
        download.networkChanges = periodic.networkChanges = 0;
    }

    @After
    public void destroyManager() {
        // Destroy ends every reporter, as the third test shows, so nothing started in one test
        // keeps receiving in the next.
        LogReportManager.getInstance().destroy();
    }

    private void broadcast(String action, String data, boolean replacing) {
        // A null data string gives an intent with no data, as connectivity broadcasts have.
        Intent intent = new Intent(action, data == null ? null : Uri.parse(data));
        if (replacing) {
            // EXTRA_REPLACING marks an ADDED broadcast that is part of an update.
            intent.putExtra(Intent.EXTRA_REPLACING, true);
        }
        app.sendBroadcast(intent);
        // sendBroadcast only queues delivery on the main looper; idling runs the receivers before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startReportsAnInstalledPackage() {
        LogReportManager.getInstance().start();
        assertEquals("started", download.state);
        assertEquals("started", periodic.state);

        broadcast(Intent.ACTION_PACKAGE_ADDED, "package:com.x", false);
        // A plain install is recorded as the package name followed by 0.
        assertEquals(Collections.singletonList("com.x:0"), InstallLogReporter.getInstance().records);
    }

    @Test
    public void onlyPlainInstallsAndReplacesAreReported() {
        LogReportManager.getInstance().start();
        broadcast(Intent.ACTION_PACKAGE_REPLACED, "package:com.r", false);
        // the ADDED half of an update, a malformed package name
        broadcast(Intent.ACTION_PACKAGE_ADDED, "package:com.s", true);
        broadcast(Intent.ACTION_PACKAGE_ADDED, "package:com.a:b", false);
        // a data string with no ':' never matches the "package" scheme; handed over directly it is dropped
        AppInstallReportReceiver.getInstance().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("com.t")));
        shadowOf(Looper.getMainLooper()).idle();
        // Only the REPLACED broadcast is kept, recorded with 1. The ADDED sent with replacing, the
        // name containing a colon and the scheme-less data are each dropped.
        assertEquals(Collections.singletonList("com.r:1"), InstallLogReporter.getInstance().records);
    }

    @Test
    public void pauseStopsInstallReportsAndDestroyEndsEveryReporter() {
        LogReportManager manager = LogReportManager.getInstance();
        manager.start();
        broadcast(Intent.ACTION_PACKAGE_ADDED, "package:com.before", false);
        manager.pause();
        assertEquals("paused", download.state);
        // Pause reaches only the download reporter; the periodic one stays started.
        assertEquals("started", periodic.state);
        broadcast(Intent.ACTION_PACKAGE_ADDED, "package:com.during", false);
        // While paused, the install broadcast for com.during is not recorded.
        assertEquals(Collections.singletonList("com.before:0"), InstallLogReporter.getInstance().records);

        manager.start();
        manager.destroy();
        assertEquals("destroyed", download.state);
        assertEquals("destroyed", periodic.state);
        // Destroy empties the install records, ignores later install broadcasts and clears the
        // network receiver's registration.
        assertEquals(Collections.emptyList(), InstallLogReporter.getInstance().records);
        broadcast(Intent.ACTION_PACKAGE_ADDED, "package:com.after", false);
        assertEquals(Collections.emptyList(), InstallLogReporter.getInstance().records);
        assertNull(NetworkMonitorReceiver.getInstance().registeredWith);
    }

    private static NetworkInfo network(int type, String name, NetworkInfo.State state) {
        // The detailed state follows the given coarse state, with subtype 0 and the network marked
        // available.
        NetworkInfo info = ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, state);
        ReflectionHelpers.setField(info, "mTypeName", name); // as the platform names it
        return info;
    }

    @Test
    public void aNetworkChangeTellsEveryReporterAndPausesOnlyOnActiveWifi() {
        LogReportManager.getInstance().start();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo mobile = network(ConnectivityManager.TYPE_MOBILE, "MOBILE", NetworkInfo.State.CONNECTED);
        NetworkInfo wifiDown = network(ConnectivityManager.TYPE_WIFI, "WIFI", NetworkInfo.State.DISCONNECTED);
        NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI, "WIFI", NetworkInfo.State.CONNECTED);
        // Counts the broadcasts sent; each must raise both reporters' counters by exactly one.
        int changes = 0;
        for (NetworkInfo info : Arrays.asList(mobile, wifiDown, wifi)) {
            shadowOf(cm).setActiveNetworkInfo(info);
            broadcast(ConnectivityManager.CONNECTIVITY_ACTION, null, false);
            changes++;
            assertEquals(changes, download.networkChanges);
            assertEquals(changes, periodic.networkChanges);
            // Only connected Wi-Fi pauses the download reporter; mobile and disconnected Wi-Fi
            // leave it started.
            assertEquals(info == wifi ? "paused" : "started", download.state);
        }
        // the install receiver was paused with it
        broadcast(Intent.ACTION_PACKAGE_ADDED, "package:com.onwifi", false);
        assertEquals(Collections.emptyList(), InstallLogReporter.getInstance().records);
    }
}
