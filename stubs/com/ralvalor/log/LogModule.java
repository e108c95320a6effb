// Stand-in for the host app's file log module: prepares the folder the logs go to.
package com.ralvalor.log;

import android.content.Context;

import java.io.File;

public class LogModule {
    public static void initDefault(Context context) {
        new File(context.getFilesDir(), "log").mkdirs();
    }
}
