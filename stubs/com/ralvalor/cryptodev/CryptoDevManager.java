// Stand-in for the crypto device SDK's manager: enumerates the registered driver's devices and
// opens instances on them.
package com.ralvalor.cryptodev;

import android.content.Context;

import com.ralvalor.cryptodev.devapi.CryptoInstance;
import com.ralvalor.cryptodev.driver.chipmanager.ChipManagerDriver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CryptoDevManager {
    private static final CryptoDevManager INSTANCE = new CryptoDevManager();
    private static final Map<Integer, String> ERRORS = new HashMap<>();

    static {
        ERRORS.put(CryptoInstance.OK, "成功");
        ERRORS.put(CryptoInstance.ERR_PIN, "PIN码错误");
        ERRORS.put(CryptoInstance.ERR_NO_FILE, "文件不存在");
        ERRORS.put(CryptoInstance.ERR_NO_KEY, "密钥不存在");
        ERRORS.put(CryptoInstance.ERR_BUFFER, "缓冲区不足");
        ERRORS.put(CryptoInstance.ERR_FILE_EXISTS, "文件已存在");
        ERRORS.put(CryptoInstance.ERR_CRYPTO, "密码运算失败");
    }

    private Context context;
    private ChipManagerDriver driver;
    private boolean disableSoft;
    private boolean logDetail;

    public static CryptoDevManager getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void registerDriver(ChipManagerDriver driver) {
        this.driver = driver;
    }

    public void setDisableSoft(boolean disableSoft) {
        this.disableSoft = disableSoft;
    }

    public void setLogDetail(boolean logDetail) {
        this.logDetail = logDetail;
    }

    public boolean isScanning() {
        return false;
    }

    public List<CryptoDevInfo> getCryptoDevInfos() {
        return driver == null ? new ArrayList<CryptoDevInfo>() : driver.getDevInfos(disableSoft);
    }

    public CryptoInstance createInstance(String driverName, CryptoDevType type) {
        if (driver == null || !driver.getName().equals(driverName)) {
            return null;
        }
        return driver.createInstance(type, disableSoft);
    }

    public String getErrorText(int errorCode) {
        String text = ERRORS.get(errorCode);
        return text == null ? "未知错误(" + errorCode + ")" : text;
    }
}
