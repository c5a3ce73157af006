/*
 * Opens a member's profile on tap by asking the skip module API for its preview screen with the
 * member's user id. Any exception thrown by that call shows a short toast instead of ending the
 * tap with a crash.
 */
package com.zalderix.gangxin.workmate.adapter;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.zalderix.common.basecomponpent.ELPublicApi;
import com.zalderix.common.basecomponpent.ELPublicApiHelper;
import com.zalderix.gangxin.select.item.IMemberInfo;

public class MemberItemClickListener implements OnItemClickListener {

    private final Activity activity;

    public MemberItemClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(Context context, int position, Object obj) {
        IMemberInfo member = (IMemberInfo) obj;
        toUserInfo(member.getUserId());
    }

    private void toUserInfo(String userId) {
        // If this lookup yields null, the call below throws inside the try and the toast is shown.
        ELPublicApi.SkipApi api = ELPublicApiHelper.getModuleApi(ELPublicApi.SkipApi.class);
        try {
        String jsonUserInfo = "info/" + userId;
        api.toELPreviewActivity(activity, userId);
        } catch (Exception e) {
            Toast.makeText(activity, "账号状态异常", Toast.LENGTH_SHORT).show();
        }
    }
}
