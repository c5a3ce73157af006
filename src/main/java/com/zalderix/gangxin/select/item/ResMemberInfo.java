/*
 * Presents a notice-module ResMemberBean as an IMemberInfo, with selection state kept by
 * BaseSelector. Values the bean has are passed through or turned into strings; the rest are fixed,
 * such as null account and member ids and zero flags. Parceling and equality use only the bean.
 */
package com.zalderix.gangxin.select.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalderix.gangxin.agx.main.notice.bean.ResMemberBean;
import com.heaven7.adapter.BaseSelector;

import java.util.Objects;

public class ResMemberInfo extends BaseSelector implements IMemberInfo {

    private final ResMemberBean bean;

    public ResMemberInfo(ResMemberBean bean) {
        this.bean = bean;
    }

    @Override
    public String getAccid() {
        return null;
    }

    @Override
    public String getId() {
        return null;
    }

    /**
     * String concatenation turns the bean value into text, so a user id of 42 is returned as "42".
     */
    @Override
    public String getUserId() {
        return "" + bean.getUserId();
    }

    @Override
    public String getOrgId() {
        return "" + bean.getOrgId();
    }

    /**
     * Returned as text of the bean's leader value, while isLeader compares that same value with 1;
     * a value of 1 gives "1" here and true there.
     */
    @Override
    public String getLeader() {
        return "" + bean.getLeader();
    }

    @Override
    public String getPostName() {
        return bean.getPostName();
    }

    @Override
    public String getUsername() {
        return bean.getUserName();
    }

    @Override
    public String getAvatar() {
        return bean.getAvatar();
    }

    /**
     * Fixed at 0, which the interface defines as not deleted; leave status below is likewise fixed
     * at 0, meaning not left.
     */
    @Override
    public int getDelFlag() {
        return 0;
    }

    @Override
    public int getLeaveStatus() {
        return 0;
    }

    /**
     * Fixed at 0, so all such members share one display order.
     */
    @Override
    public int getDisplayOrder() {
        return 0;
    }

    @Override
    public boolean isLeader() {
        return bean.getLeader() == 1;
    }

    @Override
    public int getMainJob() {
        return bean.getMainJob();
    }

    @Override
    public String getFirstLetter() {
        return bean.getFirstLetter();
    }

    /**
     * Same text as getUsername, so filtering matches on the person's name.
     */
    @Override
    public String getRawText() {
        return bean.getUserName();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.bean, flags);
    }

    protected ResMemberInfo(Parcel in) {
        this.bean = in.readParcelable(ResMemberBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<ResMemberInfo> CREATOR = new Parcelable.Creator<ResMemberInfo>() {
        @Override
        public ResMemberInfo createFromParcel(Parcel source) {
            return new ResMemberInfo(source);
        }

        @Override
        public ResMemberInfo[] newArray(int size) {
            return new ResMemberInfo[size];
        }
    };

    /**
     * Compares only the wrapped beans; the selection flag from BaseSelector plays no part.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ResMemberInfo that = (ResMemberInfo) o;
        return Objects.equals(bean, that.bean);
    }

    @Override
    public int hashCode() {
        return Objects.hash(bean);
    }
}
