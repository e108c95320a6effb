/*
 * An around closure that, once the permission advice proceeds, runs
 * CameraReadyActivity.requestCameraBody.
 */
package ocr.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CameraReadyActivity$AjcClosure1 extends AroundClosure {
    public CameraReadyActivity$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The state array holds the activity and then the join point, in the order requestCamera
        // fills it.
        CameraReadyActivity.requestCameraBody((CameraReadyActivity)state[0], (JoinPoint)state[1]);
        return null;
    }
}
