/*
 * Row model for the server settings: addresses for the main, VHSM and NFC servers, the
 * liveCompany, ocrCompany and nfcCompany fields, and project and certificate options, all in
 * public fields. ip and port may each hold several values separated by "|", which ChooseAddress
 * pairs by position. serverAddressList is only stored and returned here.
 */
package com.ralvalor.safeclient.certcreation.databases;

import com.ralvalor.safeclient.certcreation.bean.ServerAddress;

import java.util.ArrayList;

/**
 * 服务器设置表（certDataBase.ServerSettingConfig）的模型
 */
public class ServerSettingConfig {
    public long id;
    public String liveCompany;
    public String ocrCompany;
    public String nfcCompany;
    public String ip;
    public String port;
    public String vhsm_ip;
    public String vhsm_port;
    public String nfcServerIP;
    public String nfcServerPort;
    public String allowUpdate;
    public String procedure;
    public String projectName;
    /**
     * A plain int, so a missing value reads as 0 rather than null.
     */
    public int containerNum;
    public String certType;
    public String isSupportCertContentUpdate;
    public String certAlg;
    public String certRule;
    public int cityName;

    /**
     * 由ip和端口生成的服务器地址列表，不是表中的列
     */
    private ArrayList<ServerAddress> serverAddressList;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getVhsm_ip() {
        return vhsm_ip;
    }

    public String getVhsm_port() {
        return vhsm_port;
    }

    public String getOcrCompany() {
        return ocrCompany;
    }

    public String getNfcServerIP() {
        return nfcServerIP;
    }

    public ArrayList<ServerAddress> getServerAddressList() {
        return serverAddressList;
    }

    public void setServerAddressList(ArrayList<ServerAddress> serverAddressList) {
        this.serverAddressList = serverAddressList;
    }

    @Override
    public String toString() {
        // Includes only ip, port, projectName, procedure and ocrCompany, so log lines built from
        // it leave out every other field.
        return "ServerSettingConfig{ip=" + ip + ", port=" + port + ", projectName=" + projectName + ", procedure="
                + procedure + ", ocrCompany=" + ocrCompany + "}";
    }
}
