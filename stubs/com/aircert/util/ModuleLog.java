// Stand-in for the host app's shared module logger (android Log).
package com.aircert.util;

import android.util.Log;

public class ModuleLog {
    private static final String TAG = "ModuleLog";

    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
