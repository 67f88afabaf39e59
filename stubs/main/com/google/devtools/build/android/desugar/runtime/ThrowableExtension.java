// Stand-in for the desugar runtime's ThrowableExtension: prints a Throwable's stack trace.
package com.google.devtools.build.android.desugar.runtime;

public class ThrowableExtension {

    public static void printStackTrace(Throwable t) {
        t.printStackTrace();
    }
}
