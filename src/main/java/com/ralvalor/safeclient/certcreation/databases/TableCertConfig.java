/*
 * One certificate setting row per device type and container, stored through
 * TableCertConfig_Adapter; an id of 0 marks a row that has not been saved yet.
 */
package com.ralvalor.safeclient.certcreation.databases;

import com.ralvalor.safeclient.certcreation.bean.device.ContainerNum;
import com.ralvalor.safeclient.certcreation.config.AlgType;
import com.ralvalor.safeclient.certcreation.config.AllowUpdate;
import com.ralvalor.safeclient.certcreation.config.CertPermission;
import com.ralvalor.safeclient.certcreation.config.CertRule;
import com.ralvalor.safeclient.certcreation.config.CertType;

/**
 * 证书配置表：每种设备的每个容器一条配置
 */
public class TableCertConfig {
    public long id;
    public String cardType;
    public int containerNum;
    public String certType;
    public String certAlg;
    public String certRule;
    public String certPermission;
    public String allowUpdate;

    public String getCardType() {
        return cardType;
    }

    /**
     * 由各选项的默认值生成的配置，设备类型由调用者设置
     */
    public static TableCertConfig initDefaultOne() {
        // Each option takes its own class's default and allowUpdate is fixed to AllowUpdate.NAY,
        // while cardType stays null and id stays 0, so the adapter's exists check treats the
        // result as unsaved.
        TableCertConfig config = new TableCertConfig();
        config.containerNum = ContainerNum.getDefault();
        config.certType = CertType.getDefault();
        config.certAlg = AlgType.getDefault();
        config.certRule = CertRule.getDefault();
        config.certPermission = CertPermission.getDefault();
        config.allowUpdate = AllowUpdate.NAY;
        return config;
    }
}
