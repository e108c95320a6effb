/*
 * Helpers for the network VHSM: a card id that is generated once and then kept in preferences, and
 * a check for whether a soft crypto device is registered.
 */
package com.ralvalor.safeclient.certcreation.device;

import android.content.Context;
import android.text.TextUtils;

import com.ralvalor.cryptodev.CryptoDevInfo;
import com.ralvalor.cryptodev.CryptoDevManager;
import com.ralvalor.cryptodev.CryptoDevType;
import com.ralvalor.safeclient.certcreation.util.SharePreferencesUtil;

import java.util.UUID;

/**
 * 联网VHSM
 */
public class NetVHSMHandle {

    /**
     * 联网VHSM的cardId，第一次生成后保存
     */
    public static String getNetVhsmCardId(Context context) {
        String cardId = SharePreferencesUtil.getNetVhsmCardId(context);
        if (TextUtils.isEmpty(cardId)) {
            // The id is the first 16 hex characters of a random UUID, with its dashes removed and
            // letters upper-cased. Saving it makes every later call return the same value.
            cardId = UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase();
            SharePreferencesUtil.saveNetVhsmCardId(context, cardId);
        }
        return cardId;
    }

    /**
     * 软设备已就绪时联网VHSM可用
     */
    public static boolean isNetVHSMCanUse() {
        // Scans the registered devices and returns true at the first one of soft type. An empty
        // device list gives false.
        for (CryptoDevInfo info : CryptoDevManager.getInstance().getCryptoDevInfos()) {
            if (info.getType() == CryptoDevType.DEV_TYPE_Soft) {
                return true;
            }
        }
        return false;
    }
}
