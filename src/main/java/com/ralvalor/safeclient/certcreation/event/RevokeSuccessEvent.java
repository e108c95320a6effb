package com.ralvalor.safeclient.certcreation.event;

/**
 * 事件：证书撤销成功
 */
public class RevokeSuccessEvent {
}
