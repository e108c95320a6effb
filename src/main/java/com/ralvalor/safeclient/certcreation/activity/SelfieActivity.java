/*
 * Captures a photo with the system camera, shows it for confirmation, and then either moves to the
 * ID-photo step or starts the certificate application. photoType chooses which step this is,
 * selfie or ID image, and with it which cached image URI is written and read. onCreate resolves
 * the card number, loads the saved step and asks for camera permission. The capture is started
 * either directly or from the permission callback. onActivityResult inflates the layout on the
 * first return, then decodes, compresses and shows the image, or closes the screen on cancel.
 * route advances the flow, and the Otto events SpecificActivity and FinishActivity close the
 * screen from elsewhere.
 */
package com.ralvalor.safeclient.certcreation.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.cloudwalk.libproject.util.CameraUtil;

import com.aircert.dialog.SinglePermissionDialog;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.squareup.otto.Subscribe;
import com.ralvalor.aspectjmodule.annotation.XdjaPermission;
import com.ralvalor.cryptodev.CryptoDevType;
import com.ralvalor.safeclient.certcreation.R;
import com.ralvalor.safeclient.certcreation.bean.response.BaseErrorResponse;
import com.ralvalor.safeclient.certcreation.bean.response.CommonResponse;
import com.ralvalor.safeclient.certcreation.bean.result.AuthResult;
import com.ralvalor.safeclient.certcreation.cache.ImageCache;
import com.ralvalor.safeclient.certcreation.device.DeviceWrapper;
import com.ralvalor.safeclient.certcreation.event.FinishActivity;
import com.ralvalor.safeclient.certcreation.event.SpecificActivity;
import com.ralvalor.safeclient.certcreation.util.ApplyCertUtil;
import com.ralvalor.safeclient.certcreation.util.ModuleToast;
import com.ralvalor.safeclient.certcreation.util.OttoUtil;
import com.ralvalor.safeclient.certcreation.util.SharePreferencesUtil;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import ocr.activity.AuthenticationFailActivity;
import ocr.activity.IDReadyActivity;

/**
 * 描述：自拍照
 */
@Route(path = "/cert/selfie", name = "自拍照")
public class SelfieActivity extends BaseActivity {

    //*********************** external param ********************************
    @Autowired(name = "cardNum")
    public String cardNum;

    @Autowired(name = "cardType")
    public CryptoDevType cardType;

    @Autowired(name = "phone")
    public String phone;

    /**
     * -1 means no container number was supplied. onCreate and start then load the saved number for
     * this card from preferences.
     */
    @Autowired(name = "containerNum")
    public int containerNum = -1;
    //**********************************************************************

    public int photoType = -1; //选择拍照类型
    public static final int TYPE_SELFIE = 0;    //自拍照
    public static final int TYPE_ID_IMG = 1;    //证件照

    /**
     * The layout is not set in onCreate. It is inflated on the first camera result, and this flag
     * stops a retake from inflating it again.
     */
    private boolean init = false;

    ImageView selfie;
    Button confirm;
    Button retake;

    SinglePermissionDialog dialog;
    /**
     * Holds the last decoded photo. A non-null value means a photo is on screen, which onResume
     * and the cancel branch of onActivityResult both check.
     */
    Bitmap bitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing card number falls back to a device lookup by card type. If that is also empty,
        // the screen toasts and finishes before any permission request.
        if (TextUtils.isEmpty(cardNum)) {
            cardNum = DeviceWrapper.getInstance().getCardID(cardType);
            if (TextUtils.isEmpty(cardNum)) {
                ModuleToast.show(context, R.string.cert_creation_card_device_error);
                finish();
                return;
            }
        }
        // The saved step replaces any photoType from the intent. route saves TYPE_ID_IMG here
        // after the selfie, so this screen next serves the ID image.
        photoType = SharePreferencesUtil.getSelfieStep(context);
        requestCameraPermission();
        if(containerNum == -1){
            containerNum = SharePreferencesUtil.getContainerNum(context,cardNum);
        }
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        photoType = getIntent().getIntExtra("photoType", TYPE_SELFIE);
        cardNum = getIntent().getStringExtra("cardNum");
        cardType = (CryptoDevType) getIntent().getSerializableExtra("cardType");
        phone = getIntent().getStringExtra("phone");
        // This falls back to 0, not -1. A value set here therefore skips the -1 checks that would
        // load the saved container number.
        containerNum = getIntent().getIntExtra("containerNum", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (photoType == TYPE_SELFIE) {
            //如果是自拍照
            setTitleRes(R.string.cert_creation_selfie_photo_ready_title);
        } else {
            //证件照
            setTitleRes(R.string.cert_creation_selfie_photo_title);
        }
        // Once a photo is shown, the confirmation title overrides the step title chosen above.
        if (bitmap != null) {
            setTitleRes(R.string.cert_creation_photo_confirm);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        left_title_tv.setText("");
    }

    /**
     * Called only once, from onActivityResult, guarded by init.
     */
    private void initView() {
        hideBG();
        initPhoto();
        setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBack();
            }
        });
    }

    private void initPhoto() {
        setTitleRes(R.string.cert_creation_photo_confirm);
        selfie = findViewById(R.id.selfie);

        confirm = findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                next();
            }
        });

        retake = findViewById(R.id.retake);
        retake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A retake runs the permission and capture path again and writes to the same URI.
                // Its result goes back through onActivityResult, where init skips re-inflation.
                requestCameraPermission();
            }
        });
    }

    private void showPhoto() {
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
        try {
            // This is the same URI that takePhotoFromSystem passed as EXTRA_OUTPUT, so the decode
            // reads what the camera wrote.
            Uri uri = photoType == TYPE_SELFIE ? ImageCache.getSelfieURI() : ImageCache.getIDImageURI();
            // From N onward the URI is opened through the content resolver. Earlier versions read
            // it as a plain file path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(uri, "rw");
                if (pfd != null) {
                    FileDescriptor fd = pfd.getFileDescriptor();
                    FileInputStream fis = new FileInputStream(fd);
                    bitmap = BitmapFactory.decodeStream(fis);
                    pfd.close();
                }
            } else {
                FileInputStream fis = new FileInputStream(uri.getPath());
                bitmap = BitmapFactory.decodeStream(fis);
                fis.close();
            }
            // Compression runs only on a successful decode. setImageBitmap still receives null
            // when decoding failed.
            if (bitmap != null) {
                if (photoType == TYPE_SELFIE) {
                    ImageCache.compressSelfie(TYPE_SELFIE, bitmap);
                } else {
                    ImageCache.compressIDImage(TYPE_ID_IMG, bitmap);
                }
            }
            selfie.setImageBitmap(bitmap);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // the XdjaPermission aspect woven around this method requests the permissions
    @XdjaPermission(permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    private void requestCameraPermission() {
        // From M onward nothing happens here. The capture starts in onRequestPermissionsResult
        // once all grants arrive.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //6.0一下直接拍照
            takePhotoFromSystem();
        }
    }

    //执行权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // isGrant ends true only if every entry is granted. For example, [GRANTED, DENIED] gives
        // false. An empty grantResults array also leaves false and shows the dialog.
        boolean isGrant = false;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                isGrant = false;
                break;
            } else {
                isGrant = true;
            }
        }
        if(isGrant){
            takePhotoFromSystem();
        }else{
            showNoPermissionDialog();
        }
    }

    private void takePhotoFromSystem() {
        // Needs the front camera, because the capture intent below asks for that facing.
        if (!CameraUtil.isHasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT)) {
            ModuleToast.show(SelfieActivity.this, R.string.cert_creation_no_face_camera);
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                photoType == TYPE_SELFIE ? ImageCache.getSelfieURI() : ImageCache.getIDImageURI());
        // onActivityResult checks only the result code, not this request code.
        startActivityForResult(intent, ImageCache.PHOTO_REQUEST_TAKEPHOTO);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    /**
     * 描述：未直接开启权限回调dialog show
     */
    public void showNoPermissionDialog() {
        // The dialog is built on first need and reused after that.
        if (dialog == null)
            initNoPermissionDialog();
        dialog.show();
    }

    private void initNoPermissionDialog() {
        dialog = new SinglePermissionDialog();
        dialog.build(context, 1);
    }

    @Override
    public void route() {
        super.route();
        // The selfie step saves TYPE_ID_IMG as the next step and the container number keyed by
        // card number. It then opens IDReadyActivity with the ID photo type. containerNum is not
        // passed as an extra here, only saved.
        if (photoType == TYPE_SELFIE) {
            SharePreferencesUtil.saveSelfieStep(context, TYPE_ID_IMG);
            SharePreferencesUtil.saveContainerNum(context,cardNum,containerNum);
            Intent intent = new Intent(this, IDReadyActivity.class);
            intent.putExtra("photoType", TYPE_ID_IMG);
            intent.putExtra("cardNum", cardNum);
            intent.putExtra("cardType", cardType);
            intent.putExtra("phone", phone);
            startActivity(intent);
        } else if (photoType == TYPE_ID_IMG) {
            // The ID image step submits the certificate application.
            start();
        }
    }

    @Override
    public String nextActivity() {
        return "/cert/id_ready";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The first camera result, whether OK or cancelled, is what gives this screen its layout.
        if (!init) {
            setContentView(R.layout.selfie_photo);
            initView();
            init = true;
        }
        // Cancelling with no photo yet closes the screen. Cancelling a retake keeps the photo
        // already shown. Result codes other than OK and cancelled do nothing.
        if (resultCode == RESULT_CANCELED) {
            if (null == bitmap) {
                overridePendingTransition(R.anim.right_in, R.anim.right_out);
                finish();
            }
        } else if (resultCode == RESULT_OK) {
            showPhoto();
        }
    }

    protected int getTitleRes() {
        return R.string.cert_creation_selfie_photo_title;
    }

    protected boolean isOCRActivity() {
        return true;
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    private void onBack() {
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
        // In the ID step it posts an event built from this class before finishing.
        // handleSpecificActivity closes any subscribed instance whose class name equals the event
        // tag.
        if (photoType == TYPE_ID_IMG) {
            OttoUtil.post(new SpecificActivity(SelfieActivity.class));
        }
        finish();
    }

    @Subscribe
    public void handleSpecificActivity(final SpecificActivity activity) {
        if (this.getClass().getName().equals(activity.getTag())) {
            finish();
        }
    }

    private void start() {
        // start may run without onCreate's lookup having set a number, so -1 is resolved again
        // here from preferences.
        if(containerNum==-1){
            containerNum = SharePreferencesUtil.getContainerNum(context,cardNum);
        }

        // The callbacks show loading while the request runs, dismiss it on completion or IO error,
        // hand success to ApplyCertUtil and send failures to handleError.
        ApplyCertUtil.start(this, containerNum, new ApplyCertUtil.WhatHappen() {
            @Override
            public void showDialog() {
                showLoading();
            }

            @Override
            public void cancelDialog() {
                dismissLoading();
            }

            @Override
            public void IOError() {
                dismissLoading();
                showRequestError();
            }

            @Override
            public void handleResult(CommonResponse response) {
                ApplyCertUtil.handleSuccessResult(SelfieActivity.this, response);
            }

            @Override
            public void handleError(BaseErrorResponse baseErrorResponse) {
                SelfieActivity.this.handleError(baseErrorResponse);
            }
        });

    }

    private void handleError(BaseErrorResponse baseErrorResponse) {
        // The failure result is built from the card type, container and card number, with null in
        // the fourth argument, and passed to AuthenticationFailActivity.
        AuthResult result = ApplyCertUtil.buildAuthResult(cardType, containerNum, cardNum,null,baseErrorResponse);

        Intent intent = new Intent(this, AuthenticationFailActivity.class);
        intent.putExtra("containerNum", containerNum);
        intent.putExtra("result", result.getResult());
        intent.putExtra("photoType", cardType);
        startActivity(intent);
    }

    @Subscribe
    public void handleFinishActivity(FinishActivity event) {
        finish();
    }

}
