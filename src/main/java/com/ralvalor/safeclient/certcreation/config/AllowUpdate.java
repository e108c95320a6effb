/*
 * Provides the no and yes choices as ConfigBean options, NAY at index 0 and AYE at index 1, with
 * no default method.
 */
package com.ralvalor.safeclient.certcreation.config;

import com.ralvalor.a3rdplugin.demo.ConfigBean;

import java.util.ArrayList;
import java.util.List;

public class AllowUpdate {
    public static final String NAY = "否";
    public static final String AYE = "是";
    public static final List<ConfigBean> list;

    static {
        list = new ArrayList<>();
        list.add(new ConfigBean(NAY));
        list.add(new ConfigBean(AYE));
    }
}
