/*
 * Routes a page's navigate request to a native screen. The url string in the event params is
 * mapped to a numeric type, and that type picks the target: file preview through the inherited
 * preview method, upload, workflow, templates, password change, one-to-one chat or login. Quick
 * look, upload and chat parse their page parameters with Gson into a typed H5NavigateTo wrapper,
 * and failures in those three branches are logged and swallowed. Both return statements give true,
 * so a handled request counts as consumed even when nothing opened.
 */
package com.zalderix.gangxin.common.h5;

import android.app.Activity;
import android.util.Log;

import com.zalderix.gangxin.agx.entity.H5NavigateTo;
import com.zalderix.gangxin.agx.entity.ParamsAccid;
import com.zalderix.gangxin.agx.entity.ParamsBase;
import com.zalderix.gangxin.agx.entity.ParamsQuicklook;
import com.zalderix.gangxin.agx.main.workflow.TemplatesCategoryFragment;
import com.zalderix.gangxin.agx.setting.LoginActivity;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.hybrid.protocol.H5Event;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

public class H5NavigateToConsumer extends H5PreviewableEventConsumer {
    /**
     * Request code passed with the upload launch, so the result that comes back to the activity
     * carries this value.
     */
    public static final int REQ_UPLOAD_FILE = 1102;

    public H5NavigateToConsumer(boolean approval) {
        super(approval);
    }

    public H5NavigateToConsumer(boolean approval, String url) {
        super(approval, url);
    }

    @Override
    protected boolean consumeImpl(Activity activity, H5Event event, Object userParam) {
        JsonObject params = event.getParams();
        if (params != null) {
            // An unrecognised url leaves type at -1. That matches no case below, so nothing opens,
            // yet true is still returned.
            String url = params.get("url").getAsString();
            // 0 quicklook, 1 upload, 2 workflow, 3 templates, 4 resetpwd, 5 p2pchat, 6 login
            int type = -1;
            switch (url) {
                case "templates":
                    type = 3;
                    break;
                case "quicklook":
                    type = 0;
                    break;
                case "upload":
                    type = 1;
                    break;
                case "workflow":
                    type = 2;
                    break;
                case "resetpwd":
                    type = 4;
                    break;
                case "p2pchat":
                    type = 5;
                    break;
                case "login":
                    // The login page's way to the native (password, SMS code) login.
                    type = 6;
                    break;
            }
            // The cases are not in numeric order, but each ends in break, so their order has no
            // effect.
            switch (type) {
                case 0:
                    try {
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic argument, so
                        // getPageParams yields a ParamsQuicklook instead of an untyped map.
                        H5NavigateTo<ParamsQuicklook> navigateTo = gson.fromJson(params, new TypeToken<H5NavigateTo<ParamsQuicklook>>() {
                        }.getType());
                        ParamsQuicklook paramsquicklook = navigateTo.getPageParams();

                        preview(activity, paramsquicklook.getName(), paramsquicklook.getId(), paramsquicklook.getSize(), paramsquicklook.getMd5());
                    } catch (Exception e) {
                        // Any failure in this branch ends here, from malformed JSON to missing
                        // pageParams, and the event still counts as consumed.
                        Log.e("GsonAnalysis", e.getMessage());
                    }
                    break;
                case 1:
                    try {
                        Gson gson = new Gson();
                        H5NavigateTo<ParamsBase> navigateTo = gson.fromJson(params, new TypeToken<H5NavigateTo<ParamsBase>>() {
                        }.getType());
                        ParamsBase paramsBase = navigateTo.getPageParams();
                        // The id from the page params goes to the upload screen together with
                        // REQ_UPLOAD_FILE.
                        ActivityUtil.toUploadActivity(activity, paramsBase.getId(), REQ_UPLOAD_FILE);
                    } catch (Exception e) {
                        Log.e("GsonAnalysis", e.getMessage());
                    }
                    break;
                case 3:
                    // Opens the generic fragment host with the templates category fragment, named
                    // by class and given no arguments.
                    ActivityUtil.toCommonFragmentActivity(activity, TemplatesCategoryFragment.class.getName(), null);
                    break;
                case 2:
                    ActivityUtil.toWorkflowActivity(activity, 0);
                    break;
                case 4:
                    ActivityUtil.toModifyPWDActivity(activity);
                    break;
                case 6:
                    ActivityUtil.toActivity(activity, LoginActivity.class);
                    break;
                case 5:
                    try {
                        Gson gson = new Gson();
                        H5NavigateTo<ParamsAccid> navigateTo = gson.fromJson(params, new TypeToken<H5NavigateTo<ParamsAccid>>() {
                        }.getType());
                        ParamsAccid paramsAccid = navigateTo.getPageParams();
                        // The chat target is the accid field of the page params.
                        ActivityUtil.toP2P(activity, paramsAccid.getAccid());
                    } catch (Exception e) {
                        Log.e("GsonAnalysis", e.getMessage());
                    }
                    break;
            }
            return true;
        }

        // Null params also report the event as consumed, so a navigate request with no params is
        // accepted without opening anything.
        return true;
    }
}
