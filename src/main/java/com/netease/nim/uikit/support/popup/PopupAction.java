/*
 * Click handler for one popup item, given the popup that owns the item and the clicked view.
 */
package com.netease.nim.uikit.support.popup;

import android.view.View;

public interface PopupAction {
    void onClick(CommonPopup popup, View itemView);
}
