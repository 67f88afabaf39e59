/*
 * Keeps one shared reporter that starts and stops the install broadcast receiver and records each
 * reported install event as a "package:code" string.
 */
package com.tencent.tmdownloader.internal.logreport;

import com.tencent.tmassistantbase.util.TMLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Records install events (code 0 added, 1 replaced) that AppInstallReportReceiver reports.
 */
public class InstallLogReporter {

    private static final String TAG = "InstallLogReporter";
    /**
     * Created on first getInstance and shared after that.
     */
    protected static InstallLogReporter instance = null;

    /**
     * "package:code", in the order reported.
     */
    public final List<String> records = new ArrayList<>();

    /**
     * Synchronized so threads racing on the first call still get one instance.
     */
    public synchronized static InstallLogReporter getInstance() {
        if (instance == null) {
            instance = new InstallLogReporter();
        }
        return instance;
    }

    public void start() {
        AppInstallReportReceiver.getInstance().register();
    }

    public void pause() {
        AppInstallReportReceiver.getInstance().unregister();
    }

    public void destroy() {
        // Unregisters the receiver first, so no report arrives while the list is being cleared.
        pause();
        records.clear();
    }

    public void report(String packageName, byte eventCode) {
        // For example, package com.pkg with code 1 adds "com.pkg:1".
        records.add(packageName + ":" + eventCode);
        TMLog.i(TAG, "report " + packageName + " code " + eventCode);
    }

    public void onNetworkChanged() {
        TMLog.i(TAG, "onNetworkChanged, records " + records.size());
    }
}
