// Stand-in for Tencent downloader's DownloadLogReporter: the downloader's own log upload, not
// rebuilt here; it only records how it was driven.
package com.tencent.tmdownloader.internal.logreport;

public class DownloadLogReporter {

    private static DownloadLogReporter instance;

    /**
     * null until driven, then "started", "paused" or "destroyed".
     */
    public String state;
    public int networkChanges;

    public static synchronized DownloadLogReporter getInstance() {
        if (instance == null) {
            instance = new DownloadLogReporter();
        }
        return instance;
    }

    public void start() {
        state = "started";
    }

    public void pause() {
        state = "paused";
    }

    public void destroy() {
        state = "destroyed";
    }

    public void onNetworkChanged() {
        networkChanges++;
    }
}
