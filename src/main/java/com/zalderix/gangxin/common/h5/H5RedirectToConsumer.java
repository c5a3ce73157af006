/*
 * Handles H5 navigation requests by the "url" param: quicklook previews a file, upload opens the
 * upload screen, p2pchat opens a chat. The current activity is then finished.
 */
package com.zalderix.gangxin.common.h5;

import android.app.Activity;
import android.util.Log;

import com.zalderix.gangxin.agx.entity.H5NavigateTo;
import com.zalderix.gangxin.agx.entity.ParamsAccid;
import com.zalderix.gangxin.agx.entity.ParamsBase;
import com.zalderix.gangxin.agx.entity.ParamsQuicklook;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.hybrid.protocol.H5Event;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

public class H5RedirectToConsumer extends H5PreviewableEventConsumer {

    /**
     * Request code for the upload screen's result.
     */
    public static final int REQ_UPLOAD_FILE = 1102;

    public H5RedirectToConsumer(boolean approval) {
        super(approval);
    }

    @Override
    protected boolean consumeImpl(Activity context, H5Event event, Object extra2) {
        JsonObject params = event.getParams();
        if (params != null) {
            String url = params.get("url").getAsString();
            // An unlisted url does nothing except finish the activity below.
            switch (url) {
                case "quicklook":
                    try {
                        // The params parse as H5NavigateTo with a typed pageParams, which is then
                        // cast to the type that matches this branch.
                        ParamsQuicklook o = (ParamsQuicklook) (
                                (H5NavigateTo) new Gson().fromJson(params, new TypeToken<H5NavigateTo<ParamsQuicklook>>() {
                                }.getType())
                        ).getPageParams();
                        preview(context, o.getName(), o.getId(), o.getSize(), o.getMd5());
                    } catch (Exception e) {
                        Log.e("GsonAnalysis", e.getMessage());
                    }
                    break;
                case "upload":
                    try {
                        ParamsBase o = (ParamsBase) (
                                (H5NavigateTo) new Gson().fromJson(params, new TypeToken<H5NavigateTo<ParamsBase>>() {
                                }.getType())
                        ).getPageParams();
                        ActivityUtil.toUploadActivity(context, o.getId(), REQ_UPLOAD_FILE);
                    } catch (Exception e) {
                        Log.e("GsonAnalysis", e.getMessage());
                    }
                    break;
                case "p2pchat":
                    try {
                        ParamsAccid o = (ParamsAccid) (
                                (H5NavigateTo) new Gson().fromJson(params, new TypeToken<H5NavigateTo<ParamsAccid>>() {
                                }.getType())
                        ).getPageParams();
                        ActivityUtil.toP2P(context, o.getAccid());
                    }catch (Exception e){
                        Log.e("GsonAnalysis", e.getMessage());
                    }
                    break;
            }
        }
        // Runs for every event, including null params, and the method always returns true.
        context.finish();
        return true;
    }
}
