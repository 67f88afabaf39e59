// Stand-in for Tencent downloader's PeriodicLogReporter: the downloader's periodic log upload, not
// rebuilt here; it only records how it was driven.
package com.tencent.tmdownloader.internal.logreport;

public class PeriodicLogReporter {

    private static PeriodicLogReporter instance;

    /**
     * null until driven, then "started" or "destroyed".
     */
    public String state;
    public int networkChanges;

    public static synchronized PeriodicLogReporter getInstance() {
        if (instance == null) {
            instance = new PeriodicLogReporter();
        }
        return instance;
    }

    public void start() {
        state = "started";
    }

    public void destroy() {
        state = "destroyed";
    }

    public void onNetworkChanged() {
        networkChanges++;
    }
}
