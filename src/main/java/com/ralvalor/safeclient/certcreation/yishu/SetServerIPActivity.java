/*
 * Screen for editing the card-reader server address. It shows the "ip" and "port" extras, and
 * valid() checks them. route() then hands the entered values back to the caller as a RESULT_OK
 * result and closes the screen.
 */
package com.ralvalor.safeclient.certcreation.yishu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ralvalor.safeclient.certcreation.R;
import com.ralvalor.safeclient.certcreation.activity.BaseActivity;
import com.ralvalor.safeclient.certcreation.util.AddressUtil;
import com.ralvalor.safeclient.certcreation.util.ModuleToast;

/**
 * 设置读卡服务器地址
 */
public class SetServerIPActivity extends BaseActivity {
    private EditText etIp;
    private EditText etPort;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_server_ip);
        etIp = findViewById(R.id.ip);
        etPort = findViewById(R.id.port);
        etIp.setText(getIntent().getStringExtra("ip"));
        // A missing "port" extra reads as 0, so the field then shows "0" rather than staying
        // empty.
        etPort.setText(String.valueOf(getIntent().getIntExtra("port", 0)));
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
    }

    @Override
    protected int getTitleRes() {
        return R.string.cert_creation_set_server_title;
    }

    @Override
    public boolean valid() {
        // The IP is checked before the port, so only the first problem is toasted; the port error
        // appears only once the IP passes.
        if (!AddressUtil.validIP(etIp.getText().toString())) {
            ModuleToast.show(context, R.string.cert_creation_config_error_server_address);
            return false;
        }
        if (!AddressUtil.validPort(etPort.getText().toString())) {
            ModuleToast.show(context, R.string.cert_creation_config_error_server_port);
            return false;
        }
        return true;
    }

    @Override
    public void route() {
        Intent data = new Intent();
        data.putExtra("ip", etIp.getText().toString());
        // parseInt throws on non-numeric text, so route depends on validPort having accepted the
        // port first.
        data.putExtra("port", Integer.parseInt(etPort.getText().toString()));
        setResult(RESULT_OK, data);
        finish();
    }
}
