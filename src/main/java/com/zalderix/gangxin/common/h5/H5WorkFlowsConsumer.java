/*
 * Opens the workflow selection screen with the H5 page's preselected workflows and maximum count.
 */
package com.zalderix.gangxin.common.h5;

import android.app.Activity;

import com.zalderix.common.network.HttpMethods;
import com.zalderix.gangxin.agx.entity.H5Workflow;
import com.zalderix.gangxin.agx.entity.ParamsWorkflow;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.hybrid.protocol.H5Event;
import com.google.gson.JsonObject;
import com.heaven7.core.util.Logger;

import java.util.ArrayList;

public class H5WorkFlowsConsumer extends H5EventConsumer {

    /**
     * Request code for the workflow screen's result.
     */
    public static final int REQ_CHOOSE_WORKFLOW = 1106;
    private static final String TAG = H5WorkFlowsConsumer.class.getName();

    @Override
    protected boolean consumeImpl(Activity context, H5Event event, Object extra2) {
        JsonObject params = event.getParams();
        // Logs the raw params at error level before parsing.
        Logger.e(TAG, "proceccEvent", "workflow_datas = \n" + params);
        try {

            // Parsed with the shared HttpMethods Gson instance. Any failure returns false.
            ParamsWorkflow wordflowParams = HttpMethods.mGson.fromJson(params, ParamsWorkflow.class);
            ArrayList<H5Workflow> selectedWorkflows = wordflowParams.getSelectedWorkflows();

            ActivityUtil.toWorkflowActivity(context, 0, wordflowParams.getMaxcount(), true
                    , selectedWorkflows, REQ_CHOOSE_WORKFLOW);

            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
