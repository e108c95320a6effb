/*
 * Tests of DeviceWrapper against the simulated crypto devices. They cover device listing, card
 * ids, phone identifiers and PIN checks, and the import and writing of '#'-joined certificate
 * strings. They also cover SM2 signing with a container key, checks against the root certificate
 * in assets, and clearing containers. Import strings come from TestSupport, and the certificate
 * rules the wrapper reads are changed through SQL on the settings database between calls.
 */
package com.ralvalor.safeclient.certcreation.device;

import android.telephony.TelephonyManager;

import com.ralvalor.cryptodev.CryptoDevInfo;
import com.ralvalor.cryptodev.CryptoDevManager;
import com.ralvalor.cryptodev.CryptoDevType;
import com.ralvalor.safeclient.certcreation.AppConfig;
import com.ralvalor.safeclient.certcreation.TestSupport;
import com.ralvalor.safeclient.certcreation.bean.CertDetailInfo;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERSequence;
import org.junit.Test;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Base64;
import java.util.Date;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeviceWrapperTest extends TestSupport {
    /**
     * A singleton, so containers written in one call hold that state for the next.
     */
    private final DeviceWrapper device = DeviceWrapper.getInstance();

    private static boolean verifies(PublicKey key, String data, String base64) throws Exception {
        // The wrapper returns a raw r||s signature of 32 bytes each, not DER.
        byte[] plain = Base64.getMimeDecoder().decode(base64);
        assertEquals(64, plain.length);
        // Rebuilds the DER SEQUENCE of two INTEGERs that the JCA verifier expects; BigInteger(1,
        // ...) keeps halves with a high top bit positive.
        byte[] der = new DERSequence(new ASN1Integer[]{new ASN1Integer(new BigInteger(1, java.util.Arrays.copyOf(plain, 32))),
                new ASN1Integer(new BigInteger(1, java.util.Arrays.copyOfRange(plain, 32, 64)))}).getEncoded();
        Signature signature = Signature.getInstance("SM3withSM2", BC);
        signature.initVerify(key);
        // The data is signed as its UTF-8 bytes.
        signature.update(data.getBytes(StandardCharsets.UTF_8));
        return signature.verify(der);
    }

    @Test
    public void listsDevicesCardIdsImeiAndVerifiesThePin() {
        Map<Integer, CryptoDevInfo> devices = device.getDevInfo();
        CryptoDevInfo chip = devices.get(CHIP.getType());
        assertEquals(chip.getCardId(), device.getCardID(CHIP));
        assertTrue(devices.containsKey(CryptoDevType.DEV_TYPE_Soft.getType()));
        // Disabling the soft device removes it from the next listing.
        CryptoDevManager.getInstance().setDisableSoft(true);
        assertFalse(device.getDevInfo().containsKey(CryptoDevType.DEV_TYPE_Soft.getType()));
        // A device type with no device present gives a null card id.
        assertNull(device.getCardID(CryptoDevType.DEV_TYPE_SimKey));

        // The IMEI is empty while READ_PHONE_STATE is not granted.
        assertEquals("", device.getIMEI());
        grant(android.Manifest.permission.READ_PHONE_STATE);
        shadowOf(app().getSystemService(TelephonyManager.class)).setImei("865166020000001");
        shadowOf(app().getSystemService(TelephonyManager.class)).setSubscriberId("460001234567890");
        assertEquals("865166020000001", device.getIMEI());
        assertEquals("460001234567890", device.getIMSI());

        // For chip container 0, an empty PIN passes and "000000" does not.
        assertEquals(0, DeviceWrapper.verifyPin(CHIP, 0, ""));
        assertTrue(DeviceWrapper.verifyPin(CHIP, 0, "000000") != 0);
    }

    @Test
    public void importsAndReadsBackBothCertificatesOfADoubleString() throws Exception {
        String str = importDouble(0, 0x1234abcdL);
        CertDetailInfo sign = device.readCertFromContainer(CHIP, 0, "签名证书");
        assertTrue(sign.subjectCn.contains("CN=13800138000"));
        // sn is the serial in lower-case hex: 0x1234abcd gives "1234abcd", and the encryption
        // certificate's serial+1 gives "1234abce".
        assertEquals("1234abcd", sign.sn);
        assertTrue(sign.notAfter.after(new Date()));
        assertEquals("1234abce", device.readCertFromContainer(CHIP, 0, "加密证书").sn);
        assertEquals("1234abcd", device.getSn(CHIP, 0, str));
        // Without its last field the import returns -4, and getSn on a string holding only the
        // signing certificate returns "".
        assertEquals(-4, device.importCert(CHIP, 0, str.substring(0, str.lastIndexOf('#'))));
        assertEquals("", device.getSn(CHIP, 0, str.substring(0, str.indexOf('#'))));
        // With the chip config's algorithm set to RSA, the same SM2 import returns -1.
        database().execSQL("UPDATE TableCertConfig SET certAlg = ? WHERE cardType = ?", new Object[]{"RSA", "内置安全芯片"});
        assertEquals(-1, device.importCert(CHIP, 0, str));
    }

    @Test
    public void writesSingleAndDoubleCertificatesWithTheirLabel() throws Exception {
        // Adds a single-certificate config for container 1, so writeCert there takes just a
        // certificate and a label.
        database().execSQL("INSERT INTO TableCertConfig(cardType, containerNum, certType, certAlg, certRule,"
                + " certPermission, allowUpdate) VALUES (?, ?, ?, ?, ?, ?, ?)",
                new Object[]{"内置安全芯片", 1, "签名证书", "SM2", "单证", "申请证书", "否"});
        String str = certificate(containerKey(1), 77, rootKey()) + "#广东";
        assertEquals(0, device.writeCert(CHIP, 1, str));
        // Serial 77 reads back as hex "4d"; without the label the result is -4, and an empty
        // string gives -1.
        assertEquals("4d", device.readCertFromContainer(CHIP, 1, "签名证书").sn);
        assertEquals(-4, device.writeCert(CHIP, 1, str.substring(0, str.indexOf('#'))));
        assertEquals(-1, device.writeCert(CHIP, 1, ""));

        String pair = certificate(containerKey(0), 90, rootKey()) + "#" + certificate(sm2KeyPair().getPublic(), 91, rootKey());
        // A double write takes four fields; here the key field is the single byte 0x01 in Base64,
        // and serials 90 and 91 read back as "5a" and "5b".
        assertEquals(0, device.writeCert(CHIP, 0, pair + "#AQ==#广东"));
        assertEquals("5a", device.readCertFromContainer(CHIP, 0, "签名证书").sn);
        assertEquals("5b", device.readCertFromContainer(CHIP, 0, "加密证书").sn);
    }

    @Test
    public void signsWithTheContainerKeyOnlyWithTheDefaultPin() throws Exception {
        PublicKey key = containerKey(0);
        String signature = device.signData(CHIP, 0, "待签名数据");
        assertTrue(verifies(key, "待签名数据", signature));
        // With another configured PIN, signing returns an "errorCode" string; finally restores
        // "111111" so later tests can sign.
        AppConfig.getInstance().getDefaultConfig().setPin("000000");
        try {
            assertTrue(device.signData(CHIP, 0, "待签名数据").startsWith("errorCode"));
        } finally {
            AppConfig.getInstance().getDefaultConfig().setPin("111111");
        }
    }

    @Test
    public void verifiesACertificateAgainstTheRootInAssets() throws Exception {
        assertNotNull(device.readRootCertFromAssets("root.cer"));
        importDouble(0, 5);
        assertTrue(device.verifyCertByRoot(app(), CHIP, 0));
        importDouble(2, 6);
        // The same names as a real certificate but signed with a new key, so only the signature
        // differs.
        String forgedCert = certificate(containerKey(2), 9, sm2KeyPair().getPrivate());
        String forged = forgedCert + "#" + forgedCert + "#" + Base64.getEncoder().encodeToString(new byte[]{1}) + "#广东";
        // The import still returns 0; only verifyCertByRoot rejects the certificate.
        assertEquals(0, device.importCert(CHIP, 2, forged));
        assertFalse(device.verifyCertByRoot(app(), CHIP, 2));
    }

    @Test
    public void clearedContainersHoldNoCertificateAndNoKey() throws Exception {
        importDouble(0, 11);
        importDouble(1, 21);
        // Both clearing methods return 0, and afterwards neither container yields a certificate,
        // while signing returns null.
        assertEquals(0, device.clearContainer(CHIP, 0));
        assertEquals(0, device.clearContainerLocal(CHIP, 1));
        for (int container = 0; container < 2; container++) {
            assertNull(device.readCertFromContainer(CHIP, container, "签名证书"));
            assertNull(device.signData(CHIP, container, "data"));
        }
    }
}
