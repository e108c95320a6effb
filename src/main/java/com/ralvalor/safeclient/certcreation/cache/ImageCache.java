/*
 * Caches the selfie and ID-card images as base64 strings in a lazily created singleton, and holds
 * the URIs of the files those photos are written to. init must run before the URIs are read and
 * before clearID. A bitmap passed to compressSelfie or compressIDImage is compressed
 * asynchronously, re-encoded as PNG, base64 and URL-encoded, then stored through setSelfie or
 * setId. clear drops the singleton so the next getInstance starts empty, and clearID deletes photo
 * files left on external storage.
 */
package com.ralvalor.safeclient.certcreation.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Base64;

import cn.cloudwalk.libproject.util.Util;

import com.aircert.util.ModuleLog;
import com.ralvalor.safeclient.certcreation.Selfie;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileWithBitmapCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;

/**
 * 用于缓存活体图片，身份证图片
 */
public class ImageCache {
    public static final int PHOTO_REQUEST_TAKEPHOTO = 1;
    /**
     * Both URIs stay null until init runs; clearID needs the ID image file that init sets.
     */
    public static Uri PATH_SELFIE = null;
    public static Uri PATH_ID_IMG = null;
    // 身份证照片缓存文件
    private static File idImageFile;
    // 存储路径
    private static String path;
    // 头像图片类型
    private String selfieType;
    // 身份证图片类型
    private String idType;
    // 图片base64
    private String selfie;
    // 身份证图片的base64
    private String id;
    // 图片缓存单例
    private static ImageCache cache;

    public String getSelfie() {
        return selfie;
    }

    public static Uri getSelfieURI() {
        return PATH_SELFIE;
    }

    public static Uri getIDImageURI() {
        return PATH_ID_IMG;
    }

    public static void init(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File selfie = new File(context.getExternalCacheDir(), "img.jpg");
            // Must match the authority of the FileProvider declared in the app manifest, or
            // getUriForFile throws.
            String authority = "com.ralvalor.aircert.fileprovider";
            PATH_SELFIE = FileProvider.getUriForFile(context, authority, selfie);
            idImageFile = new File(context.getExternalCacheDir(), "id.jpg");
            PATH_ID_IMG = FileProvider.getUriForFile(context, authority, idImageFile);
        } else {
            // Set only on this pre-N branch; it ends with a separator so file names can be
            // appended.
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator;
            File file = new File(path);
            if (!file.exists()) {
                // mkdir creates only the last directory level; on failure init just logs and
                // continues with the same paths.
                boolean mkdir = file.mkdir();
                if (mkdir) {
                    ModuleLog.e("selfie path has been created successfully");
                } else {
                    ModuleLog.e("selfie path has not been created");
                }
            }
            PATH_SELFIE = Uri.fromFile(new File(path, "img.jpg"));
            // On this branch the ID file is named "id.img", while the N+ branch uses "id.jpg".
            idImageFile = new File(path, "id.img");
            PATH_ID_IMG = Uri.fromFile(idImageFile);
        }
    }

    // 自拍
    public static void compressSelfie(int type, Bitmap originBitmap) {
        // Routing depends only on type, not on which of the two methods is called: 0 stores a
        // selfie, anything else an ID image.
        compressFile(type, originBitmap);
    }

    // 身份证
    public static void compressIDImage(int type, Bitmap originBitmap) {
        compressFile(type, originBitmap);
    }

    /**
     * Compression runs asynchronously, so the cached base64 appears only once the callback fires,
     * and only when compression succeeded. Type 0 stores the selfie; any other type stores the ID
     * image.
     */
    private static void compressFile(int type, Bitmap originBitmap) {
        ModuleLog.e("压缩前大小" + originBitmap.getByteCount());
        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        // Compression targets 480 by 720 without keeping the sampling of the source.
        options.isKeepSampling = false;
        options.width = 480;
        options.height = 720;
        Tiny.getInstance().source(originBitmap).asFile().withOptions(options)
                .compress(new FileWithBitmapCallback() {
                    @Override
                    public void callback(boolean isSuccess, Bitmap bitmap, String outfile) {
                        // 压缩失败时没有图片可缓存
                        if (!isSuccess) {
                            return;
                        }
                        ModuleLog.e("压缩后大小" + bitmap.getByteCount());
                        // The compressed bitmap is re-encoded as PNG for the stored bytes.
                        byte[] origin = getBytesByBitmap(bitmap);
                        String base64 = Base64.encodeToString(origin, Base64.DEFAULT);
                        // Both paths end URL-encoded: the ID uses this encoded string, while the
                        // selfie passes raw base64 with byEncode true so setSelfie encodes it.
                        String encodeBase64 = URLEncoder.encode(base64);
                        if (type == 0)
                            ImageCache.getInstance().setSelfie(Selfie.CAMERA, base64, true);
                        else
                            ImageCache.getInstance().setId(Selfie.CAMERA, encodeBase64);

                    }
                });
    }

    final public static byte[] getBytesByBitmap(Bitmap img) {
        // The raw byte count only sets the starting buffer size; the stream grows if needed.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(img.getByteCount());
        img.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 缓存自拍照片的数据
     *
     * @param type 自拍照片类型
     * @param data 自拍照片数据
     * @param byEncode 是否先做URL编码
     */
    public void setSelfie(String type, String data, boolean byEncode) {
        if (byEncode) {
            // Base64.DEFAULT output contains '+', '/', '=' and line breaks, which get
            // percent-encoded, e.g. "a+b=" becomes "a%2Bb%3D".
            this.selfie = URLEncoder.encode(data);
        } else {
            this.selfie = data;
        }
        this.selfieType = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String type, String id) {
        this.id = id;
        this.idType = type;
    }

    private ImageCache() {
        super();
    }

    public static ImageCache getInstance() {
        if (cache == null) {
            cache = new ImageCache();
        }
        return cache;
    }

    public void clear() {
        // Only the static reference is cleared; the next getInstance builds a fresh cache with all
        // fields null.
        cache = null;
    }

    public void clearID(Context context) {
        //清除 yishu 目录缓存的照片
        File yishu = new File(Environment.getExternalStorageDirectory() + File.separator + "yishu");
        // A missing directory is not a directory, so deleteDir just tries delete, gets false, and
        // the result is ignored.
        deleteDir(yishu);
        //删除云从缓存的图片
        deleteYuncongCache(context);
        //清除 alpha/SIDCard 目录缓存的照片
        File alpha = new File(Environment.getExternalStorageDirectory() + File.separator + "alpha" + File.separator + "SIDCard");
        deleteDir(alpha);
        //清除身份证照片缓存文件
        idImageFile.delete();
    }

    /**
     * Deletes depth-first and stops at the first child that fails, leaving the rest in place; true
     * only when the directory itself is removed.
     */
    private static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    private static void deleteYuncongCache(Context context) {
        try {
            // Both photo paths sit in the directory returned by Util.getDiskCacheDir; any
            // exception is caught and printed so clearID continues.
            String frontPath = Util.getDiskCacheDir(context) + "/frontphoto.jpg";
            String backPath = Util.getDiskCacheDir(context) + "/backphoto.jpg";

            File frontPhoto = new File(frontPath);
            File backPhoto = new File(backPath);
            if (frontPhoto.exists()) {
                frontPhoto.delete();
            }

            if (backPhoto.exists()) {
                backPhoto.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void copyBase64ToFile(String base64, File file) {
        OutputStream output = null;
        try {
            // The file is opened before decoding, so it is created or truncated even if the base64
            // is invalid; IllegalArgumentException from decode is not caught here and propagates
            // after the stream is closed.
            output = new FileOutputStream(file);
            byte[] data = Base64.decode(base64, Base64.DEFAULT);
            output.write(data);
            output.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
