/*
 * Holds one organization node, copied field by field from a Realm organization row, selectable
 * through BaseSelector and writable to a Parcel. Equality and hashCode use only id, so instances
 * with the same id match in sets and maps even when other fields differ. The parcel holds the ten
 * data fields followed by the selection flag. writeToParcel and the Parcel constructor must keep
 * the same order.
 */
package com.zalderix.gangxin.workmate;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalderix.gangxin.select.item.IOrgInfo;
import com.zalderix.gangxin.workmate.adapter.MultiPartAdapter;
import com.heaven7.adapter.BaseSelector;
import com.netease.nim.uikit.common.realm.RealmOrganization;

import io.realm.annotations.PrimaryKey;

import java.util.Objects;

public class OrgInfo extends BaseSelector implements Parcelable, MultiPartAdapter.FilterPartItem , IOrgInfo {
    @PrimaryKey
    private String id;//	orgId	string

    private String name;//具体组织机构名称
    private String parentId;//	parentId	string
    private int orgAttribute;//gxgis 内部 校准 公司/部门
    private int orgGrade;//组织机构等级
    private String originalCompany;//gxgis  orgAttribute按此排序
    private int delFlag; //0正常、1删除
    private int level; //组织等级
    private int displayOrder; //排序
    private int orgType;//组织机构类型：0.公司、1部门

    /**
     * Copies values only (Strings and ints), so later changes to the row do not reach this object;
     * selection keeps its initial state.
     */
    public static OrgInfo of(RealmOrganization org){
        OrgInfo info = new OrgInfo();
        info.id = org.getId();
        info.name = org.getName();
        info.parentId = org.getParentId();
        info.orgAttribute = org.getOrgAttribute();
        info.orgGrade = org.getOrgGrade();
        info.originalCompany = org.getOriginalCompany();
        info.delFlag = org.getDelFlag();
        info.level = org.getLevel();
        info.displayOrder = org.getDisplayOrder();
        info.orgType = org.getOrgType();
        return info;
    }

    /**
     * Copies the ten data fields but not the selection state.
     */
    public OrgInfo copy(){
        OrgInfo info = new OrgInfo();
        info.id = id;
        info.name = name;
        info.parentId = parentId;
        info.orgAttribute = orgAttribute;
        info.orgGrade = orgGrade;
        info.originalCompany = originalCompany;
        info.delFlag = delFlag;
        info.level =  level;
        info.displayOrder = displayOrder;
        info.orgType = orgType;
        return info;
    }

    /**
     * Gives the org name as the raw text required by FilterPartItem.
     */
    @Override
    public String getRawText() {
        return name;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    @Override
    public int getOrgAttribute() {
        return orgAttribute;
    }

    public void setOrgAttribute(int orgAttribute) {
        this.orgAttribute = orgAttribute;
    }

    @Override
    public int getOrgGrade() {
        return orgGrade;
    }

    public void setOrgGrade(int orgGrade) {
        this.orgGrade = orgGrade;
    }

    @Override
    public String getOriginalCompany() {
        return originalCompany;
    }

    public void setOriginalCompany(String originalCompany) {
        this.originalCompany = originalCompany;
    }

    @Override
    public int getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

    @Override
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    @Override
    public int getOrgType() {
        return orgType;
    }

    public void setOrgType(int orgType) {
        this.orgType = orgType;
    }
    /**
     * No-argument constructor used by of and copy before the fields are filled.
     */
    public OrgInfo(){
    }

    /**
     * Compares classes with getClass, so a subclass instance never equals an OrgInfo even with the
     * same id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        OrgInfo orgInfo = (OrgInfo) o;
        return Objects.equals(id, orgInfo.id);
    }

    /**
     * Hashes id alone to stay consistent with equals.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.parentId);
        dest.writeInt(this.orgAttribute);
        dest.writeInt(this.orgGrade);
        dest.writeString(this.originalCompany);
        dest.writeInt(this.delFlag);
        dest.writeInt(this.level);
        dest.writeInt(this.displayOrder);
        dest.writeInt(this.orgType);
        // Selection is stored as one byte, 1 for selected and 0 otherwise.
        dest.writeByte(isSelected() ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in exactly the order writeToParcel writes; adding a field means changing both.
     */
    protected OrgInfo(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.parentId = in.readString();
        this.orgAttribute = in.readInt();
        this.orgGrade = in.readInt();
        this.originalCompany = in.readString();
        this.delFlag = in.readInt();
        this.level = in.readInt();
        this.displayOrder = in.readInt();
        this.orgType = in.readInt();
        setSelected(in.readByte() != 0);
    }

    /**
     * Used when reading OrgInfo values and arrays back from a Parcel.
     */
    public static final Creator<OrgInfo> CREATOR = new Creator<OrgInfo>() {
        @Override
        public OrgInfo createFromParcel(Parcel source) {
            return new OrgInfo(source);
        }

        @Override
        public OrgInfo[] newArray(int size) {
            return new OrgInfo[size];
        }
    };
}
