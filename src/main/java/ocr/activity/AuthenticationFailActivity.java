/*
 * Failure screen that shows the message of the BaseErrorResponse passed as the "result" extra and
 * closes on the back button.
 */
package ocr.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralvalor.safeclient.certcreation.R;
import com.ralvalor.safeclient.certcreation.activity.BaseActivity;
import com.ralvalor.safeclient.certcreation.bean.response.BaseErrorResponse;

/**
 * 认证失败：显示服务器返回的原因
 */
public class AuthenticationFailActivity extends BaseActivity {
    private BaseErrorResponse result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_fail);
        TextView message = findViewById(R.id.fail_message);
        // Without a "result" extra, the message view keeps its layout text instead of throwing.
        if (result != null) {
            message.setText(result.getMessage());
        }
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void getIntentData() {
        // A serializable extra of another type would throw ClassCastException at this cast.
        result = (BaseErrorResponse) getIntent().getSerializableExtra("result");
    }

    @Override
    protected int getTitleRes() {
        return R.string.cert_creation_auth_fail_title;
    }
}
