// Stand-in for the host app's shared module that is handed the Application context (nothing here reads it).
package com.aircert;

import android.app.Application;

public class ApplicationContext {
    public static void setContext(Application application) {
    }
}
