/*
 * Wraps a crypto-device manager behind one shared object. It reads phone identifiers, verifies
 * PINs, clears containers, writes or imports certificates that arrive as a '#'-separated Base64
 * string, signs data, and checks a stored certificate against a root certificate. Most operations
 * start with getCryptoInstance, which waits until device scanning stops and then opens an instance
 * of the requested type; a null instance becomes -1, null or "" for the caller. Incoming
 * certificate text goes through splitCertStr into a CertSKF, whose parts go to the certificate
 * file ids from FidUtil, followed by a project label file. Which parts are used depends on
 * AppConfig's certificate rule, certificate type and algorithm type for each device type and
 * container.
 */
package com.ralvalor.safeclient.certcreation.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.aircert.util.ModuleLog;
import com.ralvalor.SafeKey.XDJA_FILE;
import com.ralvalor.cryptodev.CryptoDevInfo;
import com.ralvalor.cryptodev.CryptoDevManager;
import com.ralvalor.cryptodev.CryptoDevType;
import com.ralvalor.cryptodev.devapi.CryptoInstance;
import com.ralvalor.multichip.jniapi.Arithmetic;
import com.ralvalor.multichip.param.CertBean;
import com.ralvalor.safeclient.certcreation.AppConfig;
import com.ralvalor.safeclient.certcreation.ApplicationInit;
import com.ralvalor.safeclient.certcreation.bean.CertDetailInfo;
import com.ralvalor.safeclient.certcreation.bean.CertSKF;
import com.ralvalor.safeclient.certcreation.bean.device.CardType;
import com.ralvalor.safeclient.certcreation.util.FidUtil;
import com.ralvalor.safeclient.certcreation.util.OttoUtil;
import com.ralvalor.safeclient.certcreation.util.SharePreferencesUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.Security;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;

/**
 * Only one object is meant to exist; the private constructor leaves getInstance as the way to
 * reach it.
 */
public class DeviceWrapper {

    /**
     * 读卡器当前使用的cardId
     */
    private String                                          certNo = "";
    /**
     * Optional root-certificate stream; getRootCer returns it ahead of the certificate text kept
     * in shared preferences, and it stays null until setRootCer is called.
     */
    private InputStream                                     rootCer = null;
    /**
     * importCert sets this back to false before every one of its returns, success or failure;
     * other code reads and sets it through the accessors below.
     */
    private boolean applyCertEnd=false;
    
    public void setRootCer(InputStream rootCer) {
    	this.rootCer = rootCer;
    }

    /**
     * Stores the card id string with no checks; getInUse returns "" until this is called.
     */
    public void setInUse(String certNo) {
        this.certNo = certNo;
    }

    public String getInUse() {
        return certNo;
    }
    
    public boolean isApplyCertEnd() {
		return applyCertEnd;
	}

	public void setApplyCertEnd(boolean applyCertEndInBackground) {
		this.applyCertEnd = applyCertEndInBackground;
	}

	/**
	 * Created when the class is initialized; getInstance returns it and builds a new one only if
	 * the field is null.
	 */
	private static DeviceWrapper DEVICE_WRAPPER = new DeviceWrapper();

    public static DeviceWrapper getInstance() {
        if (DEVICE_WRAPPER == null) {
            DEVICE_WRAPPER = new DeviceWrapper();
        }
        return DEVICE_WRAPPER;
    }

    private DeviceWrapper() {
    }

    /**
     * 获取CardId
     *
     * @param type
     * @return cardid
     */
    public String getCardID(CryptoDevType type) {
        String cardId;
        // A soft device configured as "联网VHSM" takes its card id from NetVHSMHandle with the app
        // context instead of opening a local instance; every other case opens an instance of the
        // requested type.
        if(type==CryptoDevType.DEV_TYPE_Soft&&AppConfig.getInstance().getCertConfig().getVHSMType().equals("联网VHSM")){
           cardId= NetVHSMHandle.getNetVhsmCardId(AppConfig.getInstance().getContext());
        }else {
            CryptoInstance cryptoInstance = getCryptoInstance(type);
            if (cryptoInstance == null) {
                Log.e("jff","128 DeviceWrapper getCardID : cryptoInstance == null");
                return null;
            }
            cardId = cryptoInstance.getCardId();
            // The instance is closed as soon as the id is read, so the device is not held open
            // between calls.
            cryptoInstance.close();
        }
        return cardId;
    }

    public String getIMEI() {
        Context context = AppConfig.getInstance().getContext();
        String imei = "";
        // Without READ_PHONE_STATE granted, the result stays "". On Android O (API 26) and later
        // getImei is used, before that getDeviceId. A null from either becomes "", so this method
        // never returns null.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imei = tm.getImei();
            } else {
                imei = tm.getDeviceId();
            }
        }
        if (imei == null) {
            return "";
        } else {
            return imei;

        }
    }

    public String getIMSI() {
        Context context = AppConfig.getInstance().getContext();
        TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A denied permission and a null subscriber id both give "", so callers can treat an empty
        // string as not available.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        String imsi = mTelephonyMgr.getSubscriberId();
        if (imsi == null) {
            return "";
        } else {
            return imsi;
        }
    }

    /**
     * Blocks the calling thread, polling every 100 ms until the manager reports that scanning has
     * stopped. An interrupt is printed and polling goes on, so the method returns only when
     * scanning ends.
     */
    private static void scanningDevice() {
        boolean isScan = CryptoDevManager.getInstance().isScanning();
        while (isScan) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            isScan = CryptoDevManager.getInstance().isScanning();
        }
    }

    /**
     * 枚举之前一直阻塞，成功后返回CryptoInstance供后续操作
     *
     * @return
     */
    protected static CryptoInstance getCryptoInstance(CryptoDevType type) {
        // Waiting for the scan first lets createInstance see the finished device list. An
        // exception from createInstance, a null instance or a nonzero open() result all give null,
        // so callers only receive an instance whose open() returned 0. Callers that finish with it
        // close it, as getCardID and readCertBytes do.
        scanningDevice();
        CryptoInstance cryptoDev = null;
        try {
            cryptoDev = CryptoDevManager.getInstance().createInstance("ChipManager-key", type);
        } catch(Exception e) {
            return null;
        }

        if (cryptoDev == null) {
            return null;
        }
        int result = cryptoDev.open();
        if (result != 0) {
            return null;
        } else {
            return cryptoDev;
        }
    }

    private List<CryptoDevInfo> getDeviceList() {
        List<CryptoDevInfo> devList = CryptoDevManager.getInstance().getCryptoDevInfos();
        // An empty list becomes null, which gives getDevInfo a single signal for no devices.
        if (devList.size() <= 0) {
            return null;
        }
        return devList;
    }

    /**
     * 获取设备信息
     *
     * @return
     */
    public Map<Integer, CryptoDevInfo> getDevInfo() {
        // The map is keyed by each type's integer from CryptoDevType.getType(). If two devices
        // share a type, the later one in the list replaces the earlier; types outside the four
        // cases are skipped. No devices gives null rather than an empty map.
        scanningDevice();
        Map<Integer, CryptoDevInfo> infoMap = new HashMap<>();
        List<CryptoDevInfo> devList = getDeviceList();
        if (devList == null || devList.size() <= 0) {
            return null;
        }
        for (CryptoDevInfo devInfo : devList) {
            switch (devInfo.getType()) {
            case DEV_TYPE_SdCard:
                infoMap.put(CryptoDevType.DEV_TYPE_SdCard.getType(), devInfo);
                break;
            case DEV_TYPE_Chip:
                infoMap.put(CryptoDevType.DEV_TYPE_Chip.getType(), devInfo);
                break;
            case DEV_TYPE_SimKey:
                infoMap.put(CryptoDevType.DEV_TYPE_SimKey.getType(), devInfo);
                break;
            case DEV_TYPE_Soft:
                infoMap.put(CryptoDevType.DEV_TYPE_Soft.getType(), devInfo);
                break;
            }
        }
        return infoMap;
    }

    /**
     * 验证PIN,如果pin为空使用默认pin
     *
     * @param type
     * @param pinInput
     * @return
     */
    public static int verifyPin(CryptoDevType type, int containerNum, String pinInput) {
        CryptoInstance cryptoInstance = getCryptoInstance(type);
        if (cryptoInstance == null) {
            return -1;
        }
        int result = -1;
        AppConfig module = AppConfig.getInstance();
        String pin = pinInput;
        // pinInput must not be null. An empty string selects the default PIN from the config,
        // which is how clearContainerLocal and signData call this method.
        if (pin.isEmpty()) {
            pin = module.getDefaultConfig().getPin();
        }
        // The role comes from AppConfig for this device type and container. The device's code is
        // returned as is, 0 meaning success, and -1 is returned earlier if no instance opens.
        result = cryptoInstance.verifyPIN(pin, module.getRole(type, containerNum));
        return result;
    }

    /**
     * 根据错误码获取错误信息
     *
     * @param errorCode
     * @return
     */
    private String errorMsg(int errorCode) {
        // Turns a device error code into the manager's text; importCert uses it only for logging.
        return CryptoDevManager.getInstance().getErrorText(errorCode);
    }

    /**
     * 清空当前指定容器
     *
     * @param type      设备
     * @param container 容器号
     * @return 错误码，0-成功
     */
    public int clearContainer(CryptoDevType type, int container) {
        CryptoInstance cryptoInstance = getCryptoInstance(type);
        if (cryptoInstance == null) {
            return -1;
        }
        int ret = -1;

        AppConfig module = AppConfig.getInstance();
        // Always uses the default PIN, not one from the caller. The clear runs only when
        // verification returns 0; otherwise the verification code is returned.
        ret = cryptoInstance.verifyPIN(module.getDefaultConfig().getPin(), module.getRole(type, container));

        if (ret == 0) {
            ret = cryptoInstance.clearContainer(module.getRole(type, container), module.getDefaultConfig().getPin(), container);
        }
        return ret;
    }


	/**
     * 清空指定容器的证书、密钥文件及容器信息
     *
     * @return 错误码，0-成功, -1-设备未找到
     */
    public int clearContainerLocal(CryptoDevType type,int container) {
        CryptoInstance cryptoInstance = getCryptoInstance(type);
        if (cryptoInstance == null) {
            return -1;
        }
        int result = -1;
        try {
            // Each of the six file ids comes from Arithmetic for this container number.
            byte[] exchangeCertFid = Arithmetic.getExchangeCertFid(container);
            byte[] signCertFid = Arithmetic.getSignCertFid(container);
            byte[] exchangePubFid = Arithmetic.getExchangePubKeyFid(container);
            byte[] exchangePriFid = Arithmetic.getExchangePriKeyFid(container);
            byte[] signPubFid = Arithmetic.getSignPubKeyFid(container);
            byte[] signPriFid = Arithmetic.getSignPriKeyFid(container);

            // Certificate ids are tagged 1 and key ids 2. Exchange entries come before sign
            // entries, and the loop below writes them in that order.
            ArrayList<Pair<byte[], Integer>> list = new ArrayList<>();
            list.add(Pair.create(exchangeCertFid, 1));
            list.add(Pair.create(exchangePubFid, 2));
            list.add(Pair.create(exchangePriFid, 2));

            list.add(Pair.create(signCertFid, 1));
            list.add(Pair.create(signPubFid, 2));
            list.add(Pair.create(signPriFid, 2));

            // Each file gets these 200 bytes of 0xFF at offset 0, overwriting its first 200 bytes.
            byte[] buf = new byte[200];
            Arrays.fill(buf, (byte) 0xFF);

            //验证PIN码
            int ret;
            // verifyPin opens its own instance and uses the default PIN; on failure result stays
            // -1.
            ret = verifyPin(type,container,"");

            if (ret != 0) {
                return result;
            }

            // The first failed write returns -1 at once. Files earlier in the list stay
            // overwritten, while later ones and the container record are left as they were.
            for (Pair<byte[], Integer> pair : list) {
                ret = cryptoInstance.writeFile(pair.first, 0, buf.length, buf);
                if (ret != 0) {
                    return result;
                }
            }

            byte[] initBuf = new byte[5];
            Arrays.fill(initBuf, (byte) 0x00);
            byte[] containerInfoFid = {0x00, 0x03};
            // File {0x00, 0x03} is treated as 5-byte records, one per container number. For
            // container 2 the offset is 10, so bytes 10 to 14 are zeroed. The code of this last
            // write is what the method returns.
            int offset = container * 5;
            result = cryptoInstance.writeFile(containerInfoFid, offset, 5, initBuf);

        } catch (Exception e) {
            // An exception from the Arithmetic calls or the writes is printed, and result is
            // returned: -1 unless the final write finished.
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 将cert写入chip
     *
     * @param container 容器ID
     * @param certStr   设备证书
     */
    public int writeCert(CryptoDevType type, int container, String certStr) {
        // The string is split before the device is opened. A null instance or a null split gives
        // -1, and a part count that does not fit the configured rule gives -4.
        CertSKF certSKF = splitCertStr(type, container, certStr);
        CryptoInstance cryptoInstance = getCryptoInstance(type);
        if (cryptoInstance == null) {

            return -1;
        }
        // An empty certStr gives no result from splitCertStr.
        if (certSKF == null) {
            return -1;
        }
        if (certSKF.getErrorCode() == 4) {

            return -4;
        }
        // certFid[0] is the first certificate slot for this container and certFid[1] the second.
        byte[][] certFid = FidUtil.getCertFid(container);
        int ret;
        String certRule = AppConfig.getInstance().getCertConfig().getCertRule(type, container);
        // Under "单证", a sign type or an empty type writes the sign certificate to slot 0, and
        // "加密证书" writes the exchange certificate to slot 0 as well. Under "双证" the sign
        // certificate goes to slot 0. Any other rule writes nothing in this block.
        if (certRule.equals("单证")) {//SM2 单证书机制
            if ("签名证书".equals(AppConfig.getInstance().getCertConfig().getCertType(type, container)) || TextUtils.isEmpty(AppConfig.getInstance().getCertConfig().getCertType(type, container))) {//签名证书
                //写签名证书
                ret = cryptoInstance.writeCert(certFid[0], certSKF.getSignCert(), certSKF.getSignCert().length);
                ModuleLog.e("写签名证书 = " + ret);
                if (ret != 0) {

                    return -1;
                }
            }
            if (AppConfig.getInstance().getCertConfig().getCertType(type, container).equals("加密证书")) {//交换证书
                //写交换证书
                ret = cryptoInstance.writeCert(certFid[0], certSKF.getEnCodeCert(), certSKF.getEnCodeCert().length);
                ModuleLog.e("写交换证书 = " + ret);
                if (ret != 0) {

                    return -1;
                }
            }
        } else if (certRule.equals("双证")) {//SM2 双证书机制
            //写签名证书
            ret = cryptoInstance.writeCert(certFid[0], certSKF.getSignCert(), certSKF.getSignCert().length);
            ModuleLog.e("写签名证书 = " + ret);
            if (ret != 0) {
                return -1;
            }
        }

        // This writes the exchange certificate into the second certificate slot, for a 3-part
        // payload and for a 4-part "双证" payload.
        if (certSKF.getLen() >= 3) {//交换证书 三证书机制 SM2双机制
            //写交换证书
            ret = cryptoInstance.writeCert(certFid[1], certSKF.getEnCodeCert(), certSKF.getEnCodeCert().length);
            ModuleLog.e("写交换证书 = " + ret);
            if (ret != 0) {
                return -1;
            }
        }
        //写入项目标签
        ret = writeProjectLabel(type, certSKF.getProjectLabel());
        ModuleLog.e("写项目标签 = " + ret);
        if (ret != 0) {

            return -1;
        }

        return 0;
    }

    /**
     * 将cert写入chip
     *
     * @param container 容器ID
     * @param certStr   设备证书
     * @return
     */
    public int importCert(CryptoDevType type, int container, String certStr) {
        String certType = AppConfig.getInstance().getCertConfig().getCertType(type, container);
        String certRule = AppConfig.getInstance().getCertConfig().getCertRule(type, container);
        String debugStr = "当前设备:" + CardType.toString(type) + "\n" + "容器号：" + container + "\n" + "证书机制" + certRule + "\n" + "证书类型:" + certType;
        ModuleLog.e(debugStr);
        // The same summary of device, container, rule and type goes to the module log and to
        // OttoUtil.showDebug.
        OttoUtil.showDebug(debugStr);
        int ret = -1;
        //分割证书
        CertSKF certSKF = splitCertStr(type, container, certStr);
        if (certSKF == null) {
        	applyCertEnd = false;
            return ret;
        }
        if (certSKF.getErrorCode() == 4) {

        	applyCertEnd = false;	
        	return -4;
        }
        ModuleLog.e("certSKF= " + certSKF.getLen());
        CertBean bean = null;
        AppConfig module = AppConfig.getInstance();
        // The default PIN and the role for this container are passed into whichever CertBean
        // factory is chosen below.
        String pin = module.getDefaultConfig().getPin();
        int role = module.getRole(type, container);
        CryptoInstance cryptoInstance = getCryptoInstance(type);
        if (cryptoInstance == null) {
        	applyCertEnd = false;
            return ret;
        }
        // Algorithm type "1.0" means RSA and every other value means SM2. Under RSA only "单证" sets
        // a bean, so an RSA "双证" leaves bean null and is refused below.
        if (module.getCertConfig().getAlgType(type, container).equals("1.0")) {//rsa算法
            switch (AppConfig.getInstance().getCertConfig().getCertRule(type, container)) {
                case "单证"://RSA单证
                    // An empty certificate type is handled as a sign certificate, matching
                    // splitCertStr, so the bean takes the part that splitCertStr filled.
                    if (AppConfig.getInstance().getCertConfig().getCertType(type, container).equals("签名证书") || TextUtils.isEmpty(AppConfig.getInstance().getCertConfig().getCertType(type, container))) {
                        //RSA
                        bean = CertBean.createSingleRSASignCert(role, pin, container, certSKF.getSignCert());
                    } else {
                        //RSA 交换证书
                        bean = CertBean.createSingleRSAExchangeCert(role, pin, container, certSKF.getEnCodeCert());
                    }
                    break;
            }
        } else {//SM2 算法
            switch (AppConfig.getInstance().getCertConfig().getCertRule(type, container)) {
                case "单证"://SM2单证
                    ModuleLog.e("单证写卡");
                    if (AppConfig.getInstance().getCertConfig().getCertType(type, container).equals("签名证书") || TextUtils.isEmpty(AppConfig.getInstance().getCertConfig().getCertType(type, container))) {
                        //SM2
                        bean = CertBean.createSingleSM2SignCert(role, pin, container, certSKF.getSignCert());
                    } else {
                        //SM2 交换证书
                        bean = CertBean.createSingleSM2ExchangeCert(role, pin, container, certSKF.getEnCodeCert());
                    }
                    break;
                case "双证"://SM2双证
                    // Only a 4-part payload fills the key-pair part. splitCertStr flags any other
                    // count under "双证" with error 4, which was already returned above.
                    bean = CertBean.createDoubleSM2CertSkf(role, pin, container, certSKF.getSignCert(), certSKF.getEnCodeCert(), certSKF.getKeyPair());
                    break;
            }
        }
        // A rule not matched by the cases above leaves bean null, and -1 is returned.
        if (bean == null) {
        	applyCertEnd = false;
            return ret;
        }
        ModuleLog.e("import cert = "+bean.toString());
        // On failure the device's code is returned as is, after its error text is logged through
        // errorMsg.
        ret = cryptoInstance.importCert(bean);
        ModuleLog.e("import cert = " + ret + "\n" + getInstance().errorMsg(ret));
        if (ret != 0) {
            //证书下发失败
        	applyCertEnd = false;
            return ret;
        }
        //写项目标签
        ret = writeProjectLabel(type, certSKF.getProjectLabel());
        ModuleLog.e("writeProjectLabelRet = " + ret);
        if (ret != 0) {
            //标签写入失败
        	applyCertEnd = false;
            return ret;
        }
    	applyCertEnd = false;
        return 0;
    }

    public String getSn(CryptoDevType type, int container, String certStr) {
        // Works only on the parsed string and never opens the device. The part chosen by the
        // configured type is parsed locally and its serial number returned; a null split or bytes
        // that fail to parse give "".
        CertSKF certSKF = splitCertStr(type, container, certStr);
        String sn = "";
        if (certSKF == null) {
            return sn;
        }
        // fid is needed only because readBytesToCert copies its first two bytes into certId.
        byte[][] fid = FidUtil.getCertFid(container);
        if (AppConfig.getInstance().getCertConfig().getCertType(type, container).equals("签名证书") || TextUtils.isEmpty(AppConfig.getInstance().getCertConfig().getCertType(type, container))) {
            byte[] certBuf = certSKF.getSignCert();
            // A missing part is null, which readBytesToCert rejects before parsing.
            int certLen = certBuf != null ? certBuf.length : 0;
            int certLenArr[] = {certLen};
            CertDetailInfo info = readBytesToCert(fid[0], certBuf, certLenArr);
            if (info == null) {
                return sn;
            }
            return info.sn;
        } else {
            byte[] certBuf = certSKF.getEnCodeCert();
            int certLen = certBuf != null ? certBuf.length : 0;
            int certLenArr[] = {certLen};
            CertDetailInfo info = readBytesToCert(fid[1], certBuf, certLenArr);
            if (info == null) {
                return sn;
            }
            return info.sn;
        }
    }

    /*给证书分割 返回具体值模型*/
    private CertSKF splitCertStr(CryptoDevType type, int container, String certStr) {
        // certStr must not be null; "" returns null.
        if (certStr.equals("") || certStr.length() <= 0) {
            //下发证书空
            return null;
        }
        // Line breaks and the PEM header and footer are removed so each '#'-separated part is
        // plain Base64. For example "A\r\nB#LBL" becomes "AB#LBL" and splits into 2 parts.
        certStr = certStr.replaceAll("\r", "");
        certStr = certStr.replaceAll("\n", "");
        certStr = certStr.replaceAll("-----BEGIN CERTIFICATE-----", "");
        certStr = certStr.replaceAll("-----END CERTIFICATE-----", "");
        // String.split drops trailing empty parts, so "CERT#" gives 1 part, not 2. That falls to
        // the default case, and under "单证" it is also flagged with error 4.
        String splitCert[] = certStr.split("#");
        CertSKF certSKF = new CertSKF();
        // A mismatch only sets error code 4; the switch below still fills whatever the count
        // allows, and callers check the code. Rules other than "单证" and "双证" are never flagged.
        if ((AppConfig.getInstance().getCertConfig().getCertRule(type, container).equals("单证") && splitCert.length != 2) ||
        	(AppConfig.getInstance().getCertConfig().getCertRule(type, container).equals("双证") && splitCert.length != 4)){
        	//证书长度不对
        	certSKF.setErrorCode(4);
        }
        // A part count outside 2 to 4 matches no case and leaves every part unset.
        switch (splitCert.length) {
            case 2://单证 证书+项目标签
                // In a 2-part payload the single certificate goes to the sign field for a sign or
                // empty type and to the exchange field for "加密证书". Any other type stores neither.
                if (!TextUtils.isEmpty(splitCert[0])) {
                    if (AppConfig.getInstance().getCertConfig().getCertType(type, container).equals("签名证书") || TextUtils.isEmpty(AppConfig.getInstance().getCertConfig().getCertType(type, container))) {//签名证书
                        certSKF.setSignCert(Base64.decode(splitCert[0].getBytes()));
                    } else if (AppConfig.getInstance().getCertConfig().getCertType(type, container).equals("加密证书")) {//交换证书
                        certSKF.setEnCodeCert(Base64.decode(splitCert[0].getBytes()));
                    }
                }
                if (!TextUtils.isEmpty(splitCert[1])) {
                    certSKF.setProjectLabel(splitCert[1]);
                }
                certSKF.setLen(2);
                break;
            case 3://签名证书+交换证书+项目标签
                // Empty parts are skipped and leave their fields unset. "S##L" still splits into 3
                // parts but leaves the exchange certificate unset.
                if (!TextUtils.isEmpty(splitCert[0])) {
                    certSKF.setSignCert(Base64.decode(splitCert[0].getBytes()));
                }
                if (!TextUtils.isEmpty(splitCert[1])) {
                    certSKF.setEnCodeCert(Base64.decode(splitCert[1].getBytes()));
                }
                if (!TextUtils.isEmpty(splitCert[2])) {
                    certSKF.setProjectLabel(splitCert[2]);
                }
                certSKF.setLen(3);
                break;
            case 4://双证 签名证书+交换证书+密钥对+项目标签
                if (!TextUtils.isEmpty(splitCert[0])) {
                    certSKF.setSignCert(Base64.decode(splitCert[0].getBytes()));
                }
                if (!TextUtils.isEmpty(splitCert[1])) {
                    certSKF.setEnCodeCert(Base64.decode(splitCert[1].getBytes()));
                }
                if (!TextUtils.isEmpty(splitCert[2])) {
                    certSKF.setKeyPair(Base64.decode(splitCert[2].getBytes()));
                }
                if (!TextUtils.isEmpty(splitCert[3])) {
                    certSKF.setProjectLabel(splitCert[3]);
                }
                certSKF.setLen(4);
            default:
                break;
        }
        return certSKF;
    }

    /**
     * 写入项目标签
     *
     * @param labStr 标签
     */
    private int writeProjectLabel(CryptoDevType type, String labStr) {
        int ret = -1;
        // 创建project label文件
        byte[] labelFid = {0, (byte) 0x9f};
        CryptoInstance cryptoInstance = getCryptoInstance(type);
        if (cryptoInstance == null) {
            return -1;
        }
        byte[] labStrBytes = labStr.getBytes();
        // createFile opens its own instance. Both 0 and -23 allow the write, so a label file left
        // from an earlier import is written again.
        int createRet = createFile(type);
        // -23: 文件已存在
        if (createRet == 0 || createRet == -23) {
            // The label bytes use the platform default charset and are written at offset 0, with a
            // length of 64 passed alongside them.
            ret = cryptoInstance.writeFile(labelFid, 0, 64, labStrBytes);
            ModuleLog.e("写标签结果：= " + ret);
        }
        // Any other create code skips the write and returns -1.
        return ret;

    }

    /**
     * 创建文件
     */
    private int createFile(CryptoDevType type) {
        int ret = -1;
        // This id must match labelFid in writeProjectLabel, or the label would be written to a
        // file that was not created here.
        byte[] labelFid = {0, (byte) 0x9f};
        XDJA_FILE file = new XDJA_FILE();
        file.read_Acl = -15;
        file.write_Acl = -15;
        file.room = 512;
        file.type = 0x01;
        file.id = labelFid;
        CryptoInstance cryptoInstance = getCryptoInstance(type);
        if (cryptoInstance == null) {
            return -1;
        }
        ret = cryptoInstance.createFile(file);
        return ret;
    }

    /**
     * 读证书信息
     *
     * @param container 容器ID
     * @param certType  证书类型
     * @return
     */
    public CertDetailInfo readCertFromContainer(CryptoDevType type, int container, String certType) {
        CertDetailInfo certDetailInfo;
        byte[][] certFid = FidUtil.getCertFid(container);
        byte[] fid = null;
        // certType must not be null. "签名证书" reads slot 0 and "加密证书" reads slot 1. Any other type,
        // including "", tries slot 0 and falls back to slot 1 when that read or parse gives null.
        if (certType.equals("签名证书")) {
            fid = certFid[0];
            certDetailInfo = readCertFromFid(type, fid);
        } else if (certType.equals("加密证书")) {
            fid = certFid[1];
            certDetailInfo = readCertFromFid(type, fid);
        } else {
            certDetailInfo = readCertFromFid(type, certFid[0]);
            if (certDetailInfo == null) {
                certDetailInfo = readCertFromFid(type, certFid[1]);
            }
        }
        return certDetailInfo;
    }

    //读文件证书 并返回证书信息模型
    private CertDetailInfo readCertFromFid(CryptoDevType type, byte[] fid) {
        //文件长度 转换成证书需要的长度
        byte[] certBuf = new byte[2048];
        // readCertBytes fills certBuf in place and puts the length in certLen[0]. The whole
        // 2048-byte buffer goes to the parser, which decodes one certificate from its start.
        int[] certLen = new int[1];
        byte[] buf = readCertBytes(type, fid, certBuf, certLen);
        if (buf == null) {
            return null;
        }
        //提取证书信息
        return readBytesToCert(fid, certBuf, certLen);
    }

    /**
     * 将证书写入sd卡文件
     *
     * @param x509Certificate 证书对象
     */
    public static boolean convertCertFile(X509Certificate x509Certificate) {
        FileOutputStream fos = null;
        try {
            // A null certificate returns false before any file is opened.
            if (null == x509Certificate) {
                return false;
            }
            // Writes the DER encoding to certDataBase.cer at the root of external storage,
            // replacing any file already there. Any exception, for example a storage permission
            // error, is printed and gives false.
            File file = new File(Environment.getExternalStorageDirectory() + "/" + "certDataBase" + ".cer");
            fos = new FileOutputStream(file);
            fos.write(x509Certificate.getEncoded());
            fos.flush();
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    //读取证书二进制内容  如果为空 读证书失败
    public byte[] readCertBytes(CryptoDevType type, byte[] fid, byte[] certBuf, int[] certLen) {
        //获取卡接口
        CryptoInstance cryptoInstance = getCryptoInstance(type);
        if (cryptoInstance == null) {
            return null;
        }
        int ret = -1;
        // certLen is a one-element out array, and certBuf must be large enough for the
        // certificate; callers here pass 2048 bytes. The instance is closed before the result is
        // checked, so it is released on failure too.
        ret = cryptoInstance.readCert(fid, certBuf, certLen);
        cryptoInstance.close();
        if (ret != 0) {
            //读证书文件出错
            return null;
        }
        // Returns the same buffer the caller passed in, so callers can use it only as a success
        // flag.
        return certBuf;
    }

    //将文件转换成证书信息
    private CertDetailInfo readBytesToCert(byte[] fid, byte[] certBuf, int[] certLen) {
        // A missing or zero-length buffer or array returns null before any parsing is tried.
        if (fid.length == 0 || certBuf == null || certBuf.length == 0 || certLen.length == 0) {
            return null;
        }
        try {
            // The validity period is shown as two yyyy.MM.dd values joined by " - ".
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
            ByteArrayInputStream bin = new ByteArrayInputStream(certBuf);
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) cf.generateCertificate(bin);
                /*加入到证书*/
            CertDetailInfo certDetailInfo = new CertDetailInfo();
            // Both the Org and the Cn fields hold the full distinguished name. One pair comes from
            // the X500Principal getters and the other from getIssuerDN and getSubjectDN, so
            // neither holds only an organization or a common name.
            certDetailInfo.issuerOrg = cert.getIssuerX500Principal().getName();
            certDetailInfo.issuerCn = cert.getIssuerDN().getName();
            certDetailInfo.subjectOrg = cert.getSubjectX500Principal().getName();
            certDetailInfo.subjectCn = cert.getSubjectDN().getName();
            certDetailInfo.alg = cert.getSigAlgName();
            certDetailInfo.ver = cert.getVersion();
            // Copies exactly two bytes of fid, so fid needs at least two bytes and certId must
            // already exist with room for two.
            System.arraycopy(fid, 0, certDetailInfo.certId, 0, 2);
            certDetailInfo.indate = dateFormat.format(cert.getNotBefore()) + " - " + dateFormat.format(cert.getNotAfter());
            certDetailInfo.notBefore = cert.getNotBefore();
            certDetailInfo.notAfter = cert.getNotAfter();
            // Serial number as lowercase hex without leading zeros; for example serial 255 becomes
            // "ff".
            certDetailInfo.sn = cert.getSerialNumber().toString(16);
            // The caller's out array itself is stored here, not its current value.
            certDetailInfo.certLen = certLen;
            bin.close();
            return certDetailInfo;
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /*签名数据
    * type卡类型 container容器id str待签名数据
    * */
    public String signData(CryptoDevType type, int container, String str) {
        // str must not be null; "" returns null before any device is opened.
        if (str.equals("")) {//待签名原文不能为空
            return null;
        }
        //获取公私钥fid数组
        byte[][] keyPair = FidUtil.getKeyPairFid(type, container);
        // keyPair[0] is taken as the public key id and keyPair[1] as the private key id for this
        // device type and container.
        byte[] publicKeyfid = keyPair[0];
        byte[] privateKeyfid = keyPair[1];

        byte[] signBuf = null;
        int signLen[] = new int[1];//签名之后的长度
        byte[] signInfo;
        byte[] certInfoBytes = str.getBytes();
        int result;
        CryptoInstance cryptoInstance = getCryptoInstance(type);
        if (cryptoInstance == null) {
            ModuleLog.e("待签名信息 cryptoInstance = null");
            return null;
        }
        AppConfig module = AppConfig.getInstance();
        // verifyPin opens a separate instance with the default PIN. On failure the method returns
        // "errorCode" followed by the error text instead of a signature, so callers must tell this
        // apart from Base64 output.
        result = verifyPin(type, container, "");
        if (result != 0) {
            return "errorCode" + CryptoDevManager.getInstance().getErrorText(result);
        }
        if (module.getCertConfig().getAlgType(type, container).equals("1.0")) {//算法 1.0 RSA算法 其他 SM2 算法
            signBuf = new byte[256];
            result = cryptoInstance.RSASign(1024, privateKeyfid, 1, certInfoBytes, certInfoBytes.length, signBuf, signLen);
        } else {
            signBuf = new byte[64];
            result = cryptoInstance.SM2Sign(publicKeyfid, privateKeyfid, 1, certInfoBytes, certInfoBytes.length, signBuf, signLen);
        }

        // Only signLen[0] bytes are kept. A 128-byte signature from a 1024-bit RSA key, for
        // example, is cut out of the 256-byte buffer before Base64 encoding. This copy runs before
        // result is checked.
        signInfo = new byte[signLen[0]];
        System.arraycopy(signBuf, 0, signInfo, 0, signInfo.length);
        if (result == 0) {
            return new String(Base64.encode(signInfo));
        } else {

            return null;
        }
    }

    /*验证证书是否由根证书签发
    * return true 证书正确 return false 证书错误
    * */
    public boolean verifyCertByRoot(Context context, CryptoDevType type, int certId) {
    	// Any registered "BC" provider is replaced with this fresh one, and the same instance is
    	// given to the certificate factory for both parses.
    	BouncyCastleProvider bc = new BouncyCastleProvider();
        Security.removeProvider("BC");
        Security.addProvider(bc);
        // certId is used as the container number. The root comes from the root.cer asset, not from
        // rootCer or shared preferences.
        X509Certificate certificate = getX509Certificate(readCertFromType(type, certId), bc);
        X509Certificate rootX509Certificate = getX509Certificate(readRootCertFromAssets("root.cer"), bc);
        if (certificate != null && rootX509Certificate != null) {
            //仅验证签名，不验证根证书
            Principal issuerDN = certificate.getIssuerDN(); //证书的颁发者
            Principal subjectDN = rootX509Certificate.getSubjectDN();
            // The issuer and subject check comes first, so a certificate from a different issuer
            // returns false without a signature check. Validity dates are never checked.
            if(!issuerDN.equals(subjectDN)){//验证通过的前提issuerDN和subjectDN必须相等;
                return false;
            }
            try {
                // verify throws when the signature does not match; each exception is printed and
                // leads to false.
                certificate.verify(rootX509Certificate.getPublicKey());
                return true;
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (NoSuchProviderException e) {
                e.printStackTrace();
            } catch (SignatureException e) {
                e.printStackTrace();
            }
            return false;
        } else {
            return false;
        }
    }

    //获得上传根证书输入流
    private InputStream getRootCer(Context context) {
        InputStream rootCerStream = null;
        // Prefers the stream given to setRootCer; otherwise ApplicationInit.string2IS turns the
        // certificate text from SharePreferencesUtil.getCER into a stream.
        if (rootCer != null) {
        	rootCerStream = rootCer;
        } else {
        	rootCerStream = ApplicationInit.string2IS(SharePreferencesUtil.getCER(context));
        }
        return rootCerStream;
    }

    /**
     * 将InputStream转换成X509Certificate对象并写入sd卡文件
     *
     * @param bc
     * @return
     */
    public X509Certificate get0X509Certificate(InputStream is, BouncyCastleProvider bc) {
        if (is == null) {
            return null;
        }
        try {
            // Parses with the given provider and saves the result through convertCertFile; any
            // exception is printed.
            CertificateFactory cf = CertificateFactory.getInstance("X.509", bc);
            X509Certificate x509Certificate = (X509Certificate) cf.generateCertificate(is);
            convertCertFile(x509Certificate);

        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 将InputStream转换成X509Certificate对象
     *
     * @param bc
     * @return
     */
    public X509Certificate getX509Certificate(InputStream is, BouncyCastleProvider bc) {
        if (is == null) {
            return null;
        }
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509", bc);
            X509Certificate x509Certificate = (X509Certificate) cf.generateCertificate(is);
            // The stream is closed only after a successful parse. A null input or a parse failure
            // returns null.
            is.close();
            return x509Certificate;
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    //从assets读取根证书输入流
    public InputStream readRootCertFromAssets(String file) {
        Context context = AppConfig.getInstance().getContext();
        AssetManager assetManager = context.getAssets();
        InputStream stream = null;
        try {
            // A missing asset prints the IOException and returns null, which getX509Certificate
            // turns into null and verifyCertByRoot into false.
            stream = assetManager.open(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stream;
    }

    /**
     * 从type类型中读取出证书内容
     *
     * @param type 证书所在种类
     * @return 证书输入流
     */
    private InputStream readCertFromType(CryptoDevType type, int container) {
        // ret starts at -1, so a certificate type that is neither a sign type, empty nor "加密证书"
        // reads nothing and returns null.
        int ret = -1;
        byte[][] fid = FidUtil.getCertFid(container);
        //文件长度 转换成证书需要的长度
        byte[] certBuf = new byte[2048];

        int[] certLen = new int[1];
        //获取卡接口
        CryptoInstance cryptoInstance = getCryptoInstance(type);
        if (cryptoInstance == null) {
            return null;
        }
        if (AppConfig.getInstance().getCertConfig().getCertType(type, container).equals("签名证书") || TextUtils.isEmpty(AppConfig.getInstance().getCertConfig().getCertType(type, container))) {
            ret = cryptoInstance.readCert(fid[0], certBuf, certLen);
        } else if (AppConfig.getInstance().getCertConfig().getCertType(type, container).equals("加密证书")) {
            ret = cryptoInstance.readCert(fid[1], certBuf, certLen);
        }
        // The instance is closed before ret is checked, so it is released whether or not the read
        // worked.
        cryptoInstance.close();
        if (ret != 0) {
            //读证书文件出错
            return null;
        }
        // The stream wraps the whole 2048-byte buffer, not only certLen[0] bytes; the X.509 parser
        // reads one certificate from its start.
        return new ByteArrayInputStream(certBuf);
    }
}
