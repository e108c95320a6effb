/*
 * Mutable holder for the parts of a certificate response: signing and encryption certificate
 * bytes, key pair bytes, a project label, a length and an error code. It only stores and returns
 * values. Getters return the same array references the setters received, so a caller that changes
 * a returned array changes the stored one.
 */
package com.ralvalor.safeclient.certcreation.bean;

/**
 * 下发证书字符串分割后的各部分
 */
public class CertSKF {
    private byte[] signCert;
    private byte[] enCodeCert;
    private byte[] keyPair;
    private String projectLabel;
    private int len;
    private int errorCode;

    public byte[] getSignCert() {
        return signCert;
    }

    public void setSignCert(byte[] signCert) {
        this.signCert = signCert;
    }

    public byte[] getEnCodeCert() {
        return enCodeCert;
    }

    public void setEnCodeCert(byte[] enCodeCert) {
        this.enCodeCert = enCodeCert;
    }

    public byte[] getKeyPair() {
        return keyPair;
    }

    public void setKeyPair(byte[] keyPair) {
        this.keyPair = keyPair;
    }

    public String getProjectLabel() {
        return projectLabel;
    }

    public void setProjectLabel(String projectLabel) {
        this.projectLabel = projectLabel;
    }

    public int getLen() {
        return len;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
