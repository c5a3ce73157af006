/*
 * ValueCallback for evaluated JavaScript that only logs the script it was built with alongside the
 * value WebView returns.
 */
package com.zalderix.gangxin.common.microprogram;

import android.webkit.ValueCallback;

import com.heaven7.core.util.Logger;

public class JsCallback implements ValueCallback<String>{
    private final String js;

    public JsCallback(String js){
        this.js = js;
    }

    @Override
    public void onReceiveValue(String value) {
        Logger.d("JsCallback","onReceiveValue","js = " + js + " ,value = " + value);
    }
}
