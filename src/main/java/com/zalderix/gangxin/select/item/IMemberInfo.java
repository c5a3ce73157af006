package com.zalderix.gangxin.select.item;

import android.os.Parcelable;

import com.zalderix.gangxin.workmate.adapter.MultiPartAdapter;
import com.heaven7.adapter.ISelectable;

/**
 * Member row for the selection lists: selectable, parcelable so it can pass between screens, and
 * filterable as a part item.
 */
public interface IMemberInfo extends ISelectable, Parcelable, MultiPartAdapter.FilterPartItem {

    /**
     * 用户账号
     *
     * @return 用户账号
     */
    String getAccid();

    /**
     * 组织成员id
     *
     * @return 组织成员id
     */
    String getId();

    /**
     * 用户id
     *
     * @return 用户id
     */
    String getUserId();

    /**
     * 所属组织id
     *
     * @return 所属组织id
     */
    String getOrgId();

    /**
     * 是否部门负责人：0-否；1-是
     *
     * @return 是否部门负责人
     */
    String getLeader();

    /**
     * 岗位名称
     *
     * @return 岗位名称
     */
    String getPostName();

    /**
     * 主岗标记：1是主岗
     *
     * @return 主岗标记
     */
    int getMainJob();

    /**
     * 用户姓名
     *
     * @return 用户姓名
     */
    String getUsername();

    /**
     * 头像
     *
     * @return 头像
     */
    String getAvatar();

    /**
     * 删除标识 0-未删除  1已删除
     *
     * @return 删除标识
     */
    int getDelFlag();

    /**
     * 离职标识 0-未离职  1已离职
     *
     * @return 离职标识
     */
    int getLeaveStatus();

    /**
     * 显示排序
     *
     * @return 显示排序
     */
    int getDisplayOrder();

    /**
     * 是否部门负责人
     *
     * @return 是否部门负责人
     */
    boolean isLeader();

    /**
     * 是否主岗
     *
     * @return 是否主岗
     */
    default boolean isMainJob() {
        // Only the value 1 counts as main job; 0 or any other value gives false.
        return getMainJob() == 1;
    }

    /**
     * May return null; ProxyMemberInfo always returns null.
     */
    String getFirstLetter();

    /**
     * Implementations here compare only the wrapped bean, never the selected state.
     */
    @Override
    int hashCode();

    @Override
    boolean equals(Object obj);
}
