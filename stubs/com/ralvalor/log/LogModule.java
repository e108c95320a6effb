// Stand-in for the host app's file log module: prepares the folder the logs go to.
package com.ralvalor.log;

import android.content.Context;

import java.io.File;

public class LogModule {
    private static File logDir;

    public static void initDefault(Context context) {
        logDir = new File(context.getFilesDir(), "log");
        logDir.mkdirs();
    }

    public static File getLogDir() {
        return logDir;
    }
}
