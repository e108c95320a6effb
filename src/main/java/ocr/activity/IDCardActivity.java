/*
 * Shows the ID card fields and decoded photo from the "identify_info" Parcelable extra. The next
 * button continues through the base class's next(), and rescan just closes this screen. The fields
 * and showPhoto are protected so subclasses can reuse them.
 */
package ocr.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvalor.safeclient.certcreation.R;
import com.ralvalor.safeclient.certcreation.activity.BaseActivity;

import ocr.bean.IDCardInfo;

/**
 * 身份证识别结果
 */
public class IDCardActivity extends BaseActivity {
    protected IDCardInfo info;
    protected ImageView photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_card);
        photo = findViewById(R.id.id_photo);
        TextView text = findViewById(R.id.id_info);
        if (info != null) {
            // Seven values fill the cert_creation_id_info format in this order. Sex is not shown,
            // and the argument order must match the string's placeholders.
            text.setText(getString(R.string.cert_creation_id_info, info.getName(), info.getNation(),
                    info.getBirthDate(), info.getAddr(), info.getIdNum(), info.getIssueOffice(), info.getValidDate()));
            if (!TextUtils.isEmpty(info.getPhoto())) {
                // The photo is Base64 text; Base64.decode throws IllegalArgumentException on
                // malformed input, which would crash onCreate.
                showPhoto(Base64.decode(info.getPhoto(), Base64.DEFAULT));
            }
        }
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        findViewById(R.id.rescan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rescan();
            }
        });
    }

    @Override
    protected void getIntentData() {
        info = getIntent().getParcelableExtra("identify_info");
    }

    @Override
    protected int getTitleRes() {
        return R.string.cert_creation_identify_result_title;
    }

    protected void showPhoto(byte[] data) {
        // Null or empty data is ignored, leaving the current image untouched.
        if (data != null && data.length > 0) {
            photo.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
        }
    }

    /**
     * 重新识别：关闭当前界面
     */
    public void rescan() {
        finish();
    }
}
