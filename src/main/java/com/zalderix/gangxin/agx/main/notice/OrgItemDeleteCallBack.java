/*
 * Callback handed the clicked view, its position and the notice item to act on.
 */
package com.zalderix.gangxin.agx.main.notice;

import android.view.View;

public interface OrgItemDeleteCallBack {
    void handleItem(View view,int pos,INoticeItem revNoticeItem);
}
