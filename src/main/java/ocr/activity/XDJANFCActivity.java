package ocr.activity;

import com.ralvalor.safeclient.certcreation.activity.BaseActivity;

/**
 * 路由表中的界面
 */
public class XDJANFCActivity extends BaseActivity {
}
