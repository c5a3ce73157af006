/*
 * Hosts one fragment named by class in the intent extras, which createBundle builds. initView
 * instantiates that fragment with the whole extras as arguments, tags it with its class name and
 * adds it unless a fragment with that tag is already present, as after recreation. Activity
 * results and new intents are forwarded to the fragment found by that tag.
 */
package com.zalderix.common.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zalderix.common.R;

/**
 * 简单的Activity ，传入继承自Fragment 的 类名和参数 ， 即可启动跳转
 * onActivityResult 会转发给该 Fragment
 */
public class SimpleActivity extends BaseActivity {
    private static final String EXT_FRAGMENT_NAME = "fragment_name";

    private String mFragmentName;

    public interface IFragmentCallback {
        void onNewIntent(Intent intent);
    }

    public static Bundle createBundle(String fragmentName) {
        Bundle bundle = new Bundle();
        bundle.putString(EXT_FRAGMENT_NAME, fragmentName);
        return bundle;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment's tag is its class name, as set in initView.
        getSupportFragmentManager().findFragmentByTag(mFragmentName).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        mFragmentName = bundle.getString(EXT_FRAGMENT_NAME);
        // Skips adding when the fragment manager already restored a fragment with this tag.
        if (getSupportFragmentManager().findFragmentByTag(mFragmentName) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.simple_content, Fragment.instantiate(this, mFragmentName, bundle), mFragmentName)
                    .commit();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(mFragmentName);
        // The new extras replace the arguments before the fragment is told of the new intent.
        fragment.setArguments(intent.getExtras());
        if(fragment instanceof IFragmentCallback){
            ((IFragmentCallback) fragment).onNewIntent(intent);
        }
    }
}
