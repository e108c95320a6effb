/*
 * Screen with a single retry button: pressing it posts the invoke-OCR event through OttoUtil and
 * then finishes the activity.
 */
package ocr.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ralvalor.safeclient.certcreation.R;
import com.ralvalor.safeclient.certcreation.activity.BaseActivity;
import com.ralvalor.safeclient.certcreation.util.OttoUtil;

public class XDJAOCRFailActivity extends BaseActivity {

    private Button retry;
    public static final int REQUEST_XDJA_OCR = 11;

    @Override
    protected int getTitleRes() {
        return R.string.cert_creation_identify_result_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_xdja_ocr_fail);

        retry = findViewById(R.id.retry);

        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invokeXDJAOCR();
            }
        });

    }

    /**
     * Posting comes before finish(), so the event is sent while this screen is still open.
     */
    private void invokeXDJAOCR() {
        OttoUtil.postInvokeXDJAOCR();
        finish();
    }

}
