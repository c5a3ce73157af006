/*
 * Carries the options for an org-structure selection screen: a cap on selections, pre-selected
 * accids and uids split into recipient and copy groups, chosen post ids, and flags for empty
 * results, select-all and treating back as confirm. Instances come from Builder, whose fields the
 * protected constructor copies, or from a Parcel through CREATOR when passed in an Intent.
 * writeToParcel and the Parcel constructor must handle the fields in the same order. A separate
 * static slot, sTempData, holds one object for the whole process outside the parcel.
 */
package com.netease.nim.uikit.business.contact.selector;

import android.os.Parcel;
import android.os.Parcelable;

import com.heaven7.java.base.util.Predicates;

import java.util.List;

/**
 * 组织结构选择参数
 * 
 *
 */
public class OrgSelectParams implements Parcelable {
    private int maxSelectCount;
    private List<String> mSelectedOpAccids;
    private List<String> mSelectedUnOpAccids;
    private boolean allowEmpty;
    private boolean supportSelectAll;
    //选择岗位的uuid
    private List<String> selectOpOrgIds;
    //选中的接收人uid
    private List<String> selectedOpUids;
    //选中的抄送人uid
    private List<String> selectedUnOpUids;
    private boolean backAsConfirm;
    /**
     * Static, so one value is shared by all instances and callers; it is not written to the
     * parcel, so it only reaches code running in the same process.
     */
    private static Object sTempData;

    public static Object getTempData() {
        return sTempData;
    }

    public static void setTempData(Object sTempData) {
        OrgSelectParams.sTempData = sTempData;
    }

    private OrgSelectParams(){}

    /**
     * 是否有选择
     * @return
     */
    public boolean hasSelected(){
        // Looks only at the two uid lists and the post id list; pre-selected accids alone do not
        // count as a selection.
        return !Predicates.isEmpty(selectedOpUids) || !Predicates.isEmpty(selectedUnOpUids) || !Predicates.isEmpty(selectOpOrgIds);
    }

    /**
     * Lists are stored as the builder holds them, without copying, so later changes the caller
     * makes to those lists show through here.
     */
    protected OrgSelectParams(Builder builder) {
        this.maxSelectCount = builder.maxSelectCount;
        this.mSelectedOpAccids = builder.mSelectedOpAccids;
        this.mSelectedUnOpAccids = builder.mSelectedUnOpAccids;
        this.allowEmpty = builder.allowEmpty;
        this.supportSelectAll = builder.supportSelectAll;
        this.selectOpOrgIds = builder.selectOpOrgIds;
        this.selectedOpUids = builder.selectedOpUids;
        this.selectedUnOpUids = builder.selectedUnOpUids;
        this.backAsConfirm = builder.backAsConfirm;
    }

    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    public List<String> getSelectedOpAccids() {
        return mSelectedOpAccids;
    }

    public List<String> getSelectedUnOpAccids() {
        return mSelectedUnOpAccids;
    }

    public boolean isAllowEmpty() {
        return allowEmpty;
    }

    public boolean isSupportSelectAll() {
        return supportSelectAll;
    }

    public List<String> getSelectOpOrgIds() {
        return selectOpOrgIds;
    }

    public List<String> getSelectedOpUids() {
        return selectedOpUids;
    }

    public List<String> getSelectedUnOpUids() {
        return selectedUnOpUids;
    }

    public boolean isBackAsConfirm() {
        return backAsConfirm;
    }

    /**
     * Fields left unset keep Java defaults: 0 for the count, null for the lists and false for the
     * flags.
     */
    public static class Builder {

        private int maxSelectCount;
        private List<String> mSelectedOpAccids;
        private List<String> mSelectedUnOpAccids;
        private boolean allowEmpty;
        private boolean supportSelectAll;
        private List<String> selectOpOrgIds;
        private List<String> selectedOpUids;
        private List<String> selectedUnOpUids;
        private boolean backAsConfirm;

        public Builder setMaxSelectCount(int maxSelectCount) {
            this.maxSelectCount = maxSelectCount;
            return this;
        }

        public Builder setSelectedOpAccids(List<String> mSelectedOpAccids) {
            this.mSelectedOpAccids = mSelectedOpAccids;
            return this;
        }

        public Builder setSelectedUnOpAccids(List<String> mSelectedUnOpAccids) {
            this.mSelectedUnOpAccids = mSelectedUnOpAccids;
            return this;
        }

        public Builder setAllowEmpty(boolean allowEmpty) {
            this.allowEmpty = allowEmpty;
            return this;
        }

        public Builder setSupportSelectAll(boolean supportSelectAll) {
            this.supportSelectAll = supportSelectAll;
            return this;
        }

        public Builder setSelectOpOrgIds(List<String> selectOpOrgIds) {
            this.selectOpOrgIds = selectOpOrgIds;
            return this;
        }

        public Builder setSelectedOpUids(List<String> selectedOpUids) {
            this.selectedOpUids = selectedOpUids;
            return this;
        }

        public Builder setSelectedUnOpUids(List<String> selectedUnOpUids) {
            this.selectedUnOpUids = selectedUnOpUids;
            return this;
        }

        public Builder setBackAsConfirm(boolean backAsConfirm) {
            this.backAsConfirm = backAsConfirm;
            return this;
        }

        public OrgSelectParams build() {
            return new OrgSelectParams(this);
        }
    }

    /**
     * Required by Parcelable; Android uses it to rebuild instances through the Parcel constructor
     * when an Intent carrying them is unpacked.
     */
    public static final Creator<OrgSelectParams> CREATOR = new Creator<OrgSelectParams>() {
        @Override
        public OrgSelectParams createFromParcel(Parcel source) {
            return new OrgSelectParams(source);
        }

        @Override
        public OrgSelectParams[] newArray(int size) {
            return new OrgSelectParams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the wire format: an int, two string lists, two flag bytes, three string
     * lists, one flag byte. A new field must be added at the same position in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.maxSelectCount);
        // A null list is written as a length of -1 and read back as null by createStringArrayList,
        // so null and empty stay distinct across the parcel.
        dest.writeStringList(this.mSelectedOpAccids);
        dest.writeStringList(this.mSelectedUnOpAccids);
        // Booleans go out as one byte each, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.allowEmpty ? (byte) 1 : (byte) 0);
        dest.writeByte(this.supportSelectAll ? (byte) 1 : (byte) 0);
        dest.writeStringList(this.selectOpOrgIds);
        dest.writeStringList(this.selectedOpUids);
        dest.writeStringList(this.selectedUnOpUids);
        dest.writeByte(this.backAsConfirm ? (byte) 1 : (byte) 0);
    }

    protected OrgSelectParams(Parcel in) {
        this.maxSelectCount = in.readInt();
        this.mSelectedOpAccids = in.createStringArrayList();
        this.mSelectedUnOpAccids = in.createStringArrayList();
        this.allowEmpty = in.readByte() != 0;
        this.supportSelectAll = in.readByte() != 0;
        this.selectOpOrgIds = in.createStringArrayList();
        this.selectedOpUids = in.createStringArrayList();
        this.selectedUnOpUids = in.createStringArrayList();
        this.backAsConfirm = in.readByte() != 0;
    }
}
