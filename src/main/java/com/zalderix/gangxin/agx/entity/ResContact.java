/*
 * A contract row with a total, buyer, contract number and agreement number, plus a flag that marks
 * whether the row is selected.
 */
package com.zalderix.gangxin.agx.entity;

public class ResContact {
    /**
     * Kept as a String, like the sample value "0", so callers must parse it before doing
     * arithmetic.
     */
    private String total;//":"0",
    private String buyerName;
    private String contractNo;
    private String agreementNo;//":null}
   /**
    * Starts false. setSelect changes it, and no other member reads or writes it.
    */
   private boolean isSelect = false;
    
    public String getAgreementNo() {
        return agreementNo;
    }

    public void setAgreementNo(String agreementNo) {
        this.agreementNo = agreementNo;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getContractNo() {
        return contractNo;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }
}
