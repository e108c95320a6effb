/*
 * Settings screen that shows the package version name and opens ConfigStep1Activity for server
 * settings; BaseActivity reads the title from getTitleRes during its own onCreate.
 */
package com.ralvalor.safeclient.certcreation.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aircert.util.ModuleLog;
import com.ralvalor.safeclient.certcreation.R;

/**
 * 设置：模块版本号和服务器设置入口
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected int getTitleRes() {
        return R.string.cert_creation_about;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This goes through BaseActivity.setContentView, so the layout is inflated under the title
        // bar; it must come after super.onCreate, which creates that container.
        setContentView(R.layout.activity_about);
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.cert_creation_version, versionName));
        } catch (PackageManager.NameNotFoundException e) {
            // If the package is not found, the error is only logged and the version text keeps its
            // layout default.
            ModuleLog.e("AboutActivity versionName : " + e.getMessage());
        }
        findViewById(R.id.server_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, ConfigStep1Activity.class));
            }
        });
    }
}
