/*
 * Shared base for the Robolectric tests of the certificate app. It reaches the app and its
 * permissions through Robolectric shadows, and it drives the main looper by polling so that work
 * posted from background threads can finish. It also finds views by text or id. The crypto helpers
 * make test material with one Bouncy Castle provider: an EC root key read from a test resource
 * signs SM3withSM2 certificates. importDouble joins such certificates for the chip container's own
 * signing key and a fresh SM2 encryption pair, then imports them through DeviceWrapper. The @After
 * hook empties FileProvider's static path cache after each test.
 */
package com.ralvalor.safeclient.certcreation;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.AndroidDatabase;

import com.ralvalor.cryptodev.CryptoDevManager;
import com.ralvalor.cryptodev.CryptoDevType;
import com.ralvalor.cryptodev.devapi.CryptoInstance;
import com.ralvalor.safeclient.certcreation.device.DeviceWrapper;
import com.ralvalor.safeclient.certcreation.util.FidUtil;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Scanner;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: the app, permissions, waiting on the main looper, views by text. */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {
    /**
     * One provider instance is passed explicitly to every KeyFactory, KeyPairGenerator, signer and
     * verifier here rather than looked up by name.
     */
    public static final BouncyCastleProvider BC = new BouncyCastleProvider();
    /**
     * Device type used by every chip helper below and by the device tests.
     */
    public static final CryptoDevType CHIP = CryptoDevType.DEV_TYPE_Chip;
    /**
     * The permissions the list screen asks for at start; granting them before setup lets tests
     * open it without the permission dialog, as its open() does.
     */
    public static final String[] ALL_PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    /**
     * FileProvider keeps its paths in a static cache, while each test gets new app folders: the cache
     * is emptied so that the next test's start resolves its own folders.
     */
    @After
    public void clearFileProviderCache() throws Exception {
        // The field is private, so it is reached by reflection; getDeclaredField throws
        // NoSuchFieldException if the support library has no field of this name.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void grant(String... permissions) {
        // Grants on the application's shadow, so later permission checks pass without any request
        // dialog.
        shadowOf(app()).grantPermissions(permissions);
    }

    /** Runs the main looper (delayed tasks too) until the condition holds, for at most 15 s. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The deadline is in wall-clock time because background threads run in real time while the
        // looper is only advanced in steps.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Advancing the looper by 20 ms releases delayed posts; the condition is checked after
            // each step so results posted from other threads are picked up.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            // The real sleep gives background threads time to post their results before the next
            // pass.
            Thread.sleep(20);
        }
        // fail throws AssertionError, so a condition that never holds ends the test after about 15
        // s instead of looping.
        fail("condition not met in time");
    }

    /** Lets the main looper and background work run for a short while. */
    public static void settle() throws Exception {
        // Ten rounds of 20 ms looper time plus 20 ms real sleep, about 200 ms of each, with no
        // condition checked.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Answers the activity's last permission request. */
    public static void answerPermissions(Activity activity, boolean granted) {
        // Reads the request the activity actually made, so the answer matches its array length and
        // order.
        String[] permissions = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[permissions.length];
        for (int i = 0; i < results.length; i++) {
            // Every permission gets the same answer; some cannot be granted while others are
            // denied.
            results[i] = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (granted) {
            // Granted answers are also applied to the app's shadow, so later permission checks
            // agree with the result passed below; a denial leaves the shadow unchanged.
            grant(permissions);
        }
        // The request code comes from the same recorded request, so the activity can match it to
        // its own request.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                permissions, results);
    }

    /** The last intent the activity started for that class (null when none), draining the rest. */
    public static Intent started(Activity activity, Class<?> activityClass) {
        Intent found = null;
        // getNextStartedActivity pops the queue, so this loop empties it; intents for other
        // classes are dropped, and a later call sees only newer starts.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // Intents without a component are skipped; when several match, the last one wins.
            if (intent.getComponent() != null && activityClass.getName().equals(intent.getComponent().getClassName())) {
                found = intent;
            }
        }
        return found;
    }

    /** A loopback port where nothing listens. */
    public static int closedPort() throws Exception {
        // Port 0 lets the OS pick a free port; the socket closes on leaving the try, so nothing
        // listens on the returned port afterwards.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    public static Button button(View root, String text) {
        // Depth-first search in child order; contentEquals compares the CharSequence, so styled
        // text matches too, and the first match wins.
        if (root instanceof Button && text.contentEquals(((Button) root).getText())) {
            return (Button) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button found = button(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void clickDialogButton(String text) {
        // Uses the most recently created dialog; if no button has the text, button() returns null
        // and performClick throws NullPointerException.
        Dialog dialog = ShadowDialog.getLatestDialog();
        button(dialog.getWindow().getDecorView(), text).performClick();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        // Throws ClassCastException when the id is not a TextView, and NullPointerException when
        // no view has it.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The settings database the app opened at start. */
    public static SQLiteDatabase database() {
        // Unwraps DBFlow's wrapper to the raw SQLiteDatabase so tests can change the app's tables
        // with plain SQL before reopening a screen.
        return ((AndroidDatabase) FlowManager.getDatabase("certDataBase").getWritableDatabase()).getDatabase();
    }

    public static PrivateKey rootKey() throws Exception {
        try (InputStream in = TestSupport.class.getResourceAsStream("/certserver/root.key")) {
            // The \A delimiter makes next() return the whole stream as one token.
            String pem = new Scanner(in, "US-ASCII").useDelimiter("\\A").next();
            // Strips the PEM BEGIN and END lines; the MIME decoder skips the line breaks left in
            // the Base64 body.
            byte[] der = Base64.getMimeDecoder().decode(pem.replaceAll("-----[^-]+-----", ""));
            // The body must be PKCS#8 for this spec to parse.
            return KeyFactory.getInstance("EC", BC).generatePrivate(new PKCS8EncodedKeySpec(der));
        }
    }

    public static KeyPair sm2KeyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", BC);
        // The named curve sm2p256v1 gives SM2 keys that fit the SM3withSM2 signatures made below.
        generator.initialize(new ECGenParameterSpec("sm2p256v1"));
        return generator.generateKeyPair();
    }

    /** A certificate for the key, named as issued by the root and signed with the given key. */
    public static String certificate(PublicKey key, long serial, PrivateKey signer) throws Exception {
        // Validity runs from one minute before now to one day (86,400,000 ms) after, so the
        // certificate is current throughout a test.
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(
                new X500Name("CN=Security Test Root CA,O=Security,C=CN"), BigInteger.valueOf(serial),
                new Date(System.currentTimeMillis() - 60000), new Date(System.currentTimeMillis() + 86400000L),
                new X500Name("CN=13800138000,OU=test"), key);
        // Signed with whatever key is passed; any key other than the root's gives a certificate
        // that names the root as issuer but does not verify against it.
        byte[] der = builder.build(new JcaContentSignerBuilder("SM3withSM2").setProvider(BC).build(signer)).getEncoded();
        // Plain Base64 without line breaks, since the result is joined with '#' into import
        // strings.
        return Base64.getEncoder().encodeToString(der);
    }

    /** The container's signing public key, made by the device on first request. */
    public static PublicKey containerKey(int container) throws Exception {
        CryptoInstance instance = CryptoDevManager.getInstance().createInstance("ChipManager-key", CHIP);
        // Maps the chip container to a pair of ids, which are passed to readPubKey.
        byte[][] fid = FidUtil.getKeyPairFid(CHIP, container);
        // 512 bytes hold the encoded key; len[0] receives its real length, which trims the buffer
        // below.
        byte[] buf = new byte[512];
        int[] len = new int[1];
        // Zero means the key was read; any other code fails the test here.
        assertEquals(0, instance.readPubKey(0, fid[0], fid[1], buf, len));
        // The trimmed bytes must be an X.509 SubjectPublicKeyInfo encoding for this spec.
        return KeyFactory.getInstance("EC", BC).generatePublic(new X509EncodedKeySpec(Arrays.copyOf(buf, len[0])));
    }

    /** Imports a "双证" string for the chip container: a certificate for its key and an encryption pair. */
    public static String importDouble(int container, long serial) throws Exception {
        KeyPair enc = sm2KeyPair();
        // Four '#'-joined fields: the signing certificate for the container key with the given
        // serial, the encryption certificate with serial+1, the PKCS#8 encryption private key in
        // Base64, and a trailing label. For example, serial 0x1234abcd gives serials 1234abcd and
        // 1234abce.
        String str = certificate(containerKey(container), serial, rootKey()) + "#" + certificate(enc.getPublic(), serial + 1, rootKey())
                + "#" + Base64.getEncoder().encodeToString(enc.getPrivate().getEncoded()) + "#广东";
        // The import must return 0; the string is returned so tests can reuse or cut it.
        assertEquals(0, DeviceWrapper.getInstance().importCert(CHIP, container, str));
        return str;
    }

    public static byte[] jpeg(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 90 of a bitmap filled with one colour; the byte size depends on the
        // dimensions given.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
