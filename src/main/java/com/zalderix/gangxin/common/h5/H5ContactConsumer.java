/*
 * Parses the event params into an H5Contact and opens contact selection for its seller and buyer,
 * tagged with request code REQ_CHOOSE_CONTACT.
 */
package com.zalderix.gangxin.common.h5;

import android.app.Activity;

import com.zalderix.gangxin.agx.entity.H5Contact;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.hybrid.protocol.H5Event;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class H5ContactConsumer extends H5EventConsumer {
    public static final int REQ_CHOOSE_CONTACT = 1107;

    @Override
    protected boolean consumeImpl(Activity activity, H5Event event, Object extra) {

        JsonObject params = event.getParams();
        try {
            H5Contact h5Contact = new Gson().fromJson(params, H5Contact.class);
            ActivityUtil.toSelectContact(activity, h5Contact.getSeller(), h5Contact.getBuyer(), REQ_CHOOSE_CONTACT);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
