/*
 * Hosts a single fragment whose class name arrives in the intent extras, built with createBundle.
 * initView creates that fragment with the whole extras bundle as its arguments and adds it with
 * its class name as the tag; that tag is later used to forward activity results and permission
 * results to it. The status bar color also comes from the extras and defaults to the color_ffffff
 * resource. A BackClickListener, when set, replaces normal back handling.
 */
package com.netease.nim.uikit.business.contact.selector.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.ColorRes;
import androidx.fragment.app.Fragment;

import com.zalderix.common.ui.BaseActivity;
import com.zalderix.common.utils.StatusTransparentUtils;
import com.netease.nim.uikit.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 通用Activity，显示一个Fragment
 */
public class CommonFragmentActivity extends BaseActivity {

    public static final String EXT_FRAGMENT_NAME = "EXT_FRAGMENT_NAME";
    public static final String EXT_FRAGMENT_STATUS_COLOR = "EXT_FRAGMENT_STATUS_COLOR";

    private String mFragmentName;

    private String title;

    private int statusColor = R.color.color_ffffff;

    private BackClickListener backClickListener;

    public static Bundle createBundle(String fragmentName) {
        Bundle extras = new Bundle();
        extras.putString(EXT_FRAGMENT_NAME, fragmentName);
        return extras;
    }

    public static Bundle createBundle(String fragmentName,@ColorRes int statusColor) {
        Bundle extras = new Bundle();
        extras.putString(EXT_FRAGMENT_NAME, fragmentName);
        extras.putInt(EXT_FRAGMENT_STATUS_COLOR, statusColor);
        return extras;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup contentParent = (ViewGroup) findViewById(android.R.id.content);
        // The first child of the content frame is the inflated layout root; making it fit system
        // windows pads the content below the transparent status bar set next.
        ViewGroup contentView = (ViewGroup) contentParent.getChildAt(0);
        contentView.setFitsSystemWindows(true);
        contentView.setClipToPadding(true);
        StatusTransparentUtils.setStatusTransparent(getWindow(),getResources().getColor(statusColor));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest extras rather than
        // the launch intent.
        setIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Looked up by the tag used in initView, so the hosted fragment receives results even for
        // requests started from the activity.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(mFragmentName);
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(mFragmentName);
        fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common;
    }

    @Override
    protected void initView() {
        Bundle extras = getIntent().getExtras();
        mFragmentName = extras.getString(EXT_FRAGMENT_NAME);
        statusColor = extras.getInt(EXT_FRAGMENT_STATUS_COLOR,R.color.color_ffffff);
        // After recreation the fragment manager restores the existing fragment under the same tag,
        // so adding only when the lookup is null avoids a second copy.
        if (getSupportFragmentManager().findFragmentByTag(mFragmentName) == null) {
            Fragment fragment = Fragment.instantiate(this, mFragmentName, extras);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.common_content, fragment, mFragmentName)
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public BackClickListener getBackClickListener() {
        return backClickListener;
    }

    public void setBackClickListener(BackClickListener backClickListener) {
        this.backClickListener = backClickListener;
    }

    @Override
    public void onBackPressed() {
        if (backClickListener != null) {
            // With a listener set, the activity does not finish itself on back; the listener must
            // close it if needed.
            backClickListener.backClick();
        } else {
            super.onBackPressed();
        }
    }
}
