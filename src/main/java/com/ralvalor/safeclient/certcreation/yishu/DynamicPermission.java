/*
 * Wraps the external-storage write permission for an activity. getPermissionStart runs the
 * supplied callback at once when the permission is already held, and otherwise starts the system
 * request with code 200.
 */
package com.ralvalor.safeclient.certcreation.yishu;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.aircert.dialog.SinglePermissionDialog;

/**
 * 读卡器日志需要的存储权限
 */
public class DynamicPermission {
    private static final int REQUEST_CODE = 200;
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Activity activity;
    private final PassPermission passPermission;

    public interface PassPermission {
        void operation();
    }

    public DynamicPermission(Activity activity, PassPermission passPermission) {
        this.activity = activity;
        this.passPermission = passPermission;
    }

    /**
     * 已允许时直接执行，否则申请权限
     */
    public void getPermissionStart() {
        if (checkPermissionPassState()) {
            passPermission.operation();
        } else {
            // The callback is not run after this request; the answer goes to the activity's
            // onRequestPermissionsResult with REQUEST_CODE.
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
        }
    }

    public boolean checkPermissionPassState() {
        for (String permission : PERMISSIONS) {
            // Returns false at the first permission not granted, so every entry in PERMISSIONS
            // must be held for true.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void showPermissionDialog() {
        new SinglePermissionDialog().build(activity, 2).show();
    }
}
