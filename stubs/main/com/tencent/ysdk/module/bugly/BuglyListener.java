// Stand-in for Tencent YSDK's BuglyListener: extra data attached to crash reports.
package com.tencent.ysdk.module.bugly;

public interface BuglyListener {
    String OnCrashExtMessageNotify();

    byte[] OnCrashExtDataNotify();
}
