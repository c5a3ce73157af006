package com.zalderix.gangxin.common.microprogram;

import com.google.gson.JsonObject;

/**
 * A message a mini-program page posts to {@link JsBridge}: the function, its raw data (JSON text),
 * its params and the page's callback to answer.
 */
public class H5Param {
    private String func;
    private String data;
    private String callback;
    private JsonObject params;

    public String getFunc() {
        return func;
    }

    public String getData() {
        return data;
    }

    public String getCallback() {
        return callback;
    }

    public JsonObject getParams() {
        return params;
    }
}
