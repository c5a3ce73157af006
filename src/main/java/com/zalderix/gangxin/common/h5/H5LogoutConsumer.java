/*
 * Opens the login screen and finishes the current activity, both on the UI thread, and always
 * reports the event as consumed.
 */
package com.zalderix.gangxin.common.h5;

import android.app.Activity;

import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.hybrid.protocol.H5Event;

public class H5LogoutConsumer extends H5EventConsumer {

    @Override
    protected boolean consumeImpl(final Activity activity, H5Event event, Object extra) {
        // Only the scheduling call is inside the try; exceptions raised later inside run are not
        // caught here.
        try{
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ActivityUtil.toLogin(activity);
                    activity.finish();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }
}
