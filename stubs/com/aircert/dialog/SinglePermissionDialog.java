// Stand-in for the host app's shared module dialog that tells which permission is missing and
// opens the app's settings page.
package com.aircert.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class SinglePermissionDialog {
    private static final String[] NAMES = {"电话", "相机", "存储"};
    private AlertDialog dialog;

    /** kind 0: phone, 1: camera, any other: storage. */
    public SinglePermissionDialog build(final Context context, int kind) {
        String name = NAMES[kind == 0 || kind == 1 ? kind : 2];
        dialog = new AlertDialog.Builder(context)
                .setTitle("缺少" + name + "权限")
                .setMessage("请在设置中允许" + name + "权限后再试")
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        context.startActivity(intent);
                    }
                })
                .create();
        return this;
    }

    public void show() {
        dialog.show();
    }
}
