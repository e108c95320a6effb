// Stand-in for the crypto device SDK's vendor extra data of a device.
package com.ralvalor.cryptodev.driver.xdja;

public class XdjaDevExtraInfo {
    public XdjaDevExtraInfo setType(int type) {
        return this;
    }
}
