/*
 * Robolectric tests of the server settings screen. They cover loading saved values from the
 * database, adding and deleting server rows up to four, and per-field validation messages. They
 * also run connection tests against local sockets. open() grants only storage permission, the one
 * this screen requests, and the last test withholds it to check the request and the refusal
 * dialog.
 */
package com.ralvalor.safeclient.certcreation.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;

import com.aircert.dialog.BindIdentifyDialog;
import com.ralvalor.safeclient.certcreation.R;
import com.ralvalor.safeclient.certcreation.TestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConfigStep1ActivityTest extends TestSupport {

    private ConfigStep1Activity open() {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(ConfigStep1Activity.class).setup().get();
    }

    private static void set(ConfigStep1Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static boolean visible(ConfigStep1Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void savedSettingsFillTheScreen() {
        ConfigStep1Activity activity = open();
        assertEquals("广东", text(activity, R.id.project_name));
        assertEquals("127.0.0.1", text(activity, R.id.server_ip_1));
        assertEquals("18080", text(activity, R.id.server_port_1));
        assertEquals("127.0.0.1", text(activity, R.id.vhsm_ip_result));
        assertEquals("18081", text(activity, R.id.vhsm_port));
        // Row 2 stays hidden while only one address is saved.
        assertEquals(false, visible(activity, R.id.server_layout_2));

        database().execSQL("UPDATE ServerSettingConfig SET ip = ?, port = ?", new Object[]{"127.0.0.1|10.0.0.2", "18080|9000"});
        activity = open();
        assertTrue(visible(activity, R.id.server_layout_2));
        assertEquals("10.0.0.2", text(activity, R.id.server_ip_2));
        assertEquals("9000", text(activity, R.id.server_port_2));
        assertEquals(false, visible(activity, R.id.server_layout_3));
    }

    @Test
    public void addsRowsUpToFourAndDeletingARowMovesTheLaterOnesUp() {
        ConfigStep1Activity activity = open();
        View add = activity.findViewById(R.id.add_address);
        // Three clicks show rows 2, 3 and 4; the fourth click only shows the limit toast.
        add.performClick();
        add.performClick();
        add.performClick();
        assertTrue(visible(activity, R.id.server_layout_4));
        add.performClick();
        assertEquals("最多添加4个服务器地址", ShadowToast.getTextOfLatestToast());

        activity = open();
        activity.findViewById(R.id.add_address).performClick();
        activity.findViewById(R.id.add_address).performClick();
        set(activity, R.id.server_ip_1, "10.0.0.1");
        set(activity, R.id.server_ip_2, "10.0.0.2");
        set(activity, R.id.server_ip_3, "10.0.0.3");
        // Deleting row 2 moves row 3's value into row 2 and hides row 3.
        activity.findViewById(R.id.delete_server_2).performClick();
        assertEquals("10.0.0.1", text(activity, R.id.server_ip_1));
        assertEquals("10.0.0.3", text(activity, R.id.server_ip_2));
        assertEquals(false, visible(activity, R.id.server_layout_3));
    }

    @Test
    public void eachBadFieldHasItsOwnMessageAndTestsNoConnection() throws Exception {
        String[][] cases = {
                {"", "127.0.0.1", "18080", "请输入项目名称"},
                {"广东", "", "18080", "请输入服务器地址"},
                {"广东", "300.1.1.1", "18080", "服务器地址格式错误"},
                {"广东", "127.0.0.1", "", "请输入服务器端口"},
                {"广东", "127.0.0.1", "70000", "服务器端口格式错误"},
        };
        // Drawables are compared by constant state because each getDrawable call returns a new
        // object.
        Drawable.ConstantState error = app().getDrawable(R.drawable.item_shape_server_address_error).getConstantState();
        for (String[] bad : cases) {
            ConfigStep1Activity activity = open();
            activity.findViewById(R.id.add_address).performClick();
            set(activity, R.id.project_name, bad[0]);
            set(activity, R.id.server_ip_2, bad[1]);
            set(activity, R.id.server_port_2, bad[2]);
            activity.findViewById(R.id.next).performClick();
            settle();
            assertEquals(bad[3], ShadowToast.getTextOfLatestToast());
            // Exactly one toast: validation stops at the first bad field, and no connection result
            // is shown.
            assertEquals(1, ShadowToast.shownToastCount());
            // A missing project name is not a row fault, so the row's error background is checked
            // only in the other cases.
            if (!bad[0].isEmpty()) {
                assertEquals(error, activity.findViewById(R.id.top_layout_2).getBackground().getConstantState());
            }
            ShadowToast.reset();
        }
    }

    @Test
    public void validSettingsTestTheAddressesInOrder() throws Exception {
        // A bound socket with a backlog accepts connections without any server code, so its port
        // is the one reachable address.
        try (ServerSocket listening = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            ConfigStep1Activity activity = open();
            activity.findViewById(R.id.add_address).performClick();
            set(activity, R.id.server_ip_1, "127.0.0.2");
            set(activity, R.id.server_port_1, String.valueOf(closedPort()));
            set(activity, R.id.server_ip_2, "127.0.0.1");
            set(activity, R.id.server_port_2, String.valueOf(listening.getLocalPort()));
            // Row 1 points at a closed port and row 2 at the listening one; success on row 2 shows
            // that after row 1 fails, the test moves on to the next address.
            activity.findViewById(R.id.next).performClick();
            waitUntil(() -> "127.0.0.1连接成功".equals(ShadowToast.getTextOfLatestToast()));

            set(activity, R.id.server_port_2, String.valueOf(closedPort()));
            // Both ports are now closed, so every address fails.
            activity.findViewById(R.id.next).performClick();
            waitUntil(() -> "所有地址都连接失败".equals(ShadowToast.getTextOfLatestToast()));

            // the connection test runs at once, and its row is deleted before its result is shown
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            set(activity, R.id.server_ip_2, "127.0.0.1");
            set(activity, R.id.server_port_2, String.valueOf(listening.getLocalPort()));
            activity.findViewById(R.id.next).performClick();
            activity.findViewById(R.id.delete_server_2).performClick();
            settle();
            // The success toast still names the tested address, even though its row is gone.
            assertEquals("127.0.0.1连接成功", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void missingStoragePermissionIsAskedForAndARefusalIsShown() throws Exception {
        // Storage is not granted, so the identity dialog comes before the request.
        ConfigStep1Activity activity = Robolectric.buildActivity(ConfigStep1Activity.class).setup().get();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BindIdentifyDialog);
        clickDialogButton("确定");
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // After a refusal, an AlertDialog is shown and stays open.
        answerPermissions(activity, false);
        settle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
