/*
 * Opens a group when it is tapped. The tapped org's members and child orgs are loaded
 * asynchronously through the dialog manager's data helper, and on success a new dialog is shown
 * from arguments built from the org and both lists.
 */
package com.zalderix.gangxin.workmate.adapter;

import android.content.Context;

import com.zalderix.gangxin.workmate.DataHelper;
import com.zalderix.gangxin.workmate.MemberInfo;
import com.zalderix.gangxin.workmate.OrgInfo;
import com.zalderix.gangxin.workmate.WorkmateDialogManager;

import java.util.List;

public class GroupItemClickListener implements OnItemClickListener {

    private final WorkmateDialogManager wdm;

    public GroupItemClickListener(WorkmateDialogManager wdm) {
        this.wdm = wdm;
    }

    @Override
    public void onClick(Context context, int position, Object obj) {
        // The clicked model must be an OrgInfo, not just any IOrgInfo, or this cast throws.
        wdm.getDataHelper().getByParentIdAsync((OrgInfo) obj, new GroupCallback());
    }

    private class GroupCallback extends DataHelper.AbstractCallback {
        @Override
        public void onGetSuccess(OrgInfo info, List<MemberInfo> members, List<OrgInfo> children) {
            wdm.showNewDialog(WorkmateDialogManager.buildArguments(info, members, children));
        }
    }
}
