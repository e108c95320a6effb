/*
 * After the base screen is built, shows the "selfie" byte array extra as the photo when non-empty.
 */
package ocr.activity;

import android.os.Bundle;

/**
 * NFC读取的身份证信息，显示卡中的照片
 */
public class YishuIDCardActivity extends IDCardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPhoto(getIntent().getByteArrayExtra("selfie"));
    }
}
