package com.zalderix.gangxin.select.item;

import android.os.Parcelable;

import com.heaven7.adapter.ISelectable;

/**
 * Organization node for the selection tree, selectable and parcelable.
 */
public interface IOrgInfo extends ISelectable, Parcelable {

    /**
     * 组织id
     *
     * @return 组织id
     */
    String getId();

    /**
     * 组织层级
     *
     * @return 组织层级
     */
    int getLevel();

    /**
     * 组织名称
     *
     * @return 组织名称
     */
    String getName();

    /**
     * 父节点id
     *
     * @return 父节点id
     */
    String getParentId();

    /**
     * 是否删除：0-未删除；1-已删除
     *
     * @return 是否删除
     */
    int getDelFlag();

    /**
     * 显示排序
     *
     * @return 显示排序
     */
    int getDisplayOrder();

    /**
     * 组织类型
     *
     * @return 组织类型
     */
    int getOrgType();

    /**
     * 单位类型
     *
     * @return 单位类型
     */
    int getOrgAttribute();

    /**
     * 组织级别
     *
     * @return 组织级别
     */
    int getOrgGrade();

    /**
     * 原始单位
     *
     * @return 原始单位
     */
    String getOriginalCompany();

    /**
     * Implementations compare only the wrapped bean, so two wrappers of equal beans are equal
     * whatever their selected state.
     */
    @Override
    int hashCode();

    @Override
    boolean equals(Object obj);
}
