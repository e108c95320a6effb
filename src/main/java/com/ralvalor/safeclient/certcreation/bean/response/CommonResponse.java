/*
 * Immutable server reply with a status code, a message and a string payload; there are no setters,
 * so a changed reply needs a new instance.
 */
package com.ralvalor.safeclient.certcreation.bean.response;

/**
 * 服务器成功应答，data为下发的证书字符串
 */
public class CommonResponse {
    private int code;
    private String message;
    private String data;

    public CommonResponse(int code, String message, String data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
