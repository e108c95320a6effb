/*
 * Keeps the module's persisted settings in one private SharedPreferences file: the root
 * certificate text, the chosen device type, a device card ID, a phone number, the selfie step, the
 * networked VHSM card ID and one container number per card. Each value has a save/get pair. Every
 * pair reopens the same file through sp(), writes with apply(), and reads back a fixed default
 * when the key is absent: an empty string, -1 for the device type, and 0 for the step and
 * container numbers.
 */
package com.ralvalor.safeclient.certcreation.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 模块保存的设置：根证书、当前设备、手机号、拍照步骤、各设备的容器号
 */
public class SharePreferencesUtil {
    /**
     * Name of the shared file. Every getter and setter goes through it, so changing it hides all
     * previously saved values.
     */
    private static final String NAME = "cert_creation";
    private static final String CER = "cer";
    private static final String CURRENT_DEV_TYPE = "current_dev_type";
    private static final String DEV_CARD_ID = "dev_card_id";
    private static final String PHONE_NUM = "phone_num";
    private static final String SELFIE_STEP = "selfie_step";
    /**
     * Prefix, not a whole key: the card number is appended to it. Card "C1" is stored under
     * container_num_C1, so each card keeps its own count.
     */
    private static final String CONTAINER_NUM = "container_num_";
    private static final String NET_VHSM_CARD_ID = "net_vhsm_card_id";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveCER(Context context, String cer) {
        // apply() updates the in-memory map at once and writes to disk in the background, so a get
        // right after a save already sees the new value.
        sp(context).edit().putString(CER, cer).apply();
    }

    public static String getCER(Context context) {
        return sp(context).getString(CER, "");
    }

    public static void saveCurrentDevType(Context context, int type) {
        sp(context).edit().putInt(CURRENT_DEV_TYPE, type).apply();
    }

    public static int getCurrentDevType(Context context) {
        return sp(context).getInt(CURRENT_DEV_TYPE, -1);
    }

    public static void saveDevCardID(Context context, String cardId) {
        sp(context).edit().putString(DEV_CARD_ID, cardId).apply();
    }

    public static String getDevCardID(Context context) {
        return sp(context).getString(DEV_CARD_ID, "");
    }

    public static void savePhoneNum(Context context, String phone) {
        sp(context).edit().putString(PHONE_NUM, phone).apply();
    }

    public static String getPhoneNum(Context context) {
        return sp(context).getString(PHONE_NUM, "");
    }

    public static void saveSelfieStep(Context context, int step) {
        sp(context).edit().putInt(SELFIE_STEP, step).apply();
    }

    public static int getSelfieStep(Context context) {
        return sp(context).getInt(SELFIE_STEP, 0);
    }

    public static void saveContainerNum(Context context, String cardNum, int containerNum) {
        sp(context).edit().putInt(CONTAINER_NUM + cardNum, containerNum).apply();
    }

    public static int getContainerNum(Context context, String cardNum) {
        return sp(context).getInt(CONTAINER_NUM + cardNum, 0);
    }

    public static void saveNetVhsmCardId(Context context, String cardId) {
        sp(context).edit().putString(NET_VHSM_CARD_ID, cardId).apply();
    }

    public static String getNetVhsmCardId(Context context) {
        return sp(context).getString(NET_VHSM_CARD_ID, "");
    }
}
