/*
 * Screen base that reports the device's NFC state as one of three constants.
 */
package ocr.activity;

import android.nfc.NfcAdapter;

import com.ralvalor.safeclient.certcreation.R;
import com.ralvalor.safeclient.certcreation.activity.BaseActivity;

/**
 * 使用NFC的界面
 */
public class NFCActivity extends BaseActivity {
    public static final int NFC_NONE = 0;
    public static final int NFC_OFF = 1;
    public static final int NFC_ON = 2;

    /**
     * @return NFC状态：没有NFC、未打开、已打开
     */
    public int setNFCState() {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);
        // getDefaultAdapter returns null on hardware without NFC, which maps to NFC_NONE;
        // otherwise isEnabled picks ON or OFF.
        if (adapter == null) {
            return NFC_NONE;
        }
        return adapter.isEnabled() ? NFC_ON : NFC_OFF;
    }

    @Override
    protected int getTitleRes() {
        return R.string.cert_creation_nfc_title;
    }
}
