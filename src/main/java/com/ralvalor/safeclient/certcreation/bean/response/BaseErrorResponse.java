/*
 * Immutable code and message pair describing a server rejection; it is Serializable so it can go
 * into an Intent or Bundle, and AuthResult holds one.
 */
package com.ralvalor.safeclient.certcreation.bean.response;

import java.io.Serializable;

/**
 * 服务器拒绝请求时返回的错误信息
 */
public class BaseErrorResponse implements Serializable {
    private int code;
    private String message;

    public BaseErrorResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
