/*
 * Carries the outcome of an authentication for one device: the device type, container number, card
 * number, face image string and the server's error response. Every field is set once in the
 * constructor, and only the response has a getter.
 */
package com.ralvalor.safeclient.certcreation.bean.result;

import com.ralvalor.cryptodev.CryptoDevType;
import com.ralvalor.safeclient.certcreation.bean.response.BaseErrorResponse;

/**
 * 认证结果：设备、容器、人脸图片和服务器应答
 */
public class AuthResult {
    private CryptoDevType devType;
    private int containerNum;
    private String cardNum;
    private String faceImg;
    private BaseErrorResponse result;

    public AuthResult(CryptoDevType devType, int containerNum, String cardNum, String faceImg, BaseErrorResponse result) {
        this.devType = devType;
        this.containerNum = containerNum;
        this.cardNum = cardNum;
        this.faceImg = faceImg;
        this.result = result;
    }

    public BaseErrorResponse getResult() {
        return result;
    }
}
