/*
 * An IDCardActivity whose next does nothing, and whose rescan runs the parent's rescan, closes
 * this screen and then posts the ID-clearing event through OttoUtil.
 */
package ocr.activity;

import android.os.Bundle;
import android.os.Environment;

import com.ralvalor.safeclient.certcreation.util.OttoUtil;

public class AnrongOCRIDActivity extends IDCardActivity {

    /**
     * Evaluated once when the class loads: the absolute external-storage path with a faceapp
     * folder appended.
     */
    public static String dirName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/faceapp";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void next() {
    }

    @Override
    public void rescan() {
        super.rescan();
        finish();
        OttoUtil.postClearID();
    }
}
