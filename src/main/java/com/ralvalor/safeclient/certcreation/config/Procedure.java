/*
 * Holds the names of the authentication flows as plain string constants, with no option list or
 * default.
 */
package com.ralvalor.safeclient.certcreation.config;

/**
 * 认证流程名称
 */

public class Procedure {

    public final static String STANDARD = "标准流程";
    public final static String STD_NO_OCR = "标准流程（无OCR）";
    public final static String STD_NO_NFC = "标准流程（无NFC）";
    public final static String SIMPLIFIED = "持证拍照流程";
    public final static String PHONE = "手机号认证流程";

}
