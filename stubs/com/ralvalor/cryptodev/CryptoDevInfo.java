// Stand-in for the crypto device SDK's device description.
package com.ralvalor.cryptodev;

public class CryptoDevInfo {
    private String cardId;
    private CryptoDevType type;

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setDriver(String driver) {
    }

    public CryptoDevType getType() {
        return type;
    }

    public void setType(CryptoDevType type) {
        this.type = type;
    }

    public void setPrivateData(Object privateData) {
    }

    @Override
    public String toString() {
        return "CryptoDevInfo{" + type + ", " + cardId + "}";
    }
}
