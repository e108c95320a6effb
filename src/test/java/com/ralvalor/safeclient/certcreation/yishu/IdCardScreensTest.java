/*
 * Tests the ID card screens: the OCR failure retry, the card display and rescan, the NFC reader
 * screen that turns an NDEF tag into a YishuIDCardActivity launch, and that reader's menu for
 * server address and logging. The test registers itself on the Otto bus in setup, so its two
 * subscriber methods collect the posted ClearIDEvent and InvokeXDJAOCREvent objects into events,
 * and tests check them by position. Setup also grants external storage writing and makes NFC
 * hardware and the NFC feature present, and teardown turns the hardware flag off again. The helper
 * tag builds an NDEF discovery intent, and reader starts the reader screen with a face image extra
 * and lets it settle.
 */
package com.ralvalor.safeclient.certcreation.yishu;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.squareup.otto.Subscribe;
import com.ralvalor.safeclient.certcreation.R;
import com.ralvalor.safeclient.certcreation.TestSupport;
import com.ralvalor.safeclient.certcreation.event.ClearIDEvent;
import com.ralvalor.safeclient.certcreation.event.InvokeXDJAOCREvent;
import com.ralvalor.safeclient.certcreation.util.OttoUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import ocr.activity.AnrongOCRIDActivity;
import ocr.activity.IDCardActivity;
import ocr.activity.XDJAOCRFailActivity;
import ocr.activity.YishuIDCardActivity;
import ocr.bean.IDCardInfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

public class IdCardScreensTest extends TestSupport {
    /**
     * The only photo passed through NFC; its 102-pixel width is checked on the card screen.
     */
    private static final byte[] PHOTO = jpeg(102, 126);
    /**
     * JUnit creates a new instance for each test, so this list starts empty every time and
     * events.get(0) is the first event posted in that test.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onClearID(ClearIDEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onInvokeOcr(InvokeXDJAOCREvent event) {
        events.add(event);
    }

    @Before
    public void listen() {
        // Registration has to come before any screen posts an event, or the list stays empty and
        // events.get(0) throws.
        OttoUtil.register(this);
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both the shadow hardware flag and the package feature are set; the NFC test later clears
        // the flag to reach the initialisation failure.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
    }

    @After
    public void stopListening() {
        OttoUtil.unregister(this);
        ShadowNfcAdapter.setNfcHardwareExists(false);
    }

    /**
     * Record 0 is the text/plain field list and record 1 is the first photo, if one is given;
     * called with no photo, the message holds only the text record, as in the "hello" case.
     */
    private static Intent tag(String fields, byte[]... photo) {
        NdefRecord[] records = new NdefRecord[1 + photo.length];
        records[0] = NdefRecord.createMime("text/plain", fields.getBytes(StandardCharsets.UTF_8));
        if (photo.length > 0) {
            records[1] = NdefRecord.createMime("image/jpeg", photo[0]);
        }
        return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{new NdefMessage(records)});
    }

    /**
     * The faceImg extra is expected to come out unchanged in the card screen intent, and settle
     * lets startup finish before tests read its toasts.
     */
    private static ActivityController<interfaceActivity> reader() throws Exception {
        ActivityController<interfaceActivity> controller = buildActivity(interfaceActivity.class,
                new Intent().putExtra("faceImg", "live-face")).setup();
        settle();
        return controller;
    }

    @Test
    public void ocrFailureRetryAsksForOcrAgainAndCloses() {
        XDJAOCRFailActivity activity = buildActivity(XDJAOCRFailActivity.class).setup().get();
        activity.findViewById(R.id.retry).performClick();
        // Retry posts an InvokeXDJAOCREvent and then closes the screen.
        assertTrue(events.get(0) instanceof InvokeXDJAOCREvent);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void idCardScreensShowTheCardAndRescanClearsTheCachedImages() {
        IDCardInfo info = new IDCardInfo();
        info.setName("张三");
        info.setIdNum("110101199001011234");
        info.setValidDate("2010.01.01-2030.01.01");
        // Both screens read the card from the same identify_info parcelable extra.
        Intent intent = new Intent().putExtra("identify_info", info);
        String shown = text(buildActivity(IDCardActivity.class, intent).setup().get(), R.id.id_info);
        assertTrue(shown.contains("张三") && shown.contains("110101199001011234") && shown.contains("2010.01.01-2030.01.01"));

        AnrongOCRIDActivity anrong = buildActivity(AnrongOCRIDActivity.class, intent).setup().get();
        anrong.findViewById(R.id.rescan).performClick();
        assertTrue(anrong.isFinishing());
        // Rescan closes the screen and posts a ClearIDEvent.
        assertTrue(events.get(0) instanceof ClearIDEvent);
    }

    @Test
    public void anNfcCardOpensTheCardScreenWithItsPhotoAndFormattedDates() throws Exception {
        ActivityController<interfaceActivity> controller = reader();
        assertFalse("NFC初始化失败".equals(ShadowToast.getTextOfLatestToast()));
        // The text record is a list of key=value lines; the period 20100101-20300101 comes out as
        // 2010.01.01-2030.01.01 and the given sex value as 2.
        controller.newIntent(tag("name=张三\nsex=女\nethnicity=汉\nbirth=19900101\naddress=北京市\n"
                + "cardNo=110101199001011234\nauthority=北京市公安局\nperiod=20100101-20300101", PHOTO));
        settle();
        Intent intent = started(controller.get(), YishuIDCardActivity.class);
        // The photo record's bytes are forwarded unchanged as the selfie extra, next to the face
        // image the reader was started with.
        assertArrayEquals(PHOTO, intent.getByteArrayExtra("selfie"));
        assertEquals("live-face", intent.getStringExtra("faceImg"));
        IDCardInfo info = intent.getParcelableExtra("identify_info");
        assertEquals("张三", info.getName());
        assertEquals(2, info.getSex());
        assertEquals("2010.01.01-2030.01.01", info.getValidDate());
        YishuIDCardActivity card = buildActivity(YishuIDCardActivity.class, intent).setup().get();
        assertTrue(text(card, R.id.id_info).contains("张三"));
        Drawable photo = ((ImageView) card.findViewById(R.id.id_photo)).getDrawable();
        // The shown bitmap has the JPEG's 102-pixel width, so it was decoded from the forwarded
        // bytes.
        assertEquals(102, ((BitmapDrawable) photo).getBitmap().getWidth());

        // An intent that is not an NDEF discovery gives the read failure toast, and a tag whose
        // text has no key=value fields gives a different toast.
        controller.newIntent(new Intent(Intent.ACTION_VIEW));
        settle();
        assertEquals("读卡失败！", ShadowToast.getTextOfLatestToast());
        controller.newIntent(tag("hello"));
        settle();
        assertEquals("不是身份证数据", ShadowToast.getTextOfLatestToast());

        // With the hardware flag off, a new reader screen reports the NFC initialisation failure.
        ShadowNfcAdapter.setNfcHardwareExists(false);
        reader();
        assertEquals("NFC初始化失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMenuSetsTheReaderServerAndTurnsItsLogOnAndOff() throws Exception {
        interfaceActivity activity = reader().get();
        shadowOf(activity).clickMenuItem(R.id.setip);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("127.0.0.1", request.intent.getStringExtra("ip"));
        assertEquals(19158, request.intent.getIntExtra("port", 0));

        SetServerIPActivity setIp = buildActivity(SetServerIPActivity.class, request.intent).setup().get();
        ((EditText) setIp.findViewById(R.id.ip)).setText("10.1.1.300");
        setIp.findViewById(R.id.next).performClick();
        assertEquals("服务器地址格式错误", ShadowToast.getTextOfLatestToast());
        ((EditText) setIp.findViewById(R.id.ip)).setText("10.1.1.30");
        ((EditText) setIp.findViewById(R.id.port)).setText("0");
        setIp.findViewById(R.id.next).performClick();
        assertEquals("服务器端口格式错误", ShadowToast.getTextOfLatestToast());
        ((EditText) setIp.findViewById(R.id.port)).setText("9000");
        setIp.findViewById(R.id.next).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(setIp).getResultCode());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(setIp).getResultIntent());
        shadowOf(activity).clickMenuItem(R.id.setip);
        request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("10.1.1.30", request.intent.getStringExtra("ip"));
        assertEquals(9000, request.intent.getIntExtra("port", 0));

        // With logging on, a failed read writes a line containing "test 101" to
        // files/yishu/reader.log; after logging is turned off and the file deleted, another failed
        // read does not create it again.
        File log = new File(activity.getFilesDir(), "yishu/reader.log");
        shadowOf(activity).clickMenuItem(R.id.openlog);
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW));
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("test 101"));
        shadowOf(activity).clickMenuItem(R.id.closelog);
        assertTrue(log.delete());
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW));
        assertFalse(log.exists());
    }
}
