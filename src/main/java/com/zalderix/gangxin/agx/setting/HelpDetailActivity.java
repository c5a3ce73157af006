/*
 * Shows one help article in a WebView: a caller packs a value with createBundle, and initView
 * binds the view and loads a page whose id query parameter is that value.
 */
package com.zalderix.gangxin.agx.setting;

import android.os.Bundle;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalderix.common.ui.BaseActivity;
import com.zalderix.gangxin.R;

public class HelpDetailActivity extends BaseActivity {

    private static final String EXT_URL = "ext_url";

    public static Bundle createBundle(String mExtUrl) {

        Bundle bundle = new Bundle();
        bundle.putString(EXT_URL, mExtUrl);
        return bundle;
    }

    private String getBundleValue(String s) {
        // Reads from the launching intent's extras, so the key must already be there, for example
        // through createBundle. An absent key returns null, and the URL then ends in the text
        // null.
        return getIntent().getExtras().getString(s);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_helpdetail;
    }

    @BindView(R.id.webview)
    WebView webview;

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        initWebView();
    }


    private void initWebView() {

        webview.getSettings().setJavaScriptEnabled(true);

        String id = getBundleValue(EXT_URL);
        webview.loadUrl("http://help.example/h5/v2.0/helpDetail?id=" + id);
    }

}
