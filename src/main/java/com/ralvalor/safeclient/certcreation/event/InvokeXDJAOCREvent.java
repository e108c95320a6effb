package com.ralvalor.safeclient.certcreation.event;

/**
 * 事件：重新调起OCR识别
 */
public class InvokeXDJAOCREvent {
}
