/*
 * Loads the hd5399sdk_jni native library when the class is first used, so the native getAppkey can
 * resolve.
 */
package com.hd5399.sy.core.jni;

public class MUtils {

    static {
        // Runs once during class initialisation; if the library cannot be found, an
        // UnsatisfiedLinkError stops the class from loading.
        System.loadLibrary("hd5399sdk_jni");
    }
    /**
     * jni层返回的key
     */
    public static native String getAppkey();
}
