/*
 * Collects a phone number for a device's certificate request and checks it. It then stores the
 * number and the selfie step in shared preferences and starts the camera-ready screen, passing the
 * card number, card type, phone and container number. The card data comes from the launching
 * Intent in getIntentData, which BaseActivity calls before the layout exists. A FinishActivity
 * event on the bus closes the screen.
 */
package com.ralvalor.safeclient.certcreation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.squareup.otto.Subscribe;
import com.ralvalor.cryptodev.CryptoDevType;
import com.ralvalor.safeclient.certcreation.R;
import com.ralvalor.safeclient.certcreation.event.FinishActivity;
import com.ralvalor.safeclient.certcreation.util.ModuleToast;
import com.ralvalor.safeclient.certcreation.util.SharePreferencesUtil;

import ocr.activity.CameraReadyActivity;

/**
 * 输入手机号，之后进入持证拍照
 */
public class PhoneInputActivity extends BaseActivity {
    private EditText etPhone;
    private String cardNum;
    private CryptoDevType cardType;
    private int containerNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_input);
        etPhone = findViewById(R.id.phone);
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs BaseActivity.next, which calls valid, then saveValue, then route.
                next();
            }
        });
    }

    @Override
    protected void getIntentData() {
        cardNum = getIntent().getStringExtra("cardNum");
        cardType = (CryptoDevType) getIntent().getSerializableExtra("cardType");
        // If the Intent has no containerNum, the number saved in preferences for this cardNum is
        // used.
        containerNum = getIntent().getIntExtra("containerNum", SharePreferencesUtil.getContainerNum(this, cardNum));
    }

    @Override
    protected int getTitleRes() {
        return R.string.cert_creation_phone_title;
    }

    @Override
    public boolean valid() {
        // Trimmed so that leading or trailing spaces neither fail the format check nor get saved.
        String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ModuleToast.show(context, R.string.cert_creation_phone_empty);
            return false;
        }
        // Accepts exactly eleven digits starting with 1: "10000000000" passes, while a ten-digit
        // number or one starting with 2 fails.
        if (!phone.matches("1\\d{10}")) {
            ModuleToast.show(context, R.string.cert_creation_phone_error);
            return false;
        }
        return true;
    }

    @Override
    public void saveValue() {
        SharePreferencesUtil.savePhoneNum(context, etPhone.getText().toString().trim());
        SharePreferencesUtil.saveSelfieStep(context, SelfieActivity.TYPE_SELFIE);
    }

    @Override
    public String nextActivity() {
        // route() below starts CameraReadyActivity by class and does not read this path.
        return "/cert/camera_ready";
    }

    @Override
    public void route() {
        Intent intent = new Intent(context, CameraReadyActivity.class);
        intent.putExtra("cardNum", cardNum);
        intent.putExtra("cardType", cardType);
        intent.putExtra("phone", etPhone.getText().toString().trim());
        intent.putExtra("containerNum", containerNum);
        startActivity(intent);
    }

    /**
     * Otto delivers this because BaseActivity registered the activity; the screen closes whenever
     * a FinishActivity is posted on the bus.
     */
    @Subscribe
    public void handleFinishActivity(FinishActivity event) {
        finish();
    }
}
