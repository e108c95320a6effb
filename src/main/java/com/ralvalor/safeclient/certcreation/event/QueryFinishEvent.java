package com.ralvalor.safeclient.certcreation.event;

/**
 * 事件：证书列表刷新完成
 */
public class QueryFinishEvent {
}
