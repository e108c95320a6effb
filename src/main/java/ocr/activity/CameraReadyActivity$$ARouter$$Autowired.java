/*
 * Copies a CameraReadyActivity's intent extras into its autowired fields when ARouter injects that
 * activity.
 */
package ocr.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.ralvalor.cryptodev.CryptoDevType;

public class CameraReadyActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CameraReadyActivity substitute = (CameraReadyActivity) target;
    // Int extras fall back to the field's current value when the key is absent, while missing
    // string extras leave null in the field.
    substitute.photoType = substitute.getIntent().getIntExtra("photoType", substitute.photoType);
    substitute.cardNum = substitute.getIntent().getStringExtra("cardNum");
    // A missing cardType extra yields null, and an extra of another serializable type fails the
    // cast with ClassCastException.
    substitute.cardType = (CryptoDevType) substitute.getIntent().getSerializableExtra("cardType");
    substitute.phone = substitute.getIntent().getStringExtra("phone");
    substitute.containerNum = substitute.getIntent().getIntExtra("containerNum", substitute.containerNum);
  }
}
