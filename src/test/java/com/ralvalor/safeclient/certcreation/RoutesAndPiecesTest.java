/*
 * Robolectric tests of generated and wiring pieces. They cover the ARouter route tables and the
 * Autowired injectors, plus the permission requests behind @XdjaPermission methods. They also
 * cover the face-result broadcast handled by OcrResultManager, the MyClickText span, and the Otto
 * debug event from importCert. The test object itself is an Otto subscriber, registered only
 * inside smallPieces.
 */
package com.ralvalor.safeclient.certcreation;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextPaint;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.routes.ARouter$$Group$$cert;
import com.alibaba.android.arouter.routes.ARouter$$Root$$cert_creation;
import com.squareup.otto.Subscribe;
import com.ralvalor.aspectjmodule.annotation.XdjaPermission;
import com.ralvalor.safeclient.certcreation.activity.CertViewActivity;
import com.ralvalor.safeclient.certcreation.activity.ConfigStep1Activity;
import com.ralvalor.safeclient.certcreation.activity.SelfieActivity;
import com.ralvalor.safeclient.certcreation.activity.SelfieActivity$$ARouter$$Autowired;
import com.ralvalor.safeclient.certcreation.bean.response.CompareResult;
import com.ralvalor.safeclient.certcreation.device.DeviceWrapper;
import com.ralvalor.safeclient.certcreation.event.DebugEvent;
import com.ralvalor.safeclient.certcreation.util.OttoUtil;

import org.junit.Test;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import ocr.OcrResultManager;
import ocr.activity.CameraReadyActivity;
import ocr.activity.CameraReadyActivity$$ARouter$$Autowired;
import ocr.activity.IDReadyActivity;
import ocr.activity.IDReadyActivity$$ARouter$$Autowired;
import ocr.view.MyClickText;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

public class RoutesAndPiecesTest extends TestSupport {
    private DebugEvent debug;

    /**
     * Keeps the last DebugEvent posted while this test object is registered with OttoUtil.
     */
    @Subscribe
    public void onDebug(DebugEvent event) {
        debug = event;
    }

    @Test
    public void routeTableMapsEachPathToADeclaredScreen() throws Exception {
        Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
        // The root table maps group names to group classes; only the "cert" group is then loaded
        // into the path map.
        new ARouter$$Root$$cert_creation().loadInto(groups);
        assertEquals(ARouter$$Group$$cert.class, groups.get("cert"));
        Map<String, RouteMeta> atlas = new HashMap<>();
        groups.get("cert").newInstance().loadInto(atlas);
        assertEquals(22, atlas.size());
        assertEquals(SelfieActivity.class, atlas.get("/cert/selfie").getDestination());
        // These numbers are the type codes ARouter recorded for the selfie route's parameters;
        // they change if the field types change.
        assertEquals(Integer.valueOf(3), atlas.get("/cert/selfie").getParamsType().get("containerNum"));
        assertEquals(Integer.valueOf(9), atlas.get("/cert/selfie").getParamsType().get("cardType"));
        for (RouteMeta meta : atlas.values()) {
            // getActivityInfo throws NameNotFoundException when a destination is not declared in
            // the manifest, which fails the test for that route.
            app().getPackageManager().getActivityInfo(new ComponentName(app(), meta.getDestination()), 0);
        }
    }

    @Test
    public void injectorsCopyTheExtrasAndKeepFieldsWhoseExtraIsMissing() {
        Intent intent = new Intent().putExtra("cardNum", "C1").putExtra("cardType", CHIP).putExtra("phone", "13800138000");
        // The activity is only created, not set up, so the injector call below is what copies the
        // extras.
        SelfieActivity selfie = buildActivity(SelfieActivity.class, intent).get();
        new SelfieActivity$$ARouter$$Autowired().inject(selfie);
        assertEquals("C1", selfie.cardNum);
        assertEquals(CHIP, selfie.cardType);
        assertEquals("13800138000", selfie.phone);
        // No containerNum extra was given, so the field keeps its initial value of -1.
        assertEquals(-1, selfie.containerNum);

        CameraReadyActivity ready = buildActivity(CameraReadyActivity.class,
                new Intent(intent).putExtra("containerNum", 2).putExtra("photoType", 1)).get();
        new CameraReadyActivity$$ARouter$$Autowired().inject(ready);
        assertEquals(2, ready.containerNum);
        assertEquals(1, ready.photoType);

        IDReadyActivity idReady = buildActivity(IDReadyActivity.class, new Intent().putExtra("type", 1)).get();
        new IDReadyActivity$$ARouter$$Autowired().inject(idReady);
        assertEquals(1, idReady.type);
    }

    @Test
    public void eachPermissionMethodAsksForItsPermissions() throws Exception {
        grant(ALL_PERMISSIONS);
        Intent card = new Intent().putExtra("cardNum", "C1").putExtra("cardType", CHIP);
        Activity[] screens = {buildActivity(CertViewActivity.class).setup().get(),
                buildActivity(ConfigStep1Activity.class).setup().get(),
                buildActivity(SelfieActivity.class, card).setup().get(),
                buildActivity(CameraReadyActivity.class).setup().get(),
                buildActivity(IDReadyActivity.class).setup().get()};
        int checked = 0;
        for (Activity screen : screens) {
            for (Method method : screen.getClass().getDeclaredMethods()) {
                XdjaPermission permission = method.getAnnotation(XdjaPermission.class);
                // Synthetic methods are skipped, so each annotated method is counted once.
                if (permission != null && !method.isSynthetic()) {
                    method.setAccessible(true);
                    // Invoked without arguments, so each annotated method on these screens must
                    // take none.
                    method.invoke(screen);
                    // The last permission request recorded by Robolectric must list exactly the
                    // annotation's permissions, in the same order.
                    assertArrayEquals(method.getName(), permission.permissions(),
                            shadowOf(screen).getLastRequestedPermission().requestedPermissions);
                    checked++;
                }
            }
        }
        // Six annotated methods across the five screens; adding or removing one changes this
        // count.
        assertEquals(6, checked);
    }

    @Test
    public void smallPieces() throws Exception {
        final CompareResult[] result = new CompareResult[1];
        // The lambda stores whatever CompareResult the manager delivers after a broadcast.
        new OcrResultManager().afterOcr(response -> result[0] = response);
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(app().getPackageManager()).installPackage(other);
        // The same action sent from another package's context must not reach the manager, so
        // result stays null.
        app().createPackageContext(other.packageName, 0).sendBroadcast(new Intent("com.ralvalor.face_result").putExtra("pass", true));
        settle();
        assertNull(result[0]);
        // The pass flag and the 0.93 score in the extras reach the CompareResult unchanged.
        app().sendBroadcast(new Intent("com.ralvalor.face_result").putExtra("pass", true).putExtra("score", 0.93));
        settle();
        assertTrue(result[0].isPass());
        assertEquals(0.93, result[0].getScore(), 0);

        final boolean[] clicked = new boolean[1];
        MyClickText span = new MyClickText(app(), R.color.cert_creation_border_error) {
            @Override
            public void doClick() {
                clicked[0] = true;
            }
        };
        TextPaint paint = new TextPaint();
        paint.setUnderlineText(true);
        // The span recolours the text with the given colour resource and clears the underline the
        // paint had.
        span.updateDrawState(paint);
        assertEquals(app().getColor(R.color.cert_creation_border_error), paint.getColor());
        assertFalse(paint.isUnderlineText());
        span.onClick(null);
        assertTrue(clicked[0]);

        OttoUtil.register(this);
        try {
            assertNull(debug);
            // importCert with container number 3 is expected to post a DebugEvent whose message
            // names that container.
            DeviceWrapper.getInstance().importCert(CHIP, 3, "");
            assertTrue(debug.getMsg().contains("容器号：3"));
        } finally {
            // Unregistering in finally keeps this subscriber from receiving events in later tests.
            OttoUtil.unregister(this);
        }
    }
}
