package com.zalderix.gangxin.agx.entity;

/**
 * Page params naming an IM account.
 */
public class ParamsAccid {
    private String accid;

    public String getAccid() {
        return accid;
    }
}
