/*
 * Builds the server address list from the saved server settings by splitting ip and port on "|"
 * and pairing the parts by position.
 */
package com.ralvalor.safeclient.certcreation;

import com.ralvalor.safeclient.certcreation.bean.ServerAddress;
import com.ralvalor.safeclient.certcreation.databases.ServerSettingConfig;

import java.util.ArrayList;

/**
 * 由保存的服务器设置生成地址列表，ip和端口以“|”分隔
 */
public class ChooseAddress {

    public static ArrayList<ServerAddress> initList() {
        ArrayList<ServerAddress> list = new ArrayList<>();
        ServerSettingConfig config = AppConfig.getInstance().getServerSettingConfig();
        // Missing settings, or a missing ip or port, return an empty list instead of throwing.
        if (config == null || config.getIp() == null || config.getPort() == null) {
            return list;
        }
        String[] ipArray = config.getIp().split("\\|");
        String[] portArray = config.getPort().split("\\|");
        // Stops at the shorter array, so ip "a|b" with port "80" yields only (a, 80) and drops the
        // extra entry.
        for (int i = 0; i < ipArray.length && i < portArray.length; i++) {
            list.add(new ServerAddress(ipArray[i], portArray[i]));
        }
        return list;
    }
}
