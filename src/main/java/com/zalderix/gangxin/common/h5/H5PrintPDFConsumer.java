/*
 * Reads an H5 print request's params as PrintPdfData and passes them to a subclass together with
 * the extra object; it always reports the event as handled.
 */
package com.zalderix.gangxin.common.h5;

import android.app.Activity;

import com.zalderix.gangxin.agx.entity.PrintPdfData;
import com.zalderix.hybrid.protocol.H5Event;
import com.google.gson.Gson;

public abstract class H5PrintPDFConsumer extends H5EventConsumer{

    @Override
    protected boolean consumeImpl(Activity context, H5Event event, Object extra2) {
        // A Gson parse error is not caught here.
        PrintPdfData data = new Gson().fromJson(event.getParams(), PrintPdfData.class);
        consume(context, data, extra2);
        return true;
    }

    protected abstract void consume(Activity context, PrintPdfData data, Object extra2);
}
