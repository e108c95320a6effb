/*
 * Process-start hook that passes the Application to ApplicationInit.start once the platform
 * onCreate has run.
 */
package com.ralvalor.safeclient.certcreation;

import android.app.Application;

/**
 * 证书申请模块的Application，启动时初始化各模块
 */
public class CertCreationApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationInit.start(this);
    }
}
