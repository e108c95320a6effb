/*
 * Offers the single- and double-certificate rules as options, in that order.
 */
package com.ralvalor.safeclient.certcreation.config;

import com.ralvalor.a3rdplugin.demo.ConfigBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 证书申请规则
 */
public class CertRule {
    public final static List<ConfigBean> list;
    public final static String SINGLE = "单证";
    public final static String DOUBLE_CERT = "双证";

    static {

        list = new ArrayList<>();
        list.add(new ConfigBean(SINGLE));
        list.add(new ConfigBean(DOUBLE_CERT));
    }

    /**
     * The default is DOUBLE_CERT, the second list entry, not the first.
     */
    public static String getDefault() {
        return DOUBLE_CERT;
    }

}
