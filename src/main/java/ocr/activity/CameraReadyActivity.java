/*
 * Screen shown before the hand-held ID photo. onCreate loads the device type, card ID and phone
 * number, and a start button calls next. A granted camera permission result also calls next. valid
 * reports whether camera permission is held, and route sends the collected fields to
 * SelfieActivity. requestCamera passes through the AdvisePermission aspect, using a join point
 * built once in the static initializer, and a FinishActivity bus event closes the screen.
 */
package ocr.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.squareup.otto.Subscribe;
import com.ralvalor.aspectjmodule.advise.AdvisePermission;
import com.ralvalor.aspectjmodule.annotation.XdjaPermission;
import com.ralvalor.cryptodev.CryptoDevType;
import com.ralvalor.safeclient.certcreation.R;
import com.ralvalor.safeclient.certcreation.activity.BaseActivity;
import com.ralvalor.safeclient.certcreation.activity.SelfieActivity;
import com.ralvalor.safeclient.certcreation.device.DeviceWrapper;
import com.ralvalor.safeclient.certcreation.event.FinishActivity;
import com.ralvalor.safeclient.certcreation.util.CryptoDevTypeUtil;
import com.ralvalor.safeclient.certcreation.util.ModuleToast;
import com.ralvalor.safeclient.certcreation.util.ScreenUtil;
import com.ralvalor.safeclient.certcreation.util.SharePreferencesUtil;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Description: 持证拍照准备
 */
@Route(path = "/cert/camera_ready", name = "持证拍照准备")
public class CameraReadyActivity extends BaseActivity {

    /**
     * The generated injector fills these fields from intent extras of the same names, but onCreate
     * overwrites cardNum, cardType and phone.
     */
    @Autowired(name = "photoType")
    public int photoType;
    @Autowired(name = "cardNum")
    String cardNum;
    @Autowired(name = "cardType")
    CryptoDevType cardType;
    @Autowired(name = "phone")
    String phone;

    @Autowired(name = "containerNum")
    public int containerNum;
    TextView tv_tips1;

    /**
     * Built once by initJoinPoints, while the annotation is fetched lazily on the first
     * requestCamera call and cached.
     */
    private static JoinPoint.StaticPart requestCameraPart;
    private static Annotation requestCameraAnnotation;

    static {
        initJoinPoints();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_ready);
        hideBG();
        // These values come from stored preferences and the device, replacing whatever the fields
        // held before.
        cardType = CryptoDevTypeUtil.formatType(SharePreferencesUtil.getCurrentDevType(this));
        cardNum = DeviceWrapper.getInstance().getCardID(cardType);
        phone = SharePreferencesUtil.getPhoneNum(this);
        // Without a card ID, setup stops after the toast, so the start button gets no listener and
        // tv_tips1 stays null.
        if (TextUtils.isEmpty(cardNum)) {
            ModuleToast.show(context, R.string.cert_creation_card_device_error);
            return;
        }
        Button bt_startdect = findViewById(R.id.start);
        bt_startdect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        tv_tips1 = findViewById(R.id.hint1);
        // On full-screen displays the first hint sits 50 dp below its parent's top and is centered
        // horizontally.
        if (ScreenUtil.isFullScreen(this)) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, ScreenUtil.dip2px(context, 50), 0, 0);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            tv_tips1.setLayoutParams(params);
        }
    }

    @Override
    public boolean valid() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public String nextActivity() {
        return "/cert/selfie";
    }

    @Override
    public void route() {
        // Runs the base routing first, then starts SelfieActivity directly with the five fields as
        // extras, using the same keys this activity's injector reads.
        super.route();
        Intent intent = new Intent(context, SelfieActivity.class);
        intent.putExtra("photoType", photoType);
        intent.putExtra("cardNum", cardNum);
        intent.putExtra("cardType", cardType);
        intent.putExtra("phone", phone);
        intent.putExtra("containerNum", containerNum);
        startActivity(intent);
    }

    /**
     * The method has no body of its own: it builds a join point and an AjcClosure1 and hands them,
     * with this annotation, to AdvisePermission.weavePermission, and the closure runs
     * requestCameraBody if proceeded.
     */
    @XdjaPermission(
            permissions = {
                    Manifest.permission.CAMERA
            }
    )
    private void requestCamera() {
        try {
            JoinPoint joinPoint = Factory.makeJP(requestCameraPart, this, this);
            AdvisePermission advise = AdvisePermission.aspectOf();
            Object[] closureState = new Object[2];
            closureState[0] = this;
            closureState[1] = joinPoint;
            ProceedingJoinPoint proceedingJoinPoint = new CameraReadyActivity$AjcClosure1(closureState)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = requestCameraAnnotation;
            // Reflection runs only on the first call, and later calls reuse the cached annotation.
            if (annotation == null) {
                annotation = CameraReadyActivity.class.getDeclaredMethod("requestCamera")
                        .getAnnotation(XdjaPermission.class);
                requestCameraAnnotation = annotation;
            }
            advise.weavePermission(proceedingJoinPoint, (XdjaPermission) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is set on resume and cleared on pause, so it shows only while this screen is
        // in front.
        left_title_tv.setText(R.string.cert_creation_selfie_photo_ready_title);
    }

    @Override
    protected void onPause() {
        super.onPause();
        left_title_tv.setText("");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Continues only when the first permission in the result is CAMERA and it was granted, and
        // empty arrays from a cancelled request do nothing.
        if (permissions.length > 0 && grantResults.length > 0
                && permissions[0].equals(Manifest.permission.CAMERA) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            next();
        }
    }

    /**
     * Uses the same string resource that onResume puts in the title view.
     */
    protected int getTitleRes() {
        return R.string.cert_creation_selfie_photo_ready_title;
    }

    /**
     * 处理关闭当前Activity事件
     *
     * @param event 关闭当前Activity event
     */
    @Subscribe
    public void handleFinishActivity(final FinishActivity event) {
        // Closes this screen whenever a FinishActivity event reaches this subscriber.
        finish();
    }

    // Body of requestCamera run by the permission advice once the permission is granted
    static final void requestCameraBody(CameraReadyActivity activity, JoinPoint joinPoint) {
    }

    /**
     * Describes requestCamera's execution for the aspect runtime, and the static initializer runs
     * it before any instance can call requestCamera.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("CameraReadyActivity.java", CameraReadyActivity.class);
        requestCameraPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "requestCamera", "ocr.activity.CameraReadyActivity", "", "", "", "void"),
                150);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates as is and the
        // RuntimeException return type exists only for the caller's throw statement.
        throw (T) thrown;
    }
}
