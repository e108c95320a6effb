// Stand-in for the ID card reader SDK's NFC reader: it reads the card from the tag's NDEF message
// (a text record of "key=value" lines, then a record of the photo) and answers on the handler.
package yishu.nfc.YSnfcCardReader;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Handler;
import android.os.Parcelable;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import yishu.bluetooth.YSBluetoothCardReader.IdentityCard;

public class NFCardReader {
    public static final int READ_CARD_SUCCESS = 0x01C9C383;
    public static final int READ_CARD_FAILED = 0x055d4a89;

    private final Handler handler;
    private final Context context;
    private String ip;
    private int port;
    private int logflag;
    private byte[] image;

    public NFCardReader(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
    }

    public void setTheServer(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIP() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public void setlogflag(int logflag) {
        this.logflag = logflag;
    }

    /** Appends a line to the reader's log while the log is on. */
    public void writeFile(String line) {
        if (logflag != 1) {
            return;
        }
        File dir = new File(context.getFilesDir(), "yishu");
        dir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, "reader.log"), true)) {
            writer.write(line + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean EnableSystemNFCMessage() {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        if (adapter == null || !(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        Intent intent = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_MUTABLE);
        adapter.enableForegroundDispatch(activity, pendingIntent, null, null);
        return true;
    }

    public boolean isNFC(Intent intent) {
        if (intent == null) {
            return false;
        }
        String action = intent.getAction();
        return NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action) || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action);
    }

    public void NFCreadCardFast(Intent intent) {
        Parcelable[] messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (messages == null || messages.length == 0) {
            handler.obtainMessage(READ_CARD_FAILED, "未读到卡片数据").sendToTarget();
            return;
        }
        NdefRecord[] records = ((NdefMessage) messages[0]).getRecords();
        Map<String, String> fields = new HashMap<>();
        for (String line : new String(records[0].getPayload(), StandardCharsets.UTF_8).split("\n")) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                fields.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
        if (records.length < 2 || !fields.containsKey("name") || !fields.containsKey("cardNo")) {
            handler.obtainMessage(READ_CARD_FAILED, "不是身份证数据").sendToTarget();
            return;
        }
        IdentityCard card = new IdentityCard();
        card.name = fields.get("name");
        card.sex = fields.get("sex");
        card.ethnicity = fields.get("ethnicity");
        card.birth = fields.get("birth");
        card.address = fields.get("address");
        card.cardNo = fields.get("cardNo");
        card.authority = fields.get("authority");
        card.period = fields.get("period");
        image = records[1].getPayload();
        handler.obtainMessage(READ_CARD_SUCCESS, card).sendToTarget();
    }

    public byte[] GetImage() {
        return image;
    }
}
