package com.zalderix.gangxin.agx.main.notice.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One user of an org in the notice range tree. A user with several posts appears once per org;
 * two beans are equal when user and org are the same.
 */
public class ResMemberBean implements Parcelable {
    private long userId;
    private long orgId;
    private int leader;
    private String postName;
    private String userName;
    private String avatar;
    private int mainJob;
    private String firstLetter;

    public long getUserId() {
        return userId;
    }

    public long getOrgId() {
        return orgId;
    }

    public int getLeader() {
        return leader;
    }

    public String getPostName() {
        return postName;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getMainJob() {
        return mainJob;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ResMemberBean)) {
            return false;
        }
        ResMemberBean that = (ResMemberBean) o;
        return userId == that.userId && orgId == that.orgId;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(userId) * 31 + Long.hashCode(orgId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userId);
        dest.writeLong(orgId);
        dest.writeInt(leader);
        dest.writeString(postName);
        dest.writeString(userName);
        dest.writeString(avatar);
        dest.writeInt(mainJob);
        dest.writeString(firstLetter);
    }

    protected ResMemberBean(Parcel in) {
        userId = in.readLong();
        orgId = in.readLong();
        leader = in.readInt();
        postName = in.readString();
        userName = in.readString();
        avatar = in.readString();
        mainJob = in.readInt();
        firstLetter = in.readString();
    }

    public static final Creator<ResMemberBean> CREATOR = new Creator<ResMemberBean>() {
        @Override
        public ResMemberBean createFromParcel(Parcel source) {
            return new ResMemberBean(source);
        }

        @Override
        public ResMemberBean[] newArray(int size) {
            return new ResMemberBean[size];
        }
    };
}
