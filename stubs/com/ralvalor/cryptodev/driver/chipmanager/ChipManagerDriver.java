// Stand-in for the crypto device SDK's chip manager driver: a plain in-memory built-in chip and
// soft device (VHSM), each with files by fid, a user PIN, a card id and keys per container.
package com.ralvalor.cryptodev.driver.chipmanager;

import com.ralvalor.cryptodev.CryptoDevInfo;
import com.ralvalor.cryptodev.CryptoDevType;
import com.ralvalor.cryptodev.devapi.CryptoInstance;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChipManagerDriver {
    public static final String NAME = "ChipManager-key";
    /** The PIN every device leaves the factory with. */
    public static final String FACTORY_PIN = "111111";

    private final Map<CryptoDevType, Card> cards = new LinkedHashMap<>();

    public ChipManagerDriver() {
        cards.put(CryptoDevType.DEV_TYPE_Chip, new Card());
        cards.put(CryptoDevType.DEV_TYPE_Soft, new Card());
    }

    public String getName() {
        return NAME;
    }

    public List<CryptoDevInfo> getDevInfos(boolean disableSoft) {
        List<CryptoDevInfo> infos = new ArrayList<>();
        for (Map.Entry<CryptoDevType, Card> entry : cards.entrySet()) {
            if (entry.getKey() == CryptoDevType.DEV_TYPE_Soft && disableSoft) {
                continue;
            }
            CryptoDevInfo info = new CryptoDevInfo();
            info.setType(entry.getKey());
            info.setCardId(entry.getValue().cardId);
            info.setDriver(NAME);
            infos.add(info);
        }
        return infos;
    }

    public CryptoInstance createInstance(CryptoDevType type, boolean disableSoft) {
        Card card = cards.get(type);
        if (card == null || (type == CryptoDevType.DEV_TYPE_Soft && disableSoft)) {
            return null;
        }
        return new CryptoInstance(card);
    }

    /** One device's memory. */
    public static class Card {
        public final String cardId;
        public String pin = FACTORY_PIN;
        public final Map<String, byte[]> files = new HashMap<>();

        Card() {
            byte[] id = new byte[8];
            new SecureRandom().nextBytes(id);
            StringBuilder sb = new StringBuilder();
            for (byte b : id) {
                sb.append(String.format("%02X", b));
            }
            cardId = sb.toString();
        }
    }
}
