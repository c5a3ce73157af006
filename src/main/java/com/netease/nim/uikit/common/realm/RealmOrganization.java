/*
 * Realm model for one organization entry, either a company or a department, keyed by id and
 * pointing at its parent through parentId. Fields are plain values read and written through
 * accessors, with delFlag marking whether the entry still exists.
 */
package com.netease.nim.uikit.common.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmOrganization extends RealmObject {
    /**
     * Values stored in orgType.
     */
    public static final int ORG_TYPE_COMPANY = 0;
    public static final int ORG_TYPE_DEPARTMENT = 1;

    /**
     * Primary key: objects with the same id are one row, so insertOrUpdate replaces an entry
     * rather than adding another.
     */
    @PrimaryKey
    private String id;
    private int orgType;
    /** 1存在  0删除 */
    private int delFlag;
    private String name;
    /**
     * Id of the parent entry, kept as a plain string rather than a Realm link, so reaching the
     * parent takes a query by id.
     */
    private String parentId;
    private int orgAttribute;
    private int orgGrade;
    private String originalCompany;
    private int level;
    private int displayOrder;

    public RealmOrganization() {
    }

    public void setOrgType(int orgType) {
        this.orgType = orgType;
    }

    public int getOrgType() {
        return orgType;
    }

    public int getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public int getOrgAttribute() {
        return orgAttribute;
    }

    public void setOrgAttribute(int orgAttribute) {
        this.orgAttribute = orgAttribute;
    }

    public int getOrgGrade() {
        return orgGrade;
    }

    public void setOrgGrade(int orgGrade) {
        this.orgGrade = orgGrade;
    }

    public String getOriginalCompany() {
        return originalCompany;
    }

    public void setOriginalCompany(String originalCompany) {
        this.originalCompany = originalCompany;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }
}
