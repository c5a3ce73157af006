/*
 * Presents a notice-module ResOrgBean as an IOrgInfo, with selection state from BaseSelector. Id,
 * level, name, parent, display order and type come from the bean. The delete flag, attribute and
 * grade are fixed at 0, and the original company is null. Parceling and equality rely on the bean
 * alone.
 */
package com.zalderix.gangxin.select.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalderix.gangxin.agx.main.notice.bean.ResOrgBean;
import com.heaven7.adapter.BaseSelector;

import java.util.Objects;

public class ResOrgInfo extends BaseSelector implements IOrgInfo {

    private final ResOrgBean bean;

    public ResOrgInfo(ResOrgBean bean) {
        this.bean = bean;
    }

    @Override
    public String getId() {
        // Concatenation turns the bean id into a string, e.g. 7 becomes "7".
        return bean.getId() + "";
    }

    @Override
    public int getLevel() {
        return bean.getLevel();
    }

    @Override
    public String getName() {
        return bean.getName();
    }

    @Override
    public String getParentId() {
        // Null is checked first because concatenating a null would yield the text "null"; an org
        // without a parent id returns null instead.
        return bean.getParentId() != null ? bean.getParentId() + "" : null;
    }

    /**
     * Fixed at 0, the value the interface documents as not deleted.
     */
    @Override
    public int getDelFlag() {
        return 0;
    }

    @Override
    public int getDisplayOrder() {
        return bean.getDisplayOrder();
    }

    @Override
    public int getOrgType() {
        return bean.getOrgType();
    }

    @Override
    public int getOrgAttribute() {
        return 0;
    }

    @Override
    public int getOrgGrade() {
        return 0;
    }

    @Override
    public String getOriginalCompany() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.bean, flags);
    }

    protected ResOrgInfo(Parcel in) {
        this.bean = in.readParcelable(ResOrgBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<ResOrgInfo> CREATOR = new Parcelable.Creator<ResOrgInfo>() {
        @Override
        public ResOrgInfo createFromParcel(Parcel source) {
            return new ResOrgInfo(source);
        }

        @Override
        public ResOrgInfo[] newArray(int size) {
            return new ResOrgInfo[size];
        }
    };

    /**
     * Two wrappers are equal when their beans are equal, independent of selection.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ResOrgInfo that = (ResOrgInfo) o;
        return Objects.equals(bean, that.bean);
    }

    @Override
    public int hashCode() {
        return Objects.hash(bean);
    }
}
