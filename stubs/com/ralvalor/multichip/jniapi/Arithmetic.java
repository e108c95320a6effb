// Stand-in for the multi-chip SDK's file id arithmetic: each container owns six files.
package com.ralvalor.multichip.jniapi;

public class Arithmetic {

    private static byte[] fid(int container, int kind) {
        return new byte[]{(byte) (0xC0 + container), (byte) kind};
    }

    public static byte[] getSignCertFid(int container) {
        return fid(container, 1);
    }

    public static byte[] getExchangeCertFid(int container) {
        return fid(container, 2);
    }

    public static byte[] getSignPubKeyFid(int container) {
        return fid(container, 3);
    }

    public static byte[] getSignPriKeyFid(int container) {
        return fid(container, 4);
    }

    public static byte[] getExchangePubKeyFid(int container) {
        return fid(container, 5);
    }

    public static byte[] getExchangePriKeyFid(int container) {
        return fid(container, 6);
    }
}
