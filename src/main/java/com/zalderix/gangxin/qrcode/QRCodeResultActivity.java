/*
 * Displays the scanned text passed in the intent extras; the back icon finishes the screen.
 */
package com.zalderix.gangxin.qrcode;

import android.os.Bundle;
import android.widget.TextView;

import com.zalderix.common.ui.BaseActivity;
import com.zalderix.gangxin.R;

/**
 * Shows the text of a scanned QR code that is no link the app opens.
 */
public class QRCodeResultActivity extends BaseActivity {
    private static final String EXTRA_RESULT = "AGAR_1";

    /**
     * Callers put this bundle into the launching intent's extras; initView reads the same key, so
     * a missing or null result shows an empty text.
     */
    public static Bundle createBundle(String result) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_RESULT, result);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qrcode_result;
    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.iv_qr_result_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_qr_result)).setText(getIntent().getStringExtra(EXTRA_RESULT));
    }
}
