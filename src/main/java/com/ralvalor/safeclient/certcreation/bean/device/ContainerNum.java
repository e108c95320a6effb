/*
 * Offers the container numbers 0 through 9 as ConfigBean options, with 0 as the default.
 */
package com.ralvalor.safeclient.certcreation.bean.device;

import com.ralvalor.a3rdplugin.demo.ConfigBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 容器编号
 */
public class ContainerNum {
    /**
     * Filled with the ten strings "0" to "9" in order, so each entry's index equals its number.
     */
    public static final List<ConfigBean> list;
    public static final int ZERO = 0;
    public static final int ONE = 1;
    public static final int TWO = 2;
    public static final int THREE = 3;
    public static final int FOUR = 4;
    public static final int FIVE = 5;
    public static final int SIX = 6;
    public static final int SEVEN = 7;
    public static final int EIGHT = 8;
    public static final int NINE = 9;

    static {
        list = new ArrayList<ConfigBean>();
        list.add(new ConfigBean(String.valueOf(ZERO)));
        list.add(new ConfigBean(String.valueOf(ONE)));
        list.add(new ConfigBean(String.valueOf(TWO)));
        list.add(new ConfigBean(String.valueOf(THREE)));
        list.add(new ConfigBean(String.valueOf(FOUR)));
        list.add(new ConfigBean(String.valueOf(FIVE)));
        list.add(new ConfigBean(String.valueOf(SIX)));
        list.add(new ConfigBean(String.valueOf(SEVEN)));
        list.add(new ConfigBean(String.valueOf(EIGHT)));
        list.add(new ConfigBean(String.valueOf(NINE)));
    }

    /**
     * Matches the first list entry, "0".
     */
    public static int getDefault() {
        return ZERO;
    }
}
