/*
 * Runs one-time app startup in a fixed order: file logging, the shared context and helper
 * libraries, platform config and the local database, the crypto device, face-recognition models,
 * the HTTP client, the root certificate and a face-result broadcast receiver, then finally a pick
 * of the server address. initConfig fills the shared AppConfig singleton, and initCryptoDev and
 * chooseServerAddress then read it, so initConfig must run before them. Unzipping missing face
 * models runs on a background thread. Small stream and string helpers and install-time queries are
 * also public for other callers.
 */
package com.ralvalor.safeclient.certcreation;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import cn.cloudwalk.CloudwalkSDK;
import cn.cloudwalk.libproject.util.FileUtil;

import com.aircert.ApplicationContext;
import com.aircert.util.ModuleLog;
import com.alibaba.android.arouter.launcher.ARouter;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowLog;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.cert_creationGeneratedDatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.AndroidDatabase;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.ralvalor.cryptodev.CryptoDevManager;
import com.ralvalor.cryptodev.driver.chipmanager.ChipManagerDriver;
import com.ralvalor.log.LogModule;
import com.ralvalor.safeclient.certcreation.bean.ServerAddress;
import com.ralvalor.safeclient.certcreation.cache.ImageCache;
import com.ralvalor.safeclient.certcreation.config.CertConfig;
import com.ralvalor.safeclient.certcreation.databases.DatabaseManager;
import com.ralvalor.safeclient.certcreation.databases.ServerSettingConfig;
import com.ralvalor.safeclient.certcreation.device.DeviceWrapper;
import com.ralvalor.safeclient.certcreation.receiver.FaceResultReceiver;
import com.ralvalor.safeclient.certcreation.service.HttpClientHelper;
import com.ralvalor.safeclient.certcreation.task.ChooseTask;
import com.ralvalor.safeclient.certcreation.util.SharePreferencesUtil;
import com.ralvalor.safeclient.certcreation.util.Util;
import com.zxy.tiny.Tiny;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.joor.Reflect;

public class ApplicationInit {
    /**
     * Permission a sender must hold for its face-result broadcast to reach the receiver that
     * initReceiver registers.
     */
    public static final String FACE_RESULT_PERMISSION = "com.ralvalor.safeclient.certcreation.permission.FACE_RESULT";

    public static void start(Application context) {
        Log.e("jff", "59 ApplicationInit start : ");
        // Set up first, so the steps below can write to the file log.
        initLog(context);

        ApplicationContext.setContext(context);
        Tiny.getInstance().init(context);
        ARouter.init(context);

        ImageCache.init(context);
        // Must come before initCryptoDev and chooseServerAddress, which read the cert config and
        // server address list that this stores in AppConfig.
        initConfig(context);

        initCryptoDev(context);
        initFaceSDK(context);
        HttpClientHelper.initOkHttpClient();
        initRootCer(context);
        CryptoDevManager.getInstance().setLogDetail(true);
        if (isFirstInstall(context)) {
        }

        initReceiver(context);

        chooseServerAddress();
        chooseVHSMAddress();
    }

    /**
     * Splits a 3000 ms budget evenly across the configured addresses and hands them to ChooseTask;
     * an empty or one-entry list gets 750 ms. For example, 4 addresses get 750 ms each, and 7 get
     * 428 ms because the division truncates.
     */
    private static void chooseServerAddress() {
        ArrayList<ServerAddress> list = AppConfig.getInstance().getServerSettingConfig().getServerAddressList();
        int timeOut = 3000;
        if (list == null || list.size() == 0) {
            timeOut = 750;
        } else if (list.size() == 1) {
            timeOut = 750;
        } else {
            timeOut = timeOut / list.size();
        }

        // On success the chosen address's IP and port overwrite the shared server setting config;
        // the failure callback changes nothing.
        ChooseTask task = new ChooseTask(list, timeOut, new ChooseTask.ChooseResult() {
            @Override
            public void success(ServerAddress address) {
                AppConfig.getInstance().getServerSettingConfig().setIp(address.getIp());
                AppConfig.getInstance().getServerSettingConfig().setPort(address.getPort());
            }

            @Override
            public void fail() {

            }

            @Override
            public void costTime(long time) {

            }
        });
        task.execute();
    }

    private static void chooseVHSMAddress() {

    }

    /**
     * 文件日志模块---用于各种异常信息的保存
     *
     * @param context 上下文
     */
    private static void initLog(Context context) {
        LogModule.initDefault(context);
    }

    /**
     * Stores the bundled root.cer asset, read as text, in shared preferences; an empty read stores
     * nothing, and a read error is only printed, so startup continues.
     */
    private static void initRootCer(Context context) {
        if (Util.assetFileIsExist(context, "root.cer")) {
            try (InputStream is = DeviceWrapper.getInstance().readRootCertFromAssets("root.cer")) {
                String str = IS2String(is);
                ModuleLog.e("根证书\n" + str);
                if (!TextUtils.isEmpty(str)) {
                    SharePreferencesUtil.saveCER(context, str);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            ModuleLog.e("根证书不存在");
        }
    }

    /**
     * Unlike the Context overload, passes the certificate stream straight to DeviceWrapper instead
     * of saving it to preferences.
     */
    public static void initRootCer(InputStream inputStream) {
        DeviceWrapper.getInstance().setRootCer(inputStream);
    }

    /**
     * 输入流转成String
     */
    public static String IS2String(InputStream in) throws IOException {
        // Reads 4096-byte chunks until read returns -1, decoding each with the platform default
        // charset and appending it; an empty stream gives an empty string, and the stream is left
        // open.
        StringBuffer out = new StringBuffer();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) != -1; ) {
            out.append(new String(b, 0, n));
        }
        return out.toString();
    }

    /**
     * string转成 InputStream
     *
     * @param string 要转换的字符串
     * @return InputStream
     */
    public static InputStream string2IS(String string) {
        // Encodes with the platform default charset, the same charset IS2String decodes with.
        return new ByteArrayInputStream(string.getBytes());
    }

    /**
     * 加密设备模块---用于密钥的生成，签名和验签等密码运算
     *
     * @param context 上下文
     */
    private static void initCryptoDev(Context context) {
        // A failure to register the driver is printed and swallowed, so startup goes on without
        // that driver.
        CryptoDevManager cryptoDevManager = CryptoDevManager.getInstance();
        cryptoDevManager.setContext(context);
        try {
            cryptoDevManager.registerDriver(new ChipManagerDriver());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The software device is enabled only when the feature config does not disable VHSM and
        // the cert config reports one; every other case disables it.
        if (!FeatureConfig.getInstance().isDisableVHSM() && AppConfig.getInstance().getCertConfig().hasVHSM()) {
            cryptoDevManager.setDisableSoft(false);
        } else {
            cryptoDevManager.setDisableSoft(true);
        }
    }

    /**
     * 人脸识别模块
     *
     * @param context
     */
    private static void initFaceSDK(final Context context) {
        File modelsDir = new File(context.getFilesDir(), "modules");
        String pModelsFolder = modelsDir.getAbsolutePath();

        StringBuilder pFaceDetectFile = new StringBuilder(pModelsFolder + File.separator + "faceDetector_2_4.mdl");
        StringBuilder pFaceKeyPtFile = new StringBuilder(pModelsFolder + File.separator + "keypt_detect_model_sdm_9pts.bin");
        StringBuilder pFaceKeyPtTrackFile = new StringBuilder(pModelsFolder + File.separator + "keypt_track_model_sdm_9pts.bin");
        StringBuilder pFaceQualityFile = new StringBuilder(pModelsFolder + File.separator + "facequality_4_1.bin");
        StringBuilder pFaceLivenessFile = new StringBuilder(pModelsFolder + File.separator + "liveness171120.bin");
        // Models count as present only if the modules folder exists and holds all five files; one
        // missing file triggers a full re-extract.
        boolean result = true;
        if (modelsDir.exists()) {
            if (!new File(pFaceDetectFile.toString()).exists() ||
                    !new File(pFaceKeyPtFile.toString()).exists() ||
                    !new File(pFaceKeyPtTrackFile.toString()).exists() ||
                    !new File(pFaceQualityFile.toString()).exists() ||
                    !new File(pFaceLivenessFile.toString()).exists()){
                result = false;
            }
        } else {
            result = false;
        }

        if (result) {
            try {
                CloudwalkSDK.getInstance().setModulePath(context.getFilesDir().getAbsolutePath() + File.separator + "modules");
            } catch (Exception e) {
                ModuleLog.e("人脸识别模型路径设置失败：" + e);
            }
        } else {
            // 模型文件不全时，从assets解压modules.zip
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    // Becomes true only after the copy, the unzip and the SDK path setup all
                    // succeed.
                    boolean bCopy = false;
                    String path = context.getFilesDir().getAbsolutePath();

                    try {
                        FileUtil.assetsDataToDest(context, "modules.zip", path + File.separator + "modules.zip");
                        FileUtil.unZipFolder(path + File.separator + "modules.zip", path);
                        CloudwalkSDK.getInstance().setModulePath(path + File.separator + "modules");
                        bCopy = true;
                    } catch (IOException e) {
                        bCopy = false;
                    } catch (RuntimeException e) {
                        bCopy = false;
                    } catch (Exception e) {
                        bCopy = false;
                    } finally {
                        // The zip is deleted whatever the outcome; on failure the partly unzipped
                        // modules folder is removed as well, so the next start finds it missing
                        // and extracts again.
                        File dataGzip = new File(path + File.separator + "modules.zip");
                        if (dataGzip.exists()) {
                            FileUtil.deleteFile(dataGzip);
                        }
                        if (!bCopy) {
                            File dataFile = new File(path + File.separator + "modules");
                            if (dataFile.exists()) {
                                FileUtil.deleteFile(dataFile);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 更新模块设置
     *
     * @param context 上下文
     */
    private static void initUpdate(Context context) {
        Reflect.on("com.ralvalor.updatelibrary.XDJAUpdateManager").call("init", context);
    }

    private static void adapterDB() {
        // Looks up the database by name, so it must run after FlowManager.init.
        DatabaseWrapper db = FlowManager.getDatabase("certDataBase")
                .getHelper().getDelegate().getWritableDatabase();
        //关闭wal模式
        ((AndroidDatabase) db).getDatabase().isWriteAheadLoggingEnabled();
        ((AndroidDatabase) db).getDatabase().disableWriteAheadLogging();
    }

    /**
     * <h1>平台基础信息配置</h1>
     * 设置服务列表等信息
     *
     * @param context 上下文
     */
    private static void initConfig(Context context) {
        AppConfig config = AppConfig.getInstance();
        config.setContext(context);
        // After the check below, the pin equals FeatureConfig's default pin.
        config.getDefaultConfig().setPin("111111");//默认pin码
        if (!FeatureConfig.getInstance().getDefaultPin().equals(config.getDefaultConfig().getPin())) {
            config.getDefaultConfig().setPin(FeatureConfig.getInstance().getDefaultPin());
        }
        config.getDefaultConfig().setBksVerifyCode("xdja1234");//默认bks包验证码
        //初始化网络信息
        if (Util.assetFileIsExist(context, "certDataBase.db")) {
            // The bundled database is copied to private storage before DBFlow opens it.
            DatabaseManager.getInstance().copyAssetDatabase2PriPath(context);
            /**
             * 初始化 DBFlow
             */
            FlowManager.init(new FlowConfig.Builder(context)
                    .addDatabaseHolder(cert_creationGeneratedDatabaseHolder.class).build());
            FlowLog.setMinimumLoggingLevel(FlowLog.Level.V);

            adapterDB();

            ServerSettingConfig serverSettingConfig = SQLite.select()
                    .from(ServerSettingConfig.class).querySingle();
            Log.e("jff", "339 ApplicationInit initConfig : " + serverSettingConfig);
            // An empty settings table falls back to a fresh default config, so AppConfig gets a
            // non-null server setting config in this branch.
            if(serverSettingConfig == null){
                ModuleLog.e("340 ApplicationInit initConfig : config == null");
                serverSettingConfig = new ServerSettingConfig();
            }
            config.setServerSettingConfig(serverSettingConfig);
            config.setCertConfig(new CertConfig());

            ModuleLog.d(serverSettingConfig);
            // Replaces any address list read from the database with the list from ChooseAddress,
            // which chooseServerAddress later probes.
            AppConfig.getInstance().getServerSettingConfig().setServerAddressList(
                    ChooseAddress.initList());
        } else {
            // Without the bundled database, DBFlow is set up only when making new certs is
            // disabled; otherwise the method returns and sets no server setting or cert config in
            // AppConfig.
            if (!FeatureConfig.getInstance().isDisableMakeNewCert()) {
                return;
            }
            FlowManager.init(new FlowConfig.Builder(context)
                    .addDatabaseHolder(cert_creationGeneratedDatabaseHolder.class).build());
            FlowLog.setMinimumLoggingLevel(FlowLog.Level.V);

            Log.e("jff", "365 ApplicationInit initConfig : ");

            adapterDB();
        }

    }

    public static boolean isFirstInstall(Context context) {
        // True when the first install time and the last update time match, as on a fresh install
        // that was never updated; if both lookups fail, both values are 0, so it also returns
        // true.
        return getPackageFirstInstallTime(context) == getPackageLastUpdateTime(context);
    }

    public static long getPackageFirstInstallTime(Context context) {
        // Stays 0 if the package lookup throws.
        long firstInstallTime = 0;
        String packageName = context.getPackageName();
        try {
            firstInstallTime = context.getPackageManager().getPackageInfo(packageName, 0).firstInstallTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return firstInstallTime;
    }

    /**
     * 获得程序最近安装（包含升级）的时间
     */
    public static long getPackageLastUpdateTime(Context context) {
        long lastModefyTime = 0;
        String packageName = context.getPackageName();
        try {
            lastModefyTime = context.getPackageManager().getPackageInfo(packageName, 0).lastUpdateTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastModefyTime;
    }

    /**
     * 初始化人脸识别结果广播接收者
     *
     * @param context
     */
    public static void initReceiver(Context context) {
        // Registered on whichever context is passed; nothing here unregisters it.
        IntentFilter filter = new IntentFilter("com.ralvalor.face_result");
        FaceResultReceiver receiver = new FaceResultReceiver();
        // 只接收持有本模块签名权限的发送者的广播
        context.registerReceiver(receiver, filter, FACE_RESULT_PERMISSION, null);
    }
}
