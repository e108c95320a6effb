/*
 * Broadcast receiver that builds a CompareResult from the intent's extras and passes it to the
 * static listener held in OcrResultManager.
 */
package com.ralvalor.safeclient.certcreation.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvalor.safeclient.certcreation.bean.response.CompareResult;

import ocr.OcrResultManager;

/**
 * 接收人脸比对结果广播 com.ralvalor.face_result，交给OcrResultManager的回调
 */
public class FaceResultReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Missing extras fall back to pass false, score 0 and a null message, so an empty intent
        // reads as a failed comparison.
        CompareResult result = new CompareResult(intent.getBooleanExtra("pass", false),
                intent.getDoubleExtra("score", 0), intent.getStringExtra("message"));
        // The listener is a shared static field. When none is set, the result is dropped.
        if (OcrResultManager.resultListener != null) {
            OcrResultManager.resultListener.onResult(result);
        }
    }
}
