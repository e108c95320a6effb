/*
 * Drives one certificate application. start gathers the card id, phone number, IMEI, project name,
 * per-container certificate settings, cached photos and the container's signing public key into a
 * JSON body. It posts that body to the configured server and reports back through WhatHappen.
 * applyContainerNum is static state shared with handleSuccessResult, so the import goes to the
 * container of the most recent start call. handleSuccessResult writes the response data into that
 * container as a certificate and then closes the flow.
 */
package com.ralvalor.safeclient.certcreation.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.ralvalor.cryptodev.CryptoDevManager;
import com.ralvalor.cryptodev.CryptoDevType;
import com.ralvalor.cryptodev.devapi.CryptoInstance;
import com.ralvalor.safeclient.certcreation.AppConfig;
import com.ralvalor.safeclient.certcreation.R;
import com.ralvalor.safeclient.certcreation.activity.SelfieActivity;
import com.ralvalor.safeclient.certcreation.bean.device.CardType;
import com.ralvalor.safeclient.certcreation.bean.response.BaseErrorResponse;
import com.ralvalor.safeclient.certcreation.bean.response.CommonResponse;
import com.ralvalor.safeclient.certcreation.bean.result.AuthResult;
import com.ralvalor.safeclient.certcreation.cache.ImageCache;
import com.ralvalor.safeclient.certcreation.config.CertConfig;
import com.ralvalor.safeclient.certcreation.databases.ServerSettingConfig;
import com.ralvalor.safeclient.certcreation.device.DeviceWrapper;
import com.ralvalor.safeclient.certcreation.event.FinishActivity;
import com.ralvalor.safeclient.certcreation.service.CertService;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 申请证书：把照片、手机号和容器的签名公钥发给证书服务器，把下发的证书写入设备
 */
public class ApplyCertUtil {
    /**
     * 申请证书的容器号，证书下发后写入该容器
     */
    private static int applyContainerNum;

    /**
     * showDialog runs on the caller's thread, and so does IOError when building the JSON fails.
     * Network outcomes are posted to the main looper. cancelDialog is called only when a response
     * arrives, not on a network failure.
     */
    public interface WhatHappen {
        void showDialog();

        void cancelDialog();

        void IOError();

        void handleResult(CommonResponse response);

        void handleError(BaseErrorResponse baseErrorResponse);
    }

    public static void start(Activity activity, int containerNum, final WhatHappen whatHappen) {
        whatHappen.showDialog();
        applyContainerNum = containerNum;
        Context context = activity.getApplicationContext();
        // An unknown saved type integer gives null. The request is still sent, but with an empty
        // cardType, no certificate settings and an empty publicKey.
        CryptoDevType type = CryptoDevTypeUtil.formatType(SharePreferencesUtil.getCurrentDevType(context));
        ServerSettingConfig server = AppConfig.getInstance().getServerSettingConfig();
        CertConfig certConfig = AppConfig.getInstance().getCertConfig();
        // Needed because OkHttp callbacks arrive on a worker thread, while WhatHappen is driven
        // from the main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        String body;
        try {
            JSONObject json = new JSONObject();
            json.put("cardId", SharePreferencesUtil.getDevCardID(context));
            json.put("cardType", type == null ? "" : CardType.toString(type));
            json.put("containerNum", containerNum);
            json.put("phone", SharePreferencesUtil.getPhoneNum(context));
            json.put("imei", DeviceWrapper.getInstance().getIMEI());
            json.put("projectName", server.getProjectName());
            if (type != null) {
                json.put("certType", certConfig.getCertType(type, containerNum));
                json.put("certAlg", certConfig.getAlgType(type, containerNum));
                json.put("certRule", certConfig.getCertRule(type, containerNum));
            }
            json.put("selfie", ImageCache.getInstance().getSelfie());
            json.put("idImage", ImageCache.getInstance().getId());
            json.put("publicKey", readSignPublicKey(type, containerNum));
            body = json.toString();
        } catch (JSONException e) {
            // Nothing is sent in this case, and the dialog shown above is not cancelled.
            whatHappen.IOError();
            return;
        }
        String url = "http://" + server.getIp() + ":" + server.getPort() + "/cert/apply";
        new CertService().applyCert(url, body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        whatHappen.IOError();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int status = response.code();
                // The status and body are read on the worker thread before switching threads. A
                // missing body becomes an empty string.
                final String text = response.body() == null ? "" : response.body().string();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject json;
                        try {
                            json = new JSONObject(text);
                        } catch (JSONException e) {
                            // Text that is not JSON becomes an empty object, so the opt calls
                            // below fall back to their defaults.
                            json = new JSONObject();
                        }
                        whatHappen.cancelDialog();
                        // Only status 200 counts as success. The body's code is passed on as read,
                        // and it is 0 when the body has none.
                        if (status == 200) {
                            whatHappen.handleResult(new CommonResponse(json.optInt("code"), json.optString("message"),
                                    json.optString("data")));
                        } else {
                            // For any other status, the body's code and message are used when
                            // present; otherwise the HTTP status and raw text are used. For
                            // example, a 500 with a plain-text body gives code 500 and that text.
                            whatHappen.handleError(new BaseErrorResponse(json.optInt("code", status),
                                    json.optString("message", text)));
                        }
                    }
                });
            }
        });
    }

    /**
     * 读取设备容器的签名公钥（Base64），设备在第一次读取时按容器配置的算法生成密钥对（RSA 1024位或SM2）
     */
    private static String readSignPublicKey(CryptoDevType type, int containerNum) {
        if (type == null) {
            return "";
        }
        CryptoInstance instance = CryptoDevManager.getInstance().createInstance("ChipManager-key", type);
        if (instance == null || instance.open() != 0) {
            return "";
        }
        byte[][] keyFid = FidUtil.getKeyPairFid(type, containerNum);
        // pubKeyLen[0] receives the number of bytes written, and only that many bytes are encoded
        // below.
        byte[] pubKey = new byte[1024];
        int[] pubKeyLen = new int[1];
        // Containers set to RSA pass 1024 as the key size. Any other algorithm setting passes 0.
        boolean rsa = CertConfig.ALG_RSA.equals(AppConfig.getInstance().getCertConfig().getAlgType(type, containerNum));
        int ret = instance.readPubKey(rsa ? 1024 : 0, keyFid[0], keyFid[1], pubKey, pubKeyLen);
        // The instance is closed before ret is checked, so it is released on failure as well.
        instance.close();
        if (ret != 0) {
            return "";
        }
        return Base64.encodeToString(pubKey, 0, pubKeyLen[0], Base64.NO_WRAP);
    }

    /**
     * 把下发的证书写入申请时的容器，成功后关闭申请流程的界面
     */
    public static void handleSuccessResult(Activity activity, CommonResponse response) {
        CryptoDevType type = CryptoDevTypeUtil.formatType(SharePreferencesUtil.getCurrentDevType(activity));
        // Imports into the container saved by start. A return of 0 means success.
        int ret = DeviceWrapper.getInstance().importCert(type, applyContainerNum, response.getData());
        if (ret == 0) {
            ModuleToast.show(activity, R.string.cert_creation_apply_success);
            SharePreferencesUtil.saveSelfieStep(activity, SelfieActivity.TYPE_SELFIE);
            // Posted through OttoUtil, so subscribers receive it on the main thread.
            OttoUtil.post(new FinishActivity());
        } else {
            ModuleToast.show(activity, CryptoDevManager.getInstance().getErrorText(ret));
        }
    }

    public static AuthResult buildAuthResult(CryptoDevType devType, int containerNum, String cardNum, String faceImg,
                                             BaseErrorResponse result) {
        return new AuthResult(devType, containerNum, cardNum, faceImg, result);
    }
}
