/*
 * One row of the certificate list, pairing a device's info with its TableCertConfig; rows sort by
 * the position of the config's card type in CardType.list, then by container number.
 */
package com.ralvalor.safeclient.certcreation.bean;

import com.ralvalor.a3rdplugin.demo.ConfigBean;
import com.ralvalor.cryptodev.CryptoDevInfo;
import com.ralvalor.safeclient.certcreation.bean.device.CardType;
import com.ralvalor.safeclient.certcreation.databases.TableCertConfig;

/**
 * 证书列表的一项：设备和它的证书配置，按CardType.list中的设备顺序再按容器号排序
 */
public class CertItemBean implements Comparable<CertItemBean> {
    private TableCertConfig certConfig;
    private CryptoDevInfo cryptoDevInfo;

    public TableCertConfig getCertConfig() {
        return certConfig;
    }

    public void setCertConfig(TableCertConfig certConfig) {
        this.certConfig = certConfig;
    }

    public CryptoDevInfo getCryptoDevInfo() {
        return cryptoDevInfo;
    }

    public void setCryptoDevInfo(CryptoDevInfo cryptoDevInfo) {
        this.cryptoDevInfo = cryptoDevInfo;
    }

    private int order() {
        for (int i = 0; i < CardType.list.size(); i++) {
            ConfigBean bean = CardType.list.get(i);
            if (certConfig != null && bean.getName().equals(certConfig.cardType)) {
                return i;
            }
        }
        // A null config or an unlisted type ranks after every listed type; with three types in the
        // list it gets 3.
        return CardType.list.size();
    }

    private int container() {
        // A null config sorts as container 0.
        return certConfig == null ? 0 : certConfig.containerNum;
    }

    @Override
    public int compareTo(CertItemBean other) {
        // Example: two items with the same card type at index 1 and containers 2 and 1 give a
        // result of 0 here, so the container comparison puts container 1 first.
        int result = Integer.compare(order(), other.order());
        return result != 0 ? result : Integer.compare(container(), other.container());
    }

    @Override
    public String toString() {
        return "CertItemBean{" + (certConfig == null ? null : certConfig.cardType) + ", container=" + container() + "}";
    }
}
