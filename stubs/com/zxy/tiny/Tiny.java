// Stand-in for the Tiny image compression library: scales a bitmap to fit the bounds, writes it
// as a JPEG file and calls back on the main thread (with no bitmap when that fails).
package com.zxy.tiny;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.callback.FileWithBitmapCallback;

import java.io.File;
import java.io.FileOutputStream;

public class Tiny {
    private static final Tiny INSTANCE = new Tiny();
    private Context context;

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public BitmapRequest source(Bitmap bitmap) {
        return new BitmapRequest(bitmap);
    }

    public static class FileCompressOptions {
        public boolean isKeepSampling;
        public int width;
        public int height;
        public int quality = 76;
    }

    public class BitmapRequest {
        private final Bitmap bitmap;

        BitmapRequest(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public FileCompressRequest asFile() {
            return new FileCompressRequest(bitmap);
        }
    }

    public class FileCompressRequest {
        private final Bitmap bitmap;
        private FileCompressOptions options = new FileCompressOptions();

        FileCompressRequest(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public FileCompressRequest withOptions(FileCompressOptions options) {
            this.options = options;
            return this;
        }

        public void compress(final FileWithBitmapCallback callback) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap result = bitmap;
                    boolean success = false;
                    File out = new File(context.getCacheDir(), "tiny-" + System.nanoTime() + ".jpg");
                    try {
                        float scale = 1f;
                        if (options.width > 0 && options.height > 0) {
                            scale = Math.min(1f, Math.min((float) options.width / bitmap.getWidth(),
                                    (float) options.height / bitmap.getHeight()));
                        }
                        if (scale < 1f) {
                            result = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
                        }
                        try (FileOutputStream fos = new FileOutputStream(out)) {
                            success = result.compress(Bitmap.CompressFormat.JPEG, options.quality, fos);
                        }
                    } catch (Exception e) {
                        success = false;
                    }
                    final boolean ok = success;
                    final Bitmap done = success ? result : null;
                    final String path = out.getAbsolutePath();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.callback(ok, done, path);
                        }
                    });
                }
            });
        }
    }
}
