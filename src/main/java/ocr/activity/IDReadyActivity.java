/*
 * Screen before the selfie step: onCreate loads the device type and phone number from shared
 * preferences and the card ID from the device wrapper, and wires the start button to next() only
 * when a card ID exists. A granted camera permission result also calls next(), valid() checks that
 * permission, and route() opens SelfieActivity with the collected values as extras. requestCamera
 * goes through the AspectJ permission advice, using a join point built in the static initializer.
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
import com.ralvalor.safeclient.certcreation.util.SharePreferencesUtil;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

@Route(name = "上传身份证照片", path = "/cert/id_ready")
public class IDReadyActivity extends BaseActivity {

    /**
     * Filled from two extras: ARouter injection reads "type", and getIntentData reads "photoType"
     * with default 0, so the value depends on which of the two runs last.
     */
    @Autowired
    public int type;//类型

    CryptoDevType cardType;
    String cardNo;
    String phone;

    private static JoinPoint.StaticPart requestCameraJoinPoint;
    /**
     * Cached XdjaPermission annotation of requestCamera, shared by all instances.
     */
    private static Annotation requestCameraAnnotation;

    static {
        initJoinPoints();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_id_ready);
        left_title_tv.invalidate();
        hideBG();

        cardType = CryptoDevTypeUtil.formatType(SharePreferencesUtil.getCurrentDevType(IDReadyActivity.this));
        cardNo = DeviceWrapper.getInstance().getCardID(cardType);
        phone = SharePreferencesUtil.getPhoneNum(IDReadyActivity.this);
        // With no card ID the method returns after the toast and before the start button gets its
        // listener, so tapping the button does nothing.
        if (TextUtils.isEmpty(cardNo)) {
            ModuleToast.show(context, R.string.cert_creation_card_device_error);
            return;
        }

        Button bt_startdect = findViewById(R.id.start);
        bt_startdect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IDReadyActivity.this.next();
            }
        });

    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // An absent "photoType" extra sets type to 0, whatever it held before.
        type = getIntent().getIntExtra("photoType", 0);
    }

    @Override
    public boolean valid() {
        // True only while the camera permission is currently granted.
        return ContextCompat.checkSelfPermission(IDReadyActivity.this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public String nextActivity() {
        return "/cert/selfie";
    }

    @Override
    public void route() {
        super.route();
        // SelfieActivity is started directly by class, not through the "/cert/selfie" path that
        // nextActivity returns.
        Intent intent = new Intent(IDReadyActivity.this, SelfieActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("cardNo", cardNo);
        intent.putExtra("cardType", cardType);
        intent.putExtra("phone", phone);
        startActivity(intent);
    }

    // Hands the call to the permission aspect, which requests the camera permission before the (empty) body runs.
    @XdjaPermission(permissions = Manifest.permission.CAMERA)
    private void requestCamera() {
        try {
            JoinPoint point = Factory.makeJP(requestCameraJoinPoint, this, this);
            AdvisePermission advise = AdvisePermission.aspectOf();
            Object[] args = new Object[2];
            args[0] = this;
            args[1] = point;
            // The closure carries the activity and join point so the advice can proceed into
            // requestCameraBody.
            ProceedingJoinPoint proceedingPoint = new IDReadyActivity$AjcClosure1(args)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = requestCameraAnnotation;
            // Resolved by reflection on the first call, then reused from the static cache.
            if (annotation == null) {
                annotation = IDReadyActivity.class.getDeclaredMethod("requestCamera")
                        .getAnnotation(XdjaPermission.class);
                requestCameraAnnotation = annotation;
            }
            advise.weavePermission(proceedingPoint, (XdjaPermission) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission and result are checked; a denial or an empty result leaves the
        // screen as it is.
        if (permissions.length > 0 && grantResults.length > 0
                && permissions[0].equals(Manifest.permission.CAMERA) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            next();
        }
    }

    @Override
    protected int getTitleRes() {
        return R.string.cert_creation_selfie_photo_title;
    }

    @Subscribe
    public void handleFinishActivity(FinishActivity event) {
        // Closes this screen on each FinishActivity event it receives through the Otto bus.
        this.finish();
    }

    static final void requestCameraBody(IDReadyActivity activity, JoinPoint point) {
    }

    /**
     * Creates the static join point describing requestCamera's method execution; it runs once from
     * the static block, before any instance can call requestCamera.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("IDReadyActivity.java", IDReadyActivity.class);
        requestCameraJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "requestCamera", "ocr.activity.IDReadyActivity", "", "", "", "void"), 125);
    }

    /**
     * Relies on generic type erasure: the cast to T is unchecked, so a checked Throwable escapes
     * undeclared, and the RuntimeException return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
