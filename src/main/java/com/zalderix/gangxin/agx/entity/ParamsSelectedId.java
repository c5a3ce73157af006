/*
 * Holds selection parameters from a web page: a limit on picks, the ids already chosen and a route
 * string, all kept as plain fields.
 */
package com.zalderix.gangxin.agx.entity;

import java.util.List;

/**
 * > WEB页面 {"maxcount":5, "selectedOrgIds":["04481eef1ff9492b8fb773f992aae322"], selectedType:””}
 * > maxcount：为0时，代表无限制，
 * “id string 已经选中的部门id（用安信返回的id）
 * selectType 表示接口路由（前缀，后缀）
 */

public class ParamsSelectedId extends ResBase {

    /**
     * maxcount : 5
     * selectedOrgIds : ["04481eef1ff9492b8fb773f992aae322"]
     * selectType: customer/corpContactor
     */

    private int maxcount = 0;
    /**
     * Has no default list, so it stays null when the page sends no ids.
     */
    private List<String> selectedOrgIds;
    private String selectType;

    public int getMaxcount() {
        return maxcount;
    }

    public void setMaxcount(int maxcount) {
        this.maxcount = maxcount;
    }

    public List<String> getSelectedOrgIds() {
        return selectedOrgIds;
    }

    public String getSelectType() {
        return selectType;
    }

    public void setSelectType(String selectType) {
        this.selectType = selectType;
    }

    public void setSelectedOrgIds(List<String> selectedOrgIds) {
        this.selectedOrgIds = selectedOrgIds;
    }
}
