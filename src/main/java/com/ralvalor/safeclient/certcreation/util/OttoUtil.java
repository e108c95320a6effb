/*
 * Wraps a single process-wide Otto bus used for register, unregister and post. post always
 * delivers on the main thread: directly when called there, and through a main-looper Handler
 * otherwise, so subscribers can touch views. The post helpers only build the matching event.
 */
package com.ralvalor.safeclient.certcreation.util;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;
import com.ralvalor.safeclient.certcreation.event.ClearIDEvent;
import com.ralvalor.safeclient.certcreation.event.DebugEvent;
import com.ralvalor.safeclient.certcreation.event.InvokeXDJAOCREvent;
import com.ralvalor.safeclient.certcreation.event.PhonePermissionResult;

/**
 * 模块内的事件总线，事件总在主线程分发
 */
public class OttoUtil {
    /**
     * ThreadEnforcer.ANY lets the bus accept calls from any thread. Main-thread delivery comes
     * from post, not from the bus, and register and unregister run on the calling thread.
     */
    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

    public static void register(Object object) {
        BUS.register(object);
    }

    public static void unregister(Object object) {
        BUS.unregister(object);
    }

    public static void post(final Object event) {
        // On the main thread, subscribers run before post returns. From any other thread, they run
        // later on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            BUS.post(event);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    BUS.post(event);
                }
            });
        }
    }

    public static void postPhonePermissionResult(int type) {
        post(new PhonePermissionResult(type));
    }

    public static void postClearID() {
        post(new ClearIDEvent());
    }

    public static void postInvokeXDJAOCR() {
        post(new InvokeXDJAOCREvent());
    }

    public static void showDebug(String msg) {
        post(new DebugEvent(msg));
    }
}
