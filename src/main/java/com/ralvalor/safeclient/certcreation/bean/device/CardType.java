/*
 * Maps crypto device types to display names and back, and publishes those names as a ConfigBean
 * option list. toString turns a device type into a name; for the soft device type it reads the
 * configured VHSM type from AppConfig to choose the online or the offline VHSM name. toType
 * reverses the mapping, but both VHSM names lead to the same soft type, so which VHSM was chosen
 * is recovered only from the config.
 */
package com.ralvalor.safeclient.certcreation.bean.device;

import com.ralvalor.a3rdplugin.demo.ConfigBean;
import com.ralvalor.cryptodev.CryptoDevType;
import com.ralvalor.safeclient.certcreation.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class CardType {
    public final static String CHIP = "内置安全芯片";
    public final static String SIM_CARD = "智能薄膜卡";
    public final static String TF_CARD = "TF卡";
    // 联网VHSM
    public final static String ONLINE_VHSM = "联网VHSM";
    // 离线VHSM
    public final static String OFFLINE_VHSM = "离线VHSM";
    public static final String REQUEST_PARAM_ONLINE_VHSM = "1";
    /**
     * Holds five options in this order: chip, SIM card, TF card, online VHSM, offline VHSM.
     */
    public static final List<ConfigBean> list;

    static {
        list = new ArrayList<ConfigBean>();
        list.add(new ConfigBean(CHIP));
        list.add(new ConfigBean(SIM_CARD));
        list.add(new ConfigBean(TF_CARD));
        list.add(new ConfigBean(ONLINE_VHSM));
        list.add(new ConfigBean(OFFLINE_VHSM));
    }

    /** 设备类型 -> 名称 **/
    public static String toString(CryptoDevType card) {
        // A device type with no matching case returns this empty string.
        String type = "";
        switch (card) {
            case DEV_TYPE_Chip:
                type = CHIP;
                break;
            case DEV_TYPE_SimKey:
                type = SIM_CARD;
                break;
            case DEV_TYPE_SdCard:
                type = TF_CARD;
                break;
            case DEV_TYPE_Soft:
                // Only an exact match of the configured type with ONLINE_VHSM gives the online
                // name; any other configured value gives OFFLINE_VHSM.
                if (AppConfig.getInstance().getCertConfig().getVHSMType().equals(ONLINE_VHSM)){
                    type = ONLINE_VHSM;
                } else {
                    type = OFFLINE_VHSM;
                }
                break;
        }
        return type;
    }

    /** 名称 -> 设备类型 **/
    public static CryptoDevType toType(String card) {
        // An unknown name leaves this null, and a null argument throws NullPointerException at the
        // switch.
        CryptoDevType type = null;
        switch (card) {
            case CHIP:
                type = CryptoDevType.DEV_TYPE_Chip;
                break;
            case SIM_CARD:
                type = CryptoDevType.DEV_TYPE_SimKey;
                break;
            case TF_CARD:
                type = CryptoDevType.DEV_TYPE_SdCard;
                break;
            case ONLINE_VHSM:
                type = CryptoDevType.DEV_TYPE_Soft;
                break;
            case OFFLINE_VHSM:
                type = CryptoDevType.DEV_TYPE_Soft;
                break;
        }
        return type;
    }
}
