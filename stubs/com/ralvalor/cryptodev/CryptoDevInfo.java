// Stand-in for the crypto device SDK's device description.
package com.ralvalor.cryptodev;

public class CryptoDevInfo {
    private String cardId;
    private String driver;
    private CryptoDevType type;
    private Object privateData;

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public CryptoDevType getType() {
        return type;
    }

    public void setType(CryptoDevType type) {
        this.type = type;
    }

    public Object getPrivateData() {
        return privateData;
    }

    public void setPrivateData(Object privateData) {
        this.privateData = privateData;
    }

    @Override
    public String toString() {
        return "CryptoDevInfo{" + type + ", " + cardId + "}";
    }
}
