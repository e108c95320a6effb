/*
 * Copies the intent's int extra "type" into IDReadyActivity.type when ARouter injects the
 * activity; without that extra the field keeps the value it already held.
 */
package ocr.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class IDReadyActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;
  
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    IDReadyActivity substitute = (IDReadyActivity)target;
    substitute.type = substitute.getIntent().getIntExtra("type", substitute.type);
    
  }
}
