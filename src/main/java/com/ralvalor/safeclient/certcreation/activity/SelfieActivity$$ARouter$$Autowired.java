/*
 * When ARouter injects a SelfieActivity, this copies the launch intent's extras into that
 * activity's public fields: card number, card type as a serializable, phone, and container number.
 */
package com.ralvalor.safeclient.certcreation.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.ralvalor.cryptodev.CryptoDevType;

public class SelfieActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SelfieActivity substitute = (SelfieActivity)target;
    substitute.cardNum = substitute.getIntent().getStringExtra("cardNum");
    substitute.cardType = (CryptoDevType) substitute.getIntent().getSerializableExtra("cardType");
    substitute.phone = substitute.getIntent().getStringExtra("phone");
    // The field's current value is the fallback, so a missing "containerNum" extra keeps the -1
    // initializer.
    substitute.containerNum = substitute.getIntent().getIntExtra("containerNum", substitute.containerNum);
  }
}
