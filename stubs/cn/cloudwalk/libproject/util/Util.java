// Stand-in for the face recognition SDK's helper: where it caches its photos.
package cn.cloudwalk.libproject.util;

import android.content.Context;

import java.io.File;

public class Util {

    public static String getDiskCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        return (dir != null ? dir : context.getCacheDir()).getPath();
    }
}
