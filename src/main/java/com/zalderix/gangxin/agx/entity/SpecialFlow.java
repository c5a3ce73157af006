/*
 * Holds key and value string pairs for business group, department, contract number, pay time and
 * money type, plus seller and buyer. Three checks report whether the business group, department
 * and money type keys are set. They use TextUtils.isEmpty, so a null key and an empty key both
 * count as absent. Every other member only stores and returns a string.
 */
package com.zalderix.gangxin.agx.entity;

import android.text.TextUtils;

public class SpecialFlow {

    private String businessGroupKey;
    private String businessGroupValue;
    private String departKey;
    private String departValue;
    private String contactNoKey;
    private String contactNo;
    private String seller;
    private String buyer;

    private String payTimeKey;
    private String payTimeValue;
    private String moneyTypeKey;
    private String moneyTypeValue;

    public String getSeller() {
        return seller;
    }

    public void setSeller(String seller) {
        this.seller = seller;
    }

    public String getBuyer() {
        return buyer;
    }

    public void setBuyer(String buyer) {
        this.buyer = buyer;
    }

    /**
     * Tests only the key, so a set key with an empty value still counts as present. Pay time and
     * contract number have no such check.
     */
    public boolean isHasMoneyType() {
        return !TextUtils.isEmpty(moneyTypeKey);
    }
    /**
     * As with money type, presence depends on departKey alone, whatever departValue holds.
     */
    public boolean isHasDepart() {
        return !TextUtils.isEmpty(departKey);
    }
    /**
     * Looks only at businessGroupKey; businessGroupValue plays no part.
     */
    public boolean isHasbusinessGroup() {
        return !TextUtils.isEmpty(businessGroupKey);
    }

    public String getContactNoKey() {
        return contactNoKey;
    }

    public void setContactNoKey(String contactNoKey) {
        this.contactNoKey = contactNoKey;
    }

    public String getContactNo() {
        return contactNo;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    public String getPayTimeValue() {
        return payTimeValue;
    }

    public void setPayTimeValue(String payTimeValue) {
        this.payTimeValue = payTimeValue;
    }
    public String getPayTimeKey() {
        return payTimeKey;
    }

    public void setPayTimeKey(String payTimeKey) {
        this.payTimeKey = payTimeKey;
    }
    
    public String getMoneyTypeKey() {
        return moneyTypeKey;
    }

    public void setMoneyTypeKey(String moneyTypeKey) {
        this.moneyTypeKey = moneyTypeKey;
    }

    public String getMoneyTypeValue() {
        return moneyTypeValue;
    }

    public void setMoneyTypeValue(String moneyTypeValue) {
        this.moneyTypeValue = moneyTypeValue;
    }

    public String getBusinessGroupKey() {
        return businessGroupKey;
    }

    public String getBusinessGroupValue() {
        return businessGroupValue;
    }

    public void setBusinessGroupValue(String businessGroupValue) {
        this.businessGroupValue = businessGroupValue;
    }

    public void setBusinessGroupKey(String businessGroupKey) {
        this.businessGroupKey = businessGroupKey;
    }

    public String getDepartKey() {
        return departKey;
    }

    public void setDepartKey(String departKey) {
        this.departKey = departKey;
    }

    public String getDepartValue() {
        return departValue;
    }

    public void setDepartValue(String departValue) {
        this.departValue = departValue;
    }
}
