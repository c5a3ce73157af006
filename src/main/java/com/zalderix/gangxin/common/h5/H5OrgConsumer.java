/*
 * Opens the native organization picker from a page request. The params give the maximum selection
 * count, a select type and the ids already selected. The root organization from the local database
 * supplies the first breadcrumb label and the root id. An Option object carries these values to
 * the picker, which is launched with REQ_CHOOSE_ORG. Any failure, such as bad params or a missing
 * root, is logged and reported as not consumed.
 */
package com.zalderix.gangxin.common.h5;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.zalderix.gangxin.agx.entity.ParamsSelectedId;
import com.zalderix.gangxin.agx.qrcode.PreviewActivity;
import com.zalderix.hybrid.protocol.H5Event;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.netease.nim.uikit.business.contact.selector.activity.OrganizationalStructureFragment;
import com.netease.nim.uikit.common.realm.DBUtils;
import com.netease.nim.uikit.common.realm.RealmOrganization;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class H5OrgConsumer extends H5EventConsumer {
    public static final int REQ_CHOOSE_ORG = 1103;

    @Override
    protected boolean consumeImpl(Activity activity, H5Event event, Object userParam) {
        JsonObject params = event.getParams();
        try {
            Gson gson = new Gson();
            ParamsSelectedId paramsSelectedId = gson.fromJson(params, ParamsSelectedId.class);
            int maxcount = paramsSelectedId.getMaxcount();
            String selectType = paramsSelectedId.getSelectType();
            List<String> selectedOrgIds = paramsSelectedId.getSelectedOrgIds();
            RealmOrganization root = DBUtils.queryOrganizationRoot();
            ArrayList<String> strings = new ArrayList<>();
            strings.add(root.getName());
            OrganizationalStructureFragment.Option option = new OrganizationalStructureFragment.Option();
            option.labels = strings;
            option.chooseFlag = true;
            option.maxSelectNum = maxcount;
            // LinkedHashSet drops duplicate ids while keeping the page's order. A null list throws
            // here and lands in the catch below.
            option.groups = new LinkedHashSet<String>(selectedOrgIds);
            option.chooseType = OrganizationalStructureFragment.ChooseType.GROUP;
            option.rootId = root.getId();
            option.requestCode = REQ_CHOOSE_ORG;
            // Title and selectType depend on the host. A PreviewActivity gets its own title and
            // keeps the default selectType. Otherwise an empty or "1" select type gives type 1 and
            // "2" gives type 2, while any other value leaves both title and selectType unset.
            if (activity instanceof PreviewActivity) {
                option.title = "选择接收范围";
            } else if (!TextUtils.isEmpty(selectType) && !TextUtils.equals(selectType, "1")) {
                if (TextUtils.equals(selectType, "2")) {
                    option.selectType = 2;
                    option.title = "组织架构";
                }
            } else {
                option.selectType = 1;
                option.title = "组织架构";
            }
            OrganizationalStructureFragment.toOrganizationalStructureActivity(activity, option);
            return true;
        } catch (Exception e) {
            Log.e("H5OrgConsumer", "failed to open organization picker", e);
        }
        return false;
    }
}
