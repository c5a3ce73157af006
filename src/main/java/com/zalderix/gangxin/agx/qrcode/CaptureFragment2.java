/*
 * Scan fragment that hands decoding to the parent unchanged when DisturbUtil's down-time toggle is
 * off, and otherwise handles the result itself. In that quiet path it reads the parent's private
 * inactivityTimer by reflection to record activity. It then reports success with the decoded text,
 * or failure when the result or its text is empty, through the callback copy kept by
 * setAnalyzeCallback.
 */
package com.zalderix.gangxin.agx.qrcode;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zalderix.common.utils.DisturbUtil;
import com.google.zxing.Result;
import com.heaven7.java.base.util.ReflectUtils;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.uuzuche.lib_zxing.decoding.InactivityTimer;

public class CaptureFragment2 extends CaptureFragment {

    private boolean mDisturb;
    private CodeUtils.AnalyzeCallback analyzeCallback;

    /**
     * 处理二维码解析后的结果
     */
    @Override
    public void handleDecode(Result result, Bitmap barcode) {

        mDisturb = DisturbUtil.getDownTimeToggle(getContext());
        if (!mDisturb) {
            super.handleDecode(result, barcode);
        } else {
            // The string must match the parent's field name exactly, since reflection is the only
            // way this class reaches that field.
            InactivityTimer inactivityTimer = (InactivityTimer) ReflectUtils.
                    getVirtualFieldValue(this, "inactivityTimer");
            inactivityTimer.onActivity();

            if (result == null || TextUtils.isEmpty(result.getText())) {
                if (analyzeCallback != null) {
                    analyzeCallback.onAnalyzeFailed();
                }
            } else {
                if (analyzeCallback != null) {
                    analyzeCallback.onAnalyzeSuccess(barcode, result.getText());
                }
            }
        }
    }

    @Override
    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        super.setAnalyzeCallback(analyzeCallback);
        // A copy is kept because the quiet path calls the callback itself; passing it to super as
        // well keeps the parent path working.
        this.analyzeCallback = analyzeCallback;
    }
}
