/*
 * Binding info response that holds an array of code strings, stored and returned as the same
 * array.
 */
package com.zalderix.gangxin.agx.entity;

public class ResThirdBindInfo {
    /**
     * codeList : DWXSJU0003_1518665H9J8KV_1529_DWXSJU0003,DWXSJU0003_1552354ML6G8K_1530_DWXSJU0003
     */

    private String[] codeList;

    public String[] getCodeList() {
        return codeList;
    }

    public void setCodeList(String[] codeList) {
        this.codeList = codeList;
    }
}
