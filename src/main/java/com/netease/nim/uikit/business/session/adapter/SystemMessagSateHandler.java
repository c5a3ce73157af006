/*
 * Declares a single-method callback that receives one boolean arrival flag.
 */
package com.netease.nim.uikit.business.session.adapter;

public interface SystemMessagSateHandler {

    void handleSate(boolean isArrive);
}
