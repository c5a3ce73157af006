/*
 * Opens the organization contact picker for an H5 page, preselecting users the page names.
 */
package com.zalderix.gangxin.common.h5;

import android.app.Activity;
import android.text.TextUtils;

import com.zalderix.gangxin.agx.entity.ParamsSelectedUserId;
import com.zalderix.hybrid.protocol.H5Event;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity;
import com.netease.nim.uikit.common.realm.DBUtils;
import com.netease.nim.uikit.common.realm.RealmUser;

import java.util.ArrayList;
import java.util.List;

public class H5UserConsumer extends H5EventConsumer {

    /**
     * Request code for the contact picker's result.
     */
    public static final int REQ_CHOOSE_USER = 1105;

    @Override
    protected boolean consumeImpl(final Activity context, H5Event event, Object extra2) {
        JsonObject params = event.getParams();
        // Any exception, including a parse failure, makes the method return false.
        try {
            ParamsSelectedUserId pp = new Gson().fromJson(params, ParamsSelectedUserId.class);
            List<String> selectedUserId = pp.getSelectedUserIds();
            int maxcount = pp.getMaxcount();//为0可选500以下 不为0根据count
            ArrayList<String> accids = new ArrayList<>();
            if (selectedUserId != null) {
                // Each userId is looked up in Realm. Unknown users and users without an accid are
                // dropped, so preselection can hold fewer entries than requested.
                for (String userId : selectedUserId) {
                    RealmUser user = DBUtils.queryFirstUsersByKey("userId", userId);
                    if (user != null) {
                        if (!TextUtils.isEmpty(user.getAccid()))
                            accids.add(user.getAccid());
                    }
                }
            }
            ContactSelectActivity.Option option = new ContactSelectActivity.Option();
            option.title = "选择联系人";
            option.type = ContactSelectActivity.ContactSelectType.ORGANIZATION;
            option.minSelectNum = 0;
            option.alreadySelectedAccounts = accids;
            option.allowSelectEmpty = true;
            // A maxcount of 0 means up to 500, so maxcount 20 caps at 20 and 0 caps at 500. The
            // limit is shown either way.
            if (maxcount != 0) {
                option.maxSelectNum = maxcount;
                option.maxSelectNumVisible = true;
            } else {
                option.maxSelectNum = 500;
                option.maxSelectNumVisible = true;
            }
            option.chooseIdType = 1;

            ContactSelectActivity.startActivityForResult(context, option, REQ_CHOOSE_USER);
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
