/*
 * Robolectric tests of application start-up. They cover the configuration loaded from the shipped
 * settings, the model files unpacked for the Cloudwalk SDK and the saved root certificate. They
 * also cover behaviour with an empty server table, server choice by ChooseTask, the database
 * upgrade from an early schema, and the card and cert type name mappings. The tests use
 * TestSupport for app(), database() and waitUntil, and rely on start-up having already run before
 * each test.
 */
package com.ralvalor.safeclient.certcreation;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.cloudwalk.CloudwalkSDK;

import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.cert_creationGeneratedDatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.ralvalor.cryptodev.CryptoDevType;
import com.ralvalor.safeclient.certcreation.activity.CertViewActivity;
import com.ralvalor.safeclient.certcreation.bean.ServerAddress;
import com.ralvalor.safeclient.certcreation.bean.device.CardType;
import com.ralvalor.safeclient.certcreation.config.CertConfig;
import com.ralvalor.safeclient.certcreation.config.CertType;
import com.ralvalor.safeclient.certcreation.databases.ServerSettingConfig;
import com.ralvalor.safeclient.certcreation.databases.TableCertConfig;
import com.ralvalor.safeclient.certcreation.device.DeviceWrapper;
import com.ralvalor.safeclient.certcreation.task.ChooseTask;
import com.ralvalor.safeclient.certcreation.util.SharePreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AppStartTest extends TestSupport {

    @Test
    public void startFillsConfigUnpacksModelsAndSavesRootCertificate() throws Exception {
        // No start call here: the assertions read the state the application left when the test
        // environment created it.
        AppConfig config = AppConfig.getInstance();
        ServerSettingConfig server = config.getServerSettingConfig();
        assertEquals("广东", server.getProjectName());
        assertEquals("127.0.0.1", server.getIp());
        assertEquals("18080", server.getPort());
        assertEquals(1, server.getServerAddressList().size());
        assertEquals("离线VHSM", config.getCertConfig().getVHSMType());
        assertEquals("111111", config.getDefaultConfig().getPin());
        // The soft device is expected to be registered with DeviceWrapper during start-up.
        assertTrue(DeviceWrapper.getInstance().getDevInfo().containsKey(CryptoDevType.DEV_TYPE_Soft.getType()));

        File modules = new File(app().getFilesDir(), "modules");
        // Unpacking may finish after start-up returns, so the test waits until the SDK's module
        // path points at files/modules before checking the files.
        waitUntil(() -> modules.getAbsolutePath().equals(CloudwalkSDK.getInstance().getModulePath()));
        for (String name : Arrays.asList("faceDetector_2_4.mdl", "keypt_detect_model_sdm_9pts.bin",
                "keypt_track_model_sdm_9pts.bin", "facequality_4_1.bin", "liveness171120.bin")) {
            assertTrue(name, new File(modules, name).isFile());
        }
        // The archive is expected to be deleted once its entries are extracted.
        assertFalse(new File(app().getFilesDir(), "modules.zip").exists());

        // Compares against the asset file read from the source tree, so the saved CER must be its
        // full text decoded as UTF-8.
        String root = new String(Files.readAllBytes(Paths.get("src/main/assets/root.cer")), StandardCharsets.UTF_8);
        assertEquals(root, SharePreferencesUtil.getCER(app()));
    }

    @Test
    public void aDatabaseWithoutServerSettingsStillStartsAndOpensTheList() {
        // Emptying the table before rerunning start checks that start copes with no server row and
        // leaves an empty address list.
        database().execSQL("DELETE FROM ServerSettingConfig");
        ApplicationInit.start(app());
        assertTrue(AppConfig.getInstance().getServerSettingConfig().getServerAddressList().isEmpty());
        assertNotNull(Robolectric.buildActivity(CertViewActivity.class).setup().get());
    }

    @Test
    public void chooseTaskTakesTheFirstAddressThatConnects() throws Exception {
        // Binding port 0 picks a free loopback port; closing it right away leaves a port that
        // should refuse connections.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        String refusedPort = String.valueOf(closed.getLocalPort());
        closed.close();
        // This socket stays open for the whole block, so its port accepts connections while both
        // tasks run.
        try (ServerSocket listening = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            ArrayList<ServerAddress> list = new ArrayList<>();
            // The refused address comes first, so a pass shows ChooseTask moved past a failing
            // entry rather than just taking the head of the list.
            list.add(new ServerAddress("127.0.0.1", refusedPort));
            list.add(new ServerAddress("127.0.0.1", String.valueOf(listening.getLocalPort())));
            final ServerAddress[] chosen = new ServerAddress[1];
            final boolean[] failed = new boolean[1];
            ChooseTask.ChooseResult result = new ChooseTask.ChooseResult() {
                @Override
                public void success(ServerAddress address) {
                    chosen[0] = address;
                }

                @Override
                public void fail() {
                    failed[0] = true;
                }

                @Override
                public void costTime(long costMillis) {
                }
            };
            new ChooseTask(list, 1000, result).execute();
            waitUntil(() -> chosen[0] != null);
            assertEquals(String.valueOf(listening.getLocalPort()), chosen[0].getPort());

            // An empty list must end in fail(); the same callback object is reused.
            new ChooseTask(new ArrayList<ServerAddress>(), 1000, result).execute();
            waitUntil(() -> failed[0]);
        }
    }

    @Test
    public void olderDatabaseGainsTheLaterColumnsAndKeepsItsRow() {
        Application app = app();
        // DBFlow is closed so the database file can be deleted and recreated without an open
        // connection.
        FlowManager.close();
        File file = app.getDatabasePath("certDataBase.db");
        assertTrue(file.delete());
        // Recreates the early schema with only the thirteen columns listed, none of the later ones
        // such as containerNum, certType or cityName.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE `ServerSettingConfig`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`liveCompany` TEXT,"
                + "`ocrCompany` TEXT,`nfcCompany` TEXT,`ip` TEXT,`port` TEXT,`vhsm_ip` TEXT,`vhsm_port` TEXT,"
                + "`nfcServerIP` TEXT,`nfcServerPort` TEXT,`allowUpdate` TEXT,`procedure` TEXT,`projectName` TEXT)");
        old.execSQL("INSERT INTO ServerSettingConfig(ip, port, projectName) VALUES (?, ?, ?)",
                new Object[]{"10.0.0.1", "8080", "天津"});
        // Version 1 makes the re-initialised DBFlow run its migrations on this file up to version
        // 7.
        old.setVersion(1);
        old.close();

        FlowManager.init(new FlowConfig.Builder(app).addDatabaseHolder(cert_creationGeneratedDatabaseHolder.class).build());
        ServerSettingConfig row = SQLite.select().from(ServerSettingConfig.class).querySingle();
        assertEquals("天津", row.getProjectName());
        assertEquals("10.0.0.1", row.getIp());
        assertEquals(7, database().getVersion());
        // Selecting the later columns by name would fail if any migration had not added them. The
        // old row gets null in them, as certRule shows.
        try (Cursor cursor = database().rawQuery("SELECT containerNum, certType, isSupportCertContentUpdate, certAlg,"
                + " certRule, cityName FROM ServerSettingConfig", null)) {
            assertTrue(cursor.moveToFirst());
            assertTrue(cursor.isNull(cursor.getColumnIndex("certRule")));
        }
        // The cert config table is expected to be empty after the upgrade.
        assertTrue(SQLite.select().from(TableCertConfig.class).queryList().isEmpty());
    }

    @Test
    public void optionMappingsAndConfigurationFallbacks() {
        for (CryptoDevType type : Arrays.asList(CryptoDevType.DEV_TYPE_Chip, CryptoDevType.DEV_TYPE_SimKey,
                CryptoDevType.DEV_TYPE_SdCard)) {
            // The names for these three device types round-trip through toString and toType.
            assertEquals(type, CardType.toType(CardType.toString(type)));
        }
        assertEquals("内置安全芯片", CardType.toString(CryptoDevType.DEV_TYPE_Chip));
        assertEquals("离线VHSM", CardType.toString(CryptoDevType.DEV_TYPE_Soft));
        // Renaming the table's offline VHSM row shows that the soft device's name, and its
        // algorithm below, come from TableCertConfig rather than being fixed.
        database().execSQL("UPDATE TableCertConfig SET cardType = ?, certAlg = ? WHERE cardType = ?",
                new Object[]{"联网VHSM", "RSA", "离线VHSM"});
        assertEquals("联网VHSM", CardType.toString(CryptoDevType.DEV_TYPE_Soft));
        assertEquals(CryptoDevType.DEV_TYPE_Soft, CardType.toType("联网VHSM"));
        // An unknown name maps to null, not to a default type.
        assertNull(CardType.toType("未知设备"));

        assertEquals("签名证书", CertType.toString(0));
        assertEquals("加密证书", CertType.toString(1));
        // Code 2 has no name and gives an empty string.
        assertEquals("", CertType.toString(2));

        TableCertConfig defaults = TableCertConfig.initDefaultOne();
        assertEquals(0, defaults.containerNum);
        assertEquals(Arrays.asList("签名证书", "SM2", "双证", "申请证书", "否"), Arrays.asList(defaults.certType,
                defaults.certAlg, defaults.certRule, defaults.certPermission, defaults.allowUpdate));

        CertConfig certConfig = AppConfig.getInstance().getCertConfig();
        // RSA here follows from the earlier UPDATE in this test; the chip keeps SM2.
        assertEquals(CertConfig.ALG_RSA, certConfig.getAlgType(CryptoDevType.DEV_TYPE_Soft, 0));
        assertEquals(CertConfig.ALG_SM2, certConfig.getAlgType(CryptoDevType.DEV_TYPE_Chip, 0));
        assertEquals("双证", certConfig.getCertRule(CryptoDevType.DEV_TYPE_SimKey, 3));
    }
}
