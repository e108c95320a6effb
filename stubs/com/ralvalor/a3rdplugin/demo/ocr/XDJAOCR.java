// Stand-in for the third-party plug-in module's OCR program installer: it installs a version file
// of its own into the app's files and checks it.
package com.ralvalor.a3rdplugin.demo.ocr;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class XDJAOCR {
    public static final String VERSION = "2";

    private static File versionFile(Context context) {
        return new File(new File(context.getFilesDir(), "xdjaocr"), "version");
    }

    public static boolean isInstall(Context context) {
        return versionFile(context).exists();
    }

    public static void copyFile(Context context) {
        File file = versionFile(context);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(VERSION.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean isVersionOK(Context context) {
        try {
            return VERSION.equals(new String(Files.readAllBytes(versionFile(context).toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            return false;
        }
    }
}
