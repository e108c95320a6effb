/*
 * Reports whether an asset file exists by trying to open it; any IOException counts as absent, and
 * the stream closes immediately.
 */
package com.ralvalor.safeclient.certcreation.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class Util {

    /**
     * assets中是否有该文件
     */
    public static boolean assetFileIsExist(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
