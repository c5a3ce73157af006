package com.netease.nim.uikit.business.recent;

import android.widget.EditText;

public interface EtSearchChangeCallBack {
    /**
     * Receives mSearchNetCall together with the EditText it relates to.
     */
    public abstract void etSearchChange(String mSearchNetCall, EditText editText);
}
