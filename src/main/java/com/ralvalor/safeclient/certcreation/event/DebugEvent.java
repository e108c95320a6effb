/*
 * Carries one message string, set at construction and readable through getMsg or the public field.
 */
package com.ralvalor.safeclient.certcreation.event;

public class DebugEvent {
    public String msg ;

    public DebugEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
