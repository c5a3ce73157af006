/*
 * Adapts a workmate MemberInfo to the IMemberInfo contract used by selection lists. Every data
 * getter is forwarded to the wrapped object, while the proxy keeps its own selected flag.
 * Parceling writes only the wrapped object, and equality and hashing depend only on it, so two
 * proxies over equal members match whatever their selection state.
 */
package com.zalderix.gangxin.select.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalderix.gangxin.workmate.MemberInfo;

import java.util.Objects;

public class ProxyMemberInfo implements IMemberInfo {

    /**
     * Wrapped member; final and the only input to equals, hashCode and the parcel.
     */
    private final MemberInfo base;
    /**
     * Selection state is held here rather than in the wrapped member; it is not written to the
     * parcel, so a restored proxy starts unselected.
     */
    private boolean selected;

    public ProxyMemberInfo(MemberInfo base) {
        this.base = base;
    }

    @Override
    public String getAccid() {
        return base.getAccid();
    }

    @Override
    public String getId() {
        return base.getId();
    }

    @Override
    public String getUserId() {
        return base.getUserId();
    }

    @Override
    public String getOrgId() {
        return base.getOrgId();
    }

    @Override
    public String getLeader() {
        return base.getLeader();
    }

    @Override
    public String getPostName() {
        return base.getPostName();
    }

    @Override
    public int getMainJob() {
        return base.getMainJob();
    }

    @Override
    public String getUsername() {
        return base.getUsername();
    }

    @Override
    public String getAvatar() {
        return base.getAvatar();
    }

    @Override
    public int getDelFlag() {
        return base.getDelFlag();
    }

    @Override
    public int getLeaveStatus() {
        return base.getLeaveStatus();
    }

    @Override
    public int getDisplayOrder() {
        return base.getDisplayOrder();
    }

    @Override
    public boolean isLeader() {
        return base.isLeader();
    }

    /**
     * Always null: no first letter is derived from the wrapped member.
     */
    @Override
    public String getFirstLetter() {
        return null;
    }

    /**
     * Forwarded unchanged, so filtering sees whatever text the wrapped member supplies.
     */
    @Override
    public String getRawText() {
        return base.getRawText();
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.base, flags);
    }

    /**
     * Rebuilds the proxy from the single parcelable written by writeToParcel; the read order must
     * stay in step with that method.
     */
    protected ProxyMemberInfo(Parcel in) {
        this.base = in.readParcelable(IMemberInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<ProxyMemberInfo> CREATOR = new Parcelable.Creator<ProxyMemberInfo>() {
        @Override
        public ProxyMemberInfo createFromParcel(Parcel source) {
            return new ProxyMemberInfo(source);
        }

        @Override
        public ProxyMemberInfo[] newArray(int size) {
            return new ProxyMemberInfo[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ProxyMemberInfo that = (ProxyMemberInfo) o;
        return Objects.equals(base, that.base);
    }

    @Override
    public int hashCode() {
        return Objects.hash(base);
    }

    /**
     * Exposes the wrapped member for callers that need its concrete type rather than the
     * interface.
     */
    public MemberInfo getBase() {
        return base;
    }
}
