/*
 * Screen helpers for checking the aspect ratio and converting dp to pixels.
 */
package com.ralvalor.safeclient.certcreation.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {

    /**
     * 全面屏：高宽比不小于18:9
     */
    public static boolean isFullScreen(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        // Orientation does not matter because the longer side is divided by the shorter. For
        // example, 1080x2160 gives 2.0 and counts, while 1080x1920 gives about 1.78 and does not.
        // A zero side returns false instead of dividing by zero.
        return shortSide > 0 && (float) longSide / shortSide >= 2.0f;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10 dp at
        // density 2.75 is 27.5 + 0.5, which gives 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
