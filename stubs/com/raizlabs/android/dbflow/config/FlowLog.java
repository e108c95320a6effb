// Stand-in for DBFlow 4 (not served by a registry): its logger.
package com.raizlabs.android.dbflow.config;

import android.util.Log;

public class FlowLog {
    private static Level level = Level.E;

    public enum Level {
        V, D, I, W, E, WTF
    }

    public static void setMinimumLoggingLevel(Level minimum) {
        level = minimum;
    }

    public static void log(Level at, String message) {
        if (at.ordinal() >= level.ordinal()) {
            Log.println(Math.min(Log.ASSERT, Log.VERBOSE + at.ordinal()), "FlowLog", message);
        }
    }
}
