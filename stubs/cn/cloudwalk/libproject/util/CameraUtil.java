// Stand-in for the face recognition SDK's camera helper.
package cn.cloudwalk.libproject.util;

import android.hardware.Camera;

public class CameraUtil {

    /** Whether a camera of this facing (0 back, 1 front) is present. */
    public static boolean isHasCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return true;
            }
        }
        return false;
    }
}
