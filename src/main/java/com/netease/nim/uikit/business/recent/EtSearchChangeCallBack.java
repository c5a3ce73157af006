package com.netease.nim.uikit.business.recent;

import android.widget.EditText;

public interface EtSearchChangeCallBack {
    /**
     * Receives text together with the EditText it relates to.
     */
    public abstract void etSearchChange(String text, EditText editText);
}
