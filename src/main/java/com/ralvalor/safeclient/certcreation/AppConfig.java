/*
 * Holds the process-wide settings the module shares: an application Context, default values (a
 * device PIN and a BKS verify code), the server settings row and the certificate config.
 * getInstance lazily creates one instance under the class lock. The setters must run during
 * startup before readers such as ChooseAddress.initList, which treats a null server config as
 * having no addresses.
 */
package com.ralvalor.safeclient.certcreation;

import android.content.Context;

import com.ralvalor.cryptodev.CryptoDevType;
import com.ralvalor.safeclient.certcreation.config.CertConfig;
import com.ralvalor.safeclient.certcreation.databases.ServerSettingConfig;

/**
 * 平台配置：默认pin码、服务器设置、证书配置
 */
public class AppConfig {
    /**
     * 设备上校验pin码的用户角色
     */
    public static final int ROLE_USER = 1;

    /**
     * Created on the first getInstance call and never reset, so the values it holds last for the
     * whole process.
     */
    private static AppConfig instance;

    private Context context;
    private final DefaultConfig defaultConfig = new DefaultConfig();
    /**
     * Null until setServerSettingConfig is called, so callers must handle null.
     */
    private ServerSettingConfig serverSettingConfig;
    private CertConfig certConfig;

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public DefaultConfig getDefaultConfig() {
        return defaultConfig;
    }

    public ServerSettingConfig getServerSettingConfig() {
        return serverSettingConfig;
    }

    public void setServerSettingConfig(ServerSettingConfig serverSettingConfig) {
        this.serverSettingConfig = serverSettingConfig;
    }

    public CertConfig getCertConfig() {
        return certConfig;
    }

    public void setCertConfig(CertConfig certConfig) {
        this.certConfig = certConfig;
    }

    /**
     * 设备校验pin码的角色，所有设备和容器使用同一个用户角色
     */
    public int getRole(CryptoDevType type, int container) {
        // Type and container are ignored, so every device and container gets ROLE_USER, which is
        // 1.
        return ROLE_USER;
    }

    /**
     * Plain holder for default values; both fields stay null until they are set.
     */
    public static class DefaultConfig {
        private String pin;
        private String bksVerifyCode;

        public String getPin() {
            return pin;
        }

        public void setPin(String pin) {
            this.pin = pin;
        }

        public String getBksVerifyCode() {
            return bksVerifyCode;
        }

        public void setBksVerifyCode(String bksVerifyCode) {
            this.bksVerifyCode = bksVerifyCode;
        }
    }
}
