package com.ralvalor.safeclient.certcreation;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvalor.safeclient.certcreation.activity.CertViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import certserver.CertServer;

/**
 * The start command (README): Robolectric creates the Application named in the manifest; this runner
 * starts the certificate server stand-in on the port of the shipped settings, opens the launcher
 * screen, grants its permission request and prints what the screen shows.
 */
public class Start extends TestSupport {

    @Test
    public void start() throws Exception {
        // The server port is taken from the shipped settings so the app reaches it without extra
        // setup.
        CertServer server = CertServer.start(Integer.parseInt(AppConfig.getInstance().getServerSettingConfig().getPort()));
        try {
            CertViewActivity screen = Robolectric.buildActivity(CertViewActivity.class).setup().get();
            // The OK dialog is confirmed before the permission request is answered, following the
            // screen's own order.
            clickDialogButton(screen.getString(R.string.cert_creation_ok));
            answerPermissions(screen, true);
            settle();
            System.out.println("[" + text(screen, R.id.title_left_tv) + "]  certificate server on port " + server.getPort());
            RecyclerView list = screen.findViewById(R.id.recyclerview);
            // getChildCount counts only the laid-out item views, so rows off screen are not
            // printed.
            for (int i = 0; i < list.getChildCount(); i++) {
                View item = list.getChildAt(i);
                System.out.println("- " + text(item, R.id.cert_type) + " | " + text(item, R.id.cert_container) + " | "
                        + text(item, R.id.cert_info) + (item.findViewById(R.id.cert_apply).isShown() ? " | [申请证书]" : ""));
            }
        } finally {
            // The server is stopped even when opening the screen throws.
            server.stop();
        }
    }
}
