/*
 * Event carrying the device type, as an integer, once phone permission has been granted.
 */
package com.ralvalor.safeclient.certcreation.event;

/**
 * 事件：电话权限已允许，type为申请证书的设备类型
 */
public class PhonePermissionResult {
    public int type;

    public PhonePermissionResult(int type) {
        this.type = type;
    }
}
