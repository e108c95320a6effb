package com.ralvalor.safeclient.certcreation.event;

/**
 * 事件：关闭申请流程中的界面
 */
public class FinishActivity {
}
