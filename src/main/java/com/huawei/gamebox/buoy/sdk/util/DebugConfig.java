/*
 * Switchable logging: d and e forward to Android Log only after setLog(true), with each tag
 * prefixed by "DebugConfig_". Logging starts disabled.
 */
package com.huawei.gamebox.buoy.sdk.util;

import android.util.Log;

public class DebugConfig {
    private static boolean isLog = false;
    public static final String TAG = "DebugConfig_";

    public static void setLog(boolean log) {
        isLog = log;
    }

    public static void d(String tag, String msg) {
        if (isLog) {
            Log.d(TAG + tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isLog) {
            Log.e(TAG + tag, msg);
        }
    }
}
