/*
 * Name and schema version of the certificate database; DatabaseManager derives its file name from
 * NAME.
 */
package com.ralvalor.safeclient.certcreation.databases;

/**
 * 证书配置数据库
 */
public class CertConfigDataBase {
    public static final String NAME = "certDataBase";
    public static final int VERSION = 7;
}
