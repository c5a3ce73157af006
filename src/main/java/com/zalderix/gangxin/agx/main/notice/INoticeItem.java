/*
 * Describes a selectable notice entry by its id, name and isOrg flag.
 */
package com.zalderix.gangxin.agx.main.notice;

import com.heaven7.adapter.ISelectable;

public interface INoticeItem extends ISelectable {
    String getId();

    boolean isOrg();

    String getName();
}
