/*
 * Lists seven region project names as ConfigBean options.
 */
package com.ralvalor.safeclient.certcreation.config;

import com.ralvalor.a3rdplugin.demo.ConfigBean;

import java.util.ArrayList;
import java.util.List;

// 项目环境
public class ProjectName {
    public final static List<ConfigBean> list;
    /**
     * These ints are not list indices: the entry "西藏" sits at index 5 and "宁夏监狱" at index 6.
     */
    public static final int XIZANG = 1;
    public static final int NINGXIA_JIANYU = 2;

    static {
        list = new ArrayList<>();
        list.add(new ConfigBean("广东"));
        list.add(new ConfigBean("陕西"));
        list.add(new ConfigBean("天津"));
        list.add(new ConfigBean("黑龙江"));
        list.add(new ConfigBean("武汉"));
        list.add(new ConfigBean("西藏"));
        list.add(new ConfigBean("宁夏监狱"));
    }
}
