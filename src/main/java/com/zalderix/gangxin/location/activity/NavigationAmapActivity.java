/*
 * Reads a place from the launching intent's extras, shows its address and coordinates, and on the
 * go button builds a geo URI that an installed map app may handle; the back button just finishes.
 */
package com.zalderix.gangxin.location.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;
import android.widget.Toast;

import com.zalderix.common.ui.BaseActivity;
import com.zalderix.gangxin.R;

/**
 * Shows a place received in a chat (address and coordinates) and hands it to a map app for
 * navigation. No map is drawn here.
 */
public class NavigationAmapActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_navigation_amap;
    }

    @Override
    protected void initView() {
        super.initView();
        // Missing extras default to 0, so a launch without coordinates shows and sends 0.0, 0.0.
        final double longitude = getIntent().getDoubleExtra("longitude", 0);
        final double latitude = getIntent().getDoubleExtra("latitude", 0);
        final String address = getIntent().getStringExtra("address");
        ((TextView) findViewById(R.id.tv_navigation_address)).setText(address);
        ((TextView) findViewById(R.id.tv_navigation_coordinate)).setText(latitude + ", " + longitude);
        findViewById(R.id.tv_navigation_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_navigation_go).setOnClickListener(v -> {
            // With latitude 31.2, longitude 121.5 and address "A B", the URI is
            // geo:31.2,121.5?q=31.2,121.5(A%20B); a null address gives an empty label in
            // parentheses.
            Uri uri = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude
                    + "(" + Uri.encode(address == null ? "" : address) + ")");
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, R.string.location_no_map_app_h5, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
