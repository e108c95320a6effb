package com.ralvalor.safeclient.certcreation.event;

/**
 * 事件：清除缓存的身份证图片
 */
public class ClearIDEvent {
}
