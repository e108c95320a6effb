// Stand-in for the crypto device SDK's open device: files by fid, PIN check, certificate import,
// key pairs (RSA or SM2, as asked) made on first request and SM2 (SM3withSM2, plain r||s) or RSA
// signing in memory.
package com.ralvalor.cryptodev.devapi;

import com.ralvalor.SafeKey.XDJA_FILE;
import com.ralvalor.cryptodev.driver.chipmanager.ChipManagerDriver;
import com.ralvalor.multichip.jniapi.Arithmetic;
import com.ralvalor.multichip.param.CertBean;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;

import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.PlainDSAEncoding;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class CryptoInstance {
    public static final int OK = 0;
    public static final int ERR_NO_FILE = -2;
    public static final int ERR_NO_KEY = -3;
    public static final int ERR_BUFFER = -5;
    public static final int ERR_PIN = -10;
    public static final int ERR_CRYPTO = -12;
    public static final int ERR_FILE_EXISTS = -23;

    private static final BouncyCastleProvider BC = new BouncyCastleProvider();

    private final ChipManagerDriver.Card card;

    public CryptoInstance(ChipManagerDriver.Card card) {
        this.card = card;
    }

    private static String key(byte[] fid) {
        return Arrays.toString(fid);
    }

    public int open() {
        return OK;
    }

    public void close() {
    }

    public String getCardId() {
        return card.cardId;
    }

    public int verifyPIN(String pin, int role) {
        return card.pin.equals(pin) ? OK : ERR_PIN;
    }

    public int clearContainer(int role, String pin, int container) {
        if (verifyPIN(pin, role) != OK) {
            return ERR_PIN;
        }
        for (byte[] fid : new byte[][]{Arithmetic.getSignCertFid(container), Arithmetic.getExchangeCertFid(container),
                Arithmetic.getSignPubKeyFid(container), Arithmetic.getSignPriKeyFid(container),
                Arithmetic.getExchangePubKeyFid(container), Arithmetic.getExchangePriKeyFid(container)}) {
            card.files.remove(key(fid));
        }
        return OK;
    }

    public int createFile(XDJA_FILE file) {
        if (card.files.containsKey(key(file.id))) {
            return ERR_FILE_EXISTS;
        }
        card.files.put(key(file.id), new byte[file.room]);
        return OK;
    }

    public int writeFile(byte[] fid, int offset, int len, byte[] buf) {
        byte[] old = card.files.get(key(fid));
        int count = Math.min(len, buf.length);
        byte[] data = old == null ? new byte[0] : old;
        if (data.length < offset + count) {
            data = Arrays.copyOf(data, offset + count);
        }
        System.arraycopy(buf, 0, data, offset, count);
        card.files.put(key(fid), data);
        return OK;
    }

    public int writeCert(byte[] fid, byte[] cert, int len) {
        card.files.put(key(fid), Arrays.copyOf(cert, len));
        return OK;
    }

    public int readCert(byte[] fid, byte[] certBuf, int[] certLen) {
        byte[] cert = card.files.get(key(fid));
        if (cert == null) {
            return ERR_NO_FILE;
        }
        return copyOut(cert, certBuf, certLen);
    }

    /** Copies data into the caller's buffer and sets its length, as every read answers. */
    private static int copyOut(byte[] data, byte[] buf, int[] len) {
        if (data.length > buf.length) {
            return ERR_BUFFER;
        }
        System.arraycopy(data, 0, buf, 0, data.length);
        len[0] = data.length;
        return OK;
    }

    public int importCert(CertBean bean) {
        if (verifyPIN(bean.pin, bean.role) != OK) {
            return ERR_PIN;
        }
        if (bean.signCert != null) {
            writeCert(Arithmetic.getSignCertFid(bean.container), bean.signCert, bean.signCert.length);
        }
        if (bean.exchangeCert != null) {
            writeCert(Arithmetic.getExchangeCertFid(bean.container), bean.exchangeCert, bean.exchangeCert.length);
        }
        if (bean.keyPair != null) {
            card.files.put(key(Arithmetic.getExchangePriKeyFid(bean.container)), bean.keyPair.clone());
        }
        return OK;
    }

    /**
     * Reads the public key (X.509 SubjectPublicKeyInfo) of a key pair; when the files hold none of
     * that algorithm, an RSA pair of rsaBits is made first, or an SM2 pair where rsaBits is 0.
     */
    public int readPubKey(int rsaBits, byte[] pubFid, byte[] priFid, byte[] pubKey, int[] pubKeyLen) {
        String alg = rsaBits > 0 ? "RSA" : "EC";
        byte[] pub = card.files.get(key(pubFid));
        if (pub == null || loadPrivateKey(priFid, alg) == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance(alg, BC);
                if (rsaBits > 0) {
                    generator.initialize(rsaBits);
                } else {
                    generator.initialize(new ECGenParameterSpec("sm2p256v1"));
                }
                KeyPair pair = generator.generateKeyPair();
                pub = pair.getPublic().getEncoded();
                card.files.put(key(pubFid), pub);
                card.files.put(key(priFid), pair.getPrivate().getEncoded());
            } catch (Exception e) {
                return ERR_CRYPTO;
            }
        }
        return copyOut(pub, pubKey, pubKeyLen);
    }

    private PrivateKey loadPrivateKey(byte[] priFid, String alg) {
        byte[] encoded = card.files.get(key(priFid));
        if (encoded == null) {
            return null;
        }
        try {
            return KeyFactory.getInstance(alg, BC).generatePrivate(new PKCS8EncodedKeySpec(encoded));
        } catch (Exception e) {
            return null;
        }
    }

    public int SM2Sign(byte[] pubFid, byte[] priFid, int dataType, byte[] data, int len, byte[] sign, int[] signLen) {
        signLen[0] = 0;
        PrivateKey privateKey = loadPrivateKey(priFid, "EC");
        if (privateKey == null) {
            return ERR_NO_KEY;
        }
        try {
            SM2Signer signer = new SM2Signer(PlainDSAEncoding.INSTANCE);
            signer.init(true, new ParametersWithRandom(PrivateKeyFactory.createKey(privateKey.getEncoded())));
            signer.update(data, 0, len);
            return copyOut(signer.generateSignature(), sign, signLen);
        } catch (Exception e) {
            return ERR_CRYPTO;
        }
    }

    public int RSASign(int bits, byte[] priFid, int dataType, byte[] data, int len, byte[] sign, int[] signLen) {
        signLen[0] = 0;
        PrivateKey privateKey = loadPrivateKey(priFid, "RSA");
        if (privateKey == null) {
            return ERR_NO_KEY;
        }
        try {
            Signature signature = Signature.getInstance("SHA1withRSA", BC);
            signature.initSign(privateKey);
            signature.update(data, 0, len);
            return copyOut(signature.sign(), sign, signLen);
        } catch (Exception e) {
            return ERR_CRYPTO;
        }
    }
}
