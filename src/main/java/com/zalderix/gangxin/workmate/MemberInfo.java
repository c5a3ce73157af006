/*
 * Copies every field of a RealmUser through of, so the copy holds plain values apart from the
 * Realm object, and carries a selection flag from BaseSelector. It implements IMemberInfo's
 * getters over those fields. It is also Parcelable, so members can be passed between screens;
 * writeToParcel and the Parcel constructor must list the fields in the same order.
 */
package com.zalderix.gangxin.workmate;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalderix.gangxin.select.item.IMemberInfo;
import com.heaven7.adapter.BaseSelector;
import com.netease.nim.uikit.common.realm.RealmUser;

import java.util.Objects;

/**
 * View model snapshot of a RealmUser (one post of a user in one org). Equality and hash use the
 * user id and the org id.
 */
public class MemberInfo extends BaseSelector implements IMemberInfo {

    private String id;
    private String orgId;
    private String userId;
    private String leader;
    private int mainJob;
    private String postName;
    private String accid;
    private String username;
    private String avatar;
    private int displayOrder;
    private int leaveStatus;
    private int delFlag;
    private int rankOrder;

    /**
     * The selection flag is not set here.
     */
    public static MemberInfo of(RealmUser user) {
        MemberInfo info = new MemberInfo();
        info.id = user.getId();
        info.orgId = user.getOrgId();
        info.userId = user.getUserId();
        info.leader = user.getLeader();
        info.mainJob = user.getMainJob();
        info.postName = user.getPostName();
        info.accid = user.getAccid();
        info.username = user.getUsername();
        info.avatar = user.getAvatar();
        info.displayOrder = user.getDisplayOrder();
        info.leaveStatus = user.getLeaveStatus();
        info.delFlag = user.getDelFlag();
        info.rankOrder = user.getRankOrder();
        return info;
    }

    public MemberInfo() {
    }

    @Override
    public String getAccid() {
        return accid;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getOrgId() {
        return orgId;
    }

    @Override
    public String getLeader() {
        return leader;
    }

    @Override
    public String getPostName() {
        return postName;
    }

    @Override
    public int getMainJob() {
        return mainJob;
    }

    @Override
    public String getUsername() {
        return username;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public int getDelFlag() {
        return delFlag;
    }

    @Override
    public int getLeaveStatus() {
        return leaveStatus;
    }

    @Override
    public int getDisplayOrder() {
        return displayOrder;
    }

    public int getRankOrder() {
        return rankOrder;
    }

    @Override
    public boolean isLeader() {
        // Only the exact string "1" counts as leader; null or any other value gives false.
        return "1".equals(leader);
    }

    @Override
    public String getFirstLetter() {
        return null;
    }

    @Override
    public String getRawText() {
        return username;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MemberInfo that = (MemberInfo) o;
        // Two posts of the same user in the same org compare equal even with a different id or
        // postName, so a HashSet keeps one of them; id, accid and selection are ignored.
        return Objects.equals(userId, that.userId) && Objects.equals(orgId, that.orgId);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal objects always hash alike.
        return Objects.hash(userId, orgId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes is the parcel format; any added field must be written here and read
        // in the constructor at the same position.
        dest.writeString(id);
        dest.writeString(orgId);
        dest.writeString(userId);
        dest.writeString(leader);
        dest.writeInt(mainJob);
        dest.writeString(postName);
        dest.writeString(accid);
        dest.writeString(username);
        dest.writeString(avatar);
        dest.writeInt(displayOrder);
        dest.writeInt(leaveStatus);
        dest.writeInt(delFlag);
        dest.writeInt(rankOrder);
        // Selection travels as one trailing byte: 1 for selected, 0 otherwise.
        dest.writeByte(isSelected() ? (byte) 1 : (byte) 0);
    }

    protected MemberInfo(Parcel in) {
        id = in.readString();
        orgId = in.readString();
        userId = in.readString();
        leader = in.readString();
        mainJob = in.readInt();
        postName = in.readString();
        accid = in.readString();
        username = in.readString();
        avatar = in.readString();
        displayOrder = in.readInt();
        leaveStatus = in.readInt();
        delFlag = in.readInt();
        rankOrder = in.readInt();
        // Any nonzero byte restores the selected state.
        setSelected(in.readByte() != 0);
    }

    /**
     * Required by Parcelable; lets Android rebuild a MemberInfo, or an array of them, from a
     * Parcel.
     */
    public static final Parcelable.Creator<MemberInfo> CREATOR = new Parcelable.Creator<MemberInfo>() {
        @Override
        public MemberInfo createFromParcel(Parcel source) {
            return new MemberInfo(source);
        }

        @Override
        public MemberInfo[] newArray(int size) {
            return new MemberInfo[size];
        }
    };
}
