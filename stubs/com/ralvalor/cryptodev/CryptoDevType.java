// Stand-in for the crypto device SDK's device type enum (the phone's security devices).
package com.ralvalor.cryptodev;

public enum CryptoDevType {
    DEV_TYPE_Chip(1), DEV_TYPE_SimKey(2), DEV_TYPE_SdCard(3), DEV_TYPE_Soft(4);

    private final int type;

    CryptoDevType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
