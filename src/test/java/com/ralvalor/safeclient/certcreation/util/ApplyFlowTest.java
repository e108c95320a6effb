/*
 * Runs the certificate application flow under Robolectric against a CertServer on loopback. It
 * goes from phone entry through the selfie and ID photos to a certificate read back from the chip
 * container, and also covers a refused request, an unreachable server, missing prerequisites and
 * the image cache. Setup starts a fresh server, points the app's server port at it, registers one
 * front camera, clears the shared ImageCache and saves the chip as the current device. The helper
 * selfieIntent must save the photo step before SelfieActivity starts, and photo answers the camera
 * request by writing a JPEG where the request asked. Since ImageCache is a singleton, clearing it
 * in setup keeps photos left by one test from ending another test's waits early.
 */
package com.ralvalor.safeclient.certcreation.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.EditText;

import com.ralvalor.cryptodev.CryptoDevType;
import com.ralvalor.safeclient.certcreation.AppConfig;
import com.ralvalor.safeclient.certcreation.R;
import com.ralvalor.safeclient.certcreation.TestSupport;
import com.ralvalor.safeclient.certcreation.activity.PhoneInputActivity;
import com.ralvalor.safeclient.certcreation.activity.SelfieActivity;
import com.ralvalor.safeclient.certcreation.cache.ImageCache;
import com.ralvalor.safeclient.certcreation.device.DeviceWrapper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import certserver.CertServer;
import ocr.activity.AuthenticationFailActivity;
import ocr.activity.CameraReadyActivity;
import ocr.activity.IDReadyActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

public class ApplyFlowTest extends TestSupport {
    /**
     * A new server is started for each test, so getLastRequest only ever reports a request sent
     * during the current test.
     */
    private CertServer server;
    private String chipId;

    @Before
    public void startServerAndDevices() throws Exception {
        // Port 0 lets the server bind any free port; the real port is read back and written into
        // the app's settings so the app's requests reach this server.
        server = CertServer.start(0);
        AppConfig.getInstance().getServerSettingConfig().setPort(String.valueOf(server.getPort()));
        grant(ALL_PERMISSIONS);
        // One front-facing camera at index 0; the prerequisite test clears it to reach the
        // screen's no-front-camera branch.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        ImageCache.getInstance().clear();
        // The card ID read from the chip is passed as cardNum in intents and saved in preferences,
        // so screens find the same device either way; the prerequisite test overwrites the saved
        // type with another device type.
        chipId = DeviceWrapper.getInstance().getCardID(CHIP);
        SharePreferencesUtil.saveCurrentDevType(app(), CHIP.getType());
        SharePreferencesUtil.saveDevCardID(app(), chipId);
        SharePreferencesUtil.savePhoneNum(app(), "13800138000");
    }

    @After
    public void stopServer() {
        server.stop();
        // ShadowCamera keeps its camera list in static state, so it is cleared here to stop
        // cameras from piling up across tests.
        ShadowCamera.clearCameraInfo();
    }

    /**
     * The intent carries only the card number and type, so the ID-or-selfie step must already be
     * in preferences when the activity is created; selfieIntent(TYPE_ID_IMG) opens the ID photo
     * step directly.
     */
    private Intent selfieIntent(int step) {
        SharePreferencesUtil.saveSelfieStep(app(), step);
        return new Intent(app(), SelfieActivity.class).putExtra("cardNum", chipId).putExtra("cardType", CHIP);
    }

    /**
     * Drains the queue of intents started for result, skipping those that are not image capture
     * requests, and returns the first capture request or null once the queue is empty; reading
     * consumes entries, so a second call will not see the same request.
     */
    private static ShadowActivity.IntentForResult capture(Activity activity) {
        for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(next.intent.getAction())) {
                return next;
            }
        }
        return null;
    }

    /** Opens the screen, grants the camera and answers as a phone's camera: a JPEG at the URI asked for. */
    private static SelfieActivity photo(Intent intent) throws Exception {
        SelfieActivity activity = buildActivity(SelfieActivity.class, intent).setup().get();
        // The camera request is only found after the permission answer is given, which is why
        // granting comes before capture.
        answerPermissions(activity, true);
        Intent camera = capture(activity).intent;
        // The JPEG is written to the external cache under the last path segment of the requested
        // output URI, so the activity has to ask for a file in that folder for it to find the 1200
        // by 1600 image.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(app().getExternalCacheDir(), output.getLastPathSegment()).toPath(), jpeg(1200, 1600));
        // The result has no data intent, so the activity must read the photo from the file it
        // named.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        return activity;
    }

    @Test
    public void phoneAndPhotosBringAnIssuedCertificateIntoTheChipContainer() throws Exception {
        // The typed number differs from the one saved in setup, so the CN check further down
        // proves that the typed number reached the server.
        Intent toPhone = new Intent(app(), PhoneInputActivity.class).putExtra("cardType", CHIP).putExtra("cardNum", chipId);
        PhoneInputActivity phone = buildActivity(PhoneInputActivity.class, toPhone).setup().get();
        ((EditText) phone.findViewById(R.id.phone)).setText("13912345678");
        phone.findViewById(R.id.next).performClick();
        // Building each next screen from the intent its predecessor started carries that screen's
        // extras forward, as on a device.
        CameraReadyActivity ready = buildActivity(CameraReadyActivity.class, started(phone, CameraReadyActivity.class)).setup().get();
        ready.findViewById(R.id.start).performClick();
        SelfieActivity selfie = photo(started(ready, SelfieActivity.class));
        // The photo reaches the cache asynchronously, so the test polls for it before pressing
        // confirm.
        waitUntil(() -> ImageCache.getInstance().getSelfie() != null);
        selfie.findViewById(R.id.confirm).performClick();
        IDReadyActivity idReady = buildActivity(IDReadyActivity.class, started(selfie, IDReadyActivity.class)).setup().get();
        idReady.findViewById(R.id.start).performClick();
        SelfieActivity idPhoto = photo(started(idReady, SelfieActivity.class));
        waitUntil(() -> ImageCache.getInstance().getId() != null);
        idPhoto.findViewById(R.id.confirm).performClick();
        waitUntil(() -> "证书申请成功".equals(ShadowToast.getTextOfLatestToast()));

        byte[] buf = new byte[2048];
        // Certificate file 0 of container 0 is read into a 2048-byte buffer, and the certificate
        // is parsed from the start of it.
        assertTrue(DeviceWrapper.getInstance().readCertBytes(CHIP, FidUtil.getCertFid(0)[0], buf, new int[1]) != null);
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509", BC)
                .generateCertificate(new ByteArrayInputStream(buf));
        assertTrue(cert.getSubjectX500Principal().getName().contains("CN=13912345678"));
        // The certified key equals container 0's key, and CertServer.issue certifies the key
        // parsed from the request, so this shows the app sent that container's public key.
        assertArrayEquals(containerKey(0).getEncoded(), cert.getPublicKey().getEncoded());
        assertTrue(DeviceWrapper.getInstance().verifyCertByRoot(app(), CHIP, 0));
        // CertServer.issue returns a second certificate only when the request's certRule is 双证, so
        // this check depends on the chip's default configuration asking for that rule.
        assertTrue(DeviceWrapper.getInstance().readCertFromContainer(CHIP, 0, "加密证书") != null);

        JSONObject request = server.getLastRequest();
        // The server saw exactly the cached strings, so the app sends the cached values without
        // transforming them.
        assertEquals(ImageCache.getInstance().getSelfie(), request.getString("selfie"));
        assertEquals(ImageCache.getInstance().getId(), request.getString("idImage"));
        for (Activity screen : new Activity[]{phone, ready, selfie, idReady, idPhoto}) {
            assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
        }
        // After success the saved step is back at TYPE_SELFIE, so the next application starts with
        // the selfie again.
        assertEquals(SelfieActivity.TYPE_SELFIE, SharePreferencesUtil.getSelfieStep(app()));
    }

    @Test
    public void anRsaContainerGetsAnRsaCertificateWhoseKeyVerifiesItsSignature() throws Exception {
        // Rewrites the chip's configuration row to RSA with a single certificate;
        // CertServer.parsePublicKey tries EC, then RSA, so the RSA key the app now sends is
        // accepted.
        database().execSQL("UPDATE TableCertConfig SET certAlg = ?, certRule = ? WHERE cardType = ?",
                new Object[]{"RSA", "单证", "内置安全芯片"});
        // Fills the selfie slot directly so the flow can start at the ID photo without a camera
        // shot for the selfie.
        ImageCache.compressSelfie(0, Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888));
        SelfieActivity idPhoto = photo(selfieIntent(SelfieActivity.TYPE_ID_IMG));
        waitUntil(() -> ImageCache.getInstance().getSelfie() != null && ImageCache.getInstance().getId() != null);
        idPhoto.findViewById(R.id.confirm).performClick();
        waitUntil(() -> "证书申请成功".equals(ShadowToast.getTextOfLatestToast()));

        byte[] buf = new byte[2048];
        DeviceWrapper.getInstance().readCertBytes(CHIP, FidUtil.getCertFid(0)[0], buf, new int[1]);
        PublicKey key = CertificateFactory.getInstance("X.509", BC).generateCertificate(new ByteArrayInputStream(buf)).getPublicKey();
        assertEquals("RSA", key.getAlgorithm());
        Signature signature = Signature.getInstance("SHA1withRSA", BC);
        signature.initVerify(key);
        signature.update("待签名".getBytes());
        // A signature made by container 0 that verifies with the certificate's key shows that the
        // certificate was issued for the container's own signing key.
        assertTrue(signature.verify(Base64.decode(DeviceWrapper.getInstance().signData(CHIP, 0, "待签名"), Base64.DEFAULT)));
    }

    @Test
    public void phoneInputRefusesAnEmptyOrMalformedNumber() {
        // No extras are needed, because both refusals happen before any next screen is started.
        PhoneInputActivity phone = buildActivity(PhoneInputActivity.class).setup().get();
        phone.findViewById(R.id.next).performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) phone.findViewById(R.id.phone)).setText("12345");
        phone.findViewById(R.id.next).performClick();
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        assertNull(started(phone, CameraReadyActivity.class));
    }

    @Test
    public void aRefusedRequestOpensTheFailScreenWithTheServersMessage() throws Exception {
        SelfieActivity idPhoto = photo(selfieIntent(SelfieActivity.TYPE_ID_IMG));
        waitUntil(() -> ImageCache.getInstance().getId() != null);
        idPhoto.findViewById(R.id.confirm).performClick();
        // The one-element array lets the lambda keep the intent it found, since a lambda can only
        // capture effectively final locals.
        final Intent[] fail = new Intent[1];
        waitUntil(() -> (fail[0] = started(idPhoto, AuthenticationFailActivity.class)) != null);
        Activity screen = buildActivity(AuthenticationFailActivity.class, fail[0]).setup().get();
        assertEquals("缺少自拍照片", text(screen, R.id.fail_message));
    }

    @Test
    public void withNoServerTheRequestErrorShowsAndNothingIsWritten() throws Exception {
        // Overriding the port after setup sends the request to a port where nothing is listening.
        AppConfig.getInstance().getServerSettingConfig().setPort(String.valueOf(closedPort()));
        SelfieActivity idPhoto = photo(selfieIntent(SelfieActivity.TYPE_ID_IMG));
        waitUntil(() -> ImageCache.getInstance().getId() != null);
        idPhoto.findViewById(R.id.confirm).performClick();
        waitUntil(() -> "网络请求失败，请检查服务器地址".equals(ShadowToast.getTextOfLatestToast()));
        // A failed request leaves the signing certificate slot of container 0 empty.
        assertNull(DeviceWrapper.getInstance().readCertFromContainer(CHIP, 0, "签名证书"));
    }

    @Test
    public void eachMissingPrerequisiteStopsTheFlowWithItsMessage() throws Exception {
        // With another device type saved, CameraReadyActivity toasts on creation and its start
        // button does not move on.
        SharePreferencesUtil.saveCurrentDevType(app(), CryptoDevType.DEV_TYPE_SimKey.getType());
        CameraReadyActivity ready = buildActivity(CameraReadyActivity.class).setup().get();
        assertEquals("读取设备信息失败，请检查设备", ShadowToast.getTextOfLatestToast());
        ready.findViewById(R.id.start).performClick();
        assertNull(started(ready, SelfieActivity.class));

        SelfieActivity selfie = buildActivity(SelfieActivity.class, selfieIntent(SelfieActivity.TYPE_SELFIE)).setup().get();
        // Denying the permission leaves an alert dialog showing rather than a camera request.
        answerPermissions(selfie, false);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        selfie = buildActivity(SelfieActivity.class, selfieIntent(SelfieActivity.TYPE_SELFIE)).setup().get();
        answerPermissions(selfie, true);
        // A cancelled camera result finishes the screen.
        shadowOf(selfie).receiveResult(capture(selfie).intent, Activity.RESULT_CANCELED, null);
        assertTrue(selfie.isFinishing());

        // With no front camera, the screen toasts even after permission is granted and asks for no
        // capture.
        ShadowCamera.clearCameraInfo();
        selfie = buildActivity(SelfieActivity.class, selfieIntent(SelfieActivity.TYPE_SELFIE)).setup().get();
        answerPermissions(selfie, true);
        assertEquals("没有前置摄像头", ShadowToast.getTextOfLatestToast());
        assertNull(capture(selfie));
    }

    @Test
    public void imageCacheBoundsThePhotoWritesItBackAndClearsTheIdImages() throws Exception {
        // 2000 by 3000 comes back as 480 by 720, a scale of 0.24 that keeps the 2:3 ratio; the
        // stored string is a URL-encoded Base64 PNG, so it is URL-decoded first and then
        // Base64-decoded.
        ImageCache.compressSelfie(0, Bitmap.createBitmap(2000, 3000, Bitmap.Config.ARGB_8888));
        waitUntil(() -> ImageCache.getInstance().getSelfie() != null);
        String base64 = URLDecoder.decode(ImageCache.getInstance().getSelfie(), "UTF-8");
        byte[] png = Base64.decode(base64, Base64.DEFAULT);
        Bitmap stored = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(480, stored.getWidth());
        assertEquals(720, stored.getHeight());
        File copy = new File(app().getCacheDir(), "copy.png");
        ImageCache.copyBase64ToFile(base64, copy);
        // copyBase64ToFile writes exactly the decoded bytes.
        assertArrayEquals(png, Files.readAllBytes(copy.toPath()));

        File id = new File(app().getExternalCacheDir(), "id.jpg");
        File reader = new File(Environment.getExternalStorageDirectory(), "yishu/card.jpg");
        reader.getParentFile().mkdirs();
        Files.write(id.toPath(), jpeg(10, 10));
        Files.write(reader.toPath(), jpeg(10, 10));
        // clearID deletes both the ID photo in the external cache and the card image the card
        // reader keeps on external storage.
        ImageCache.getInstance().clearID(app());
        assertFalse(id.exists());
        assertFalse(reader.exists());

        // the compressed file cannot be written: the cache folder is a file
        File cache = app().getCacheDir();
        // The folder is emptied first because File.delete does not remove a folder that still has
        // entries.
        for (File file : cache.listFiles()) {
            assertTrue(file.delete());
        }
        assertTrue(cache.delete() && cache.createNewFile());
        ImageCache.compressIDImage(1, Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        settle();
        // After settle the ID slot is still null, so a failed write stores nothing.
        assertNull(ImageCache.getInstance().getId());
    }
}
