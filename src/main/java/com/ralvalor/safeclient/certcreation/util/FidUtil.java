/*
 * Builds file ids for a container's certificates and signing key pair through the Arithmetic
 * native helpers.
 */
package com.ralvalor.safeclient.certcreation.util;

import com.ralvalor.cryptodev.CryptoDevType;
import com.ralvalor.multichip.jniapi.Arithmetic;

/**
 * 容器中证书和密钥的文件id
 */
public class FidUtil {

    /**
     * @return {签名证书fid, 交换证书fid}
     */
    public static byte[][] getCertFid(int container) {
        // Builds a new array on each call, and both ids come from the same container number.
        return new byte[][]{Arithmetic.getSignCertFid(container), Arithmetic.getExchangeCertFid(container)};
    }

    /**
     * @return {签名公钥fid, 签名私钥fid}
     */
    public static byte[][] getKeyPairFid(CryptoDevType type, int container) {
        return new byte[][]{Arithmetic.getSignPubKeyFid(container), Arithmetic.getSignPriKeyFid(container)};
    }
}
