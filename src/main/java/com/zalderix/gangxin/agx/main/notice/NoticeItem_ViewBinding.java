/*
 * Binds the views of a NoticeItem: the constructor looks up seven child views of source by id and
 * stores each one, cast to its type, in the matching field of the target, and unbind later nulls
 * those fields again. A binding is used once; calling unbind a second time throws.
 */
package com.zalderix.gangxin.agx.main.notice;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;

public class NoticeItem_ViewBinding implements Unbinder {
  private NoticeItem target;

  public NoticeItem_ViewBinding(NoticeItem target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not of the requested
    // class, so a layout lacking any of these views fails here.
    target.noticeRoot = Utils.findRequiredViewAsType(source, R.id.notice_root, "field 'noticeRoot'", LinearLayout.class);
    target.noticeTitle = Utils.findRequiredViewAsType(source, R.id.notice_title, "field 'noticeTitle'", TextView.class);
    target.noticeUnread = Utils.findRequiredViewAsType(source, R.id.notice_unread, "field 'noticeUnread'", TextView.class);
    target.noticeContent = Utils.findRequiredViewAsType(source, R.id.notice_content, "field 'noticeContent'", TextView.class);
    target.noticeTime = Utils.findRequiredViewAsType(source, R.id.notice_time, "field 'noticeTime'", TextView.class);
    target.noticeName = Utils.findRequiredViewAsType(source, R.id.notice_name, "field 'noticeName'", TextView.class);
    target.noticeRead = Utils.findRequiredViewAsType(source, R.id.notice_read, "field 'noticeRead'", TextView.class);
  }

  @Override
  public void unbind() {
    NoticeItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noticeRoot = null;
    target.noticeTitle = null;
    target.noticeUnread = null;
    target.noticeContent = null;
    target.noticeTime = null;
    target.noticeName = null;
    target.noticeRead = null;
  }
}
