/*
 * Looks up certificate settings for a device type and container in the TableCertConfig table
 * through DBFlow queries. When no row matches, it falls back to TableCertConfig.initDefaultOne.
 * Each getter runs its own query, so every call hits the database. getVHSMType scans all rows for
 * the first online or offline VHSM entry.
 */
package com.ralvalor.safeclient.certcreation.config;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.ralvalor.cryptodev.CryptoDevType;
import com.ralvalor.safeclient.certcreation.bean.device.CardType;
import com.ralvalor.safeclient.certcreation.databases.TableCertConfig;
import com.ralvalor.safeclient.certcreation.databases.TableCertConfig_Table;

/**
 * 证书配置：按设备类型和容器号读取证书配置表，没有配置时使用默认配置
 */
public class CertConfig {
    /**
     * RSA算法的代码，其他代码为SM2算法
     */
    public static final String ALG_RSA = "1.0";
    public static final String ALG_SM2 = "2.0";

    /**
     * 配置表中VHSM的类型，“联网VHSM”或“离线VHSM”，没有VHSM时为空
     */
    public String getVHSMType() {
        // Loads every row, and the first VHSM row in query order decides the result.
        for (TableCertConfig config : SQLite.select().from(TableCertConfig.class).queryList()) {
            if (CardType.ONLINE_VHSM.equals(config.cardType) || CardType.OFFLINE_VHSM.equals(config.cardType)) {
                return config.cardType;
            }
        }
        return "";
    }

    public boolean hasVHSM() {
        // getVHSMType returns an empty string when there is no VHSM row, so this returns false.
        return !getVHSMType().isEmpty();
    }

    private TableCertConfig getConfig(CryptoDevType type, int container) {
        TableCertConfig config = SQLite.select().from(TableCertConfig.class)
                .where(TableCertConfig_Table.cardType.eq(CardType.toString(type)),
                        TableCertConfig_Table.containerNum.eq(container))
                .querySingle();
        return config != null ? config : TableCertConfig.initDefaultOne();
    }

    public String getCertRule(CryptoDevType type, int container) {
        return getConfig(type, container).certRule;
    }

    public String getCertType(CryptoDevType type, int container) {
        return getConfig(type, container).certType;
    }

    public String getAlgType(CryptoDevType type, int container) {
        // Any certAlg other than AlgType.RSA, including null, maps to ALG_SM2.
        return AlgType.RSA.equals(getConfig(type, container).certAlg) ? ALG_RSA : ALG_SM2;
    }
}
