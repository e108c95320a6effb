// Stand-in for the host app's shared module holding the Application context.
package com.aircert;

import android.app.Application;

public class ApplicationContext {
    private static Application context;

    public static void setContext(Application application) {
        context = application;
    }

    public static Application getContext() {
        return context;
    }
}
