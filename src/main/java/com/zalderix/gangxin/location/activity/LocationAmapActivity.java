/*
 * Shows the address of the current AMap fix and, on send, passes its coordinates and address to
 * the callback given to start, then closes. The callback is held in a static field because an
 * Intent cannot carry it. Send takes it and clears it, so it is called at most once per start.
 * Leaving by back keeps it until the next start replaces it.
 */
package com.zalderix.gangxin.location.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.netease.nim.uikit.api.model.location.LocationProvider;
import com.zalderix.common.ui.BaseActivity;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.session.GaoDeMapLocationHelper;

/**
 * Picks the place to send in a chat: the user's current place (AMap location), sent back to the
 * caller's callback. No map is drawn.
 */
public class LocationAmapActivity extends BaseActivity {

    private static LocationProvider.Callback sCallback;

    private GaoDeMapLocationHelper mHelper;
    private TextView mTvAddress;
    private AMapLocation mLocation;

    public static void start(Context context, LocationProvider.Callback callback) {
        sCallback = callback;
        Intent intent = new Intent(context, LocationAmapActivity.class);
        // A context that is not an activity has no task, so NEW_TASK is added for it.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_location_amap;
    }

    @Override
    protected void initView() {
        super.initView();
        mTvAddress = findViewById(R.id.tv_location_address);
        mTvAddress.setText(R.string.location_locating_h5);
        findViewById(R.id.tv_location_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_location_send).setOnClickListener(v -> send());
        mHelper = new GaoDeMapLocationHelper(getApplicationContext(), true);
        mHelper.addAmapLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // A null fix or a nonzero error code shows the failure text and keeps any earlier
                // good fix for send.
                if (location == null || location.getErrorCode() != 0) {
                    mTvAddress.setText(R.string.location_failed_h5);
                    return;
                }
                mLocation = location;
                mTvAddress.setText(location.getAddress());
            }
        });
        mHelper.getLocation(getApplicationContext());
    }

    private void send() {
        // Pressing send before a fix with an address arrives only shows the failure text, and the
        // screen stays open.
        if (mLocation == null || TextUtils.isEmpty(mLocation.getAddress())) {
            mTvAddress.setText(R.string.location_failed_h5);
            return;
        }
        LocationProvider.Callback callback = sCallback;
        // The static field is cleared before the call, so a second send or a later screen cannot
        // call the same callback again.
        sCallback = null;
        if (callback != null) {
            // Longitude comes before latitude in this callback.
            callback.onSuccess(mLocation.getLongitude(), mLocation.getLatitude(), mLocation.getAddress());
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        if (mHelper != null) {
            // The listener is removed and the helper destroyed before super, so a fix that arrives
            // late does not update this closed screen.
            mHelper.clearListener();
            mHelper.onDestroy();
        }
        super.onDestroy();
    }
}
