/*
 * Offers the apply-certificate and show-certificate permissions as options, APPLY first, and APPLY
 * is the default.
 */
package com.ralvalor.safeclient.certcreation.config;

import com.ralvalor.a3rdplugin.demo.ConfigBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 证书权限
 */
public class CertPermission {
    // 申请证书
    public final static String APPLY = "申请证书";
    // 展示证书
    public final static String SHOW = "展示证书";

    public final static List<ConfigBean> list;

    static {
        list = new ArrayList<>();
        list.add(new ConfigBean(APPLY));
        list.add(new ConfigBean(SHOW));
    }

    /**
     * The default is the first list entry.
     */
    public static String getDefault() {
        return APPLY;
    }
}
