/*
 * Robolectric tests of the certificate list screen. Most tests start through open(), which grants
 * every permission and settles the looper so the list is loaded. items() then reads each laid-out
 * row as "type container certificate". The tests use TestSupport to import certificates into the
 * chip, answer permission requests, follow started intents to the settings screens, and poll the
 * shared HTTP client's dispatcher. topActivity sets the task list that the screen reads to learn
 * which activity is on top.
 */
package com.ralvalor.safeclient.certcreation.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aircert.dialog.BindIdentifyDialog;
import com.ralvalor.a3rdplugin.demo.ocr.XDJAOCR;
import com.ralvalor.cryptodev.CryptoDevType;
import com.ralvalor.safeclient.certcreation.R;
import com.ralvalor.safeclient.certcreation.TestSupport;
import com.ralvalor.safeclient.certcreation.device.DeviceWrapper;
import com.ralvalor.safeclient.certcreation.service.CertService;
import com.ralvalor.safeclient.certcreation.service.HttpClientHelper;
import com.ralvalor.safeclient.certcreation.util.SharePreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CertViewActivityTest extends TestSupport {

    private static CertViewActivity open() throws Exception {
        grant(ALL_PERMISSIONS);
        // setup() runs create, start and resume; settle then lets the background device reads post
        // the list.
        CertViewActivity activity = Robolectric.buildActivity(CertViewActivity.class).setup().get();
        settle();
        return activity;
    }

    /** The texts of each list item: card type, container, certificate. */
    private static List<String> items(CertViewActivity activity) {
        // Reads only the row views currently laid out, which in these tests is every row.
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            // Joins the three texts with single spaces, e.g. "内置安全芯片 容器0 无证书".
            items.add(((TextView) item.findViewById(R.id.cert_type)).getText() + " "
                    + ((TextView) item.findViewById(R.id.cert_container)).getText() + " "
                    + ((TextView) item.findViewById(R.id.cert_info)).getText());
        }
        return items;
    }

    private static void topActivity(Class<?> activityClass) {
        // Builds one running task whose top activity is the given class and installs it in the
        // shadow ActivityManager, replacing any earlier list.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app(), activityClass);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    @Test
    public void listsEachPresentDeviceWithItsConfigurationSorted() throws Exception {
        CertViewActivity activity = open();
        assertEquals("我的证书", text(activity, R.id.title_left_tv));
        List<String> items = items(activity);
        assertEquals(2, items.size());
        assertEquals("内置安全芯片 容器0 无证书", items.get(0));
        assertEquals("离线VHSM 容器0 无证书", items.get(1));

        // With the chip's config rows deleted, reopening still lists the chip at container 0 and
        // still shows two rows.
        database().execSQL("DELETE FROM TableCertConfig WHERE cardType = ?", new Object[]{"内置安全芯片"});
        items = items(open());
        assertEquals(2, items.size());
        assertEquals("内置安全芯片 容器0 无证书", items.get(0));
    }

    @Test
    public void theSettingsButtonLeadsThroughTheSettingsScreenToTheServerSettings() throws Exception {
        CertViewActivity activity = open();
        activity.findViewById(R.id.title_right_btn).performClick();
        // started() returns the intent the click fired, and building the next activity from it
        // carries its extras.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started(activity, AboutActivity.class)).setup().get();
        assertEquals("设置", text(about, R.id.title_left_tv));
        assertEquals("版本 1.0.0", text(about, R.id.about_version));
        about.findViewById(R.id.server_setting).performClick();
        ConfigStep1Activity settings = Robolectric.buildActivity(ConfigStep1Activity.class,
                started(about, ConfigStep1Activity.class)).setup().get();
        assertEquals("127.0.0.1", text(settings, R.id.server_ip_1));
    }

    @Test
    public void asksForThePermissionsAndLoadsTheListWhenGranted() throws Exception {
        // No permissions are granted this time, so the identity dialog is shown first.
        CertViewActivity activity = Robolectric.buildActivity(CertViewActivity.class).setup().get();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BindIdentifyDialog);
        clickDialogButton("取消");
        assertTrue(activity.isFinishing());

        // A new activity; confirming the dialog leads to the request for all three permissions.
        activity = Robolectric.buildActivity(CertViewActivity.class).setup().get();
        clickDialogButton("确定");
        assertArrayEquals(ALL_PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        answerPermissions(activity, true);
        settle();
        assertEquals(2, items(activity).size());
    }

    @Test
    public void pullToRefreshReadsTheCertificatesAgainAndStopsTheSpinner() throws Exception {
        CertViewActivity activity = open();
        assertEquals("内置安全芯片 容器0 无证书", items(activity).get(0));
        // The certificate is written directly to the device, so the list shows it only after a
        // refresh.
        importDouble(0, 1);

        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe);
        swipe.setRefreshing(true);
        // The listener is private in SwipeRefreshLayout; calling it directly triggers the refresh
        // without a touch gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The spinner is turned off when the reread finishes, so its state is what the test polls.
        waitUntil(() -> !swipe.isRefreshing());
        assertTrue(items(activity).get(0).contains("CN=13800138000"));
    }

    @Test
    public void applyAsksForThePhonePermissionThenOpensThePhoneInputOnce() throws Exception {
        CertViewActivity activity = open();
        // With this screen on top, apply is allowed to open the phone input.
        topActivity(CertViewActivity.class);
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Apply requests only READ_PHONE_STATE, even though open() already granted it.
        list.getChildAt(0).findViewById(R.id.cert_apply).performClick();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        answerPermissions(activity, true);
        settle();
        Intent intent = started(activity, PhoneInputActivity.class);
        String chipId = DeviceWrapper.getInstance().getCardID(CryptoDevType.DEV_TYPE_Chip);
        assertEquals(CryptoDevType.DEV_TYPE_Chip, intent.getSerializableExtra("cardType"));
        assertEquals(chipId, intent.getStringExtra("cardNum"));
        // Apply also stores the device type and card id in preferences.
        assertEquals(CryptoDevType.DEV_TYPE_Chip.getType(), SharePreferencesUtil.getCurrentDevType(app()));
        assertEquals(chipId, SharePreferencesUtil.getDevCardID(app()));

        // With the phone input screen on top, a second apply starts nothing, so that screen is not
        // opened twice.
        topActivity(PhoneInputActivity.class);
        list.getChildAt(0).findViewById(R.id.cert_apply).performClick();
        answerPermissions(activity, true);
        settle();
        assertNull(started(activity, PhoneInputActivity.class));
    }

    @Test
    public void installsTheOcrProgramAndReinstallsAnOldVersion() throws Exception {
        ActivityController<CertViewActivity> controller = Robolectric.buildActivity(CertViewActivity.class);
        // A new app's files hold no OCR program before setup runs.
        assertTrue(!XDJAOCR.isInstall(app()));
        grant(ALL_PERMISSIONS);
        controller.setup();
        assertTrue(XDJAOCR.isInstall(app()) && XDJAOCR.isVersionOK(app()));

        // Overwrites the stored version with '1', which isVersionOK rejects.
        try (FileOutputStream out = new FileOutputStream(new File(app().getFilesDir(), "xdjaocr/version"))) {
            out.write('1');
        }
        assertTrue(!XDJAOCR.isVersionOK(app()));
        // Pausing and resuming runs the version check again, which reinstalls the program.
        controller.pause().resume();
        assertTrue(XDJAOCR.isVersionOK(app()));
    }

    @Test
    public void finishingCancelsTheRunningRequests() throws Exception {
        // A socket that listens but never answers keeps the call running until it is cancelled.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            CertViewActivity activity = open();
            // A one-element array lets the anonymous callback hand the failure back to the test.
            final IOException[] failure = new IOException[1];
            new CertService().applyCert("http://127.0.0.1:" + silent.getLocalPort() + "/cert/apply", "{}", new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    failure[0] = e;
                }

                @Override
                public void onResponse(Call call, Response response) {
                }
            });
            // Waits until exactly one call is running, so finish() has a call to cancel.
            waitUntil(() -> HttpClientHelper.getClient().dispatcher().runningCallsCount() == 1);
            activity.finish();
            // The cancellation reaches the callback as an IOException in onFailure.
            waitUntil(() -> failure[0] != null);
            assertEquals(0, HttpClientHelper.getClient().dispatcher().runningCallsCount());
        }
    }
}
