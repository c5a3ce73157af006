/*
 * Fixes the multi flag to true, so every contact row shows its selection box.
 */
package com.netease.nim.uikit.business.contact.selector.viewholder;

public class GXContactsMultiSelectHolder extends GXContactsSelectHolder {
    public GXContactsMultiSelectHolder() {
        super(true);
    }
}
