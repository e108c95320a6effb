/*
 * Event asking for phone permission before a certificate application, carrying the device type
 * integer and the card id.
 */
package com.ralvalor.safeclient.certcreation.event;

/**
 * 事件：为某个设备申请证书前请求电话权限
 */
public class RequestPhonePermission {
    public int type;
    public String cardID;

    public RequestPhonePermission(int type, String cardID) {
        this.type = type;
        this.cardID = cardID;
    }
}
