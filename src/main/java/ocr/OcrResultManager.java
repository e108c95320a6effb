/*
 * Forwards OCR compare results to a caller's callback: afterOcr replaces the single static
 * listener with one that passes each CompareResult to the given CommonCallBackUtil, so only the
 * latest registration receives results.
 */
package ocr;

import com.aircert.callback.CommonCallBackUtil;
import com.ralvalor.safeclient.certcreation.bean.response.CompareResult;

public class OcrResultManager {

    public interface ResultListener {
        void onResult(CompareResult response);
    }

    /**
     * Static and shared by every instance; stays null until afterOcr is first called, and each
     * later call overwrites it.
     */
    public static ResultListener resultListener;

    public void  afterOcr(CommonCallBackUtil<CompareResult> commonCallBackUtil) {
        resultListener = new ResultListener() {
            @Override
            public void onResult(CompareResult response) {
                commonCallBackUtil.call(response);
            }
        };
    }

}
