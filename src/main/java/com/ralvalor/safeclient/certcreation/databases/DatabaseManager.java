/*
 * Seeds the app's database directory with the prepackaged database file from assets on first run;
 * a single instance is created eagerly.
 */
package com.ralvalor.safeclient.certcreation.databases;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把assets中预置的数据库拷贝到应用的数据库目录
 */
public class DatabaseManager {
    private static final String DB_FILE = CertConfigDataBase.NAME + ".db";
    private static final DatabaseManager INSTANCE = new DatabaseManager();

    public static DatabaseManager getInstance() {
        return INSTANCE;
    }

    /**
     * 数据库文件不存在时才拷贝，已有的设置不会被覆盖
     */
    public void copyAssetDatabase2PriPath(Context context) {
        File target = context.getDatabasePath(DB_FILE);
        if (target.exists()) {
            return;
        }
        // The databases directory may not exist yet on a fresh install.
        target.getParentFile().mkdirs();
        // try-with-resources closes both streams even when the copy fails.
        try (InputStream in = context.getAssets().open(DB_FILE); OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Removes the partial file so the next call retries the copy instead of finding an
            // existing file.
            target.delete();
        }
    }
}
