/*
 * Declares a single-method callback that receives an integer type code.
 */
package com.netease.nim.uikit.business.session.adapter;

public interface SystemMessageTypeHandler {

    void setType(int type);
}
