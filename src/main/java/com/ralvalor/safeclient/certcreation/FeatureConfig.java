/*
 * Fixed feature switches and the default device PIN, served from one eagerly created instance;
 * every method returns a constant, so any change to a flag is made here in code.
 */
package com.ralvalor.safeclient.certcreation;

/**
 * 功能开关
 */
public class FeatureConfig {
    private static final FeatureConfig INSTANCE = new FeatureConfig();

    public static FeatureConfig getInstance() {
        return INSTANCE;
    }

    /**
     * 是否禁用VHSM软设备
     */
    public boolean isDisableVHSM() {
        return false;
    }

    /**
     * 设备默认pin码
     */
    public String getDefaultPin() {
        return "111111";
    }

    /**
     * 是否禁用申请新证书
     */
    public boolean isDisableMakeNewCert() {
        return false;
    }
}
