/*
 * Lists SM2 and RSA as algorithm options, in that order, with SM2 as the default.
 */
package com.ralvalor.safeclient.certcreation.config;

import com.ralvalor.a3rdplugin.demo.ConfigBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 算法类型
 */
public class AlgType {
    public final static String SM2 = "SM2";
    public final static String RSA = "RSA";
    public final static List<ConfigBean> list;

    static {
        list = new ArrayList<ConfigBean>();
        list.add(new ConfigBean(SM2));
        list.add(new ConfigBean(RSA));
    }

    /**
     * The default is the first list entry.
     */
    public static String getDefault() {
        return SM2;
    }

}
