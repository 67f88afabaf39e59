package com.tencent.tmdownloader.internal.logreport;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands a package event (msg.obj the package, msg.what the code) to the receiver on the main
 * looper.
 */
class PackageEventHandler extends Handler {

    private final AppInstallReportReceiver receiver;

    PackageEventHandler(AppInstallReportReceiver receiver) {
        // Bound to the main looper whatever thread builds it, so reportEvent always runs on the
        // main thread.
        super(Looper.getMainLooper());
        this.receiver = receiver;
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.obj must be a String, or the cast throws ClassCastException.
        receiver.reportEvent((String) msg.obj, msg.what);
    }
}
