/*
 * Immutable ip and port pair, both kept as unparsed strings; it is Serializable so it can be put
 * into an Intent.
 */
package com.ralvalor.safeclient.certcreation.bean;

import java.io.Serializable;

/**
 * 服务器地址
 */
public class ServerAddress implements Serializable {
    private final String ip;
    private final String port;

    public ServerAddress(String ip, String port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public String getPort() {
        return port;
    }
}
