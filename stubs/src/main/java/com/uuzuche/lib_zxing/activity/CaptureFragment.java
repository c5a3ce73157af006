// Stand-in for the scanner library's capture fragment (com.uuzuche.lib_zxing.activity
// .CaptureFragment). The camera preview is a device and not rebuilt: the fragment shows the
// layout it was given, and each camera frame handed to onPreviewFrame is decoded with the served
// zxing core; a found code, or a miss, goes through handleDecode to the analyze callback.
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.google.zxing.Result;
import com.uuzuche.lib_zxing.decoding.InactivityTimer;

public class CaptureFragment extends Fragment {

    private InactivityTimer inactivityTimer;
    private CodeUtils.AnalyzeCallback analyzeCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inactivityTimer = new InactivityTimer(requireActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getArguments() != null ? getArguments().getInt(CodeUtils.LAYOUT_ID, 0) : 0;
        if (layoutId != 0) {
            return inflater.inflate(layoutId, container, false);
        }
        return new FrameLayout(inflater.getContext());
    }

    /** A frame from the camera: decoded, and the outcome handed to handleDecode. */
    public void onPreviewFrame(Bitmap frame) {
        handleDecode(CodeUtils.decode(frame), frame);
    }

    public void handleDecode(Result result, Bitmap barcode) {
        inactivityTimer.onActivity();
        if (analyzeCallback == null) {
            return;
        }
        if (result == null || result.getText() == null || result.getText().isEmpty()) {
            analyzeCallback.onAnalyzeFailed();
        } else {
            analyzeCallback.onAnalyzeSuccess(barcode, result.getText());
        }
    }

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    @Override
    public void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }
}
