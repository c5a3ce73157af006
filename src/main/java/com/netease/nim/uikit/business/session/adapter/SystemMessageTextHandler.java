/*
 * Declares a single-method callback that receives the text to show.
 */
package com.netease.nim.uikit.business.session.adapter;

public interface SystemMessageTextHandler {

    void setShowText(String text);
}
