// Stand-in for the crypto device SDK's vendor extra data of a device.
package com.ralvalor.cryptodev.driver.xdja;

public class XdjaDevExtraInfo {
    private int type;

    public XdjaDevExtraInfo setType(int type) {
        this.type = type;
        return this;
    }

    public int getType() {
        return type;
    }
}
