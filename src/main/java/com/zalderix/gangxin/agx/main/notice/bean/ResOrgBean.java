package com.zalderix.gangxin.agx.main.notice.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One org of the notice range tree (org/v2/getNoticeOrgTree): the org, its child orgs and its
 * users. Equal when the ids are equal.
 */
public class ResOrgBean implements Parcelable {
    private long id;
    private int level;
    private String name;
    private Long parentId;
    private int displayOrder;
    private int orgType;
    private List<ResOrgBean> children;
    private List<ResMemberBean> users;

    public long getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public Long getParentId() {
        return parentId;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public int getOrgType() {
        return orgType;
    }

    public List<ResOrgBean> getChildren() {
        return children;
    }

    public List<ResMemberBean> getUsers() {
        return users;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResOrgBean && ((ResOrgBean) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(level);
        dest.writeString(name);
        dest.writeValue(parentId);
        dest.writeInt(displayOrder);
        dest.writeInt(orgType);
        dest.writeTypedList(children);
        dest.writeTypedList(users);
    }

    protected ResOrgBean(Parcel in) {
        id = in.readLong();
        level = in.readInt();
        name = in.readString();
        parentId = (Long) in.readValue(Long.class.getClassLoader());
        displayOrder = in.readInt();
        orgType = in.readInt();
        children = in.createTypedArrayList(CREATOR);
        users = in.createTypedArrayList(ResMemberBean.CREATOR);
    }

    public static final Creator<ResOrgBean> CREATOR = new Creator<ResOrgBean>() {
        @Override
        public ResOrgBean createFromParcel(Parcel source) {
            return new ResOrgBean(source);
        }

        @Override
        public ResOrgBean[] newArray(int size) {
            return new ResOrgBean[size];
        }
    };
}
