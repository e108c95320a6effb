/*
 * Offers the signing and encryption certificate types as options and maps an int type to its name.
 */
package com.ralvalor.safeclient.certcreation.config;

import com.ralvalor.a3rdplugin.demo.ConfigBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 签名证书加密证书
 */
public class CertType {
    public final static String SIGNING = "签名证书";
    public final static String ENCRYPT = "加密证书";
    public static final List<ConfigBean> list;

    static {
        list = new ArrayList<ConfigBean>();
        list.add(new ConfigBean(SIGNING));
        list.add(new ConfigBean(ENCRYPT));
    }

    /**
     * 0 gives SIGNING and 1 gives ENCRYPT, matching list order; any other value, such as 2 or -1,
     * gives an empty string.
     */
    public static String toString(int type) {
        if (type == 0) {
            return SIGNING;
        } else if (type == 1) {
            return ENCRYPT;
        } else {
            return "";
        }
    }

    public static String getDefault() {
        return SIGNING;
    }
}
