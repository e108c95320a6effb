/*
 * Data holder for one certificate read from a device container: issuer and subject names,
 * algorithm, version, serial and validity dates, all kept in public fields.
 */
package com.ralvalor.safeclient.certcreation.bean;

import java.util.Date;

/**
 * 容器中证书的详细信息
 */
public class CertDetailInfo {
    public String issuerOrg;
    public String issuerCn;
    public String subjectOrg;
    public String subjectCn;
    public String alg;
    public int ver;
    public byte[] certId = new byte[2];
    public String indate;
    public Date notBefore;
    public Date notAfter;
    public String sn;
    public int[] certLen;
}
