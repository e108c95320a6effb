/*
 * Maps a saved integer device type back to its CryptoDevType.
 */
package com.ralvalor.safeclient.certcreation.util;

import com.ralvalor.cryptodev.CryptoDevType;

public class CryptoDevTypeUtil {

    /**
     * 由设备类型的整数值得到设备类型，未知值为null
     */
    public static CryptoDevType formatType(int type) {
        // Linear search over all enum values. The first match wins, and no match gives null, which
        // callers must handle.
        for (CryptoDevType devType : CryptoDevType.values()) {
            if (devType.getType() == type) {
                return devType;
            }
        }
        return null;
    }
}
